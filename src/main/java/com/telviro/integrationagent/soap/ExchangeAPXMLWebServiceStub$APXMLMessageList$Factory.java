/*
 * Builds an APXMLMessageList from a StAX reader. If a type attribute names a different type,
 * parsing is handed to the extension mapper instead. Otherwise the text of each matching repeated
 * child element is collected into a list, with null for nil-marked entries, and stored as a string
 * array. A start element left after the sequence raises an ADBException, and stream errors are
 * wrapped in a plain Exception. The single static method takes its attribute names, element names
 * and error prefix from a static string table filled when the class loads.
 */
package com.telviro.integrationagent.soap;

import java.util.ArrayList;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.axis2.databinding.ADBException;

public class ExchangeAPXMLWebServiceStub$APXMLMessageList$Factory
{
	/**
	 * Reads forward only, and the reader must sit at or before the list's own start element.
	 */
	public static ExchangeAPXMLWebServiceStub$APXMLMessageList parse( XMLStreamReader reader ) throws Exception
	{
		// When set, the reader is advanced once more before each scan for the next element
		int skipFlag = RegisterIntegrationAgentWebServiceStub.z;
		ExchangeAPXMLWebServiceStub$APXMLMessageList apxmlMessageList = new ExchangeAPXMLWebServiceStub$APXMLMessageList();
		try
		{
			if ( skipFlag != 0 )
			{
				reader.next();
			}
			while ( !reader.isStartElement() && !reader.isEndElement() )
			{
				reader.next();
			}
			// When the type attribute names a type other than the expected one, the namespace URI
			// is resolved from its prefix in the reader's current context and the mapper builds
			// the object.
			if ( null != reader.getAttributeValue( strings[5], strings[4] ) )
			{
				String fullTypeName = reader.getAttributeValue( strings[5], strings[4] );
				if ( fullTypeName != null )
				{
					String nsPrefix = null;
					if ( fullTypeName.indexOf( "" ) > -1 )
					{
						nsPrefix = fullTypeName.substring( 0, fullTypeName.indexOf( "" ) );
					}
					nsPrefix = nsPrefix == null ? "" : nsPrefix;
					String type = fullTypeName.substring( fullTypeName.indexOf( "" ) + 1 );
					if ( !strings[0].equals( type ) )
					{
						String nsUri = reader.getNamespaceContext().getNamespaceURI( nsPrefix );
						return (ExchangeAPXMLWebServiceStub$APXMLMessageList) ExchangeAPXMLWebServiceStub$ExtensionMapper.getTypeObject( nsUri, type, reader );
					}
				}
			}
			new Vector<Object>();
			// Steps off the list's own start element toward its first child.
			reader.next();
			ArrayList<Object> list1 = new ArrayList<Object>();
			if ( skipFlag != 0 )
			{
				reader.next();
			}
			while ( !reader.isStartElement() && !reader.isEndElement() )
			{
				reader.next();
			}
			boolean advanceFirst = false;
			// Only a start element with the expected qualified name begins the sequence; otherwise
			// the array is never set and the check after the loop meets this element.
			if ( reader.isStartElement() && new QName( strings[7], strings[2] ).equals( reader.getName() ) )
			{
				String nillableValue = reader.getAttributeValue( strings[5], strings[3] );
				// A nil marker or an empty attribute value adds null instead of text, so array
				// positions stay aligned with the child elements.
				if ( strings[6].equals( nillableValue ) || "".equals( nillableValue ) )
				{
					list1.add( null );
					reader.next();
					if ( skipFlag != 0 )
					{
						list1.add( reader.getElementText() );
					}
				}
				else
				{
					list1.add( reader.getElementText() );
				}
				boolean stopped = false;
				// getElementText leaves the reader on the child's end element, so starting with
				// atEndElement true skips the extra advance on the first pass when skipFlag is
				// zero.
				boolean atEndElement = skipFlag == 0;
				while ( true )
				{
					if ( !atEndElement )
					{
						reader.next();
					}
					else if ( stopped )
					{
						// Copies the list into a String array of the collected size, keeping null
						// entries.
						apxmlMessageList.setApxml( list1.toArray( new String[list1.size()] ) );
						advanceFirst = skipFlag != 0;
						break;
					}
					atEndElement = reader.isEndElement();
					if ( atEndElement )
					{
						// Move past the end of the current element and look for the next sibling
						reader.next();
						if ( skipFlag != 0 )
						{
							reader.next();
						}
						while ( !reader.isStartElement() && !reader.isEndElement() )
						{
							reader.next();
						}
						// An end element here means the parent has closed; stopped makes the next
						// pass store the array and leave the loop.
						if ( reader.isEndElement() )
						{
							stopped = true;
							if ( skipFlag == 0 )
							{
								continue;
							}
						}
						if ( new QName( strings[7], strings[2] ).equals( reader.getName() ) )
						{
							String nillableValue1 = reader.getAttributeValue( strings[5], strings[3] );
							if ( strings[6].equals( nillableValue1 ) || "".equals( nillableValue1 ) )
							{
								list1.add( null );
								reader.next();
								if ( skipFlag == 0 )
								{
									continue;
								}
							}
							list1.add( reader.getElementText() );
							if ( skipFlag == 0 )
							{
								continue;
							}
						}
						stopped = true;
					}
				}
			}
			if ( advanceFirst )
			{
				reader.next();
			}
			while ( !reader.isStartElement() && !reader.isEndElement() )
			{
				reader.next();
			}
			if ( reader.isStartElement() )
			{
				// A start element we are not expecting indicates a trailing invalid property
				throw new ADBException( new StringBuilder( strings[1] ).append( reader.getLocalName() ).toString() );
			}
		}
		catch ( XMLStreamException e )
		{
			// Callers see stream failures only as a generic Exception with the original as its
			// cause.
			throw new Exception( e );
		}
		return apxmlMessageList;
	}

	// Decoded string table
	private static final String[] strings = new String[8];
	/**
	 * Each entry XORs its characters with a key that cycles on j % 5, and position 4 keeps the
	 * default of 6; results are interned.
	 */
	static
	{
		for ( int i = 0; i < strings.length; i++ )
		{
			char[] carray = "".toCharArray();
			for ( int j = 0; j < carray.length; j++ )
			{
				int k = 6;
				switch ( j % 5 )
				{
					case 0:
						k = 0x77;
						break;
					case 1:
						k = 0x5a;
						break;
					case 2:
						k = 0x24;
						break;
					case 3:
						k = 0x4b;
						break;
				}
				carray[j] ^= k;
			}
			strings[i] = (new String( carray )).intern();
		}
	}
}
