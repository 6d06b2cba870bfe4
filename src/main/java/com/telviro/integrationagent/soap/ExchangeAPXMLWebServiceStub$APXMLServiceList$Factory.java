/*
 * Reads one service list from a StAX reader: it moves to the first element event, hands the input
 * to the extension mapper when a type attribute names another type, and otherwise collects each
 * matching child element through the per-service factory. The result is stored as an array on a
 * new list object. Every attribute namespace, element name and error prefix is looked up in a
 * string table that decodeStrings fills once when the class loads. A shared integer flag from the
 * registration stub changes how many extra reader steps happen between stages.
 */
package com.telviro.integrationagent.soap;

public class ExchangeAPXMLWebServiceStub$APXMLServiceList$Factory {

    /**
     * Eight entries indexed by parse; the static initializer fills them before any parse call can
     * read them.
     */
    private static final String[] strings;
    /**
     * static method to create the object
     * Skips to the first start or end element, hands other xsi types to the extension mapper,
     * then reads the repeated service elements.
     * Throws an ADBException if a start element follows the list.
     */
    public static ExchangeAPXMLWebServiceStub$APXMLServiceList parse(javax.xml.stream.XMLStreamReader reader) throws java.lang.Exception {
        // Flag from the registration stub; when set, the reader is stepped once more before each skip loop
        int flag = RegisterIntegrationAgentWebServiceStub.z;
        // Created up front and returned even when no matching child is found, in which case its
        // services are never set.
        ExchangeAPXMLWebServiceStub$APXMLServiceList object =
            new ExchangeAPXMLWebServiceStub$APXMLServiceList();

        // Holds the nil attribute of the current child; reused for every element of the array.
        String nillableValue = null;
        try {

            if (flag != 0) {
                reader.next();
            }

            // Skips text, comments and other non-element events until the reader rests on a start
            // or end tag.
            while (!reader.isStartElement() && !reader.isEndElement())
            reader.next();


            // When no type attribute is present, parsing continues with this class's own layout.
            if (reader.getAttributeValue(strings[0], strings[3]) != null) {
                String  type = reader.getAttributeValue(strings[0],
                    strings[3]);

                if (type != null) {
                    java.lang.String fullTypeName = type;
                    String prefix = null;

                    if (fullTypeName.indexOf("") > -1) {
                        prefix =
                            fullTypeName.substring(0, fullTypeName.indexOf(""));
                    }

                    if (prefix == null) {
                        prefix = "";
                    }

                    String  extensionTypeName = fullTypeName.substring(fullTypeName.indexOf("") +
                            1);

                    // Only a type name that differs from strings[7] goes to the mapper; a matching
                    // name falls through to ordinary parsing.
                    if (!strings[7].equals(extensionTypeName)) {
                        //find namespace for the prefix
                        String  nsUri = reader.getNamespaceContext()
                                              .getNamespaceURI(prefix);

                        // The mapper's result is cast to the list type, so any other returned type
                        // throws ClassCastException here.
                        return (ExchangeAPXMLWebServiceStub$APXMLServiceList) ExchangeAPXMLWebServiceStub$ExtensionMapper.getTypeObject(nsUri,
                            extensionTypeName, reader);
                    }
                }

            }

            java.util.Vector handledAttributes = new java.util.Vector();


            // Steps past the wrapper's start tag so the following search lands on its first child.
            reader.next();

            // Gathers parsed services in document order, with null entries for nil elements, until
            // the array is complete.
            java.util.ArrayList list2 = new java.util.ArrayList();

            if (flag != 0) {
                reader.next();
            }

            while (!reader.isStartElement() && !reader.isEndElement()) {
                reader.next();
            }

            // Records whether the array branch ran; it decides whether the extra step before the
            // trailing check happens.
            boolean servicesRead = false;

            // The array starts only at a start tag whose qualified name is strings[5] and
            // strings[1]; anything else leaves services unset.
            if (reader.isStartElement() &&
                    new javax.xml.namespace.QName(strings[5],
                        strings[1]).equals(reader.getName())) {
                nillableValue = reader.getAttributeValue(strings[0],
                        strings[4]);

                // A nil value equal to strings[2], or an empty one, adds a null slot and steps
                // into the element instead of parsing it as a service.
                if (strings[2].equals(nillableValue) ||
                        "".equals(nillableValue)) {
                    list2.add(null);

                    reader.next();
                    if (flag != 0) {
                        list2.add(ExchangeAPXMLWebServiceStub$APXMLService$Factory.parse(reader));
                    }
                } else {
                    list2.add(ExchangeAPXMLWebServiceStub$APXMLService$Factory.parse(reader));
                }

                //loop until we find a start element that is not part of this array
                boolean  loopDone3 = false;

                if (flag != 0) {
                    reader.next();
                }

                // Each pass moves past the current element's end tag to the next element event.
                // Example with flag zero and three matching children: the first is read above,
                // passes one and two add the second and third, and pass three meets the wrapper's
                // end tag and exits with three entries.
                while (!loopDone3) {
                    // We should be at the end element, but make sure
                    while (!reader.isEndElement()) {
                        reader.next();
                    }

                    // Step out of this element
                    reader.next();

                    if (flag != 0) {
                        reader.next();
                    }

                    // Step to next element event
                    while (!reader.isStartElement() && !reader.isEndElement()) {
                        reader.next();
                    }

                    // With flag zero, continue re-checks loopDone3 and leaves at once, so end tags
                    // never reach the name test below.
                    if (reader.isEndElement()) {
                        //two continuous end elements means we are exiting the xml structure
                        loopDone3 = true;
                        if (flag == 0) {
                            continue;
                        }
                    }

                    // A matching name adds one more entry; with flag zero, continue starts the
                    // next pass.
                    if (new javax.xml.namespace.QName(strings[5],
                                strings[1]).equals(reader.getName())) {
                        nillableValue = reader.getAttributeValue(strings[0],strings[4]);

                        if (strings[2].equals(nillableValue) ||
                                "".equals(nillableValue)) {
                            list2.add(null);

                            reader.next();
                            if (flag == 0) {
                                continue;
                            }
                        }

                        list2.add(ExchangeAPXMLWebServiceStub$APXMLService$Factory.parse(reader));
                        if (flag == 0) {
                            continue;
                        }
                    }

                    // Reached for a start tag with another name; the loop ends and the reader
                    // stays on that tag for the trailing check.
                    loopDone3 = true;
                }

                // Converts the collected list into an array of the service type before it is
                // stored.
                object.setServices((ExchangeAPXMLWebServiceStub$APXMLService[]) org.apache.axis2.databinding.utils.ConverterUtil.convertToArray(ExchangeAPXMLWebServiceStub$APXMLService.class,
                        list2));
                servicesRead = true;
            }

            if (servicesRead && flag != 0) {
                reader.next();
            }

            // Moves to the next element event after the array; well-formed input ends here on the
            // wrapper's end tag.
            while (!reader.isStartElement() && !reader.isEndElement()) {
                reader.next();
            }

            if (reader.isStartElement()) {
                // A start element we are not expecting indicates a trailing invalid property
                throw new org.apache.axis2.databinding.ADBException(strings[6] +
                    reader.getLocalName());
            }
        } catch (javax.xml.stream.XMLStreamException e) {
            // Stream errors are wrapped in a plain Exception, so callers reach the original only
            // through getCause.
            throw new java.lang.Exception(e);
        }

        return object;
    }

