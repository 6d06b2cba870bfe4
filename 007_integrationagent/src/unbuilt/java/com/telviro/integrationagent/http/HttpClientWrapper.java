/*
 * Sends single HTTP GET, POST and PUT requests to one server and root path, optionally over TLS
 * and with username and password credentials. The constructors fix the protocol and socket
 * factory, while the setters and the header map can be changed before any request. Each execute
 * call builds its URL from getBaseUrl, applies the stored headers and credentials, sends through a
 * newly built client, and turns any status of 300 or above into an HttpException. Callers then
 * read the returned body through getResponseAsString.
 */
package com.telviro.integrationagent.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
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
import org.apache.log4j.Logger;

public class HttpClientWrapper {
	
	private final static Logger log = Logger.getLogger(HttpClientWrapper.class);
    private String username;
    private String password;
    private String server;
    /**
     * A port of 0 means the default, which getPort maps to 80 or 443 depending on whether a socket
     * factory is set.
     */
    private int port = 0;
    private String rootPath;
    /**
     * Only the constructors switch this to https, and only when a socket factory ends up set; no
     * setter changes it later.
     */
    private String protocol = "http";
    private String contentType = "application/xml";
    private String charset = "UTF-8";
    private SSLSocketFactory sslSocketFactory;
    /**
     * These headers are applied to every request, and a later put with the same key replaces the
     * earlier value.
     */
    private Map<String, String> headers = new HashMap<String, String>();
    
    public HttpClientWrapper(String username, String password, String server, String rootPath) {
    	this(username, password, server, 0, rootPath, null);
    }

    public HttpClientWrapper(String username, String password, String server, int port, String rootPath) {
    	this(username, password, server, port, rootPath, null);
    }
    
    public HttpClientWrapper(String server, int port, String rootPath, boolean acceptAnyCertificate) {
    	// The null username means executeHttpMethod adds no credentials for this client.
    	this(null, null, server, port, rootPath, acceptAnyCertificate);
    }
    
    public HttpClientWrapper(String username, String password, String server, int port, String rootPath, SSLSocketFactory sslSocketFactory) {
	    this.username = username;
	    this.password = password;
	    this.server = server;
	    this.port = port;
	    this.rootPath = rootPath;
	    this.sslSocketFactory = sslSocketFactory;
	    
	    // The protocol follows the presence of a factory, so getBaseUrl and the scheme registered
	    // in executeHttpMethod agree.
	    if (sslSocketFactory != null) {
	    	protocol = "https";
	    }
    }
    
