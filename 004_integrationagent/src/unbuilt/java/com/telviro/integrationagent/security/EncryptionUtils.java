/*
 * Encrypts and decrypts strings, optionally through files, with a TripleDES cipher whose key comes
 * from a keystore on the classpath. The static block fills the key alias, keystore names, password
 * and messages by passing each literal through xorChars and then fromXorChars. Every encrypt or
 * decrypt call first runs init, which builds a fresh TripleDES, points it at the keystore picked
 * by getKeystoreName and loads the key, so no cipher state carries over between calls.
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

import org.apache.log4j.Logger;

public class EncryptionUtils {

  private static final char[] ENCRYPTION_KEY_PASSWORD;
  private static final String KEYSTORE_FILENAME_COMMON;
  private static final String KEYSTORE_FILENAME_AIX;
  private static final String KEY_ALIAS;

  private static TripleDES encryptor;
  private static Logger logger;

  /**
   * Used by position: 0 to 2 prefix the setContents errors, 3 and 4 pick the keystore, 5 names the
   * logger and 6 names the system property used as the line separator in getContents.
   */
  private static final String[] MESSAGES;

  static {
    KEY_ALIAS = fromXorChars(xorChars(""));
    KEYSTORE_FILENAME_COMMON = fromXorChars(xorChars(""));
    KEYSTORE_FILENAME_AIX = fromXorChars(xorChars(""));

    String[] encodedMessages = { "", "", "", "", "", "", "" };
    String[] messages = new String[encodedMessages.length];
    for (int messagesIndex = 0; messagesIndex < encodedMessages.length; messagesIndex++) {
      messages[messagesIndex] = fromXorChars(xorChars(encodedMessages[messagesIndex]));
    }
    MESSAGES = messages;

    ENCRYPTION_KEY_PASSWORD = fromXorChars(xorChars("")).toCharArray();
  }

  /**
   * The logger is assigned only here, so encrypt(String, File) can log write errors only because
   * its first step calls encrypt(String). A key-loading failure is logged but not rethrown, which
   * leaves the new encryptor without a loaded key.
   */
  private static void init()
  {
    logger = Logger.getLogger(EncryptionUtils.MESSAGES[5]);

    try {
      // init encryptor
      encryptor = new TripleDES();
      encryptor.setKeyStore(getKeystoreName());
      encryptor.setKeyPassword(ENCRYPTION_KEY_PASSWORD);
      encryptor.setKeyAlias(KEY_ALIAS);
      encryptor.loadKey();

    } catch (SymmetricCipherException e) {
      logger.error(LogMessages.ERROR_KEY_INIT.getLogMessage());
      e.printStackTrace();
    }

  }

  public static String encrypt(String value) throws SymmetricCipherException {

    init();
    String encryptedValue = null;
    try {
      encryptedValue = encryptor.encrypt(value);
    } catch (SymmetricCipherException e) {
      logger.error(LogMessages.ERROR_ENCRYPT.getLogMessage());
      e.printStackTrace();
      throw e;
    }

    return encryptedValue;
  }

  /**
   * The value is encrypted before the target is checked, so an invalid target fails only after
   * encryption; write errors are logged and rethrown unchanged.
   */
  public static void encrypt(String value, File f) throws SymmetricCipherException, IOException {
    String encryptedValue = encrypt(value);
    try {
      setContents(encryptedValue, f);
    } catch (Exception e) {
      logger.error(LogMessages.ERROR_WRITING_FILE.getLogMessage(f.getAbsolutePath()));
      e.printStackTrace();
      throw e;
    }
  }

  public static String decrypt(String value) throws SymmetricCipherException {

    init();

    return encryptor.decrypt(value);

  }

  /**
   * The assert runs only with assertions enabled; otherwise a missing file reaches getContents,
   * which prints the IOException and returns an empty string, and that is what gets decrypted.
   */
  public static String decrypt(File f) throws SymmetricCipherException {

    assert f.exists();

    return EncryptionUtils.decrypt(getContents(f));

  }

  public static String getContents(File file) {

  StringBuffer contents = new StringBuffer();
  try {

    BufferedReader input =  new BufferedReader(new FileReader(file));
    try {
      String line = null; //not declared within while loop
      line = input.readLine();
      if (line != null)
        contents.append(line);
      // When readNext starts true, each pass alternates between reading a line and appending it
      // after the separator, so lines a, b, c become a + sep + b + sep + c.
      boolean readNext = (SymmetricCipherException.flag == 0);
      while (true) {
        if (readNext) {
          if ((line = input.readLine()) == null) {
            break;
          }
          readNext = false;
        } else {
          contents.append(System.getProperty(EncryptionUtils.MESSAGES[6]));
          contents.append(line);
          readNext = true;
        }
      }
    }
    finally {
      input.close();
    }
    }
    catch (IOException e){
      e.printStackTrace();
    }

    return contents.toString();

  }

  /**
   * The target must already exist as a writable regular file, since a missing path fails the
   * isFile check; FileWriter then replaces its whole content instead of appending.
   */
  public static void setContents(String data, File target)
  throws FileNotFoundException, IOException {

    if ( target == null ){
      throw new IllegalArgumentException(EncryptionUtils.MESSAGES[1]);
    }

    if ( !target.isFile() ) {
      throw new IllegalArgumentException(new StringBuilder(EncryptionUtils.MESSAGES[2]).append(target).toString() );
    }

    if ( !target.canWrite() ) {
      throw new IllegalArgumentException(new StringBuilder(EncryptionUtils.MESSAGES[0]).append(target).toString() );
    }
    Writer output = new BufferedWriter(new FileWriter(target));
    try {

      output.write( data );
    }
    finally {

      output.close();
    }

  }

  private static String getKeystoreName() {

    // The property named by MESSAGES[4] must be set, because its value is dereferenced; a
    // case-insensitive match with MESSAGES[3] selects the AIX keystore name.
    if( System.getProperty(EncryptionUtils.MESSAGES[4]).equalsIgnoreCase(EncryptionUtils.MESSAGES[3]) )
    {
      return KEYSTORE_FILENAME_AIX;
    }

    return KEYSTORE_FILENAME_COMMON;
  }

  private static char[] xorChars(final String encodedMessage) {
    final char[] preparedChars = encodedMessage.toCharArray();

    // A single-character message gets an extra key applied first
    if (preparedChars.length == 1)
    {
      // Together with the position-0 key of 89 in fromXorChars, a single character ends up XORed
      // with 123 ^ 89 = 34.
      preparedChars[0] = (char)(preparedChars[0] ^ 123);
    }

    return preparedChars;
  }

  /**
   * XOR undoes itself, so running the same key cycle twice restores the input; position 7, for
   * example, uses key 69 because 7 % 5 = 2. The array is overwritten in place.
   */
  private static String fromXorChars(final char[] encodedChars) {
    // XOR each character with a key that cycles every five characters
    for (int i = 0; i < encodedChars.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 89;
        break;
      case 1:
        key = 114;
        break;
      case 2:
        key = 69;
        break;
      case 3:
        key = 78;
        break;
      default:
        key = 123;
        break;
      }
      encodedChars[i] = (char)(encodedChars[i] ^ key);
    }

    return new String(encodedChars).intern();
  }
}
