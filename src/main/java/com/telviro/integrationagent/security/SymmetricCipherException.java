package com.telviro.integrationagent.security;

/**
 * An exception thrown if there is a problem with encrypting or
 * decrypting a string using the Triple DES Symmetric Ciphers
 *
 */
public class SymmetricCipherException
  extends Exception
{
  private static final long serialVersionUID = 370508984990492911L;

  /**
   * Creates a new <code>SymmetricCipherException</code> object
   * with the specified <code>String</code> message
   * 
   * @param message
   *          the <code>String</code> message to relay to the caller
   */
  public
  SymmetricCipherException(
    final String message )
  {
    super( message );
  }

  /**
   * Creates a new <code>SymmetricCipherException</code> object
   * with the specified <code>Throwable</code> cause
   * 
   * @param cause
   *          the <code>Throwable</code> cause
   */
  public
  SymmetricCipherException(final Throwable cause)
  {
    super(cause);
  }

  /**
   * Creates a new <code>SymmetricCipherException</code> object
   * with the specified <code>String</code> message and cause
   * 
   * @param message
   *          the <code>String</code> message to relay to the caller
   *
   * @param cause
   *          the <code>Throwable</code> cause
   */
  public
  SymmetricCipherException(
    final String message,
    final Throwable cause )
  {
    super( message, cause );
  }

  /**
   * Constructs a new exception with <code>null</code> as its detail message.
   */
  public SymmetricCipherException()
  {
    super();
  }

  
  public static int flag;
}
