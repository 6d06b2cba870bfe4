package com.telviro.integrationagent.legacy;

import com.telviro.integrationagent.apxml.APXMLToken.Type;

/**
 * Mapping of variables used in <var>InputActionScript</var> and <var>ResponseActionScript</var>.
 */
public interface DataMap extends com.telviro.integrationagent.config.DataMap {

    /**
     * Add or replace the value for the given constant name.
     *
     * @param name APJXML data structure XPath name
     * @param value constant value for the specified constant name
     * @param type type of the constant value
     */
    public void addConst( String name, String value, Type type );

    /**
     * Add or replace the value for the given constant name.
     *
     * @param name value name
     * @param value value
     */
    public void addConst( String name, String value );

}
