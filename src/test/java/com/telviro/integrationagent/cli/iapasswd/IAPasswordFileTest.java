/*
 * Round-trips a password through IAPasswordFile in a temp folder. The file does not exist before
 * the first set, never holds the plain text, and reads back correctly through a fresh instance.
 */
package com.telviro.integrationagent.cli.iapasswd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IAPasswordFileTest {

	@Test
	void storesThePasswordEncryptedAndReadsItBack(@TempDir Path dir) throws Exception {
		File passwd = dir.resolve(".passwd").toFile();
		IAPasswordFile file = new IAPasswordFile(passwd.getPath());
		assertFalse(file.exists());

		file.setPassword("s3cret");

		String stored = Files.readString(passwd.toPath());
		assertNotEquals("s3cret", stored.trim());
		assertFalse(stored.contains("s3cret"));
		// A new instance on the same path shows the value comes from the file and not from state
		// held by the writer.
		assertEquals("s3cret", new IAPasswordFile(passwd.getPath()).getPassword());

		// a long password's ciphertext wraps over several lines
		String longPassword = "p".repeat(60);
		file.setPassword(longPassword);
		// Setting again on the same instance overwrites the earlier password, and the 60-character
		// value reads back intact.
		assertEquals(longPassword, new IAPasswordFile(passwd.getPath()).getPassword());
	}
}
