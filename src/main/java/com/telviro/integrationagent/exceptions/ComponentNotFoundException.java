package com.telviro.integrationagent.exceptions;

import org.mule.umo.UMODescriptor;

/**
 * Exception thrown when java component defined using EmbeddedServiceDescriptor is not found while processing request message.
 * 
 * @see AgentException
 */
public class ComponentNotFoundException extends AgentException {
    
    /**
     * Constructor for Object component identifier
     * 
     * @param componentName name of java component defined using EmbeddedServiceDescriptor
     */
    public ComponentNotFoundException(Object componentName) {
        super(LogMessages.COMPONENT_WITH_OBJECT_NOT_FOUND.getLogMessage(componentName.toString()));
    }

    /**
     * Constructor for UMODescriptor component identifier
     * 
     * @param componentDescriptor descriptor of java component defined using EmbeddedServiceDescriptor
     */
    public ComponentNotFoundException(UMODescriptor componentDescriptor) {
        super(LogMessages.COMPONENT_WITH_NAME_NOT_FOUND.getLogMessage(componentDescriptor.getName()));
    }
}
