/*
 * Decides whether X.509 certificate chains presented during a TLS handshake are accepted. When the
 * trust flag is set, it skips all checks. Otherwise it delegates to a JDK trust manager. The
 * constructors choose that delegate: the platform default trust store, a caller-supplied manager,
 * or a keystore file loaded from disk. The check methods log a delegate's rejection and rethrow it
 * unchanged.
 */
package com.telviro.integrationagent.http;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.log4j.Logger;

/**
 * <p>
 *  X509TrustManager implementation used when connecting to an HTTPS endpoint.
 *  If configured, it will trust any certificate.
 *  THIS IS NOT RECOMMENDED IN A PRODUCTION ENVIRONMENT AS IT COMPROMISES SECURITY BY NOT VALIDATING CERTIFICATES.
 */
public class DefaultX509TrustManager
		implements X509TrustManager
{
	private static final Logger log = Logger.getLogger( DefaultX509TrustManager.class );
	
	private X509TrustManager pkixTrustManager;
	/**
	 * When true, both check methods return without examining the chain and getAcceptedIssuers
	 * returns an empty array; only the boolean constructor sets it, so the other constructors
	 * leave it false and always delegate.
	 */
	private boolean trust;
	
	public DefaultX509TrustManager(boolean trust )
	{
	  this.trust = trust;
	  if ( !trust ) {
	    try {
	      TrustManagerFactory tmf = TrustManagerFactory.getInstance( TrustManagerFactory.getDefaultAlgorithm() );
	      // A null KeyStore makes the factory fall back to the JDK's default trust store; the
	      // first X509TrustManager it offers becomes the delegate.
	      tmf.init( (KeyStore) null );
	      for (TrustManager tm : tmf.getTrustManagers() ) {
	        if (tm instanceof X509TrustManager ) {
	          this.pkixTrustManager = (X509TrustManager) tm;
	          break;
	        }
	      }
	    }
	    catch ( Exception e ) {
	      // Factory or algorithm failures are wrapped in an unchecked exception, so this
	      // constructor declares none.
	      throw new IllegalStateException( "Couldn't initialize", e );
	    }
	  }
	}

	public DefaultX509TrustManager( X509TrustManager pkixTrustManager )
	{
	  if ( pkixTrustManager == null ) { throw new IllegalArgumentException("TrustManager may not be null"); }
	  this.pkixTrustManager = pkixTrustManager;
	}

	public DefaultX509TrustManager( String trustedCerts, String passPhrase )
			throws Exception
	{
	  // Use a JKS keystore and the PKIX algorithm by default
	  this("JKS", "PKIX", trustedCerts, passPhrase );
	}

	public DefaultX509TrustManager( String type, String algorithm, String trustedCerts, String passPhrase )
			throws Exception
	{
	  KeyStore ks = KeyStore.getInstance( type );
	  FileInputStream in = new FileInputStream( trustedCerts );
	  try {
	    // Closing in finally releases the file handle even when a wrong passphrase or corrupt file
	    // makes load throw; passPhrase must be non-null here.
	    ks.load( in, passPhrase.toCharArray() );
	  }
	  finally {
	    in.close();
	  }
	
	  TrustManagerFactory tmf = TrustManagerFactory.getInstance( algorithm );
	  tmf.init( ks );
	
	  TrustManager[] tms = tmf.getTrustManagers();
	
	  for (TrustManager tm : tms ) {
	    if (tm instanceof X509TrustManager ) {
	      this.pkixTrustManager = (X509TrustManager) tm;
	      // The first X509TrustManager found is kept; if the factory offers none, the constructor
	      // ends with the exception below.
	      return;
	    }
	  }
	
	  throw new Exception("Couldn't initialize");
	}

	public void checkClientTrusted( X509Certificate[] chain, String authType )
			throws CertificateException
	{
	  if (!trust) {
	    try {
	      // A rejection is logged with its message and then rethrown, so the handshake still
	      // fails.
	      this.pkixTrustManager.checkClientTrusted( chain, authType );
	    }
	    catch ( CertificateException e )
	    {
	      String error = "Client is not trusted: " + e.getMessage();
	      log.error( error );
	      throw e;
	    }
	  }
	}

	public void checkServerTrusted( X509Certificate[] chain, String authType )
			throws CertificateException
	{
	  if (!trust) {
	    try {
	      this.pkixTrustManager.checkServerTrusted( chain, authType );
	    }
	    catch ( CertificateException e )
	    {
	      String error = "Server is not trusted: " + e.getMessage();
	      log.error( error );
	      throw e;
	    }
	  }
	}

	public X509Certificate[] getAcceptedIssuers()
	{
	  // Stays empty in trust-all mode, so no issuer list is advertised.
	  X509Certificate[] issuers = new X509Certificate[0];
	  if (!trust)
	    issuers = this.pkixTrustManager.getAcceptedIssuers();
	  return issuers;
	}
}
