/*
 * Configures the inherited cipher with one fixed keystore name, key alias and key password, and
 * loads that key when constructed. main is a separate tool that generates a new key and stores it
 * in a keystore file under a given directory, named the same way the constructor looks it up.
 */
package com.telviro.integrationagent.security;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class UniversalTripleDES extends TripleDES
{
	private static final char [] ENCRYPTION_KEY_PASSWORD = "KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray();
	private static final String KEYSTORE_FILENAME_COMMON = "APUniversal";
	private static final String KEYSTORE_FILENAME_AIX = "APUniversalAIX";
	private static final String KEY_ALIAS = "APUniversal TripleDES Cipher Key";

	
	public UniversalTripleDES() throws SymmetricCipherException
	{
		super();
		this.setKeyStore(getKeystoreName());
		this.setKeyPassword(ENCRYPTION_KEY_PASSWORD);
		this.setKeyAlias(KEY_ALIAS);
		this.loadKey();
	}


	public static void main(String[] args) throws Exception
	{
		// With no argument the keystore is written to the current directory.
		String outputDirectory = (args != null && args.length > 0 ? args[0] : ".");

		KeyGenerator keygen = KeyGenerator.getInstance(CIPHER_SPEC);
		keygen.init(DEFAULT_KEY_SIZE);
		
		SecretKey desKey = keygen.generateKey();
		
		KeyStore keyStore = KeyStore.getInstance(DEFAULT_KEYSTORE_TYPE);
		// Loading with a null stream creates an empty keystore to hold the new entry.
		keyStore.load(null, null);
	
	    KeyStore.SecretKeyEntry keyEntry = new KeyStore.SecretKeyEntry(desKey);
	    KeyStore.PasswordProtection passwordProtection = new KeyStore.PasswordProtection(ENCRYPTION_KEY_PASSWORD);
	    keyStore.setEntry(KEY_ALIAS, keyEntry, passwordProtection);
	    
	    OutputStream keyStoreStream = new FileOutputStream(outputDirectory + File.separatorChar + getKeystoreName());
	    keyStore.store(keyStoreStream, ENCRYPTION_KEY_PASSWORD);
	    keyStoreStream.close();
	}

    private static String getKeystoreName() {
        // The file name depends only on the os.name property, so the generator and the cipher pick
        // the same keystore when run on the same operating system.
        return System.getProperty("os.name").equalsIgnoreCase("AIX")
                ? KEYSTORE_FILENAME_AIX : KEYSTORE_FILENAME_COMMON;
    }

}
