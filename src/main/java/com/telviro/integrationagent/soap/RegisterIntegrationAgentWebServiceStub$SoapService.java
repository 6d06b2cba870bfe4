/*
 * Holds three string values (name, status, url) and writes them as XML through the Axis2 ADB
 * data-binding API. getOMElement wraps the bean in an Axiom element whose content comes from a
 * companion data source, and serialize does the actual writing: a wrapper start element, then one
 * child per field in the fixed order name, status, url, then the closing tag. getPullParser
 * exposes the same three children as a pull reader. Every namespace, child name, attribute name
 * and fixed prefix comes from the static strings table, which class initialization fills before
 * any method can run.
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

public class RegisterIntegrationAgentWebServiceStub$SoapService implements ADBBean {
    /**
     * A null in any of these three fields makes serialize write an attribute instead of text for
     * that child, and makes getPullParser list a null value.
     */
    protected String localName;
    protected String localStatus;
    protected String localUrl;
    /**
     * Nine entries, read by index: [4] is the children's namespace, [2], [1] and [6] are the local
     * names of the name, status and url children, [3], [0] and [5] are the prefix, namespace and
     * name of the attribute written for a null field, [7] is a reader property name and [8] is the
     * fixed prefix for namespace [4].
     */
    private static final String[] strings;

    // Decodes the XOR-encoded string table used by this bean.
    static {
        // Each pass of the outer loop decodes one chunk into one slot, so all nine slots are
        // filled in order before the table is published.
        String[] result = new String[9];
        String[] target = result;
        int index = 0;
        String chunk = "";
        // The state starts at -1 so that the first chunk goes through the default branch below
        // into slot 0.
        int state = -1;
        l1: while (true) {
            int prevState = state;
            char[] chars = chunk.toCharArray();
            int len = chars.length;
            int pos = 0;
            int end = len;
            char[] buf = chars;
            int pass;
            // The pass value only picks which step runs first; the inner loop then alternates
            // between transforming one character and checking whether the chunk is finished.
            if (len <= 1) {
                pass = 0;
            } else {
                pass = 1;
            }
            while (true) {
                if (pass == 0) {
                    char[] buf2 = buf;
                    int idx = pos;
                    while (true) {
                        char ch = buf2[idx];
                        int key;
                        // The key cycles through five values by position, e.g. the character at
                        // position 7 uses 7 % 5 = 2, which gives key 60.
                        switch (pos % 5) {
                            case 0:
                                key = 84;
                                break;
                            case 1:
                                key = 84;
                                break;
                            case 2:
                                key = 60;
                                break;
                            case 3:
                                key = 95;
                                break;
                            default:
                                key = 51;
                                break;
                        }
                        buf2[idx] = (char) (ch ^ key);
                        pos++;
                        // This exits after a single character so that control returns to the bound
                        // check before the next one is transformed.
                        if ((end = end) != 0) {
                            break;
                        }
                        buf2 = buf;
                        idx = end;
                    }
                    pass = 1;
                    continue;
                }
                // Once pos reaches the chunk length, every character has been transformed and the
                // text is interned and stored.
                if ((end = end) <= pos) {
                    String decoded = new String(buf).intern();
                    int idx = end;
                    // The switch uses the state from before this chunk: -1 stores slot 0, state k
                    // stores slot k + 1, and state 7 stores slot 8 and publishes the table.
                    switch (prevState) {
                        case 0:
                            target[index] = decoded;
                            target = result;
                            index = 2;
                            chunk = "";
                            state = 1;
                            continue l1;
                        case 1:
                            target[index] = decoded;
                            target = result;
                            index = 3;
                            chunk = "";
                            state = 2;
                            continue l1;
                        case 2:
                            target[index] = decoded;
                            target = result;
                            index = 4;
                            chunk = "";
                            state = 3;
                            continue l1;
                        case 3:
                            target[index] = decoded;
                            target = result;
                            index = 5;
                            chunk = "";
                            state = 4;
                            continue l1;
                        case 4:
                            target[index] = decoded;
                            target = result;
                            index = 6;
                            chunk = "";
                            state = 5;
                            continue l1;
                        case 5:
                            target[index] = decoded;
                            target = result;
                            index = 7;
                            chunk = "";
                            state = 6;
                            continue l1;
                        case 6:
                            target[index] = decoded;
                            target = result;
                            index = 8;
                            chunk = "";
                            state = 7;
                            continue l1;
                        case 7:
                            target[index] = decoded;
                            strings = result;
                            break l1;
                        default:
                            target[index] = decoded;
                            target = result;
                            index = 1;
                            chunk = "";
                            state = 0;
                            continue l1;
                    }
                }
                pass = 0;
            }
        }
    }

    /**
     * For the children's namespace this returns the fixed prefix from the table, so the output
     * keeps a stable prefix; any other namespace gets a fresh one from BeanUtil. A null argument
     * throws NullPointerException from equals.
     */
    private static String generatePrefix(String namespace) {
        if (namespace.equals(strings[4])) {
            return strings[8];
        }
        return BeanUtil.getUniquePrefix();
    }

    public String getName() {
        return localName;
    }

    public void setName(String localName) {
        this.localName = localName;
    }

    public String getStatus() {
        return localStatus;
    }

    public void setStatus(String localStatus) {
        this.localStatus = localStatus;
    }

    public String getUrl() {
        return localUrl;
    }

    public void setUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    /**
     * Only a property value equal to Boolean.TRUE counts, and a reader that rejects the property
     * name with IllegalArgumentException is reported as not aware.
     */
    public static boolean isReaderMTOMAware(XMLStreamReader reader) {
        boolean mtomAware;
        try {
            mtomAware = Boolean.TRUE.equals(reader.getProperty(strings[7]));
        } catch (IllegalArgumentException e) {
            mtomAware = false;
        }
        return mtomAware;
    }

    public OMElement getOMElement(QName name, OMFactory factory) throws ADBException {
        // The element is built from the data source on demand, so this bean is not turned into XML
        // until the element is expanded or written.
        RegisterIntegrationAgentWebServiceStub$SoapService$1 source = new RegisterIntegrationAgentWebServiceStub$SoapService$1(this,
                this, name, factory);
        return new OMSourcedElementImpl(name, factory, source);
    }

    public void serialize(QName name, OMFactory factory, MTOMAwareXMLStreamWriter writer) throws XMLStreamException,
            ADBException {
        // Every branch below tests this one static value; the comments describe the path taken
        // when it is zero.
        int flag = RegisterIntegrationAgentWebServiceStub.z;
        String prefix = name.getPrefix();
        String namespaceURI = name.getNamespaceURI();
        block1: {
            // If the writer already has a prefix in scope for the namespace, the start tag reuses
            // it; otherwise the given prefix, or a generated one, is declared and bound so that
            // later lookups find it.
            if (namespaceURI != null) {
                if (writer.getPrefix(namespaceURI) != null) {
                    writer.writeStartElement(namespaceURI, name.getLocalPart());
                    if (flag == 0) {
                        break block1;
                    }
                }
                if (prefix == null) {
                    prefix = generatePrefix(namespaceURI);
                }
                writer.writeStartElement(prefix, name.getLocalPart(), namespaceURI);
                writer.writeNamespace(prefix, namespaceURI);
                writer.setPrefix(prefix, namespaceURI);
                if (flag != 0) {
                    writer.writeStartElement(name.getLocalPart());
                }
            } else {
                writer.writeStartElement(name.getLocalPart());
            }
        }
        String ns = strings[4];
        block2: {
            // A non-empty children namespace is declared only on the first child that finds it
            // unbound; after that, getPrefix returns the binding and the plain namespace-qualified
            // start tag is used.
            if (!ns.equals("")) {
                if (writer.getPrefix(ns) == null) {
                    String nsPrefix = generatePrefix(ns);
                    writer.writeStartElement(nsPrefix, strings[2], ns);
                    writer.writeNamespace(nsPrefix, ns);
                    writer.setPrefix(nsPrefix, ns);
                    if (flag == 0) {
                        break block2;
                    }
                }
                writer.writeStartElement(ns, strings[2]);
                if (flag != 0) {
                    writer.writeStartElement(strings[2]);
                }
            } else {
                writer.writeStartElement(strings[2]);
            }
        }
        // A null name adds the attribute with an empty value and writes no text, so the child is
        // still present but empty.
        if (localName == null) {
            writeAttribute(strings[3], strings[0], strings[5], "", writer);
            if (flag != 0) {
                writer.writeCharacters(localName);
            }
        } else {
            writer.writeCharacters(localName);
        }
        // This closes only the child; the wrapper opened in block1 stays open until the final
        // writeEndElement.
        writer.writeEndElement();
        // The status child repeats the same prefix handling, usually finding the namespace already
        // bound by the name child.
        String ns1 = strings[4];
        block3: {
            if (!ns1.equals("")) {
                if (writer.getPrefix(ns1) == null) {
                    String nsPrefix = generatePrefix(ns1);
                    writer.writeStartElement(nsPrefix, strings[1], ns1);
                    writer.writeNamespace(nsPrefix, ns1);
                    writer.setPrefix(nsPrefix, ns1);
                    if (flag == 0) {
                        break block3;
                    }
                }
                writer.writeStartElement(ns1, strings[1]);
                if (flag != 0) {
                    writer.writeStartElement(strings[1]);
                }
            } else {
                writer.writeStartElement(strings[1]);
            }
        }
        if (localStatus == null) {
            writeAttribute(strings[3], strings[0], strings[5], "", writer);
            if (flag != 0) {
                writer.writeCharacters(localStatus);
            }
        } else {
            writer.writeCharacters(localStatus);
        }
        writer.writeEndElement();
        // The url child is the last of the three, matching the third pair in getPullParser.
        String ns2 = strings[4];
        block4: {
            if (!ns2.equals("")) {
                if (writer.getPrefix(ns2) == null) {
                    String nsPrefix = generatePrefix(ns2);
                    writer.writeStartElement(nsPrefix, strings[6], ns2);
                    writer.writeNamespace(nsPrefix, ns2);
                    writer.setPrefix(nsPrefix, ns2);
                    if (flag == 0) {
                        break block4;
                    }
                }
                writer.writeStartElement(ns2, strings[6]);
                if (flag != 0) {
                    writer.writeStartElement(strings[6]);
                }
            } else {
                writer.writeStartElement(strings[6]);
            }
        }
        if (localUrl == null) {
            writeAttribute(strings[3], strings[0], strings[5], "", writer);
            if (flag != 0) {
                writer.writeCharacters(localUrl);
            }
        } else {
            writer.writeCharacters(localUrl);
        }
        writer.writeEndElement();
        // This second end tag closes the wrapper element.
        writer.writeEndElement();
    }

    /**
     * The namespace is declared only when no prefix is in scope for it, and the attribute is then
     * written by namespace URI, so the writer applies whichever prefix is bound.
     */
    private void writeAttribute(String prefix, String namespaceURI, String attrName, String value, XMLStreamWriter writer)
            throws XMLStreamException {
        if (writer.getPrefix(namespaceURI) == null) {
            writer.writeNamespace(prefix, namespaceURI);
            writer.setPrefix(prefix, namespaceURI);
        }
        writer.writeAttribute(namespaceURI, attrName, value);
    }

    private void writeAttribute(String prefix, String localPart, String value, XMLStreamWriter writer) throws XMLStreamException {
        // An empty prefix produces an unqualified attribute and returns without registering
        // anything.
        if (prefix.equals("")) {
            writer.writeAttribute(localPart, value);
            if (RegisterIntegrationAgentWebServiceStub.z == 0) {
                return;
            }
        }
        registerPrefix(writer, prefix);
        writer.writeAttribute(prefix, localPart, value);
    }

    /**
     * The attribute text is built from the QName: with a non-blank prefix bound to its namespace,
     * the prefix and the local part are joined; with a blank one, only the local part is used.
     */
    private void writeQNameAttribute(String prefix, String localPart, QName name, XMLStreamWriter writer) throws XMLStreamException {
        int flag = RegisterIntegrationAgentWebServiceStub.z;
        String namespaceURI = name.getNamespaceURI();
        String nsPrefix = writer.getPrefix(namespaceURI);
        if (nsPrefix == null) {
            nsPrefix = registerPrefix(writer, namespaceURI);
        }
        String text;
        if (nsPrefix.trim().length() > 0) {
            text = new StringBuilder(String.valueOf(nsPrefix)).append("").append(name.getLocalPart()).toString();
            if (flag != 0) {
                text = name.getLocalPart();
            }
        } else {
            text = name.getLocalPart();
        }
        if (prefix.equals("")) {
            writer.writeAttribute(localPart, text);
            if (flag == 0) {
                return;
            }
        }
        registerPrefix(writer, prefix);
        writer.writeAttribute(prefix, localPart, text);
    }

    /**
     * The element text for a QName uses its namespace's bound prefix, declaring a generated one
     * first if none is in scope; a null namespace writes the converted name alone.
     */
    private void writeQName(QName name, XMLStreamWriter writer) throws XMLStreamException {
        int flag = RegisterIntegrationAgentWebServiceStub.z;
        String namespaceURI = name.getNamespaceURI();
        if (namespaceURI != null) {
            String prefix = writer.getPrefix(namespaceURI);
            if (prefix == null) {
                prefix = generatePrefix(namespaceURI);
                writer.writeNamespace(prefix, namespaceURI);
                writer.setPrefix(prefix, namespaceURI);
            }
            if (prefix.trim().length() > 0) {
                writer.writeCharacters(new StringBuilder(String.valueOf(prefix)).append("")
                        .append(ConverterUtil.convertToString(name)).toString());
                if (flag == 0) {
                    return;
                }
            }
            writer.writeCharacters(ConverterUtil.convertToString(name));
            if (flag == 0) {
                return;
            }
        }
        writer.writeCharacters(ConverterUtil.convertToString(name));
    }

    /**
     * Writes all names as one text node separated by single spaces, with no space before the
     * first, e.g. two names give "first second". A null array writes nothing. An empty prefix is
     * treated like a missing one and replaced.
     */
    private void writeQNames(QName[] names, XMLStreamWriter writer) throws XMLStreamException {
        int flag = RegisterIntegrationAgentWebServiceStub.z;
        if (names != null) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < names.length; i++) {
                if (i > 0) {
                    buffer.append(" ");
                }
                String namespaceURI = names[i].getNamespaceURI();
                if (namespaceURI != null) {
                    String prefix = writer.getPrefix(namespaceURI);
                    if (prefix == null || prefix.length() == 0) {
                        prefix = generatePrefix(namespaceURI);
                        writer.writeNamespace(prefix, namespaceURI);
                        writer.setPrefix(prefix, namespaceURI);
                    }
                    if (prefix.trim().length() > 0) {
                        buffer.append(prefix).append("").append(ConverterUtil.convertToString(names[i]));
                        if (flag == 0) {
                            continue;
                        }
                    }
                    buffer.append(ConverterUtil.convertToString(names[i]));
                    if (flag == 0) {
                        continue;
                    }
                }
                buffer.append(ConverterUtil.convertToString(names[i]));
            }
            writer.writeCharacters(buffer.toString());
            return;
        }
    }

    /**
     * Returns the prefix already bound to the namespace if there is one; otherwise it declares a
     * new one that is not yet in use.
     */
    private String registerPrefix(XMLStreamWriter writer, String namespaceURI) throws XMLStreamException {
        int flag = RegisterIntegrationAgentWebServiceStub.z;
        String prefix = writer.getPrefix(namespaceURI);
        if (prefix == null) {
            prefix = generatePrefix(namespaceURI);
            int attempt;
            if (flag != 0) {
                attempt = 0;
            } else {
                attempt = 1;
            }
            // The first candidate comes from generatePrefix. While the namespace context already
            // maps that candidate to a namespace, a new one is drawn from
            // BeanUtil.getUniquePrefix, and the first free candidate is declared, bound and
            // returned.
            while (true) {
                if (attempt != 0) {
                    if (writer.getNamespaceContext().getNamespaceURI(prefix) == null) {
                        writer.writeNamespace(prefix, namespaceURI);
                        writer.setPrefix(prefix, namespaceURI);
                        return prefix;
                    }
                    attempt = 0;
                } else {
                    prefix = BeanUtil.getUniquePrefix();
                    attempt = 1;
                }
            }
        }
        return prefix;
    }

    public XMLStreamReader getPullParser(QName name) throws ADBException {
        // The first list alternates element QName and text value; the second list stays empty, so
        // the reader reports no attributes.
        ArrayList list = new ArrayList<>();
        ArrayList list1 = new ArrayList<>();
        list.add(new QName(strings[4], strings[2]));
        // A null field adds a null value, keeping each value paired with the QName before it.
        list.add(localName == null ? null : ConverterUtil.convertToString(localName));
        list.add(new QName(strings[4], strings[1]));
        list.add(localStatus == null ? null : ConverterUtil.convertToString(localStatus));
        list.add(new QName(strings[4], strings[6]));
        list.add(localUrl == null ? null : ConverterUtil.convertToString(localUrl));
        return new ADBXMLStreamReaderImpl(name, list.toArray(), list1.toArray());
    }
}
