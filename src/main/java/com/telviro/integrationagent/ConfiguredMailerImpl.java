/*
 * Sends each payload handed to process as an SMTP mail, using the server URL, recipients, sender
 * and optional subject prefix set through the setters. The mailer starts disabled, and process
 * drops payloads until enable is called. Each send makes a fresh session and message per attempt,
 * waits retryDelay between attempts, and stops when the mail goes out, the attempt limit is passed
 * or the mailer is disabled. attemptSend only logs individual failures; a MessagingException
 * reaches the caller only when the retries end unsent. process is synchronized, so one instance
 * sends one payload at a time.
 */
package com.telviro.integrationagent;

import com.telviro.integrationagent.exceptions.ComponentNotFoundException;
import com.telviro.integrationagent.exceptions.EmptyStringArgumentException;
import com.telviro.integrationagent.exceptions.NoInboundEndpointException;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.UnsetEntityException;
import com.telviro.integrationagent.util.MailUtils;

import java.net.URI;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.mule.impl.RequestContext;

/**
 * Implementation of the {@link ConfiguredMailer} interface.
 * 
 */
public class ConfiguredMailerImpl extends IntegrationAgentObject implements ConfiguredMailer
{
	/**
	 * Checked by process before sending and by send between attempts, so disabling during a retry
	 * sequence ends it.
	 */
	private boolean enabled;
	private URI serverUrl;
	private String toAddresses;
	private String fromAddress;
	private String subjectPrefix;
	/**
	 * Milliseconds, since it goes straight to Thread.sleep; the retry log message divides it by
	 * 1000 to show seconds.
	 */
	private long retryDelay;
	/**
	 * A negative value allows unlimited attempts; otherwise retryAttempts + 1 attempts are made (2
	 * gives attempts 1, 2 and 3). It stays 0, a single attempt, if setRetry is never called.
	 */
	private int retryAttempts;
	
	private static final String[] strings;

	/**
	 * Creates a new instance.
	 */
	public ConfiguredMailerImpl()
	{
		disable();
	}

