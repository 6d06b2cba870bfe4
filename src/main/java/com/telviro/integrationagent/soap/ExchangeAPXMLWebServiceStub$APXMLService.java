/*
 * Holds two optional strings, a domain and a service name, as an Axis2 ADBBean and writes them as
 * XML. serialize writes a parent element with two children in the order domain, then service name,
 * which is the order the Factory parser expects. A null value is written as an empty child
 * carrying an attribute instead of text. getOMElement defers this writing to a data source, and
 * getPullParser exposes the same content as a stream reader. The private writeAttribute,
 * writeQName and registerPrefix helpers bind namespace prefixes on the writer before using them.
 * Most write paths change when RegisterIntegrationAgentWebServiceStub.z is not zero.
 */
package com.telviro.integrationagent.soap;

import java.util.ArrayList;

import javax.xml.namespace.NamespaceContext;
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
 * Service
 */
public class ExchangeAPXMLWebServiceStub$APXMLService implements ADBBean {

	/**
	 * Index 0 is the namespace of both children, 3 and 2 are the domain and service-name local
	 * names, 4 to 6 set up the attribute written for null values, 1 is the preferred prefix and 7
	 * is a reader property name.
	 */
	private static final String[] strings;

	static {
		String[] strArr = new String[8];
		String[] encoded = { "", "", "", "", "", "", "", "" };
		for (int i = 0; i < encoded.length; i++) {
			strArr[i] = decode(encoded[i]);
		}
		strings = strArr;
	}

