/*
 * Command-line tool that sets the password kept in an encrypted password file. main parses
 * flag/value pairs and opens the file at the given path or the default. When the file already
 * exists, the stored password must match --old before --new is written. Every outcome ends through
 * exit, which logs the code and stops the JVM, so each later step runs only when the earlier ones
 * succeeded.
 */
package com.telviro.integrationagent.cli.iapasswd;

import com.telviro.integrationagent.security.SymmetricCipherException;

import java.util.logging.Logger;

public class IAPassword {

	private static Logger logger = Logger.getLogger("com.telviro.integrationagent");

	public static void main(String[] args) throws Exception {
		String iaPasswordFilePath = "./.passwd";
		String newPassword = null;
		String oldPassword = null;

		try {
			// Fewer than two arguments cannot hold even one flag with its value, so usage is
			// printed and the process stops here.
			if (args.length < 2) {
				logger.info(LogMessages.HOW_TO_USE.getLogMessage());
				exit(ExitCodes.INVALID_ARGUMENTS.getExitCode());
			}
			// Each recognized flag consumes the next argument as its value; a flag given last has
			// no value, so args[i] throws, and that exception is caught below like any other
			// invalid argument.
			for (int i = 0; i < args.length; i++) {
				if (args[i].equals("--new")) {
					i++;
					newPassword = args[i];
				} else if (args[i].equals("--file")) {
					i++;
					iaPasswordFilePath = args[i];
				} else if (args[i].equals("--old")) {
					i++;
					oldPassword = args[i];
				}
				else {
					throw new IllegalArgumentException("The [" + args[i] + "] parameter is invalid.");
				}
			}
			// Only --new is required; --old may stay null, which matters only when the file
			// already exists.
			if (newPassword == null) {
				throw new IllegalArgumentException("Missing one or more required arguments.");
			}
		} catch (Exception ex) {
			logger.info("Invalid argument: " + ex.getMessage());
			logger.info(LogMessages.HOW_TO_USE.getLogMessage());
			exit(ExitCodes.INVALID_ARGUMENTS.getExitCode());
		}

		IAPasswordFile iaPasswordFile = getPasswordFile(iaPasswordFilePath);

		setPassword(oldPassword, newPassword, iaPasswordFile);

		exit(ExitCodes.SUCCESS.getExitCode());
	}

	private static IAPasswordFile getPasswordFile(String iaPasswordFile) {
		IAPasswordFile file = null;

		try {
			if (iaPasswordFile != null) {
				file = new IAPasswordFile(iaPasswordFile);
			} else {
				file = new IAPasswordFile("./.passwd");
			}
		} catch (SymmetricCipherException e) {
			logger.severe(LogMessages.UNEXPECTED_ERROR.getLogMessage());
			logger.severe(e.getMessage());
			exit(ExitCodes.SOMETHING_WENT_WRONG.getExitCode());
		}
		return file;
	}

	private static void setPassword(String oldPasswd, String newPasswd, IAPasswordFile file) {
		try {
			// An existing file must be readable and must decrypt to exactly the --old value; a
			// missing file lets the first password be set without one.
			if (file.exists() && !file.getPassword().equals(oldPasswd)) {
				logger.warning(LogMessages.WRONG_PASSWORD.getLogMessage());
				exit(ExitCodes.WRONG_PASSWORD.getExitCode());
			}

			file.setPassword(newPasswd);
			logger.info(LogMessages.SUCCESS.getLogMessage());

		} catch (Exception e) {
			logger.severe(LogMessages.UNEXPECTED_ERROR.getLogMessage());
			logger.severe(e.getMessage());
			exit(ExitCodes.SOMETHING_WENT_WRONG.getExitCode());
		}
	}

	private static void exit(int exitCode) {
		logger.fine(LogMessages.RETURNING_RESPONSE.getLogMessage(exitCode));
		System.exit(exitCode);
	}
}
