package com.telviro.integrationagent;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.telviro.integrationagent.exceptions.EmptyStringArgumentException;
import com.telviro.integrationagent.exceptions.NullArgumentException;

import java.net.URI;

import org.junit.jupiter.api.Test;

class ConfiguredMailerImplTest {

	private final ConfiguredMailerImpl mailer = new ConfiguredMailerImpl();

	@Test
	void refusesAMissingOrNonSmtpServerUrl() {
		assertThrows(NullArgumentException.class, () -> mailer.setServerUrl(null));
		assertThrows(IllegalArgumentException.class, () -> mailer.setServerUrl(URI.create("http://localhost:25/")));
		assertThrows(IllegalArgumentException.class, () -> mailer.setRetry(0, 3));
	}

	@Test
	void refusesMissingOrBlankAddresses() {
		assertThrows(NullArgumentException.class, () -> mailer.setToAddresses(null));
		assertThrows(EmptyStringArgumentException.class, () -> mailer.setToAddresses(" "));
		assertThrows(NullArgumentException.class, () -> mailer.setFromAddress(null));
		assertThrows(EmptyStringArgumentException.class, () -> mailer.setFromAddress(""));
		mailer.setToAddresses("ops@example.com, dev@example.com");
		mailer.setFromAddress("agent@example.com");
	}
}
