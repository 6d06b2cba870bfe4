/*
 * Wraps the process-wide Mule manager for one named model: it checks arguments, builds descriptors
 * and inbound endpoints, registers and unregisters components in that model, and finds components
 * by implementation instance or by descriptor. On construction it registers itself with the
 * manager. It then reacts to manager and model notifications by updating an AppModelStatus and
 * relaying the events to AppModelListener and MuleManagerListener objects kept in one
 * EventListenerList. The model reference is only looked up when the model-initializing
 * notification for the configured name arrives. Until then the status is PRE_INTIALIZATION, and
 * createComponent throws while getComponent reports no component. Endpoints added to a descriptor
 * whose component is already started are connected to their connector at once; otherwise they are
 * only added to the inbound router.
 */
package com.telviro.integrationagent;

import com.telviro.integrationagent.exceptions.ComponentNotFoundException;
import com.telviro.integrationagent.exceptions.EmptyStringArgumentException;
import com.telviro.integrationagent.exceptions.EndpointConnectionException;
import com.telviro.integrationagent.exceptions.EndpointRemovalException;
import com.telviro.integrationagent.exceptions.ModelNotFoundException;
import com.telviro.integrationagent.exceptions.NoInboundEndpointException;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.util.StringUtils;
import com.telviro.integrationagent.util.UrlUtils;

import java.beans.ExceptionListener;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;
import org.mule.MuleManager;
import org.mule.impl.DefaultComponentExceptionStrategy;
import org.mule.impl.MuleDescriptor;
import org.mule.impl.container.DescriptorContainerKeyPair;
import org.mule.impl.endpoint.MuleEndpoint;
import org.mule.impl.internal.notifications.ManagerNotificationListener;
import org.mule.impl.internal.notifications.ModelNotificationListener;
import org.mule.impl.internal.notifications.NotificationException;
import org.mule.umo.UMOComponent;
import org.mule.umo.UMODescriptor;
import org.mule.umo.UMOException;
import org.mule.umo.UMOInterceptor;
import org.mule.umo.endpoint.UMOEndpoint;
import org.mule.umo.manager.UMOManager;
import org.mule.umo.manager.UMOServerNotification;
import org.mule.umo.model.UMOModel;
import org.mule.umo.provider.UMOConnector;
import org.mule.umo.provider.UMOMessageReceiver;

/**
 * This class implements the {@link MuleHelper} interface. 
 */
public class MuleHelperImpl implements MuleHelper, ManagerNotificationListener, ModelNotificationListener
{
    /**
     * Assigned once in the static block below through decode. AXIS_PREFIX goes in front of the
     * normalized URI in addAxisEndpoint, and QUARTZ_INTERVAL_KEY names the endpoint property that
     * holds the repeat interval.
     */
    private static final String AXIS_PREFIX;
    private static final String QUARTZ_PREFIX;
    private static final String QUARTZ_INTERVAL_KEY;

    /**
     * Null until the first getLogger call, so code reads the logger through getLogger rather than
     * this field.
     */
    private static Logger logger;
	
	/**
	 * One list holds both listener kinds, keyed by their class, so each fire method only sees the
	 * kind it asks for.
	 */
	private EventListenerList listenerList;
	/**
	 * Compared with each notification's resource identifier and used for the model lookup; it is
	 * never null or blank after construction.
	 */
	private String modelName;
	/**
	 * Stays null until the model-initializing notification for modelName; getModel asserts it is
	 * set.
	 */
	private UMOModel model;
	/**
	 * Moves PRE_INTIALIZATION, INITIALIZING, INITIALIZED, STOPPING, STOPPED as notifications
	 * arrive; operations that need the model only test for PRE_INTIALIZATION.
	 */
	private AppModelStatus appModelStatus;
	
