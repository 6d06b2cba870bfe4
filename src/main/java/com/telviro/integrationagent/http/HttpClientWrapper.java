package com.telviro.integrationagent.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * <p>
 *  Wrapper class for an HTTPClient and the associated functionality it will expose.
 */
public class HttpClientWrapper
{
	private static final Logger log = Logger.getLogger( HttpClientWrapper.class );
	
    public static final int MAX_CONNECTIONS = 20;
    public static final int IDLE_CONNECTION_TIMEOUT_MILLIS = 30000; // 30 seconds
    public static final int CONNECTION_ESTABLISHED_TIMEOUT_MILLIS = 30000; // 30 seconds
    public static final int CONNECTION_READ_TIMEOUT_MILLIS = 30000; // 30 seconds
    public static final boolean STALE_CONNECTION_CHECK = true;

    private String username;
    private String password;
    private String server;
    private int port = 0;
    private String rootPath;
    private String protocol = "http";
    private String contentType = "application/xml"; // xml content type by default; can be changed with setContentType
    private String charset = "UTF-8";
    private String endpoint;

    private HttpClient httpClient;

    private SSLSocketFactory sslSocketFactory;
    private static ThreadSafeClientConnManager connectionManager;
    private int maxConnections;
    private int idleConnectionTimeoutMillis;
    private int connectionEstablishTimeoutMillis;
    private int connectionReadTimeoutMillis;
    private boolean staleConnectionCheck;

    private boolean closeConnection = true; // whether or not to add the HTTP Connection header with value "close".  Default to true which means a new connection for every request

    private Map<String, String> headers = new HashMap<String, String>();

    /**
     * Constructor for non-secure HTTP calls on the default port.
     * @param username PD username
     * @param password PD password
     * @param server PD server, either an IP address or a valid hostname
     * @param rootPath Root folder on PD server
     */
    public HttpClientWrapper( final String username, final String password, final String server, final String rootPath )
    {
        this( username, password, server, 0, rootPath, null );
    }

    /**
     * Constructor for non-secure HTTP calls with default HttpClient configuration
     * @param username PD username
     * @param password PD password
     * @param server PD server, either an IP address or a valid hostname
     * @param port Server port
     * @param rootPath Root folder on PD server
     */
    public HttpClientWrapper( final String username, final String password, final String server, final int port, final String rootPath )
    {
        this( username, password, server, port, rootPath, null );
    }

    /**
     * Constructor for HTTP calls without credentials.
     * @param server PD server, either an IP address or a valid hostname
     * @param port Server port
     * @param rootPath Root folder on PD server
     * @param acceptAnyCertificate Accept any certificate, no validation will be used if this option is on.
     *                             Should not be used in production
     */
    public HttpClientWrapper( final String server, final int port, final String rootPath, final boolean acceptAnyCertificate )
    {
        this( null, null, server, port, rootPath, acceptAnyCertificate );
    }

    /**
     * Constructor for secure HTTP calls with a trusted CA certificate and default HttpClient configuration
     * @param username PD username
     * @param password PD password
     * @param server PD server, either an IP address or a valid hostname
     * @param port Server port
     * @param rootPath Root folder on PD server
     * @param sslSocketFactory SSLSocketFactory object used for secure HTTP communication
     */
    public HttpClientWrapper( final String username, final String password, final String server, final int port, final String rootPath, final SSLSocketFactory sslSocketFactory )
    {
        this( username, password, server, port, rootPath, false, sslSocketFactory, MAX_CONNECTIONS, IDLE_CONNECTION_TIMEOUT_MILLIS, CONNECTION_ESTABLISHED_TIMEOUT_MILLIS, CONNECTION_READ_TIMEOUT_MILLIS, STALE_CONNECTION_CHECK );
    }

