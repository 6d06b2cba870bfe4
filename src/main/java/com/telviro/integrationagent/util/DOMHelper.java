/*
 * Converts between W3C DOM and text. nodeToString serializes any node through a JAXP Transformer
 * with two output properties set. elementToString builds a one-line summary of an element's name
 * and attributes. stringToDocument parses a string into a namespace-aware Document with external
 * entity and external DTD loading turned off. Null arguments to the first two methods raise
 * NullArgumentException with a message decoded in the static block.
 */
package com.telviro.integrationagent.util;

import com.telviro.integrationagent.exceptions.NullArgumentException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DOMHelper
{

	public static String nodeToString(Node node) throws TransformerException 
	{
		if (node == null)
		{
			throw new NullArgumentException(strings[2]);
		}
				
		// A new Transformer is made on each call because a Transformer instance is not thread-safe
		// and these static methods may run concurrently.
		Transformer serializer = TransformerFactory.newInstance().newTransformer();
		
		// Both output properties get the same value, strings[4]; their keys are strings[5] and
		// strings[3].
		serializer.setOutputProperty(strings[5], strings[4]);
		serializer.setOutputProperty(strings[3], strings[4]);
		
		StringWriter out=new StringWriter();        
        StreamResult result = new StreamResult(out);
        
        DOMSource source = new DOMSource(node); 
        // DOMSource accepts any node, so an element subtree serializes as well as a whole
        // document.
        serializer.transform(source, result);
        
        return out.toString();
	}
	
	public static String elementToString(Element elem)
	{
		if (elem == null)
		{
			throw new NullArgumentException(strings[1]);
		}		
		
		// Appends the node name, then one piece per attribute, in NamedNodeMap order: a space, the
		// name, the separator strings[0], and the value. For example, two attributes add two such
		// pieces.
		StringBuffer outBuff=new StringBuffer();        
        outBuff.append(""+elem.getNodeName());
        
        NamedNodeMap map = elem.getAttributes();
        // An element with no attributes skips the loop and yields only its name.
        for (int i=0;i<map.getLength();i++)
        {
        	Node curr = map.item(i);
        	outBuff.append(" "+curr.getNodeName()+strings[0]+curr.getNodeValue()+"");
        }
                        
        outBuff.append("");
		return outBuff.toString();
	}
	
	public static Document stringToDocument(String str) throws ParserConfigurationException, SAXException, IOException {
		
		 // A new factory is made each call, and its features are set before newDocumentBuilder
		 // because the builder takes the factory's settings when it is created. A parser that does
		 // not support one of these features throws ParserConfigurationException.
		 DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         factory.setNamespaceAware(true);
         // do not resolve external entities or DTDs
         factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
         DocumentBuilder builder = factory.newDocumentBuilder();
         InputSource inp = new InputSource(new StringReader(str));
		return builder.parse(inp);
         
	}
	
	private static final String strings[];

	// strings are stored masked with a repeating five-value XOR key
	static {
		// Decoded as in the other helpers, with keys 125, 34, 22, 40, 59 chosen by position mod 5.
		String[] masked = { "", "", "", "", "", "" };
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
					mask = 125;
					break;
				case 1:
					mask = 34;
					break;
				case 2:
					mask = 22;
					break;
				case 3:
					mask = 40;
					break;
				default:
					mask = 59;
					break;
				}
				chars[j] = (char) (chars[j] ^ mask);
			}
			clear[i] = new String(chars).intern();
		}
		strings = clear;
	}

}
