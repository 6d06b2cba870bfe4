package com.telviro.integrationagent.boot;

/**
 * The main entry point for the agent.
 */
public class IABootstrap {

    /**
	 * Create an instance of IAWrapperSimpleApp with the IAServer class name as 
	 * the argument to its constructor. The wrapper then runs the main method 
	 * of IAServer, kicking off the real bootstrapping.
	 */
	public static void main( final String[] args ) throws Exception
	{
		String [] appArgs = new String[1];
		appArgs[0] = IAServer.class.getName();

		new IAWrapperSimpleApp( appArgs );
	}

}
