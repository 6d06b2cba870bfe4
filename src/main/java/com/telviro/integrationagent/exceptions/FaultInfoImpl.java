package com.telviro.integrationagent.exceptions;

import com.telviro.integrationagent.Namespaces;
import com.telviro.integrationagent.util.ExceptionUtils;

import javax.xml.namespace.QName;

/**
 * SOAPAware.FaultInfo implementation.
 */
public class FaultInfoImpl implements SOAPAware.FaultInfo {

    /**
     * Constructor.
     * @param throwable Exception used to provide fault information.
     * Equivalent to <code>FaultInfoImpl(throwable, SERVER_PREFIX)</code>
     */
    public FaultInfoImpl(Throwable throwable) {
        this(throwable, SERVER_PREFIX);
    }

    /**
     * @param throwable Exception used to provide fault information.
     * @param prefix String to prefix the fault code. 
     */
    public FaultInfoImpl(Throwable throwable, String prefix) {
    	if(throwable == null)
    		throw new NullArgumentException(NULL_ARG_MESSAGE);
    	if(prefix == null || prefix.trim().length() == 0)
    		prefix = "";
        setException(throwable);
        setPrefix(prefix);
    }
    
    /**
     * @see com.telviro.integrationagent.exceptions.SOAPAware.FaultInfo#getCode()
     */
    public QName getCode() {
        return new QName(Namespaces.TELVIRO_WEBSERVICE_SCHEMA.getNamespace(),
                getPrefix() + getException().getClass().getSimpleName());
    }

    /**
     * @see com.telviro.integrationagent.exceptions.SOAPAware.FaultInfo#getMessage()
     */
    public String getMessage() {
        return getException().getMessage();
    }

    /**
     * @see com.telviro.integrationagent.exceptions.SOAPAware.FaultInfo#getDetailsAsString()
     */
    public String getDetailsAsString() {
        return ExceptionUtils.getStackTrace(getException());
    }
    
    /**
     * @return Exception object provides the fault info for this object.
     */
    private Throwable getException() {
        assert(exception != null);
        return exception;
    }

    /**
     * @param throwable Exception that provides the fault info for this object.
     */
    private void setException(Throwable throwable) {
        assert(throwable != null);
        this.exception = throwable;
    }
    
    /**
     * @return prefix string prepended to the fault code.
     */
    private String getPrefix() {
        assert(prefix != null);
        return prefix;
    }
    
    /**
     * @param string prefix string prepended to the fault code for this object.
     */
    private void setPrefix(String string) {
        assert(string != null);
        this.prefix = string;
    }

    /**
     * Decodes an XOR-masked string constant.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private String prefix;
    private Throwable exception;
    
    /**
     * Default value for the exception message prefix.
     */
    private final static String SERVER_PREFIX = decode("");
    private final static String NULL_ARG_MESSAGE = decode("");

}
