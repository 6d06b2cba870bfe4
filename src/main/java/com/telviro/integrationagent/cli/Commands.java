package com.telviro.integrationagent.cli;

/**
 * The commands of the admin CLI, typed as their names (in any case).
 */
public enum Commands {

	GET_STATUS,
	DISPLAY_SETTINGS,
	SUSPEND,
	SUSPEND_NOW,
	RESUME,
	RELOAD,
	PURGE

	;

	/**
	 * @return the command as the user types it
	 */
	public String getCommand() {
		return name();
	} // getCommand

	/**
	 * @param command the command as the user typed it
	 * @return the command
	 * @throws IllegalArgumentException if there is no such command
	 */
	public static Commands getCommand(String command) {
		for (Commands c : values()) {
			if (c.getCommand().equalsIgnoreCase(command.trim())) {
				return c;
			}
		}
		throw new IllegalArgumentException(LogMessages.UNKNOWN_COMMAND.getLogMessage(command));
	} // getCommand
}
