/*
 * Reads Mule UMOMessage properties and payload to describe a SOAP call, and renders all of a
 * message's properties as one string. getSOAPCall checks that two property keys from the strings
 * table are present, then wraps the message in SOAPCallImpl. SOAPCallImpl reads the request path
 * from one property, a java.lang.reflect.Method from another, and the call's parameters from the
 * payload. The outer class and SOAPCallImpl each fill their key and separator constants in a
 * static initializer through their own decode helper, so the constants are set before any method
 * can run.
 */
package com.telviro.integrationagent.util;

import com.telviro.integrationagent.exceptions.NullArgumentException;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Iterator;

import org.mule.umo.UMOMessage;

public class MuleMessageUtils
{
    public interface SOAPCall
    {
        String getRequestPath();

        String getMethodCall();
    }

    /**
     * A null message gives NullArgumentException. Each missing required property gives
     * IllegalArgumentException, whose log text carries the message's unique id.
     */
    public static SOAPCall getSOAPCall(UMOMessage message)
    {
        if (message == null)
            throw new NullArgumentException(strings[1]);

        if (message.getProperty(strings[2]) == null)
            throw new IllegalArgumentException(LogMessages.NOT_A_SOAP_MESSAGE.getLogMessage(message.getUniqueId()));

        if (message.getProperty(strings[3]) == null)
            throw new IllegalArgumentException(LogMessages.NOT_A_SOAP_MESSAGE.getLogMessage(message.getUniqueId()));

        return new SOAPCallImpl(message);
    }

    /**
     * Loops over every property name and appends the key, its value (looked up by the name's
     * string form) and the strings[0] separator. Once the builder holds more than one character,
     * its last two characters are removed. With no properties nothing is removed.
     */
    public static String getProperties(UMOMessage message)
    {
        if (message == null)
            throw new NullArgumentException(strings[1]);

        StringBuilder sb = new StringBuilder();

        sb.append("");

        for (Iterator i = message.getPropertyNames().iterator(); i.hasNext(); )
        {
            Object key = i.next();
            sb.append(key + "" + message.getProperty(key.toString()) + strings[0]);
        }

        if (sb.length() > 1)
            sb.setLength(sb.length() - 2);
        sb.append("");
        return sb.toString();
    }

    /**
     * Indexed constants: 0 is the separator used by getProperties, 1 is the argument name reported
     * for a null message, and 2 and 3 are the property keys getSOAPCall requires.
     */
    private static final String[] strings;

    static 
    {
        String as[] = new String[4];
        as[0] = decode("");
        as[1] = decode("");
        as[2] = decode("");
        as[3] = decode("");
        strings = as;
    }

    // Reverses the XOR encoding of the stored string literals
    private static String decode(String s)
    {
        char ac[] = s.toCharArray();
        // The key character is chosen by k % 5, so the five key characters repeat every five
        // positions. XORing the result again with the same key gives back the input.
        for(int k = 0; k < ac.length; k++)
        {
            char c1;
            switch(k % 5)
            {
            case 0: // '\0'
                c1 = 'K';
                break;

            case 1: // '\001'
                c1 = 'X';
                break;

            case 2: // '\002'
                c1 = '~';
                break;

            case 3: // '\003'
                c1 = '9';
                break;

            default:
                c1 = '\027';
                break;
            }
            ac[k] = (char)(ac[k] ^ c1);
        }
        // Interning makes equal decoded strings share one instance.
        return (new String(ac)).intern();
    }

    /**
     * Every getter reads the wrapped message again, so property or payload changes made after
     * construction show through.
     */
    static class SOAPCallImpl implements SOAPCall
    {
        private static final String REQUEST_KEY;
        private static final String METHOD_KEY;
        private UMOMessage message;

        private SOAPCallImpl(UMOMessage message)
        {
            setMessage(message);
        }

        public String getRequestPath()
        {
            // Calls toString on the property value, so a missing request path property raises
            // NullPointerException here.
            return getMessage().getProperty(REQUEST_KEY).toString();
        }

        /**
         * Appends each parameter followed by SEPARATOR, then cuts two characters from the end. For
         * example, parameters [a, b] build a, SEP, b, SEP before the cut. With no parameters the
         * builder stays empty and nothing is cut. The method name is prepended to the result.
         */
        public String getMethodCall()
        {
            StringBuilder sb = new StringBuilder();
            Object aobj[] = getParams();
            int i = aobj.length;
            for(int j = 0; i > j; j++)
            {
                sb.append(aobj[j]);
                sb.append(SEPARATOR);
            }

            if(sb.length() > 0)
                sb.setLength(sb.length() - 2);
            return (new StringBuilder(String.valueOf(getMethod().getName()))).append("").append(sb.toString()).append("").toString();
        }

        private Method getMethod()
        {
            return (Method)getMessage().getProperty(METHOD_KEY);
        }

        /**
         * A null payload gives an empty array, and any non-array payload becomes a one-element
         * array. Any array, primitive ones included, is copied element by element through
         * java.lang.reflect.Array, which boxes primitives. For example, int[]{1, 2} yields Integer
         * values 1 and 2.
         */
        private Object[] getParams()
        {
            Object obj = getMessage().getPayload();
            if(obj == null)
                return new Object[0];
            if(obj.getClass().isArray())
            {
                Object aobj[] = new Object[Array.getLength(obj)];
                for(int i = 0; aobj.length > i; i++)
                    aobj[i] = Array.get(obj, i);

                return aobj;
            } else
            {
                return (new Object[] {
                    obj
                });
            }
        }

        private UMOMessage getMessage()
        {
            return message;
        }

        private void setMessage(UMOMessage message)
        {
            // These asserts run only when assertions are enabled; otherwise any message is stored.
            assert message != null;
            assert message.getProperty(REQUEST_KEY) != null;
            assert message.getProperty(METHOD_KEY) != null;
            this.message = message;
        }

        private static final String SEPARATOR;

        /**
         * This class's keys come from its own decode, not from the outer strings table.
         */
        static
        {
            SEPARATOR = decode("");
            METHOD_KEY = decode("");
            REQUEST_KEY = decode("");
        }

        // Reverses the XOR encoding of the stored string literals
        private static String decode(String s)
        {
            char ac[] = s.toCharArray();
            for(int k = 0; k < ac.length; k++)
            {
                char c1;
                switch(k % 5)
                {
                case 0: // '\0'
                    c1 = '*';
                    break;

                case 1: // '\001'
                    c1 = 'r';
                    break;

                case 2: // '\002'
                    c1 = 'S';
                    break;

                case 3: // '\003'
                    c1 = 'f';
                    break;

                default:
                    c1 = '\006';
                    break;
                }
                ac[k] = (char)(ac[k] ^ c1);
            }
            return (new String(ac)).intern();
        }
    }

}
