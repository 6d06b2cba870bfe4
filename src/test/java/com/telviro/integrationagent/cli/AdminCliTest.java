/*
 * Tests AdminCli in two ways. As a separate process, it covers argument and configuration errors
 * that end in exit codes. In-process through reflection, it covers command parsing. run starts a
 * child JVM on the test class path with the project's log4j2 configuration, and returns the exit
 * code and the merged output. execute swaps in a recording AdminProxy through the private static
 * setAdminProxy, then calls the private static execute. It unwraps InvocationTargetException so
 * that assertions see the CLI's own exception.
 */
package com.telviro.integrationagent.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdminCliTest {

	/** Runs the CLI as its own process, as a user does; returns the exit code and the console output. */
	private static Object[] run(Path dir, String... args) throws Exception {
		List<String> cmd = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"),
				"-Dlog4j2.configurationFile=" + new File("conf/log4j2.xml").getAbsolutePath(),
				AdminCli.class.getName()));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The output is read to its end before waitFor, so the child cannot block on a full pipe
		// while the test waits.
		return new Object[] { p.waitFor(), out };
	}

	@Test
	void mainReportsAMissingConfigurationWithTheUsageAndAnUnreadableOneAsConfigException(@TempDir Path dir) throws Exception {
		Object[] none = run(dir);
		// With no arguments the CLI reports that no configuration was given, prints its usage and
		// exits with INVALID_ARGUMENTS.
		assertEquals(ExitCodes.INVALID_ARGUMENTS.getExitCode(), none[0], (String) none[1]);
		assertTrue(((String) none[1]).contains(LogMessages.CONFIG_NOT_SPECIFIED.getLogMessage()), (String) none[1]);
		assertTrue(((String) none[1]).contains("Usage: AdminCli"), (String) none[1]);

		String missing = dir.resolve("nowhere.xml").toFile().getAbsolutePath();
		// The path names a file that does not exist and the command is valid, so the failure comes
		// from reading the configuration, and the message names that path.
		Object[] unreadable = run(dir, missing, "GET_STATUS");
		assertEquals(ExitCodes.CONFIG_EXCEPTION.getExitCode(), unreadable[0], (String) unreadable[1]);
		assertTrue(((String) unreadable[1]).contains(LogMessages.CONFIG_EXCEPTION.getLogMessage(missing)), (String) unreadable[1]);
	}

	@Test
	void commandsAreLookedUpInAnyCaseAndUnknownOnesRejected() {
		// Surrounding spaces and lower case are accepted. STATUS is not a command and is rejected
		// with UNKNOWN_COMMAND naming the word.
		assertEquals(Commands.SUSPEND_NOW, Commands.getCommand(" suspend_now "));
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> Commands.getCommand("STATUS"));
		assertEquals(LogMessages.UNKNOWN_COMMAND.getLogMessage("STATUS"), e.getMessage());
	}

	/** Sets a recording proxy in AdminCli and runs its command dispatch on the words after the config file. */
	private static String execute(List<String> calls, String... args) throws Throwable {
		AdminProxy proxy = (AdminProxy) Proxy.newProxyInstance(AdminProxy.class.getClassLoader(), new Class<?>[] { AdminProxy.class },
				(o, m, a) -> { calls.add(m.getName() + (a == null ? "" : Arrays.toString(a))); return 7; });
		Method set = AdminCli.class.getDeclaredMethod("setAdminProxy", AdminProxy.class);
		Method execute = AdminCli.class.getDeclaredMethod("execute", String[].class);
		set.setAccessible(true);
		execute.setAccessible(true);
		set.invoke(null, proxy);
		try {
			// args is cast to Object so reflection passes the whole array as execute's single
			// String[] parameter instead of spreading it as varargs.
			return String.valueOf(execute.invoke(null, (Object) args));
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	@Test
	void theCommandWordsPickTheProxyOperationOrAreRejected() throws Throwable {
		List<String> calls = new ArrayList<>();
		assertEquals("7", execute(calls, "get_status"));
		assertEquals("7", execute(calls, "RESUME", "dom", "svc"));
		assertEquals("7", execute(calls, "PURGE", "dom", "svc"));
		assertEquals(Arrays.asList("getStatus", "resume[dom, svc]", "purge[dom, svc]"), calls);

		// Each case pairs with the message at the same index. The cases are: no words, an extra
		// word after DISPLAY_SETTINGS, SUSPEND without a service, SUSPEND_NOW with three words,
		// and RELOAD with a domain but no service.
		String[][] wrong = { {}, { "DISPLAY_SETTINGS", "x" }, { "SUSPEND" }, { "SUSPEND_NOW", "a", "b", "c" }, { "RELOAD", "dom" } };
		String[] messages = { LogMessages.NO_COMMAND.getLogMessage(), LogMessages.TOO_MANY_PARAMETERS.getLogMessage("DISPLAY_SETTINGS"),
				LogMessages.TOO_FEW_PARAMETERS.getLogMessage("SUSPEND"), LogMessages.TOO_MANY_PARAMETERS.getLogMessage("SUSPEND_NOW"),
				LogMessages.INCOMPLETE_SERVICE_SPECIFICATION.getLogMessage() };
		for (int i = 0; i < wrong.length; i++) {
			String[] args = wrong[i];
			assertEquals(messages[i], assertThrows(IllegalArgumentException.class, () -> execute(calls, args)).getMessage());
		}
		// The count stays at the three successful calls, so every rejected command failed before
		// reaching the proxy.
		assertEquals(3, calls.size());
	}
}
