package com.telviro.integrationagent.boot;

import com.telviro.integrationagent.config.IAConfig;
import com.telviro.integrationagent.config.IAConfigImpl;
import com.telviro.integrationagent.config.xml.IAConfigFileImpl;
import com.telviro.integrationagent.exceptions.ExitCodeException;
import com.telviro.integrationagent.util.ExceptionUtils;
import com.telviro.integrationagent.util.Log4jConfigChecker;
import com.telviro.integrationagent.util.SystemUtils;
import com.inzoom.comjni.Dll;

import java.io.File;
import java.io.FileReader;
import java.net.ServerSocket;

import org.apache.log4j.xml.DOMConfigurator;
import org.mule.config.ConfigurationException;
import org.mule.config.builders.MuleXmlConfigurationBuilder;
import org.tanukisoftware.wrapper.WrapperManager;

/**
 * Bootstraps the agent: configures logging, parses the IA configuration,
 * verifies the configured ports, initializes JacoZoom on Windows and starts
 * Mule. Its main method is run by the WrapperSimpleApp.
 * 
 * Any failure is logged to the Wrapper log and the Wrapper is stopped with
 * an appropriate exit code.
 */
public class IAServer
{

	private static final String LOGGING_CONFIG = decode( "" );

	/**
	 * The delay (ms) for the watchdog of DOMConfigurator, which will 
	 * check for modifications in file {@link #LOGGING_CONFIG}.
	 */
	private static final long LOGGING_CONFIG_WATCH_DELAY = 10*1000;

	private static final String IA_CONFIG = decode( "" );

	private static final String MULE_CONFIG = decode( "" );

	/**
	 * Key passed to JacoZoom for royalty free use.
	 */
	private static final long JZL = 643521856L;

	private static boolean muleStarted = false;

	/**
	 * @return true once Mule has been configured successfully;
	 *         otherwise false.
	 */
	public static boolean isMuleStarted()
	{
		return muleStarted;
	}

	public static void main( final String[] ignore ) throws Exception
	{
		WrapperManager.log( WrapperManager.WRAPPER_LOG_LEVEL_INFO, LogMessages.IA_BOOTSTRAP_BEGIN.getLogMessage() );

		// An ExitCodeException carries the exit code and log message to stop
		// the Wrapper with; any other Throwable stops it with the exit code
		// for unexpected failures.
		try
		{
			configureLogging();

			final IAConfig iaConfig = parseIAConfig();

			verifyPort( iaConfig.getAdminUrl().getPort(),
					ExitCodes.ADMIN_PORT_UNAVAILABLE.getExitCode(),
					LogMessages.ADMIN_PORT_UNAVAILABLE
					);

			verifyPort( iaConfig.getAPClientUrl().getPort(),
					ExitCodes.APCLIENT_PORT_UNAVAILABLE.getExitCode(),
					LogMessages.APCLIENT_PORT_UNAVAILABLE
					);

			verifyPort( iaConfig.getServiceUrl().getPort(),
					ExitCodes.SERVICE_PORT_UNAVAILABLE.getExitCode(),
					LogMessages.SERVICE_PORT_UNAVAILABLE
					);

			//If UI and Service are trying to share a single port, we abandon ship.
			if ( iaConfig.getAdminUrl().getPort() == iaConfig.getServiceUrl().getPort() )
			{
				throw new ExitCodeException( ExitCodes.IA_CONFIG_MALFORMED.getExitCode(),
						LogMessages.SERVICE_ADMIN_PORT_SAME.getLogMessage( iaConfig.getServiceUrl().getPort(), iaConfig.getAdminUrl().getPort() ) );
			}

			initializeJacozoom();

			startMule();
		}
		catch ( final ExitCodeException e )
		{
			WrapperManager.log( WrapperManager.WRAPPER_LOG_LEVEL_FATAL, e.getMessage() );

			WrapperManager.log( WrapperManager.WRAPPER_LOG_LEVEL_ERROR, ExceptionUtils.getStackTrace( e ) );

			WrapperManager.stop( e.getExitCode() );

		}
		catch ( final Throwable e )
		{
			//Make sure we retrieve the nested Throwable
			final Throwable root = ExceptionUtils.getRoot( e );

			WrapperManager.log( WrapperManager.WRAPPER_LOG_LEVEL_FATAL,
					LogMessages.UNEXPECTED.getLogMessage( ExitCodes.UNEXPECTED.getExitCode(), root.getClass(), root.getMessage() ) );

			WrapperManager.log( WrapperManager.WRAPPER_LOG_LEVEL_ERROR, ExceptionUtils.getStackTrace( e ) );

			WrapperManager.stop( ExitCodes.UNEXPECTED.getExitCode() );
		}

		WrapperManager.log( WrapperManager.WRAPPER_LOG_LEVEL_INFO, LogMessages.IA_BOOTSTRAP_END.getLogMessage() );
	}

