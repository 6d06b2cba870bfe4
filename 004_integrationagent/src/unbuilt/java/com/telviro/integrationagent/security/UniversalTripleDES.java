package com.telviro.integrationagent.security;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class UniversalTripleDES extends TripleDES
{
    // [0] keystore type, [1] key generator algorithm, [2] OS name property, [3] AIX OS name
    private static final String[] strings = { "", "", "", "" };
 

    private static final char[] ENCRYPTION_KEY_PASSWORD = "".toCharArray();
    private static final String KEYSTORE_FILENAME_COMMON = "";
    private static final String KEYSTORE_FILENAME_AIX = "";
    private static final String KEY_ALIAS = "";



    public UniversalTripleDES() throws SymmetricCipherException
    {
        super();
        setKeyStore(getKeystoreName());
        setKeyPassword(ENCRYPTION_KEY_PASSWORD);
        setKeyAlias(KEY_ALIAS);
        loadKey();
    }


    public static void main(String [] args) throws Exception
    {
        String outputDirectory = "";

        if ((args != null) && (args.length > 0))
        {
            outputDirectory = args[0];
        }

        // Get the generator
        KeyGenerator keyGenerator = KeyGenerator.getInstance(strings[1]);

        // Generate the secret key specs.
        keyGenerator.init(112);
        SecretKey key = keyGenerator.generateKey();

        // Create the key store
        KeyStore keyStore = KeyStore.getInstance(strings[0]);

        // Initialise an empty keystore
        keyStore.load(null, null);
        KeyStore.SecretKeyEntry secretKeyEntry =  new KeyStore.SecretKeyEntry(key);

        // Obtain the password used for the keystore
        KeyStore.ProtectionParameter protectionParameter =  new KeyStore.PasswordProtection(ENCRYPTION_KEY_PASSWORD);

        // Save to the keystore under the fixed alias
       keyStore.setEntry(KEY_ALIAS, secretKeyEntry, protectionParameter);

        // Store away the keystore.
        OutputStream fos = new FileOutputStream(outputDirectory + File.separatorChar + getKeystoreName());
        keyStore.store(fos, ENCRYPTION_KEY_PASSWORD);
        fos.close();
    }


    /**
     * @return Returns the keystore name for the given platform/architecture.
     */
    private static String getKeystoreName()
    {
        String operatingSystemName = System.getProperty(strings[2]);

        return
            operatingSystemName.equalsIgnoreCase(strings[3]) ?
                KEYSTORE_FILENAME_AIX :
                KEYSTORE_FILENAME_COMMON;
    }
}
