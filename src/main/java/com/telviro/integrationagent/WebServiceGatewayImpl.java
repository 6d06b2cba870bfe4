/*
 * Turns each address given to createEndpoint into an Axis inbound endpoint on the Mule component
 * registered for this gateway object, found through the Mule helper; populateUrl is overridden to
 * do nothing.
 */
package com.telviro.integrationagent;

import com.telviro.integrationagent.exceptions.ComponentNotFoundException;
import com.telviro.integrationagent.exceptions.EndpointConnectionException;

import java.net.URI;
import java.net.URISyntaxException;

import org.mule.umo.UMOException;
import org.mule.umo.endpoint.UMOEndpoint;

abstract public class WebServiceGatewayImpl extends GatewayImpl {

    @Override
    protected UMOEndpoint createEndpoint(URI aAddress)
        throws ComponentNotFoundException, UMOException, URISyntaxException, EndpointConnectionException
    {
        UMOEndpoint endpoint = null;

        assert aAddress != null;
        // If no component is registered for this object, getComponent's ComponentNotFoundException
        // propagates to the caller.
        endpoint = getMuleHelper().addAxisEndpoint(
            getMuleHelper().getComponent(this).getDescriptor(),
            aAddress
        );
        
        return endpoint;
    }

    @Override
    protected void populateUrl(URI aUrl) {
    }
}
