/*
 * Provides the utility package's log message templates, one per enum constant, each a
 * java.text.MessageFormat pattern fixed when the constant is constructed. getLogMessage fills the
 * pattern's numbered placeholders from its arguments, so callers can use these constants like any
 * other implementation of the shared log message interface.
 */
package com.telviro.integrationagent.util;

import java.text.MessageFormat;

/**
 * Contains the log messages generated from the util package.
 *
 */
public enum LogMessages implements com.telviro.integrationagent.log.LogMessages
{
   /**
    * The URL constants come in HAS/REQUIRES pairs for each component, and none of them has
    * placeholders.
    */
   URL_HAS_SCHEME("The URL is not allowed to have a schema (preceding //)."),
   URL_REQUIRES_SCHEME("The URL requires a schema (preceding //)."),
   URL_HAS_AUTHORITY("The URL is not allowed to have a authority (after //)."),
   URL_REQUIRES_AUTHORITY("The URL requires an authority (after //)."),
   URL_HAS_QUERY("The URL is not allowed to have a query component (following ?)."),
   URL_REQUIRES_QUERY("The URL requires a query component (following ?)."),
   URL_HAS_FRAGMENT("The URL is not allowed to have a fragment component (following #)."),
   URL_REQUIRES_FRAGMENT("The URL requires a fragment component (following #)."),
   NO_LOGGERS_FOUND("Log4j is reporting that there are no loggers initialized. This likely indicates " +
         "that {0} is malformed. Please consult stdout to see any log4j-specific error messages."),
   MISSING_ELEMENT("The XML is missing element <{0}>."),
   UNEXPECTED_ELEMENT("Expecting XML element <{0}>, but instead encountered <{1}>."),
   TIMEOUT_NEGATIVE("The timeout value must be positive.  A negative value of {0} was specified."),
   NO_TRANSPORT_PROTOCOL("The session must contain a mail.transport.protocol property."),
   NO_RECIPIENTS("The message has no recipients."),
   FILE_NOT_ABSOLUTE("The file path {0} is not absolute."),
   UNRECOGNIZED_EXISTENCE_TYPE("Unrecognized existence type {0} specified."),
   UNRECOGNIZED_PATH_TYPE("Unrecognized path type {0} specified."),
   NOT_A_SOAP_MESSAGE("The message with ID {0} does not represent a SOAP call."),
   NONPOSITIVE_TIMEOUT("The timeout value of {0} milliseconds is not positive."),
   NO_DEFAULT_ENCODING("Unable to determine default encoding."),
   /**
    * In MessageFormat a single quote starts quoted text, so the doubled quotes print as one
    * literal quote, giving '=' in the output.
    */
   EMPTY_QUERY_PARAM_KEY("While parsing the query string {0}, an ''='' was encountered that had no preceding non-empty string key."),
   CALLBACK_TIMEOUT("The callback was interrupted because it did not complete within "
                   + "{0} milliseconds.");


   /**
    * @see com.telviro.integrationagent.log.LogMessages#getLogMessage(Object...)
    */
   @Override
   public String getLogMessage(Object... params)
   {
      // Arguments replace {0}, {1} by position. For example, UNEXPECTED_ELEMENT with "a" and "b"
      // yields "Expecting XML element <a>, but instead encountered <b>." A placeholder with no
      // matching argument stays in the text as written, such as {1}.
      return MessageFormat.format(_logMessage, params);
   }


   /**
    * Constructor
    * 
    * @param logMessage The message that is returned by a call to
    * <code>getLogMessage()</code> with no arguments.  The message must only
    * contain format specifiers defined in
    * {@link java.text.MessageFormat}.
    */
   private LogMessages(String logMessage)
   {
      setLogMessage(logMessage);
   }


   private void setLogMessage(String logMessage)
   {
      // The null check only runs when the JVM has assertions enabled.
      assert (logMessage != null);
      _logMessage = logMessage;
   }


   /**
    * Assigned once, from the constructor, and read only by getLogMessage.
    */
   private String _logMessage;
}
