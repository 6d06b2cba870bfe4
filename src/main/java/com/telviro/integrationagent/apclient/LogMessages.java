package com.telviro.integrationagent.apclient;

import java.text.MessageFormat;

/**
 * Enum representing log messages for apclient.
 */
public enum LogMessages implements com.telviro.integrationagent.log.LogMessages {
	/**	An exception occurred while processing the APClient submission	 **/
	EXCEPTION_STRATEGY_ERROR(
		"An exception occurred while processing the APClient submission."
	),
	/**	Converting the submitted data {0} into a string using encoding {1} **/
	HTTP_TO_APXML_BEGIN(
		"Converting the submitted data {0} into a string using encoding {1}."
	),
	/**	Parsing the submitted string {0} into key/value pairs	 **/
	HTTP_TO_APXML_PARSING(
		"Parsing the submitted string {0} into key/value pairs."
	),
	/**	The payload key {0} is unrecognized.  Only the following payload keys are allowed: message, transactionid, mapdata **/
	HTTP_TO_APXML_URECOGNIZED_PARAMETER_KEY(
		"The payload key {0} is unrecognized.  Only the following payload keys are allowed: message, transactionid, mapdata."
	),
	/**	The payload contains multiple message keys; only one such key is allowed. **/
	HTTP_TO_APXML_MULTIPLE_MESSAGE_KEYS(
		"The payload contains multiple message keys; only one such key is allowed."
	),
	/** The payload contains multiple transactionid keys; only one such key is allowed. **/
	HTTP_TO_APXML_MULTIPLE_TRANSACTION_ID_KEYS(
		"The payload contains multiple transactionid keys; only one such key is allowed."
	),
	/** The payload contains a transactionid key, but no mapdata key.  At least one mapdata key is required when a transactionid key is specified. **/
	HTTP_TO_APXML_TRANSACTION_ID_WITHOUT_MAPDATA(
		"The payload contains a transactionid key, but no mapdata key.  At least one mapdata key is required when a transactionid key is specified."
	),
	/** The payload does not define a submission method; each submission must have either a message key or mapdata keys. **/
	HTTP_TO_APXML_NO_POST_METHODS(
		"The payload does not define a submission method; each submission must have either a message key or mapdata keys."
	),
	/** The payload defines both message and data map submissions; only one submission method is allowed per request. **/
	HTTP_TO_APXML_TWO_POST_METHODS(
		"The payload defines both message and data map submissions; only one submission method is allowed per request."
	),
	/** The submitted string was parsed into the following key/value pairs: {0} **/
	HTTP_TO_APXML_PARAMS(
		"The submitted string was parsed into the following key/value pairs: {0}"
	),
	/**	Since the submission contains a message key, it will be transformed directly into an APXML message. **/
	HTTP_TO_APXML_MESSAGE_SUBMISSION(
		"Since the submission contains a message key, it will be transformed directly into an APXML message."
	),
	/**	Since the submission contains transactionid/mapdata keys, it will be transformed into an APXML message via the targeted Integration Service''s data map.	 **/
	HTTP_TO_APXML_DATAMAP_SUBMISSION(
		"Since the submission contains transactionid/mapdata keys, it will be transformed into an APXML message via the targeted Integration Service''s data map."
	),
	/**	Parsing the message {0} into an APXML message	 **/
	HTTP_TO_APXML_PARSING_APXML(
		"Parsing the message {0} into an APXML message."
	),
	/**	Determining the Integration Service that maps to agent_client_id {0}	 **/
	HTTP_TO_APXML_RESOLVING_TARGET(
		"Determining the Integration Service that maps to agent_client_id {0}."
	),
	/**	agent_client_id {0} maps to Integration Service ({1},{2})	 **/
	HTTP_TO_APXML_RESOLVED_TARGET(
		"agent_client_id {0} maps to Integration Service ({1},{2})."
	),
	/**	Processing the mapdata tokens: {0}	 **/
	HTTP_TO_APXML_PROCESSING_TOKENS(
		"Processing the mapdata tokens: {0}"
	),
	/**	Applying the data map for Integration Service ({0},{1})	 **/
	HTTP_TO_APXML_APPLYING_DATAMAP(
		"Applying the data map for Integration Service ({0},{1})."
	),
	/**	Setting the resulting APXML message''s transaction ID to {0}	 **/
	HTTP_TO_APXML_TRANSACTION_ID(
		"Setting the resulting APXML message''s transaction ID to {0}."
	),
	/**	Applying constants to the APXML message	 **/
	HTTP_TO_APXML_APPLYING_CONSTANTS(
		"Applying constants to the APXML message."
	),
	/**	Successfully transformed the submitted string {0} into the following APXML message: {1}	 **/
	HTTP_TO_APXML_SUCCESS(
		"Successfully transformed the submitted string {0} into the following APXML message: {1}"
	);
	/**	The log message template for the constant	 **/
	private String logMessage;
	/**	Construct the enumeration constant in LogMessages	 **/
	private LogMessages(String logMessage) {
		// Goes through the setter so the non-null assertion guards every constant's template.
		setLogMessage(logMessage);
	}
	@Override
	public String getLogMessage(Object... params) {
		// Placeholders are replaced by position, so {0} is params[0]. For example,
		// HTTP_TO_APXML_RESOLVED_TARGET with ("a","d","n") gives "agent_client_id a maps to
		// Integration Service (d,n)." A placeholder without a matching argument is left as the
		// literal "{1}". Templates without placeholders can be called with no arguments.
		return MessageFormat.format(logMessage, params);
	}
	/**
	 * Templates are MessageFormat patterns. A doubled apostrophe ('') prints one apostrophe, while
	 * a single one would start quoted text and stop later placeholders from being substituted.
	 */
	private void setLogMessage(String logMessage) {
		assert logMessage != null;
		this.logMessage = logMessage;
	}
	
}
