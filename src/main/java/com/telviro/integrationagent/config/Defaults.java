package com.telviro.integrationagent.config;

/**
 * Values a ServiceConfig uses where its service configuration file gives none.
 */
public enum Defaults {
	/** Interface of the service's web service: the generic service's */
	SERVICE_INTERFACE_CLASS("com.telviro.integrationagent.GenericServiceWS"),
	/** Implementation of the service: the generic service, whose operations take and return whole documents */
	SERVICE_IMPLEMENTATION_CLASS("com.telviro.integrationagent.GenericService"),
	/** WSDL binding style fitting operations that take and return whole documents */
	SERVICE_INTERFACE_STYLE("message"),
	/** WSDL body use */
	SERVICE_INTERFACE_USE("literal"),
	/** Axis scope: the one configured implementation instance serves every request */
	AXISOPTIONS_SCOPE("Application");

	private final String value;

	private Defaults(String value) {
		this.value = value;
	}

	/**
	 * @return the default value
	 */
	public String getValue() {
		return value;
	}
}
