package com.telviro.integrationagent;

/**
 * XML namespaces of the Integration Agent's configuration files and web services.
 */
public enum Namespaces {
	/** Namespace of the IA configuration and service configuration files */
	TELVIRO_FILE_SCHEMA("http://www.telviro.com/integrationagent/file"),
	/** Namespace of the Integration Agent's web services */
	TELVIRO_WEBSERVICE_SCHEMA("http://www.telviro.com/integrationagent/webservice");

	private final String namespace;

	private Namespaces(String namespace) {
		this.namespace = namespace;
	}

	/**
	 * @return the namespace URI
	 */
	public String getNamespace() {
		return namespace;
	}
}