	// Removes the XOR mask from a string constant.
	private static String decode(String str) {
		char[] charArray = str.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 81;
				break;
			case 1:
				key = 109;
				break;
			case 2:
				key = 87;
				break;
			case 3:
				key = 126;
				break;
			default:
				key = 36;
				break;
			}
			charArray[i] = (char) (charArray[i] ^ key);
		}
		return new String(charArray).intern();
	}

	protected String localDomain;

	protected String localServiceName;

	/**
	 * The children's own namespace always gets the fixed prefix strings[1]. Any other namespace
	 * gets a fresh prefix from BeanUtil.
	 */
	private static String generatePrefix(String namespace) {
		if (namespace.equals(strings[0]))
			return strings[1];

		return BeanUtil.getUniquePrefix();
	}

	public String getDomain() {
		return localDomain;
	}

	public void setDomain(String localDomain) {
		this.localDomain = localDomain;
	}

	public String getServiceName() {
		return localServiceName;
	}

	public void setServiceName(String localServiceName) {
		this.localServiceName = localServiceName;
	}

	public static boolean isReaderMTOMAware(XMLStreamReader reader) {
		boolean mtomAware;

		try {
			// Only a property value equal to Boolean.TRUE counts. A reader that does not know the
			// property throws IllegalArgumentException, which is treated as false.
			mtomAware = Boolean.TRUE.equals(reader.getProperty(strings[7]));
		} catch (IllegalArgumentException e) {
			mtomAware = false;
		}

		return mtomAware;
	}

	/**
	 * Returns an element backed by a data source built from this bean, parentQName and factory,
	 * instead of building the child tree right away.
	 */
	public OMElement getOMElement(QName parentQName, OMFactory factory) throws ADBException {
		ExchangeAPXMLWebServiceStub$APXMLService$1 dataSource = new ExchangeAPXMLWebServiceStub$APXMLService$1(this,
				this, parentQName, factory);
		return new OMSourcedElementImpl(parentQName, factory, dataSource);
	}

	/**
	 * Start and end calls must pair up. When the counter is zero this writes the parent element,
	 * the domain child and the service-name child, then closes the service name and the parent
	 * with the last two writeEndElement calls.
	 */
	public void serialize(QName parentQName, OMFactory factory, MTOMAwareXMLStreamWriter xmlWriter)
			throws XMLStreamException, ADBException {
		String prefix = null;
		String namespace = null;
		int stubFlag = RegisterIntegrationAgentWebServiceStub.z;
		prefix = parentQName.getPrefix();
		namespace = parentQName.getNamespaceURI();
		// If the writer already has a prefix for the parent's namespace, the namespace form of
		// writeStartElement reuses it. Otherwise a prefix is taken from the QName, or generated
		// when the QName gives none, and then declared and bound.
		if (namespace != null) {
			String prefix2 = xmlWriter.getPrefix(namespace);

			if (prefix2 != null) {
				xmlWriter.writeStartElement(namespace, parentQName.getLocalPart());
			}
			if (prefix2 == null || stubFlag != 0) {
				if (prefix == null) {
					prefix = generatePrefix(namespace);
				}

				xmlWriter.writeStartElement(prefix, parentQName.getLocalPart(), namespace);
				xmlWriter.writeNamespace(prefix, namespace);
				xmlWriter.setPrefix(prefix, namespace);

				if (stubFlag != 0)
					xmlWriter.writeStartElement(parentQName.getLocalPart());
			}
		} else {
			xmlWriter.writeStartElement(parentQName.getLocalPart());
		}
		namespace = strings[0];

		// The same pattern is used for the child: an unbound namespace gets a generated prefix
		// that is declared and bound, and a bound one is reused.
		if (!namespace.equals("")) {
			String prefix2 = xmlWriter.getPrefix(namespace);

			if (prefix2 == null) {
				prefix = generatePrefix(namespace);
				xmlWriter.writeStartElement(prefix, strings[3], namespace);
				xmlWriter.writeNamespace(prefix, namespace);
				xmlWriter.setPrefix(prefix, namespace);
			}
			if (prefix2 != null || stubFlag != 0) {
				xmlWriter.writeStartElement(namespace, strings[3]);
				if (stubFlag != 0)
					xmlWriter.writeStartElement(strings[3]);
			}
		} else {
			xmlWriter.writeStartElement(strings[3]);
		}

		// A null domain yields an empty child with attribute strings[6], set to an empty value, in
		// namespace strings[5]. A non-null domain is written as character data.
		if (localDomain == null) {
			writeAttribute(strings[4], strings[5], strings[6], "", xmlWriter);
			if (stubFlag != 0)
				xmlWriter.writeCharacters(localDomain);
		} else {
			xmlWriter.writeCharacters(localDomain);
		}

		xmlWriter.writeEndElement();
		namespace = strings[0];
		if (!namespace.equals("")) {
			String prefix2 = xmlWriter.getPrefix(namespace);
			if (prefix2 == null) {
				prefix = generatePrefix(namespace);
				xmlWriter.writeStartElement(prefix, strings[2], namespace);
				xmlWriter.writeNamespace(prefix, namespace);
				xmlWriter.setPrefix(prefix, namespace);
			}
			if (prefix2 != null || stubFlag != 0) {
				xmlWriter.writeStartElement(namespace, strings[2]);
				if (stubFlag != 0)
					xmlWriter.writeStartElement(strings[2]);
			}
		} else {
			xmlWriter.writeStartElement(strings[2]);
		}
		// The service name follows the same null rule as the domain, under its own element
		// strings[2].
		if (localServiceName == null) {
			writeAttribute(strings[4], strings[5], strings[6], "", xmlWriter);
			if (stubFlag != 0)
				xmlWriter.writeCharacters(localServiceName);
		} else {
			xmlWriter.writeCharacters(localServiceName);
		}

		xmlWriter.writeEndElement();
		xmlWriter.writeEndElement();
	}

	/**
	 * The prefix is declared only when the namespace has no binding yet. The attribute is then
	 * written by namespace URI, so the writer uses whichever prefix is bound.
	 */
	private void writeAttribute(String prefix, String namespace, String attName, String attValue,
			XMLStreamWriter xmlWriter) throws XMLStreamException {
		String prefix2 = xmlWriter.getPrefix(namespace);

		if (prefix2 == null) {
			xmlWriter.writeNamespace(prefix, namespace);
			xmlWriter.setPrefix(prefix, namespace);
		}

		xmlWriter.writeAttribute(namespace, attName, attValue);
	}

	private void writeAttribute(String namespace, String attName, String attValue, XMLStreamWriter xmlWriter)
			throws XMLStreamException {
		// An empty namespace gives an unqualified attribute. Any other namespace is bound first
		// through registerPrefix.
		if (namespace.equals("")) {
			xmlWriter.writeAttribute(attName, attValue);
			if (RegisterIntegrationAgentWebServiceStub.z == 0)
				return;
		}

		registerPrefix(xmlWriter, namespace);
		xmlWriter.writeAttribute(namespace, attName, attValue);
	}

	/**
	 * The attribute value is formed from the QName's bound prefix plus its local part, or from the
	 * local part alone when the prefix is blank. The QName's namespace is registered first if
	 * needed.
	 */
	private void writeQNameAttribute(String namespace, String attName, QName qname, XMLStreamWriter xmlWriter)
			throws XMLStreamException {
		Object obj = null;

		String prefix2 = null;
		int stubFlag = RegisterIntegrationAgentWebServiceStub.z;
		String namespaceURI = qname.getNamespaceURI();
		prefix2 = xmlWriter.getPrefix(namespaceURI);
		if (prefix2 == null) {
			prefix2 = registerPrefix(xmlWriter, namespaceURI);
		}
		if (prefix2.trim().length() > 0) {
			obj = prefix2 + "" + qname.getLocalPart();
			if (stubFlag != 0) {
				obj = qname.getLocalPart();
			}
		} else {
			obj = qname.getLocalPart();
		}

		if (namespace.equals("")) {
			xmlWriter.writeAttribute(attName, (String) obj);
			if (stubFlag == 0)
				return;
		}

		registerPrefix(xmlWriter, namespace);
		xmlWriter.writeAttribute(namespace, attName, (String) obj);
	}

	/**
	 * Writes a QName as element text and declares a generated prefix for its namespace if none is
	 * bound.
	 */
	private void writeQName(QName qname, XMLStreamWriter xmlWriter) throws XMLStreamException {
		String namespaceURI = null;
		String prefix2 = null;
		int stubFlag = RegisterIntegrationAgentWebServiceStub.z;
		namespaceURI = qname.getNamespaceURI();
		if (namespaceURI != null) {
			prefix2 = xmlWriter.getPrefix(namespaceURI);
			if (prefix2 == null) {
				prefix2 = generatePrefix(namespaceURI);
				xmlWriter.writeNamespace(prefix2, namespaceURI);
				xmlWriter.setPrefix(prefix2, namespaceURI);
			}
			if (prefix2.trim().length() > 0) {
				xmlWriter.writeCharacters(prefix2 + "" + ConverterUtil.convertToString(qname));
				if (stubFlag == 0)
					return;
			}
			xmlWriter.writeCharacters(ConverterUtil.convertToString(qname));
			if (stubFlag == 0)
				return;
		}
		xmlWriter.writeCharacters(ConverterUtil.convertToString(qname));
	}

	/**
	 * Builds one space-separated string, for example two QNames give "a b" with their prefixes,
	 * and writes it in a single call. A null array writes nothing. An empty bound prefix is
	 * replaced by a generated one.
	 */
	private void writeQNames(QName[] qnames, XMLStreamWriter xmlWriter) throws XMLStreamException {
		String namespaceURI = null;
		String prefix2 = null;

		int stubFlag = RegisterIntegrationAgentWebServiceStub.z;
		if (qnames == null) {
			return;
		} else {
			StringBuffer stringToWrite = new StringBuffer();

			for (int i = 0; i < qnames.length; i++) {

				if (i > 0) {
					stringToWrite.append(" ");
				}

				namespaceURI = qnames[i].getNamespaceURI();
				if (namespaceURI != null) {
					prefix2 = xmlWriter.getPrefix(namespaceURI);

					if ((prefix2 == null) || (prefix2.length() == 0)) {
						prefix2 = generatePrefix(namespaceURI);
						xmlWriter.writeNamespace(prefix2, namespaceURI);
						xmlWriter.setPrefix(prefix2, namespaceURI);
					}
					if (prefix2.trim().length() > 0) {
						stringToWrite.append(prefix2).append("")
								.append(ConverterUtil.convertToString(qnames[i]));
						if (stubFlag == 0)
							continue;
					}
					stringToWrite.append(ConverterUtil.convertToString(qnames[i]));
					if (stubFlag == 0)
						continue;
				}
				stringToWrite.append(ConverterUtil.convertToString(qnames[i]));
			}
			xmlWriter.writeCharacters(stringToWrite.toString());
		}
	}

	/**
	 * Returns the prefix already bound to the namespace if there is one. Otherwise it tries
	 * generatePrefix's choice, and while that prefix is already mapped in the writer's namespace
	 * context it keeps drawing unique prefixes from BeanUtil. The first free one is declared and
	 * bound.
	 */
	private String registerPrefix(XMLStreamWriter xmlWriter, String namespace) throws XMLStreamException {
		boolean tryPrefix;

		int stubFlag = RegisterIntegrationAgentWebServiceStub.z;
		String prefix2 = xmlWriter.getPrefix(namespace);
		if (prefix2 == null) {
			prefix2 = generatePrefix(namespace);
			tryPrefix = stubFlag == 0;
			while (true) {
				if (tryPrefix) {
					NamespaceContext nsContext = xmlWriter.getNamespaceContext();
					if (nsContext.getNamespaceURI(prefix2) == null) {
						xmlWriter.writeNamespace(prefix2, namespace);
						xmlWriter.setPrefix(prefix2, namespace);
						break;
					}

					tryPrefix = false;

				} else {
					prefix2 = BeanUtil.getUniquePrefix();
					tryPrefix = true;
				}
			}
		}
		return prefix2;
	}

	public XMLStreamReader getPullParser(QName qName) throws ADBException {
		ArrayList elementList = new ArrayList();
		ArrayList attribList = new ArrayList();
		// The list alternates an element QName with its text value. Null values are still added so
		// each name stays paired with its value for ADBXMLStreamReaderImpl, and the attribute list
		// stays empty.
		elementList.add(new QName(strings[0], strings[3]));

		elementList.add(localDomain == null ? null : ConverterUtil.convertToString(localDomain));

		elementList.add(new QName(strings[0], strings[2]));

		elementList.add(localServiceName == null ? null : ConverterUtil.convertToString(localServiceName));

		return new ADBXMLStreamReaderImpl(qName, elementList.toArray(), attribList.toArray());
	}
}
