package com.telviro.integrationagent.exceptions;

/**
 * Exception thrown when an unexpected error occurs at the TelviRo server
 * while processing a Web Service request
 * 
 * @see AgentException
 *
 */
public class TelviRoWebServiceException extends AgentException {
    public TelviRoWebServiceException(String url, String service, String reason) {
        super(LogMessages.TELVIRO_WEB_SERVICE.getLogMessage(url, service, reason));
    }
}
