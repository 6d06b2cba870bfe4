package com.telviro.integrationagent;

/**
 * Locations of the XML schemas the configuration files are validated against, as classpath resource
 * names (relative to the working directory when given as a plain path).
 */
public enum Schemas {
	/** Schema of the IA configuration file */
	IA_CONFIG_SCHEMA("schemas/ia-config.xsd"),
	/** Schema of a service configuration file */
	SERVICE_CONFIG_SCHEMA("schemas/service-config.xsd");

	private final String uri;

	private Schemas(String uri) {
		this.uri = uri;
	}

	/**
	 * @return the schema location
	 */
	public String getUri() {
		return uri;
	}
}
