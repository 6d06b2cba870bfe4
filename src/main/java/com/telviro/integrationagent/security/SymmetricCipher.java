package com.telviro.integrationagent.security;

import java.util.Properties;

/**
 * A symmetric cipher: encrypts and decrypts strings, and stores and loads encrypted properties.
 */
public interface SymmetricCipher
{
	public void storeProperties(Properties properties, String file) throws SymmetricCipherException;

	public Properties loadProperties(String resourceName) throws SymmetricCipherException;

	public String decrypt(String inputString) throws SymmetricCipherException;

	public String encrypt(String inputString) throws SymmetricCipherException;
}