    /**
     * Constructor for HTTP calls with default HttpClient configuration
     * @param username PD username
     * @param password PD password
     * @param server PD server, either an IP address or a valid hostname
     * @param port Server port
     * @param rootPath Root folder on PD server
     * @param acceptAnyCertificate Accept any certificate, no validation will be used if this option is on.
     *                             Should not be used in production
     */
    public HttpClientWrapper( final String username, final String password, final String server, final int port, final String rootPath, final boolean acceptAnyCertificate )
    {
        this( username, password, server, port, rootPath, acceptAnyCertificate, null, MAX_CONNECTIONS, IDLE_CONNECTION_TIMEOUT_MILLIS, CONNECTION_ESTABLISHED_TIMEOUT_MILLIS, CONNECTION_READ_TIMEOUT_MILLIS, STALE_CONNECTION_CHECK );
    }

    /**
     * Main constructor that will be called by all others
     * @param username PD username
     * @param password PD password
     * @param server   PD server, either an IP address or a valid hostname
     * @param port Server port
     * @param rootPath Root folder on PD server
     * @param acceptAnyCertificate Should not be used in production
     * @param sslSocketFactory     SSLSocketFactory object used for secure HTTP communication
     * @param maxConnections Maximum number of concurrent connections in the pool
     * @param idleConnectionTimeoutMillis Idle connection timeout in milliseconds
     * @param connectionEstablishTimeoutMillis Maximum time to establish new connection
     * @param connectionReadTimeoutMillis Read timeout
     * @param staleConnectionCheck True if stale connections should be checked
     */
    public HttpClientWrapper(final String username, final String password, final String server, final int port,
                             final String rootPath, final boolean acceptAnyCertificate, final SSLSocketFactory sslSocketFactory, final int maxConnections,
                             final int idleConnectionTimeoutMillis, final int connectionEstablishTimeoutMillis, final int connectionReadTimeoutMillis, final boolean staleConnectionCheck)
    {
        synchronized( HttpClientWrapper.class ) {
            this.username = username;
            this.password = password;
            this.server = server;
            this.port = port;
            this.rootPath = rootPath;
            this.maxConnections = maxConnections;
            this.idleConnectionTimeoutMillis = idleConnectionTimeoutMillis;
            this.connectionEstablishTimeoutMillis = connectionEstablishTimeoutMillis;
            this.connectionReadTimeoutMillis = connectionReadTimeoutMillis;
            this.staleConnectionCheck = staleConnectionCheck;

            if (acceptAnyCertificate) {
                SSLContext sslContext;
                try {
                    sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, new TrustManager[]{new DefaultX509TrustManager(true)}, null);
                    this.sslSocketFactory = new SSLSocketFactory(sslContext, SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
                    protocol = "https";
                    log.debug("SSL enabled to accept ANY certificate");
                } catch (Exception e) {
                    log.error("Unable to initialize SSL communication, default to non-secure protocol");
                }
            } else if (sslSocketFactory != null) {
                this.sslSocketFactory = sslSocketFactory;
                protocol = "https";
                log.debug("SSL enabled using Trusted CA Certificate");
            }

            this.initializeHttpClient();
        }
    }

    /**
     * Wrapper for executing HTTP POST
     * @param requestBody XML to be executed against the server
     * @return an http response
     * @throws HttpClientWrapperException
     * @throws java.io.IOException
     */
    public HttpResponse executeHttpPost( final String requestBody )
            throws HttpClientWrapperException, IOException
    {
        HttpPost method = new HttpPost( getBaseUrl() );
        method.setEntity( new StringEntity(requestBody, getCharset()) );
        method.setHeader("Content-Type", getContentType());

        return executeHttpMethod( method, requestBody );
    }

    /**
     * Executes HTTP GET
     * @return an http response
     * @throws HttpClientWrapperException
     * @throws java.io.IOException
     */
    public HttpResponse executeHttpGet()
            throws HttpClientWrapperException, IOException
    {
        return executeHttpMethod( new HttpGet(getBaseUrl()), "" );
    }

    /**
     * Wrapper for executing HTTP PUT
     * @param requestBody XML to be executed against the server
     * @return an http response 
     * @throws HttpClientWrapperException
     * @throws java.io.IOException
     */
    public HttpResponse executeHttpPut( final String requestBody )
            throws HttpClientWrapperException, IOException
    {
        HttpPut method = new HttpPut( getBaseUrl() );
        method.setEntity( new StringEntity(requestBody, getCharset()) );
        method.setHeader("Content-Type", getContentType());

        return executeHttpMethod( method, requestBody );
    }

