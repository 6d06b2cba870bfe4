package com.telviro.integrationagent.config;

import com.telviro.integrationagent.exceptions.APJCIntegrationConfigException;
import com.telviro.integrationagent.exceptions.ClassLoaderCreationException;
import com.telviro.integrationagent.exceptions.ImplementationCreationException;
import com.telviro.integrationagent.exceptions.InterfaceCreationException;
import com.telviro.integrationagent.exceptions.InvalidKeyValueException;
import com.telviro.integrationagent.exceptions.ScriptCreationException;
import com.telviro.integrationagent.legacy.APJCIntegrationConfig;
import com.telviro.integrationagent.script.Script;

import java.net.URI;
import java.util.Map;
import java.util.Set;

/**
 * Interface for objects that contain a ServiceConfig configuration.
 */
public interface ServiceConfig
{
    /**
     * Returns the unique ID of the ServiceConfig.  Unique IDs must be alphanumeric
     * and can contain underscores.
     * 
     * @return A String that represents a unique ServiceConfig ID
     */
    public String getId();
    
    /**
     * Returns the domain of this ServiceConfig.  This will usually represent the name
     * of the TelviRo tenant.
     * 
     * @return Domain
     */
    public String getDomain();
    
    /**
     * Returns name of the ServiceConfig
     * 
     * @return A String representing the ServiceConfig name
     */
    public String getName();
    
    /**
     * Returns an immutable Set of types of clients for which this ServiceConfig is available
     * 
     * @return An immutable Set of ClientTypes for which this ServiceConfig is available
     */
    public Set<ClientType> getClients();
    
    /**
     * Returns the InitialState of this ServiceConfig.
     * 
     * @see InitialState 
     * @return InitialState of this ServiceConfig
     */
    public InitialState getInitialState();
    
    /**
     * Returns the Script defined in the ServiceConfig, if any.
     *
     * @return Script
     * @throws ScriptCreationException if the Script cannot be created or if a script is not defined in the ServiceConfig
     */
    public Script getScript() throws ScriptCreationException;

    /**
     * Returns a legacy APPJ integration configuration.
     * 
     * @return APJCIntegrationConfig
     * @throws APJCIntegrationConfigException If the APPJ integration configuration could not be created.
     */
    public APJCIntegrationConfig getAPJCIntegrationConfig() throws APJCIntegrationConfigException;
    
    /**
     * Retrieves the ClassLoader based on the ServiceConfig class path if one
     * is defined.
     * 
     * @return ClassLoader based on the ServiceConfig class path if one is defined, null otherwise
     * @throws ClassLoaderCreationException If the ClassLoader cannot be created.
     */
    public ClassLoader getClassLoader() throws ClassLoaderCreationException;

    /**
     * Returns a component implementation instance based off of the implementation configuration in the ServiceConfig
     *
     * @return An instance of a component implementation object
     * @throws ImplementationCreationException if the implementation object cannot be created
     */
    public Object getImplementation() throws ImplementationCreationException;
    
    /**
     * Returns a Map containing all of the properties to be used in the component.  Endpoint properties will already be merged into this Map,
     * with endpoint properties having priority over component properties in cases of duplicate keys.
     * If the component is not an OutputComponent, then it is the responsibility of the component to determine which properties it will use.
     *  
     * @return Map of properties to be used in the component, which may be empty
     * @throws InvalidKeyValueException If a property value contains invalid properties or a variable without a defined value.
     * @throws InterfaceCreationException If the component properties interface cannot be built.
     */
    public Map<String, ?> getComponentProperties() throws InvalidKeyValueException, InterfaceCreationException;
    
    /**
     * Returns a Map containing all of the properties to be used in the endpoint.
     * If no properties for the endpoint have been defined, an empty Map will be returned.
     * 
     * @return Map containing all of the properties to be used in the OutputEndpoint
     * @throws InvalidKeyValueException If a property value contains invalid properties.
     */
    public Map<String, ?> getEndpointProperties() throws InvalidKeyValueException;
    
