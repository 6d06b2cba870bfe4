/*
 * Serializes a SOAP request body holding six string fields and a message list, as an Axis2 ADB
 * bean, with its element names and namespace drawn from a string table that a static initializer
 * fills once at class load. Callers set the fields through the setters and then hand the bean to
 * Axis2, which either calls getOMElement for a lazily written element, serialize to stream the XML
 * straight to a writer, or getPullParser to read the same content back as pull events. Every
 * element name, the shared namespace and the fixed prefix are read from the table. So the static
 * block must complete before any other member is used. The private helpers bind namespace prefixes
 * on the writer before qualified attributes or names are written.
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

/**
 * ADB bean for the request element named by MY_QNAME; the field order used in serialize matches
 * the order getPullParser emits, so child elements appear identically through both paths.
 */
public class ExchangeAPXMLWebServiceStub$SubmitAPXML implements ADBBean {
	/**
	 * Qualified name of the request element, built from table entry 2 as namespace, entry 13 as
	 * local part and entry 12 as prefix; getOMElement uses it in place of the caller's parent
	 * QName.
	 */
	public static final QName MY_QNAME;
	protected String localUser;
	protected String localPassword;
	protected String localClientTimestamp;
	protected String localClientIP;
	protected String localClientOSUser;
	protected String localCompany;
	/**
	 * Serialized last, after the six string fields; when null, an empty child element carrying a
	 * single attribute is written instead of the list content.
	 */
	protected ExchangeAPXMLWebServiceStub$APXMLMessageList localMessages;
	/**
	 * Fourteen-entry table filled in slot order 0 to 13 by the static block; entry 2 is the
	 * namespace shared by every child element, entry 12 its fixed prefix, and entries 9 to 11
	 * build the attribute written for null fields.
	 */
	private static final String[] strings;

	// Decodes the string table one entry at a time, then builds the element QName.
	static {
		// The table is assigned to the static field only after the final slot is written, so no
		// partially filled array is ever published.
		String[] decoded = new String[14];
		String[] target = decoded;
		int slot = 0;
		String encoded = "";
		int step = -1;

		outer: while (true) {
			int currentStep = step;
			char[] charArray = encoded.toCharArray();
			int length = charArray.length;
			int decryptionIndex = 0;
			int n = length;
			char[] chars = charArray;
			// Processing alternates between transforming one character and checking whether every
			// character is done; this flag selects which of the two runs next.
			boolean bypassDecrypt = length > 1;
			while (true) {
				if (!bypassDecrypt) {
					char[] work = chars;
					int position = decryptionIndex;
					while (true) {
						char cy = work[position];
						int xorKey;
						// Each character is XORed with one of five keys picked by its position
						// modulo 5, so the keys repeat every five characters; for example position
						// 7 gives 7 % 5 = 2 and key 70.
						switch (decryptionIndex % 5) {
						case 0:
							xorKey = 107;
							break;
						case 1:
							xorKey = 125;
							break;
						case 2:
							xorKey = 70;
							break;
						case 3:
							xorKey = 68;
							break;
						default:
							xorKey = 13;
							break;
						}
						work[position] = (char) (cy ^ xorKey);
						decryptionIndex++;
						// Leaving after a single character hands control back to the completion
						// check, which decides whether another character must be transformed.
						if (n != 0) {
							break;
						}
						work = chars;
						position = n;
					}
					bypassDecrypt = true;
					continue;
				}
				// Once the index has reached the text length, every character has been transformed
				// and the result is interned and stored.
				if (n <= decryptionIndex) {
					String string = new String(chars).intern();

					// Each step stores the finished text in the current slot, then sets the next
					// slot and step; the first pass starts at step -1 and lands in the default
					// branch, so slot 0 is filled first, steps 0 to 11 fill slots 1 to 12, and
					// step 12 fills slot 13.
					switch (currentStep) {
					case 0:
						target[slot] = string;
						target = decoded;
						slot = 2;
						encoded = "";
						step = 1;
						continue outer;
					case 1:
						target[slot] = string;
						target = decoded;
						slot = 3;
						encoded = "";
						step = 2;
						continue outer;
					case 2:
						target[slot] = string;
						target = decoded;
						slot = 4;
						encoded = "";
						step = 3;
						continue outer;
					case 3:
						target[slot] = string;
						target = decoded;
						slot = 5;
						encoded = "";
						step = 4;
						continue outer;
					case 4:
						target[slot] = string;
						target = decoded;
						slot = 6;
						encoded = "";
						step = 5;
						continue outer;
					case 5:
						target[slot] = string;
						target = decoded;
						slot = 7;
						encoded = "";
						step = 6;
						continue outer;
					case 6:
						target[slot] = string;
						target = decoded;
						slot = 8;
						encoded = "";
						step = 7;
						continue outer;
					case 7:
						target[slot] = string;
						target = decoded;
						slot = 9;
						encoded = "";
						step = 8;
						continue outer;
					case 8:
						target[slot] = string;
						target = decoded;
						slot = 10;
						encoded = "";
						step = 9;
						continue outer;
					case 9:
						target[slot] = string;
						target = decoded;
						slot = 11;
						encoded = "";
						step = 10;
						continue outer;
					case 10:
						target[slot] = string;
						target = decoded;
						slot = 12;
						encoded = "";
						step = 11;
						continue outer;
					case 11:
						target[slot] = string;
						target = decoded;
						slot = 13;
						encoded = "";
						step = 12;
						continue outer;
					case 12:
						target[slot] = string;
						strings = decoded;
						// MY_QNAME is built only here, after all fourteen entries exist, because
						// it reads entries 2, 12 and 13.
						MY_QNAME = new QName(strings[2], strings[13],
								strings[12]);
						break outer;
					// Reached first, with step -1, to store slot 0 and start the sequence at step
					// 0 and slot 1.
					default:
						target[slot] = string;
						target = decoded;
						slot = 1;
						encoded = "";
						step = 0;
						continue outer;
					}
				}
				bypassDecrypt = false;
			}
		}
	}

