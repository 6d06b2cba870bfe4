package com.telviro.integrationagent.apxml;

import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.util.StringUtils;

import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * <p>Title: APXMLMessageImpl</p>
 * <p>Description: Concrete APXMLMessage implementation</p>
 */
public class APXMLMessageImpl implements APXMLMessage, Serializable {

  /** serialVersionUID */
  private static final long serialVersionUID = -6975858927920674836L;


  private static final int DEFAULT_TRANSACTION_ID = 0;
  private static final int MIN_TRANSACTION_ID = 0;
  private static final int MAX_TRANSACTION_ID = Integer.MAX_VALUE;

  private static final String DEFAULT_METHOD = decode("");
  private static final String DEFAULT_SUBCLASS = "";

  private static final String TOKEN_TYPE_XPATH = decode("");
  private static final String NUMERIC_TYPE = decode("");
  private static final String TRANSACTION_ID_XPATH = decode("");
  private static final String SUBCLASS_XPATH = decode("");
  private static final String STRING_TYPE = decode("");
  private static final String METHOD_XPATH = decode("");
  private static final String TOKENS_XPATH = decode("");


  ////////////////////////////////////////////////////////////////////////////////////
  // Properties


  // Returns the ID given to the Transaction this Message is involved in
  private int transactionId;


  // Returns the APXML method
  private String method;


  // Returns the APXML subclass
  private String subclass;


  // Tokens of this Message, keyed by normalized Key
  private Map<String, APXMLToken> tokenMap;


  ////////////////////////////////////////////////////////////////////////////////////
  // Constructors


  /**
   * Finish constructing this APXMLMessage
   */
  public APXMLMessageImpl() {
    setTransactionId(DEFAULT_TRANSACTION_ID);
    setMethod(DEFAULT_METHOD);
    setSubclass(DEFAULT_SUBCLASS);
    setTokenMap(new ConcurrentHashMap<String, APXMLToken>());
  }


  /**
   * Finish constructing this APXMLMessage
   *
   * @param source Source APXML to parse
   * @throws DocumentException If the source xml is malformed
   */
  public APXMLMessageImpl(String source) throws DocumentException {
    this(new StringReader(source));
  }


  // constructor that accepts a Reader containing APXML
  public APXMLMessageImpl(Reader oSource) throws DocumentException {

    // a missing source causes an exception to be thrown
    if(oSource == null) throw new NullArgumentException(strings[5]);

    setTokenMap(new ConcurrentHashMap<String, APXMLToken>());

    // Read the source into a Document, without resolving external entities.
    SAXReader xmlReader = new SAXReader();
    try {
      xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }
    catch(SAXException e) {
      throw new DocumentException(e);
    }
    Document sourceDoc = xmlReader.read(oSource);

    // Now extract the transaction ID
    if(sourceDoc.selectSingleNode(TRANSACTION_ID_XPATH) != null) {
      setTransactionId(Integer.parseInt(sourceDoc.selectSingleNode(TRANSACTION_ID_XPATH).getText()));

    }
    else
      setTransactionId(DEFAULT_TRANSACTION_ID);

    // Extract the Method name
    setMethod(sourceDoc.selectSingleNode(METHOD_XPATH).getText());

    // Extract the Subclass
    Node oSubclass = sourceDoc.selectSingleNode(SUBCLASS_XPATH);
    if(oSubclass != null)
      setSubclass(oSubclass.getText());

    // Extract the Tokens
    setTokens(sourceDoc.selectNodes(TOKENS_XPATH));
  }


  // Property Get Accessor
  public int getTransactionId() {
    return transactionId;
  }


  // Property Set Accessor
  public void setTransactionId(int transactionId) {
    if((transactionId < MIN_TRANSACTION_ID) || (transactionId > MAX_TRANSACTION_ID)) {
      throw new IllegalArgumentException(
        LogMessages.INVALID_TRANSACTION_ID.getLogMessage(
          Integer.valueOf(transactionId), Integer.valueOf(MIN_TRANSACTION_ID), Integer.valueOf(MAX_TRANSACTION_ID)));
    }
    this.transactionId = transactionId;
  }


  // Property Get Accessor
  public String getMethod() {
    assert method != null;
    assert method.length() > 0;
    assert method.indexOf(' ') == -1;
    return method;
  }


  // Property Set Accessor
  public void setMethod(String method) {
    StringUtils.ensureNonEmpty(strings[0], method);
    this.method = method.trim();
  }


  // Property Get Accessor
  public String getSubclass() {
    assert subclass == null || (subclass.length() > 0 && subclass.trim().length() == subclass.length());
    return subclass;
  }


  // Property Set Accessor
  public void setSubclass(String subclass) {
    this.subclass = StringUtils.normalize(subclass);
  }


  // Returns the Token with the specified Key, or null.
  public APXMLToken getToken(String key) {
    APXMLToken result;

    key = normalizeKey(key);

    // Set this to the Token if it's already in the Map.
    result = getTokenMap().get(key);

    // Return the Token.
    return (result);
  }


  // Returns the Value of the specified Key, or null
  public String getValue(String key) {
    APXMLToken token = getToken(key);
    if(token != null)
      return token.getValue();
    else
      return (null);
  }


  // Sets the Token with the specified Key to the specified Value
  // Returns the Token that was replaced, or null if none was.
  public APXMLToken setToken(String key, Object value) {
    return setToken(key, value, APXMLToken.Type.AUTO);
  }


