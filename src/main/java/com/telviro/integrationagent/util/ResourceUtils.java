/*
 * Opens a resource through the system class loader after validating and trimming its path, and
 * throws SystemResourceNotFoundException instead of returning null.
 */
package com.telviro.integrationagent.util;

import com.telviro.integrationagent.exceptions.SystemResourceNotFoundException;

import java.io.InputStream;

public class ResourceUtils
{
	public static InputStream getResourceAsStream(String pathToResource) throws SystemResourceNotFoundException
	{
		String fieldName = PARAMETER_NAME;
		// Rejects null or whitespace-only paths, reporting PARAMETER_NAME as the argument name.
		// Past this check the trimmed path is never empty, so normalize does not return null.
		StringUtils.ensureNonEmpty(fieldName, pathToResource);
	          
	    String normalizedPath = StringUtils.normalize(pathToResource);
	        
	    InputStream valResult = null;
	    valResult = ClassLoader.getSystemResourceAsStream(normalizedPath);
	    // A null stream means the system class loader found nothing at that path. A non-null
	    // stream is handed to the caller, who must close it.
	    if (valResult == null)
	    {
	    	throw new SystemResourceNotFoundException(normalizedPath);
	    }
	        
	    return valResult;
	}
    
    private static final String PARAMETER_NAME;
    
    // Reverses the XOR encoding of the stored string literal
    static
    {
    	char ac[] = "".toCharArray();
    	// Uses the same rotating XOR over five positions as the other util classes, with its own
    	// key characters.
    	for (int i = 0; i < ac.length; i++)
    	{
    		char c1;
    		switch (i % 5)
    		{
    		case 0:
    			c1 = 'F';
    			break;
    		case 1:
    			c1 = ':';
    			break;
    		case 2:
    			c1 = 'Z';
    			break;
    		case 3:
    			c1 = '/';
    			break;
    		default:
    			c1 = ',';
    			break;
    		}
    		ac[i] = (char)(ac[i] ^ c1);
    	}
    	PARAMETER_NAME = (new String(ac)).intern();
    }
}
