package com.telviro.integrationagent.apxml;

import java.io.Serializable;

/**
 * <p>Title: APXMLToken</p>
 * <p>Description: This interface exposes an APXML data element</p>
 */
public interface APXMLToken extends Serializable {

  // An Enumeration of all possible types of Token
  public static enum Type { AUTO, STRING, NUMERIC };
  

  // Returns the Unique identifier for this APXMLToken
  public String getKey();


  // Returns the Value for this APXMLToken
  public String getValue();


  // Returns the Type for this APXMLToken
  public Type getType();
}