	/**
	 * {@inheritDoc}
	 */
	public URI getMailQueue() throws ComponentNotFoundException, NoInboundEndpointException
	{
		// Resolves the component that wraps this object, then that component's inbound endpoint,
		// and returns the endpoint's URI.
		return getMuleHelper().getInboundEndpoint(getMuleHelper().getComponent(this)).getEndpointURI().getUri();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void enable()	{ enabled = true; }
	
	/**
	 * {@inheritDoc}
	 */
	public void disable()	{ enabled = false; }
	
	/**
	 * {@inheritDoc}
	 */
	public void setServerUrl(URI serverUrl)
	{
		if (serverUrl == null)
			throw new NullArgumentException(strings[2]);
		
		// The scheme is compared case-insensitively against the entry at index 3 of strings.
		if (!serverUrl.getScheme().equalsIgnoreCase(strings[3]))
			throw new IllegalArgumentException(LogMessages.NOT_SMTP_URL.getLogMessage(serverUrl.toString()));
		
		this.serverUrl = serverUrl;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void setToAddresses(String toAddresses)
	{
		if (toAddresses == null)
			throw new NullArgumentException(strings[0]);
		
		// A whitespace-only value is rejected, but the untrimmed value is what gets stored.
		if (toAddresses.trim().length() == 0)
			throw new EmptyStringArgumentException(strings[0]);
		
		this.toAddresses = toAddresses;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setFromAddress(String fromAddress)
	{
		if (fromAddress == null)
			throw new NullArgumentException(strings[4]);
		
		if (fromAddress.trim().length() == 0)
			throw new EmptyStringArgumentException(strings[4]);
		
		this.fromAddress = fromAddress;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setSubjectPrefix(String subjectPrefix)
	{
		// Null is accepted and means no prefix; createMessage then uses the payload's subject
		// unchanged.
		this.subjectPrefix = subjectPrefix;
	}

	public void setRetry(long retryDelay, int retryAttempts)
	{
		// Only the delay is validated; any retryAttempts value is stored, with negatives meaning
		// unlimited.
		if (retryDelay <= 0)
			throw new IllegalArgumentException(LogMessages.NONPOSITIVE_RETRY_DELAY.getLogMessage(retryDelay));
		
		this.retryDelay = retryDelay;
		this.retryAttempts = retryAttempts;
	}

	public synchronized void process(InboundPayload payload) throws MessagingException
	{
		// Requires a current Mule event context; this endpoint is used only in the log messages
		// below.
		String mailQueue = RequestContext.getEventContext().getEndpointURI().toString();
		
		getLogger().debug(LogMessages.MAIL_PROCESSING.getLogMessage(mailQueue));
		
		if (!isEnabled())
		{
			getLogger().debug(LogMessages.MAIL_PROCESSING_DISABLED.getLogMessage(mailQueue));
			return;
		}
		
		if (payload == null)
		{
			getLogger().debug(LogMessages.MAIL_PROCESSING_NO_PAYLOAD.getLogMessage(mailQueue));
			return;
		}
		
		if (payload instanceof InboundPayload)
			send(payload);
		else
			send(new InboundPayloadImpl(null, payload.toString()));
		
		getLogger().debug(LogMessages.MAIL_PROCESSING_SUCCESS.getLogMessage(mailQueue));
	}

	private boolean send(InboundPayload payload) throws MessagingException
	{
		assert payload != null;

		// The loop alternates between two kinds of pass: with the flag false it decides whether
		// another attempt is due, and with it true it makes one attempt. First pass: count 0, not
		// sent, so the flag is set and attempt 1 runs with no wait.
		boolean sent = false;
		int attemptCount = 0;
		boolean sessionRecreationRequired = false;
		while (true)
		{
			if (sessionRecreationRequired)
			{
				// The wait comes only before the second and later attempts.
				if (attemptCount > 0)
					sleepBeforeRetry();
				
				++attemptCount;
				URI serverUrl = getServerUrl();
				// A new session and message are built on every attempt, so setter changes made
				// between attempts take effect.
				Session session = MailUtils.createSmtpSession(serverUrl.getHost(), 
						serverUrl.getPort(), false);
				MimeMessage message = createMessage(session, payload);
				
				sent = attemptSend(session, message, serverUrl);
				
				sessionRecreationRequired = false;
			}
			else if (!sent && !maxAttemptsExceeded(attemptCount) && isEnabled())
				sessionRecreationRequired = true;
			else
			{
				// Reaching here unsent means the attempt limit was passed or the mailer was
				// disabled mid-retry.
				if (!sent)
					throw new MessagingException(LogMessages.MAIL_SENDING_RETRIES_EXCEEDED.getLogMessage(payload.getSubject()));
				else
					return true;
			}
		}
	}
	
	private MimeMessage createMessage(Session session, InboundPayload payload) throws MessagingException
	{
		assert session != null;
		assert payload != null;
		
		String subject;
		String subjectPrefix = getSubjectPrefix();
		
		// With no prefix the payload subject is used as is; with prefix "[X] " and subject "Hello"
		// the result is "[X] Hello", and with a null subject it is just "[X] ".
		if (subjectPrefix == null)
		{
			subject = payload.getSubject();
			
			return MailUtils.createMimeMessage(session, subject, payload.getBody(), 
					getToAddresses(), getFromAddress());
		}
		else
			subject = subjectPrefix;
		
		if (payload.getSubject() != null)
			subject += payload.getSubject();
		
		return MailUtils.createMimeMessage(session, subject, payload.getBody(), 
				getToAddresses(), getFromAddress());
	}
	
	private boolean attemptSend(Session session, MimeMessage message, URI serverUrl)
		throws MessagingException
	{
		assert session != null;
		assert message != null;
		assert serverUrl != null;
		
		getLogger().info(LogMessages.MAIL_SENDING.getLogMessage(message.getSubject(), 
				MailUtils.getRecipients(message, ' '), serverUrl.toString()));
		
		try
		{
			MailUtils.send(session, message);
			getLogger().info(
					LogMessages.MAIL_SENDING_SUCCESS.getLogMessage(message.getSubject(), 
							MailUtils.getRecipients(message, ' '), serverUrl.toString()));
			return true;
		}
		catch (MessagingException me)
		{
			getLogger().warn(
					LogMessages.MAIL_SENDING_FAILURE.getLogMessage(message.getSubject(), 
							MailUtils.getRecipients(message, ' '), serverUrl.toString()), me);
			return false;
		}
	}

	private void sleepBeforeRetry()
	{
		long delay = getRetryDelay();
		getLogger().info(LogMessages.MAIL_SENDING_RETRY.getLogMessage(delay / 1000));
		try
		{
			// An interrupt only cuts the wait short, and the next attempt follows at once.
			Thread.sleep(delay);
		}
		catch (InterruptedException e)
		{
		}
	}

	private boolean maxAttemptsExceeded(int attemptCount)
	{
		int retryAttempts = getRetryAttempts();
		
		if (retryAttempts < 0)
			return false; // infinite retries
		
		// With retryAttempts 2, a count of 3 is the first that exceeds the limit, so three
		// attempts are made in all.
		if (attemptCount > retryAttempts)
			return true;
		
		return false;
	}
	
	private boolean isEnabled() { return enabled; }
	
	private URI getServerUrl()
	{
		// The required getters throw here when a setter was never called, so a missing setting
		// shows up on the first send attempt rather than at configuration time.
		if (serverUrl == null)
			throw new UnsetEntityException(strings[1]);
		
		return serverUrl;
	}
	
	private String getToAddresses()
	{
		if (toAddresses == null)
			throw new UnsetEntityException(strings[5]);
		
		return toAddresses;
	}

	private String getFromAddress()
	{
		if (fromAddress == null)
			throw new UnsetEntityException(strings[6]);
		
		return fromAddress;
	}
	
	private String getSubjectPrefix() { return subjectPrefix; }

	private long getRetryDelay() { return retryDelay; }

	private int getRetryAttempts() { return retryAttempts; }

	// Decodes an obfuscated string constant with a repeating five-value XOR key.
	private static String decode(String s)
	{
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 21;
				break;
			case 1:
				key = 109;
				break;
			case 2:
				key = 38;
				break;
			case 3:
				key = 17;
				break;
			default:
				key = 98;
				break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c).intern();
	}

	/**
	 * Fills strings once at class load; the setters and getters pass its entries to the exceptions
	 * they throw, and setServerUrl compares against entry 3.
	 */
	static
	{
		String[] data = new String[7];
		data[0] = decode("");
		data[1] = decode("");
		data[2] = decode("");
		data[3] = decode("");
		data[4] = decode("");
		data[5] = decode("");
		data[6] = decode("");
		strings = data;
	}
}
