/*
 * Runs IABootstrap in a child JVM from a temp folder that holds chosen copies of the conf files.
 * Each case checks the output for the exit-code message of the step that failed. With all three
 * files the IA configuration is rejected as malformed; without IAConfig.xml it is reported
 * missing.
 */
package com.telviro.integrationagent.boot;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IABootstrapTest {

	/** Starts the agent as the README does, from a folder holding the given conf files; returns its output. */
	private static String start(Path dir, String... confFiles) throws Exception {
		Files.createDirectories(dir.resolve("conf"));
		for (String name : confFiles) {
			Files.copy(Path.of("conf", name), dir.resolve("conf").resolve(name));
		}
		// The child uses the same java binary and class path as the tests. Its working directory
		// is dir, so conf/ resolves against the copies, and stderr is merged into the captured
		// output.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), IABootstrap.class.getName())
				.directory(dir.toFile()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// A zero exit would mean the agent started, which none of these inputs may allow.
		assertNotEquals(0, p.waitFor(), out);
		return out;
	}

	private static String exit(ExitCodes code) {
		// The expected text is EXIT_CODE's message for the code with an empty second argument, and
		// it is matched as a substring of the output.
		return com.telviro.integrationagent.exceptions.LogMessages.EXIT_CODE.getLogMessage(code.getExitCode(), "");
	}

	@Test
	void theStartStopsWithTheExitCodeOfTheFirstFailingStep(@TempDir Path dir) throws Exception {
		String out = start(dir.resolve("full"), "log4j2.xml", "IAConfig.xml", "mule-config.xml");
		assertTrue(out.contains(exit(ExitCodes.IA_CONFIG_MALFORMED)), out);

		out = start(dir.resolve("noIAConfig"), "log4j2.xml", "mule-config.xml");
		assertTrue(out.contains(exit(ExitCodes.IA_CONFIG_MISSING)), out);
	}
}
