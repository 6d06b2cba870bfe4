package com.telviro.integrationagent.soap;

/**
 * Credentials the Integration Agent sends with its web service calls to TelviRo.
 */
public interface WebServiceAuth {

	/**
	 * @return the web service user name
	 */
	public String getUser();

	/**
	 * @return the web service password
	 */
	public String getPassword();

	/**
	 * @return the company the user belongs to
	 */
	public String getCompany();
}
