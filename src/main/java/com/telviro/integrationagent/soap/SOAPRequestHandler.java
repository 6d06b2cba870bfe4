/*
 * Rebuilds a parsed XML template as a string, substituting placeholder values. SAX feeds
 * characters into buffer, startElement writes each opening tag with its attributes, and endElement
 * writes the gathered text and closing tag into envelopeBuffer. The substitution map is the
 * caller's own instance, not a copy.
 */
package com.telviro.integrationagent.soap;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SOAPRequestHandler extends DefaultHandler {
	
	private StringBuilder buffer = new StringBuilder();
	private StringBuilder envelopeBuffer = new StringBuilder();
	private Map<String, String> soapParameterMap = new HashMap<String, String>();
	
	public SOAPRequestHandler(Map<String, String> soapParameterMap) {
		this.soapParameterMap = soapParameterMap;
	}
	
	public void characters(char ch[], int start, int length)throws SAXException {
		buffer.append(ch, start, length);
	}
	
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Clearing here drops any text that came before a child element, so only text directly
		// before an end tag is kept. For example, <a>x<b>y</b></a> becomes <a><b>y</b></a>.
		buffer.setLength(0);
		
		envelopeBuffer.append("<" + (!StringUtils.isEmpty(localName) ? localName : qName));
		
		if (attributes != null && attributes.getLength() > 0) {
			for (int i = 0;  i < attributes.getLength(); i++)   {
				String attrQname = attributes.getQName(i);
				String attrLocalName = attributes.getLocalName(i);
				String attrValue = attributes.getValue(i);
					
				// Attributes with an empty value are left out entirely. A value that is itself a
				// key, such as ${id}, is replaced by the stored value without escaping here; other
				// values are escaped.
				if (!StringUtils.isEmpty(attrValue)) {
					String attribute = (!StringUtils.isEmpty(attrLocalName) ? attrLocalName : attrQname) + "=\"" + StringEscapeUtils.escapeXml(attrValue) + "\"";
					
					if (soapParameterMap.get(attrValue) != null)
						attribute = (!StringUtils.isEmpty(attrLocalName) ? attrLocalName : attrQname) + "=\"" + soapParameterMap.get(attrValue) + "\"";
					
					envelopeBuffer.append(" " + attribute);		
				}
			}
		}
	
		envelopeBuffer.append(">");
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		String parameter = buffer.toString().trim();
		buffer.setLength(0);
		if (!StringUtils.isEmpty(parameter)) {
			// Trimmed text equal to a key is replaced; for example, ${id} mapped to 42 is written
			// as 42. Any other text is escaped and kept.
			String nodeValue = soapParameterMap.get(parameter);
			envelopeBuffer.append(nodeValue != null ? nodeValue : StringEscapeUtils.escapeXml(parameter));
		}

		envelopeBuffer.append("</" + (!StringUtils.isEmpty(localName) ? localName : qName) + ">");
	}
	
	public String getSoapEnvelope() {
		return envelopeBuffer.toString().trim();
	}
}
