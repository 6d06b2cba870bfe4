/*
 * Works on exception chains. It renders a stack trace as text, follows getCause to the root or to
 * the first cause of a given type, and builds an Axis 1 AxisFault from SOAPAware.FaultInfo. It
 * also strips directory parts from source file names in the stack traces of an exception and all
 * its causes. Null arguments raise NullArgumentException with messages decoded when the class
 * loads.
 */
package com.telviro.integrationagent.util;

import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.SOAPAware;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.axis.AxisFault;

public class ExceptionUtils
{

	public static String getStackTrace(Throwable th)
	{
		if (th == null)
		{
			throw new NullArgumentException(strings[1]);
		}
		
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		th.printStackTrace(pw);
		// Closing flushes the PrintWriter so the StringWriter holds the full trace before it is
		// read.
		pw.close();
		
		return sw.toString();		
	}
	
	public static Throwable getRoot(Throwable th)
	{
		if (th == null)
		{
			throw new NullArgumentException(strings[1]);
		}
		
		// If A is caused by B, which is caused by C, the result is C; an exception with no cause
		// is returned as is.
		while(th.getCause() != null)
		{
			th = th.getCause();			
		}
		
		return th;
	}
	
	public static <T> T getSpecificCause(Throwable th, Class<T> type)
	{
		if (th == null)
		{
			throw new NullArgumentException(strings[1]);
		}
		
		if (type == null)
		{
			throw new NullArgumentException(strings[0]);
		}
		
		Throwable temp = th;
		// th itself is tested first, so a match returns th. If nothing in the chain matches, temp
		// ends as null and type.cast(null) returns null.
		while(temp != null && !type.isInstance(temp))
		{
			temp = temp.getCause();			
		}
		return type.cast(temp);
	}
	
	public static AxisFault toAxisFault(SOAPAware.FaultInfo faultInfo)
	{
		if (faultInfo == null)
		{
			throw new NullArgumentException(strings[2]);
		}
		
		// Uses the Axis 1 AxisFault class, not the Axis2 one used elsewhere, copying code, message
		// and detail text.
		AxisFault fault = new AxisFault();
		fault.setFaultCode(faultInfo.getCode());
		fault.setFaultString(faultInfo.getMessage());		
		fault.setFaultDetailString(faultInfo.getDetailsAsString());
		return fault;
	}
	
	public static void sanitizeStackTrace(Throwable th)
	{
		if (th == null)
		{
			throw new NullArgumentException(strings[1]);
		}
		
		StackTraceElement[] elems = th.getStackTrace();		
		StackTraceElement[] newElems = new StackTraceElement[elems.length];
		
		for(int i=0; i<elems.length; i++)
		{
			StackTraceElement elem = elems[i];
			String filename = elem.getFileName();
			if (filename != null)
			{				
				File element = new File(filename);
				// A name with a parent directory, such as "src/a/Foo.java", becomes "Foo.java".
				// Frames with no file name or a bare name are kept unchanged.
				if (element.getParent() != null)//strip parent dirs
				{
					elem = new StackTraceElement(elem.getClassName(), elem.getMethodName(), element.getName(), elem.getLineNumber());
				}
			}
			newElems[i] = elem;
		}
		
		// Replaces the trace on the same Throwable in place.
		th.setStackTrace(newElems);
		
		if (th.getCause() != null)
		{
			// Recursion walks the whole cause chain, so every cause gets the same stripping.
			sanitizeStackTrace(th.getCause());
		}
	}
	
	private static final String strings[];	

	// strings are stored masked with a repeating five-value XOR key
	static {
		// Each character is XORed with a key picked by position mod 5: 79, 108, 68, 14, 56.
		String[] masked = { "", "", "" };
		String[] clear = new String[masked.length];
		for (int i = 0; i < masked.length; i++)
		{
			char[] chars = masked[i].toCharArray();
			for (int j = 0; j < chars.length; j++)
			{
				int mask;
				switch (j % 5)
				{
				case 0:
					mask = 79;
					break;
				case 1:
					mask = 108;
					break;
				case 2:
					mask = 68;
					break;
				case 3:
					mask = 14;
					break;
				default:
					mask = 56;
					break;
				}
				chars[j] = (char) (chars[j] ^ mask);
			}
			clear[i] = new String(chars).intern();
		}
		strings = clear;
	}	
}
