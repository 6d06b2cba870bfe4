package com.telviro.integrationagent.exceptions;

/**
 * Exception class to be used when the TelviRo integration client 
 * is not able to map the incoming user provided information (string) to 
 * the underlying internal application data object (presumably an 
 * org.w3c.dom.Document).
 */
public class APClientDataMapException
		extends AbstractAPClientAwareException {

	private static final String CODE;
	
	/* Decodes the XOR-masked error code. */
	static {
		char[] ac = "".toCharArray();
		for (int j = 0; j < ac.length; j++) {
			int key;
			switch (j % 5) {
				case 0:
					key = 37;
					break;
				case 1:
					key = 119;
					break;
				case 2:
					key = 123;
					break;
				case 3:
					key = 108;
					break;
				default:
					key = 10;
					break;
			}
			ac[j] = (char) (ac[j] ^ key);
		}
		CODE = (new String(ac)).intern();
	}

	public APClientDataMapException(Throwable e,
									String	  origMsg) {
		super(CODE,
			  e,
			  origMsg);
	}
	
}
