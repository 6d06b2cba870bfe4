/*
 * Holds the fields of an agent registration request and writes them as XML for a SOAP call through
 * the Axis2 ADB binding. Callers fill the bean through its setters. getOMElement then wraps it in
 * an Axiom element whose content comes from a data source built over this bean, and getPullParser
 * exposes the same content as a StAX reader built from a flat list of names and values. serialize
 * writes a wrapper element and then one child per field in a fixed order, passing the nested
 * services bean the same writer. All element names, namespaces and prefixes are looked up by index
 * in the static strings table, which the static initializer fills before MY_QNAME is built from
 * it.
 */
package com.telviro.integrationagent.soap;

import com.telviro.integrationagent.exceptions.AgentException;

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

/**
 * Implementing ADBBean lets the Axis2 runtime ask this request either for an OMElement
 * (getOMElement) or for a pull parser (getPullParser); both walk the same fields in the same
 * order.
 */
public class RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgent implements ADBBean
{
  /**
   * Qualified name this bean appears under: namespace strings[1], local part strings[16], prefix
   * strings[0], assigned at the end of the static block. getOMElement always uses it and ignores
   * the parentQName it is given.
   */
  public static final QName MY_QNAME;

  /**
   * For the namespace in strings[1] this always returns the fixed prefix strings[0], so repeated
   * calls for the request namespace agree; any other namespace gets a fresh prefix from BeanUtil.
   * The namespace must be non-null because equals is called on it; serialize checks for null
   * before the first call.
   */
  private static String generatePrefix(String namespace)
  {
    if (namespace.equals(strings[1])) return strings[0];
    return BeanUtil.getUniquePrefix();
  }

  /**
   * Each string field below is written verbatim as element text; a null field still yields its
   * element, marked by an attribute instead of text.
   */
  protected String localUser;

  public String getUser()
  {
    return this.localUser;
  }

  public void setUser(String user)
  {
    this.localUser = user;
  }

  protected String localPassword;

  public String getPassword()
  {
    return this.localPassword;
  }

  public void setPassword(String password)
  {
    this.localPassword = password;
  }

  protected String localCompany;

  public String getCompany()
  {
    return this.localCompany;
  }

  public void setCompany(String company)
  {
    this.localCompany = company;
  }

  protected String localName;

  public String getName()
  {
    return this.localName;
  }

  public void setName(String name)
  {
    this.localName = name;
  }

  protected String localUrl;

  public String getUrl()
  {
    return this.localUrl;
  }

  public void setUrl(String url)
  {
    this.localUrl = url;
  }

  protected String localAgentStatus;

  public String getAgentStatus()
  {
    return this.localAgentStatus;
  }

  public void setAgentStatus(String agentStatus)
  {
    this.localAgentStatus = agentStatus;
  }

  /**
   * Kept as a String, so no numeric check or conversion happens here; whatever text is set goes
   * out unchanged.
   */
  protected String localHeartbeatInterval;

  public String getHeartbeatInterval()
  {
    return this.localHeartbeatInterval;
  }

  public void setHeartbeatInterval(String heartbeatInterval)
  {
    this.localHeartbeatInterval = heartbeatInterval;
  }

  protected String localAgentPassword;

  public String getAgentPassword()
  {
    return this.localAgentPassword;
  }

  public void setAgentPassword(String agentPassword)
  {
    this.localAgentPassword = agentPassword;
  }

  /**
   * Primitive, so it defaults to false and is never written as null: serialize and getPullParser
   * always emit its text form.
   */
  protected boolean localAllowsDirectESR;

  public boolean getAllowsDirectESR()
  {
    return this.localAllowsDirectESR;
  }

  public void setAllowsDirectESR(boolean allowsDirectESR)
  {
    this.localAllowsDirectESR = allowsDirectESR;
  }

  /**
   * Nested bean written by its own serialize under the strings[12] element; when null, a marked
   * empty element is written in its place.
   */
  protected RegisterIntegrationAgentWebServiceStub$SoapIntegrationService localServices;

