package com.telviro.integrationagent.util;

import com.telviro.integrationagent.exceptions.EmptyStringArgumentException;
import com.telviro.integrationagent.exceptions.NullArgumentException;

import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Common mail utilities
 */
public class MailUtils {

    /**
     * Internal mail string resources
     */
    private final static String[] stringResources = decodeStringResources();
        
    /**
     * The default internal SMTP protocol name
     */
    public final static String SMTP = "";

    /**
     * The standard JavaMail transport protocol property
     */
    public final static String TRANSPORT_PROTOCOL_PROPERTY = "mail.transport.protocol";
    
    /**
     * The SMTP host property
     */
    public final static String SMTP_HOST_PROPERTY = "mail.smtp.host";
    
    /**
     * The SMTP port property
     */
    public final static String SMTP_PORT_PROPERTY = "mail.smtp.port";
    
    /**
     * The flag to indicate whether strict rules will be used when parsing
     * addresses - "true" to be strict, "false" to not be.
     */
    public final static String STRICT_ADDRESS_PROPERTY = "mail.mime.address.strict";
    
    /**
     * Creates an SMTP mail session from the specified configuration
     * 
     * @param smtpHost - the DNS for the SMTP host; may not be null or empty
     * @param smtpPort - the port number for the SMTP host; a negative value indicates
     *     that the default port should be used.
     * @param strictAddresses - True if strict addresses should be used, False
     *     otherwise.
     * @return the SMTP session
     * @throws IllegalArgumentException If the <code>smtpHost</code> is null
     *     or empty.
     */
    public static Session createSmtpSession( 
        String smtpHost,
        int smtpPort,
        boolean strictAddresses ) { 
        
        if( smtpHost == null )
            throw new NullArgumentException( stringResources[2] );
        
        if( smtpHost.trim().length() == 0 )
            throw new EmptyStringArgumentException( stringResources[2] );
        
        Properties p = new Properties();
        p.setProperty( TRANSPORT_PROTOCOL_PROPERTY, SMTP );
        p.setProperty( SMTP_HOST_PROPERTY, smtpHost );
        if( smtpPort >= 0 ) {
            p.setProperty( SMTP_PORT_PROPERTY, String.valueOf( smtpPort ) );
        }
        p.setProperty( STRICT_ADDRESS_PROPERTY, strictAddresses ? stringResources[1] : stringResources[0] );
        
        return Session.getInstance( p );
        
    }
    
    /**
     * Creates a MIME message from the specified arguments
     * 
     * @param session - the mail {@link Session}; may not be null
     * @param subject - the subject of the mail; may be null
     * @param body - the body of the mail; may be null
     * @param recipients - the recipients to include in the mail; may not
     *     be null or empty
     * @param sender - the sender of the mail; may be null
     * @return the parsed {@link MimeMessage} corresponding to the specficied 
     *     arguments with all changes saved
     * @throws MessagingException If there is some messaging exception construtring
     *     the message
     * @throws IllegalArgumentException If any of the appropriate arguments is null
     *     or empty
     */
    public static MimeMessage createMimeMessage(
        Session session,
        String subject,
        String body,
        String recipients,
        String sender ) throws MessagingException {
        
        if( session == null )
            throw new NullArgumentException( stringResources[4] );
        
        if( recipients == null )
            throw new NullArgumentException( stringResources[3] );
        
        if( recipients.trim().length() == 0 )
            throw new EmptyStringArgumentException( stringResources[3] );

        boolean strict = session.getProperty(STRICT_ADDRESS_PROPERTY) == null ||
            session.getProperty(STRICT_ADDRESS_PROPERTY).equalsIgnoreCase(stringResources[1]);
        
        MimeMessage m = new MimeMessage( session );
        if( subject != null )
            m.setSubject( subject );
        if( body != null )
            m.setText( body );
        m.setRecipients( Message.RecipientType.TO, recipients );
        if( sender != null )
            m.setFrom( new InternetAddress( sender, strict ) );
        m.saveChanges();
        
        return m;
        
    }
    
