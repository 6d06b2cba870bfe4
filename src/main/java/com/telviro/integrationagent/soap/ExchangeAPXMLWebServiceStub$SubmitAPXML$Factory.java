/*
 * Builds a SubmitAPXML object from a StAX reader by walking the child elements of one wrapper
 * element in a fixed order. An attribute on the wrapper can name a different type, and then
 * ExtensionMapper builds the object instead. Otherwise user, password, clientTimestamp, clientIP,
 * clientOSUser and company are read as text, and the messages child is handed to the
 * APXMLMessageList factory. Element names, attribute names and the error prefix come from the
 * strings table, which the static initializer decodes once before parse can run. A missing child,
 * a child out of order or any extra trailing child element raises ADBException.
 */
package com.telviro.integrationagent.soap;

/**
 * Factory class that keeps the parse method
 */
public class ExchangeAPXMLWebServiceStub$SubmitAPXML$Factory
{
    /**
     * Decoded lookup table that parse reads by index: strings[3] is the namespace of every
     * expected child element, strings[9] with strings[12] or strings[8] names the attributes that
     * are checked, and strings[11] prefixes every error message.
     */
    private static final java.lang.String[] strings;

    static {
        java.lang.String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        // The output array has the same length as the input, so each decoded entry keeps the index
        // that parse uses to look it up.
        strings = new java.lang.String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    // Reverses the XOR masking applied to the string table
    private static java.lang.String decode(java.lang.String value)
    {
        // toCharArray returns a new array, so changing chars in place leaves the input string as
        // it was.
        char[] chars = value.toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int mask;
            // The mask repeats every five characters; for example, position 7 gives 7 % 5 = 2 and
            // uses mask 102, and position 10 wraps back to case 0 and uses mask 79.
            switch (position % 5) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 113;
                    break;
                default:
                    mask = 88;
                    break;
            }
            chars[position] = (char) (chars[position] ^ mask);
        }
        // Interning makes equal decoded values share one instance; parse still compares them with
        // equals.
        return new java.lang.String(chars).intern();
    }

    /**
     * Expects the reader at or just before the wrapper element. It returns with the reader past
     * the messages element and any whitespace after it, stopped on the next end element. Text
     * children are set through setters, and a child marked nil is left unset.
     */
    public static ExchangeAPXMLWebServiceStub$SubmitAPXML parse(javax.xml.stream.XMLStreamReader reader) throws Exception
    {
        // The flag is read once, so every check below sees the same value for the whole parse.
        int checkFlag = RegisterIntegrationAgentWebServiceStub.z;
        ExchangeAPXMLWebServiceStub$SubmitAPXML object = new ExchangeAPXMLWebServiceStub$SubmitAPXML();

        java.lang.String nillableValue = null;
        try {

            if (checkFlag != 0)
                reader.next();
            // Skips whitespace, comments and other non-element events until the cursor is on a
            // start or end element.
            while (!reader.isStartElement() && !reader.isEndElement())
                reader.next();

            // When the type attribute is present, its value is split into a prefix and a local
            // type name.
            if (reader.getAttributeValue(strings[9],
                        strings[12])!=null){
              java.lang.String fullTypeName = reader.getAttributeValue(strings[9],
                        strings[12]);
              if (fullTypeName!=null){
                java.lang.String nsPrefix = null;
                if (fullTypeName.indexOf("") > -1){
                    nsPrefix = fullTypeName.substring(0,fullTypeName.indexOf(""));
                }
                nsPrefix = nsPrefix==null?"":nsPrefix;

                // The local type name is the part after the separator position; the prefix before
                // it is resolved through the reader's namespace context.
                java.lang.String type = fullTypeName.substring(fullTypeName.indexOf("")+1);

                    // Only a type other than strings[5] is handed to ExtensionMapper, which reads
                    // the element from the same reader; the expected type falls through to the
                    // field-by-field parse.
                    if (!strings[5].equals(type)){
                        //find namespace for the prefix
                        java.lang.String nsUri = reader.getNamespaceContext().getNamespaceURI(nsPrefix);
                        return (ExchangeAPXMLWebServiceStub$SubmitAPXML)ExchangeAPXMLWebServiceStub$ExtensionMapper.getTypeObject(
                             nsUri,type,reader);
                  }

              }

            }

            java.util.Vector handledAttributes = new java.util.Vector();

            // Moves off the wrapper's start element so the loop below can find the first child.
            reader.next();

            if (checkFlag != 0)
                reader.next();
            while (!reader.isStartElement() && !reader.isEndElement()) reader.next();

            // The first child must be the user element; anything else at this point fails with the
            // invalid-element error.
            if (reader.isStartElement() && new javax.xml.namespace.QName(strings[3],strings[7]).equals(reader.getName()))
            {
                nillableValue = reader.getAttributeValue(strings[9],strings[8]);
                // A nil attribute equal to strings[2], or an empty one, means no value: the text
                // is consumed so the cursor still reaches the end tag, and the setter is not
                // called.
                if (strings[2].equals(nillableValue) || "".equals(nillableValue)){

                     reader.getElementText(); // throw away text nodes if any.

                }
                else{

                    // getElementText reads text-only content and leaves the cursor on the
                    // element's END_ELEMENT. Nested child elements make it throw
                    // XMLStreamException, which the catch below wraps.
                    java.lang.String tempString = reader.getElementText();

                    object.setUser(
                           org.apache.axis2.databinding.utils.ConverterUtil.convertToString(tempString)
                    );
                    if (checkFlag != 0)
                        reader.getElementText();

                }

                // Steps past the END_ELEMENT so the skip loop can look for the next sibling.
                reader.next();

            }  // End of if for expected property start element
            else {
                // A start element we are not expecting indicates an invalid parameter was passed
                throw new org.apache.axis2.databinding.ADBException(strings[11] + reader.getLocalName());
            }

            while (!reader.isStartElement() && !reader.isEndElement()) reader.next();

            // Password must come second; the order of the children is fixed, so swapping two of
            // them fails here.
            if (reader.isStartElement() && new javax.xml.namespace.QName(strings[3],strings[1]).equals(reader.getName()))
            {
                nillableValue = reader.getAttributeValue(strings[9],strings[8]);
                if (strings[2].equals(nillableValue) || "".equals(nillableValue)){

                     reader.getElementText(); // throw away text nodes if any.

                }
                else{

                    java.lang.String tempString = reader.getElementText();

                    object.setPassword(
                           org.apache.axis2.databinding.utils.ConverterUtil.convertToString(tempString)
                    );
                    if (checkFlag != 0)
                        reader.getElementText();

                }

                reader.next();

            }  // End of if for expected property start element
            else {
                // A start element we are not expecting indicates an invalid parameter was passed
                throw new org.apache.axis2.databinding.ADBException(strings[11] + reader.getLocalName());
            }

            // When checkFlag is nonzero, parsing stops here with the same invalid-element error,
            // after user and password have been set.
            if (checkFlag != 0)
                throw new org.apache.axis2.databinding.ADBException(strings[11] + reader.getLocalName());

            while (!reader.isStartElement() && !reader.isEndElement()) reader.next();

            // Third child, clientTimestamp, read with the same nil and text handling as the fields
            // before it.
            if (reader.isStartElement() && new javax.xml.namespace.QName(strings[3],strings[6]).equals(reader.getName()))
            {
                nillableValue = reader.getAttributeValue(strings[9],strings[8]);
                if (strings[2].equals(nillableValue) || "".equals(nillableValue)){

                     reader.getElementText(); // throw away text nodes if any.

                }
                else{

                    java.lang.String tempString = reader.getElementText();

                    object.setClientTimestamp(
                           org.apache.axis2.databinding.utils.ConverterUtil.convertToString(tempString)
                    );
                    if (checkFlag != 0)
                        reader.getElementText();

                }

                reader.next();

            }  // End of if for expected property start element
            else {
                // A start element we are not expecting indicates an invalid parameter was passed
                throw new org.apache.axis2.databinding.ADBException(strings[11] + reader.getLocalName());
            }

            if (checkFlag != 0)
                throw new org.apache.axis2.databinding.ADBException(strings[11] + reader.getLocalName());

            while (!reader.isStartElement() && !reader.isEndElement()) reader.next();

            // Fourth child, clientIP.
            if (reader.isStartElement() && new javax.xml.namespace.QName(strings[3],strings[4]).equals(reader.getName()))
            {
                nillableValue = reader.getAttributeValue(strings[9],strings[8]);
                if (strings[2].equals(nillableValue) || "".equals(nillableValue)){

                     reader.getElementText(); // throw away text nodes if any.

                }
                else{

                    java.lang.String tempString = reader.getElementText();

                    object.setClientIP(
                           org.apache.axis2.databinding.utils.ConverterUtil.convertToString(tempString)
                    );
                    if (checkFlag != 0)
                        reader.getElementText();

                }

                reader.next();

            }  // End of if for expected property start element
            else {
                // A start element we are not expecting indicates an invalid parameter was passed
                throw new org.apache.axis2.databinding.ADBException(strings[11] + reader.getLocalName());
            }

            if (checkFlag != 0)
                throw new org.apache.axis2.databinding.ADBException(strings[11] + reader.getLocalName());

            while (!reader.isStartElement() && !reader.isEndElement()) reader.next();

            // Fifth child, clientOSUser.
            if (reader.isStartElement() && new javax.xml.namespace.QName(strings[3],strings[10]).equals(reader.getName()))
            {
                nillableValue = reader.getAttributeValue(strings[9],strings[8]);
                if (strings[2].equals(nillableValue) || "".equals(nillableValue)){

                     reader.getElementText(); // throw away text nodes if any.

                }
                else{

                    java.lang.String tempString = reader.getElementText();

                    object.setClientOSUser(
                           org.apache.axis2.databinding.utils.ConverterUtil.convertToString(tempString)
                    );
                    if (checkFlag != 0)
                        reader.getElementText();

                }

                reader.next();

            }  // End of if for expected property start element
            else {
                // A start element we are not expecting indicates an invalid parameter was passed
                throw new org.apache.axis2.databinding.ADBException(strings[11] + reader.getLocalName());
            }

            if (checkFlag != 0)
                throw new org.apache.axis2.databinding.ADBException(strings[11] + reader.getLocalName());

            while (!reader.isStartElement() && !reader.isEndElement()) reader.next();

            // Sixth child, company; after it only the messages element may follow.
            if (reader.isStartElement() && new javax.xml.namespace.QName(strings[3],strings[13]).equals(reader.getName()))
            {
                nillableValue = reader.getAttributeValue(strings[9],strings[8]);
                if (strings[2].equals(nillableValue) || "".equals(nillableValue)){

                     reader.getElementText(); // throw away text nodes if any.

                }
                else{

                    java.lang.String tempString = reader.getElementText();

                    object.setCompany(
                           org.apache.axis2.databinding.utils.ConverterUtil.convertToString(tempString)
                    );
                    if (checkFlag != 0)
                        reader.getElementText();

                }

                reader.next();

            }  // End of if for expected property start element
            else {
                // A start element we are not expecting indicates an invalid parameter was passed
                throw new org.apache.axis2.databinding.ADBException(strings[11] + reader.getLocalName());
            }

            if (checkFlag != 0)
                throw new org.apache.axis2.databinding.ADBException(strings[11] + reader.getLocalName());

            while (!reader.isStartElement() && !reader.isEndElement()) reader.next();

            // The messages child is a nested structure, so it is parsed by its own factory instead
            // of getElementText.
            if (reader.isStartElement() && new javax.xml.namespace.QName(strings[3],strings[0]).equals(reader.getName()))
            {
                nillableValue = reader.getAttributeValue(strings[9],strings[8]);
                if (strings[2].equals(nillableValue) || "".equals(nillableValue)){

                    // The nil case stores null explicitly; the two next calls move past the empty
                    // element's start tag and then its end tag.
                    object.setMessages(null);
                    reader.next();

                    reader.next();

                    if (checkFlag != 0) {
                        object.setMessages(ExchangeAPXMLWebServiceStub$APXMLMessageList$Factory.parse(reader));
                        reader.next();
                        throw new org.apache.axis2.databinding.ADBException(strings[11] + reader.getLocalName());
                    }

                }
                else{

                    // The nested factory reads from the same reader, and the next call then moves
                    // on past where that factory leaves the cursor.
                    object.setMessages(ExchangeAPXMLWebServiceStub$APXMLMessageList$Factory.parse(reader));

                    reader.next();

                    if (checkFlag != 0)
                        throw new org.apache.axis2.databinding.ADBException(strings[11] + reader.getLocalName());

                }

            }  // End of if for expected property start element
            else {
                // A start element we are not expecting indicates an invalid parameter was passed
                throw new org.apache.axis2.databinding.ADBException(strings[11] + reader.getLocalName());
            }

            // After the last known child only non-element events may remain before the wrapper's
            // end tag.
            while (!reader.isStartElement() && !reader.isEndElement())
                reader.next();

            // Any further start element is a property this type does not define, so it is
            // rejected.
            if (reader.isStartElement())
                // A start element we are not expecting indicates a trailing invalid property
                throw new org.apache.axis2.databinding.ADBException(strings[11] + reader.getLocalName());

        } catch (javax.xml.stream.XMLStreamException e) {
            // Stream errors are wrapped in a plain Exception with the original as its cause, so
            // callers handle one exception type for every stream failure.
            throw new java.lang.Exception(e);
        }

        // The object is returned with only the non-nil text fields set and messages set, either to
        // null or to the parsed list.
        return object;
    }

}