    /**
     * Executes an HTTP method
     * @param request an HTTP request
     * @param requestBody the request body, used for logging
     * @return an http response 
     * @throws HttpClientWrapperException
     * @throws java.io.IOException
     */
    private HttpResponse executeHttpMethod( final HttpUriRequest request, final String requestBody )
            throws HttpClientWrapperException, IOException
    {

        // Add any headers that were set
        for ( Map.Entry<String, String> entry : getHeaders().entrySet() ) {
            request.setHeader( entry.getKey(), entry.getValue() );
        }

        // Ask the server to close the connection after this request is completed.
        if ( isCloseConnection() ) {
            request.setHeader( "Connection", "close" );
        }

        HttpResponse response = httpClient.execute( request );
        checkHttpStatus( response, requestBody );
        return response;
    }

    /**
     * Checks the HTTP response status
     * @param httpResponse
     * @throws HttpClientWrapperException
     */
    private void checkHttpStatus( HttpResponse httpResponse, String requestBody )
            throws HttpClientWrapperException, IOException
    {
        int rc = httpResponse.getStatusLine().getStatusCode();

        if ( rc >= HttpStatus.SC_MULTIPLE_CHOICES ) {
            if ( !StringUtils.isEmpty( requestBody ) ) {
                log.error( "Request: " + requestBody );
            }

            if ( rc == HttpStatus.SC_UNAUTHORIZED ) {
                EntityUtils.consume( httpResponse.getEntity() );
                throw new HttpClientWrapperException( "Operation requires authentication. Please supply login name and password." );
            } else {
                String responseBody = null;

                // Only log text responses; don't print out binary data.
                if ( httpResponse.getFirstHeader( "Content-Type" ) != null
                        && (httpResponse.getFirstHeader( "Content-Type" ).getValue().indexOf( "text" ) >= 0
                        || httpResponse.getFirstHeader( "Content-Type" ).getValue().indexOf( "xml" ) >= 0) ) {
                    responseBody = getResponseAsString( httpResponse );
                    log.error( "Response: " + responseBody );
                }

                if ( responseBody == null ) {
                    EntityUtils.consume( httpResponse.getEntity() );
                }

                throw new HttpClientWrapperException( "Operation failed. Reason: " + httpResponse.getStatusLine().getReasonPhrase(), responseBody );
            }
        }
        else
        {
            log.debug("Request: " + requestBody );
        }
    }

    /**
     * Returns a String representation of the response body
     *
     * @param httpResponse HTTP Response
     * @return as a String
     * @throws IOException
     */
    public String getResponseAsString( final HttpResponse httpResponse )
            throws IOException
    {
        BufferedReader reader = new BufferedReader( new InputStreamReader(httpResponse.getEntity().getContent(), getCharset()) );

        StringBuilder sb = new StringBuilder();
        try
        {
            String line;
            while (null != (line = reader.readLine()) )
            {
                sb.append(line);
            }
        } finally {
            reader.close();
        }
        
        return sb.toString();
    }

    /**
     * Set the user name
     * @param username
     */
    public void setUsername( final String username )
    {
        this.username = username;
        this.initializeHttpClient(); // the client is built again, so that its credentials follow
    }

    /**
     * Return the user name
     * @return the username
     */
    public String getUsername()
    {
        return this.username;
    }

    /**
     * Set the password
     * @param password
     */
    public void setPassword( final String password )
    {
        this.password = password;
        this.initializeHttpClient(); // the client is built again, so that its credentials follow
    }

    /**
     * Return the password
     * @return the password
     */
    public String getPassword()
    {
        return this.password;
    }

    /**
     * Set the server
     * @param server
     */
    public void setServer( final String server )
    {
        this.server = server;
    }

    /**
     * Return the server
     * @return the server
     */
    public String getServer()
    {
        return this.server;
    }

    /**
     * Set the port
     * @param port
     */
    public void setPort( final int port )
    {
        this.port = port;
    }