	/**
	 * Returns the fixed prefix from entry 12 for the bean's own namespace, so those elements
	 * always share one prefix; any other namespace receives a fresh unique prefix from BeanUtil.
	 */
	private static String generatePrefix(String namespace) {
		return namespace.equals(strings[2]) ? strings[12]
				: BeanUtil.getUniquePrefix();
	}

	public String getUser() {
		return this.localUser;
	}

	public void setUser(String user) {
		this.localUser = user;
	}

	public String getPassword() {
		return this.localPassword;
	}

	public void setPassword(String password) {
		this.localPassword = password;
	}

	public String getClientTimestamp() {
		return this.localClientTimestamp;
	}

	public void setClientTimestamp(String clientTimestamp) {
		this.localClientTimestamp = clientTimestamp;
	}

	public String getClientIP() {
		return this.localClientIP;
	}

	public void setClientIP(String clientIP) {
		this.localClientIP = clientIP;
	}

	public String getClientOSUser() {
		return this.localClientOSUser;
	}

	public void setClientOSUser(String clientOSUser) {
		this.localClientOSUser = clientOSUser;
	}

	public String getCompany() {
		return this.localCompany;
	}

	public void setCompany(String company) {
		this.localCompany = company;
	}

	public ExchangeAPXMLWebServiceStub$APXMLMessageList getMessages() {
		return this.localMessages;
	}

	public void setMessages(ExchangeAPXMLWebServiceStub$APXMLMessageList messages) {
		this.localMessages = messages;
	}