  public RegisterIntegrationAgentWebServiceStub$SoapIntegrationService getServices()
  {
    return this.localServices;
  }

  public void setServices(RegisterIntegrationAgentWebServiceStub$SoapIntegrationService services)
  {
    this.localServices = services;
  }

  /**
   * Asks the reader for the property named strings[15] and returns true only when it is exactly
   * Boolean.TRUE. Readers that reject an unknown property name throw IllegalArgumentException,
   * which is read as false rather than passed on.
   */
  public static boolean isReaderMTOMAware(XMLStreamReader reader)
  {
    boolean mtomAware = false;
    try
    {
      mtomAware = Boolean.TRUE.equals(reader.getProperty(strings[15]));
    }
    catch (IllegalArgumentException e)
    {
      mtomAware = false;
    }

    return mtomAware;
  }

  public OMElement getOMElement(QName parentQName, OMFactory factory)
    throws ADBException
  {
    // The data source holds this bean, MY_QNAME and the factory; no XML is produced at this point.
    RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgent$1 dataSource = new RegisterIntegrationAgentWebServiceStub$RegisterIntegrationAgent$1(this, this, MY_QNAME, factory);

    // OMSourcedElementImpl builds its children from the data source only when they are first
    // needed, so later setter calls can still change what is written.
    return new OMSourcedElementImpl(MY_QNAME, factory, dataSource);
  }

