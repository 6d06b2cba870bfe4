package com.telviro.integrationagent.boot;

import com.telviro.integrationagent.config.IAConfig;
import com.telviro.integrationagent.config.IAConfigImpl;
import com.telviro.integrationagent.config.xml.IAConfigFileImpl;
import com.telviro.integrationagent.exceptions.ExitCodeException;
import com.telviro.integrationagent.exceptions.SystemResourceNotFoundException;
import com.telviro.integrationagent.util.ExceptionUtils;
import com.telviro.integrationagent.util.Log4jConfigChecker;
import com.telviro.integrationagent.util.ResourceUtils;
import com.telviro.integrationagent.util.SystemUtils;
import com.inzoom.comjni.Dll;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.logging.log4j.core.config.ConfigurationSource;
import org.apache.logging.log4j.core.config.Configurator;
import org.mule.config.ConfigurationException;
import org.mule.config.builders.MuleXmlConfigurationBuilder;
import org.tanukisoftware.wrapper.WrapperManager;

/**
 * This class is the entry point for the IA Server application. Responsible for:
 * <ul>
 * <li>configuring logging for the Integration Agent</li>
 * <li>parsing and validating the IAConfig.xml file</li>
 * <li>verifying required ports are available</li>
 * <li>starting Mule</li>
 * </ul>
 * 
 */

public class IAServer {
	/**
	 * Defines a fully qualified name for use by Log4j to perform logging
	 */
	private static final String LOGGER = IAServer.class.getName();

	/**
	 * The (relative) path for the Log4j configuration file
	 */
	private static final String LOGGING_CONFIG = "./conf/log4j2.xml";

	/**
	 * Watch delay for the logging configuration, in milliseconds
	 */
	private static final long LOGGING_CONFIG_WATCH_DELAY = 10000;

	/**
	 * The (relative) path for the IAConfig.xml file
	 */
	private static final String IA_CONFIG = "./conf/IAConfig.xml";

	/**
	 * The (relative) path for the mule-config.xml file
	 */
	private static final String MULE_CONFIG = "./conf/mule-config.xml";

	/**
	 * The royalty free key passed to the Jacozoom library
	 */
	private static final long ROYALTY_FREE_KEY = 643521856;

	/**
	 * Flag indicating if the Mule server has been started
	 */
	private static boolean muleStarted;

	/**
	 * Flag indicating if logging has been configured
	 */
	private static boolean loggingConfigured = false;

	/**
	 * @return <code>true</code> if this instance of the IA Server has started Mule; <code>false</code> otherwise;
	 */
	public static boolean isMuleStarted()  {
		return muleStarted;
	}
	
	/**
	 * Bootstrap the IA Server. On failure the wrapper is stopped with the matching exit code.
	 */

	public static void main(String[] args) throws Exception {
		WrapperManager.log(2, LogMessages.IA_BOOTSTRAP_BEGIN.getLogMessage());
		try {
			// Logging is configured first so that later failures can also go to Log4j; until it
			// succeeds, failures go only to the wrapper log.
			configureLogging();

			IAConfig config = parseIAConfig();
			verifyPort(config.getAdminUrl().getPort(), ExitCodes.ADMIN_PORT_UNAVAILABLE.getExitCode(),
					LogMessages.ADMIN_PORT_UNAVAILABLE);
			verifyPort(config.getAPClientUrl().getPort(), ExitCodes.APCLIENT_PORT_UNAVAILABLE.getExitCode(),
					LogMessages.APCLIENT_PORT_UNAVAILABLE);
			verifyPort(config.getServiceUrl().getPort(), ExitCodes.SERVICE_PORT_UNAVAILABLE.getExitCode(),
					LogMessages.SERVICE_PORT_UNAVAILABLE);

			// Each port was checked on its own by binding and releasing it, so equal admin and
			// service ports would pass both checks; this catches that. The APClient port is not
			// compared.
			if (config.getAdminUrl().getPort() == config.getServiceUrl().getPort()) {
				throw new ExitCodeException(ExitCodes.IA_CONFIG_MALFORMED.getExitCode(),
						LogMessages.SERVICE_ADMIN_PORT_SAME.getLogMessage(config.getServiceUrl().getPort(), config
								.getAdminUrl().getPort()));
			}

			// The Jacozoom library is set up before Mule is configured.
			initializeJacozoom();
			
			// This runs last, after every check, so Mule is never started with an invalid
			// configuration or with a port already in use.
			startMule();
			
		} catch (ExitCodeException ex) {
			WrapperManager.log(6, ex.getMessage());

			// Log4j is used only if configureLogging completed; otherwise the wrapper log is the
			// only record.
			if (loggingConfigured) {
				Logger log = LogManager.getLogger(LOGGER);
				log.fatal(ex.getMessage(), ex);
			}

			WrapperManager.log(5, ExceptionUtils.getStackTrace(ex));

			WrapperManager.stop(ex.getExitCode());
		} catch (Throwable ex) {
			// The message reports the root cause, but the stack trace below covers the whole
			// chain.
			Throwable rootEx = ExceptionUtils.getRoot(ex);

			WrapperManager.log(
					6,
					LogMessages.UNEXPECTED.getLogMessage(ExitCodes.UNEXPECTED.getExitCode(), rootEx.getClass(),
							rootEx.getMessage()));

			if (loggingConfigured) {
				Logger log = LogManager.getLogger(LOGGER);
				log.fatal(rootEx.getMessage(), rootEx);
			}

			WrapperManager.log(5, ExceptionUtils.getStackTrace(ex));

			WrapperManager.stop(ExitCodes.UNEXPECTED.getExitCode());
		}

		// Reached when startup succeeds; both failure paths call WrapperManager.stop first.
		WrapperManager.log(2, LogMessages.IA_BOOTSTRAP_END.getLogMessage());
	}

