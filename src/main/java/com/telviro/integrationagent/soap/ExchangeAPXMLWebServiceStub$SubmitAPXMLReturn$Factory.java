/*
 * Builds a SubmitAPXMLReturn from a StAX reader by walking its child elements in a fixed order:
 * description, then responses, then status. If the wrapper's type attribute names a different
 * type, ExtensionMapper builds the object instead. The nested responses list is parsed by
 * APXMLMessageList$Factory, which shares the reader. Every QName and error prefix comes from the
 * strings table, which the static initializer fills before parse can run.
 */
package com.telviro.integrationagent.soap;

import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.axis2.databinding.ADBException;
import org.apache.axis2.databinding.utils.ConverterUtil;

public class ExchangeAPXMLWebServiceStub$SubmitAPXMLReturn$Factory {
  /**
   * Filled once in the static initializer; parse reads names and message text from it only by
   * index.
   */
  private static final String[] strings;

  /**
   * Expects the reader at or before the wrapper's start tag, and on success leaves it at the first
   * end tag after the status element.
   */
  public static ExchangeAPXMLWebServiceStub$SubmitAPXMLReturn parse(XMLStreamReader reader)
    throws Exception
  {
    ExchangeAPXMLWebServiceStub$SubmitAPXMLReturn object = new ExchangeAPXMLWebServiceStub$SubmitAPXMLReturn();
    try
    {
      while ((!reader.isStartElement()) && (!reader.isEndElement())) {
        reader.next();
      }
      // When the attribute named by strings[9] and strings[5] is present and its type part differs
      // from strings[2], parsing is handed off and the result is cast, so a type that is not a
      // subtype fails with ClassCastException.
      if (reader.getAttributeValue(strings[9], strings[5]) != null)
      {
        String fullTypeName = reader.getAttributeValue(strings[9], strings[5]);
        if (fullTypeName != null)
        {
          String nsPrefix = null;
          if (fullTypeName.indexOf("") > -1) {
            nsPrefix = fullTypeName.substring(0, fullTypeName.indexOf(""));
          }
          nsPrefix = nsPrefix == null ? "" : nsPrefix;

          String type = fullTypeName.substring(fullTypeName.indexOf("") + 1);
          if (!strings[2].equals(type)) {
            return (ExchangeAPXMLWebServiceStub$SubmitAPXMLReturn)
              ExchangeAPXMLWebServiceStub$ExtensionMapper.getTypeObject(
                reader.getNamespaceContext().getNamespaceURI(nsPrefix),
                type, reader);
          }
        }
      }
      Vector handledAttributes = new Vector();

      // Steps off the wrapper's start tag so the loop below can reach its first child.
      reader.next();

      while ((!reader.isStartElement()) && (!reader.isEndElement())) {
        reader.next();
      }
      // A missing or out-of-order child throws ADBException, with the strings[6] prefix followed
      // by the local name actually found.
      if ((reader.isStartElement()) && (new QName(strings[0], strings[3]).equals(reader.getName())))
      {
        String tempAttribName = reader.getAttributeValue(strings[9], strings[8]);
        // If the strings[8] attribute is strings[1] or empty, the text is read and discarded, so
        // setDescription is never called.
        if ((strings[1].equals(tempAttribName)) || ("".equals(tempAttribName)))
        {
          reader.getElementText();
        }
        else
        {
          String content = reader.getElementText();

          object.setDescription(ConverterUtil.convertToString(content));
        }

        // Moves past the end tag that getElementText left the reader on.
        reader.next();
      }
      else
      {
        throw new ADBException(new StringBuilder().append(strings[6]).append(reader.getLocalName()).toString());
      }

      while ((!reader.isStartElement()) && (!reader.isEndElement())) {
        reader.next();
      }
      if ((reader.isStartElement()) && (new QName(strings[0], strings[7]).equals(reader.getName())))
      {
        String tempAttribName = reader.getAttributeValue(strings[9], strings[8]);
        if ((strings[1].equals(tempAttribName)) || ("".equals(tempAttribName)))
        {
          // The two next() calls step over the start tag and, for an element with no content, its
          // end tag.
          object.setResponses(null);
          reader.next();

          reader.next();
        }
        else
        {
          // The nested factory consumes the list, and next() then moves past where it stopped.
          object.setResponses(ExchangeAPXMLWebServiceStub$APXMLMessageList$Factory.parse(reader));

          reader.next();
        }
      }
      else
      {
        throw new ADBException(new StringBuilder().append(strings[6]).append(reader.getLocalName()).toString());
      }

      while ((!reader.isStartElement()) && (!reader.isEndElement())) {
        reader.next();
      }
      if ((reader.isStartElement()) && (new QName(strings[0], strings[4]).equals(reader.getName())))
      {
        String tempAttribName = reader.getAttributeValue(strings[9], strings[8]);
        if ((strings[1].equals(tempAttribName)) || ("".equals(tempAttribName)))
        {
          reader.getElementText();
        }
        else
        {
          String content = reader.getElementText();

          object.setStatus(ConverterUtil.convertToString(content));
        }

        reader.next();
      }
      else
      {
        throw new ADBException(new StringBuilder().append(strings[6]).append(reader.getLocalName()).toString());
      }

      // After status, only the wrapper's end tag may follow.
      while ((!reader.isStartElement()) && (!reader.isEndElement())) {
        reader.next();
      }
      // any further start element is unexpected
      if (reader.isStartElement()) {
        throw new ADBException(new StringBuilder().append(strings[6]).append(reader.getLocalName()).toString());
      }
    }
    catch (XMLStreamException e)
    {
      // Wraps stream errors so that callers only need to catch Exception.
      throw new Exception(e);
    }
    return object;
  }

  static
  {
    // each string is XOR-encoded with a repeating five-character key
    String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
    char[] key = { 99, 96, 86, 3, 49 };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++)
    {
      char[] chars = encoded[n].toCharArray();
      for (int k = 0; k < chars.length; k++) {
        // The key index cycles, so for example character 6 uses key[1].
        chars[k] = ((char)(chars[k] ^ key[k % 5]));
      }
      strings[n] = new String(chars).intern();
    }
  }
}