  public void serialize(QName parentQName, OMFactory factory, MTOMAwareXMLStreamWriter writer)
    throws XMLStreamException, ADBException
  {
    // Shared control-flow flag of the stub; zero in normal operation
    int flowFlag = RegisterIntegrationAgentWebServiceStub.z;
    Object unusedPrefix = null;
    Object unusedNamespace = null;

    // Resolves how the wrapper element is qualified: reuse a prefix the writer already knows for
    // the namespace, or else declare one on this element.
    String prefix = parentQName.getPrefix();
    String namespace = parentQName.getNamespaceURI();
    if (namespace != null)
    {
      String existingPrefix = writer.getPrefix(namespace);
      if (existingPrefix == null)
      {
        if (prefix == null) {
          prefix = generatePrefix(namespace);
        }

        // The declaration must follow writeStartElement because xmlns attributes attach to the
        // element that is open. setPrefix records the binding so that later getPrefix calls in the
        // child sections find it and do not declare it again.
        writer.writeStartElement(prefix, parentQName.getLocalPart(), namespace);
        writer.writeNamespace(prefix, namespace);
        writer.setPrefix(prefix, namespace);
        if (flowFlag != 0)
        {
          writer.writeStartElement(parentQName.getLocalPart());
        }

      }
      else
      {
        // Namespace already bound in scope, so the element is written by namespace URI and the
        // writer supplies the existing prefix.
        writer.writeStartElement(namespace, parentQName.getLocalPart());
        if (flowFlag != 0)
        {
          AgentException.z++;
          if (prefix == null) {
            prefix = generatePrefix(namespace);
          }

          writer.writeStartElement(prefix, parentQName.getLocalPart(), namespace);
          writer.writeNamespace(prefix, namespace);
          writer.setPrefix(prefix, namespace);
          writer.writeStartElement(parentQName.getLocalPart());
        }
      }

    }
    else
    {
      // No namespace on the parent name: the wrapper is written unqualified.
      writer.writeStartElement(parentQName.getLocalPart());
    }

    // Every child section repeats this pattern for namespace strings[1]. For example, when the
    // wrapper was written in strings[1] itself, the binding made at 197 is found at 230, so each
    // child takes the branch at 251 and carries no xmlns of its own.
    String userNamespace = strings[1];
    if (!userNamespace.equals(""))
    {
      String userPrefix = writer.getPrefix(userNamespace);
      if (userPrefix == null)
      {
        // First use of the namespace in scope: the child declares it itself, and setPrefix keeps
        // the binding for the following siblings.
        userPrefix = generatePrefix(userNamespace);

        writer.writeStartElement(userPrefix, strings[10], userNamespace);
        writer.writeNamespace(userPrefix, userNamespace);
        writer.setPrefix(userPrefix, userNamespace);
        if (flowFlag != 0)
        {
          writer.writeStartElement(userNamespace, strings[10]);
          if (flowFlag != 0)
          {
            writer.writeStartElement(strings[10]);
          }

        }

      }
      else
      {
        writer.writeStartElement(userNamespace, strings[10]);
        if (flowFlag != 0)
        {
          writer.writeStartElement(strings[10]);
        }
      }

    }
    else
    {
      // An empty namespace writes the child without qualification.
      writer.writeStartElement(strings[10]);
    }

    // A null value still produces the element so the child list keeps its shape; the attribute
    // strings[7] in namespace strings[2], with prefix strings[13] and an empty value, takes the
    // place of the text.
    if (this.localUser == null) {
      writeAttribute(strings[13], strings[2], strings[7], "", writer);
      if (flowFlag != 0)
      {
        writer.writeCharacters(this.localUser);
      }

    }
    else
    {
      writer.writeCharacters(this.localUser);
    }

    // Closes the user child; each section must open exactly one element and close it here, or the
    // following siblings would nest inside it.
    writer.writeEndElement();

    // Same pattern for the password child (strings[4]). The order of these sections fixes the
    // order of the children in the XML, and getPullParser lists them in the same order.
    String passwordNamespace = strings[1];
    if (!passwordNamespace.equals(""))
    {
      String passwordPrefix = writer.getPrefix(passwordNamespace);
      if (passwordPrefix == null)
      {
        passwordPrefix = generatePrefix(passwordNamespace);

        writer.writeStartElement(passwordPrefix, strings[4], passwordNamespace);
        writer.writeNamespace(passwordPrefix, passwordNamespace);
        writer.setPrefix(passwordPrefix, passwordNamespace);
        if (flowFlag != 0)
        {
          writer.writeStartElement(passwordNamespace, strings[4]);
          if (flowFlag != 0)
          {
            writer.writeStartElement(strings[4]);
          }

        }

      }
      else
      {
        writer.writeStartElement(passwordNamespace, strings[4]);
        if (flowFlag != 0)
        {
          writer.writeStartElement(strings[4]);
        }
      }

    }
    else
    {
      writer.writeStartElement(strings[4]);
    }

    if (this.localPassword == null) {
      writeAttribute(strings[13], strings[2], strings[7], "", writer);
      if (flowFlag != 0)
      {
        writer.writeCharacters(this.localPassword);
      }

    }
    else
    {
      writer.writeCharacters(this.localPassword);
    }

    writer.writeEndElement();

    // Company child under local name strings[6]; empty when localCompany is null.
    String companyNamespace = strings[1];
    if (!companyNamespace.equals(""))
    {
      String companyPrefix = writer.getPrefix(companyNamespace);
      if (companyPrefix == null)
      {
        companyPrefix = generatePrefix(companyNamespace);

        writer.writeStartElement(companyPrefix, strings[6], companyNamespace);
        writer.writeNamespace(companyPrefix, companyNamespace);
        writer.setPrefix(companyPrefix, companyNamespace);
        if (flowFlag != 0)
        {
          writer.writeStartElement(companyNamespace, strings[6]);
          if (flowFlag != 0)
          {
            writer.writeStartElement(strings[6]);
          }

        }

      }
      else
      {
        writer.writeStartElement(companyNamespace, strings[6]);
        if (flowFlag != 0)
        {
          writer.writeStartElement(strings[6]);
        }
      }

    }
    else
    {
      writer.writeStartElement(strings[6]);
    }

    if (this.localCompany == null) {
      writeAttribute(strings[13], strings[2], strings[7], "", writer);
      if (flowFlag != 0)
      {
        writer.writeCharacters(this.localCompany);
      }

    }
    else
    {
      writer.writeCharacters(this.localCompany);
    }

    writer.writeEndElement();

    // Name child under local name strings[9].
    String nameNamespace = strings[1];
    if (!nameNamespace.equals(""))
    {
      String namePrefix = writer.getPrefix(nameNamespace);
      if (namePrefix == null)
      {
        namePrefix = generatePrefix(nameNamespace);

        writer.writeStartElement(namePrefix, strings[9], nameNamespace);
        writer.writeNamespace(namePrefix, nameNamespace);
        writer.setPrefix(namePrefix, nameNamespace);
        if (flowFlag != 0)
        {
          writer.writeStartElement(nameNamespace, strings[9]);
          if (flowFlag != 0)
          {
            writer.writeStartElement(strings[9]);
          }

        }

      }
      else
      {
        writer.writeStartElement(nameNamespace, strings[9]);
        if (flowFlag != 0)
        {
          writer.writeStartElement(strings[9]);
        }
      }

    }
    else
    {
      writer.writeStartElement(strings[9]);
    }

    if (this.localName == null) {
      writeAttribute(strings[13], strings[2], strings[7], "", writer);
      if (flowFlag != 0)
      {
        writer.writeCharacters(this.localName);
      }

    }
    else
    {
      writer.writeCharacters(this.localName);
    }

    writer.writeEndElement();

    // URL child under local name strings[14].
    String urlNamespace = strings[1];
    if (!urlNamespace.equals(""))
    {
      String urlPrefix = writer.getPrefix(urlNamespace);
      if (urlPrefix == null)
      {
        urlPrefix = generatePrefix(urlNamespace);

        writer.writeStartElement(urlPrefix, strings[14], urlNamespace);
        writer.writeNamespace(urlPrefix, urlNamespace);
        writer.setPrefix(urlPrefix, urlNamespace);
        if (flowFlag != 0)
        {
          writer.writeStartElement(urlNamespace, strings[14]);
          if (flowFlag != 0)
          {
            writer.writeStartElement(strings[14]);
          }

        }

      }
      else
      {
        writer.writeStartElement(urlNamespace, strings[14]);
        if (flowFlag != 0)
        {
          writer.writeStartElement(strings[14]);
        }
      }

    }
    else
    {
      writer.writeStartElement(strings[14]);
    }

    if (this.localUrl == null) {
      writeAttribute(strings[13], strings[2], strings[7], "", writer);
      if (flowFlag != 0)
      {
        writer.writeCharacters(this.localUrl);
      }

    }
    else
    {
      writer.writeCharacters(this.localUrl);
    }

    writer.writeEndElement();

    // Agent status child under local name strings[8].
    String agentStatusNamespace = strings[1];
    if (!agentStatusNamespace.equals(""))
    {
      String agentStatusPrefix = writer.getPrefix(agentStatusNamespace);
      if (agentStatusPrefix == null)
      {
        agentStatusPrefix = generatePrefix(agentStatusNamespace);

        writer.writeStartElement(agentStatusPrefix, strings[8], agentStatusNamespace);
        writer.writeNamespace(agentStatusPrefix, agentStatusNamespace);
        writer.setPrefix(agentStatusPrefix, agentStatusNamespace);
        if (flowFlag != 0)
        {
          writer.writeStartElement(agentStatusNamespace, strings[8]);
          if (flowFlag != 0)
          {
            writer.writeStartElement(strings[8]);
          }

        }

      }
      else
      {
        writer.writeStartElement(agentStatusNamespace, strings[8]);
        if (flowFlag != 0)
        {
          writer.writeStartElement(strings[8]);
        }
      }

    }
    else
    {
      writer.writeStartElement(strings[8]);
    }

    if (this.localAgentStatus == null) {
      writeAttribute(strings[13], strings[2], strings[7], "", writer);
      if (flowFlag != 0)
      {
        writer.writeCharacters(this.localAgentStatus);
      }

    }
    else
    {
      writer.writeCharacters(this.localAgentStatus);
    }

    writer.writeEndElement();

    // Heartbeat interval child under local name strings[5]; the string is written as given.
    String heartbeatIntervalNamespace = strings[1];
    if (!heartbeatIntervalNamespace.equals(""))
    {
      String heartbeatIntervalPrefix = writer.getPrefix(heartbeatIntervalNamespace);
      if (heartbeatIntervalPrefix == null)
      {
        heartbeatIntervalPrefix = generatePrefix(heartbeatIntervalNamespace);

        writer.writeStartElement(heartbeatIntervalPrefix, strings[5], heartbeatIntervalNamespace);
        writer.writeNamespace(heartbeatIntervalPrefix, heartbeatIntervalNamespace);
        writer.setPrefix(heartbeatIntervalPrefix, heartbeatIntervalNamespace);
        if (flowFlag != 0)
        {
          writer.writeStartElement(heartbeatIntervalNamespace, strings[5]);
          if (flowFlag != 0)
          {
            writer.writeStartElement(strings[5]);
          }

        }

      }
      else
      {
        writer.writeStartElement(heartbeatIntervalNamespace, strings[5]);
        if (flowFlag != 0)
        {
          writer.writeStartElement(strings[5]);
        }
      }

    }
    else
    {
      writer.writeStartElement(strings[5]);
    }

    if (this.localHeartbeatInterval == null) {
      writeAttribute(strings[13], strings[2], strings[7], "", writer);
      if (flowFlag != 0)
      {
        writer.writeCharacters(this.localHeartbeatInterval);
      }

    }
    else
    {
      writer.writeCharacters(this.localHeartbeatInterval);
    }

    writer.writeEndElement();

    // Agent password child under local name strings[3].
    String agentPasswordNamespace = strings[1];
    if (!agentPasswordNamespace.equals(""))
    {
      String agentPasswordPrefix = writer.getPrefix(agentPasswordNamespace);
      if (agentPasswordPrefix == null)
      {
        agentPasswordPrefix = generatePrefix(agentPasswordNamespace);

        writer.writeStartElement(agentPasswordPrefix, strings[3], agentPasswordNamespace);
        writer.writeNamespace(agentPasswordPrefix, agentPasswordNamespace);
        writer.setPrefix(agentPasswordPrefix, agentPasswordNamespace);
        if (flowFlag != 0)
        {
          writer.writeStartElement(agentPasswordNamespace, strings[3]);
          if (flowFlag != 0)
          {
            writer.writeStartElement(strings[3]);
          }

        }

      }
      else
      {
        writer.writeStartElement(agentPasswordNamespace, strings[3]);
        if (flowFlag != 0)
        {
          writer.writeStartElement(strings[3]);
        }
      }

    }
    else
    {
      writer.writeStartElement(strings[3]);
    }

    if (this.localAgentPassword == null) {
      writeAttribute(strings[13], strings[2], strings[7], "", writer);
      if (flowFlag != 0)
      {
        writer.writeCharacters(this.localAgentPassword);
      }

    }
    else
    {
      writer.writeCharacters(this.localAgentPassword);
    }

    writer.writeEndElement();

    // allowsDirectESR child under local name strings[11]; unlike the string fields it has no null
    // case.
    String allowsDirectESRNamespace = strings[1];
    if (!allowsDirectESRNamespace.equals(""))
    {
      String allowsDirectESRPrefix = writer.getPrefix(allowsDirectESRNamespace);
      if (allowsDirectESRPrefix == null)
      {
        allowsDirectESRPrefix = generatePrefix(allowsDirectESRNamespace);

        writer.writeStartElement(allowsDirectESRPrefix, strings[11], allowsDirectESRNamespace);
        writer.writeNamespace(allowsDirectESRPrefix, allowsDirectESRNamespace);
        writer.setPrefix(allowsDirectESRPrefix, allowsDirectESRNamespace);
        if (flowFlag != 0)
        {
          writer.writeStartElement(allowsDirectESRNamespace, strings[11]);
          if (flowFlag != 0)
          {
            writer.writeStartElement(strings[11]);
          }

        }

      }
      else
      {
        writer.writeStartElement(allowsDirectESRNamespace, strings[11]);
        if (flowFlag != 0)
        {
          writer.writeStartElement(strings[11]);
        }
      }

    }
    else
    {
      writer.writeStartElement(strings[11]);
    }

    // ConverterUtil turns the primitive into its text form, so this element always has content.
    writer.writeCharacters(ConverterUtil.convertToString(this.localAllowsDirectESR));

    writer.writeEndElement();
    // A null services bean gets an empty element with the marker attribute. Both that element and
    // the wrapper are then closed here and the method returns early, because the nested serialize
    // call below would need a non-null bean.
    if (this.localServices == null)
    {
      String servicesNamespace = strings[1];
      if (!servicesNamespace.equals(""))
      {
        String servicesPrefix = writer.getPrefix(servicesNamespace);
        if (servicesPrefix == null)
        {
          servicesPrefix = generatePrefix(servicesNamespace);

          writer.writeStartElement(servicesPrefix, strings[12], servicesNamespace);
          writer.writeNamespace(servicesPrefix, servicesNamespace);
          writer.setPrefix(servicesPrefix, servicesNamespace);
          if (flowFlag != 0)
          {
            writer.writeStartElement(servicesNamespace, strings[12]);
            if (flowFlag != 0)
            {
              writer.writeStartElement(strings[12]);
            }

          }

        }
        else
        {
          writer.writeStartElement(servicesNamespace, strings[12]);
          if (flowFlag != 0)
          {
            writer.writeStartElement(strings[12]);
          }
        }

      }
      else
      {
        writer.writeStartElement(strings[12]);
      }

      // Only the attribute is written, so the services element stays empty.
      writeAttribute(strings[13], strings[2], strings[7], "", writer);

      writer.writeEndElement();
      if (flowFlag == 0)
      {
        // Closes the wrapper opened at the top; the return then skips the closing call at the end
        // of the method.
        writer.writeEndElement();
        return;
      }

    }

    // The nested bean writes its own element named strings[12] in namespace strings[1] through the
    // same writer, so the prefixes bound above are still in scope for it.
    this.localServices.serialize(new QName(strings[1], strings[12]), factory, writer);

    // Closes the wrapper element after the last child.
    writer.writeEndElement();
  }

