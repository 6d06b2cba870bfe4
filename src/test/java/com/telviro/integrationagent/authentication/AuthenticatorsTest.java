package com.telviro.integrationagent.authentication;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * The allow and deny branches of the authenticators that make up the agent's client authenticator.
 */
class AuthenticatorsTest {

	private static AuthenticatorParams params(String password) {
		AuthenticatorParamsImpl params = new AuthenticatorParamsImpl();
		params.setPassword(password);
		params.setRequestorAddress("127.0.0.1");
		return params;
	}

	@Test
	void allowAndDeny() throws Exception {
		Authenticator secret = new PasswordAuthenticator("secret");
		Authenticator other = new PasswordAuthenticator("other");

		secret.authenticate(params("secret"));
		assertThrows(IllegalArgumentException.class, () -> secret.authenticate(params("wrong")));
		assertThrows(IllegalArgumentException.class, () -> secret.authenticate(params(null)));

		// conjunction: every condition must pass, and an empty one denies
		new ConjunctiveAuthenticator(new Authenticator[] { secret, null, secret }).authenticate(params("secret"));
		assertThrows(IllegalArgumentException.class,
				() -> new ConjunctiveAuthenticator(new Authenticator[] { secret, other }).authenticate(params("secret")));
		assertThrows(IllegalArgumentException.class,
				() -> new ConjunctiveAuthenticator(new Authenticator[0]).authenticate(params("secret")));

		// disjunction: one passing condition suffices, none denies
		new DisjunctiveAuthenticator(new Authenticator[] { other, secret }).authenticate(params("secret"));
		assertThrows(IllegalArgumentException.class,
				() -> new DisjunctiveAuthenticator(new Authenticator[] { other }).authenticate(params("secret")));

		// an IPv4 mask: each element of the requestor's address must match
		Authenticator loopback = new IPv4Authenticator("127.0.0.1");
		loopback.authenticate(params("secret"));
		assertTrue(loopback.toString().endsWith("127.0.0.1"), loopback.toString());
		assertThrows(IllegalArgumentException.class, () -> new IPv4Authenticator("10.0.0.1").authenticate(params("secret")));
		assertThrows(IllegalArgumentException.class, () -> new IPv4Authenticator("127.0.1"));
	}
}
