package com.telviro.integrationagent;

import java.io.Serializable;

/**
 * A message to be mailed: a subject and a body.
 */
public interface InboundPayload extends Serializable {

	public String getSubject();

	public String getBody();
}
