/*
 * Builds a ReceiveAPXMLResponse bean by pulling events from an XMLStreamReader that sits at or
 * before the response element. A string table, filled once when the class loads, supplies every
 * namespace, attribute and element name that parse compares against. If the element's type
 * attribute names a type other than strings[7], parsing is handed to the ExtensionMapper.
 * Otherwise the reader moves to exactly one child element. Its content goes to the
 * ReceiveAPXMLReturn factory, or becomes null when it carries the nil marker, and any further
 * start element ends the parse with an ADBException.
 */
package com.telviro.integrationagent.soap;

import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.axis2.databinding.ADBException;

public class ExchangeAPXMLWebServiceStub$ReceiveAPXMLResponse$Factory
{
  /**
   * Names that parse looks up by index, such as strings[3] for the attribute namespace and
   * strings[6] for the child element's local name.
   */
  private static final String[] strings;

  static
  {
    String[] encoded = { "", "", "", "", "", "", "", "" };
    String[] arrayOfString = new String[encoded.length];
    // Entries are decoded in order, so strings[i] always corresponds to encoded[i].
    for (int i = 0; i < encoded.length; i++) {
      arrayOfString[i] = decode(encoded[i]);
    }
    strings = arrayOfString;
  }

  // Reverses the XOR obfuscation of the string table.
  private static String decode(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    // The key cycles through five values by position, so the character at index 7 uses key 64 (7 %
    // 5 = 2). Applying the same XOR again restores the input.
    for (int i = 0; i < arrayOfChar.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 126;
          break;
        case 1:
          key = 38;
          break;
        case 2:
          key = 64;
          break;
        case 3:
          key = 32;
          break;
        default:
          key = 69;
          break;
      }
      arrayOfChar[i] = (char)(arrayOfChar[i] ^ key);
    }
    return new String(arrayOfChar).intern();
  }

  public static ExchangeAPXMLWebServiceStub$ReceiveAPXMLResponse parse(XMLStreamReader paramXMLStreamReader) throws Exception
  {
    ExchangeAPXMLWebServiceStub$ReceiveAPXMLResponse localReceiveAPXMLResponse = new ExchangeAPXMLWebServiceStub$ReceiveAPXMLResponse();

    try
    {
      // Skips text, comments and other events so that the attribute lookups read from an element
      // rather than from whitespace.
      while (!paramXMLStreamReader.isStartElement() && !paramXMLStreamReader.isEndElement())
        paramXMLStreamReader.next();

      if (paramXMLStreamReader.getAttributeValue(strings[3], strings[1]) != null)
      {
        String str1 = paramXMLStreamReader.getAttributeValue(strings[3], strings[1]);

        if (str1 != null)
        {
          String str3 = null;

          if (str1.indexOf("") > -1)
            str3 = str1.substring(0, str1.indexOf(""));

          str3 = str3 == null ? "" : str3;

          String localObject = str1.substring(str1.indexOf("") + 1);

          // Delegation happens only when the type named in the attribute differs from strings[7].
          // The mapper's result is cast to this bean type.
          if (!strings[7].equals(localObject))
          {
            String str2 = paramXMLStreamReader.getNamespaceContext().getNamespaceURI(str3);

            return (ExchangeAPXMLWebServiceStub$ReceiveAPXMLResponse)ExchangeAPXMLWebServiceStub$ExtensionMapper.getTypeObject(str2, localObject, paramXMLStreamReader);
          }

        }

      }

      new Vector<Object>();

      // Steps past the wrapper's start tag, and the loop below then skips to the first child's
      // start tag or to the wrapper's end tag.
      paramXMLStreamReader.next();

      while (!paramXMLStreamReader.isStartElement() && !paramXMLStreamReader.isEndElement())
        paramXMLStreamReader.next();

      // The child must match QName(strings[0], strings[6]). An end tag or any other element falls
      // through to the throw at the end.
      if (paramXMLStreamReader.isStartElement() && new QName(strings[0], strings[6]).equals(paramXMLStreamReader.getName()))
      {
        String str5 = paramXMLStreamReader.getAttributeValue(strings[3], strings[2]);

        // A nil attribute equal to strings[4] or empty means the response carries no return value.
        if (strings[4].equals(str5) || "".equals(str5))
        {
          localReceiveAPXMLResponse.set_return(null);
          // Two calls move past the nil element's start and end tags, because it has no content to
          // consume.
          paramXMLStreamReader.next();

          paramXMLStreamReader.next();
        }
        else
        {
          localReceiveAPXMLResponse.set_return(ExchangeAPXMLWebServiceStub$ReceiveAPXMLReturn$Factory.parse(paramXMLStreamReader));

          // The nested factory leaves the reader at the child's end tag, so one call steps past
          // it.
          paramXMLStreamReader.next();
        }

        while ((!paramXMLStreamReader.isStartElement()) && (!paramXMLStreamReader.isEndElement()))
          paramXMLStreamReader.next();

        // Only one child is allowed, so a second start element is rejected. The message is
        // strings[5] followed by that element's local name.
        if (paramXMLStreamReader.isStartElement()) {
          throw new ADBException(new StringBuilder(strings[5]).append(paramXMLStreamReader.getLocalName()).toString());
        }

        return localReceiveAPXMLResponse;
      }

      throw new ADBException(new StringBuilder(strings[5]).append(paramXMLStreamReader.getLocalName()).toString());
    }
    catch (XMLStreamException localXMLStreamException)
    {
      // Stream errors are rewrapped, so callers handle a single checked type.
      throw new Exception(localXMLStreamException);
    }
  }
}
