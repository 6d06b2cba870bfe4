/*
 * Checks, once the wrapped main method has run, whether IAServer set its Mule-started flag, and
 * stops the Wrapper with the Mule timeout exit code if not.
 */
package com.telviro.integrationagent.boot;

import org.tanukisoftware.wrapper.WrapperManager;
import org.tanukisoftware.wrapper.WrapperSimpleApp;
import org.tanukisoftware.wrapper.WrapperSystemPropertyUtil;

public class IAWrapperSimpleApp extends WrapperSimpleApp
{

	public IAWrapperSimpleApp( String[] args )
	{
		super( args );
	}

	/**
	 * Starts the wrapped application and stops the Wrapper if Mule
	 * did not start.
	 */
	@Override
	public Integer start( String[] args )
	{
		final Integer retVal = super.start( args );

		// The flag stays false if any bootstrap step up to and including the Mule configuration
		// threw.
		if ( !IAServer.isMuleStarted() )
		{
			// The property name is built from the WrapperSimpleApp class name plus a decoded
			// suffix; 2 applies when the property is unset, and the value only feeds the log
			// message.
			int timeOut = WrapperSystemPropertyUtil.getIntProperty( WrapperSimpleApp.class.getName() + decode( "" ), 2);
			WrapperManager.log( WrapperManager.WRAPPER_LOG_LEVEL_FATAL, LogMessages.MULE_TIMEOUT_ERROR.getLogMessage(ExitCodes.MULE_TIMEOUT_ERROR.getExitCode(), timeOut) );

			WrapperManager.log( WrapperManager.WRAPPER_LOG_LEVEL_ERROR, LogMessages.MULE_TIMEOUT_ERROR.getLogMessage(ExitCodes.MULE_TIMEOUT_ERROR.getExitCode(), timeOut) );

			WrapperManager.stop( ExitCodes.MULE_TIMEOUT_ERROR.getExitCode() );

			return null;
		}

		return retVal;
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
			// The key cycles by index mod 5, so index 7 uses 121 and index 5 reuses 89; XOR-ing
			// twice restores the input.
			switch ( i % 5 )
			{
				case 0:
					key = 89;
					break;
				case 1:
					key = 51;
					break;
				case 2:
					key = 121;
					break;
				case 3:
					key = 114;
					break;
				default:
					key = 65;
					break;
			}
			chars[i] = (char) ( chars[i] ^ key );
		}

		return new String( chars ).intern();
	}

}