  // Sets the Token with the specified Key to the specified Value
  // Returns the Token that was replaced, or null if none was.
  public APXMLToken setToken(String key, Object value, APXMLToken.Type type) {
    if(type == null) throw new NullArgumentException(strings[4]);
    APXMLToken result;
    APXMLToken token;

    token = new APXMLTokenImpl(this, normalizeKey(key), value != null ? value.toString() : "", type);

    // Place the Token in the Token Map.  Note that adding a Token may
    // replace an existing Token.
    result = getTokenMap().put(token.getKey(), token);

    // Return the replaced Token, or null.
    return (result);
  }


  // Removes the Token with the specified Key from this Message
  // Returns the Token that was removed, or null.
  public APXMLToken removeToken(String key) {
    APXMLToken result;

    result = getTokenMap().remove(normalizeKey(key));

    return (result);
  }


  // Returns true if the specified Key exists
  public boolean hasToken(String key) {
    return getTokenMap().containsKey(normalizeKey(key));
  }


  // Returns an Iterator that can be used to enumerate all Tokens in this
  // Message
  public Iterator<APXMLToken> getTokens() {
    // get a read-only iterator of the elements
    Iterator<APXMLToken> oIterator = Collections.unmodifiableCollection(getTokenMap().values()).iterator();
    return (oIterator);
  }


  // Returns this APXML message as an XML String
  public String toString() {
    Document doc = DocumentHelper.createDocument();
    Element apxmlElement = doc.addElement(strings[7]);
    apxmlElement.addAttribute(strings[8], String.valueOf(getTransactionId()));
    addHeader(apxmlElement);
    addData(apxmlElement);
    return doc.asXML();
  }


  private Map<String, APXMLToken> getTokenMap() {
    assert tokenMap != null;
    return tokenMap;
  }

  private void setTokenMap(Map<String, APXMLToken> tokenMap) {
    assert tokenMap != null;
    this.tokenMap = tokenMap;
  }


  ////////////////////////////////////////////////////////////////////////////////////
  // Private Methods


  // Normalizes the given Key
  private static String normalizeKey(String key) {
    StringUtils.ensureNonEmpty(strings[6], key);
    return key.trim().toLowerCase();
  }


  // adds APXML transaction header to given document element
  private void addHeader(Element apxmlElement) {
    assert apxmlElement != null;
    Element headerElement = apxmlElement.addElement(strings[2]);
    Element methodElement = headerElement.addElement(strings[0]);
    methodElement.setText(getMethod());

    // add the subclass if present
    String oSubclass = getSubclass();
    if(oSubclass != null) {
      Element oSubclassElement = headerElement.addElement(strings[1]);
      oSubclassElement.setText(oSubclass);
    }
  }


  // adds the APXML tokens to the transaction
  private void addData(Element apxmlElement) {
    assert apxmlElement != null;
    Element dataElement = apxmlElement.addElement(strings[3]);
    Iterator it = getTokenMap().values().iterator();
    while(it.hasNext()) {
      APXMLToken token = (APXMLToken)it.next();
      addToken(token, dataElement);
    }
  }


  // adds an individual token to the APXML data element
  private void addToken(APXMLToken token, Element dataElement) {
    assert token != null;
    assert dataElement != null;

    // create the element for this token
    Element tokenElement = dataElement.addElement(token.getKey());

    // declare the type of this token
    switch(token.getType()) {
      case STRING:
        tokenElement.addAttribute(strings[4], STRING_TYPE);
        break;
      case NUMERIC:
        tokenElement.addAttribute(strings[4], NUMERIC_TYPE);
        break;
    }

    // identify the value of this token
    tokenElement.setText(token.getValue());
  }


  // Adds a Token to the Token Map for each of the specified Source Nodes
  private void setTokens(List<Node> sourceNodes) {
    assert sourceNodes != null;

    // Add each Property in turn.
    for(Iterator<Node> it = sourceNodes.iterator(); it.hasNext();) {
      Node node = it.next();

      // Extract the Key, Value and Type.
      String key = node.getName().trim().toLowerCase();
      String value = node.getText();
      APXMLToken.Type type = getTokenType(node);

      // Add this Token to the Token Map.
      getTokenMap().put(key, new APXMLTokenImpl(this, key, value, type));
    }
  }


  // Returns the Token Type for the specified Source Node
  // If no type is specified, Auto is implied
  // The case of the type specification is ignored
  private APXMLToken.Type getTokenType(Node sourceNode) {
    assert sourceNode != null;
    APXMLToken.Type result;
    String stringType;

    // If the type node of the Source Node is present, extract its Text.
    Node typeNode = sourceNode.selectSingleNode(TOKEN_TYPE_XPATH);
    if(typeNode != null) {
      stringType = typeNode.getText().trim().toLowerCase();
    }
    else {
      stringType = "";
    }

    // Determine the Result from the String Type
    if(STRING_TYPE.equals(stringType))
      result = APXMLToken.Type.STRING;
    else if(NUMERIC_TYPE.equals(stringType))
      result = APXMLToken.Type.NUMERIC;
    else
      result = APXMLToken.Type.AUTO;

    // Return the Result.
    return (result);
  }

  // String constants used by this class
  private static final String[] strings = {
    decode(""), decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode("")
  };

  // Decodes an obfuscated string constant
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for(int i = 0; i < chars.length; i++) {
      int mask;
      switch(i % 5) {
        case 0:
          mask = 78;
          break;
        case 1:
          mask = 57;
          break;
        case 2:
          mask = 58;
          break;
        case 3:
          mask = 118;
          break;
        default:
          mask = 103;
          break;
      }
      chars[i] = (char)(chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
}
