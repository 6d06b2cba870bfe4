/*
 * Builds an ExchangeAPXMLWebServiceStub$ReceiveAPXMLReturn from a StAX XMLStreamReader positioned
 * at its element. A static initializer fills a ten-entry string table, and parse takes every
 * namespace, attribute and element name, and its error message prefix, from that table. When the
 * element names a different type, parse hands off to ExchangeAPXMLWebServiceStub$ExtensionMapper.
 * Otherwise it reads three children in a fixed order (description, responses, status), and passes
 * responses to ExchangeAPXMLWebServiceStub$APXMLMessageList$Factory.
 */
package com.telviro.integrationagent.soap;

import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.axis2.databinding.ADBException;
import org.apache.axis2.databinding.utils.ConverterUtil;

public class ExchangeAPXMLWebServiceStub$ReceiveAPXMLReturn$Factory
{
	// Decodes the XOR-encoded string table
	static {
		// Each pass of the decode loop XORs the current text in place and stores the interned
		// result at index. Because state starts at -1, the default case fills slot 0, and each
		// later case fills the next slot. Case 8 writes slot 9 and then publishes the table to
		// strings.
		String[] table = new String[10];
		String[] target = table;
		int index = 0;
		String encoded = "";
		int state = -1;
		decode: for (;;) {
			int current = state;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			boolean checkEnd;
			if (length <= 1)
				checkEnd = false;
			else
				checkEnd = true;
			for (;;) {
				if (!checkEnd) {
					char[] buffer = chars;
					int offset = pos;
					for (;;) {
						char c = buffer[offset];
						int key;
						// The key cycles through five values by character position, so position 7
						// gives pos % 5 = 2 and key 10.
						switch (pos % 5) {
						case 0:
							key = 11;
							break;
						case 1:
							key = 22;
							break;
						case 2:
							key = 10;
							break;
						case 3:
							key = 8;
							break;
						default:
							key = 18;
							break;
						}
						buffer[offset] = (char) (c ^ key);
						pos++;
						if (length != 0)
							break;
						buffer = chars;
						offset = length;
					}
					checkEnd = true;
					continue;
				}
				// Once every character has been processed, the buffer becomes a string; otherwise
				// checkEnd is cleared below and the next character is XORed.
				if (length <= pos) {
					String decoded = new String(chars).intern();
					switch (current) {
					case 0:
						target[index] = decoded;
						target = table;
						index = 2;
						encoded = "";
						state = 1;
						continue decode;
					case 1:
						target[index] = decoded;
						target = table;
						index = 3;
						encoded = "";
						state = 2;
						continue decode;
					case 2:
						target[index] = decoded;
						target = table;
						index = 4;
						encoded = "";
						state = 3;
						continue decode;
					case 3:
						target[index] = decoded;
						target = table;
						index = 5;
						encoded = "";
						state = 4;
						continue decode;
					case 4:
						target[index] = decoded;
						target = table;
						index = 6;
						encoded = "";
						state = 5;
						continue decode;
					case 5:
						target[index] = decoded;
						target = table;
						index = 7;
						encoded = "";
						state = 6;
						continue decode;
					case 6:
						target[index] = decoded;
						target = table;
						index = 8;
						encoded = "";
						state = 7;
						continue decode;
					case 7:
						target[index] = decoded;
						target = table;
						index = 9;
						encoded = "";
						state = 8;
						continue decode;
					case 8:
						target[index] = decoded;
						strings = table;
						break decode;
					default:
						target[index] = decoded;
						target = table;
						index = 1;
						encoded = "";
						state = 0;
						continue decode;
					}
				}
				checkEnd = false;
			}
		}
	}

	/**
	 * Written once by the static initializer; parse uses entries only by index, so reordering the
	 * table changes which names are matched.
	 */
	private static final String[] strings;

