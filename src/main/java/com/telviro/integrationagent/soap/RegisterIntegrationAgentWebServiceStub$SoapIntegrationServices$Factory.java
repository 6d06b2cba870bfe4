/*
 * Parses an integration-services element from a StAX reader into a services object whose service
 * array holds its matching child elements in document order. It skips to the first element and
 * hands off to the extension mapper when a type attribute names another type. Otherwise it
 * collects consecutive matching children, recording null for nil-marked ones and passing the rest
 * to the full-service factory. A start element left over after the list raises an ADBException.
 * Element and attribute names come from a string table built once in the static initializer.
 */
package com.telviro.integrationagent.soap;

import java.util.ArrayList;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.axis2.databinding.ADBException;
import org.apache.axis2.databinding.utils.ConverterUtil;

public class RegisterIntegrationAgentWebServiceStub$SoapIntegrationServices$Factory
{
  /**
   * Returns with the reader on the end element that follows the collected children; stream errors
   * are rethrown wrapped in a plain Exception.
   */
  public static RegisterIntegrationAgentWebServiceStub$SoapIntegrationServices parse(XMLStreamReader reader)
    throws Exception
  {
    RegisterIntegrationAgentWebServiceStub$SoapIntegrationServices services = new RegisterIntegrationAgentWebServiceStub$SoapIntegrationServices();
    try
    {
      // Skips text and other non-element events so the attribute reads below act on an element.
      while (!reader.isStartElement() && !reader.isEndElement()) {
        reader.next();
      }
      // A type attribute naming a different type hands parsing over to the extension mapper
      if (reader.getAttributeValue(strings[7], strings[2]) != null)
      {
        String fullTypeName = reader.getAttributeValue(strings[7], strings[2]);
        if (fullTypeName != null)
        {
          String prefix = null;
          if (fullTypeName.indexOf("") > -1) {
            prefix = fullTypeName.substring(0, fullTypeName.indexOf(""));
          }
          // The prefix is resolved through the reader's namespace context, so the mapper receives
          // a namespace URI rather than a prefix.
          String nsPrefix = prefix == null ? "" : prefix;
          String type = fullTypeName.substring(fullTypeName.indexOf("") + 1);
          // Only a type different from strings[1] is delegated, and the mapper's result is
          // returned as is.
          if (!strings[1].equals(type)) {
            return (RegisterIntegrationAgentWebServiceStub$SoapIntegrationServices)RegisterIntegrationAgentWebServiceStub$ExtensionMapper.getTypeObject(reader.getNamespaceContext().getNamespaceURI(nsPrefix), type, reader);
          }
        }
      }
      Vector handledAttributes = new Vector();
      // Steps past the wrapper's start event so the next loop lands on the first child.
      reader.next();
      ArrayList list = new ArrayList();
      while (!reader.isStartElement() && !reader.isEndElement()) {
        reader.next();
      }
      // If the first child does not match, the service array stays unset and control falls through
      // to the trailing check.
      if (reader.isStartElement() && new QName(strings[5], strings[6]).equals(reader.getName()))
      {
        String nilValue = reader.getAttributeValue(strings[7], strings[0]);
        // A nil attribute equal to strings[4] or empty yields a null entry; the reader still moves
        // off the element so the loop below finds its end.
        if (strings[4].equals(nilValue) || "".equals(nilValue))
        {
          list.add(null);
          reader.next();
        }
        else
        {
          list.add(RegisterIntegrationAgentWebServiceStub$SoapFullIntegrationService$Factory.parse(reader));
        }
        // Collect the following sibling service elements
        boolean loopDone = false;
        while (!loopDone)
        {
          // Moves to the nearest end element, past it, and then to the next start or end element.
          while (!reader.isEndElement()) {
            reader.next();
          }
          reader.next();
          while (!reader.isStartElement() && !reader.isEndElement()) {
            reader.next();
          }
          // An end element means the wrapper has closed, so the list is complete.
          if (reader.isEndElement())
          {
            loopDone = true;
          }
          else if (new QName(strings[5], strings[6]).equals(reader.getName()))
          {
            String nextNilValue = reader.getAttributeValue(strings[7], strings[0]);
            if (strings[4].equals(nextNilValue) || "".equals(nextNilValue))
            {
              list.add(null);
              reader.next();
            }
            else
            {
              list.add(RegisterIntegrationAgentWebServiceStub$SoapFullIntegrationService$Factory.parse(reader));
            }
          }
          else
          {
            // A sibling with another name ends the list and is then rejected by the trailing
            // check.
            loopDone = true;
          }
        }
        services.setService((RegisterIntegrationAgentWebServiceStub$SoapFullIntegrationService[])ConverterUtil.convertToArray(RegisterIntegrationAgentWebServiceStub$SoapFullIntegrationService.class, list));
      }
      while (!reader.isStartElement() && !reader.isEndElement()) {
        reader.next();
      }
      // Any element still open here is unexpected, and its local name is appended to the message.
      if (reader.isStartElement()) {
        throw new ADBException(strings[3] + reader.getLocalName());
      }
      return services;
    }
    catch (XMLStreamException e)
    {
      throw new Exception(e);
    }
  }
  
  /**
   * Filled once by the static initializer before parse can run.
   */
  private static final String[] strings;
  
  static
  {
    // Strings are stored XOR-encoded with a five-value repeating key
    String[] encoded = { "", "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++)
    {
      char[] chars = encoded[index].toCharArray();
      for (int position = 0; position < chars.length; position++)
      {
        int key;
        switch (position % 5)
        {
        case 0: 
          key = 58;
          break;
        case 1: 
          key = 2;
          break;
        case 2: 
          key = 97;
          break;
        case 3: 
          key = 33;
          break;
        default: 
          key = 49;
        }
        // The key depends on position modulo 5; for example, position 7 uses the case 2 key, 97.
        chars[position] = ((char)(key ^ chars[position]));
      }
      // Interning makes equal decoded strings share one instance.
      decoded[index] = new String(chars).intern();
    }
    strings = decoded;
  }
}
