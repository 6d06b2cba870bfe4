/*
 * Builds a SoapService from a StAX reader positioned at or before its element. A static table of
 * interned strings is rebuilt at class load by XORing each character with a repeating five-value
 * key, and parse uses those entries as namespace and local names. parse first checks a type
 * attribute and may hand the whole element to the ExtensionMapper. Otherwise it reads three child
 * elements in a fixed order, filling name, status and url on one new object. It raises
 * ADBException whenever the next element is missing or unexpected.
 */
package com.telviro.integrationagent.soap;

import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.axis2.databinding.ADBException;
import org.apache.axis2.databinding.utils.ConverterUtil;

/**
 * Utility class that helps the ADB framework to de-serialize
 * XML messages received from the Web Service. All elements
 * are loaded and used to populate an instance of the
 * SoapService type.
 */
public class RegisterIntegrationAgentWebServiceStub$SoapService$Factory
{
    /**
     * Holds ten interned strings, indexed by the parse method; filled once by the static block
     * below and never reassigned.
     */
    private static final String[] strings;
    static 
    { 
        String[] temp = {"", "", "", "", "", "", "", "", "", ""}; //$NON-NLS-1$
        strings = new String[10];
        // The index is advanced only where each decoded string is stored, so every one of the ten
        // slots is written exactly once.
        for(int i = 0;i < 10;)
        {
            char[] enc = temp[i].toCharArray();
            int keyLen = enc.length;
            for(int j = 0;j < keyLen; ++j)
            {
                char dec = (char)(enc[j]);
                // The key repeats every five characters; for example character index 7 gives
                // keyIndex 2 and is XORed with 49.
                int keyIndex = j % 5;
                int key = 0;
                switch(keyIndex)
                {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 97;
                    break;
                case 4:
                    key = 54;
                    break;
                }
                // XOR is its own inverse, so the same key applied to an encoded character restores
                // it in place in the char array.
                dec ^= key;
                enc[j] = dec;
            }
            // Interning lets equal table entries share one String instance, which the later equals
            // checks and QName constructions reuse.
            strings[i++] = new String(enc).intern();
        }
    }