    /**
     * Fills the table one entry per pass of an endless loop: each pass transforms the current
     * text, stores it at index, then sets the next index, text and stage until the last slot is
     * written.
     */
    private static final String[] decodeStrings() {
        String[] decodedStrings = new String[8];
        int index = 0;
        String encoded = "";
        int stage = -1;
        char chars[];
        while (true) {
            String current = encoded;
            chars = current.toCharArray();
            for (int pos = 0; chars.length > pos; pos++) {
                char c = chars[pos];
                int key;
                // Each character is XORed with one of five keys picked by pos % 5, so the key
                // repeats every five characters; for example, position 7 uses the case 2 key.
                // Applying the same XOR twice gives back the input.
                switch (pos % 5) {
                case 0:
                    key = 'P';
                    break;

                case 1:
                    key = '_';
                    break;

                case 2:
                    key = 'K';
                    break;

                case 3:
                    key = '}';
                    break;

                default:
                    key = 'e';
                    break;
                }
                chars[pos] = (char) (c ^ key);
            }

            // intern makes equal results share one String instance.
            String decoded = (new String(chars)).intern();
            // Acts as a state machine: the starting stage of -1 hits the default arm and fills
            // slot 0, and stages 0 to 6 fill slots 1 to 7.
            switch (stage) {
            default:
                decodedStrings[index] = decoded;

                index = 1;
                encoded = "";
                stage = 0;
                break;

            case 0:
                decodedStrings[index] = decoded;

                index = 2;
                encoded = "";
                stage = 1;
                break;

            case 1:
                decodedStrings[index] = decoded;

                index = 3;
                encoded = "";
                stage = 2;
                break;

            case 2:
                decodedStrings[index] = decoded;

                index = 4;
                encoded = "";
                stage = 3;
                break;

            case 3:
                decodedStrings[index] = decoded;

                index = 5;
                encoded = "";
                stage = 4;
                break;

            case 4:
                decodedStrings[index] = decoded;

                index = 6;
                encoded = "";
                stage = 5;
                break;

            case 5:
                decodedStrings[index] = decoded;

                index = 7;

                encoded = "";
                stage = 6;
                break;

            case 6:
                decodedStrings[index] = decoded;

                // Stage 6 writes slot 7, the last of the eight, and ends the loop.
                return decodedStrings;
            }
        }
    }

    static {
        // Runs once at class initialization, so the table is ready before parse can run.
        strings = decodeStrings();
    }

}
