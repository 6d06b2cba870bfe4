/*
 * Builds a RegisterIntegrationAgentResponse bean from a StAX reader positioned at or before the
 * response element. parse moves to the first tag and may hand the whole element to ExtensionMapper
 * when its type attribute names another type. Otherwise it steps inside and expects exactly one
 * child, whose name comes from the static string table. That child is either stored as null when
 * its nil attribute matches or parsed by the RegisterIntegrationAgentReturn factory. The static
 * initializer fills the table once, when the class is initialized, so it is ready before parse
 * runs.
 */
package com.telviro.integrationagent.soap;

import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.axis2.databinding.ADBException;

public class RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentResponse$Factory
{
  /**
   * Eight-entry table filled by the static initializer. parse uses entry 0 as the error message
   * prefix, 1 and 4 as the expected child name, 6 with 3 or 5 as attribute lookups, 2 as a nil
   * value and 7 as this bean's own type name.
   */
  private static final String[] strings;

  /**
   * On success the reader is left on the first end tag after the child, normally the response's
   * own end tag, so the caller must advance past it.
   */
  public static RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentResponse parse(XMLStreamReader reader)
    throws Exception
  {
    int flag = RegisterIntegrationAgentWebServiceStub.flag;
    RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentResponse response = new RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentResponse();
    try
    {
      if (flag != 0) {
        reader.next();
      }
      // getAttributeValue is only meaningful on a start element, so text, comments and the
      // document start are skipped first.
      while ((!reader.isStartElement()) && (!reader.isEndElement())) {
        reader.next();
      }
      if (reader.getAttributeValue(strings[6], strings[3]) != null)
      {
        String typeValue = reader.getAttributeValue(strings[6], strings[3]);
        if (typeValue != null)
        {
          String typePrefix = null;
          if (typeValue.indexOf("") > -1) {
            typePrefix = typeValue.substring(0, typeValue.indexOf(""));
          }
          String nsPrefix = typePrefix == null ? "" : typePrefix;
          String typeName = typeValue.substring(typeValue.indexOf("") + 1);
          // A type attribute whose local name differs from entry 7 means a derived type, so the
          // namespace is resolved from the prefix and ExtensionMapper builds the object; a result
          // of an unrelated class fails this cast.
          if (!strings[7].equals(typeName)) {
            return (RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentResponse)RegisterIntegrationAgentWebServiceStub$ExtensionMapper.getTypeObject(reader
              .getNamespaceContext()
              .getNamespaceURI(nsPrefix), typeName, reader);
          }
        }
      }
      Vector handledAttributes = new Vector();
      // Steps off the response start tag; the loop below then lands on the first child tag or on
      // the response's end tag.
      reader.next();
      if (flag != 0) {
        reader.next();
      }
      while ((!reader.isStartElement()) && (!reader.isEndElement())) {
        reader.next();
      }
      // Only a child with exactly the namespace in entry 1 and the local name in entry 4 is
      // accepted; any other tag, including an empty response, falls through to the ADBException
      // below.
      if (reader.isStartElement() &&
        new QName(strings[1],
        strings[4])
        .equals(reader
        .getName()))
      {
        String nilValue = reader.getAttributeValue(
          strings[6], strings[5]);
        // A nil attribute equal to entry 2, or present but empty, stores null; the two next()
        // calls step over the child's start and end events without parsing content.
        if ((strings[2].equals(nilValue)) || ("".equals(nilValue))) {
          response.set_return(null);
          reader.next();
          reader.next();
          if (flag != 0) {
            response.set_return(RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory.parse(reader));
            reader.next();
          }
        } else {
          // Non-nil content is delegated to the return type's factory, followed by one next() step
          // before the search for a following tag.
          response.set_return(RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn$Factory.parse(reader));
          reader.next();
        }
        while ((!reader.isStartElement()) && (!reader.isEndElement())) {
          reader.next();
        }
        // A second child start tag is rejected because the response holds exactly one child.
        if (reader.isStartElement()) {
          throw new ADBException(new StringBuilder(strings[0]).append(
            reader.getLocalName()).toString());
        }
        return response;
      }
      throw new ADBException(new StringBuilder(strings[0]).append(
        reader.getLocalName()).toString());
    }
    catch (XMLStreamException e)
    {
      // Stream errors are rewrapped as a plain Exception, so callers cannot catch
      // XMLStreamException directly.
      throw new Exception(e);
    }
  }

  // Decodes the obfuscated string table.
  static
  {
    String[] result = new String[8];
    String[] target = result;
    int index = 0;
    String encoded = "";
    int next = -1;
    // Each outer pass XORs one encoded string in place, using a key that cycles every five
    // characters by pos % 5, and stores it at index. The first pass has current -1 and takes the
    // default case, filling slot 0. Cases 0 to 6 then fill slots 1 to 7, giving eight passes in
    // total.
    outer: while (true) {
      int current = next;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      int remaining = length;
      char[] buffer = chars;
      int state;
      if (length <= 1) {
        state = 0;
      } else {
        state = 1;
      }
      while (true) {
        if (state == 0) {
          char[] work = buffer;
          int at = pos;
          while (true) {
            char ch = work[at];
            int key;
            switch (pos % 5) {
              case 0:
                key = 42;
                break;
              case 1:
                key = 34;
                break;
              case 2:
                key = 42;
                break;
              case 3:
                key = 105;
                break;
              default:
                key = 66;
                break;
            }
            work[at] = (char) (ch ^ key);
            pos++;
            // One character is transformed each time state 0 runs; control then returns to the end
            // check, so transform and check alternate until pos reaches remaining.
            if (remaining != 0) {
              break;
            }
            work = buffer;
            at = remaining;
          }
          state = 1;
          continue;
        }
        // Once every character is done, the buffer becomes an interned String, and the switch on
        // current picks its slot and the next pass.
        if (remaining <= pos) {
          String value = new String(buffer).intern();
          switch (current) {
            case 0:
              target[index] = value;
              target = result;
              index = 2;
              encoded = "";
              next = 1;
              continue outer;
            case 1:
              target[index] = value;
              target = result;
              index = 3;
              encoded = "";
              next = 2;
              continue outer;
            case 2:
              target[index] = value;
              target = result;
              index = 4;
              encoded = "";
              next = 3;
              continue outer;
            case 3:
              target[index] = value;
              target = result;
              index = 5;
              encoded = "";
              next = 4;
              continue outer;
            case 4:
              target[index] = value;
              target = result;
              index = 6;
              encoded = "";
              next = 5;
              continue outer;
            case 5:
              target[index] = value;
              target = result;
              index = 7;
              encoded = "";
              next = 6;
              continue outer;
            case 6:
              target[index] = value;
              // The table reaches the static field only after all eight slots are set.
              strings = result;
              break outer;
            default:
              target[index] = value;
              target = result;
              index = 1;
              encoded = "";
              next = 0;
              continue outer;
          }
        }
        state = 0;
      }
    }
  }
}
