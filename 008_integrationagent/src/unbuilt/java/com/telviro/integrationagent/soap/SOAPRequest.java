/*
 * Sends a SOAP envelope by HTTP POST to one endpoint and returns the reply text, failing when the
 * reply carries a fault. post opens the connection and sets the content type, the quoted
 * SOAPAction and any caller headers. It then writes the body, reads the whole reply through
 * getResponse and passes that text to checkForErrors. Extra headers are added through the mutable
 * map that getSoapHeaders returns, before post is called. Every failure along the way reaches the
 * caller as a SOAPRequestException.
 */
package com.telviro.integrationagent.soap;

import com.telviro.integrationagent.soap.exception.SOAPRequestException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SOAPRequest
{
    private static final Logger log =
            Logger.getLogger(SOAPRequest.class);

    private String endpoint;
    private String httpStatus = "200";
    private String action;
    
    /**
     * Applied after the fixed headers, so an entry with the same name replaces Content-Type,
     * SOAPAction or Connection.
     */
    private Map<String, String> soapHeaders =
            new HashMap<String, String>();

    public SOAPRequest(String endpoint, String action)
    {
        this.endpoint = endpoint;
        this.action = action;
    }

    public String post(String soapEnvelope)
            throws SOAPRequestException
    {
        log.debug("SOAPEnvelope: " + soapEnvelope);
        OutputStreamWriter writer =
                null;
        String response =
                null;
        try
        {
            // Send SOAP Message to SOAP Server
            URL url =
                    new URL(endpoint);
            HttpURLConnection conn =
                    (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            // The action is wrapped in double quotes; for example, urn:GetQuote is sent as
            // "urn:GetQuote" including the quotes.
            conn.setRequestProperty("SOAPAction", "\"" + action + "\"");
            conn.setRequestProperty("Connection", "close");
            
            for (String key : soapHeaders.keySet())
            {
                conn.setRequestProperty(key, soapHeaders.get(key));
            }

            // Output must be enabled before getOutputStream is called, and writing a body makes
            // HttpURLConnection send a POST rather than a GET.
            conn.setDoOutput(true);
            conn.setDoInput(true);

            // Encodes the body as UTF-8 to match the charset declared in Content-Type.
            writer =
                    new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
            writer.write(soapEnvelope);
            // Flushes before reading, because getInputStream completes the request and fetches the
            // reply.
            writer.flush();

            BufferedReader reader =
                    null;
            try
            {
                // getInputStream throws an IOException for HTTP error statuses, and the catch
                // below falls back to the error stream.
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            }
            catch (IOException e)
            {
                // some SOAP servers return a HTTP error, but with a valid SOAPFault in the response
                // you can retrieve it by doing the following...
                reader = new BufferedReader(new InputStreamReader(conn.getErrorStream(), "UTF-8"));
            }
            
            // Line breaks are dropped while reading, so the logged and returned text is one joined
            // string.
            response = getResponse(reader);
            log.debug("SOAP Response: " + response);
            
            // check for SOAPFaults
            checkForErrors(new InputSource(new StringReader(response)));
        }
        catch (MalformedURLException e)
        {
            throw new SOAPRequestException(e);
        }
        catch (IOException e)
        {
            throw new SOAPRequestException(e);
        }
        catch(Exception e) {
            // Any other exception, including the SOAPRequestException from checkForErrors, is
            // passed into a new SOAPRequestException.
            throw new SOAPRequestException(e);
        }
        finally
        {
            try
            {
                // writer is still null if the failure happened before the output stream opened; a
                // failure on close is ignored, so it cannot replace the result or the original
                // exception.
                if (writer != null)
                {
                    writer.close();
                }
            }
            catch (IOException e)
            {
                writer = null;
            }
        }

        return response;
    }

    /**
     * The reply must be well-formed XML without a DOCTYPE, or parsing throws. Since //faultstring
     * has no prefix, it matches only a faultstring element in no namespace, as SOAP 1.1 faults
     * use.
     */
    private void checkForErrors(InputSource is)
            throws SOAPRequestException
    {
        String faultString =
                null;

        try
        {
            // parse without document type declarations to keep external entities out
            DocumentBuilderFactory documentBuilderFactory =
                    DocumentBuilderFactory.newInstance();
            documentBuilderFactory.setNamespaceAware(true);
            documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document document =
                    documentBuilderFactory.newDocumentBuilder().parse(is);

            XPathFactory factory =
                    XPathFactory.newInstance();
            XPath xPath =
                    factory.newXPath();
            XPathExpression xPathExpression =
                    xPath.compile("//faultstring");
            faultString = xPathExpression.evaluate(document);
            
            // A missing faultstring evaluates to "", so only a non-empty fault message raises an
            // exception.
            if (!StringUtils.isEmpty(faultString))
            {
                throw new SOAPRequestException(faultString);
            }
        }
        catch (XPathExpressionException e)
        {
            throw new SOAPRequestException(e);
        }
        catch (ParserConfigurationException e)
        {
            throw new SOAPRequestException(e);
        }
        catch (SAXException e)
        {
            throw new SOAPRequestException(e);
        }
        catch (IOException e)
        {
            throw new SOAPRequestException(e);
        }
    }
    
    /**
     * readLine strips line terminators, so "a\r\nb" comes back as "ab"; the reader is closed even
     * when reading fails.
     */
    private String getResponse(BufferedReader reader)
            throws IOException
    {
        StringBuilder sb =
                new StringBuilder();
        try
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                sb.append(line);
            }
        }
        finally
        {
            reader.close();
        }
        
        return sb.toString();
    }

    public Map<String, String> getSoapHeaders()
    {
        return soapHeaders;
    }

    public String getHttpStatus()
    {
        return httpStatus;
    }
}