	public static ExchangeAPXMLWebServiceStub$ReceiveAPXMLReturn parse(
			XMLStreamReader reader) throws Exception {
		int flag = RegisterIntegrationAgentWebServiceStub.z;
		ExchangeAPXMLWebServiceStub$ReceiveAPXMLReturn object = new ExchangeAPXMLWebServiceStub$ReceiveAPXMLReturn();
		try {
			if (flag != 0)
				reader.next();
			// Skips whitespace and other events so the reader rests on the first start or end
			// element.
			while (!reader.isStartElement() && !reader.isEndElement())
				reader.next();
			// If the attribute named by entries 2 and 3 is present and its type part differs from
			// entry 9, parsing goes to the extension mapper with the namespace URI bound to the
			// prefix, and that result is returned as is.
			if (reader.getAttributeValue(strings[2], strings[3]) != null) {
				String fullTypeName = reader
						.getAttributeValue(strings[2], strings[3]);
				if (fullTypeName != null) {
					String nsPrefix = null;
					if (fullTypeName.indexOf("") > -1)
						nsPrefix = fullTypeName.substring(0, fullTypeName
								.indexOf(""));
					nsPrefix = nsPrefix == null ? "" : nsPrefix;
					String type = fullTypeName.substring(fullTypeName
							.indexOf("") + 1);
					if (!strings[9].equals(type))
						return (ExchangeAPXMLWebServiceStub$ReceiveAPXMLReturn) ExchangeAPXMLWebServiceStub$ExtensionMapper
								.getTypeObject(reader.getNamespaceContext()
										.getNamespaceURI(nsPrefix), type,
										reader);
				}
			}
			Vector handledAttributes = new Vector();
			// Steps past the outer start element so the next skip loop lands on the first child.
			reader.next();
			if (flag != 0)
				reader.next();
			while (!reader.isStartElement() && !reader.isEndElement())
				reader.next();
			// The first child must be the element named by entries 1 and 4. Any other element, or
			// an end tag, raises ADBException with the prefix in entry 5 and the local name found.
			if (reader.isStartElement()
					&& new QName(strings[1], strings[4]).equals(reader
							.getName())) {
				String content = reader.getAttributeValue(strings[2],
						strings[7]);
				// If the attribute named by entries 2 and 7 equals entry 0 or is empty, the text
				// is read and dropped and the description stays unset; otherwise the converted
				// text becomes the description.
				if (strings[0].equals(content) || "".equals(content)) {
					content = reader.getElementText();
				} else {
					content = ConverterUtil.convertToString(reader
							.getElementText());
					object.setDescription(content);
					if (flag != 0)
						reader.getElementText();
				}
				reader.next();
			} else
				throw new ADBException((new StringBuilder(strings[5]))
						.append(reader.getLocalName()).toString());
			while (!reader.isStartElement() && !reader.isEndElement())
				reader.next();
			if (reader.isStartElement()
					&& new QName(strings[1], strings[8]).equals(reader
							.getName())) {
				String content = reader.getAttributeValue(strings[2],
						strings[7]);
				// In the same marker case, responses is set to null and two events are skipped to
				// pass the element. Otherwise the child factory consumes the element, and one more
				// event moves past it.
				if (strings[0].equals(content) || "".equals(content)) {
					object.setResponses(null);
					reader.next();
					reader.next();
					if (flag != 0) {
						object.setResponses(ExchangeAPXMLWebServiceStub$APXMLMessageList$Factory
								.parse(reader));
						reader.next();
					}
				} else {
					object.setResponses(ExchangeAPXMLWebServiceStub$APXMLMessageList$Factory
							.parse(reader));
					reader.next();
				}
				if (flag != 0)
					throw new ADBException((new StringBuilder(strings[5]))
							.append(reader.getLocalName()).toString());
			} else
				throw new ADBException((new StringBuilder(strings[5]))
						.append(reader.getLocalName()).toString());
			while (!reader.isStartElement() && !reader.isEndElement())
				reader.next();
			// Status is the third required child and follows the same marker rule as description.
			if (reader.isStartElement()
					&& new QName(strings[1], strings[6]).equals(reader
							.getName())) {
				String content = reader.getAttributeValue(strings[2],
						strings[7]);
				if (strings[0].equals(content) || "".equals(content)) {
					content = reader.getElementText();
				} else {
					content = ConverterUtil.convertToString(reader
							.getElementText());
					object.setStatus(content);
					if (flag != 0)
						reader.getElementText();
				}
				reader.next();
			} else
				throw new ADBException((new StringBuilder(strings[5]))
						.append(reader.getLocalName()).toString());
			if (flag != 0)
				throw new ADBException((new StringBuilder(strings[5]))
						.append(reader.getLocalName()).toString());
			while (!reader.isStartElement() && !reader.isEndElement())
				reader.next();
			// After the three children, only an end element may follow, so any further start
			// element is rejected.
			if (reader.isStartElement())
				throw new ADBException((new StringBuilder(strings[5]))
						.append(reader.getLocalName()).toString());
		} catch (XMLStreamException e) {
			// Stream errors are wrapped in a plain Exception, which callers must handle.
			throw new Exception(e);
		}
		return object;
	}

	public ExchangeAPXMLWebServiceStub$ReceiveAPXMLReturn$Factory() {
	}
}