	private static void configureLogging() throws ExitCodeException
	{
		WrapperManager.log( WrapperManager.WRAPPER_LOG_LEVEL_INFO, LogMessages.IA_BOOTSTRAP_LOGGING.getLogMessage( LOGGING_CONFIG ) );

		final File f = new File( LOGGING_CONFIG );

		if ( !f.exists() )
		{
			throw new ExitCodeException( ExitCodes.LOGGING_CONFIG_MISSING.getExitCode(),
					LogMessages.LOGGING_CONFIG_MISSING.getLogMessage( f.getAbsolutePath() ) );
		}

		try
		{
			DOMConfigurator.configureAndWatch( LOGGING_CONFIG,
					LOGGING_CONFIG_WATCH_DELAY );

			Log4jConfigChecker.check( LOGGING_CONFIG );
		}
		catch( final Throwable ex )
		{
			throw new ExitCodeException( ExitCodes.LOGGING_CONFIG_MALFORMED.getExitCode(),
					LogMessages.LOGGING_CONFIG_MALFORMED.getLogMessage( LOGGING_CONFIG, ex.getMessage() ), ex );
		}
	}

	private static IAConfig parseIAConfig() throws ExitCodeException
	{
		WrapperManager.log( WrapperManager.WRAPPER_LOG_LEVEL_INFO, LogMessages.IA_BOOTSTRAP_IACONFIG.getLogMessage( IA_CONFIG ) );

		final File f = new File( IA_CONFIG ).getAbsoluteFile();

		if ( !f.exists() )
		{
			throw new ExitCodeException( ExitCodes.IA_CONFIG_MISSING.getExitCode(),
					LogMessages.IA_CONFIG_MISSING.getLogMessage( f.getAbsolutePath() ) );
		}

		FileReader fr = null;
		try
		{
			fr = new FileReader( f );
		}
		catch ( final Exception reader )
		{
			throw new ExitCodeException( ExitCodes.IA_CONFIG_UNREADABLE.getExitCode(),
					LogMessages.IA_CONFIG_UREADABLE.getLogMessage( f.getAbsolutePath(), reader.getMessage() ), reader );
		}

		try
		{
			return new IAConfigImpl( new IAConfigFileImpl( fr ), f.getParentFile(), f.toURI() );
		}
		catch ( final Exception ex )
		{
			throw new ExitCodeException( ExitCodes.IA_CONFIG_MALFORMED.getExitCode(),
					LogMessages.IA_CONFIG_MALFORMED.getLogMessage( f.getAbsolutePath(), ex.getMessage() ), ex );
		}
	}

	private static void verifyPort( int portNumber, int errCode, LogMessages errMsg ) throws ExitCodeException
	{
		assert ( portNumber >= 0 );
		assert ( errMsg != null );

		WrapperManager.log( WrapperManager.WRAPPER_LOG_LEVEL_INFO, LogMessages.IA_BOOTSTRAP_VERIFY_PORT.getLogMessage( String.valueOf(portNumber)) );

		try
		{
			new ServerSocket( portNumber ).close();
		}
		catch( final Exception ex )
		{
			throw new ExitCodeException( errCode, errMsg.getLogMessage( String.valueOf(portNumber), ex.getMessage() ), ex );
		}
	}

	private static void initializeJacozoom()
	{
		//Initialize Jacozoom on Windows only.
		if ( SystemUtils.isWindows() )
		{
			WrapperManager.log( WrapperManager.WRAPPER_LOG_LEVEL_INFO, LogMessages.IA_BOOTSTRAP_INCLUDE_JACOZOOM.getLogMessage() );

			Dll.runRoyaltyFree( JZL );

			Dll.useApartmentThreadingModel();
		}
		else
		{
			WrapperManager.log( WrapperManager.WRAPPER_LOG_LEVEL_INFO, LogMessages.IA_BOOTSTRAP_EXCLUDE_JACOZOOM.getLogMessage() );
		}
	}

	private static void startMule() throws ExitCodeException
	{
		WrapperManager.log( WrapperManager.WRAPPER_LOG_LEVEL_INFO, LogMessages.IA_BOOTSTRAP_STARTING_MULE.getLogMessage( MULE_CONFIG ) );

		//If anything fails here, muleStarted = true is not reached
		try
		{
			new MuleXmlConfigurationBuilder().configure( MULE_CONFIG );
		}
		catch ( final ConfigurationException e )
		{ 
			throw new ExitCodeException( ExitCodes.MULE_CONFIG_ERROR.getExitCode(), LogMessages.MULE_CONFIG_ERROR.getLogMessage(MULE_CONFIG, e.getMessage()), e );
		}
		catch( final Throwable t)
		{
			//Make sure we retrieve the nested throwable
			final Throwable root = ExceptionUtils.getRoot( t );

			throw new ExitCodeException( ExitCodes.MULE_STARTUP_ERROR.getExitCode(), LogMessages.MULE_STARTUP_ERROR.getLogMessage( root.getClass(), root.getMessage() ), root );
		}

		muleStarted = true;

		WrapperManager.log( WrapperManager.WRAPPER_LOG_LEVEL_INFO, LogMessages.IA_BOOTSTRAP_MULE_STARTED.getLogMessage( MULE_CONFIG ) );
	}

	/**
	 * Decodes an obfuscated string by XOR-ing each character with a
	 * rotating five-value key.
	 */
	private static String decode( final String s )
	{
		final char[] chars = s.toCharArray();

		for ( int i = 0; i < chars.length; i++ )
		{
			int key;
			switch ( i % 5 )
			{
				case 0:
					key = 8;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 80;
					break;
				case 3:
					key = 19;
					break;
				default:
					key = 37;
					break;
			}
			chars[i] = (char) ( chars[i] ^ key );
		}

		return new String( chars ).intern();
	}

}