    /**
     * Sends a message using the transport protocol specified in the session
     * (see {@link Session#getProperties()} to get the transport protocol property 
     * value)
     * 
     * @param session - the session to use to send the message; may not be null
     *     and must reference a {@link #TRANSPORT_PROTOCOL_PROPERTY} value
     * @param message - the message to send; may not be null
     * @throws MessagingException If there is some messaging exception sending the
     *     message
     * @throws IllegalArgumentException If a null argument is passed or if the 
     *     <code>Message</code> has no recipients (a recipient must be specified) 
     *     or if no transport protocol has been specified
     */
    public static void send( Session session, Message message ) throws MessagingException {
        
        if( session == null )
            throw new NullArgumentException( stringResources[4] );
        
        if( session.getProperty( TRANSPORT_PROTOCOL_PROPERTY ) == null )
            throw new IllegalArgumentException( LogMessages.NO_TRANSPORT_PROTOCOL.getLogMessage() );
        
        if( message == null )
            throw new NullArgumentException( stringResources[5] );
        
        if( message.getAllRecipients() == null || message.getAllRecipients().length == 0 )
            throw new IllegalArgumentException( LogMessages.NO_RECIPIENTS.getLogMessage() );
        
        Transport t = session.getTransport();
        t.connect();
        
        try {
            t.sendMessage( message, message.getAllRecipients() );
        }finally {
            t.close();
        }
    }

    /**
     * Returns a delimited string representation of the {@link Address}'s for
     * the provided {@link Message}.
     * 
     * @param message - the message from which the recipient addresses will be
     *     extracted; may not be null
     * @param delimiter - the character to use as the delimiter
     * @return A delimited String of recipient addresses
     * @throws MessagingException If there is some messaging exception retrieving
     *     the recipients
     * @throws IllegalArgumentException If a null argument is passed 
     */
    public static String getRecipients( Message message, char delimiter ) throws MessagingException {
        
        if( message == null )
            throw new NullArgumentException( stringResources[5] );

        return toString( message.getAllRecipients(), delimiter );
    }

    /**
     * Joins the non-null addresses with the specified delimiter
     * 
     * @param addresses - the addresses to join; may be null
     * @param delimiter - the character to use as the delimiter
     * @return A delimited String of the addresses, or an empty String if
     *     the addresses are null
     */
    public static String toString( Address addresses[], char delimiter ) {

        if( addresses == null )
            return "";

        StringBuilder buf = new StringBuilder();
        for( Address address : addresses ) {
            if( address == null )
                continue;
            
            buf.append( address.toString() );
            buf.append( delimiter );
        }
        
        if( buf.length() > 0 )
            buf.setLength( buf.length()-1 );
        
        return buf.toString();
    }

    /**
     * Decodes the internal string resources
     * 
     * @return static String array containing internal string resources
     */
    private static String[] decodeStringResources(){
        
        String[] temp = new String[6];
        int i = 0;
        
        temp[i++] = "";
        temp[i++] = "";
        temp[i++] = "";
        temp[i++] = "";
        temp[i++] = "";
        temp[i++] = "";
        
        char[] c;
        
        for( i = 0; i < temp.length; i ++ ) {
            
            c = temp[i].toCharArray();
            
            for( int j = 0; j < c.length; j ++ ) {
                switch( j % 5 ) {
                    
                    case 0 :
                        c[j] ^= 0x07; 
                        break;
                        
                    case 1 :
                        c[j] ^= 0x21;
                        break;
                    
                    case 2 :
                        c[j] ^= 0x6f;
                        break;
                        
                    case 3 :
                        c[j] ^= 0x71;
                        break;
                        
                    default :
                        c[j] ^= 0x22;
                        break;
                }
            }
            
            temp[i] = new String( c ).intern();
            
        }
       
        return temp;
        
    }
}
