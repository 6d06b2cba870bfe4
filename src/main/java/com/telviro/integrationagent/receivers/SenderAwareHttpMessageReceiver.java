/*
 * Replaces the standard HTTP receiver's per-connection worker with one that keeps the client
 * socket, so that just before each request message is routed to the component it gets two extra
 * properties: the sender's remote socket address and the payload read as text. The receiver's
 * createWork passes each accepted socket to a new worker, and that worker's preRouteMessage later
 * reads the same socket.
 */
package com.telviro.integrationagent.receivers;

import java.io.IOException;
import java.net.Socket;

import javax.resource.spi.work.Work;

import org.mule.providers.http.HttpMessageReceiver;
import org.mule.umo.UMOComponent;
import org.mule.umo.UMOMessage;
import org.mule.umo.endpoint.UMOEndpoint;
import org.mule.umo.lifecycle.InitialisationException;
import org.mule.umo.provider.UMOConnector;

/**
 * An extended HttpMessageReceiver that adds the sender's address and the request body to the message that is
 * subsequently passed to the receiving Mule component.
 *
 */
public class SenderAwareHttpMessageReceiver extends HttpMessageReceiver
{
    // =============================================== Constants ===============================================

    public static final String REMOTE_ADDR_KEY = "REMOTE_ADDR";
    public static final String REQUEST_BODY_KEY = "REQUEST_BODY";

    // ============================================= Constructors ===========================================

    public SenderAwareHttpMessageReceiver(UMOConnector connector, UMOComponent component,
                                          UMOEndpoint endpoint)
        throws InitialisationException
    {
        super(connector, component, endpoint);
    }

    // ============================================== Methods ===============================================

    @Override
    protected Work createWork(Socket socket) throws IOException
    {
        // Each accepted connection gets its own worker, so the stored socket matches the request
        // that the worker routes.
        return new SenderAwareHttpWorker(socket);
    }

    /**
     * Worker that keeps hold of the client socket so that the sender's address can be attached to the message.
     */
    public class SenderAwareHttpWorker extends HttpMessageReceiver.HttpWorker
    {
        // ============================================ Data Members ===========================================

        private Socket socket;

        // ============================================= Constructors ===========================================

        public SenderAwareHttpWorker(Socket socket) throws IOException
        {
            super(socket);
            // The reference is kept here because preRouteMessage needs the socket later to read
            // the remote address.
            setSocket(socket);
        }

        // ============================================== Methods ===============================================

        private void setSocket(Socket socket)
        {
            // This check runs only when the JVM has assertions enabled; otherwise a null socket is
            // stored without complaint.
            assert socket != null;
            this.socket = socket;
        }

        private Socket getSocket()
        {
            return socket;
        }

        @Override
        protected void preRouteMessage(UMOMessage message)
        {
            // The base handling runs first, so the properties set below are added after it.
            super.preRouteMessage(message);

            assert getSocket().getRemoteSocketAddress() != null;

            message.setProperty("", getSocket().getRemoteSocketAddress());

            try
            {
                // Converting the payload to a string can throw; the exception is swallowed, so the
                // message is still routed, only without the body property.
                message.setProperty("", message.getPayloadAsString());
            }
            catch (Exception e)
            {
                // do nothing
            }
        }
    }
}
