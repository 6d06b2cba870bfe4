/*
 * Looks up the local host through InetAddress and returns either its host name or its textual IP
 * address. Both methods throw UnknownHostException when the local host cannot be resolved.
 */
package com.telviro.integrationagent.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetUtils
{
    public static String getComputerName() throws UnknownHostException
    {
        return InetAddress.getLocalHost().getHostName();
    }

    public static String getComputerIP() throws UnknownHostException
    {
        return InetAddress.getLocalHost().getHostAddress();
    }
}