  /**
   * Declares the prefix only when the attribute's namespace is not yet bound. If it is already
   * bound under another prefix, strings[13] is not declared and the writer qualifies the attribute
   * with the existing prefix.
   */
  private void writeAttribute(String prefix, String namespace, String attName, String attValue, XMLStreamWriter writer)
    throws XMLStreamException
  {
    if (writer.getPrefix(namespace) == null)
    {
      writer.writeNamespace(prefix, namespace);
      writer.setPrefix(prefix, namespace);
    }

    writer.writeAttribute(namespace, attName, attValue);
  }

  /**
   * An empty namespace gives an unqualified attribute; any other namespace is first bound through
   * registerPrefix, so a prefix already in scope is reused.
   */
  private void writeAttribute(String namespace, String attName, String attValue, XMLStreamWriter writer)
    throws XMLStreamException
  {
    if (namespace.equals(""))
    {
      writer.writeAttribute(attName, attValue);
      if (RegisterIntegrationAgentWebServiceStub.z == 0) return;

    }

    registerPrefix(writer, namespace);
    writer.writeAttribute(namespace, attName, attValue);
  }

  /**
   * Writes an attribute whose value is built from a QName. The QName's namespace is bound first
   * through registerPrefix when the writer has no prefix for it.
   */
  private void writeQNameAttribute(String namespace, String attName, QName qname, XMLStreamWriter writer)
    throws XMLStreamException
  {
    int flowFlag = RegisterIntegrationAgentWebServiceStub.z;
    String attributeNamespace = qname.getNamespaceURI();
    String attributePrefix = writer.getPrefix(attributeNamespace);

    if (attributePrefix == null)
    {
      attributePrefix = registerPrefix(writer, attributeNamespace);
    }

    String attributeValue;
    // A blank prefix leaves only the local part as the value.
    if (attributePrefix.trim().length() > 0)
    {
      attributeValue = attributePrefix + "" + qname.getLocalPart();
      if (flowFlag != 0)
      {
        attributeValue = qname.getLocalPart();
      }

    }
    else
    {
      attributeValue = qname.getLocalPart();
    }

    // The attribute itself is unqualified when its namespace is empty and bound through
    // registerPrefix otherwise, in the same way as the four-argument writeAttribute.
    if (namespace.equals(""))
    {
      writer.writeAttribute(attName, attributeValue);
      if (flowFlag == 0) return;
    }

    registerPrefix(writer, namespace);
    writer.writeAttribute(namespace, attName, attributeValue);
  }