    /**
     * Returns <code>true</code> if the ServiceConfig is valid.  This method will usually only return <code>false</code> if the ServiceConfig
     * XML is not valid and could not be parsed.
     * 
     * @return True if the ServiceConfig is valid
     */
    public boolean isValid();
    
    /**
     * Returns the location of the ServiceConfig, if any.
     * If the location is a local resource, it will be a file resource with the directory containing this ServiceConfig's parent directory.
     * 
     * @return Location URI of the ServiceConfig's parent directory, or <code>null</code> if the ServiceConfig has not been loaded from a resource.
     */
    public URI getLocation();
    
    /**
     * Returns the delivery timeout value configured for this ServiceConfig.
     * 
     * @return Request timeout in seconds, or 0 if none is configured.
     */
    public long getTimeout();
    
    /**
     * Returns the data map for the Mapped Input component specified by this ServiceConfig.
     * 
     * @return DataMap object or <code>null</code> if this ServiceConfig does not specify a Mapped Input component.
     * @see DataMap
     */
    public DataMap getDataMap();
    
    /**
     * Returns the constants defined in this ServiceConfig.
     * If the ServiceConfig has been loaded from a resource and there is another ServiceConfig with the same domain and name in
     * the same resource collection, and if the other ServiceConfig defines constants, those constants will be inherited if they are not 
     * defined in this ServiceConfig.
     * The Constants object will be <code>null</code> if this ServiceConfig has been loaded from a resource and inherits constants from another ServiceConfig
     * and that ServiceConfig is not found.
     * 
     * @return Constants object defined in this ServiceConfig, which may be <code>null</code>.
     */
    public Constants getConstants();
    
    /**
     * Returns the configured number of normal priority threads to use for outgoing HTTP requests.
     * 
     * @return The configured number of normal priority threads to use for outgoing HTTP requests
     */
    public int getNormalPriorityThreadCount();
    
    /**
     * Returns the configured number of high priority threads to use for outgoing HTTP requests.
     * 
     * @return The configured number of high priority threads to use for outgoing HTTP requests
     */
    public int getHighPriorityThreadCount();
    
    /**
     * Returns true if this {@link ServiceConfig} is a legacy (pbml) service.  False otherwise.
     * 
     * @return A boolean reflecting whether or not this {@link ServiceConfig} is a legacy/pbml ServiceConfig
     */
    public boolean isLegacy();
        
    /**
     * Enumeration of client types.
     */
    public enum ClientType
    {
        JAVA,
        DOTNET,
        LEGACY_JAVA,
        MG,
        APCLIENT;
        
        /**
         * Converts a String representation of a client type to a ClientType value.
         * 
         * @param type String representation of a client type
         * @return A ClientType value or <code>null</code> if the client type String is not valid
         */
        public static ClientType getValue(String type)
        {
            if (JAVA.name().equalsIgnoreCase(type))
            {
                return JAVA;
            }
            else if (DOTNET.name().equalsIgnoreCase(type))
            {
                return DOTNET;
            }
            else if (LEGACY_JAVA.name().equalsIgnoreCase(type))
            {
                return LEGACY_JAVA;
            }
            else if (MG.name().equalsIgnoreCase(type))
            {
                return MG;
            }
            else if (APCLIENT.name().equalsIgnoreCase(type))
            {
                return APCLIENT;
            }
            else
            {
                return null;
            }
        }
    }
    
    /**
     * Enumeration of allowed initial states, as defined in the initialState element of a ServiceConfig.
     */
    public enum InitialState
    {
        ACTIVE,
        INACTIVE;
        
        /**
         * Converts a String representation of an initial state to an InitialState value.
         * 
         * @param state String representation of an initial state
         * @return An InitialState value or <code>null</code> if the initial state is not valid
         */
        public static InitialState getValue(String state)
        {
            if (ACTIVE.name().equalsIgnoreCase(state))
            {
                return ACTIVE;
            }
            else if (INACTIVE.name().equalsIgnoreCase(state))
            {
                return INACTIVE;
            }
            else
            {
                return null;
            }
        }
    }
}