	/**
	 * Looks up the reader property named by table entry 0 and returns true only for Boolean.TRUE;
	 * readers that reject the property name with IllegalArgumentException are treated as not
	 * MTOM-aware.
	 */
	public static boolean isReaderMTOMAware(XMLStreamReader reader) {
		try {
			return Boolean.TRUE.equals(reader.getProperty(strings[0]));
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * Wraps a data source around this bean in an OMSourcedElementImpl, so the XML is produced only
	 * when Axiom expands or writes the element; the parentQName argument is not used, and MY_QNAME
	 * names the element.
	 */
	public OMElement getOMElement(QName parentQName, OMFactory factory) throws ADBException {
		ExchangeAPXMLWebServiceStub$SubmitAPXML$1 dataSource = new ExchangeAPXMLWebServiceStub$SubmitAPXML$1(this, this,
				MY_QNAME, factory);
		return new OMSourcedElementImpl(MY_QNAME, factory, dataSource);
	}

	/**
	 * Writes the enclosing element, then user, password, timestamp, client IP, OS user and company
	 * elements in that order, then the message list, and closes the enclosing element last.
	 */
	public void serialize(QName parentQName, OMFactory factory, MTOMAwareXMLStreamWriter xmlWriter)
			 throws XMLStreamException, ADBException {
		// Read once and reused by every branch below; when it is zero, each labelled block ends
		// right after the single start element it has written.
		int flowFlag = RegisterIntegrationAgentWebServiceStub.z;
		String prefix = parentQName.getPrefix();
		String parentNamespace = parentQName.getNamespaceURI();

		parentStart: {
			// A null namespace yields an unqualified start element; otherwise the element is
			// written with whatever prefix the writer already binds, or with a prefix that is then
			// declared.
			if (parentNamespace != null) {
				if (xmlWriter.getPrefix(parentNamespace) != null) {
					xmlWriter.writeStartElement(parentNamespace, parentQName.getLocalPart());
					if (flowFlag == 0) {
						break parentStart;
					}
				}
				// The QName's own prefix is kept when present; only a null prefix is replaced
				// through generatePrefix.
				if (prefix == null) {
					prefix = generatePrefix(parentNamespace);
				}
				xmlWriter.writeStartElement(prefix, parentQName.getLocalPart(), parentNamespace);
				xmlWriter.writeNamespace(prefix, parentNamespace);
				xmlWriter.setPrefix(prefix, parentNamespace);
				if (flowFlag != 0) {
					xmlWriter.writeStartElement(parentQName.getLocalPart());
				}
			} else {
				xmlWriter.writeStartElement(parentQName.getLocalPart());
			}
		}

		// All six string fields use the same namespace from entry 2 and differ only in the local
		// name, so this block is repeated with entries 8, 5, 4, 1, 3 and 7.
		String namespace = strings[2];
		userStart: {
			if (!namespace.equals("")) {
				// An unbound namespace gets a prefix, which is declared on this element and bound
				// with setPrefix, so that later lookups on the writer can find it.
				if (xmlWriter.getPrefix(namespace) == null) {
					String elementPrefix = generatePrefix(namespace);
					xmlWriter.writeStartElement(elementPrefix, strings[8], namespace);
					xmlWriter.writeNamespace(elementPrefix, namespace);
					xmlWriter.setPrefix(elementPrefix, namespace);
					if (flowFlag == 0) {
						break userStart;
					}
				}
				// When the namespace is already bound, the writer supplies the existing prefix and
				// no new declaration is made.
				xmlWriter.writeStartElement(namespace, strings[8]);
				if (flowFlag != 0) {
					xmlWriter.writeStartElement(strings[8]);
				}
			} else {
				xmlWriter.writeStartElement(strings[8]);
			}
		}
		// A null field is written as an empty element carrying one attribute, whose prefix,
		// namespace and name come from entries 10, 9 and 11, with an empty value; a non-null value
		// is written as character data.
		if (localUser == null) {
			writeAttribute(strings[10], strings[9], strings[11], "", xmlWriter);
			if (flowFlag != 0) {
				xmlWriter.writeCharacters(localUser);
			}
		} else {
			xmlWriter.writeCharacters(localUser);
		}
		// Closes this field's element before the next field opens, keeping the six elements
		// siblings rather than nested.
		xmlWriter.writeEndElement();

		namespace = strings[2];
		passwordStart: {
			if (!namespace.equals("")) {
				if (xmlWriter.getPrefix(namespace) == null) {
					String elementPrefix = generatePrefix(namespace);
					xmlWriter.writeStartElement(elementPrefix, strings[5], namespace);
					xmlWriter.writeNamespace(elementPrefix, namespace);
					xmlWriter.setPrefix(elementPrefix, namespace);
					if (flowFlag == 0) {
						break passwordStart;
					}
				}
				xmlWriter.writeStartElement(namespace, strings[5]);
				if (flowFlag != 0) {
					xmlWriter.writeStartElement(strings[5]);
				}
			} else {
				xmlWriter.writeStartElement(strings[5]);
			}
		}
		if (localPassword == null) {
			writeAttribute(strings[10], strings[9], strings[11], "", xmlWriter);
			if (flowFlag != 0) {
				xmlWriter.writeCharacters(localPassword);
			}
		} else {
			xmlWriter.writeCharacters(localPassword);
		}
		xmlWriter.writeEndElement();

		namespace = strings[2];
		timestampStart: {
			if (!namespace.equals("")) {
				if (xmlWriter.getPrefix(namespace) == null) {
					String elementPrefix = generatePrefix(namespace);
					xmlWriter.writeStartElement(elementPrefix, strings[4], namespace);
					xmlWriter.writeNamespace(elementPrefix, namespace);
					xmlWriter.setPrefix(elementPrefix, namespace);
					if (flowFlag == 0) {
						break timestampStart;
					}
				}
				xmlWriter.writeStartElement(namespace, strings[4]);
				if (flowFlag != 0) {
					xmlWriter.writeStartElement(strings[4]);
				}
			} else {
				xmlWriter.writeStartElement(strings[4]);
			}
		}
		if (localClientTimestamp == null) {
			writeAttribute(strings[10], strings[9], strings[11], "", xmlWriter);
			if (flowFlag != 0) {
				xmlWriter.writeCharacters(localClientTimestamp);
			}
		} else {
			xmlWriter.writeCharacters(localClientTimestamp);
		}
		xmlWriter.writeEndElement();

		namespace = strings[2];
		clientIpStart: {
			if (!namespace.equals("")) {
				if (xmlWriter.getPrefix(namespace) == null) {
					String elementPrefix = generatePrefix(namespace);
					xmlWriter.writeStartElement(elementPrefix, strings[1], namespace);
					xmlWriter.writeNamespace(elementPrefix, namespace);
					xmlWriter.setPrefix(elementPrefix, namespace);
					if (flowFlag == 0) {
						break clientIpStart;
					}
				}
				xmlWriter.writeStartElement(namespace, strings[1]);
				if (flowFlag != 0) {
					xmlWriter.writeStartElement(strings[1]);
				}
			} else {
				xmlWriter.writeStartElement(strings[1]);
			}
		}
		if (localClientIP == null) {
			writeAttribute(strings[10], strings[9], strings[11], "", xmlWriter);
			if (flowFlag != 0) {
				xmlWriter.writeCharacters(localClientIP);
			}
		} else {
			xmlWriter.writeCharacters(localClientIP);
		}
		xmlWriter.writeEndElement();

		namespace = strings[2];
		osUserStart: {
			if (!namespace.equals("")) {
				if (xmlWriter.getPrefix(namespace) == null) {
					String elementPrefix = generatePrefix(namespace);
					xmlWriter.writeStartElement(elementPrefix, strings[3], namespace);
					xmlWriter.writeNamespace(elementPrefix, namespace);
					xmlWriter.setPrefix(elementPrefix, namespace);
					if (flowFlag == 0) {
						break osUserStart;
					}
				}
				xmlWriter.writeStartElement(namespace, strings[3]);
				if (flowFlag != 0) {
					xmlWriter.writeStartElement(strings[3]);
				}
			} else {
				xmlWriter.writeStartElement(strings[3]);
			}
		}
		if (localClientOSUser == null) {
			writeAttribute(strings[10], strings[9], strings[11], "", xmlWriter);
			if (flowFlag != 0) {
				xmlWriter.writeCharacters(localClientOSUser);
			}
		} else {
			xmlWriter.writeCharacters(localClientOSUser);
		}
		xmlWriter.writeEndElement();

		namespace = strings[2];
		companyStart: {
			if (!namespace.equals("")) {
				if (xmlWriter.getPrefix(namespace) == null) {
					String elementPrefix = generatePrefix(namespace);
					xmlWriter.writeStartElement(elementPrefix, strings[7], namespace);
					xmlWriter.writeNamespace(elementPrefix, namespace);
					xmlWriter.setPrefix(elementPrefix, namespace);
					if (flowFlag == 0) {
						break companyStart;
					}
				}
				xmlWriter.writeStartElement(namespace, strings[7]);
				if (flowFlag != 0) {
					xmlWriter.writeStartElement(strings[7]);
				}
			} else {
				xmlWriter.writeStartElement(strings[7]);
			}
		}
		if (localCompany == null) {
			writeAttribute(strings[10], strings[9], strings[11], "", xmlWriter);
			if (flowFlag != 0) {
				xmlWriter.writeCharacters(localCompany);
			}
		} else {
			xmlWriter.writeCharacters(localCompany);
		}
		xmlWriter.writeEndElement();

		// A null list takes the same null-element form as the string fields, using entry 6 as the
		// element name.
		if (localMessages == null) {
			namespace = strings[2];
			messagesStart: {
				if (!namespace.equals("")) {
					if (xmlWriter.getPrefix(namespace) == null) {
						String elementPrefix = generatePrefix(namespace);
						xmlWriter.writeStartElement(elementPrefix, strings[6], namespace);
						xmlWriter.writeNamespace(elementPrefix, namespace);
						xmlWriter.setPrefix(elementPrefix, namespace);
						if (flowFlag == 0) {
							break messagesStart;
						}
					}
					xmlWriter.writeStartElement(namespace, strings[6]);
					if (flowFlag != 0) {
						xmlWriter.writeStartElement(strings[6]);
					}
				} else {
					xmlWriter.writeStartElement(strings[6]);
				}
			}
			// Declares the entry-9 namespace with the entry-10 prefix only when the writer has no
			// prefix for it yet, then adds the empty attribute.
			writeAttribute(strings[10], strings[9], strings[11], "", xmlWriter);
			xmlWriter.writeEndElement();
			// After closing the empty list element, the enclosing element is closed here and the
			// method returns, so the delegated list serialization below is skipped.
			if (flowFlag == 0) {
				xmlWriter.writeEndElement();
				return;
			}
		}
		// Delegates to the list bean with the entry-6 name in the shared namespace, so the list
		// writes its own start and end tags.
		localMessages.serialize(new QName(strings[2], strings[6]), factory, xmlWriter);
		// Closes the enclosing element opened at the start of serialize.
		xmlWriter.writeEndElement();
	}

	/**
	 * Binds the given prefix to the namespace only if the writer has no prefix for it yet, so
	 * repeated calls on one scope declare the namespace once.
	 */
	private void writeAttribute(String prefix, String namespace, String attName, String attValue, XMLStreamWriter xmlWriter) throws XMLStreamException {
      String attributeNamespace = xmlWriter.getPrefix(namespace);
      if (attributeNamespace == null) {
          xmlWriter.writeNamespace(prefix, namespace);
          xmlWriter.setPrefix(prefix, namespace);
      }
      xmlWriter.writeAttribute(namespace, attName, attValue);
  }

  /**
   * An empty namespace gives an unqualified attribute; otherwise the namespace is bound through
   * registerPrefix before the qualified attribute is written.
   */
  private void writeAttribute(String namespace, String attName, String attValue, XMLStreamWriter xmlWriter) throws XMLStreamException {
      if (namespace.equals("")) {
          xmlWriter.writeAttribute(attName, attValue);
          if (RegisterIntegrationAgentWebServiceStub.z == 0) {
              return;
          }
      }
      registerPrefix(xmlWriter, namespace);
      xmlWriter.writeAttribute(namespace, attName, attValue);
  }

  /**
   * Builds the attribute value from the QName's local part, after making sure the QName's
   * namespace has a prefix on the writer; registerPrefix declares one if none is bound.
   */
  private void writeQNameAttribute(String namespace, String attName, QName qname, XMLStreamWriter xmlWriter) throws XMLStreamException {
      int flowFlag = RegisterIntegrationAgentWebServiceStub.z;
      String attributeNamespace = qname.getNamespaceURI();
      String attributePrefix = xmlWriter.getPrefix(attributeNamespace);
      if (attributePrefix == null) {
          attributePrefix = registerPrefix(xmlWriter, attributeNamespace);
      }
      String attributeValue;
      // A blank or whitespace-only prefix leaves just the local part; otherwise the prefix text is
      // joined directly to the local part.
      if (attributePrefix.trim().length() > 0) {
          attributeValue = attributePrefix + "" + qname.getLocalPart();
          if (flowFlag != 0) {
              attributeValue = qname.getLocalPart();
          }
      } else {
          attributeValue = qname.getLocalPart();
      }

      // As in the four-argument writeAttribute, only a non-empty attribute namespace causes a
      // prefix to be registered and a qualified attribute to be written.
      if (namespace.equals("")) {
          xmlWriter.writeAttribute(attName, attributeValue);
          if (flowFlag == 0) {
              return;
          }
      }
      registerPrefix(xmlWriter, namespace);
      xmlWriter.writeAttribute(namespace, attName, attributeValue);
  }

  /**
   * Writes the QName as character content, declaring and binding a generated prefix first when its
   * namespace has no prefix on the writer.
   */
  private void writeQName(QName qname, XMLStreamWriter xmlWriter) throws XMLStreamException {
      int flowFlag = RegisterIntegrationAgentWebServiceStub.z;
      String namespaceURI = qname.getNamespaceURI();
      if (namespaceURI != null) {
          String prefix = xmlWriter.getPrefix(namespaceURI);
          if (prefix == null) {
              prefix = generatePrefix(namespaceURI);
              xmlWriter.writeNamespace(prefix, namespaceURI);
              xmlWriter.setPrefix(prefix, namespaceURI);
          }

          // A whitespace-only prefix counts as empty, so only the converted QName text is written.
          if (prefix.trim().length() > 0) {
              xmlWriter.writeCharacters(prefix + "" + ConverterUtil.convertToString(qname));
              if (flowFlag == 0) {
                  return;
              }
          }
          xmlWriter.writeCharacters(ConverterUtil.convertToString(qname));
          if (flowFlag == 0) {
              return;
          }
      }
      xmlWriter.writeCharacters(ConverterUtil.convertToString(qname));
  }

  /**
   * Joins all QNames into one space-separated text node written in a single call; a null array
   * writes nothing, and an empty array writes an empty string.
   */
  private void writeQNames(QName[] qnames, XMLStreamWriter xmlWriter) throws XMLStreamException {
      int flowFlag = RegisterIntegrationAgentWebServiceStub.z;
      if (qnames != null) {
          StringBuffer stringToWrite = new StringBuffer();
          String namespaceURI = null;
          String prefix = null;

          for(int i = 0; i < qnames.length; ++i) {
              // The separator goes before every entry except the first, so three QNames produce
              // exactly two spaces.
              if (i > 0) {
                  stringToWrite.append(" ");
              }

              namespaceURI = qnames[i].getNamespaceURI();
              if (namespaceURI != null) {
                  prefix = xmlWriter.getPrefix(namespaceURI);
                  // Unlike writeQName, an empty prefix is also replaced, so a default-namespace
                  // binding is not reused for list entries.
                  if (prefix == null || prefix.length() == 0) {
                      prefix = generatePrefix(namespaceURI);
                      xmlWriter.writeNamespace(prefix, namespaceURI);
                      xmlWriter.setPrefix(prefix, namespaceURI);
                  }
                  if (prefix.trim().length() > 0) {
                      stringToWrite.append(prefix).append("").append(ConverterUtil.convertToString(qnames[i]));
                      if (flowFlag == 0) {
                          continue;
                      }
                  }
                  stringToWrite.append(ConverterUtil.convertToString(qnames[i]));
                  if (flowFlag == 0) {
                      continue;
                  }
              }
              stringToWrite.append(ConverterUtil.convertToString(qnames[i]));
          }

          xmlWriter.writeCharacters(stringToWrite.toString());
      }
  }

  /**
   * Returns the prefix already bound to the namespace; otherwise finds a prefix with no namespace
   * bound to it in the writer's context, then declares and binds it before returning.
   */
  private String registerPrefix(XMLStreamWriter xmlWriter, String namespace) throws XMLStreamException {
      String prefix = xmlWriter.getPrefix(namespace);
      if (prefix == null) {
          prefix = generatePrefix(namespace);

          // Keeps drawing unique prefixes until one is not yet bound.
          boolean checkPrefix = RegisterIntegrationAgentWebServiceStub.z == 0;
          while (true) {
              // A candidate is accepted only when the namespace context maps it to no URI; a taken
              // candidate switches the loop to drawing a new unique prefix, and each draw is
              // checked again.
              if (checkPrefix) {
                  if (xmlWriter.getNamespaceContext().getNamespaceURI(prefix) == null) {
                      xmlWriter.writeNamespace(prefix, namespace);
                      xmlWriter.setPrefix(prefix, namespace);
                      return prefix;
                  }
                  checkPrefix = false;
              } else {
                  prefix = BeanUtil.getUniquePrefix();
                  checkPrefix = true;
              }
          }
      }

      return prefix;
  }

  /**
   * Emits alternating QName and value entries in the same order as serialize, with no attributes;
   * a null field leaves a null value entry, which ADBXMLStreamReaderImpl reads in place of
   * content.
   */
  public XMLStreamReader getPullParser(QName qName) throws ADBException {
      ArrayList elementList = new ArrayList();
      ArrayList attribList = new ArrayList();
      // Each child name pairs the shared entry-2 namespace with that field's local name, matching
      // the names written by serialize.
      elementList.add(new QName(strings[2], strings[8]));
      elementList.add(this.localUser == null ? null : ConverterUtil.convertToString(this.localUser));
      elementList.add(new QName(strings[2], strings[5]));
      elementList.add(this.localPassword == null ? null : ConverterUtil.convertToString(this.localPassword));
      elementList.add(new QName(strings[2], strings[4]));
      elementList.add(this.localClientTimestamp == null ? null : ConverterUtil.convertToString(this.localClientTimestamp));
      elementList.add(new QName(strings[2], strings[1]));
      elementList.add(this.localClientIP == null ? null : ConverterUtil.convertToString(this.localClientIP));
      elementList.add(new QName(strings[2], strings[3]));
      elementList.add(this.localClientOSUser == null ? null : ConverterUtil.convertToString(this.localClientOSUser));
      elementList.add(new QName(strings[2], strings[7]));
      elementList.add(this.localCompany == null ? null : ConverterUtil.convertToString(this.localCompany));
      elementList.add(new QName(strings[2], strings[6]));
      // The list bean itself is passed as the value, so the reader walks it as a nested bean
      // instead of as text.
      elementList.add(this.localMessages == null ? null : this.localMessages);
      // The caller's qName becomes the root of the pull stream, wrapping the fourteen entries of
      // the element list.
      return new ADBXMLStreamReaderImpl(qName, elementList.toArray(), attribList.toArray());
  }
}
