package com.telviro.integrationagent.exceptions;

/**
 * Exception class to be used when the TelviRo integration client can not submit
 * a user provided message to the TelviRo system (for any reason).
 */
public class APClientSubmissionException
		extends AbstractAPClientAwareException {

	private static final String CODE;
	
	/* Decodes the XOR-masked error code. */
	static {
		char[] ac = "".toCharArray();
		for (int j = 0; j < ac.length; j++) {
			int key;
			switch (j % 5) {
				case 0:
					key = 45;
					break;
				case 1:
					key = 35;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 121;
					break;
				default:
					key = 3;
					break;
			}
			ac[j] = (char) (ac[j] ^ key);
		}
		CODE = (new String(ac)).intern();
	}

	public APClientSubmissionException(	Throwable e,
										String	  origMsg) {
		super(CODE,
			  e,
			  origMsg);
	}

}
