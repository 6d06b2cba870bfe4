/*
 * Routes incoming APXML messages to a service and publishes the HTTP port where that service can
 * be reached. submitMessage reads the message's agent_client_id, splits it into a domain and a
 * name, and asks the ServicesManager for the matching ServiceProxy. It then sends the message
 * through that proxy. setServicesManager must be called before any message is submitted. The
 * overrides of populateUrl and createEndpoint write the endpoint's port to a runtime XML file and
 * open a synchronous endpoint whose URL carries the APXML transformers.
 */
package com.telviro.integrationagent;

import com.telviro.integrationagent.apxml.APXMLMessage;
import com.telviro.integrationagent.exceptions.APClientMessageException;
import com.telviro.integrationagent.exceptions.ComponentNotFoundException;
import com.telviro.integrationagent.exceptions.EndpointConnectionException;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.UnsetEntityException;
import com.telviro.integrationagent.services.ServiceProxy;
import com.telviro.integrationagent.services.ServiceUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.mule.umo.UMOException;
import org.mule.umo.endpoint.UMOEndpoint;

/**
 * The APClient Gateway lets a Service communicate with an
 * APClient instance within the Integration Agent. It accepts
 * APXML Messages that specify a particular service and
 * publishes them to that Service.
 */

public class APClientGatewayImpl 
             extends GatewayImpl
             implements APClientGateway
{
    /**
     * These three parts join into a relative path, so the file is resolved against the process's
     * working directory.
     */
    private static final String DEFAULT_APCLIENT_PATH = "bin";
    private static final String DEFAULT_APCLIENT_RUNTIME_PATH = "etc";
    private static final String DEFAULT_APCLIENT_RUNTIME_FILE = ".runtime.xml";


    private static String FILE_SEPARATOR = System.getProperty("file.separator");
    private static String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * getXMLString inserts the port between this prefix and the postfix. For port 8080 the
     * document ends with a line such as <http port="8080"/>.
     */
    private static String APCLIENT_XML_PREFIX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+LINE_SEPARATOR+
                "<telviro-agent-runtime version=\"1.0\">"+LINE_SEPARATOR+
                "  <!--This file is dynamically created - DO NOT MODIFY OR DELETE-->"+LINE_SEPARATOR+
                "  <http port=\"";

    private static String APCLIENT_XML_POSTFIX = "\"/>"+LINE_SEPARATOR+
                "</telviro-agent-runtime>"+LINE_SEPARATOR;

    /**
     * Appended as-is to the endpoint URI, so it becomes that URI's query string and names the
     * request and response transformers.
     */
    private static final String URL_SUFFIX = "?transformers=HttpToAPXMLMessage" + 
            "&responseTransformers=UMOMessageToAPXMLMessage";

    private ServicesManager servicesManager;
    
    /**
     * {@inheritDoc}
     */
    public void setServicesManager(final ServicesManager servicesManager) {
        if (servicesManager == null) {
            throw new NullArgumentException("servicesManager");
        }
        this.servicesManager = servicesManager;
    }


    /**
     * {@inheritDoc}
     */
    public APXMLMessage submitMessage(final APXMLMessage apxml) throws Exception {
        if (apxml == null) { 
            throw new NullArgumentException("apxml");
        }
        getLogger().debug(LogMessages.APCLIENT_GATEWAY_BEGIN.getLogMessage(apxml));

        // getServicesManager also runs inside this try, so a manager that was never set surfaces
        // as an APClientMessageException and not as an UnsetEntityException.
        try {
            // extract the agent_client_id from the APXMLMessage. It contains
            //the domain and name in it
            final String agent_client_id = apxml.getValue("agent_client_id");

            // find the client that sent the message
            getLogger().debug(LogMessages.APCLIENT_GATEWAY_TARGETING_SERVICE.getLogMessage(agent_client_id));
              
            // look up the proxy of the service named by the agent_client_id
            final ServiceProxy proxy = getServicesManager().
                getProxy(ServiceUtils.getDomainFromId(agent_client_id), 
                        ServiceUtils.getNameFromId(agent_client_id));

            // send the message
            getLogger().debug(LogMessages.APCLIENT_GATEWAY_SENDING.getLogMessage(proxy.getDomain(), proxy.getName(), apxml));
            proxy.sendToService(apxml);
            getLogger().debug(LogMessages.APCLIENT_GATEWAY_SUCCESS.getLogMessage());
            // Returns the same message object that was passed in, not a separate reply.
            return apxml;
        } catch (final Exception ex) { 
            // Every failure is wrapped here, including a missing id, a failed proxy lookup and a
            // send error, together with the message text.
            throw new APClientMessageException(ex, apxml.toString());
        }
    }

    @Override
    protected void populateUrl(URI url) {
        // Only the port of the URL is used; the host and path play no part in the file.
        String fileContent = getXMLString(url.getPort());
        String filePath = getRunTimeFilePath();
        File file = new File(filePath);
        //now write this file out to the environment
        FileOutputStream ostream = null;
        try {
            // Opening the stream replaces any existing runtime file. Open and write errors are
            // logged, not thrown, so the gateway carries on even if the file is absent or stale.
            ostream = new FileOutputStream(file);
            ostream.write(fileContent.getBytes());
            ostream.flush();
            ostream.close();
        } catch (FileNotFoundException ex) { 
            getLogger().error(LogMessages.APCLIENT_GATEWAY_FAILED_OPEN_FILE.getLogMessage(filePath,ex.getMessage()));
        } catch (IOException ex) { 
            getLogger().error(LogMessages.APCLIENT_GATEWAY_FAILED_WRITE_FILE.getLogMessage(filePath,ex.getMessage()));
        } finally {
            // Closes the stream when the write failed before the close inside the try. Closing it
            // a second time after success has no effect.
            if (ostream != null) {
                try {
                    ostream.close();
                } catch (IOException ex) {
                    // already closed or unable to close; nothing more to do
                }
            }
        }
    }

    @Override
    protected UMOEndpoint createEndpoint(URI url) 
                          throws ComponentNotFoundException, UMOException, 
                                 URISyntaxException, EndpointConnectionException {

        URI modUrl = new URI(url.toString() + URL_SUFFIX);
        // Create an endpoint and add it to the Gateway component
        final UMOEndpoint endpoint = super.createEndpoint(modUrl);
        // The endpoint is synchronous, so the HTTP caller waits for the result, which the response
        // transformer turns back into APXML.
        endpoint.setSynchronous(true);
        return endpoint;
    }

    private ServicesManager getServicesManager() { 
        if (servicesManager == null) {
            throw new UnsetEntityException("servicesManager");
        }
        return servicesManager;
    }

    private String getXMLString(int port) {
        return APCLIENT_XML_PREFIX + port + APCLIENT_XML_POSTFIX;
    }

    private String getRunTimeFilePath() { 
        // If the system property is missing, "/" is used and stored in the static field for later
        // calls. With "/" the path is bin/etc/.runtime.xml.
        if (FILE_SEPARATOR == null) {
            FILE_SEPARATOR = "/";
        }
        return DEFAULT_APCLIENT_PATH + FILE_SEPARATOR + 
               DEFAULT_APCLIENT_RUNTIME_PATH + FILE_SEPARATOR +
               DEFAULT_APCLIENT_RUNTIME_FILE;
    }
}