    /**
     * Return the port
     * @return the port
     */
    public int getPort()
    {
        return this.port == 0 ? sslSocketFactory == null ? 80 : 443 : this.port;
    }

    /**
     * Set the root path
     * @param rootPath
     */
    public void setRootPath( final String rootPath )
    {
        this.rootPath = rootPath;
    }

    /**
     * Return the rootPath
     *
     * @return the rootPath
     */
    public String getRootPath()
    {
        return rootPath.startsWith("/") ? rootPath : "/" + rootPath;
    }

    /**
     * Return an endpoint
     *
     * @return endpoint in the form of protocol://host:port/rootPath
     */
    public String getBaseUrl()
    {
        return endpoint != null ? endpoint : protocol + "://" + this.getServer() + ":" + this.getPort() + this.getRootPath();
    }

    /**
     * Set the content type
     * @param contentType
     */
    public void setContentType( final String contentType )
    {
        this.contentType = contentType;
    }

    /**
     * Return the content type
     * @return the contentType
     */
    public String getContentType()
    {
        return this.contentType;
    }

    /**
     * Set the charset
     * @param charset
     */
    public void setCharset( final String charset )
    {
        this.charset = charset;
    }

    /**
     * Return the charset
     * @return the charset
     */
    public String getCharset()
    {
        return this.charset;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHttpClient( final HttpClient httpClient )
    {
        this.httpClient = httpClient;
    }

    public HttpClient getHttpClient()
    {
        return this.httpClient;
    }

    public void setCloseConnection( final boolean closeConnection )
    {
        this.closeConnection = closeConnection;
    }

    public boolean isCloseConnection()
    {
        return this.closeConnection;
    }

    public void addHeader( String key, String value ) {
        getHeaders().put(key, value);
    }

    /**
     * Initializes connection manager which will maintain connection pool
     */
    private void initializeConnectionManager() {
        if (connectionManager == null) {
            log.debug("Initializing a new connection manager");
            connectionManager = createConnectionManager(null);

            Thread closeIdleThread = new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        try {
                            Thread.sleep(idleConnectionTimeoutMillis);
                            log.debug("Closing idle connections as timeout of " + idleConnectionTimeoutMillis + " has expired");
                            connectionManager.closeIdleConnections(idleConnectionTimeoutMillis, TimeUnit.MILLISECONDS);
                            log.debug("Connections remaining in pool: " + connectionManager.getConnectionsInPool());
                        } catch (Exception e) {
                            if (!Thread.currentThread().isInterrupted()) {
                                log.error("Unable to close idle connections", e);
                            }
                        }
                    }
                }
            });
            closeIdleThread.setDaemon(true);
            closeIdleThread.setName("connectionmanager-thread");
            closeIdleThread.start();
        }
    }

    /**
     * Creates a connection pool for http and, given an SSL socket factory, for https through it
     */
    private ThreadSafeClientConnManager createConnectionManager(SSLSocketFactory sslSocketFactory) {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register( new Scheme("http", 80, PlainSocketFactory.getSocketFactory()) );
        if (sslSocketFactory != null) {
            schemeRegistry.register( new Scheme("https", 443, sslSocketFactory) );
        }
        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(schemeRegistry);
        manager.setMaxTotal(maxConnections);
        manager.setDefaultMaxPerRoute(maxConnections);
        return manager;
    }

    /**
     * Initializes HTTP client
     */
    private void initializeHttpClient() {
        initializeConnectionManager();
        // an SSL instance gets its own pool, so its socket factory is not shared with other instances
        DefaultHttpClient client = new DefaultHttpClient(sslSocketFactory != null ? createConnectionManager(sslSocketFactory) : connectionManager);

        HttpParams params = client.getParams();
        params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectionEstablishTimeoutMillis);
        params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, connectionReadTimeoutMillis);
        params.setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, staleConnectionCheck);

        if (!StringUtils.isEmpty(username)) {
            Credentials defaultcreds = new UsernamePasswordCredentials(username, password);
            client.getCredentialsProvider().setCredentials(
                    new AuthScope(getServer(), getPort(), AuthScope.ANY_REALM),
                    defaultcreds);
        }
        httpClient = client;
    }
}