	/**
	 * Configures Log4j2 from the logging configuration file.
	 * 
	 * @throws ExitCodeException
	 *             if the static Log4j configuration file is missing or invalid
	 */
	private static void configureLogging() throws ExitCodeException {
		WrapperManager.log(2, LogMessages.IA_BOOTSTRAP_LOGGING
				.getLogMessage(LOGGING_CONFIG));

		File file = new File(LOGGING_CONFIG);
		// A missing file is checked separately so it gets its own exit code rather than the
		// malformed one.
		if (!file.exists()) {
			throw new ExitCodeException(ExitCodes.LOGGING_CONFIG_MISSING.getExitCode(),
					LogMessages.LOGGING_CONFIG_MISSING.getLogMessage(file.getAbsolutePath()));
		}

		try {
			// The property is set before Log4j initializes so the configuration can read it. A
			// failure to read the version also ends with the malformed-logging exit code.
			System.setProperty("iaVersion", getVersion());
			FileInputStream configStream = new FileInputStream(LOGGING_CONFIG);
			ConfigurationSource src;
			try {
				src = new ConfigurationSource(configStream);
			} finally {
				configStream.close();
			}
			Configurator.initialize(null, src);
			Log4jConfigChecker.check(LOGGING_CONFIG);
		} catch (Throwable ex) {
			throw new ExitCodeException(ExitCodes.LOGGING_CONFIG_MALFORMED.getExitCode(),
					LogMessages.LOGGING_CONFIG_MALFORMED.getLogMessage(LOGGING_CONFIG, ex.getMessage()), ex);
		}

		// Set only after Log4jConfigChecker accepts the file.
		loggingConfigured = true;
	}

	/**
	 * Parse the IAConfig.xml file.
	 * 
	 * @return an {@link IAConfig} representing the XML
	 * 
	 * @throws ExitCodeException
	 *             if the IAConfig.xml file is missing, or if it contains something {@link IAConfigImpl} doesn't like
	 */
	private static IAConfig parseIAConfig() throws ExitCodeException {
		WrapperManager.log(2, LogMessages.IA_BOOTSTRAP_IACONFIG
				.getLogMessage(IA_CONFIG));

		File iaConfigFile = new File(IA_CONFIG);
		// The absolute path gives IAConfigImpl an absolute parent directory and URI.
		iaConfigFile = iaConfigFile.getAbsoluteFile();
		if (!iaConfigFile.exists()) {
			throw new ExitCodeException(ExitCodes.IA_CONFIG_MISSING.getExitCode(),
					LogMessages.IA_CONFIG_MISSING.getLogMessage(iaConfigFile.getAbsolutePath()));
		}

		FileReader in = null;

		try {
			in = new FileReader(iaConfigFile);
		} catch (Exception ex) {
			throw new ExitCodeException(ExitCodes.IA_CONFIG_UNREADABLE.getExitCode(),
					LogMessages.IA_CONFIG_UREADABLE.getLogMessage(iaConfigFile.getAbsolutePath(), ex.getMessage()), ex);
		}

		try {
			return new IAConfigImpl(new IAConfigFileImpl(in), iaConfigFile.getParentFile(), iaConfigFile.toURI());
		} catch (Exception ex) {
			// The reader is closed here because the exception leaves this method.
			if (in != null) {
				try {
					in.close();
				} catch (Exception ign) {
				}
			}
			throw new ExitCodeException(ExitCodes.IA_CONFIG_MALFORMED.getExitCode(),
					LogMessages.IA_CONFIG_MALFORMED.getLogMessage(iaConfigFile.getAbsolutePath(), ex.getMessage()), ex);
		}
	}

