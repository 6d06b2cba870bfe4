package com.telviro.integrationagent.services;

import com.telviro.integrationagent.exceptions.NullArgumentException;

import org.mule.config.i18n.MessageFactory;
import org.mule.umo.Invocation;
import org.mule.umo.MessagingException;
import org.mule.umo.UMOInterceptor;
import org.mule.umo.UMOMessage;

/**
 * This is an interceptor that is responsible for delegating to the {@link IntegrationService} proxy.
 */
public class ServiceInterceptor extends ProxyAwareImpl implements UMOInterceptor {

	/**
	 * Delegate to the appropriate processing method for processing.
	 * 
	 * @param invocation The invocation to be intercepted.  If null, a {@link NullArgumentException} is thrown.
	 * @return The next UMO message for further processing.
	 * @throws MessagingException If anything goes wrong.
	 */
	public UMOMessage intercept(Invocation invocation) throws MessagingException {
		// The invocation is rejected before delegation because its message is needed to build the
		// wrapping exception.
		if (invocation == null)
			throw new NullArgumentException("invocation");
		
		try {		
			return getProxy().processRequest(invocation);
		} catch (Exception ex) {
			// Any exception from the proxy is wrapped in a MessagingException. The original is
			// kept as the cause, along with the invocation's message, so callers only ever see
			// MessagingException.
			throw new MessagingException(MessageFactory.createStaticMessage(ex.getMessage()),invocation.getMessage(),ex);
		}		
	}		
}
