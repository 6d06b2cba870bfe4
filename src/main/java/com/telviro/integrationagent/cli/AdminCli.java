package com.telviro.integrationagent.cli;

import com.telviro.integrationagent.config.IAConfigFile;
import com.telviro.integrationagent.config.xml.IAConfigFileImpl;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.util.ExceptionUtils;

import java.io.File;
import java.io.FileReader;

import org.apache.log4j.Logger;

/**
 * AdminCli is the main entry point for the command line interface
 * of the Integration Agent.
 */
public class AdminCli {
    private static Logger logger;
    private static final String ARGS_PARAM_NAME;
    private static final String ALL;
    private static AdminProxy adminProxy;

    static {
        // String constants are stored encoded and decoded on class load.
        String argsParamNameRef = "";
        ARGS_PARAM_NAME = AdminCli.decode(AdminCli.toChars(argsParamNameRef));
        String allRef = "";
        ALL = AdminCli.decode(AdminCli.toChars(allRef));
        String loggerRef = "";
        logger = Logger.getLogger(AdminCli.decode(AdminCli.toChars(loggerRef)));
    }

    /**
     * Main entry point for running the CLI.
     *
     * @param args the command line arguments;
     * expects args[0] to be the configuration file path
     * expects args[1] - args[n] to be IA admin commands
     * for a list of supported commands and usage information @see Commands
     */
    public static void main(String[] args) {
        try {
            if (args.length == 0) {
                throw new IllegalArgumentException(LogMessages.CONFIG_NOT_SPECIFIED.getLogMessage());
            }
            
            // Parse the configuration file
            IAConfigFile config = parseConfig(new File(args[0]));

            // Instantiate the admin proxy
            setAdminProxy(new AdminProxyImpl(config, getLogger()));

            // Execute the user command
            String [] commandStrings = new String [args.length - 1];
            System.arraycopy(args, 1, commandStrings, 0, args.length - 1);
            int status = execute(commandStrings);
            exit(status);

        } catch (IllegalArgumentException e) {
            getLogger().info(e.getMessage());
            getLogger().info("");
            getLogger().info(LogMessages.HOW_TO_USE.getLogMessage());
            exit(ExitCodes.INVALID_ARGUMENTS.getExitCode());
        } catch (Throwable throwable) {
            handleException(throwable, LogMessages.INVOCATION_EXCEPTION.getLogMessage(), ExitCodes.INVOCATION_EXCEPTION.getExitCode());
        }
    }

    /**
     * Read the IA configuration file
     *
     * @param configPath configuration file path
     * @return reference to the configuration object.
     */
    private static IAConfigFile parseConfig(File configPath) {
        assert configPath != null;
        IAConfigFile config;
        getLogger().debug(LogMessages.CONFIG_PARSE_BEGIN.getLogMessage(configPath.getAbsolutePath()));

        try {
            FileReader reader = new FileReader(configPath);
            try {
                config = new IAConfigFileImpl(reader);
                getLogger().debug(LogMessages.CONFIG_PARSE_END.getLogMessage(configPath.getAbsolutePath()));
            } finally {
                reader.close();
            }

        } catch (Exception e) {
            handleException(e, LogMessages.CONFIG_EXCEPTION.getLogMessage(configPath.getAbsolutePath()),
                    ExitCodes.CONFIG_EXCEPTION.getExitCode());
            return null; // should not happen
        }

        return config;
    }

    /**
     * Exit the CLI. Logs the return code and exits with it.
     *
     * @param code the exit code.
     */
    private static void exit(int code) {
        getLogger().debug(LogMessages.RETURNING_RESPONSE.getLogMessage(code));
        System.exit(code);
    }

    /**
     * Top-level exception handler. Logs the error and its root cause, then exits.
     *
     * @param throwable    the throwable object being handled
     * @param errorMessage the context-senstive message being reported to the user
     * @param exitCode     the exit code
     */
    private static void handleException(Throwable throwable, String errorMessage, int exitCode) {
        assert throwable != null;
        assert errorMessage != null;
        assert errorMessage.trim().length() > 0;

        getLogger().debug(errorMessage, throwable);
        getLogger().info(errorMessage);
        getLogger().info("");
        getLogger().info(ExceptionUtils.getRoot(throwable).getMessage());
        getLogger().info("");
        getLogger().info(LogMessages.CONSULT_LOG.getLogMessage());

        exit(exitCode);
    }