  /**
   * Writes a QName as element text. When the writer has no prefix for the QName's namespace, one
   * is generated and declared on the open element first, so the text is written inside its scope.
   */
  private void writeQName(QName qname, XMLStreamWriter writer)
    throws XMLStreamException
  {
    int flowFlag = RegisterIntegrationAgentWebServiceStub.z;
    String namespaceURI = qname.getNamespaceURI();
    // A QName without a namespace URI goes straight to ConverterUtil with no prefix handling.
    if (namespaceURI != null)
    {
      String prefix = writer.getPrefix(namespaceURI);
      if (prefix == null)
      {
        prefix = generatePrefix(namespaceURI);
        writer.writeNamespace(prefix, namespaceURI);
        writer.setPrefix(prefix, namespaceURI);
      }

      if (prefix.trim().length() > 0)
      {
        writer.writeCharacters(prefix + "" + ConverterUtil.convertToString(qname));
        if (flowFlag == 0) return;

      }

      writer.writeCharacters(ConverterUtil.convertToString(qname));
      if (flowFlag == 0) return;

    }

    writer.writeCharacters(ConverterUtil.convertToString(qname));
  }

  /**
   * Joins every QName into one text node, with a space between entries but none before the first:
   * three names give two separators. A null array writes nothing, and an empty array writes an
   * empty text.
   */
  private void writeQNames(QName[] qnames, XMLStreamWriter writer)
    throws XMLStreamException
  {
    int flowFlag = RegisterIntegrationAgentWebServiceStub.z;
    if (qnames != null)
    {
      StringBuffer stringToWrite = new StringBuffer();
      Object unusedNamespace = null;
      Object unusedPrefix = null;

      for (int index = 0; index < qnames.length; index++)
      {
        if (index > 0)
        {
          stringToWrite.append(" ");
        }

        String namespaceURI = qnames[index].getNamespaceURI();

        if (namespaceURI != null)
        {
          String prefix = writer.getPrefix(namespaceURI);
          // Unlike writeQName, an empty prefix counts as unbound here too, so a namespace bound as
          // the default still gets a generated prefix declared.
          if ((prefix == null) || (prefix.length() == 0))
          {
            prefix = generatePrefix(namespaceURI);
            writer.writeNamespace(prefix, namespaceURI);
            writer.setPrefix(prefix, namespaceURI);
          }

          if (prefix.trim().length() > 0)
          {
            stringToWrite.append(prefix).append("").append(ConverterUtil.convertToString(qnames[index]));
            if (flowFlag == 0) continue;

          }

          stringToWrite.append(ConverterUtil.convertToString(qnames[index]));
          if (flowFlag == 0) continue;

        }

        stringToWrite.append(ConverterUtil.convertToString(qnames[index]));
      }

      writer.writeCharacters(stringToWrite.toString());
    }
  }

