package com.telviro.integrationagent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StringToInboundPayloadTest {

	@Test
	void turnsAStringIntoAPayloadForTheMailer() throws Exception {
		InboundPayload payload = (InboundPayload) new StringToInboundPayload().transform("disk full");
		assertEquals("disk full", payload.getBody());
	}
}
