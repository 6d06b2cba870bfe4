/*
 * Rebuilds SAX-parsed XML as a string while swapping placeholders for parameter values. An
 * attribute value, or an element's trimmed text, that exactly equals a map key is replaced by the
 * mapped value, and every value is XML-escaped. Text before a child element, whitespace-only text
 * and empty attributes are dropped. The map is shared with the caller and only read.
 */
package com.telviro.integrationagent.soap;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SOAPRequestHandler
        extends DefaultHandler
{
    private StringBuilder buffer =
            new StringBuilder();
    private StringBuilder envelopeBuffer =
            new StringBuilder();

    /**
     * The constructor replaces this default with the caller's map, which is kept by reference.
     */
    private Map<String, String> soapParameterMap =
            new HashMap<String, String>();

    public SOAPRequestHandler(Map<String, String> soapParameterMap)
    {
        this.soapParameterMap = soapParameterMap;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException
    {
        // One text run can arrive in several calls, so pieces are appended.
        buffer.append(ch, start, length);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes)
            throws SAXException
    {
        // Clearing here discards any parent text that came before this child element.
        buffer.setLength(0);
        // Uses the local name when one is given, otherwise the qualified name, such as
        // soapenv:Body.
        envelopeBuffer.append("<" + (!StringUtils.isEmpty(localName) ? localName : qName));

        String attribute;
        String attrQname;
        String attrLocalName;
        String attrValue;
        if (null != attributes && attributes.getLength() > 0)
        {
            for (int i = 0; i < attributes.getLength(); i++)
            {
                attrQname = attributes.getQName(i);
                attrLocalName = attributes.getLocalName(i);
                attrValue = attributes.getValue(i);

                if (!StringUtils.isEmpty(attrValue))
                {
                    attribute = (!StringUtils.isEmpty(attrLocalName) ? attrLocalName : attrQname) + "=\"" + StringEscapeUtils.escapeXml(attrValue) + "\"";
                    // Only a whole-value match is replaced: "${id}" mapped to "42" gives id="42",
                    // while "x${id}" stays as written.
                    if (soapParameterMap.get(attrValue) != null)
                    {
                        attribute = (!StringUtils.isEmpty(attrLocalName) ? attrLocalName : attrQname) +
                                "=\"" + StringEscapeUtils.escapeXml(soapParameterMap.get(attrValue)) + "\"";
                    }
                    envelopeBuffer.append(" " + attribute);
                }
            }
        }
        envelopeBuffer.append(">");
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException
    {
        // Trimming makes whitespace-only text empty, so nothing is written for it.
        String parameter =
                buffer.toString().trim();
        buffer.setLength(0);

        if (!StringUtils.isEmpty(parameter))
        {
            String nodeValue =
                    soapParameterMap.get(parameter);
            // Example: "<sym>${symbol}</sym>" with "${symbol}" mapped to "A&B" gives
            // "<sym>A&amp;B</sym>"; unmatched text is copied escaped.
            envelopeBuffer.append(StringEscapeUtils.escapeXml((null != nodeValue)
                                  ? nodeValue
                                  : parameter));
        }
        
        envelopeBuffer.append("</" + (!StringUtils.isEmpty(localName) ? localName : qName) + ">");
    }

    public String getSoapEnvelope()
    {
        return envelopeBuffer.toString().trim();
    }
}