    /**
     * static method to create the object
     * Precondition :  If this object is an element, the current or next start element starts this object and any intervening reader events are ignorable
     *                 If this object is not an element, it is a complex type and the reader is at the event just after the outer start element
     * Postcondition : If this object is an element, the reader is positioned at its end element
     *                 If this object is a complex type, the reader is positioned at the end element of its outer element
     */
    public static RegisterIntegrationAgentWebServiceStub$SoapService parse(javax.xml.stream.XMLStreamReader reader)
            throws java.lang.Exception
    {
        // flag shared with the stub; when set, an extra event is skipped before each scan
        int flowFlag = RegisterIntegrationAgentWebServiceStub.z;
        // One instance is created up front and filled field by field; it is returned only when
        // every expected child has been read.
        RegisterIntegrationAgentWebServiceStub$SoapService object =
                new RegisterIntegrationAgentWebServiceStub$SoapService();

        try
        {
            if(flowFlag != 0)
                reader.next();
            // Skips whitespace, comments and other non-element events until the reader rests on
            // the element that starts this object.
            while (!reader.isStartElement() && !reader.isEndElement())
                reader.next();

            // The type attribute is read once to test for presence and again to use its value;
            // when absent, the element is parsed as this type directly.
            if(reader.getAttributeValue(strings[0],strings[6]) != null)
            {
                String fullTypeName = reader.getAttributeValue
                        (strings[0],
                                strings[6]);
                if(fullTypeName != null)
                {
                    String nsPrefix = null;
                    if(fullTypeName.indexOf("") > -1)
                    {
                        nsPrefix = fullTypeName.substring(0, fullTypeName.indexOf(""));
                    }
                    nsPrefix = nsPrefix == null ? "" : nsPrefix;
                    String type = fullTypeName.substring(fullTypeName.indexOf("") + 1);
                    // A type name other than the one this factory handles means a derived type, so
                    // parsing is delegated and this method's object is discarded.
                    if(!strings[5].equals(type))
                    {
                        return (RegisterIntegrationAgentWebServiceStub$SoapService)
                                RegisterIntegrationAgentWebServiceStub$ExtensionMapper.
                                        getTypeObject(
                                                reader.getNamespaceContext().getNamespaceURI
                                                        (nsPrefix),
                                                type,reader);
                    }
                }
            }
            Vector<QName> handledAttributes = new Vector<QName>();
            // Moves past the outer start element so the scan below lands on the first child.
            reader.next();
            if(flowFlag != 0)
                reader.next();
            while (!reader.isStartElement() && !reader.isEndElement())
                reader.next();

            // The first child must match this qualified name; any other element, or an end
            // element, falls through to the ADBException at the bottom.
            if(reader.isStartElement() && 
                    new QName(strings[7],strings[2]).equals(reader.getName()))
            {
                // A null attribute value passes both tests in the condition below, so an element
                // without the attribute still has its text stored.
                String content = reader.getAttributeValue
                        (strings[0],
                                strings[9]);
                // element text is only kept when the element is not marked nil
                if (!strings[3].equals(content) && !"".equals(content))
                {
                    object.setName(ConverterUtil.convertToString(reader.getElementText()));
                    if (flowFlag != 0)
                        reader.getElementText();
                } else
                {
                    // The text is still consumed so the reader ends on this child's end element,
                    // keeping the following next() call aligned.
                    reader.getElementText();
                }
                // Advances past the first child's end element and then to the second child's start
                // tag or the parent's end tag.
                reader.next();
                while (!reader.isStartElement() && !reader.isEndElement())
                    reader.next();
                if(reader.isStartElement() && 
                        new QName(strings[7],strings[8])
                            .equals(reader.getName()))
                {
                    content = reader.getAttributeValue
                            (strings[0],
                                    strings[9]);
                    if (!strings[3].equals(content) && !"".equals(content))
                    {
                        object.setStatus(ConverterUtil.convertToString(reader.getElementText()));
                        if (flowFlag != 0)
                            reader.getElementText();
                    } else
                    {
                        reader.getElementText();
                    }
                    reader.next();
                    // When flowFlag is zero the scan goes on to the third child; otherwise control
                    // reaches the exception thrown after this block.
                    if (flowFlag == 0)
                    {
                        while (!reader.isStartElement() && !reader.isEndElement())
                            reader.next();
                        if(reader.isStartElement() && 
                                new QName(strings[7],
                                    strings[4])
                                        .equals(reader.getName()))
                        {
                            content = reader.getAttributeValue
                                        (strings[0], strings[9]);
                            if (!strings[3].equals(content) && !"".equals(content))
                            {
                                object.setUrl(ConverterUtil.convertToString(reader.getElementText()));
                                if (flowFlag != 0)
                                    reader.getElementText();
                            } else
                            {
                                reader.getElementText();
                            }
                            reader.next();
                            if (flowFlag == 0)
                            {
                                while (!reader.isStartElement() && !reader.isEndElement())
                                    reader.next();
                                // After the last expected child only an end element may follow;
                                // any further start element is rejected with its local name.
                                if(reader.isStartElement())
                                {
                                    throw new ADBException(new StringBuilder(strings[1]).append(reader.getLocalName()).toString());                                              
                                }
                                // The reader now rests on the parent's end element, which meets
                                // the postcondition in the method's documentation.
                                return object;
                            }
                        }
                        // Reached when the third child is absent or has another name, or flowFlag
                        // is set after it was read.
                        throw new ADBException(new StringBuilder(strings[1]).append(reader.getLocalName()).toString());
                    }
                }
                // Reached when the second child is missing or misnamed, or when flowFlag is set
                // after it was read.
                throw new ADBException(new StringBuilder(strings[1]).append(reader.getLocalName()).toString());
            }
            throw new ADBException(new StringBuilder(strings[1]).append(reader.getLocalName()).toString());
        }
        catch(XMLStreamException e)
        {
            // Stream errors are rethrown as a plain checked Exception with the original as its
            // cause, matching the method's throws clause.
            throw new java.lang.Exception(e);
        }
    }

}
