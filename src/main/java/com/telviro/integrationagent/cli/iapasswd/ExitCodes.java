package com.telviro.integrationagent.cli.iapasswd;

/**
 * The exit codes of the password tool.
 */
public enum ExitCodes {

	SUCCESS(0),
	INVALID_ARGUMENTS(1),
	WRONG_PASSWORD(2),
	SOMETHING_WENT_WRONG(3)

	;

	private ExitCodes(int exitCode) {
		this.exitCode = exitCode;
	} // ExitCodes

	public int getExitCode() {
		return exitCode;
	} // getExitCode

	private final int exitCode;
}