    /**
     * Executes a command.
     *
     * @param args the command line arguments
     * @return int the IA agent response code
     * @throws Exception generic exception
     * @see Commands
     */
    private static int execute(String[] args) throws Exception {
        if (args == null) {
            throw new NullArgumentException(ARGS_PARAM_NAME);
        }
        if (args.length == 0) {
            throw new IllegalArgumentException(LogMessages.NO_COMMAND.getLogMessage());
        }

        switch (Commands.getCommand(args[0])) {
            case GET_STATUS:
                return doGetStatus(args);
            case DISPLAY_SETTINGS:
                return doDisplaySettings(args);
            case SUSPEND:
                return doSuspend(args);
            case SUSPEND_NOW:
                return doSuspendNow(args);
            case RESUME:
                return doResume(args);
            case RELOAD:
                return doReload(args);
            case PURGE:
                return doPurge(args);
            default:
                throw new IllegalArgumentException(LogMessages.UNKNOWN_COMMAND.getLogMessage(Commands.getCommand(args[0])));
        }
    }

    /**
     * Executes the status command.
     *
     * @param args the command line arguments
     * @return int the IA agent response code
     * @throws Exception generic exception
     * @see Commands#GET_STATUS
     */
    private static int doGetStatus(String[] args) throws Exception {
        if (args.length > 1) {
            throw new IllegalArgumentException(LogMessages.TOO_MANY_PARAMETERS.getLogMessage(Commands.GET_STATUS.getCommand()));
        }
        return getAdminProxy().getStatus();
    }

    /**
     * Executes the display-settings command.
     *
     * @param args the command line arguments
     * @return int the IA agent response code
     * @throws Exception generic exception
     * @see Commands#DISPLAY_SETTINGS
     */
    private static int doDisplaySettings(String[] args) throws Exception {
        if (args.length > 1) {
            throw new IllegalArgumentException(LogMessages.TOO_MANY_PARAMETERS.getLogMessage(Commands.DISPLAY_SETTINGS.getCommand()));
        }
        return getAdminProxy().displaySettings();
    }

    /**
     * Executes the purge command.
     *
     * @param args the command line arguments
     * @return int the IA agent response code
     * @throws Exception generic exception
     * @see Commands#PURGE
     */
    private static int doPurge(String[] args) throws Exception {
        if (args.length < 2) {
            throw new IllegalArgumentException(LogMessages.TOO_FEW_PARAMETERS.getLogMessage(Commands.PURGE.getCommand()));
        }
        if (args.length > 3) {
            throw new IllegalArgumentException(LogMessages.TOO_MANY_PARAMETERS.getLogMessage(Commands.PURGE.getCommand()));
        }

        if (!isAll(args[1]) && args.length < 3) {
            throw new IllegalArgumentException(LogMessages.INCOMPLETE_SERVICE_SPECIFICATION.getLogMessage());
        }

        if (isAll(args[1]) && args.length != 3) {
            return getAdminProxy().purgeAll();
        }
        return getAdminProxy().purge(args[1], args[2]);
    }

    /**
     * Executes the suspend command.
     *
     * @param args the command line arguments
     * @return int the IA agent response code
     * @throws Exception generic exception
     * @see Commands#SUSPEND
     */
    private static int doSuspend(String[] args) throws Exception {
        if (args.length < 2) {
            throw new IllegalArgumentException(LogMessages.TOO_FEW_PARAMETERS.getLogMessage(Commands.SUSPEND.getCommand()));
        }
        if (args.length > 3) {
            throw new IllegalArgumentException(LogMessages.TOO_MANY_PARAMETERS.getLogMessage(Commands.SUSPEND.getCommand()));
        }

        if (!isAll(args[1]) && args.length < 3) {
            throw new IllegalArgumentException(LogMessages.INCOMPLETE_SERVICE_SPECIFICATION.getLogMessage());
        }

        if (isAll(args[1]) && args.length != 3) {
            return getAdminProxy().suspendAll();
        }
        return getAdminProxy().suspend(args[1], args[2]);
    }

