/*
 * Triple DES encryption of single strings, returned as Base64 text, and of whole Properties files,
 * with the secret key kept in a password-protected JCEKS key store. The constructor sets the
 * default alias, key size, store type and Base64 coders. A caller then sets the key store name and
 * password and calls loadKey, which must succeed before any cipher method runs, since all four
 * read secretKey. generateKey writes a new key store file but leaves secretKey unset. Each cipher
 * method builds its own Cipher and wraps any failure in SymmetricCipherException.
 */
package com.telviro.integrationagent.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class TripleDES implements SymmetricCipher
{
	/**
	 * No mode or padding is named, so the provider's default transformation for DESede is used.
	 */
	protected static final String CIPHER_SPEC = "DESede";
	protected static final String DEFAULT_KEY_ALIAS = "TripleDES Cipher Key";
	/**
	 * Used only by generateKey; loadKey accepts whatever key the store holds.
	 */
	protected static final int DEFAULT_KEY_SIZE = 112;
	protected static final String DEFAULT_KEYSTORE_TYPE = "JCEKS";
	
	private String keyStore;
	private String keyAlias;
	private int keySize;
	private char [] keyPassword;
	private String keyStoreType;
	/**
	 * Null until loadKey succeeds.
	 */
	private SecretKey secretKey;

	private Base64.Encoder base64Encoder;
	private Base64.Decoder base64Decoder;
	

	public TripleDES() throws SymmetricCipherException
	{
		super();
		
		this.setKeyAlias(DEFAULT_KEY_ALIAS);
		this.setKeySize(DEFAULT_KEY_SIZE);
		this.setKeyStoreType(DEFAULT_KEYSTORE_TYPE);
		// The MIME encoder breaks output into 76-character lines joined by CRLF, and the MIME
		// decoder skips those line breaks, so encrypt output can be passed to decrypt unchanged.
		this.setBase64Encoder(Base64.getMimeEncoder());
		this.setBase64Decoder(Base64.getMimeDecoder());
	}


	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.security.SymmetricCipher#storeProperties(java.util.Properties, java.lang.String)
	 */
	@Override
	public void storeProperties(Properties properties, String file) throws SymmetricCipherException
	{
		try
		{
			// A new Cipher on each call, so calls share no cipher state.
			Cipher desCipher = Cipher.getInstance(CIPHER_SPEC);
			desCipher.init(Cipher.ENCRYPT_MODE, this.getSecretKey());

			FileOutputStream fileOutputStream = new FileOutputStream(file);
			CipherOutputStream cipherOutputStream = new CipherOutputStream(fileOutputStream, desCipher);

			try
			{
				properties.store(cipherOutputStream, null);
			}
			finally
			{
				// Closing finishes the cipher, writing the final padded block, and closes the file
				// stream underneath.
				cipherOutputStream.close();
			}
		} 
		catch (Exception exception)
		{
			throw new SymmetricCipherException(exception);
		}
	}

	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.security.SymmetricCipher#loadProperties(java.lang.String)
	 */
	@Override
	public Properties loadProperties(String resourceName) throws SymmetricCipherException
	{
		try
		{
			Cipher desCipher = Cipher.getInstance(CIPHER_SPEC);
			desCipher.init(Cipher.DECRYPT_MODE, this.getSecretKey());

			InputStream inputStream;
			
			// A file at this path is read in preference to a class path resource of the same name.
			if (new File(resourceName).exists())
			{
				inputStream = new FileInputStream(resourceName);
			}
			else
			{
				inputStream = getClass().getClassLoader().getResourceAsStream(resourceName);
			}
			CipherInputStream cipherInputStream = new CipherInputStream(inputStream, desCipher);

			Properties properties = new Properties();
			try
			{
				properties.load(cipherInputStream);
			}
			finally
			{
				cipherInputStream.close();
			}
			return properties;
		} 
		catch (Exception exception)
		{
			throw new SymmetricCipherException(exception);

		}
	}
	
	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.security.SymmetricCipher#decrypt(java.lang.String)
	 */
	@Override
	public String decrypt(String inputString) throws SymmetricCipherException
	{
		try
		{
			Cipher desCipher = Cipher.getInstance(CIPHER_SPEC);
			desCipher.init(Cipher.DECRYPT_MODE, this.getSecretKey());
			
			byte [] cipherText = this.getBase64Decoder().decode(inputString);
			byte [] clearText = desCipher.doFinal(cipherText);
			
			return new String(clearText);
		} 
		catch (Exception exception)
		{
			throw new SymmetricCipherException(exception);
			
		}
	}

	/* (non-Javadoc)
	 * @see com.telviro.integrationagent.security.SymmetricCipher#encrypt(java.lang.String)
	 */
	@Override
	public String encrypt(String inputString) throws SymmetricCipherException
	{
		try
		{
			Cipher desCipher = Cipher.getInstance(CIPHER_SPEC);
			desCipher.init(Cipher.ENCRYPT_MODE, this.getSecretKey());
			// Uses the platform default character set, as decrypt does when it builds its String,
			// so text round-trips only where both run with the same default.
			byte [] clearText = inputString.getBytes();
			byte [] cipherText = desCipher.doFinal(clearText);
			
			return this.getBase64Encoder().encodeToString(cipherText);
		} 
		catch (Exception exception)
		{
			throw new SymmetricCipherException(exception);

		}

	}

	
	protected void generateKey(String outputDirectory) throws SymmetricCipherException
	{
		try
		{
			KeyGenerator keygen = KeyGenerator.getInstance(TripleDES.CIPHER_SPEC);
			keygen.init(getKeySize());
			
			SecretKey desKey = keygen.generateKey();
			
			KeyStore keyStore = KeyStore.getInstance(getKeyStoreType());
			// Loading from null creates an empty store to hold the one new entry.
			keyStore.load(null, null);
		
		    KeyStore.SecretKeyEntry keyEntry = new KeyStore.SecretKeyEntry(desKey);
		    KeyStore.PasswordProtection passwordProtection = new KeyStore.PasswordProtection(getKeyPassword());
		    keyStore.setEntry(getKeyAlias(), keyEntry, passwordProtection);
		    
		    // The path is outputDirectory, the separator and the key store name, so "keys" and
		    // "store" give "keys/store" where the separator is '/'; an existing file there is
		    // replaced, and the same password protects both the entry and the store.
		    OutputStream keyStoreStream = new FileOutputStream(outputDirectory + File.separatorChar + this.getKeyStore());
		    keyStore.store(keyStoreStream, getKeyPassword());
		    keyStoreStream.close();
		}		
		catch (Exception exception)
		{
			throw new SymmetricCipherException(exception);

		}
	}


	public String getKeyStore()
	{
		return keyStore;
	}


	public void setKeyStore(String keyStore)
	{
		this.keyStore = keyStore;
	}


	/**
	 * Returns the stored array itself, so a caller that clears it also clears the password this
	 * object uses.
	 */
	public char [] getKeyPassword()
	{
		return keyPassword;
	}


	public void setKeyPassword(char [] keyPassword)
	{
		this.keyPassword = keyPassword;
	}

	
	public void loadKey() throws SymmetricCipherException
	{
		try
		{
			KeyStore keyStore = KeyStore.getInstance(getKeyStoreType());
			
			// Read from the class path only, unlike loadProperties, which tries a file first.
			InputStream keyInputStream = getClass().getClassLoader().getResourceAsStream(this.getKeyStore());

			if(keyInputStream == null){
				// Thrown inside the try, so the catch below wraps it in a second
				// SymmetricCipherException and this message ends up on the cause.
				throw new SymmetricCipherException(LogMessages.ERROR_INVALID_UNI_KEY.getLogMessage(this.getKeyStore()));
			}

			try
			{
				keyStore.load(keyInputStream, getKeyPassword());
			}
			finally
			{
				keyInputStream.close();
			}

			// getKey returns null when no entry has this alias; a wrong password or an entry that
			// is not a secret key throws instead, and both cases end up wrapped below.
			setSecretKey((SecretKey) keyStore.getKey(getKeyAlias(), getKeyPassword()));
			
			if (getSecretKey() == null)
			{
				throw new SymmetricCipherException(LogMessages.ERROR_INVALID_KEY.getLogMessage());
			}
		}		
		catch (Exception exception)
		{
			throw new SymmetricCipherException(exception);

		}
	}
	
	
	private Base64.Decoder getBase64Decoder()
	{
		return base64Decoder;
	}
		
	private void setBase64Decoder(Base64.Decoder base64Decoder)
	{
		this.base64Decoder = base64Decoder;
	}

	
	private Base64.Encoder getBase64Encoder()
	{
		return base64Encoder;
	}

	
	private void setBase64Encoder(Base64.Encoder base64Encoder)
	{
		this.base64Encoder = base64Encoder;
	}


	protected String getKeyAlias()
	{
		return keyAlias;
	}

	protected void setKeyAlias(String keyAlias)
	{
		this.keyAlias = keyAlias;
	}
	
	protected int getKeySize()
	{
		return keySize;
	}

	protected void setKeySize(int keySize)
	{
		this.keySize = keySize;
	}

	
	protected String getKeyStoreType()
	{
		return keyStoreType;
	}

	protected void setKeyStoreType(String keyStoreType)
	{
		this.keyStoreType = keyStoreType;
	}

	
	protected SecretKey getSecretKey()
	{
		return secretKey;
	}

	
	protected void setSecretKey(SecretKey secretKey)
	{
		this.secretKey = secretKey;
	}


}
