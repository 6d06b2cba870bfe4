/*
 * Validates string arguments and trims strings, optionally turning blank values into null.
 */
package com.telviro.integrationagent.util;

import com.telviro.integrationagent.exceptions.EmptyStringArgumentException;
import com.telviro.integrationagent.exceptions.NullArgumentException;

public class StringUtils
{
    /**
     * A null value gives NullArgumentException and a whitespace-only value gives
     * EmptyStringArgumentException; both exceptions carry the argument name.
     */
    public static void ensureNonEmpty(String name, String value)
    {
        if (value == null)
            throw new NullArgumentException(name);
        if (value.trim().length() == 0)
            throw new EmptyStringArgumentException(name);
    }
    
    public static String normalize(String value)
    {
    	return StringUtils.normalize(value, true);
    }

    /**
     * Null is treated as empty. For example, "  " gives null when deleteIfEmpty is true and ""
     * when it is false, while " a " gives "a".
     */
    public static String normalize(String value, boolean deleteIfEmpty)
    {
    	if (value == null)
    		value = "";
    	String valResult = value.trim();

    	if (valResult.length() == 0 && deleteIfEmpty)
    		valResult = null;

    	return valResult;
    }
    
}
