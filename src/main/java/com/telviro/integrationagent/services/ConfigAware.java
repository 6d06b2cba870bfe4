package com.telviro.integrationagent.services;

import com.telviro.integrationagent.config.ServiceConfig;

import org.apache.log4j.Logger;

/**
 * Implemented by service implementations that are handed their configuration and logger.
 */
public interface ConfigAware
{
    public void setConfig(ServiceConfig config);

    public void setLogger(Logger logger);
}
