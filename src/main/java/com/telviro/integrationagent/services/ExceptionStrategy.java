package com.telviro.integrationagent.services;

import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.ServiceInterruptedException;
import com.telviro.integrationagent.exceptions.ServiceInvocationException;
import com.telviro.integrationagent.exceptions.ServiceStateException;
import com.telviro.integrationagent.exceptions.ServiceTimeoutException;
import com.telviro.integrationagent.exceptions.retriable.RetriableException;
import com.telviro.integrationagent.util.ExceptionUtils;

import java.beans.ExceptionListener;
import java.util.Date;

/**
 * This class is used by IntegrationService-related Mule components to consume unexpected exceptions.
 * In Mule terms, this is dubbed a "last-ditch" exception strategy.  That is, only exceptions that
 * are not handled gracefully (e.g., ones that escape the listener handling areas in the adapter
 * implementations) are passed here.
 */
public class ExceptionStrategy extends ProxyAwareImpl implements ExceptionListener {		
	
	/**
	 * {@inheritDoc}
	 */
	public void exceptionThrown(Exception ex) {
		// A null exception is rejected outright rather than ignored, so callers get a
		// NullArgumentException instead of a silent no-op.
		if (ex == null) 
			throw new NullArgumentException("ex");
		
		// The cause checks run in a fixed order and only the first match is handled. Reordering
		// them changes which exceptions reach the health monitor.
		ServiceStateException stateEx = ExceptionUtils.getSpecificCause(ex,ServiceStateException.class);
		if (stateEx != null) {
			/**
			 * The Integration Service is in the middle of transitioning states so a request to do something is not valid right now.
			 * All that should be done is log the message as information, then stop handling the exception.
			 * 
			 * Generally, no one should care when we log anything at an INFO or higher level, so it should be safe to log this.
			 */
			getLogger().info(stateEx.getMessage());
		} else {
			ServiceTimeoutException timeoutEx = ExceptionUtils.getSpecificCause(ex,ServiceTimeoutException.class);
			if (timeoutEx != null) {
				/**
				 * The Integration Service has timed out while waiting for a resource.  Log the timeout, then report it to the health monitor as a failure.
				 * Hopefully we can get a notification out saying that the Agent is too busy or in trouble.  Everything else will continue as normal.
				 */
				getLogger().error(timeoutEx.getMessage());
				// A timeout is reported as a failed request, not a failed service, so the service
				// keeps running.
				getHealthMonitor().serviceRequestFailed(getProxy(),new Date(),timeoutEx);
			} else {
				ServiceInterruptedException interruptedEx = ExceptionUtils.getSpecificCause(ex,ServiceInterruptedException.class);
				if (interruptedEx != null) {
					/**
					 * The Integration Service has been interrupted while waiting for a resource.  Log it.
					 */
					getLogger().warn(interruptedEx.getMessage(),interruptedEx);
				} else {
					ServiceInvocationException invocationEx = ExceptionUtils.getSpecificCause(ex,ServiceInvocationException.class);
					if (invocationEx != null) {
						/**
						 * The exception thrown is a service invocation exception.
						 * Check the cause to see if we can handle it.
						 */
						RetriableException retriableEx = ExceptionUtils.getSpecificCause(invocationEx, RetriableException.class);
						// Retriable causes are only logged at WARN and are never reported to the
						// health monitor.
						if(retriableEx != null) {
							getLogger().warn(invocationEx.getMessage(),invocationEx);
						} else {
							getLogger().error(invocationEx.getMessage(),invocationEx);
							// The health monitor receives the original exception, not the
							// unwrapped invocation cause.
							getHealthMonitor().serviceRequestFailed(getProxy(), new Date(),ex);
						}
					} else {
						// Anything not matched above is treated as a whole-service failure. This
						// is the only branch that calls serviceFailed.
						getLogger().error(LogMessages.EXCEPTION_STRATEGY_UNEXPECTED.getLogMessage(getProxy().getDomain(),getProxy().getName(),ex.getMessage()),ex);
						getHealthMonitor().serviceFailed(getProxy(), new Date(), ex);
					}
				}
			}
		}				
	}	
}
