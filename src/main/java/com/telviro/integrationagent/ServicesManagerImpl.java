package com.telviro.integrationagent;

import com.telviro.integrationagent.authentication.Authenticator;
import com.telviro.integrationagent.config.ServiceConfig;
import com.telviro.integrationagent.exceptions.DuplicateServiceException;
import com.telviro.integrationagent.exceptions.EndpointConnectionException;
import com.telviro.integrationagent.exceptions.ImplementationCreationException;
import com.telviro.integrationagent.exceptions.InterfaceCreationException;
import com.telviro.integrationagent.exceptions.InvalidKeyValueException;
import com.telviro.integrationagent.exceptions.MultipleServicesInDomainException;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.ServiceCreationException;
import com.telviro.integrationagent.exceptions.ServiceNotFoundException;
import com.telviro.integrationagent.exceptions.ServiceRemovalException;
import com.telviro.integrationagent.exceptions.UnexpectedFatalException;
import com.telviro.integrationagent.exceptions.UnsetEntityException;
import com.telviro.integrationagent.interceptors.AuthenticationInterceptor;
import com.telviro.integrationagent.interceptors.LoggingInterceptor;
import com.telviro.integrationagent.jms.QueueManager;
import com.telviro.integrationagent.services.ConfigAware;
import com.telviro.integrationagent.services.GlobalServicePool;
import com.telviro.integrationagent.services.LastDitchExceptionStrategy;
import com.telviro.integrationagent.services.ProxyAware;
import com.telviro.integrationagent.services.ServiceInterceptor;
import com.telviro.integrationagent.services.ServiceProxy;
import com.telviro.integrationagent.services.ServiceProxyImpl;
import com.telviro.integrationagent.services.ServiceUtils;
import com.telviro.integrationagent.services.StubServiceImpl;
import com.telviro.integrationagent.util.StringUtils;
import com.telviro.integrationagent.util.UrlUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.mule.umo.UMOComponent;
import org.mule.umo.UMODescriptor;
import org.mule.umo.UMOException;
import org.mule.umo.UMOInterceptor;
import org.mule.umo.endpoint.UMOEndpoint;

/**
 * Implementation of the ServicesManager.
 * This is the implementation of the {@link ServicesManager} interface for
 * all services within the system.  This is the class that creates and manages
 * UMO components for each service, as well as the custom implementation class
 * underneath.
 */
public class ServicesManagerImpl extends IntegrationAgentObject implements ServicesManager 
{
    /**
     * Normal priority JMS inbound queue endpoint URI pattern
     */
    private static final String NORMAL_PRIORITY_INBOUND_QUEUE = "";
    
    /**
     * High priority JMS inbound queue endpoint URI pattern
     */
    private static final String HIGH_PRIORITY_INBOUND_QUEUE = "";

    /**
     * Messages used for argument checks and JMS endpoint URIs
     */
    private static final String[] MESSAGES = { "", "", "", "", "", "", "", "", "" };
	
	/**
	 * Map of services
	 */
	private ConcurrentHashMap<String, ServiceProxy> proxyMap;
	
	/**
	 * Domain to proxy map for lookup by domain only when there is only one service
	 */
	private ConcurrentHashMap<String, List<ServiceProxy>> proxyDomainMap;
	
	/**
	 * Global service pool
	 */
	private GlobalServicePool servicePool;
	
	/**
	 * Incoming queue manager
	 */
	private QueueManager queueManager;
    
    /**
     * Service authenticator
     */
    private Authenticator serviceAuth;

    public void setQueueManager(QueueManager queueManager) {
        if (queueManager == null) throw new NullArgumentException(ServicesManagerImpl.MESSAGES[5]);
        this.queueManager = queueManager;
    }
    
    public void setServiceAuth(Authenticator serviceAuth)
    {
        if (serviceAuth == null) throw new NullArgumentException(ServicesManagerImpl.MESSAGES[3]);
        this.serviceAuth = serviceAuth;
    }