	/**
	 * Verify the specified port is not in use by instantiating a <code>ServerSocket</code>.
	 * 
	 * @param port
	 *            a port 0 or greater
	 * @param exitCode
	 *            the exit code to add to an {@link ExitCodeException}, which is thrown if the port is in use
	 * @param message
	 *            the log message to add to an {@link ExitCodeException}, if the port is in use
	 * 
	 * @throws ExitCodeException
	 *             wraps the exception that arises from trying to open a <code>ServerSocket</code> on the specified port
	 */
	private static void verifyPort(int port, int exitCode, LogMessages message) throws ExitCodeException {
		// These assertions run only when assertions are enabled.
		assert port >= 0;
		assert message != null;

		WrapperManager.log(2, LogMessages.IA_BOOTSTRAP_VERIFY_PORT
				.getLogMessage(String.valueOf(port)));

		try {
			// Binding and then closing at once only tests that the port is free. Port 0 binds any
			// free port, so it always passes.
			ServerSocket s = new ServerSocket(port);
			s.close();

		} catch (Exception ex) {
			throw new ExitCodeException(exitCode, message.getLogMessage(String.valueOf(port), ex.getMessage()), ex);
		}
	}

	/* JACOZOOM */

	/**
	 * Initializes the Jacozoom library on Windows; on other platforms only logs that it is skipped.
	 */
	private static void initializeJacozoom() {
		if (SystemUtils.isWindows()) {
			WrapperManager.log(2, LogMessages.IA_BOOTSTRAP_INCLUDE_JACOZOOM
					.getLogMessage());

			Dll.runRoyaltyFree(ROYALTY_FREE_KEY);

			// Have COM initialize using the apartment (single-threaded) threading model.
			Dll.useApartmentThreadingModel();
		} else {
			WrapperManager.log(2, LogMessages.IA_BOOTSTRAP_EXCLUDE_JACOZOOM
					.getLogMessage());
		}
	}

	private static void startMule() throws ExitCodeException {
		WrapperManager.log(2, LogMessages.IA_BOOTSTRAP_STARTING_MULE
				.getLogMessage(MULE_CONFIG));

		try {
			new MuleXmlConfigurationBuilder().configure(MULE_CONFIG);
		} catch (ConfigurationException ex) {
			throw new ExitCodeException(ExitCodes.MULE_CONFIG_ERROR.getExitCode(),
					LogMessages.MULE_CONFIG_ERROR.getLogMessage(MULE_CONFIG, ex.getMessage()), ex);
		} catch (Throwable ex) {
			// Any other failure is reported by its root cause.
			Throwable ex1 = ExceptionUtils.getRoot(ex);
			throw new ExitCodeException(ExitCodes.MULE_STARTUP_ERROR.getExitCode(),
					LogMessages.MULE_STARTUP_ERROR.getLogMessage(ex1.getClass(), ex1.getMessage()), ex1);
		}

		// Set only after configure returns, so isMuleStarted is false whenever startup failed.
		muleStarted = true;

		WrapperManager.log(2, LogMessages.IA_BOOTSTRAP_MULE_STARTED
				.getLogMessage(MULE_CONFIG));
	}

	public static final String VERSION_FILE = "xmatters-version.properties";
	private static String getVersion() throws SystemResourceNotFoundException, IOException{
				Properties properties = loadPropertiesFromClasspath();
				// Missing keys become empty strings, so "5.1" and "123" give "5.1.123" and neither
				// present gives ".".
				String iaVersion = properties.getProperty("marketing-version", "");
				String buildVersion = properties.getProperty("svnversion", "");
				return iaVersion + "." + buildVersion;
	}
	
	private static Properties loadPropertiesFromClasspath() throws SystemResourceNotFoundException, IOException{
		InputStream inputStream = ResourceUtils.getResourceAsStream(VERSION_FILE);
		try{
		Properties props = new Properties();
		props.load(inputStream);
		return props;
		}finally{
			// The stream is closed even if load fails.
			inputStream.close();
		}
		
	}
}