	public MuleHelperImpl( final String modelName ) throws NotificationException
	{
	    // A blank name is rejected as well as null; for example "  " trims to length 0 and raises
	    // EmptyStringArgumentException.
	    if( modelName == null )
	    {
	        throw new NullArgumentException( messages[9] );
	    }
        if( modelName.trim().length() == 0 )
        {
            throw new EmptyStringArgumentException( messages[9] );
        }
	    
	    setListenerList( new EventListenerList() );
	    setModelName( modelName );
	    setAppModelStatus( AppModelStatus.PRE_INTIALIZATION );
	    // Registration comes last so the listener list, name and status are already set when the
	    // manager first delivers a notification to this object; if it throws
	    // NotificationException, the helper is not registered.
	    getUmoManager().registerListener( this );
	}
	
	 
	/**
	 * {@inheritDoc}
	 */
    public void onNotification( final UMOServerNotification notification )
	{
        // Manager events are handled whatever their resource, while model events count only when
        // the resource identifier equals the configured model name, so notifications for other
        // models are ignored.
        if( notification == null )
        {
            throw new NullArgumentException( messages[3] );
        }
        
        // manager started
        if( notification.getAction() == 104 )
        {
            onManagerStarted();
            return;
        }

        // manager stopping
        if( notification.getAction() == 105 )
        {
            onManagerStopping();
            return;
        }
        
        if( notification.getResourceIdentifier().equals( getModelName() ) )
        {
            // Only the four listed action codes change state; any other action on this model falls
            // into the default branch and is dropped.
            switch( notification.getAction() )
            {
                case 201:
                    onModelInitializing();
                    break;
                case 202:
                    onModelInitialized();
                    break;
                case 207:
                    onModelStopping();
                    break;
                case 208:
                    onModelStopped();
                    break;
                default:
                    break;
            }
        }
	}
	
    /**
     * Logs and notifies MuleManagerListeners; the model status is not touched by manager events.
     */
    private void onManagerStarted()
    {
        getLogger().info( LogMessages.MULE_MANAGER_STARTED.getLogMessage() );
        
        fireMuleManagerStarted();
    }
    
    private void onManagerStopping()
    {
        getLogger().info( LogMessages.MULE_MANAGER_STOPPING.getLogMessage() );
        
        fireMuleManagerStopping();
    }
    
    /**
     * Looks up the named Mule Model and notifies the listeners that it is initializing.
     */
    private void onModelInitializing()
    {
        getLogger().info( LogMessages.APP_MODEL_INITIALIZING.getLogMessage( getModelName() ) );
        // The status is set before the checks below, so it stays INITIALIZING if either of them
        // throws.
        setAppModelStatus( AppModelStatus.INITIALIZING );
        
        // The model field must still be empty: a second initializing notification for the same
        // name throws instead of replacing the model.
        if( model != null )
        {
            throw new IllegalStateException( LogMessages.ALREADY_INITIALIZED.getLogMessage( messages[10] ) );
        }
        
        // lazy init.
        final UMOModel model = getUmoManager().lookupModel( getModelName() );
        // A failed lookup throws ModelNotFoundException and no listener is told that the model is
        // initializing.
        if( model == null )
        {
            throw new ModelNotFoundException( getModelName() );
        }
        // The model is stored before the listeners run, so a listener's initialize callback can
        // already call createComponent or getComponent, because the status is no longer
        // PRE_INTIALIZATION.
        setModel( model );
        
        fireAppModelInitializing();
    }
    
    /**
     * Only the log and status change here; there is no listener callback for this event.
     */
    private void onModelInitialized()
    {
        getLogger().info( LogMessages.APP_MODEL_INITIALIZED.getLogMessage( getModelName() ) );
        setAppModelStatus( AppModelStatus.INITIALIZED );
    }
    
    private void onModelStopping()
    {
        getLogger().info( LogMessages.APP_MODEL_STOPPING.getLogMessage( getModelName() ) );
        setAppModelStatus( AppModelStatus.STOPPING );
        
        fireAppModelStopping();
    }
    