  /**
   * Returns the prefix already bound to the namespace, or binds a new one. A new prefix must not
   * already map to a different URI in the writer's namespace context. For example, if
   * generatePrefix gives strings[0] for strings[1] but strings[0] is already bound elsewhere, the
   * loop replaces it with unique prefixes from BeanUtil until a free one turns up.
   */
  private String registerPrefix(XMLStreamWriter writer, String namespace)
    throws XMLStreamException
  {
    int flowFlag = RegisterIntegrationAgentWebServiceStub.z;
    String prefix = writer.getPrefix(namespace);
    if (prefix == null)
    {
      prefix = generatePrefix(namespace);

      // Pick a prefix that is not yet bound in the writer's namespace context
      boolean checkPrefix = flowFlag == 0;
      while (!checkPrefix || writer.getNamespaceContext().getNamespaceURI(prefix) != null)
      {
        prefix = BeanUtil.getUniquePrefix();
        checkPrefix = true;
      }
      // The namespace is declared on the currently open element and recorded, so later calls for
      // the same namespace take the getPrefix path at 883.
      writer.writeNamespace(prefix, namespace);
      writer.setPrefix(prefix, namespace);
    }

    return prefix;
  }

  /**
   * Builds the reader's input as alternating entries, a QName followed by its value, in the same
   * order as serialize. ADBXMLStreamReaderImpl walks these pairs to produce events for the root
   * element named by qname. attribList stays empty, so the root carries no attributes.
   */
  public XMLStreamReader getPullParser(QName qname)
    throws ADBException
  {
    ArrayList elementList = new ArrayList();
    ArrayList attribList = new ArrayList();

    elementList.add(new QName(strings[1], strings[10]));

    // Null string fields are passed as null values rather than skipped, so every QName keeps a
    // value next to it and the pairs stay aligned.
    elementList.add(this.localUser == null ? null : ConverterUtil.convertToString(this.localUser));

    elementList.add(new QName(strings[1], strings[4]));

    elementList.add(this.localPassword == null ? null : ConverterUtil.convertToString(this.localPassword));

    elementList.add(new QName(strings[1], strings[6]));

    elementList.add(this.localCompany == null ? null : ConverterUtil.convertToString(this.localCompany));

    elementList.add(new QName(strings[1], strings[9]));

    elementList.add(this.localName == null ? null : ConverterUtil.convertToString(this.localName));

    elementList.add(new QName(strings[1], strings[14]));

    elementList.add(this.localUrl == null ? null : ConverterUtil.convertToString(this.localUrl));

    elementList.add(new QName(strings[1], strings[8]));

    elementList.add(this.localAgentStatus == null ? null : ConverterUtil.convertToString(this.localAgentStatus));

    elementList.add(new QName(strings[1], strings[5]));

    elementList.add(this.localHeartbeatInterval == null ? null : ConverterUtil.convertToString(this.localHeartbeatInterval));

    elementList.add(new QName(strings[1], strings[3]));

    elementList.add(this.localAgentPassword == null ? null : ConverterUtil.convertToString(this.localAgentPassword));

    elementList.add(new QName(strings[1], strings[11]));

    // The boolean is always given as text, so this pair never has a null value.
    elementList.add(ConverterUtil.convertToString(this.localAllowsDirectESR));

    elementList.add(new QName(strings[1], strings[12]));

    // The services entry is the bean object itself, not text, so the reader can produce its
    // content from the nested bean.
    elementList.add(this.localServices == null ? null : this.localServices);

    return new ADBXMLStreamReaderImpl(qname, elementList.toArray(), attribList.toArray());
  }


