/*
 * Builds an APXMLService bean by pulling events from an XMLStreamReader. It first skips to the
 * wrapper element and checks its type attribute; if that attribute names another type, the whole
 * job goes to ExtensionMapper. Otherwise it reads two child elements in a fixed order, domain and
 * then service name, and stores their text in the bean. Any other element order, or any extra
 * start element after the second child, ends in an ADBException naming the element found. The
 * counter RegisterIntegrationAgentWebServiceStub.z is read once and changes which reader calls are
 * made.
 */
package com.telviro.integrationagent.soap;

import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.axis2.databinding.ADBException;
import org.apache.axis2.databinding.utils.ConverterUtil;

/**
 * Utility class to parse an APXMLService object
 */
public class ExchangeAPXMLWebServiceStub$APXMLService$Factory {

	/**
	 * Filled once in the static block. Its entries serve as namespace URIs, local names, attribute
	 * names and the error-message prefix used by parse.
	 */
	private static final String[] strings;

	static {
		String[] strArr = new String[9];
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		// Each position of the decoded array matches the same position of the source array, so
		// every index used by parse is fixed at class load.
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
			// The mask repeats every five characters, so positions 0 and 5 share a key. Applying
			// the same XOR again gives back the input character.
			switch (i % 5) {
			case 0:
				key = 79;
				break;
			case 1:
				key = 71;
				break;
			case 2:
				key = 123;
				break;
			case 3:
				key = 78;
				break;
			default:
				key = 15;
				break;
			}
			charArray[i] = (char) (charArray[i] ^ key);
		}
		// Interning makes equal constants share one String instance.
		return new String(charArray).intern();
	}

	public static ExchangeAPXMLWebServiceStub$APXMLService parse(XMLStreamReader reader) throws Exception {
		// The success return inside the service-name branch only runs when this value is zero. Any
		// other value takes the extra next() calls and falls through to the exceptions below.
		int stubFlag = RegisterIntegrationAgentWebServiceStub.z;
		ExchangeAPXMLWebServiceStub$APXMLService service = new ExchangeAPXMLWebServiceStub$APXMLService();

		try {
			if (stubFlag != 0) {
				reader.next();
			}
			// Skips text, whitespace and comments until the reader stands on the wrapper's start
			// or end tag.
			while (!reader.isStartElement() && !reader.isEndElement()) {
				reader.next();
			}

			// a derived type named by the type attribute is parsed by the extension mapper
			String fullTypeName = reader.getAttributeValue(strings[8], strings[7]);
			if (fullTypeName != null) {
				String nsPrefix = null;
				if (fullTypeName.indexOf("") > -1) {
					nsPrefix = fullTypeName.substring(0, fullTypeName.indexOf(""));
				}
				nsPrefix = nsPrefix == null ? "" : nsPrefix;
				String type = fullTypeName.substring(fullTypeName.indexOf("") + 1);
				// Only a type name other than strings[6] is handed off. Its prefix is resolved
				// through the reader's namespace context, and the mapper's result is returned as
				// this type.
				if (!strings[6].equals(type)) {
					String nsUri = reader.getNamespaceContext().getNamespaceURI(nsPrefix);
					return (ExchangeAPXMLWebServiceStub$APXMLService) ExchangeAPXMLWebServiceStub$ExtensionMapper
							.getTypeObject(nsUri, type, reader);
				}
			}

			Vector vector = new Vector();
			// Steps past the wrapper's start tag so the loop below can find its first child.
			reader.next();

			if (stubFlag != 0) {
				reader.next();
			}
			while (!reader.isStartElement() && !reader.isEndElement()) {
				reader.next();
			}
			// The domain element must come first. If any other element or an end tag is found
			// here, the exception at the end of this block reports it.
			if (reader.isStartElement() && new QName(strings[3], strings[5]).equals(reader.getName())) {
				String attributeValue = reader.getAttributeValue(strings[8], strings[1]);
				// When the attribute equals strings[2] or is empty, the text is still consumed to
				// keep the reader in step, but setDomain is not called and the domain stays null.
				if (strings[2].equals(attributeValue) || "".equals(attributeValue)) {
					reader.getElementText();
				} else {
					service.setDomain(ConverterUtil.convertToString(reader.getElementText()));
					if (stubFlag != 0)
						reader.getElementText();
				}
				// Moves past the domain element's end tag to the next start or end tag.
				reader.next();
				while (!reader.isStartElement() && !reader.isEndElement()) {
					reader.next();
				}
				if (reader.isStartElement() && new QName(strings[3], strings[4]).equals(reader.getName())) {
					String attributeValue1 = reader.getAttributeValue(strings[8], strings[1]);
					if (strings[2].equals(attributeValue1) || "".equals(attributeValue1)) {
						reader.getElementText();
					} else {
						service.setServiceName(ConverterUtil.convertToString(reader.getElementText()));
						if (stubFlag != 0)
							reader.getElementText();
					}
					// After the service name only the wrapper's end tag may follow. A further
					// start element is rejected.
					reader.next();
					if (stubFlag == 0) {
						while (!reader.isStartElement() && !reader.isEndElement()) {
							reader.next();
						}
						if (reader.isStartElement())
							throw new ADBException(strings[0] + reader.getLocalName());
						return service;
					}
				}
				throw new ADBException(strings[0] + reader.getLocalName());
			}
			throw new ADBException(strings[0] + reader.getLocalName());
		} catch (XMLStreamException e) {
			throw new Exception(e);
		}
	}
}
