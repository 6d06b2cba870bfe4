package com.telviro.integrationagent.util;

/**
 * Common HTTP-related utilities
 */
public class HttpUtils {

    /**
     * The default HTTP charset
     */
    private static final String DEFAULT_CHARSET = hrs();
    
    /**
     * Retrieves the charset for an HTTP content-type header value
     * 
     * @param contentType - the HTTP content-type header value to parse; may 
     *     be null
     * @return the charset value from the specified content-type
     */
    public static String getCharSet( String contentType ) {
        
        if( contentType == null )
            return DEFAULT_CHARSET;
        
        try {
            
            int charsetIndex = contentType.lastIndexOf( CONTENT_TYPE_CHARSET );
            
            // No charset parameter present
            if( charsetIndex < 0 )
                return DEFAULT_CHARSET;
            
            String charset = contentType.substring( 
                contentType.indexOf( '=', charsetIndex ) + 1
            ).trim();
            
            if( charset.length() > 0 )
                return charset.trim();
            
            return charset;
            
        }catch( IndexOutOfBoundsException iobe ) {
            return DEFAULT_CHARSET;
        }
        
    }
    
    /**
     * The charset parameter name within a content-type header value
     */
    private final static String CONTENT_TYPE_CHARSET = hrs2();
    
    /**
     * Decodes the default charset string resource
     * 
     * @return the decoded internal string resource
     */
    private static String hrs() {
        
        String temp = "";
        
        char[] c;
        
        c = temp.toCharArray();
        
        for( int j = 0; j < c.length; j ++ ) {
            switch( j % 5 ) {
                
                case 0 :
                    c[j] ^= 0x67; 
                    break;
                    
                case 1 :
                    c[j] ^= 0x51;
                    break;
                
                case 2 :
                    c[j] ^= 0x6b;
                    break;
                    
                case 3 :
                    c[j] ^= 0x30;
                    break;
                    
                default :
                    c[j] ^= 0x5f;
                    break;
            }
        }
        
        temp = new String( c ).intern();
       
        return temp;
        
    }
    
    /**
     * Decodes the charset parameter name string resource
     * 
     * @return the decoded internal string resource
     */
    private static String hrs2() {
        
        String temp = "";
        
        char[] c;
        
        c = temp.toCharArray();
        
        for( int j = 0; j < c.length; j ++ ) {
            switch( j % 5 ) {
                
                case 0 :
                    c[j] ^= 0x67; 
                    break;
                    
                case 1 :
                    c[j] ^= 0x51;
                    break;
                
                case 2 :
                    c[j] ^= 0x6b;
                    break;
                    
                case 3 :
                    c[j] ^= 0x30;
                    break;
                    
                default :
                    c[j] ^= 0x5f;
                    break;
            }
        }
        
        temp = new String( c ).intern();
       
        return temp;
        
    }
    
}
