/*
 * Wraps the JCE Cipher, KeyGenerator and KeyStore classes to encrypt and decrypt strings as Base64
 * text and to read and write Properties files through a cipher stream. A secret key is created by
 * generateKey and written into a new keystore file, then read back by loadKey from the classpath.
 * Callers must set the keystore name and password and call loadKey before encrypt, decrypt,
 * storeProperties or loadProperties, because each of those builds a new Cipher from getSecretKey.
 * Each failure inside these operations is wrapped in SymmetricCipherException.
 */
package com.telviro.integrationagent.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class TripleDES implements SymmetricCipher
{
    protected static final String DEFAULT_KEY_ALIAS = "";
    protected static final String DEFAULT_KEYSTORE_TYPE = "";
    protected static final String CIPHER_SPEC = "";
    /**
     * Bit length handed to KeyGenerator.init by generateKey; loadKey ignores it and takes whatever
     * key the keystore holds.
     */
    protected static final int DEFAULT_KEY_SIZE = 112;
    private String keyStore;
    private String keyAlias;
    private int keySize;
    /**
     * Serves both as the keystore password and as the key entry password, in generateKey and
     * loadKey alike.
     */
    private char [] keyPassword;
    private String keyStoreType;
    /**
     * Null until loadKey or a subclass sets it; every cipher method initialises its Cipher with
     * this value.
     */
    private SecretKey secretKey;
    private BASE64Encoder base64Encoder;
    private BASE64Decoder base64Decoder;


    /**
     * Only the alias, key size, keystore type and Base64 codecs get defaults here; keyStore and
     * keyPassword stay null until set, and no key is loaded.
     */
    public TripleDES() throws SymmetricCipherException
    {
        setKeyAlias(DEFAULT_KEY_ALIAS);
        setKeySize(DEFAULT_KEY_SIZE);
        setKeyStoreType(DEFAULT_KEYSTORE_TYPE);
        setBase64Encoder(new BASE64Encoder());
        setBase64Decoder(new BASE64Decoder());
    }


    /**
     * @see com.telviro.integrationagent.security.SymmetricCipher#storeProperties(java.util.Properties, java.lang.String)
     */
    public void storeProperties(Properties properties, String outputFilePath) throws SymmetricCipherException
    {
        try
        {
            // A new Cipher is created on every call, so the instance keeps no cipher state between
            // operations.
            Cipher desCipher = Cipher.getInstance(CIPHER_SPEC);
            desCipher.init(Cipher.ENCRYPT_MODE, getSecretKey());
            FileOutputStream fos = new FileOutputStream (outputFilePath);
            // Closing the CipherOutputStream finishes the last cipher block and closes the file
            // stream beneath it, which is why the close sits in finally.
            CipherOutputStream cos = new CipherOutputStream(fos, desCipher);
            try
            {
                properties.store(cos, null);
            }
            finally
            {
                cos.close();
            }
        }
        catch(Exception e)
        {
            throw new SymmetricCipherException(e);
        }
    }


    /**
     * @see com.telviro.integrationagent.security.SymmetricCipher#loadProperties(java.lang.String)
     */
    public Properties loadProperties(String inputFilePath) throws SymmetricCipherException
    {
        try
        {
            Cipher desCipher = Cipher.getInstance(CIPHER_SPEC);
            desCipher.init(Cipher.DECRYPT_MODE, getSecretKey());
           
            InputStream in;
            
            // Prefer a file on disk, otherwise fall back to the classpath
            File is = new File(inputFilePath);
            if(is.exists())
            {
            	in = new FileInputStream(inputFilePath);
            }
            else
            {
            	in = getClass().getClassLoader().getResourceAsStream(
            			inputFilePath);
            }
           
            // Decryption happens while Properties.load reads, so a wrong key or a corrupt file
            // surfaces from load and is wrapped by the catch below.
            CipherInputStream cis = new CipherInputStream(in, desCipher);
            Properties properties = new Properties();
            try
            {
                properties.load(cis);
            }
            finally
            {
                cis.close();
            }
            return properties;
        }
        catch(Exception e)
        {
            throw new SymmetricCipherException(e);
        }
    }


    /**
     * @see com.telviro.integrationagent.security.SymmetricCipher#decrypt(java.lang.String)
     */
    public String decrypt(String inputData) throws SymmetricCipherException
    {
        try
        {
            Cipher desCipher = Cipher.getInstance(CIPHER_SPEC);
            desCipher.init(Cipher.DECRYPT_MODE, getSecretKey());
            // The input is Base64-decoded before decryption, and the plaintext bytes become a
            // String in the platform default charset, matching getBytes() in encrypt, so a round
            // trip holds only when both sides share that default charset.
            return new String(desCipher.doFinal(getBase64Decoder().decodeBuffer(inputData)));
        }
        catch (Exception exception)
        {
            throw new SymmetricCipherException(exception);
        }
    }


    /**
     * @see com.telviro.integrationagent.security.SymmetricCipher#encrypt(java.lang.String)
     */
    public String encrypt(String inputData) throws SymmetricCipherException
    {
        try
        {
            Cipher desCipher = Cipher.getInstance(CIPHER_SPEC);
            desCipher.init(Cipher.ENCRYPT_MODE, getSecretKey());
            // Plaintext bytes use the platform default charset; the ciphertext is Base64-encoded
            // so it can be kept as text, for example in a file written by
            // EncryptionUtils.setContents.
            byte [] encrypted = desCipher.doFinal(inputData.getBytes());
            return getBase64Encoder().encode(encrypted);
        }
        catch(Exception exception)
        {
            throw new SymmetricCipherException(exception);
        }
    }


    /**
     * Generates key and stores in key store
     * @throws SymmetricCipherException
     */
    protected void generateKey(String outputDirectory) throws SymmetricCipherException
    {
        // Each call builds a keystore holding only this one key, so a file already at the target
        // path is replaced, not extended.
        try
        {
            // Get the generator
            KeyGenerator keyGenerator = KeyGenerator.getInstance(CIPHER_SPEC);

            // Generate the secret key specs.
            keyGenerator.init(getKeySize());
            SecretKey key = keyGenerator.generateKey();

            // Create a Key Store of the configured type
            KeyStore keyStore = KeyStore.getInstance(getKeyStoreType());

            // Initialise an empty keystore
            keyStore.load(null, null);
            KeyStore.SecretKeyEntry secretKeyEntry =  new KeyStore.SecretKeyEntry(key);

            // Obtain the password used for the keystore
            KeyStore.ProtectionParameter protectionParameter = new KeyStore.PasswordProtection(getKeyPassword());

            // Save to the keystore under the configured alias
           keyStore.setEntry(getKeyAlias(), secretKeyEntry, protectionParameter);

            // Store away the keystore.
            OutputStream fos = new FileOutputStream(outputDirectory + File.separatorChar + getKeyStore());
            // The file goes to outputDirectory plus the keystore name, while loadKey looks that
            // name up on the classpath, so the directory must be on the classpath for the key to
            // be found.
            keyStore.store(fos, getKeyPassword());
            fos.close();
        }
        catch(Exception exception)
        {
            throw new SymmetricCipherException(exception);
        }
    }


    /**
     * @return keyStore
     */
    public String getKeyStore()
    {
        return keyStore;
    }


    /**
     * @param keystore Sets the keyStore to set.
     */
    public void setKeyStore(String keystore)
    {
        this.keyStore = keystore;
    }


    /**
     * @return Returns the keyPassword.
     */
    public char [] getKeyPassword()
    {
        // Returns the stored array itself; EncryptionUtils passes in its static password array, so
        // that array and this field are the same object.
        return keyPassword;
    }


    /**
     * @param password The keyPassword to set.
     */
    public void setKeyPassword(char [] password)
    {
        this.keyPassword = password;
    }
    

    /**
     * Loads the key from the key store
     * @throws SymmetricCipherException
     */
    public void loadKey() throws SymmetricCipherException
    {
        try
        {
            // Load the key that's already been generated from the key store.
            KeyStore keyStore = KeyStore.getInstance(getKeyStoreType());
            // The keystore is read only as a classpath resource named by keyStore, never as a file
            // path, unlike loadProperties.
            InputStream in = getClass().getClassLoader().getResourceAsStream(getKeyStore());
            // This exception is caught by the catch below and wrapped again, so callers receive it
            // as the cause of another SymmetricCipherException.
            if (in == null)
            	throw new SymmetricCipherException(LogMessages.ERROR_INVALID_UNI_KEY.getLogMessage(getKeyStore()));
            try
            {
                keyStore.load(in, getKeyPassword());
            }
            finally
            {
                in.close();
            }
            // getKey returns null when the alias is absent, which is handled next; an entry that
            // is not a SecretKey fails the cast and is wrapped like any other error.
            setSecretKey((SecretKey) keyStore.getKey(getKeyAlias(), getKeyPassword()));
            
            if (getSecretKey() == null)
            	throw new SymmetricCipherException(LogMessages.ERROR_INVALID_KEY.getLogMessage());
        }
        catch(Exception exception)
        {
            throw new SymmetricCipherException(exception);
        }
    }


    /**
     * @return Returns the base64Decoder.
     */
    private BASE64Decoder getBase64Decoder()
    {
        return base64Decoder;
    }


    /**
     * @param decoder The base64Decoder to set.
     */
    private void setBase64Decoder(BASE64Decoder decoder)
    {
        base64Decoder = decoder;
    }


    /**
     * @return Returns the base64Encoder.
     */
    private BASE64Encoder getBase64Encoder()
    {
        return base64Encoder;
    }


    /**
     * @param encoder The base64Encoder to set.
     */
    private void setBase64Encoder(BASE64Encoder encoder)
    {
        base64Encoder = encoder;
    }



    /**
     * @return Returns the keyAlias.
     */
    protected String getKeyAlias()
    {
        // The alias, key size, keystore type and secret key accessors are protected, so only
        // subclasses and classes in this package can change the constructor defaults;
        // EncryptionUtils, in the same package, calls setKeyAlias this way.
        return keyAlias;
    }


    /**
     * @param alias The keyAlias to set.
     */
    protected void setKeyAlias(String alias)
    {
        keyAlias = alias;
    }


    /**
     * @return Returns the keySize.
     */
    protected int getKeySize()
    {
        return keySize;
    }


    /**
     * @param keysize The keySize to set.
     */
    protected void setKeySize(int keysize)
    {
        keySize = keysize;
    }


    /**
     * @return Returns the keyStoreType.
     */
    protected String getKeyStoreType()
    {
        return keyStoreType;
    }


    /**
     * @param keystoreType The keyStoreType to set.
     */
    protected void setKeyStoreType(String keystoreType)
    {
        keyStoreType = keystoreType;
    }


    /**
     * @return Returns the secretKey.
     */
    protected SecretKey getSecretKey()
    {
        return secretKey;
    }


    /**
     * @param key The secretKey to set.
     */
    protected void setSecretKey(SecretKey key)
    {
        secretKey = key;
    }
}
