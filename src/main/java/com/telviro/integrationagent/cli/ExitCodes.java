package com.telviro.integrationagent.cli;

/**
 * The exit codes of the admin CLI.
 */
public enum ExitCodes {

	SUCCESS(0),
	SUCCESS_NO_PENDING(0),
	SUCCESS_PENDING(1),
	INVALID_ARGUMENTS(2),
	CONFIG_EXCEPTION(3),
	INVOCATION_EXCEPTION(4)

	;

	private ExitCodes(int exitCode) {
		this.exitCode = exitCode;
	} // ExitCodes

	public int getExitCode() {
		return exitCode;
	} // getExitCode

	private final int exitCode;
}