  /**
   * Lookup table for every name used above, by index: 0 is the prefix of MY_QNAME, 1 the request
   * namespace, 2, 7 and 13 the marker attribute's namespace, name and prefix, 3 to 12 and 14 the
   * child local names, 15 the reader property and 16 the root local part.
   */
  private static final String[] strings;

  /**
   * Runs once when the class loads, before any method can read strings, and finishes the table
   * before MY_QNAME is built from it.
   */
  static
  {
    // Encoded string table; each entry is decoded by XOR with a repeating five-character key
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++)
    {
      // toCharArray returns a copy, so the literals in encoded are left unchanged while each copy
      // is rewritten.
      char[] chars = encoded[index].toCharArray();
      for (int position = 0; position < chars.length; position++)
      {
        char mask;
        // The mask depends only on position % 5, so the key repeats every five characters:
        // position 7 uses the same mask as position 2.
        switch (position % 5) { case 0: mask = '1'; break; case 1: mask = '4'; break; case 2: mask = 'B'; break; case 3: mask = 'w'; break; default: mask = 'c'; }
        chars[position] = (char) (chars[position] ^ mask);
      }
      // intern makes equal decoded entries share one String instance.
      decoded[index] = new String(chars).intern();
    }
    strings = decoded;
    // Must come after the table is assigned, because it reads strings[0], strings[1] and
    // strings[16].
    MY_QNAME = new QName(strings[1], strings[16], strings[0]);
  }
}
