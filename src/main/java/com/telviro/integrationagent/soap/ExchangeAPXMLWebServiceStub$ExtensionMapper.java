/*
 * Maps an xsi:type-style namespace and type name to the parser for that type, so the bindings can
 * build the right bean when a response element declares its own type. Every mapping requires the
 * namespace strings[6]; the type name, compared against entries of the strings table, then chooses
 * one of five factories. Unknown combinations fail with an ADBException.
 */
package com.telviro.integrationagent.soap;

import javax.xml.stream.XMLStreamReader;

import org.apache.axis2.databinding.ADBException;

public class ExchangeAPXMLWebServiceStub$ExtensionMapper {
    /**
     * Seven lookup values, indexed 0 to 6: slot 6 is the shared namespace, slot 1 is the error
     * message prefix, and the other slots are the type names.
     */
    private static final String[] strings;
    
    static {
        // The decode loop fills slots 0 through 6 in order and publishes the table only after the
        // last one.
        final String[] table = new String[7];
        String[] target = table;
        
        int index = 0;
        
        String s = "";
        int step = -1;
        decode:
        while (true) {
            final char[] charArray = s.toCharArray();
            final int length = charArray.length;
            int position = 0;
            // every character is XORed with a repeating five-character key
            do {
                final int keyIndex = position % 5;
                char c;
                if (keyIndex == 0) {
                    c = 'v';
                }
                else if (keyIndex == 1) {
                    c = '?';
                }
                else if (keyIndex == 2) {
                    c = '1';
                }
                else if (keyIndex == 3) {
                    c = '\u0012';
                }
                else {
                    c = '0';
                }
                charArray[position] = (char)(charArray[position] ^ c);
                ++position;
            } while (length > position);
            final String intern = new String(charArray).intern();
            switch (step) {
                case 0: {
                    target[index] = intern;
                    step = 1;
                    target = table;
                    s = "";
                    index = 2;
                    continue;
                }
                case 1: {
                    target[index] = intern;
                    step = 2;
                    target = table;
                    s = "";
                    index = 3;
                    continue;
                }
                case 2: {
                    target[index] = intern;
                    step = 3;
                    target = table;
                    s = "";
                    index = 4;
                    continue;
                }
                case 3: {
                    target[index] = intern;
                    step = 4;
                    target = table;
                    s = "";
                    index = 5;
                    continue;
                }
                case 4: {
                    target[index] = intern;
                    step = 5;
                    target = table;
                    s = "";
                    index = 6;
                    continue;
                }
                case 5: {
                    target[index] = intern;
                    strings = table;
                    break decode;
                }
                default: {
                    target[index] = intern;
                    step = 0;
                    target = table;
                    s = "";
                    index = 1;
                    continue;
                }
            }
        }
    }
    
    /**
     * Each test is written as constant.equals(argument), so a null namespace or type name simply
     * fails to match rather than throwing. The first matching pair returns a bean parsed from the
     * reader's current position, and the order of the checks does not matter because the type
     * names are compared for exact equality.
     */
    public static Object getTypeObject(final String namespaceURI, final String typeName, final XMLStreamReader xmlStreamReader) throws Exception {
        if (ExchangeAPXMLWebServiceStub$ExtensionMapper.strings[6].equals(namespaceURI) && ExchangeAPXMLWebServiceStub$ExtensionMapper.strings[0].equals(typeName)) {
            return ExchangeAPXMLWebServiceStub$APXMLService$Factory.parse(xmlStreamReader);
        }
        if (ExchangeAPXMLWebServiceStub$ExtensionMapper.strings[6].equals(namespaceURI) && ExchangeAPXMLWebServiceStub$ExtensionMapper.strings[4].equals(typeName)) {
            return ExchangeAPXMLWebServiceStub$APXMLServiceList$Factory.parse(xmlStreamReader);
        }
        if (ExchangeAPXMLWebServiceStub$ExtensionMapper.strings[6].equals(namespaceURI) && ExchangeAPXMLWebServiceStub$ExtensionMapper.strings[5].equals(typeName)) {
            return ExchangeAPXMLWebServiceStub$APXMLMessageList$Factory.parse(xmlStreamReader);
        }
        if (ExchangeAPXMLWebServiceStub$ExtensionMapper.strings[6].equals(namespaceURI) && ExchangeAPXMLWebServiceStub$ExtensionMapper.strings[3].equals(typeName)) {
            return ExchangeAPXMLWebServiceStub$ReceiveAPXMLReturn$Factory.parse(xmlStreamReader);
        }
        if (ExchangeAPXMLWebServiceStub$ExtensionMapper.strings[6].equals(namespaceURI) && ExchangeAPXMLWebServiceStub$ExtensionMapper.strings[2].equals(typeName)) {
            return ExchangeAPXMLWebServiceStub$SubmitAPXMLReturn$Factory.parse(xmlStreamReader);
        }
        // The message joins strings[1] with the unmatched namespace and type name, separated by a
        // space, so the failing pair appears in the exception.
        throw new ADBException(ExchangeAPXMLWebServiceStub$ExtensionMapper.strings[1] + namespaceURI + " " + typeName);
    }
}