    /**
     * Executes the suspend-now command.
     *
     * @param args the command line arguments
     * @return int the IA agent response code
     * @throws Exception generic exception
     * @see Commands#SUSPEND_NOW
     */
    private static int doSuspendNow(String[] args) throws Exception {
        if (args.length < 2) {
            throw new IllegalArgumentException(LogMessages.TOO_FEW_PARAMETERS.getLogMessage(Commands.SUSPEND_NOW.getCommand()));
        }
        if (args.length > 3) {
            throw new IllegalArgumentException(LogMessages.TOO_MANY_PARAMETERS.getLogMessage(Commands.SUSPEND_NOW.getCommand()));
        }

        if (!isAll(args[1]) && args.length < 3) {
            throw new IllegalArgumentException(LogMessages.INCOMPLETE_SERVICE_SPECIFICATION.getLogMessage());
        }

        if (isAll(args[1]) && args.length != 3) {
            return getAdminProxy().suspendAllNow();
        }
        return getAdminProxy().suspendNow(args[1], args[2]);
    }

    /**
     * Executes the resume command.
     *
     * @param args the command line arguments
     * @return int the IA agent response code
     * @throws Exception generic exception
     * @see Commands#RESUME
     */
    private static int doResume(String[] args) throws Exception {
        if (args.length < 2) {
            throw new IllegalArgumentException(LogMessages.TOO_FEW_PARAMETERS.getLogMessage(Commands.RESUME.getCommand()));
        }
        if (args.length > 3) {
            throw new IllegalArgumentException(LogMessages.TOO_MANY_PARAMETERS.getLogMessage(Commands.RESUME.getCommand()));
        }

        if (!isAll(args[1]) && args.length < 3) {
            throw new IllegalArgumentException(LogMessages.INCOMPLETE_SERVICE_SPECIFICATION.getLogMessage());
        }

        if (isAll(args[1]) && args.length != 3) {
            return getAdminProxy().resumeAll();
        }
        return getAdminProxy().resume(args[1], args[2]);
    }

    /**
     * Executes the reload command.
     *
     * @param args the command line arguments
     * @return int the IA agent response code
     * @throws Exception generic exception
     * @see Commands#RELOAD
     */
    private static int doReload(String[] args) throws Exception {
        if (args.length < 2) {
            throw new IllegalArgumentException(LogMessages.TOO_FEW_PARAMETERS.getLogMessage(Commands.RELOAD.getCommand()));
        }
        if (args.length > 3) {
            throw new IllegalArgumentException(LogMessages.TOO_MANY_PARAMETERS.getLogMessage(Commands.RELOAD.getCommand()));
        }

        if (!isAll(args[1]) && args.length < 3) {
            throw new IllegalArgumentException(LogMessages.INCOMPLETE_SERVICE_SPECIFICATION.getLogMessage());
        }

        if (isAll(args[1]) && args.length != 3) {
            return getAdminProxy().reloadAll();
        }

        return getAdminProxy().reload(args[1], args[2]);
    }

    /**
     * Checks if the argument, trimmed and upper-cased, equals {@link #ALL}.
     *
     * @param arg string reference which should be checked
     * @return boolean true if the argument matches, false in all other cases.
     */
    private static boolean isAll(String arg) {
        if (arg == null) {
            return false;
        }
        return arg.trim().toUpperCase().equals(ALL);
    }

    /**
     * @return reference to the AdminProxy
     */
    private static AdminProxy getAdminProxy() {
        assert adminProxy != null;
        return adminProxy;
    }

    /**
     * Sets the reference to the admin proxy to be used for processing CLI admin function calls.
     *
     * @param adminProxyInstance the admin proxy reference to set
     */
    private static void setAdminProxy(AdminProxy adminProxyInstance) {
        assert adminProxyInstance != null;
        adminProxy = adminProxyInstance;
    }

    /**
     * @return the CLI logger
     */
    private static Logger getLogger() {
        return logger;
    }

    private static char[] toChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length >= 2 || chars.length == 0)
        {
            return chars;
        }
        else
        {
            chars[0] = (char)(chars[0] ^ 0x1b);
        }
        return chars;
    }

    private static String decode(char[] adata)
    {
        char[] achars = adata;
        int l = achars.length;

        // XOR each character with a key cycling over five values
        for (int i = 0; i < l; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 27;
                    break;
            }
            achars[i] = (char)(achars[i] ^ key);
        }
        return new String(achars).intern();
    }
}
