/*
 * Encrypts and decrypts strings, and text files that hold them, through one TripleDES instance
 * shared by all callers and built on first use. init() creates it, setting a key store name chosen
 * by operating system, the key password and the alias before loadKey reads the key from the class
 * path. encrypt and decrypt call init() before they touch the instance. The file helpers read and
 * write the Base64 text with the platform's default character set.
 */
package com.telviro.integrationagent.security;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.logging.Logger;

public class EncryptionUtils {
    private static Logger logger = Logger.getLogger("com.telviro.integrationagent");

    // Cipher stuffs
    private static final char [] ENCRYPTION_KEY_PASSWORD = "KEYSTORE_PASSWORD_PLACEHOLDER"
	    .toCharArray();
    private static final String KEYSTORE_FILENAME_COMMON = "APUniversal";
    private static final String KEYSTORE_FILENAME_AIX = "APUniversalAIX";
    private static final String KEY_ALIAS = "APUniversal TripleDES Cipher Key";
    private static TripleDES encryptor;

    /**
     * Synchronized so that concurrent first calls build a single encryptor; if loadKey fails,
     * encryptor stays null and the next call tries again.
     */
    private static synchronized void init() throws SymmetricCipherException {
	if (encryptor == null)
	    encryptor = newEncryptor();
    }

    private static TripleDES newEncryptor() throws SymmetricCipherException {
	TripleDES encryptor = new TripleDES();
	encryptor.setKeyStore(getKeystoreName());
	encryptor.setKeyPassword(ENCRYPTION_KEY_PASSWORD);
	encryptor.setKeyAlias(KEY_ALIAS);
	encryptor.loadKey();

	return encryptor;
    }

    public static String encrypt(String toEncrypt) throws SymmetricCipherException {
	String crypted = null;
	try {
	    init();
	    crypted = encryptor.encrypt(toEncrypt);
	} catch (SymmetricCipherException e) {
	    logger.warning(LogMessages.ERROR_ENCRYPT.getLogMessage());
	    e.printStackTrace();
	    throw e;
	}

	return crypted;
    }

    /**
     * The text is encrypted before setContents checks the file, so an encryption failure leaves
     * the file untouched.
     */
    public static void encryptToFile(String toEncrypt, File out) throws SymmetricCipherException, IOException {
	String crypt = encrypt(toEncrypt);
	try {
	    setContents(crypt, out);
	} catch (Exception e) {
	    logger.warning(LogMessages.ERROR_WRITING_FILE.getLogMessage(out.getAbsolutePath()));
	    e.printStackTrace();
	    throw e;
	}
    }

    public static String decrypt(String toDecrypt) throws SymmetricCipherException {
	init();
	return encryptor.decrypt(toDecrypt);
    }

    public static String decryptFromFile(File toDecrypt) throws SymmetricCipherException {
	// Checked only when run with -ea; otherwise a missing file makes getContents return an empty
	// string, which is then passed to decrypt.
	assert toDecrypt.exists();
	String cipher = getContents(toDecrypt);
	return decrypt(cipher);
    }

    public static String getContents(File aFile) {
	StringBuffer contents = new StringBuffer();

	try {
	    BufferedReader input = new BufferedReader(new FileReader(aFile));
	    try {
		String line = input.readLine();
		if (line != null)
		    contents.append(line);

		// Lines are joined with the line separator and the last line's terminator is dropped, so a
		// file holding "ab\ncd\n" yields "ab", the separator, then "cd".
		while ((line = input.readLine()) != null) {
		    contents.append(System.getProperty("line.separator"));
		    contents.append(line);
		}
	    } finally {
		input.close();
	    }
	} catch (IOException ex) {
	    // On a read error the text read so far is returned, or an empty string if the file could
	    // not be opened.
	    ex.printStackTrace();
	}

	return contents.toString();
    }

    public static void setContents(String contents, File out) throws FileNotFoundException,
	    IOException {
	if (out == null) {
	    throw new IllegalArgumentException("File should not be null.");
	}
	// isFile() is false for a path that does not exist, so the target file must already exist;
	// FileWriter then truncates it before writing.
	if (!out.isFile()) {
	    throw new IllegalArgumentException("Should not be a directory: " + out);
	}
	if (!out.canWrite()) {
	    throw new IllegalArgumentException("File cannot be written: " + out);
	}
	Writer output = new BufferedWriter(new FileWriter(out));
	try {
	    output.write(contents);
	} finally {
	    output.close();
	}
    }

    private static String getKeystoreName() {
        // "AIX" in any letter case selects the AIX key store; every other os.name selects the
        // common one.
        return System.getProperty("os.name").equalsIgnoreCase("AIX")
                ? KEYSTORE_FILENAME_AIX : KEYSTORE_FILENAME_COMMON;
    }

}
