package com.telviro.integrationagent;

import com.telviro.integrationagent.exceptions.ComponentNotFoundException;
import com.telviro.integrationagent.exceptions.EndpointConnectionException;
import com.telviro.integrationagent.exceptions.EndpointRemovalException;
import com.telviro.integrationagent.exceptions.NoInboundEndpointException;

import java.beans.ExceptionListener;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.EventListener;
import java.util.List;
import java.util.Map;

import org.mule.umo.UMOComponent;
import org.mule.umo.UMODescriptor;
import org.mule.umo.UMOException;
import org.mule.umo.UMOInterceptor;
import org.mule.umo.endpoint.UMOEndpoint;
import org.mule.umo.provider.UMOConnector;

/**
 * Adapter for Mule APIs.
 */
public interface MuleHelper {
	
	public void addAppModelListener(AppModelListener listener);

	public void addMuleManagerListener(MuleManagerListener listener);

	public UMODescriptor createDescriptor(Object obj, String name);

	public UMOEndpoint addEndpoint(UMODescriptor aDescriptor, URI aUri) throws URISyntaxException, UMOException, EndpointConnectionException;
	
	public UMOEndpoint addAxisEndpoint(UMODescriptor aDescriptor, URI aUri) throws URISyntaxException, UMOException, EndpointConnectionException;

	public UMOEndpoint addQuartzEndpoint(UMODescriptor descriptor, String endpointName, long interval) throws UMOException;
	
	public void setExceptionStrategy(UMODescriptor aDescriptor, ExceptionListener aListener);
	
	public void setInterceptors(UMODescriptor aDscriptor, UMOInterceptor[] aInterceptorList);
	
	public void addProperties(UMODescriptor aDescriptor, Map<String, ?> aPropertyMap);
	
	public void addProperties(UMOEndpoint aEndpoint, Map<String, ?> aPropertyMap);
	
	public UMOComponent createComponent(UMODescriptor aDescriptor) throws UMOException;
	
	public boolean removeComponent(UMOComponent aComponent) throws UMOException;
    
    public UMOComponent getComponent(Object Impl) throws ComponentNotFoundException;
    
    public UMOEndpoint getInboundEndpoint(UMOComponent aComponent) throws NoInboundEndpointException;
    
    public List<UMOEndpoint> getInboundEndpoints(UMOComponent aComponent);
	
	/**
	 * Removes an inbound endpoint from a component descriptor.
	 * @param aDescriptor Descriptor from which to remove the endpoint.
	 * @param aEndpoint Endpoint to remove.
	 * @return True if the endpoint was removed.
	 * @throws EndpointRemovalException If the endpoint cannot be removed.
	 */
	public boolean removeInboundEndpoint(UMODescriptor aDescriptor, UMOEndpoint aEndpoint) throws EndpointRemovalException;
    
    public AppModelStatus getAppModelStatus();
    
    public UMOConnector getConnector(String aTransportName);

    /**
     * The life stages of the application model.
     */
    public enum AppModelStatus
    {
        PRE_INTIALIZATION,
        INITIALIZING,
        INITIALIZED,
        STOPPING,
        STOPPED
    }

    /**
     * Listener for application model events
     */
    public interface AppModelListener extends EventListener 
    {
        /**
         * Application initialized
         */
        public void initialize();

        /**
         * Application stopping
         */
        public void stop();

        /**
         * Application stopped
         */
        public void stopped();
    }

    /**
     * Listener for MuleManager events.
     */
    public interface MuleManagerListener extends EventListener 
    {
        /**
         * Mule has started
         */
        public void started();

        /**
         * Mule is stopping
         */
        public void stopping();
    }
}
