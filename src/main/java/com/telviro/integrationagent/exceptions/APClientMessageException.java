package com.telviro.integrationagent.exceptions;

/**
 * Exception class to be used when the TelviRo integration client can not send
 * the message (for any reason).
 */
public class APClientMessageException
		extends AbstractAPClientAwareException {

	private static final String CODE;
	
	/* Decodes the XOR-masked error code. */
	static {
		char[] ac = "".toCharArray();
		for (int j = 0; j < ac.length; j++) {
			int key;
			switch (j % 5) {
				case 0:
					key = 35;
					break;
				case 1:
					key = 40;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 57;
					break;
				default:
					key = 58;
					break;
			}
			ac[j] = (char) (ac[j] ^ key);
		}
		CODE = (new String(ac)).intern();
	}

	public APClientMessageException(Throwable e, String origMsg) {
		super(CODE,
			  e,
			  origMsg);
	}

}
