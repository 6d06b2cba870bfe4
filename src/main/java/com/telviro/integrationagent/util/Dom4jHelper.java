/*
 * Builds a one-line text summary of a dom4j element: its qualified name, then each attribute in
 * XML form preceded by a space, then the closing text strings[0]. A null element raises
 * NullArgumentException.
 */
package com.telviro.integrationagent.util;

import com.telviro.integrationagent.exceptions.NullArgumentException;

import java.util.Iterator;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class Dom4jHelper
{

	public static String elementToString(Element elem)
	{
		if (elem == null)
		{
			throw new NullArgumentException(strings[1]);
		}
		
		StringBuffer outBuff=new StringBuffer();        
        // The qualified name includes the namespace prefix when the element has one.
        outBuff.append(""+elem.getQualifiedName());
        Iterator it=elem.attributeIterator();
        while(it.hasNext()){
        	Attribute curr=(Attribute)it.next();
        	// asXML renders the attribute as its name with a quoted value; with no attributes,
        	// only the name and closing text remain.
        	outBuff.append(" "+curr.asXML());
        }
        outBuff.append(strings[0]);
		return outBuff.toString();
	}
	
	private static final String strings[];

	// strings are stored masked with a repeating five-value XOR key
	static {
		// Each character is XORed with a key picked by position mod 5: 109, 19, 3, 67, 8.
		String[] masked = { "", "" };
		String[] clear = new String[masked.length];
		for (int i = 0; i < masked.length; i++)
		{
			char[] chars = masked[i].toCharArray();
			for (int j = 0; j < chars.length; j++)
			{
				int mask;
				switch (j % 5)
				{
				case 0:
					mask = 109;
					break;
				case 1:
					mask = 19;
					break;
				case 2:
					mask = 3;
					break;
				case 3:
					mask = 67;
					break;
				default:
					mask = 8;
					break;
				}
				chars[j] = (char) (chars[j] ^ mask);
			}
			clear[i] = new String(chars).intern();
		}
		strings = clear;
	}

}