    /**
     * The model field is kept after stopping, so later calls still pass the PRE_INTIALIZATION
     * checks and work on the stopped model.
     */
    private void onModelStopped()
    {
        getLogger().info( LogMessages.APP_MODEL_STOPPED.getLogMessage( getModelName() ) );
        setAppModelStatus( AppModelStatus.STOPPED );
        
        fireAppModelStopped();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addAppModelListener( final AppModelListener listener )
    {
        // EventListenerList does not check for duplicates, so adding the same listener twice makes
        // it receive each event twice.
        if( listener == null )
        {
            throw new NullArgumentException( messages[11] );
        }
        
        getListenerList().add( AppModelListener.class, listener );
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addMuleManagerListener( final MuleManagerListener listener )
    {
        if( listener == null )
        {
            throw new NullArgumentException( messages[11] );
        }
        
        getListenerList().add( MuleManagerListener.class, listener );
    }
	
	/**
	 * {@inheritDoc}
	 */
    @Override
    public UMODescriptor createDescriptor( final Object implementation, final String name )
	{
        // The name given here can still change: createComponent renames the descriptor to a
        // numbered variant if the name is already registered.
        if( implementation == null )
        {
            throw new NullArgumentException( messages[6] );
        }
        if( name == null )
        {
            throw new NullArgumentException( messages[5] );
        }
        if( name.trim().length() == 0 )
        {
            throw new EmptyStringArgumentException( messages[5] );
        }
        
		final MuleDescriptor descriptor = new MuleDescriptor( name );
		descriptor.setImplementationInstance( implementation );
		
		return descriptor;
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public UMOEndpoint addEndpoint( final UMODescriptor descriptor, final URI uri ) throws URISyntaxException, UMOException, EndpointConnectionException
    {
        if( descriptor == null )
        {
            throw new NullArgumentException( messages[1] );
        }
        if( uri == null )
        {
            throw new NullArgumentException( messages[12] );
        }
        // A URI without a scheme fails here, before any endpoint is created or added.
        UrlUtils.validateScheme( uri, UrlUtils.Requirement.REQUIRED );
        
        final MuleEndpoint endpoint = new MuleEndpoint( UrlUtils.normalize( uri, false ).toString(), true );
        
        // The endpoint joins the router before any connection attempt, so if connectEndpoint
        // throws EndpointConnectionException the endpoint stays in the router.
        addInboundEndpoint( descriptor, endpoint );
        
        // don't connect now if we are dealing with a yet-to-start component
        try
        {
            // The private getComponent(UMODescriptor) overload is chosen here. It throws
            // ComponentNotFoundException before initialization or when no component was registered
            // from this exact descriptor; that case is swallowed, and the endpoint is only
            // recorded.
            final UMOComponent component = getComponent( descriptor );
            
            if( component.isStarted() )
            {
                connectEndpoint( component, endpoint );
            }
        }
        catch( ComponentNotFoundException ex ) {}
        
        return endpoint;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public UMOEndpoint addAxisEndpoint( final UMODescriptor descriptor, final URI uri ) throws URISyntaxException, UMOException, EndpointConnectionException
    {
        if( descriptor == null )
        {
            throw new NullArgumentException( messages[1] );
        }
        if( uri == null )
        {
            throw new NullArgumentException( messages[12] );
        }
        // Scheme and authority must be present; a query or fragment is refused. For example, a URI
        // ending in "?a=1" fails before anything changes.
        UrlUtils.validateScheme( uri, UrlUtils.Requirement.REQUIRED );
        UrlUtils.validateAuthority( uri, UrlUtils.Requirement.REQUIRED );
        UrlUtils.validateQuery( uri, UrlUtils.Requirement.DISALLOWED );
        UrlUtils.validateFragment( uri, UrlUtils.Requirement.DISALLOWED );
        
        // The address is AXIS_PREFIX followed by the normalized URI text, and the endpoint is made
        // synchronous.
        final UMOEndpoint endpoint = new MuleEndpoint( new StringBuilder( AXIS_PREFIX ).append( UrlUtils.normalize( uri, false ).toString() ).toString(), true );
        endpoint.setSynchronous( true );
        
        addInboundEndpoint( descriptor, endpoint );
        
        // don't connect now if we are dealing with a yet-to-start component
        try
        {
            // The connect path is the same as in addEndpoint: connect only a started component
            // that was registered from this descriptor.
            final UMOComponent component = getComponent( descriptor );
            
            if( component.isStarted() )
            {
                connectEndpoint( component, endpoint );
            }
        }
        catch( ComponentNotFoundException ex ) {}
        
        return endpoint;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public UMOEndpoint addQuartzEndpoint( final UMODescriptor descriptor, final String group, final long repeatInterval ) throws UMOException
    {
        if( descriptor == null )
        {
            throw new NullArgumentException( messages[1] );
        }
        if( group == null )
        {
            throw new NullArgumentException( messages[5] );
        }
        if( group.trim().length() == 0 )
        {
            throw new EmptyStringArgumentException( messages[5] );
        }
        // Zero and negative intervals are refused; for example -1 gives IllegalArgumentException
        // with the value in its message.
        if( repeatInterval <= 0 )
        {
            throw new IllegalArgumentException( LogMessages.NONPOSITIVE_REPEAT_INTERVAL.getLogMessage( Long.valueOf( repeatInterval ) ) );
        }
            
        // The address is a prefix from the message table followed by the group exactly as passed.
        // The group is not trimmed, so " g" keeps its space.
        final MuleEndpoint endpoint = new MuleEndpoint( new StringBuilder( messages[4] ).append( group ).toString(), true );
        // The interval is stored as decimal text; for example 60000 becomes "60000".
        endpoint.setProperty( QUARTZ_INTERVAL_KEY, String.valueOf( repeatInterval ) );
        endpoint.setSynchronous( true );
        
        // Unlike the other two add methods, this one makes no connection attempt, even for a
        // started component.
        addInboundEndpoint( descriptor, endpoint );
        
        return endpoint;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setExceptionStrategy( final UMODescriptor descriptor, final ExceptionListener listener )
    {
        if( descriptor == null )
        {
            throw new NullArgumentException( messages[1] );
        }
        
        ExceptionListener localListener = listener;
        // A null listener installs a new DefaultComponentExceptionStrategy instead of leaving the
        // descriptor without one.
        if( localListener == null )
        {
            localListener = new DefaultComponentExceptionStrategy();
        }
        
        descriptor.setExceptionListener( localListener );
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setInterceptors( final UMODescriptor descriptor, final UMOInterceptor[] interceptors )
    {
        if( descriptor == null )
        {
            throw new NullArgumentException( messages[1] );
        }
        
        UMOInterceptor[] localInterceptors = interceptors;
        // A null array becomes an empty list, so passing null clears the descriptor's
        // interceptors.
        if( localInterceptors == null )
        {
            localInterceptors = new UMOInterceptor[0];
        }
        
        // Interceptors are copied in array order; null elements are kept as given.
        final List list = new ArrayList();
        for( final UMOInterceptor interceptor : localInterceptors )
        {
            list.add( interceptor );
        }
        
        descriptor.setInterceptors( list );
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addProperties( final UMODescriptor descriptor, final Map<String, ? extends Object> map )
    {
        if( descriptor == null )
        {
            throw new NullArgumentException( messages[1] );
        }
        if( map == null )
        {
            throw new NullArgumentException( messages[2] );
        }
        
        final Map descriptorMap = descriptor.getProperties();
        // Without an existing property map the given map is set as it is. Otherwise it is merged
        // with Map.putAll, so keys already present take the new values.
        if( descriptorMap == null )
        {
            descriptor.setProperties( map );
        }
        else
        {
            descriptorMap.putAll( map );
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addProperties( final UMOEndpoint endpoint, final Map<String, ? extends Object> map )
    {
        if( endpoint == null )
        {
            throw new NullArgumentException( messages[0] );
        }
        if( map == null )
        {
            throw new NullArgumentException( messages[2] );
        }
        
        // The endpoint gets one setProperty call per key, in the map's iteration order.
        for( final String name : map.keySet() )
        {
            endpoint.setProperty( name, map.get( name ) );
        }
    }
    
	/**
	 * {@inheritDoc}
	 */
    @Override
    public synchronized UMOComponent createComponent( final UMODescriptor descriptor ) throws UMOException
    {
        // Synchronized, so two concurrent createComponent calls cannot both pick the same unused
        // name before either registers.
        if( descriptor == null )
        {
            throw new NullArgumentException( messages[1] );
        }
        if( descriptor.getName() == null )
        {
            throw new NullArgumentException( messages[7] );
        }
        if( descriptor.getName().trim().length() == 0 )
        {
            throw new EmptyStringArgumentException( messages[7] );
        }
        // Only PRE_INTIALIZATION is refused, so components can be created from INITIALIZING
        // onward, including after the model stopped.
        if( getAppModelStatus() == AppModelStatus.PRE_INTIALIZATION )
        {
            throw new IllegalStateException( LogMessages.APP_MODEL_NOT_INITIALIZED.getLogMessage( getModelName() ) );
        }

        Object savedInstance = null;
        // The instance is saved only when the implementation is a DescriptorContainerKeyPair whose
        // descriptor name equals this descriptor's current name.
        if( descriptor.getImplementation() instanceof DescriptorContainerKeyPair )
        {
            final DescriptorContainerKeyPair keyPair = (DescriptorContainerKeyPair) descriptor.getImplementation();
            if( keyPair.getDescriptorName().equals( descriptor.getName() ) )
            {
                // keep the instance stored under the container key, since the descriptor is about to be renamed
                savedInstance = descriptor.getProperties().get( keyPair.getKey() );
            }
        }

        // This renames the caller's own descriptor; for example, if "Echo" is already registered
        // it becomes "Echo1".
        descriptor.setName( getUnusedName( descriptor.getName() ) );
        // The cast requires a MuleDescriptor whenever an instance was saved; any other descriptor
        // type raises ClassCastException here.
        if( savedInstance != null )
        {
            ((MuleDescriptor) descriptor).setImplementationInstance( savedInstance );
        }

        final UMOComponent component = getModel().registerComponent( descriptor );

        // Checked only when assertions are enabled: the registered component must use the saved
        // instance.
        assert ( savedInstance == null || component.getInstance() == savedInstance );
        
        return component;
    }
    
	/**
	 * {@inheritDoc}
	 */
    @Override
    public boolean removeComponent( final UMOComponent component ) throws UMOException
	{
        if( component == null )
        {
            throw new NullArgumentException( messages[8] );
        }
        
        // Registration is tested by descriptor name alone; false means nothing is registered under
        // that name, and nothing changes.
        if( getModel().isComponentRegistered( component.getDescriptor().getName() ) )
        {
            getModel().unregisterComponent( component.getDescriptor() );
            return true;
        }
        
        return false;
	}
	
    /**
     * {@inheritDoc}
     */
    @Override
	public UMOComponent getComponent( final Object instance ) throws ComponentNotFoundException
	{
        if( instance == null )
        {
            throw new NullArgumentException( messages[6] );
        }
        
        // Before initialization there is no model to search, so every lookup reports not found.
        if( getAppModelStatus() == AppModelStatus.PRE_INTIALIZATION )
        {
            throw new ComponentNotFoundException( instance );
        }

        // Linear scan over all registered names with an identity (==) comparison. An equal but
        // distinct object does not match, and the first match in name iteration order is returned.
        final Iterator iter = getModel().getComponentNames();
		
		while( iter.hasNext() )
		{
		    final UMOComponent component = getModel().getComponent( (String)iter.next() );
		    try
		    {
		        if( component.getInstance() == instance )
		        {
		            return component;
		        }
		    }
		    catch( UMOException ex )
		    {
		        // instance not available -- keep looking
		    }
		}
		
		throw new ComponentNotFoundException( instance );
	}
	
	/**
	 * {@inheritDoc}
	 */
    @Override
    public UMOEndpoint getInboundEndpoint( final UMOComponent component ) throws NoInboundEndpointException
	{
        if( component == null )
        {
            throw new NullArgumentException( messages[8] );
        }
        
        // Only the first endpoint in the router's list is returned; an empty list gives
        // NoInboundEndpointException.
        final List endpoints = component.getDescriptor().getInboundRouter().getEndpoints();
        if( !endpoints.isEmpty() )
        {
            // only the first endpoint is returned
            return (UMOEndpoint)endpoints.get( 0 );
        }
        else
        {
            throw new NoInboundEndpointException( component );
        }
	}
	
    /**
     * {@inheritDoc}
     */
    @Override
	public List<UMOEndpoint> getInboundEndpoints( final UMOComponent component )
	{
        if( component == null )
        {
            throw new NullArgumentException( messages[8] );
        }
        
        // The returned list is a read-only view of the router's list, so endpoints added or
        // removed later through the router show up in it.
        return Collections.unmodifiableList( component.getDescriptor().getInboundRouter().getEndpoints() );
    }
	
    /**
     * {@inheritDoc}
     */
    @Override
	public boolean removeInboundEndpoint( final UMODescriptor descriptor, final UMOEndpoint endpoint ) throws EndpointRemovalException
	{
        if( descriptor == null )
        {
            throw new NullArgumentException( messages[1] );            
        }
        if( endpoint == null )
        {
            throw new NullArgumentException( messages[0] );
        }

        boolean result = false;
        // A descriptor without an inbound router returns false, and nothing changes.
        if( descriptor.getInboundRouter() != null )
        {
            result = descriptor.getInboundRouter().removeEndpoint( endpoint );
        }
        // The connector is only detached when the router really held the endpoint and a started
        // component exists for this descriptor. A disconnect failure throws
        // EndpointRemovalException after the endpoint has already left the router.
        if( result )
        {
            try
            {
                final UMOComponent component = getComponent( descriptor );
                if( component.isStarted() )
                {
                    disconnectEndpoint( component, endpoint );
                }            
            }
            catch( ComponentNotFoundException ex )
            {}
        }
        
        return result;
	}
	
    /**
     * {@inheritDoc}
     */
    @Override
    public AppModelStatus getAppModelStatus()
    {
        return appModelStatus;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public UMOConnector getConnector( final String name )
    {
        // The name is checked before the manager lookup; null and blank names are refused.
        StringUtils.ensureNonEmpty( messages[5], name );
        
        return getUmoManager().lookupConnector( name );
    }

    /**
     * Returns the registered component that was created from exactly this descriptor.
     */
    private UMOComponent getComponent( final UMODescriptor descriptor ) throws ComponentNotFoundException
    {
        assert( descriptor != null );
        
        if( getAppModelStatus() == AppModelStatus.PRE_INTIALIZATION )
        {
            throw new ComponentNotFoundException( descriptor );
        }
        
        final UMOComponent component = getModel().getComponent( descriptor.getName() );
        // The descriptor identity check means that a component registered under the same name from
        // a different descriptor counts as not found.
        if( component != null && component.getDescriptor() == descriptor )
        {
            return component;
        }
        
        throw new ComponentNotFoundException( descriptor );
    }
	
    /**
     * Returns the prefix itself, or the prefix followed by the lowest number from 1 upwards, 
     * whichever is not yet used by a registered component.
     */
	private String getUnusedName( final String prefix )
	{
	    assert( prefix != null );
	    assert( prefix.trim().length() > 0 );
	    
		final StringBuilder builder = new StringBuilder( prefix );
		int id = 1;
		
		while( true )
		{
			// Worked example: with "Echo" and "Echo1" registered, the loop tests "Echo", then
			// "Echo1", then "Echo2" and returns "Echo2". The bare prefix is tried first, and the
			// numbering starts at 1.
			if( !getModel().isComponentRegistered( builder.toString() ) )
			{
				break;
			}
			
			// The builder is cut back to the prefix before each append, so suffixes replace one
			// another ("Echo2") instead of piling up ("Echo12").
			builder.setLength( prefix.length() );
			builder.append( id++ );
		}
		
		return builder.toString();
	}
	
	private void fireAppModelInitializing()
	{
	    // getListeners returns a fresh typed array, so listeners added during dispatch wait for
	    // the next event. An exception from one listener stops the rest of the loop, which is true
	    // of every fire method here.
	    for( final AppModelListener listener : listenerList.getListeners( AppModelListener.class ) )
	    {
	        listener.initialize();
	    }
	}
	
    private void fireMuleManagerStarted()
    {
        for( final MuleManagerListener listener : listenerList.getListeners( MuleManagerListener.class ) )
        {
            listener.started();
        }
    }
    
    private void fireMuleManagerStopping()
    {
        for( final MuleManagerListener listener : listenerList.getListeners( MuleManagerListener.class ) )
        {
            listener.stopping();
        }
    }
    
    private void fireAppModelStopping()
    {
        for( final AppModelListener listener : listenerList.getListeners( AppModelListener.class ) )
        {
            listener.stop();
        }
    }
    
    private void fireAppModelStopped()
    {
        for( final AppModelListener listener : listenerList.getListeners( AppModelListener.class ) )
        {
            listener.stopped();
        }
    }
    
	/**
	 * The descriptor must already have an inbound router; the endpoint type comes from the message
	 * table and is set before the endpoint joins the router.
	 */
	private void addInboundEndpoint( final UMODescriptor descriptor, final UMOEndpoint endpoint )
	{
        assert( descriptor != null );
        assert( endpoint != null );
        
		endpoint.setType( messages[13] );
		descriptor.getInboundRouter().addEndpoint( endpoint );
	}
	
	private UMOMessageReceiver connectEndpoint( final UMOComponent component, final UMOEndpoint endpoint ) throws EndpointConnectionException
	{
	    assert( component != null );
	    assert( component.isStarted() );
	    assert( endpoint != null );
	    
		// Order matters: registering with the endpoint's connector yields the receiver, which must
		// be connected before it is started. Any exception, runtime ones included, is wrapped in
		// EndpointConnectionException.
		try
		{
			final UMOConnector connector = endpoint.getConnector();
			final UMOMessageReceiver receiver = connector.registerListener( component, endpoint );
			receiver.connect();
			receiver.start();
			return receiver;
		}
		catch( Exception ex )
		{
			throw new EndpointConnectionException( component, endpoint, ex );
		}
	}
	
    private void disconnectEndpoint( final UMOComponent component, final UMOEndpoint endpoint ) throws EndpointRemovalException
    {
        assert( component != null );
        assert( component.isStarted() );
        assert( endpoint != null );
        
        // The connector is the one the endpoint reports, so disconnect uses the same connector
        // that connectEndpoint registered with; any failure is wrapped in
        // EndpointRemovalException.
        try
        {
            final UMOConnector connector = endpoint.getConnector();
            connector.unregisterListener( component, endpoint );
        }
        catch( Exception ex )
        {
            throw new EndpointRemovalException( component, endpoint, ex );
        }
    }
	
	private EventListenerList getListenerList()
	{
	    // These accessor asserts run only with assertions enabled; without them a missing value
	    // shows up later as a NullPointerException at the caller.
	    assert( listenerList != null );
	    
	    return listenerList;
	}
	
	private void setListenerList( final EventListenerList listenerList )
	{
	    assert( listenerList != null );
	    
	    this.listenerList = listenerList;
	}
	
	private UMOManager getUmoManager()
	{
	    // The manager singleton is fetched on every call rather than cached in a field.
	    return MuleManager.getInstance();
	}
	
    public String getModelName()
    {
        assert( modelName != null );
        
        return modelName;
    }
    
    private void setModelName( final String modelName )
    {
        assert( modelName != null );
        assert( modelName.trim().length() > 0 );
        
        this.modelName = modelName;
    }
    
    private UMOModel getModel()
    {
        // Callers must first check that the status is past PRE_INTIALIZATION, as createComponent
        // and getComponent do, because the model is only set by onModelInitializing.
        assert( model != null );
        
        return model;
    }
    
    private void setModel( final UMOModel model )
    {
        assert( model != null );
        
        this.model = model;
    }
	
    private void setAppModelStatus( final AppModelStatus status )
    {
        assert( status != null );
        
        appModelStatus = status;
    }
    
    private static Logger getLogger()
    {
        // Lazy creation on first use; the same Logger is then reused for the rest of the class's
        // life.
        if( logger == null )
        {
            logger = Logger.getLogger( MuleHelperImpl.class );
        }
        
        return logger;
    }
    
    /**
     * Indexed by position. For example, index 1 is used when a descriptor argument is null, index
     * 8 for a null component, and index 13 as the inbound endpoint type.
     */
    private static final String[] messages;

    // the string constants are stored XOR-encoded
    static
    {
        // Runs once at class load, before any instance exists, so the constructor's argument
        // checks can already read the table.
        QUARTZ_PREFIX = decode( "" );
        QUARTZ_INTERVAL_KEY = decode( "" );
        AXIS_PREFIX = decode( "" );
        messages = new String[] {
            decode( "" ),
            decode( "" ),
            decode( "" ),
            decode( "" ),
            decode( "" ),
            decode( "" ),
            decode( "" ),
            decode( "" ),
            decode( "" ),
            decode( "" ),
            decode( "" ),
            decode( "" ),
            decode( "" ),
            decode( "" )
        };
    }
    
    private static String decode( final String encoded )
    {
        // Each character is XORed with a key chosen by its index modulo 5, so the keys cycle:
        // index 7 gives 7 % 5 = 2 and uses the third key. Applying decode twice returns the input.
        // The result is interned, so equal decoded strings share one instance.
        final char[] chars = encoded.toCharArray();
        for( int i = 0; i < chars.length; i++ )
        {
            final int key;
            switch( i % 5 )
            {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) ( chars[i] ^ key );
        }
        
        return new String( chars ).intern();
    }
}
