/*
 * ADB bean that holds one ReceiveAPXMLReturn and offers three ways to emit it. serialize writes it
 * as XML to an MTOM-aware writer. getOMElement wraps it in an Axiom element whose content comes
 * from a data source. getPullParser exposes it as a pull reader. Every name comes from a string
 * table decoded once when the class loads. MY_QNAME is built from that table after it is filled.
 * The private helpers manage namespace prefixes: they reuse a prefix the writer already has bound,
 * or pick strings[3] for namespace strings[1] or a unique prefix for any other namespace, then
 * declare and bind it.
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

public class ExchangeAPXMLWebServiceStub$ReceiveAPXMLResponse
  implements ADBBean
{
  private static final String[] strings;
  /**
   * The namespace is strings[1], the local part strings[7] and the prefix strings[3].
   */
  public static final QName MY_QNAME;

  static
  {
    String[] encoded = { "", "", "", "", "", "", "", "" };
    String[] arrayOfString = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++) {
      arrayOfString[i] = decode(encoded[i]);
    }
    strings = arrayOfString;
    // This relies on strings having been assigned on the line above. Moving it earlier would
    // dereference a null array.
    MY_QNAME = new QName(strings[1], strings[7], strings[3]);
  }

  // Reverses the XOR obfuscation of the string table.
  private static String decode(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    // The same five-position key cycle as the factory's, with different keys. For example, index 3
    // uses key 76.
    for (int i = 0; i < arrayOfChar.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 105;
          break;
        case 1:
          key = 47;
          break;
        case 2:
          key = 63;
          break;
        case 3:
          key = 76;
          break;
        default:
          key = 125;
          break;
      }
      arrayOfChar[i] = (char)(arrayOfChar[i] ^ key);
    }
    return new String(arrayOfChar).intern();
  }

  private static String generatePrefix(String paramString)
  {
    // Namespace strings[1] always gets the fixed prefix strings[3]. Any other namespace gets a
    // fresh unique prefix on every call.
    if (paramString.equals(strings[1])) {
      return strings[3];
    }
    return BeanUtil.getUniquePrefix();
  }

  /**
   * Null means there is no return value. serialize then writes a nil child instead of delegating.
   */
  protected ExchangeAPXMLWebServiceStub$ReceiveAPXMLReturn local_return;

  public ExchangeAPXMLWebServiceStub$ReceiveAPXMLReturn get_return()
  {
    return this.local_return;
  }

  public void set_return(ExchangeAPXMLWebServiceStub$ReceiveAPXMLReturn paramReceiveAPXMLReturn) {
    this.local_return = paramReceiveAPXMLReturn;
  }

  public static boolean isReaderMTOMAware(XMLStreamReader paramXMLStreamReader)
  {
    boolean isReaderMTOMAware = false;
    try {
      // Readers that reject the property name strings[0] throw IllegalArgumentException, which is
      // treated as not MTOM-aware.
      isReaderMTOMAware = Boolean.TRUE.equals(paramXMLStreamReader.getProperty(strings[0]));
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      isReaderMTOMAware = false;
    }

    return isReaderMTOMAware;
  }

  public OMElement getOMElement(QName paramQName, OMFactory paramOMFactory)
    throws ADBException
  {
    // paramQName is not used. The element always takes MY_QNAME, and its content is produced
    // through local1 only when Axiom needs it.
    ExchangeAPXMLWebServiceStub$ReceiveAPXMLResponse$1 local1 = new ExchangeAPXMLWebServiceStub$ReceiveAPXMLResponse$1(this, this, MY_QNAME, paramOMFactory);

    OMSourcedElementImpl local2 = new OMSourcedElementImpl(MY_QNAME, paramOMFactory, local1);

    return local2;
  }

  public void serialize(QName paramQName, OMFactory paramOMFactory, MTOMAwareXMLStreamWriter paramMTOMAwareXMLStreamWriter)
    throws XMLStreamException, ADBException
  {
    String str1 = null;
    String str2 = null;
    String str3 = paramQName.getPrefix();
    str1 = paramQName.getNamespaceURI();
    // The outer start tag has three cases. If the namespace is already bound, its existing prefix
    // is reused. If it is unbound, the caller's prefix or a generated one is written, declared and
    // bound. If there is no namespace, the element is unqualified.
    if (str1 != null) {
      str2 = paramMTOMAwareXMLStreamWriter.getPrefix(str1);
      if (str2 == null)
      {
        if (str3 == null) {
          str3 = generatePrefix(str1);
        }
        paramMTOMAwareXMLStreamWriter.writeStartElement(str3, paramQName.getLocalPart(), str1);

        paramMTOMAwareXMLStreamWriter.writeNamespace(str3, str1);
        paramMTOMAwareXMLStreamWriter.setPrefix(str3, str1);
      }
      else {
        paramMTOMAwareXMLStreamWriter.writeStartElement(str1, paramQName.getLocalPart());
      }
    }
    else {
      paramMTOMAwareXMLStreamWriter.writeStartElement(paramQName.getLocalPart());
    }

    // With no return value, a child named strings[2] in namespace strings[1] is written carrying
    // only a nil attribute, which matches what the factory reads back as null.
    if (this.local_return == null) {
      String str4 = strings[1];

      if (!str4.equals("")) {
        str2 = paramMTOMAwareXMLStreamWriter.getPrefix(str4);

        if (str2 == null)
        {
          str3 = generatePrefix(str4);

          paramMTOMAwareXMLStreamWriter.writeStartElement(str3, strings[2], str4);

          paramMTOMAwareXMLStreamWriter.writeNamespace(str3, str4);
          paramMTOMAwareXMLStreamWriter.setPrefix(str3, str4);
        }
        else
        {
          paramMTOMAwareXMLStreamWriter.writeStartElement(str4, strings[2]);
        }
      }
      else {
        paramMTOMAwareXMLStreamWriter.writeStartElement(strings[2]);
      }

      // The attribute strings[5] is written in namespace strings[6] under prefix strings[4]. That
      // prefix is declared only if the writer has none bound for the namespace.
      writeAttribute(strings[4], strings[6], strings[5], "", paramMTOMAwareXMLStreamWriter);

      paramMTOMAwareXMLStreamWriter.writeEndElement();
    }
    else {
      // The child uses the same QName as the nil branch, so a reader sees one element name either
      // way.
      this.local_return.serialize(new QName(strings[1], strings[2]), paramOMFactory, paramMTOMAwareXMLStreamWriter);
    }

    // Closes the outer element opened at the top. Both branches have already closed their own
    // child.
    paramMTOMAwareXMLStreamWriter.writeEndElement();
  }

  private void writeAttribute(String paramString1, String paramString2, String paramString3, String paramString4, XMLStreamWriter paramXMLStreamWriter)
    throws XMLStreamException
  {
    // The namespace is declared only on first use, so repeated attributes in the same scope do not
    // redeclare it.
    String str = paramXMLStreamWriter.getPrefix(paramString2);

    if (str == null) {
      paramXMLStreamWriter.writeNamespace(paramString1, paramString2);
      paramXMLStreamWriter.setPrefix(paramString1, paramString2);
    }

    paramXMLStreamWriter.writeAttribute(paramString2, paramString3, paramString4);
  }

  private void writeAttribute(String paramString1, String paramString2, String paramString3, XMLStreamWriter paramXMLStreamWriter)
    throws XMLStreamException
  {
    // An empty namespace produces an unqualified attribute. Otherwise the namespace is bound first
    // through registerPrefix.
    if (paramString1.equals("")) {
      paramXMLStreamWriter.writeAttribute(paramString2, paramString3);
    } else {
      registerPrefix(paramXMLStreamWriter, paramString1);
      paramXMLStreamWriter.writeAttribute(paramString1, paramString2, paramString3);
    }
  }

  private void writeQNameAttribute(String paramString1, String paramString2, QName paramQName, XMLStreamWriter paramXMLStreamWriter)
    throws XMLStreamException
  {
    String str1 = paramQName.getNamespaceURI();
    String str2 = paramXMLStreamWriter.getPrefix(str1);
    if (str2 == null) {
      str2 = registerPrefix(paramXMLStreamWriter, str1);
    }
    // The value combines the prefix with the local part only when the prefix is not blank. A
    // default-namespace QName gives just the local part.
    String str3 = str2.trim().length() > 0 ? str2 + "" + paramQName.getLocalPart() : paramQName.getLocalPart();

    if (paramString1.equals(""))
    {
      paramXMLStreamWriter.writeAttribute(paramString2, str3);
    }
    else
    {
      registerPrefix(paramXMLStreamWriter, paramString1);

      paramXMLStreamWriter.writeAttribute(paramString1, paramString2, str3);
    }
  }

  private void writeQName(QName paramQName, XMLStreamWriter paramXMLStreamWriter)
    throws XMLStreamException
  {
    String str1 = paramQName.getNamespaceURI();
    if (str1 != null) {
      String str2 = paramXMLStreamWriter.getPrefix(str1);
      if (str2 == null) {
        str2 = generatePrefix(str1);
        paramXMLStreamWriter.writeNamespace(str2, str1);
        paramXMLStreamWriter.setPrefix(str2, str1);
      }

      // As in writeQNameAttribute, a blank prefix leaves the converted QName on its own.
      paramXMLStreamWriter.writeCharacters(str2.trim().length() > 0 ? str2 + "" + ConverterUtil.convertToString(paramQName) : ConverterUtil.convertToString(paramQName));
    }
    else
    {
      paramXMLStreamWriter.writeCharacters(ConverterUtil.convertToString(paramQName));
    }
  }

  private void writeQNames(QName[] paramArrayOfQName, XMLStreamWriter paramXMLStreamWriter) throws XMLStreamException
  {
    if (paramArrayOfQName != null) {
      StringBuffer localStringBuffer = new StringBuffer();
      String str1 = null;
      String str2 = null;

      // Values are space-separated, so for three QNames two separators are appended before the
      // second and third. Each namespace is bound once, and later entries reuse it through
      // getPrefix.
      for (int i = 0; i < paramArrayOfQName.length; i++) {
        if (i > 0) {
          localStringBuffer.append(" ");
        }
        str2 = paramArrayOfQName[i].getNamespaceURI();

        if (str2 != null) {
          str1 = paramXMLStreamWriter.getPrefix(str2);
          // Unlike writeQName, an empty prefix also counts as unbound here and triggers a new
          // declaration.
          if ((str1 == null) || (str1.length() == 0)) {
            str1 = generatePrefix(str2);
            paramXMLStreamWriter.writeNamespace(str1, str2);
            paramXMLStreamWriter.setPrefix(str1, str2);
          }

          if (str1.trim().length() > 0)
            localStringBuffer.append(str1).append("").append(ConverterUtil.convertToString(paramArrayOfQName[i]));
          else
            localStringBuffer.append(ConverterUtil.convertToString(paramArrayOfQName[i]));
        }
        else
        {
          localStringBuffer.append(ConverterUtil.convertToString(paramArrayOfQName[i]));
        }

      }

      paramXMLStreamWriter.writeCharacters(localStringBuffer.toString());
    }
  }

  private String registerPrefix(XMLStreamWriter paramXMLStreamWriter, String paramString)
    throws XMLStreamException
  {
    String str = paramXMLStreamWriter.getPrefix(paramString);
    if (str == null) {
      str = generatePrefix(paramString);
      // Keeps drawing unique prefixes until one is not already bound in the writer's namespace
      // context, so an existing binding is never overwritten.
      while (paramXMLStreamWriter.getNamespaceContext().getNamespaceURI(str) != null)
      {
        str = BeanUtil.getUniquePrefix();
      }
      paramXMLStreamWriter.writeNamespace(str, paramString);
      paramXMLStreamWriter.setPrefix(str, paramString);
    }

    return str;
  }

  public XMLStreamReader getPullParser(QName paramQName)
    throws ADBException
  {
    // The first list holds element name and value pairs, and the second holds attributes. This
    // bean has no attributes.
    ArrayList<Object> localArrayList1 = new ArrayList<Object>();
    ArrayList<Object> localArrayList2 = new ArrayList<Object>();

    localArrayList1.add(new QName(strings[1], strings[2]));

    // The null return value is passed as the value itself.
    localArrayList1.add(local_return == null ? null : this.local_return);

    return new ADBXMLStreamReaderImpl(paramQName, localArrayList1.toArray(), localArrayList2.toArray());
  }
}
