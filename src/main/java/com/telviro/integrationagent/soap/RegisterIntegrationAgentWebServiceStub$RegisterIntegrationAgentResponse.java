/*
 * Bean for the RegisterIntegrationAgentResponse element that wraps a single
 * RegisterIntegrationAgentReturn value and moves it to and from XML through Axis2 data binding.
 * getOMElement wraps the bean in an Axiom sourced element backed by a
 * RegisterIntegrationAgentResponse$1 data source. serialize writes the wrapper element and then
 * either the child's own serialization or a nil-marked empty child. getPullParser exposes the same
 * content as a StAX reader. The private helpers bind namespace prefixes on the writer as needed.
 * The static initializer fills the string table and then builds MY_QNAME from it.
 */
package com.telviro.integrationagent.soap;

import java.util.ArrayList;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.impl.llom.OMSourcedElementImpl;
import org.apache.axis2.databinding.ADBBean;
import org.apache.axis2.databinding.ADBException;
import org.apache.axis2.databinding.utils.BeanUtil;
import org.apache.axis2.databinding.utils.ConverterUtil;
import org.apache.axis2.databinding.utils.reader.ADBXMLStreamReaderImpl;
import org.apache.axis2.databinding.utils.writer.MTOMAwareXMLStreamWriter;

public class RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentResponse
  implements ADBBean
{
  /**
   * Element name of this bean, built by the static initializer from entries 1, 7 and 3 as
   * namespace, local part and prefix; getOMElement uses it whatever parentQName is passed.
   */
  public static final QName MY_QNAME;

  /**
   * Returns the fixed prefix in entry 3 for the namespace in entry 1, the same pair MY_QNAME uses,
   * and a BeanUtil-generated prefix for any other namespace; it does not check whether the result
   * is already bound on the writer.
   */
  private static String generatePrefix(String namespace)
  {
    if (namespace.equals(strings[1])) {
      return strings[3];
    }
    return BeanUtil.getUniquePrefix();
  }

  /**
   * May be null; serialize then writes an empty child carrying the nil attribute instead of
   * calling the child's serialize.
   */
  protected RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn local_return;

  public RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn get_return()
  {
    return local_return;
  }

  public void set_return(RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentReturn local_return)
  {
    this.local_return = local_return;
  }

  /**
   * Reads the reader property named by entry 0 and reports true only when it is Boolean.TRUE; a
   * reader that rejects the property name with IllegalArgumentException counts as false.
   */
  public static boolean isReaderMTOMAware(XMLStreamReader reader)
  {
    boolean mtomAware = false;
    try
    {
      mtomAware = Boolean.TRUE.equals(reader.getProperty(
        strings[0]));
    }
    catch (IllegalArgumentException e)
    {
      mtomAware = false;
    }
    return mtomAware;
  }

  /**
   * No XML is built here: the returned element holds a data source that keeps a reference to this
   * bean, so what is written reflects the bean's state when the element is expanded or serialized.
   */
  public OMElement getOMElement(QName parentQName, OMFactory factory)
    throws ADBException
  {
    RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentResponse$1 dataSource = new RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgentResponse$1(
      this,
      this,
      MY_QNAME, factory);
    return new OMSourcedElementImpl(MY_QNAME, factory, dataSource);
  }

  /**
   * Writes the start tag for parentQName, then the single child, then the wrapper's end tag. If
   * the writer already binds a prefix to the namespace, that prefix is reused; otherwise the
   * QName's own prefix, or a generated one, is declared on the new element.
   */
  public void serialize(QName parentQName, OMFactory factory, MTOMAwareXMLStreamWriter xmlWriter)
    throws XMLStreamException, ADBException
  {
    int flag = RegisterIntegrationAgentWebServiceStub.flag;
    String prefix = parentQName.getPrefix();
    String namespace = parentQName.getNamespaceURI();
    startElement:
    {
      // A null namespace produces an unqualified wrapper element with no namespace declaration.
      if (namespace != null)
      {
        if (xmlWriter.getPrefix(namespace) != null) {
          xmlWriter.writeStartElement(namespace, parentQName.getLocalPart());
          if (flag == 0) {
            break startElement;
          }
        }
        if (prefix == null)
          prefix = generatePrefix(namespace);
        xmlWriter.writeStartElement(prefix, parentQName.getLocalPart(), namespace);
        xmlWriter.writeNamespace(prefix, namespace);
        xmlWriter.setPrefix(prefix, namespace);
        if (flag != 0) {
          xmlWriter.writeStartElement(parentQName.getLocalPart());
        }
      }
      else
      {
        xmlWriter.writeStartElement(parentQName.getLocalPart());
      }
    }
    // With no return value, a child named from entries 1 and 2 is written with its nil attribute.
    // The two end tags then close the child and the wrapper before returning.
    if (this.local_return == null) {
      String returnNamespace = strings[1];
      nilElement:
      {
        if (!returnNamespace.equals("")) {
          if (xmlWriter.getPrefix(returnNamespace) == null) {
            String returnPrefix = generatePrefix(returnNamespace);
            xmlWriter.writeStartElement(returnPrefix, strings[2], returnNamespace);
            xmlWriter.writeNamespace(returnPrefix, returnNamespace);
            xmlWriter.setPrefix(returnPrefix, returnNamespace);
            if (flag == 0) {
              break nilElement;
            }
          }
          xmlWriter.writeStartElement(returnNamespace, strings[2]);
          if (flag != 0) {
            xmlWriter.writeStartElement(strings[2]);
          }
        } else {
          xmlWriter.writeStartElement(strings[2]);
        }
      }
      // Declares the attribute namespace in entry 4 with the prefix in entry 5 only if the writer
      // has no prefix for it yet, then writes the attribute named by entry 6.
      writeAttribute(
        strings[5],
        strings[4],
        strings[6],
        "",
        xmlWriter);

      xmlWriter.writeEndElement();
      if (flag == 0) {
        xmlWriter.writeEndElement();
        return;
      }
    }
    // The child writes its own element under the name from entries 1 and 2, and the final
    // writeEndElement closes the wrapper opened above.
    this.local_return.serialize(
      new QName(strings[1],
      strings[2]),
      factory,
      xmlWriter);
    xmlWriter.writeEndElement();
  }

  /**
   * An existing binding for namespace wins, so the given prefix is ignored whenever the writer
   * already has a prefix for that namespace.
   */
  private void writeAttribute(String prefix, String namespace, String attName, String attValue, XMLStreamWriter xmlWriter)
    throws XMLStreamException
  {
    if (xmlWriter.getPrefix(namespace) == null) {
      xmlWriter.writeNamespace(prefix, namespace);
      xmlWriter.setPrefix(prefix, namespace);
    }
    xmlWriter.writeAttribute(namespace, attName, attValue);
  }

  /**
   * An empty namespace gives an unqualified attribute; otherwise registerPrefix makes sure a
   * prefix is bound before the qualified write.
   */
  private void writeAttribute(String namespace, String attName, String attValue, XMLStreamWriter xmlWriter)
    throws XMLStreamException
  {
    if (namespace.equals("")) {
      xmlWriter.writeAttribute(attName, attValue);
      if (RegisterIntegrationAgentWebServiceStub.flag == 0) {
        return;
      }
    }
    registerPrefix(xmlWriter, namespace);
    xmlWriter.writeAttribute(namespace, attName, attValue);
  }

  /**
   * The attribute value is the QName's local part combined with the prefix bound to the QName's
   * namespace, binding one first if needed. A blank prefix leaves just the local part.
   */
  private void writeQNameAttribute(String namespace, String attName, QName qname, XMLStreamWriter xmlWriter)
    throws XMLStreamException
  {
    int flag = RegisterIntegrationAgentWebServiceStub.flag;
    String attributeNamespace = qname.getNamespaceURI();
    String attributePrefix = xmlWriter.getPrefix(attributeNamespace);
    if (attributePrefix == null) {
      attributePrefix = registerPrefix(xmlWriter, attributeNamespace);
    }

    String attributeValue = attributePrefix.trim().length() > 0 ? attributePrefix + "" + qname.getLocalPart() : qname.getLocalPart();
    if (flag != 0) {
      attributeValue = qname.getLocalPart();
    }

    if (namespace.equals("")) {
      xmlWriter.writeAttribute(attName, attributeValue);
      if (flag == 0) {
        return;
      }
    }
    registerPrefix(xmlWriter, namespace);
    xmlWriter.writeAttribute(namespace, attName, attributeValue);
  }

  /**
   * Writes the QName as text content through ConverterUtil. A missing prefix for its namespace is
   * generated and declared first, and a null namespace skips prefix handling entirely.
   */
  private void writeQName(QName qname, XMLStreamWriter xmlWriter)
    throws XMLStreamException
  {
    int flag = RegisterIntegrationAgentWebServiceStub.flag;
    String namespaceURI = qname.getNamespaceURI();
    if (namespaceURI != null) {
      String prefix = xmlWriter.getPrefix(namespaceURI);
      if (prefix == null) {
        prefix = generatePrefix(namespaceURI);
        xmlWriter.writeNamespace(prefix, namespaceURI);
        xmlWriter.setPrefix(prefix, namespaceURI);
      }

      if (prefix.trim().length() > 0) {
        xmlWriter.writeCharacters(prefix + "" + ConverterUtil.convertToString(qname));
        if (flag == 0) {
          return;
        }
      }
      xmlWriter.writeCharacters(ConverterUtil.convertToString(qname));
      if (flag == 0) {
        return;
      }
    }
    xmlWriter.writeCharacters(ConverterUtil.convertToString(qname));
  }

  /**
   * Writes every name in one text node separated by single spaces, so three names give two spaces.
   * An empty bound prefix is treated as unbound and replaced. A null array writes nothing.
   */
  private void writeQNames(QName[] qnames, XMLStreamWriter xmlWriter)
    throws XMLStreamException
  {
    int flag = RegisterIntegrationAgentWebServiceStub.flag;
    if (qnames != null) {
      String namespaceURI = null;
      StringBuffer stringToWrite = new StringBuffer();

      for (int i = 0; i < qnames.length; i++) {
        if (i > 0) {
          stringToWrite.append(" ");
        }
        namespaceURI = qnames[i].getNamespaceURI();
        if (namespaceURI != null) {
          String prefix = xmlWriter.getPrefix(namespaceURI);
          if ((prefix == null) || (prefix.length() == 0)) {
            prefix = generatePrefix(namespaceURI);
            xmlWriter.writeNamespace(prefix, namespaceURI);
            xmlWriter.setPrefix(prefix, namespaceURI);
          }

          if (prefix.trim().length() > 0) {
            stringToWrite.append(prefix).append("").append(ConverterUtil.convertToString(qnames[i]));
            if (flag == 0) {
              continue;
            }
          }
          stringToWrite.append(ConverterUtil.convertToString(qnames[i]));
          if (flag == 0) {
            continue;
          }
        }
        stringToWrite.append(ConverterUtil.convertToString(qnames[i]));
      }
      xmlWriter.writeCharacters(stringToWrite.toString());
    }
  }

  /**
   * Returns the prefix already bound to namespace or binds a new one and returns it; the candidate
   * starts from generatePrefix and is replaced from BeanUtil while it is taken.
   */
  private String registerPrefix(XMLStreamWriter xmlWriter, String namespace)
    throws XMLStreamException
  {
    int flag = RegisterIntegrationAgentWebServiceStub.flag;
    String prefix = xmlWriter.getPrefix(namespace);

    if (prefix == null) {
      prefix = generatePrefix(namespace);
      // Keep picking new prefixes until one is not yet bound.
      boolean check = flag == 0;
      while (true) {
        if (check) {
          // A candidate is accepted only when no URI is mapped to it in the writer's context, so a
          // prefix held by another namespace is never rebound.
          if (xmlWriter.getNamespaceContext().getNamespaceURI(prefix) == null) {
            xmlWriter.writeNamespace(prefix, namespace);
            xmlWriter.setPrefix(prefix, namespace);
            return prefix;
          }
          check = false;
        } else {
          prefix = BeanUtil.getUniquePrefix();
          check = true;
        }
      }
    }

    return prefix;
  }

  /**
   * ADBXMLStreamReaderImpl reads elementList as name and value pairs, here a single pair with the
   * child name from entries 1 and 2; attribList stays empty because the bean carries no
   * attributes.
   */
  public XMLStreamReader getPullParser(QName qName)
    throws ADBException
  {
    ArrayList elementList = new ArrayList();
    ArrayList attribList = new ArrayList();

    elementList.add(new QName(strings[1], strings[2]));
    elementList.add(this.local_return == null ? null : this.local_return);

    return new ADBXMLStreamReaderImpl(qName, elementList.toArray(), attribList.toArray());
  }

  /**
   * Assigned only by the static initializer, which runs when the class is initialized, before any
   * of its static or instance methods execute.
   */
  private static final String[] strings;

  // Decodes the obfuscated string table and builds the element name.
  static
  {
    String[] result = new String[8];
    String[] target = result;
    int index = 0;
    String encoded = "";
    int next = -1;
    // Same pass chain as the Factory's table: eight passes fill slots 0 to 7 in order, but with
    // this class's own five-step key.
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
                key = 27;
                break;
              case 1:
                key = 28;
                break;
              case 2:
                key = 79;
                break;
              case 3:
                key = 113;
                break;
              default:
                key = 54;
                break;
            }
            work[at] = (char) (ch ^ key);
            pos++;
            if (remaining != 0) {
              break;
            }
            work = buffer;
            at = remaining;
          }
          state = 1;
          continue;
        }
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
              strings = result;
              // MY_QNAME needs the finished table, so it is built only after the last slot is
              // filled.
              MY_QNAME = new QName(
                strings[1],
                strings[7],
                strings[3]);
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
