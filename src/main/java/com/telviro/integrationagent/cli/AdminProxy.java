package com.telviro.integrationagent.cli;

/**
 * The administration commands as the CLI sends them to the agent. Each
 * reports its outcome through the CLI logger and returns the exit code.
 * 
 * @see ExitCodes
 */
public interface AdminProxy {

	public int getStatus() throws Exception;

	public int displaySettings() throws Exception;

	public int suspend(String domain, String service) throws Exception;

	public int suspendAll() throws Exception;

	public int suspendNow(String domain, String service) throws Exception;

	public int suspendAllNow() throws Exception;

	public int resume(String domain, String service) throws Exception;

	public int resumeAll() throws Exception;

	public int reload(String domain, String service) throws Exception;

	public int reloadAll() throws Exception;

	public int purge(String domain, String service) throws Exception;

	public int purgeAll() throws Exception;
}
