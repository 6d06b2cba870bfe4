package com.telviro.integrationagent.apxml;

import java.io.Serializable;

/**
 * <p>Title: APXMLTokenImpl</p>
 * <p>Description: Concrete APXMLToken implementation</p>
 */
class APXMLTokenImpl implements APXMLToken, Serializable {

  /** serialVersionUID */
  private static final long serialVersionUID = -3621372709600173808L;


  // Returns the Unique identifier for this APXMLToken
  private String key;


  // Returns the Value for this APXMLToken
  private String value;


  // Returns the Type for this APXMLToken
  private Type type;
  
  final APXMLMessageImpl owner;

  ////////////////////////////////////////////////////////////////////////////////////
  // Constructors


  // constructor that accepts attributes for this token
  APXMLTokenImpl(APXMLMessageImpl owner, String key, String value, Type type) {
    this.owner = owner;
    assert key != null;
    assert key.length() > 0;
    assert key.indexOf(' ') == -1;
    assert key.toLowerCase().equals(key);
    assert value != null;
    assert type != null;

    this.key = key;
    this.value = value;
    this.type = type;
  }


  // Property Get Accessor
  public String getKey() {
    assert key != null;
    assert key.length() > 0;
    assert key.indexOf(' ') == -1;
    assert key.toLowerCase().equals(key);
    return key;
  }


  // Property Get Accessor
  public String getValue() {
    assert value != null;
    return value;
  }


  // Property Get Accessor
  public Type getType() {
    assert type != null;
    return type;
  }
}