    /**
     * Initialize an empty service manager
     */
    public ServicesManagerImpl() {
        setProxyMap(new ConcurrentHashMap<String, ServiceProxy>());
        setProxyDomainMap(new ConcurrentHashMap<String, List<ServiceProxy>>());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized ServiceProxy addService(ServiceConfig config, URI root) 
    	throws DuplicateServiceException, URISyntaxException, ServiceCreationException
    {
        if (config == null) throw new NullArgumentException(ServicesManagerImpl.MESSAGES[8]);
        if (root == null)   throw new NullArgumentException(ServicesManagerImpl.MESSAGES[7]);
        
        //  Check to see if the service already exists and barf if it does
        if (getProxyMap().containsKey(config.getId()))
            throw new DuplicateServiceException(config.getDomain(), config.getName());
        
        //  Normalize the root URI
        URI normalRoot = UrlUtils.normalize(root, false);
        
    	//	Create the service with the arguments supplied
		ServiceProxy proxy  = null;
		
		try {
		    proxy = config.isValid() ? createService(config, normalRoot) : createStubService(config, normalRoot);
            //  Pass the configuration to the implementation if it is configuration aware
            if (proxy.getImplementation() instanceof ConfigAware) {
                ((ConfigAware) proxy.getImplementation()).setConfig(config);
                ((ConfigAware) proxy.getImplementation()).setLogger(proxy.getLogger());
            }
            if (proxy.getImplementation() instanceof ProxyAware) {
                ((ProxyAware) proxy.getImplementation()).setProxy(proxy);
            }
            
            if (proxy.getImplementation() instanceof ProxyAware) {
                ((ProxyAware) proxy.getImplementation()).setProxy(proxy);
            }

		    //	Add the proxy to the map
		    getProxyMap().put(proxy.getId(), proxy);
            
            //  Add the proxy to the domain map
            List<ServiceProxy> proxyList = getProxyDomainMap().get(proxy.getDomain());
            if (proxyList == null) {
                proxyList = new CopyOnWriteArrayList<ServiceProxy>();
                getProxyDomainMap().put(proxy.getDomain(), proxyList);
            }
            
            //  Add the current proxy to the list
            proxyList.add(proxy);
		} catch (UMOException e) {
		    throw new ServiceCreationException(config.getDomain(), config.getName(), e);
		}
        
		return proxy;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized boolean removeService(String domain, String serviceName) throws ServiceRemovalException
    {
        StringUtils.ensureNonEmpty(ServicesManagerImpl.MESSAGES[4], domain);
        StringUtils.ensureNonEmpty(ServicesManagerImpl.MESSAGES[6], serviceName);
    	
    	//	Find the proxy using the domain and name
    	ServiceProxy proxy = getProxyMap().get(ServiceUtils.getId(domain, serviceName));
    	
    	//	If the proxy exists, remove it.  Otherwise, do nothing
    	if (proxy != null) {
    		try {
    		    getMuleHelper().removeComponent(proxy.getComponent());
        	} catch (UMOException e) {
        	    throw new ServiceRemovalException(domain, serviceName, e);
        	}
            
        	//	Remove the service from the map
        	getProxyMap().remove(proxy.getId());
        	
        	//	Remove from the domain map
        	List<ServiceProxy> proxyList = getProxyDomainMap().get(proxy.getDomain());
            assert proxyList != null;
        	
        	//	Remove the proxy from the list
        	proxyList.remove(proxy);
        	
        	//	Remove the list itself if it is now empty
        	if (proxyList.isEmpty())
        	    getProxyDomainMap().remove(proxy.getDomain());
        	
            return true;
    	} 
    		
    	return false;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public ServiceProxy getProxy(String domain, String serviceName) throws ServiceNotFoundException
    {
        StringUtils.ensureNonEmpty(ServicesManagerImpl.MESSAGES[4], domain);
        StringUtils.ensureNonEmpty(ServicesManagerImpl.MESSAGES[6], serviceName);
    	
    	//	Find the proxy using the domain and name
    	ServiceProxy proxy = getProxyMap().get(ServiceUtils.getId(domain, serviceName));
    	
    	//	Raise an exception if the service could not be located
    	if (proxy == null)
    	    throw new ServiceNotFoundException(domain, serviceName);
    	
    	return proxy;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ServiceProxy getProxy(String domain) throws ServiceNotFoundException, MultipleServicesInDomainException {
        StringUtils.ensureNonEmpty(ServicesManagerImpl.MESSAGES[4], domain);
        
        //  Look for the service using the domain alone
        List<ServiceProxy> proxyList = getProxyDomainMap().get(domain);
        if (proxyList == null)
            throw new ServiceNotFoundException(domain);
 
        //  Multiple services is a special case that we need to catch
        if (proxyList.size() > 1)
            throw new MultipleServicesInDomainException(domain);
        
        //  Now look for the service within the list
        try {
            return proxyList.get(0);
            
        //  The specified service was not in the list
        } catch (IndexOutOfBoundsException e) {
            throw new ServiceNotFoundException(domain);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterator<ServiceProxy> getProxies() {
        return Collections.unmodifiableCollection(getProxyMap().values()).iterator();
    }

    /**
     * Get global service pool
     * @return	Global service pool
     */
    public GlobalServicePool getServicePool() {
		return servicePool;
	}
    
    /**
     * Set service pool
     * @param servicePool	Global service pool
     */
    public void setServicePool(GlobalServicePool servicePool) {
		this.servicePool = servicePool;
	}

    /**
	 * Create a service proxy UMO component on top of the implementation class.
	 * @param aConfig Configuration information used to create this service
	 * @param aRoot Root URL used to call the service
	 * @return ServiceProxy of the created implementation object 
	 * @throws UMOException Thrown when an error occurs during the Mule component created
	 * @throws URISyntaxException Thrown when the configured root is invalid
	 */
	private ServiceProxy createService(ServiceConfig aConfig, URI aRoot) throws UMOException, URISyntaxException {
	    assert aConfig != null;
	    assert aConfig.isValid();
	    assert aRoot   != null;
		
		ServiceProxy proxy = null;
		try {
			proxy = createServiceUMO(aConfig.getImplementation(), aConfig.getComponentProperties(), aConfig.getEndpointProperties(), aRoot, aConfig);
		} catch (InvalidKeyValueException e) {
            throw new UnexpectedFatalException(e);
		} catch (InterfaceCreationException e) {
            throw new UnexpectedFatalException(e);
		} catch (ImplementationCreationException e) {
            throw new UnexpectedFatalException(e);
        }
		
		return proxy;
	}

	/**
	 * Create a stub service proxy on top of a {@link StubServiceImpl}.
	 * @param aConfig Configuration object used to create to stub service
	 * @param aRoot Root URI
	 * @return ServiceProxy instance of a stub service implementation
	 * @throws UMOException Thrown when the Mule component cannot be created
	 * @throws URISyntaxException Thrown when the configured root is invalid
	 */
    private ServiceProxy createStubService(ServiceConfig aConfig, URI aRoot) 
        throws UMOException, URISyntaxException 
    {
        assert aConfig != null;
        assert !aConfig.isValid();
        assert aRoot   != null;
    	
		ServiceProxy proxy = null;
		proxy = createServiceUMO(new StubServiceImpl(), null, null, aRoot, aConfig);
		
		return proxy;
	}
    
    /**
     * Create a service proxy UMO component on top of an implementation class.
     * @param aImplementation Object containing the service implementation
     * @param aComponentProperties Properties added to the component descriptor, may be null
     * @param aEndpointProperties Properties added to the inbound endpoint, may be null
     * @param aRoot Root URI the service is bound to
     * @param config Configuration of the service
     * @return ServiceProxy wrapping the created Mule component
     * @throws URISyntaxException
     * @throws UMOException
     */
    private ServiceProxy createServiceUMO(Object aImplementation,
    	Map<String, ?> aComponentProperties, Map<String, ?> aEndpointProperties,
    	URI aRoot, ServiceConfig config)
        throws URISyntaxException, UMOException
    {
        assert aImplementation != null;
        assert aRoot           != null;
        assert config          != null;
        
        UMODescriptor descriptor = getMuleHelper().createDescriptor(
            aImplementation,
            config.getDomain() + "" + config.getName()
        );
        
        //  Add inbound endpoints with the configured address
        UMOEndpoint inboundEndpoint = null;
        try {
            inboundEndpoint = getMuleHelper().addAxisEndpoint(descriptor, aRoot);
            
            //  Normal priority queue
            addJmsEndpoint(
                descriptor,
                MessageFormat.format(
                    ServicesManagerImpl.NORMAL_PRIORITY_INBOUND_QUEUE,
                    config.getDomain().toLowerCase(),
                    config.getName().toLowerCase()
                ),
                config.getNormalPriorityThreadCount()
            );
            
            //  High priority queue
            addJmsEndpoint(
                descriptor,
                MessageFormat.format(
                    ServicesManagerImpl.HIGH_PRIORITY_INBOUND_QUEUE,
                    config.getDomain().toLowerCase(),
                    config.getName().toLowerCase()
                ),
                config.getHighPriorityThreadCount()
            );
        } catch (EndpointConnectionException e) {
            throw new UnexpectedFatalException(e);
        }

        //  Add the configured properties to the implementation via UMOComponent and the 
        //  inbound endpoint via UMOEndpoint
        if (aComponentProperties != null)
            getMuleHelper().addProperties(descriptor, aComponentProperties);
            
        if (aEndpointProperties != null)
            getMuleHelper().addProperties(inboundEndpoint, aEndpointProperties);
        
        //  Add in the logging interceptor
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor();
        
    	//	Add in the authentication interceptor
        AuthenticationInterceptor authInterceptor = new AuthenticationInterceptor();
        authInterceptor.setAuth(getServiceAuth());
    	
    	//	Add in the service interceptor
    	ServiceInterceptor serviceInterceptor = new ServiceInterceptor();
            
        //  Add in the interceptors
        getMuleHelper().setInterceptors(
            descriptor,
            new UMOInterceptor[] { loggingInterceptor, authInterceptor, serviceInterceptor }
        );
            
        //  Add last ditch exceptions
        LastDitchExceptionStrategy exceptionStrategy = new LastDitchExceptionStrategy();
        getMuleHelper().setExceptionStrategy(descriptor, exceptionStrategy);

        //  Use the descriptor assembled above to create the UMOComponent
        UMOComponent component = getMuleHelper().createComponent(descriptor);
        ServiceProxyImpl proxy = new ServiceProxyImpl(
            config,
            component,
            aRoot.resolve("" + descriptor.getName()) 
        );
    	
        //  Set various immutables on the service proxy so that it can do its work
    	proxy.setQueueManager(getQueueManager());
        proxy.setMuleHelper(getMuleHelper());
    	proxy.setServicePool(getServicePool());
    	proxy.setServicesManager(this);
    	
        //  Initialize injectables of the logging interceptor
        loggingInterceptor.setLogger(proxy.getLogger().getName());
        
        //  Initialize injectables of the service authentication interceptor
        authInterceptor.setLogger(proxy.getLogger().getName());
        
        //  Initialize injectables of the service interceptor
        serviceInterceptor.setProxy(proxy);
        serviceInterceptor.setHealthMonitor(getHealthMonitor());
        
        //  Initialize injectables of the exception strategy
        exceptionStrategy.setProxy(proxy);
        exceptionStrategy.setHealthMonitor(getHealthMonitor());

    	return proxy;
    }
    
    /**
     * Add a JMS endpoint to a UMO component that can accept data from a particular queue.
     * @param aDescriptor Queue-processing UMO
     * @param aQueueAddress URI address of the queue to connect to
     * @param aNumThreads Number of threads to run in parallel
     * @return Processing JMS endpoint
     * @throws URISyntaxException URI address specified is invalid  
     * @throws EndpointConnectionException Exception thrown if the underlying JMS connector cannot be reached
     * @throws UMOException UMO framework errors
     */
    private UMOEndpoint addJmsEndpoint(UMODescriptor aDescriptor, String aQueueAddress, int aNumThreads) 
        throws URISyntaxException, EndpointConnectionException, UMOException
    {
        return getMuleHelper().addEndpoint(
            aDescriptor,
            new URI(
                ServicesManagerImpl.MESSAGES[1] +
                aQueueAddress +
                ServicesManagerImpl.MESSAGES[0] +
                aNumThreads +
                ServicesManagerImpl.MESSAGES[2]
            )
        );
    }
    
    private ConcurrentHashMap<String, ServiceProxy> getProxyMap() {
        assert proxyMap != null;
        return proxyMap;
    }

    private void setProxyMap(ConcurrentHashMap<String, ServiceProxy> aProxyMap) {
        assert aProxyMap != null;
        proxyMap = aProxyMap;
    }
    
    private ConcurrentHashMap<String, List<ServiceProxy>> getProxyDomainMap() {
        assert proxyMap != null;
        return proxyDomainMap;
    }

    private void setProxyDomainMap(ConcurrentHashMap<String, List<ServiceProxy>> aProxyDomainMap) {
        assert aProxyDomainMap != null;
        proxyDomainMap = aProxyDomainMap;
    }
    
    private QueueManager getQueueManager() {
        if (queueManager == null) {
            throw new UnsetEntityException(ServicesManagerImpl.MESSAGES[5]);
        }
        return queueManager;
    }
    
    private Authenticator getServiceAuth()
    {
        if (serviceAuth == null) {
            throw new UnsetEntityException(ServicesManagerImpl.MESSAGES[3]);
        }
        return serviceAuth;
    }
}
