package com.telviro.integrationagent.config;

import java.util.Iterator;

/**
 * This is a Java Bean that represents a single Service Descriptor XML File 
 * entry in a Configuration file. This (almost) completely matches the Service
 * Descriptor XML Schema (file.xsd).
 */
public interface ServiceConfigFile {
	
	/**
	 * Gets the name of the service domain.
	 * 
	 * @return may be null
	 */
	String getDomain();
		
	/**
	 * Gets the name of the service.
	 * 
	 * @return guaranteed non-null
	 */
	String getName();
	
	/**
	 * Gets the clients the service is intended for. Values must match the
	 * ServiceConfig.ClientType names; they are case-insensitive.
	 * 
	 * @return may be null
	 */
	Iterator<String> getClients();

	/**
	 * Gets the initial state of the service (see ServiceConfig class). A
	 * value matching the ServiceConfig class must be supplied. For compatibility
	 * purposes, values are case-insensitive.
	 * 
	 * @return guaranteed non-null
	 */
	String getInitialState();
		
	/**
	 * Gets the path to the scipt file for this service config.
	 * 
	 * @return guaranteed non-null
	 */
	String getScriptPath();
	
	/**
	 * Gets the path to the APJC Service Descriptor. This is a hold-over from
	 * the APJC Service.
	 * 
	 * @return may be null
	 */
	String getJavaClientPath();
	
	/**
	 * Gets the paths of files or directories that contain the necessary libs 
	 * that this service needs in order to execute.
	 * 
	 * @return guaranteed non-null, non-empty
	 */
	Iterator<String> getClasspathPaths();
	
	/**
	 * Gets the name of the interface class to use for the CXF Web Service.
	 * <p>The default value is used if this returns null.
	 * 
	 * @return may be null
	 */
	String getInterfaceClass();
	
	/**
	 * Gets the WSDL soap:binding style to use.
	 * <p>The default value is used if this returns null.
	 * 
	 * @return may be null
	 */
	String getInterfaceStyle();
	
	/**
	 * Gets the WSDL soap:body use to use.
	 * <p>The default value is used if this returns null.
	 * 
	 * @return may be null
	 */
	String getInterfaceUse();
	
	/**
	 * Gets the name of the class that provides the implementation for 
	 * <code>getInterfaceClass</code>.
	 * <p>The default value is used if this returns null.
	 * 
	 * @return may be null
	 */
	String getImplementationClass();
		
	/**
	 * Gets the data mappings for this service. A zero-sized map (not null) is
	 * returned if there are no mappings.
	 * 
	 * @return guaranteed non-null
	 */
	DataMap getDataMap();
	
	/**
	 * Gets the constants defined in the file.
	 * 
	 * @return guaranteed non-null
	 */
	Constants getConstants();
	
	/**
	 * Gets the thread count in the normal priority thread pool.
	 *
	 * @return guaranteed non-negative integer
	 */
	int getNormalPriorityThreadCount();
	
	/**
	 * Gets the thread count in the high priority thread pool.
	 *
	 * @return guaranteed non-negative integer
	 */
	int getHighPriorityThreadCount();
	
	/**
	 * Gets whether debug is enabled in script execution for this service.
	 *
	 * @return true if debug is enabled
	 */
	boolean isDebugEnabled();
	
	/**
	 * Gets the optimization level to use when compiling scripts for this 
	 * service. The value must be between -1 (interpreter mode) and 9 (fully
	 * compiled mode).
	 * 
	 * @return guaranteed >= -1 and <= 9
	 */
	int getOptimizationLevel();
	
}