    public HttpClientWrapper(String username, String password, String server, int port, String rootPath, boolean acceptAnyCertificate) {
    	this.username = username;
	    this.password = password;
	    this.server = server;
	    this.port = port;
	    this.rootPath = rootPath;
	    
	    if (acceptAnyCertificate) {
	    	try
	    	{
		        SSLContext sslContext = SSLContext.getInstance("TLS");
		        sslContext.init( null, new TrustManager[] {new DefaultX509TrustManager(true)}, null);
		        // ALLOW_ALL_HOSTNAME_VERIFIER skips checking the server's hostname against its
		        // certificate.
		        sslSocketFactory = new SSLSocketFactory(sslContext, SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
		        protocol = "https";
	    	}
	    	catch (Exception ex) {
	    		// After a failure the factory stays null and the protocol stays http, so requests
	    		// go out unencrypted, to port 80 when the port is 0.
	    		log.error("Unable to initialize SSL communication, default to non-secure protocol");
	    	}
	    }     		
    }
    
    public HttpResponse executeHttpPost(String requestBody) throws HttpException, IOException, NoSuchAlgorithmException {
    	log.debug("Request: " + requestBody);
        HttpPost method = new HttpPost(getBaseUrl());
        // The body is encoded with the charset field, while the Content-Type header is set on its
        // own, so the two must be kept consistent by the caller.
        method.setEntity(new StringEntity(requestBody, getCharset()));
        method.setHeader("Content-Type", getContentType());
        
        return executeHttpMethod(method);
    }

    public HttpResponse executeHttpGet() throws HttpException, IOException, NoSuchAlgorithmException {
        return executeHttpMethod(new HttpGet(getBaseUrl()));
    }

    public HttpResponse executeHttpPut(String requestBody) throws HttpException, IOException, NoSuchAlgorithmException {
        log.debug("Request: " + requestBody);
        HttpPut method = new HttpPut(getBaseUrl());
        method.setEntity(new StringEntity(requestBody, getCharset()));
        method.setHeader("Content-Type", getContentType());
        
        return executeHttpMethod(method);
    }

    /**
     * A new connection manager and client are built on every call, so no connections are shared
     * between requests.
     */
    private HttpResponse executeHttpMethod(HttpUriRequest request) throws HttpException, IOException, NoSuchAlgorithmException {
    	HttpResponse response;
    	
    	// Only one scheme is registered, and it matches the protocol that getBaseUrl puts into the
    	// URL.
    	Scheme scheme = new Scheme("http", getPort(), PlainSocketFactory.getSocketFactory());
    	if (sslSocketFactory != null) {
    		scheme = new Scheme("https", getPort(), sslSocketFactory);
    	}
    	SchemeRegistry schemeRegistry = new SchemeRegistry();
    	schemeRegistry.register(scheme);
    	
    	ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(schemeRegistry);       
        cm.setDefaultMaxPerRoute(20);

        DefaultHttpClient client = new DefaultHttpClient(cm);
        
        // A null or empty username skips authentication; the credentials apply to this server and
        // port in any realm.
        if (!StringUtils.isEmpty(username)) {
	        Credentials defaultcreds = new UsernamePasswordCredentials(username, password);
	        client.getCredentialsProvider().setCredentials(new AuthScope(getServer(), getPort(), AuthScope.ANY_REALM), defaultcreds);
        }
        
        // setHeader replaces same-named headers, so a stored Content-Type entry overrides the one
        // set by executeHttpPost or executeHttpPut.
        for (Map.Entry<String, String> entry : getHeaders().entrySet()) {
        	request.setHeader(entry.getKey(), entry.getValue());
        }
        
        boolean ok = false;
        try {
            response = client.execute(request);
             
            checkHttpStatus(response);
            ok = true;
        } finally {
            // On success the manager is left running so the caller can still read the response
            // entity.
            if (!ok) {
                cm.shutdown();
            }
        }
        
        return response;
    }
    
    private void checkHttpStatus(HttpResponse httpResponse) throws HttpException, IOException {
        int rc = httpResponse.getStatusLine().getStatusCode();
        // A 401 is reported before the general check because it is itself at or above 300.
        if (rc == HttpStatus.SC_UNAUTHORIZED) {
            throw new HttpException("Operation requires authentication. Please supply login name and password.");
        } else if (rc >= HttpStatus.SC_MULTIPLE_CHOICES) {
        	// For a text/plain error body the body itself becomes the message; otherwise only the
        	// status line's reason phrase is used.
        	if (httpResponse.getFirstHeader("Content-Type") != null && httpResponse.getFirstHeader("Content-Type").getValue().indexOf("text/plain") >= 0) {
                throw new HttpException("Operation failed. Reason: " + getResponseAsString(httpResponse));
            } else {
                throw new HttpException("Operation failed. Reason: " + httpResponse.getStatusLine().getReasonPhrase());
            }
        }
    }

    public String getResponseAsString(HttpResponse httpResponse) throws IOException {
        // The body is decoded with the wrapper's charset, not with any charset the response
        // declares.
        BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), getCharset()));
        StringBuilder sb = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line terminators, so a body of "a\nb" comes back as "ab".
                sb.append(line);
            }
        }
        finally {
            reader.close();
        }

        return sb.toString();
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getServer() {
        return server;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
    	// With port 0 and no socket factory this returns 80; with a factory it returns 443; any
    	// other port is returned unchanged.
    	return port == 0 ? (sslSocketFactory == null ? 80 : 443) : port;
    }

    public void setRootPath(String rootPath) {
    	// The setter adds a leading "/" when it is missing, but the constructors store rootPath
    	// exactly as given.
    	this.rootPath = rootPath.startsWith("/") ? rootPath : "/" + rootPath;
    }

    public String getRootPath() {
        return rootPath;
    }

    public String getBaseUrl() {
        return protocol + "://" + getServer() + (getPort() != 0 ? ":" + getPort() : "") + getRootPath();
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getCharset() {
        return charset;
    }
    
    public Map<String, String> getHeaders() {
    	// The live map is returned, so changes made through it apply to every later request.
    	return headers;
    }
    
    public void addHeader(String key, String value) {
    	getHeaders().put(key, value);
    }
}
