package com.telviro.integrationagent.exceptions;

/**
 * Exception thrown when exit code retrieved from an agent component
 * or called method indicates failure. This exception carries the
 * exit code returned by the component or method throwing this exception
 * to allow the Integration Agent to exit with the correct value
 */
public class ExitCodeException extends AgentException {

	/**
	 * Constructor
	 * 
	 * @param exitCode exit code to carry
	 * @param reason Reason for raising this exception
	 */
	public ExitCodeException(int exitCode, String reason) {
		super(LogMessages.EXIT_CODE.getLogMessage(Integer.valueOf(exitCode), reason));
		setExitCode(exitCode);
	}

	/**
	 * Creates an ExitCodeException with the given reason and
	 * cause exception
	 * 
	 * @param exitCode Exit code associated with this exception
	 * @param reason Reason for raising this exception
	 * @param throwable Internal throwable causing this exception
	 */
	public ExitCodeException(int exitCode, String reason, Throwable throwable) {
		super(LogMessages.EXIT_CODE.getLogMessage(Integer.valueOf(exitCode), reason), throwable);
		setExitCode(exitCode);
	}

	/**
	 * Getter method for exit code
	 * 
	 * @return exit code
	 */
	public int getExitCode() {
		return exitCode;
	}

	/**
	 * Setter method for exit code
	 * 
	 * @param p_code exit code
	 */
	private void setExitCode(int p_code) {
		exitCode = p_code;
	}

	/**
	 * Exit code returned from failed processing.
	 */
	private int exitCode;

}
