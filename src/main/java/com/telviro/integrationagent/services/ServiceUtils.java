package com.telviro.integrationagent.services;

import com.telviro.integrationagent.util.StringUtils;

/**
 * Public utility class that provides common operations on
 * service identifiers.
 */
public class ServiceUtils
{
    /**
     * Character that delimits the domain from the name
     * in a service ID string.  Currently, the pipe '|'
     * character.
     */
    private static final char ID_DELIM = '|';

    /**
     * encoded strings, decoded once at class initialization
     */
    private static final String[] STRINGS = {
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * Decodes a string by XOR-ing each character with a rotating key.
     * 
     * @param encoded the encoded string
     * @return the decoded, interned string
     */
    private static String decode( String encoded )
    {
        char[] chars = encoded.toCharArray();
        for( int index = 0; index < chars.length; index++ )
        {
            int key;
            switch( index % 5 )
            {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[index] = (char) ( chars[index] ^ key );
        }
        return new String( chars ).intern();
    }
    
    /**
     * Get the service identifier for a domain and service name.
     * <p>The following statements are asserted as pre-conditions:
     * <ul>
     *    <li><b>Pre-condition:</b> parameter <code>domain</code> is not <code>null</code> and not empty
     *    <li><b>Pre-condition:</b> parameter <code>domain</code> does not contain char {@link #ID_DELIM}
     *    <li><b>Pre-condition:</b> parameter <code>name</code> is not <code>null</code> and not empty
     *    <li><b>Pre-condition:</b> parameter <code>name</code> does not contain char {@link #ID_DELIM}
     * </ul>
     * 
     * @param domain domain of the service
     * @param name name of the service
     * 
     * @return id of the service built from domain and name.
     */
    public static String getId( String domain, String name )
    {
        StringUtils.ensureNonEmpty( STRINGS[1], domain );
        StringUtils.ensureNonEmpty( STRINGS[2], name );
        
        if( domain.indexOf( ID_DELIM ) != -1 )
        {
            throw new IllegalArgumentException( 
                LogMessages.DOMAIN_HAS_DELIM.getLogMessage( 
                    domain, ID_DELIM
                ) 
            );
        }
        else if( name.indexOf( ID_DELIM ) != -1 )
        {
            throw new IllegalArgumentException( 
                LogMessages.NAME_HAS_DELIM.getLogMessage(
                    name, ID_DELIM 
                ) 
            );        
        }
        else
        {
            StringBuffer id = 
                new StringBuffer( domain.length() + name.length() + 1 );
                
            id.append( domain.trim()  );
            id.append( ID_DELIM );
            id.append( name.trim() );
            
            return id.toString();
        }
    }
    
    /**
     * Get the domain from service id; the decoding operation of 
     * {@link #getId(String, String)}
     * <p>The following statements are asserted as pre-conditions:
     * <ul>
     *    <li><b>Pre-condition:</b> parameter <code>id</code> is not <code>null</code> and not empty
     *    <li><b>Pre-condition:</b> parameter <code>id</code> is valid; see {@link #isId(String)}.
     * </ul>
     * 
     * @param id service id
     * 
     * @return the domain portion of the <code>id</code>
     */
    public static String getDomainFromId( String id )
    {
        StringUtils.ensureNonEmpty( STRINGS[0], id );
        
        if( !ServiceUtils.isId( id ) )
        {
            throw new IllegalArgumentException( 
                LogMessages.MALFORMED_SERVICE_ID
                    .getLogMessage(id, ID_DELIM) 
                );
        }
 
        return id.substring( 0, id.indexOf( ID_DELIM ) ).trim();
    }
    
    /**
     * Get the name from service id; the decoding operation of 
     * {@link #getId(String, String)}
     * <p>The following statements are asserted as pre-conditions:
     * <ul>
     *    <li><b>Pre-condition:</b> parameter <code>id</code> is not <code>null</code> and not empty
     *    <li><b>Pre-condition:</b> parameter <code>id</code> is valid; see {@link #isId(String)}.
     * </ul>
     * 
     * @param id service id
     * 
     * @return the name portion of the <code>id</code>
     */
    public static String getNameFromId( String id )
    {
        StringUtils.ensureNonEmpty( STRINGS[0], id );
        if( !ServiceUtils.isId( id ) )
        {
            throw new IllegalArgumentException( 
                LogMessages.MALFORMED_SERVICE_ID
                    .getLogMessage(id, ID_DELIM) 
                );
        }

        return id.substring( id.indexOf( ID_DELIM ) + 1 ).trim();
    }
    
    /**
     * Determine if a string represents a valid service ID.
     * 
     * @param serviceId alleged service ID
     * 
     * @return <code>true</code> if <code>serviceId</code> is in fact
     * a service ID
     */
    public static boolean isId( String serviceId )
    {
        boolean isId = true;
        int firstDelim;
        
        if( serviceId == null )
        {
            isId = false;
        }
        else if(  
            ( ( firstDelim = serviceId.indexOf( ID_DELIM ) ) == -1 )  
            ||
            ( firstDelim != serviceId.lastIndexOf( ID_DELIM ) )
        )
        {
            //--- no id delims or two or more
            isId = false;
        }
        else 
        {
            String domain = serviceId.substring( 0, firstDelim );
            String name = serviceId.substring( firstDelim + 1 );
            
            if( domain.trim().length() == 0 )
            {
                //--- no empty domain
                isId = false;
            }
            else if( name.trim().length() == 0 )
            {
                //--- no empty name
                isId = false;
            }
        }
        
        return isId;
    }
}
