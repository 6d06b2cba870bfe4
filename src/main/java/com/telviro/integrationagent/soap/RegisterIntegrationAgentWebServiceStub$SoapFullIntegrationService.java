/*
 * Holds six string properties and turns them into XML for Axis2 data binding. serialize writes a
 * parent element with six namespace-qualified children in a fixed order (agentId, domain,
 * password, service, status, url). getPullParser exposes the same pairs as a pull reader, and
 * getOMElement wraps the bean in an Axiom element that defers its content. The prefix helpers
 * reuse a prefix the writer already has bound and declare a new one only when none exists. Child
 * names, namespaces and prefixes all come from the constants table built by the static
 * initializer, and most write paths also depend on the stub's static flag z.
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

public class RegisterIntegrationAgentWebServiceStub$SoapFullIntegrationService implements ADBBean
{
  /**
   * Filled once by the static initializer and read by index. Index 6 is the child-element
   * namespace, indexes 5, 1, 9, 3, 4 and 8 are the six child local names, and 2, 7 and 10 give the
   * prefix, namespace and name of the attribute written for null values.
   */
  private static final String[] constants;

  /**
   * For the child namespace this returns the fixed prefix constants[11], so repeated calls give
   * the same prefix. Any other namespace gets a fresh prefix from BeanUtil, so two calls for it
   * can give different prefixes.
   */
  private static String generatePrefix(String namespace)
  {
    if (namespace.equals(constants[6]))
    {
      return constants[11];
    }
    return BeanUtil.getUniquePrefix();
  }

  /**
   * Each of the six fields becomes one child element. A null field is still written, as an empty
   * element that carries the marker attribute, so the element count never changes.
   */
  protected String localAgentId;

  public String getAgentId()
  {
    return this.localAgentId;
  }

  public void setAgentId(String param)
  {
    this.localAgentId = param;
  }

  protected String localDomain;

  public String getDomain()
  {
    return this.localDomain;
  }

  public void setDomain(String param)
  {
    this.localDomain = param;
  }

  protected String localPassword;

  public String getPassword()
  {
    return this.localPassword;
  }

  public void setPassword(String param)
  {
    this.localPassword = param;
  }

  protected String localService;

  public String getService()
  {
    return this.localService;
  }

  public void setService(String param)
  {
    this.localService = param;
  }

  protected String localStatus;

  public String getStatus()
  {
    return this.localStatus;
  }

  public void setStatus(String param)
  {
    this.localStatus = param;
  }

  protected String localUrl;

  public String getUrl()
  {
    return this.localUrl;
  }

  public void setUrl(String param)
  {
    this.localUrl = param;
  }

  public static boolean isReaderMTOMAware(XMLStreamReader reader)
  {
    boolean isReaderMTOMAware = false;
    try
    {
      // A StAX reader may reject an unknown property name with IllegalArgumentException; that case
      // is treated as not MTOM-aware instead of being passed to the caller.
      isReaderMTOMAware = Boolean.TRUE.equals(reader.getProperty(constants[0]));
    }
    catch (IllegalArgumentException e)
    {
      isReaderMTOMAware = false;
    }
    return isReaderMTOMAware;
  }

  /**
   * Nothing is written here: the returned element holds a data source built from this bean, the
   * QName and the factory, and Axiom asks it for content only when the element is read or
   * serialized.
   */
  public OMElement getOMElement(final QName parentQName, final OMFactory factory)
      throws ADBException
  {
    RegisterIntegrationAgentWebServiceStub$SoapFullIntegrationService$1 dataSource =
        new RegisterIntegrationAgentWebServiceStub$SoapFullIntegrationService$1(this, this, parentQName, factory);
    return new OMSourcedElementImpl(parentQName, factory, dataSource);
  }

  public void serialize(final QName parentQName, final OMFactory factory,
      MTOMAwareXMLStreamWriter xmlWriter) throws XMLStreamException, ADBException
  {
    // flag shared with the stub; a non-zero value selects the alternate write paths
    int controlFlag = RegisterIntegrationAgentWebServiceStub.z;
    String prefix = null;
    String namespace = null;

    // The parent element uses the caller's QName, not the constants table. Its prefix may be null
    // and is then generated below.
    prefix = parentQName.getPrefix();
    namespace = parentQName.getNamespaceURI();
    parentStart:
    {
      if (namespace != null)
      {
        String writerPrefix = xmlWriter.getPrefix(namespace);
        // If the writer already has a prefix for this namespace, the element is written with that
        // binding and no new namespace declaration. With the flag at zero, that ends the block.
        if (writerPrefix != null)
        {
          xmlWriter.writeStartElement(namespace, parentQName.getLocalPart());
          if (controlFlag == 0) {
            break parentStart;
          }
        }
        // With no bound prefix, a prefix is taken from the QName or generated, then declared and
        // bound, so the children written later can reuse it.
        if (prefix == null)
        {
          prefix = generatePrefix(namespace);
        }
        xmlWriter.writeStartElement(prefix, parentQName.getLocalPart(), namespace);
        xmlWriter.writeNamespace(prefix, namespace);
        xmlWriter.setPrefix(prefix, namespace);
        if (controlFlag == 0) {
          break parentStart;
        }
      }
      // Reached when the parent QName has no namespace, and also after the branches above when the
      // flag is non-zero.
      xmlWriter.writeStartElement(parentQName.getLocalPart());
    }

    // Each child follows the same three-way choice: reuse a bound prefix for constants[6], declare
    // a new one, or, when constants[6] is empty, write an unqualified element. The prefix found
    // for the first child usually stays bound, so later children take the reuse path.
    agentIdStart:
    {
      if (!constants[6].equals(""))
      {
        prefix = xmlWriter.getPrefix(constants[6]);
        if (prefix == null)
        {
          prefix = generatePrefix(constants[6]);
          xmlWriter.writeStartElement(prefix, constants[5], constants[6]);
          xmlWriter.writeNamespace(prefix, constants[6]);
          xmlWriter.setPrefix(prefix, constants[6]);
          if (controlFlag == 0) {
            break agentIdStart;
          }
        }
        xmlWriter.writeStartElement(constants[6], constants[5]);
        if (controlFlag == 0) {
          break agentIdStart;
        }
      }
      xmlWriter.writeStartElement(constants[5]);
    }

    agentIdValue:
    {
      // With the flag at zero, a null value gets only the marker attribute and no text. A non-null
      // value goes straight to writeCharacters.
      if (this.localAgentId == null)
      {
        writeAttribute(constants[2], constants[7], constants[10], "", xmlWriter);
        if (controlFlag == 0) {
          break agentIdValue;
        }
      }
      xmlWriter.writeCharacters(this.localAgentId);
    }

    // Closes the agentId child. Each start element needs exactly one matching end, or every later
    // child would be nested inside this one.
    xmlWriter.writeEndElement();

    domainStart:
    {
      if (!constants[6].equals(""))
      {
        prefix = xmlWriter.getPrefix(constants[6]);
        if (prefix == null)
        {
          prefix = generatePrefix(constants[6]);
          xmlWriter.writeStartElement(prefix, constants[1], constants[6]);
          xmlWriter.writeNamespace(prefix, constants[6]);
          xmlWriter.setPrefix(prefix, constants[6]);
          if (controlFlag == 0) {
            break domainStart;
          }
        }
        xmlWriter.writeStartElement(constants[6], constants[1]);
        if (controlFlag == 0) {
          break domainStart;
        }
      }
      xmlWriter.writeStartElement(constants[1]);
    }

    domainValue:
    {
      if (this.localDomain == null)
      {
        writeAttribute(constants[2], constants[7], constants[10], "", xmlWriter);
        if (controlFlag == 0) {
          break domainValue;
        }
      }
      xmlWriter.writeCharacters(this.localDomain);
    }

    xmlWriter.writeEndElement();

    passwordStart:
    {
      if (!constants[6].equals(""))
      {
        prefix = xmlWriter.getPrefix(constants[6]);
        if (prefix == null)
        {
          prefix = generatePrefix(constants[6]);
          xmlWriter.writeStartElement(prefix, constants[9], constants[6]);
          xmlWriter.writeNamespace(prefix, constants[6]);
          xmlWriter.setPrefix(prefix, constants[6]);
          if (controlFlag == 0) {
            break passwordStart;
          }
        }
        xmlWriter.writeStartElement(constants[6], constants[9]);
        if (controlFlag == 0) {
          break passwordStart;
        }
      }
      xmlWriter.writeStartElement(constants[9]);
    }

    passwordValue:
    {
      if (this.localPassword == null)
      {
        writeAttribute(constants[2], constants[7], constants[10], "", xmlWriter);
        if (controlFlag == 0) {
          break passwordValue;
        }
      }
      xmlWriter.writeCharacters(this.localPassword);
    }

    xmlWriter.writeEndElement();

    serviceStart:
    {
      if (!constants[6].equals(""))
      {
        prefix = xmlWriter.getPrefix(constants[6]);
        if (prefix == null)
        {
          prefix = generatePrefix(constants[6]);
          xmlWriter.writeStartElement(prefix, constants[3], constants[6]);
          xmlWriter.writeNamespace(prefix, constants[6]);
          xmlWriter.setPrefix(prefix, constants[6]);
          if (controlFlag == 0) {
            break serviceStart;
          }
        }
        xmlWriter.writeStartElement(constants[6], constants[3]);
        if (controlFlag == 0) {
          break serviceStart;
        }
      }
      xmlWriter.writeStartElement(constants[3]);
    }

    serviceValue:
    {
      if (this.localService == null)
      {
        writeAttribute(constants[2], constants[7], constants[10], "", xmlWriter);
        if (controlFlag == 0) {
          break serviceValue;
        }
      }
      xmlWriter.writeCharacters(this.localService);
    }

    xmlWriter.writeEndElement();

    statusStart:
    {
      if (!constants[6].equals(""))
      {
        prefix = xmlWriter.getPrefix(constants[6]);
        if (prefix == null)
        {
          prefix = generatePrefix(constants[6]);
          xmlWriter.writeStartElement(prefix, constants[4], constants[6]);
          xmlWriter.writeNamespace(prefix, constants[6]);
          xmlWriter.setPrefix(prefix, constants[6]);
          if (controlFlag == 0) {
            break statusStart;
          }
        }
        xmlWriter.writeStartElement(constants[6], constants[4]);
        if (controlFlag == 0) {
          break statusStart;
        }
      }
      xmlWriter.writeStartElement(constants[4]);
    }

    statusValue:
    {
      if (this.localStatus == null)
      {
        writeAttribute(constants[2], constants[7], constants[10], "", xmlWriter);
        if (controlFlag == 0) {
          break statusValue;
        }
      }
      xmlWriter.writeCharacters(this.localStatus);
    }

    xmlWriter.writeEndElement();

    urlStart:
    {
      if (!constants[6].equals(""))
      {
        prefix = xmlWriter.getPrefix(constants[6]);
        if (prefix == null)
        {
          prefix = generatePrefix(constants[6]);
          xmlWriter.writeStartElement(prefix, constants[8], constants[6]);
          xmlWriter.writeNamespace(prefix, constants[6]);
          xmlWriter.setPrefix(prefix, constants[6]);
          if (controlFlag == 0) {
            break urlStart;
          }
        }
        xmlWriter.writeStartElement(constants[6], constants[8]);
        if (controlFlag == 0) {
          break urlStart;
        }
      }
      xmlWriter.writeStartElement(constants[8]);
    }

    urlValue:
    {
      if (this.localUrl == null)
      {
        writeAttribute(constants[2], constants[7], constants[10], "", xmlWriter);
        if (controlFlag == 0) {
          break urlValue;
        }
      }
      xmlWriter.writeCharacters(this.localUrl);
    }

    xmlWriter.writeEndElement();

    // This second end closes the parent element opened in the first block.
    xmlWriter.writeEndElement();
  }

  /**
   * Declares the given prefix only if the writer has none for the namespace, then writes the
   * attribute by namespace. The writer then picks whatever prefix is bound, which may differ from
   * the one passed in.
   */
  private void writeAttribute(String prefix, String namespace, String attName, String attValue, XMLStreamWriter xmlWriter)
      throws XMLStreamException
  {
    if (xmlWriter.getPrefix(namespace) == null)
    {
      xmlWriter.writeNamespace(prefix, namespace);
      xmlWriter.setPrefix(prefix, namespace);
    }

    xmlWriter.writeAttribute(namespace, attName, attValue);
  }

  private void writeAttribute(String namespace, String attName, String attValue, XMLStreamWriter xmlWriter)
      throws XMLStreamException
  {
    // An empty namespace means a plain unqualified attribute. Otherwise registerPrefix first makes
    // sure some prefix is bound before the qualified attribute is written.
    if (namespace.equals(""))
    {
      xmlWriter.writeAttribute(attName, attValue);
      if (RegisterIntegrationAgentWebServiceStub.z == 0) {
        return;
      }

    }

    registerPrefix(xmlWriter, namespace);

    xmlWriter.writeAttribute(namespace, attName, attValue);
  }

  /**
   * Writes an attribute whose value names a QName. The QName's namespace is bound first, so its
   * prefix can be placed in front of the local part.
   */
  private void writeQNameAttribute(String namespace, String attName, QName qname, XMLStreamWriter xmlWriter)
      throws XMLStreamException
  {
    int controlFlag = RegisterIntegrationAgentWebServiceStub.z;

    String attributeNamespace = qname.getNamespaceURI();
    String attributePrefix = xmlWriter.getPrefix(attributeNamespace);
    if (attributePrefix == null)
    {
      attributePrefix = registerPrefix(xmlWriter, attributeNamespace);
    }
    String attributeValue;
    // A blank prefix, such as the default namespace, leaves just the local part. The flag being
    // non-zero also drops the prefix.
    if (attributePrefix.trim().length() > 0)
    {
      attributeValue = attributePrefix + "" + qname.getLocalPart();
      if (controlFlag != 0)
      {
        attributeValue = qname.getLocalPart();
      }
    }
    else {
      attributeValue = qname.getLocalPart();
    }
    // The attribute's own namespace is handled separately from the namespace of the QName it
    // holds; an empty one gives an unqualified attribute.
    if (namespace.equals(""))
    {
      xmlWriter.writeAttribute(attName, attributeValue);
      if (controlFlag == 0) {
        return;
      }

    }

    registerPrefix(xmlWriter, namespace);

    xmlWriter.writeAttribute(namespace, attName, attributeValue);
  }

  /**
   * Writes a QName as element text. Its namespace is declared on the current element when not yet
   * bound, and the prefix goes in front of ConverterUtil's string form of the QName.
   */
  private void writeQName(QName qname, XMLStreamWriter xmlWriter)
      throws XMLStreamException
  {
    int controlFlag = RegisterIntegrationAgentWebServiceStub.z;

    String namespaceURI = qname.getNamespaceURI();
    if (namespaceURI != null)
    {
      String prefix = xmlWriter.getPrefix(namespaceURI);
      if (prefix == null)
      {
        prefix = generatePrefix(namespaceURI);
        xmlWriter.writeNamespace(prefix, namespaceURI);
        xmlWriter.setPrefix(prefix, namespaceURI);
      }

      if (prefix.trim().length() > 0)
      {
        xmlWriter.writeCharacters(prefix + "" + ConverterUtil.convertToString(qname));
        if (controlFlag == 0) {
          return;
        }

      }

      xmlWriter.writeCharacters(ConverterUtil.convertToString(qname));
      if (controlFlag == 0) {
        return;
      }
    }

    xmlWriter.writeCharacters(ConverterUtil.convertToString(qname));
  }

  /**
   * Writes all QNames as one text node with single spaces between entries. A null array writes
   * nothing, while an empty array writes an empty string.
   */
  private void writeQNames(QName[] qnames, XMLStreamWriter xmlWriter)
      throws XMLStreamException
  {
    int controlFlag = RegisterIntegrationAgentWebServiceStub.z;

    if (qnames != null)
    {
      StringBuffer stringToWrite = new StringBuffer();
      String namespaceURI = null;
      String prefix = null;

      for (int i = 0; i < qnames.length; i++)
      {
        if (i > 0)
        {
          stringToWrite.append(" ");
        }
        namespaceURI = qnames[i].getNamespaceURI();
        if (namespaceURI != null)
        {
          prefix = xmlWriter.getPrefix(namespaceURI);
          // Unlike writeQName, an empty bound prefix also causes a new prefix to be generated and
          // declared.
          if ((prefix == null) || (prefix.length() == 0))
          {
            prefix = generatePrefix(namespaceURI);
            xmlWriter.writeNamespace(prefix, namespaceURI);
            xmlWriter.setPrefix(prefix, namespaceURI);
          }

          if (prefix.trim().length() > 0)
          {
            stringToWrite.append(prefix).append("").append(ConverterUtil.convertToString(qnames[i]));
            if (controlFlag == 0) {
              continue;
            }

          }

          stringToWrite.append(ConverterUtil.convertToString(qnames[i]));
          if (controlFlag == 0) {
            continue;
          }

        }

        stringToWrite.append(ConverterUtil.convertToString(qnames[i]));
      }
      xmlWriter.writeCharacters(stringToWrite.toString());
    }

  }

  /**
   * Returns the writer's existing prefix for the namespace when there is one. Otherwise it
   * declares a prefix that the writer's namespace context does not yet map to any URI.
   */
  private String registerPrefix(XMLStreamWriter xmlWriter, String namespace)
      throws XMLStreamException
  {
    int controlFlag = RegisterIntegrationAgentWebServiceStub.z;

    String prefix = xmlWriter.getPrefix(namespace);

    if (prefix == null)
    {
      prefix = generatePrefix(namespace);

      // keep drawing unique prefixes until one is not yet bound
      boolean checkPrefix = controlFlag == 0;
      // With the flag at zero, the generated prefix is checked first. If it is already mapped, a
      // unique prefix is drawn, then checked on the next pass, and so on. With the flag non-zero,
      // the generated prefix is skipped and the first check is on a drawn one.
      while (true)
      {
        if (checkPrefix)
        {
          if (xmlWriter.getNamespaceContext().getNamespaceURI(prefix) == null)
          {
            break;
          }
          checkPrefix = false;
        }
        else
        {
          prefix = BeanUtil.getUniquePrefix();
          checkPrefix = true;
        }
      }

      xmlWriter.writeNamespace(prefix, namespace);
      xmlWriter.setPrefix(prefix, namespace);
    }

    return prefix;
  }

  /**
   * ADBXMLStreamReaderImpl reads the element list as alternating name/value pairs: six QNames,
   * each followed by its value, twelve entries in all. A null value stays null in the list. The
   * attribute list stays empty.
   */
  public XMLStreamReader getPullParser(QName qName)
      throws ADBException
  {
    ArrayList elementList = new ArrayList();
    ArrayList attribList = new ArrayList();
    // The order here matches serialize, so both views of the bean give the same child sequence.
    elementList.add(new QName(constants[6], constants[5]));

    elementList.add(this.localAgentId == null ? null : ConverterUtil.convertToString(this.localAgentId));

    elementList.add(new QName(constants[6], constants[1]));

    elementList.add(this.localDomain == null ? null : ConverterUtil.convertToString(this.localDomain));

    elementList.add(new QName(constants[6], constants[9]));

    elementList.add(this.localPassword == null ? null : ConverterUtil.convertToString(this.localPassword));

    elementList.add(new QName(constants[6], constants[3]));

    elementList.add(this.localService == null ? null : ConverterUtil.convertToString(this.localService));

    elementList.add(new QName(constants[6], constants[4]));

    elementList.add(this.localStatus == null ? null : ConverterUtil.convertToString(this.localStatus));

    elementList.add(new QName(constants[6], constants[8]));

    elementList.add(this.localUrl == null ? null : ConverterUtil.convertToString(this.localUrl));

    return new ADBXMLStreamReaderImpl(qName, elementList.toArray(), attribList
        .toArray());
  }

  /**
   * Builds the constants table before any method can read it.
   */
  static
  {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
    String[] tempConstants = new String[12];

    // each entry is masked with a repeating five-value XOR key
    for (int index = 0; index < tempConstants.length; index++)
    {
      // Each character is XORed with one of five key values picked by its position modulo 5. For
      // example, position 7 uses the key for 7 % 5 = 2, and position 10 uses the key for case 0.
      char[] chars = encoded[index].toCharArray();
      int j = 0;
      do
      {
        int k;
        switch (j % 5)
        {
        case 0:
          k = 56;
          break;
        case 1:
          k = 112;
          break;
        case 2:
          k = 106;
          break;
        case 3:
          k = 36;
          break;
        default:
          k = 44;
        }
        chars[j] = ((char)(chars[j] ^ k));
        j++;
      } while (j < chars.length);
      // Interning makes equal decoded strings the same instance.
      tempConstants[index] = new String(chars).intern();
    }
    constants = tempConstants;
  }
}
