/*
 * An immutable description of one service that an agent publishes: the owning agent id, domain,
 * name, URL and password. The constructor checks its arguments, then the private setters store
 * them. The getters assert the stored form, which is non-null and has no surrounding whitespace,
 * and non-empty for every field except the password. isRequiredService matches a domain and name
 * pair against this entry without regard to case.
 */
package com.telviro.integrationagent.services;

import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.util.StringUtils;

public class GlobalServiceImpl
    implements GlobalService
{
    /**
     * All argument checks run before any field is set, so a rejected argument never yields an
     * object. Name gets no explicit check here, so with assertions off a null name fails inside
     * setName when trim is called.
     */
    public GlobalServiceImpl(String agentId, String domain, String name, String url, String password)
    {
        StringUtils.ensureNonEmpty(strings[1], agentId);
        StringUtils.ensureNonEmpty(strings[0], domain);
        StringUtils.ensureNonEmpty(strings[2], url);
        // Only null is rejected for the password, so an empty or blank password is accepted and
        // stored unchanged.
        if(password == null)
            throw new NullArgumentException(strings[3]);
        // Every setter except setPassword trims its value, so the stored value can differ from the
        // argument, e.g. " billing " is stored as "billing".
        setAgentId(agentId);
        setDomain(domain);
        setName(name);
        setUrl(url);
        setPassword(password);
    }

    @Override
    public String getAgentId()
    {
        // These checks run only when assertions are enabled for this class. They restate what the
        // setters established: the value is non-null, non-empty and already trimmed.
        if(!$assertionsDisabled && agentId == null)
            throw new AssertionError();
        if(!$assertionsDisabled && agentId.length() <= 0)
            throw new AssertionError();
        if(!$assertionsDisabled && agentId.trim().length() != agentId.length())
            throw new AssertionError();
        else
            return agentId;
    }

    @Override
    public String getDomain()
    {
        if(!$assertionsDisabled && domain == null)
            throw new AssertionError();
        if(!$assertionsDisabled && domain.length() <= 0)
            throw new AssertionError();
        if(!$assertionsDisabled && domain.trim().length() != domain.length())
            throw new AssertionError();
        else
            return domain;
    }

    @Override
    public String getName()
    {
        if(!$assertionsDisabled && name == null)
            throw new AssertionError();
        if(!$assertionsDisabled && name.length() <= 0)
            throw new AssertionError();
        if(!$assertionsDisabled && name.trim().length() != name.length())
            throw new AssertionError();
        else
            return name;
    }

    @Override
    public String getUrl()
    {
        if(!$assertionsDisabled && url == null)
            throw new AssertionError();
        if(!$assertionsDisabled && url.length() <= 0)
            throw new AssertionError();
        if(!$assertionsDisabled && url.trim().length() != url.length())
            throw new AssertionError();
        else
            return url;
    }

    /**
     * The password is only checked for null because setPassword stores it untrimmed and may store
     * an empty value.
     */
    @Override
    public String getPassword()
    {
        if(!$assertionsDisabled && password == null)
            throw new AssertionError();
        else
            return password;
    }

    /**
     * Both parts must match, and each is compared ignoring case against the stored, trimmed
     * values, e.g. ("Billing", "INVOICE") matches a stored domain "billing" and name "invoice".
     * Arguments are not trimmed, so " billing" does not match.
     */
    @Override
    public boolean isRequiredService(String domain, String name)
    {
        if(!$assertionsDisabled && domain == null)
            throw new AssertionError();
        if(!$assertionsDisabled && name == null)
            throw new AssertionError();
        return getDomain().equalsIgnoreCase(domain) && getName().equalsIgnoreCase(name);
    }

    /**
     * The blank check here is an assertion only. With assertions off, this setter relies on the
     * constructor's ensureNonEmpty call to have rejected bad input.
     */
    private void setAgentId(String agentId)
    {
        if(!$assertionsDisabled && agentId == null)
            throw new AssertionError();
        if(!$assertionsDisabled && agentId.trim().length() <= 0)
        {
            throw new AssertionError();
        } else
        {
            this.agentId = agentId.trim();
            return;
        }
    }

    private void setDomain(String domain)
    {
        if(!$assertionsDisabled && domain == null)
            throw new AssertionError();
        if(!$assertionsDisabled && domain.trim().length() <= 0)
        {
            throw new AssertionError();
        } else
        {
            this.domain = domain.trim();
            return;
        }
    }

    /**
     * The name is not checked in the constructor, so with assertions off a blank name is trimmed
     * and stored as an empty string. getName then asserts against that value.
     */
    private void setName(String name)
    {
        if(!$assertionsDisabled && name == null)
            throw new AssertionError();
        if(!$assertionsDisabled && name.trim().length() <= 0)
        {
            throw new AssertionError();
        } else
        {
            this.name = name.trim();
            return;
        }
    }

    private void setUrl(String url)
    {
        if(!$assertionsDisabled && url == null)
            throw new AssertionError();
        if(!$assertionsDisabled && url.trim().length() <= 0)
        {
            throw new AssertionError();
        } else
        {
            this.url = url.trim();
            return;
        }
    }

    /**
     * Unlike the other setters, this one stores the value exactly as given, including any
     * whitespace.
     */
    private void setPassword(String password)
    {
        if(!$assertionsDisabled && password == null)
        {
            throw new AssertionError();
        } else
        {
            this.password = password;
            return;
        }
    }

    private String agentId;
    private String domain;
    private String name;
    private String url;
    private String password;
    /**
     * Standard assertion switch: true when assertions are disabled for this class, which turns
     * every check guarded by it into a no-op.
     */
    private static final boolean $assertionsDisabled = !GlobalServiceImpl.class.desiredAssertionStatus();
    /**
     * Argument-check messages used by the constructor: index 0 for the domain, 1 for the agent id,
     * 2 for the URL and 3 for a null password.
     */
    private static final String strings[];

    // decode the obfuscated message texts
    static 
    {
        // Each of the four entries is built the same way: every character is XORed with one of
        // five keys chosen by its index modulo 5, and the result is interned.
        String decoded[] = new String[4];
        char chars0[] = "".toCharArray();
        for(int i = 0; i < chars0.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 44;
                break;

            case 1:
                key = 127;
                break;

            case 2:
                key = 31;
                break;

            case 3:
                key = 121;
                break;

            default:
                key = 69;
                break;
            }
            chars0[i] = (char)(chars0[i] ^ key);
        }

        decoded[0] = (new String(chars0)).intern();
        char chars1[] = "".toCharArray();
        for(int i = 0; i < chars1.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 44;
                break;

            case 1:
                key = 127;
                break;

            case 2:
                key = 31;
                break;

            case 3:
                key = 121;
                break;

            default:
                key = 69;
                break;
            }
            chars1[i] = (char)(chars1[i] ^ key);
        }

        decoded[1] = (new String(chars1)).intern();
        char chars2[] = "".toCharArray();
        for(int i = 0; i < chars2.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 44;
                break;

            case 1:
                key = 127;
                break;

            case 2:
                key = 31;
                break;

            case 3:
                key = 121;
                break;

            default:
                key = 69;
                break;
            }
            chars2[i] = (char)(chars2[i] ^ key);
        }

        decoded[2] = (new String(chars2)).intern();
        char chars3[] = "".toCharArray();
        for(int i = 0; i < chars3.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 44;
                break;

            case 1:
                key = 127;
                break;

            case 2:
                key = 31;
                break;

            case 3:
                key = 121;
                break;

            default:
                key = 69;
                break;
            }
            chars3[i] = (char)(chars3[i] ^ key);
        }

        decoded[3] = (new String(chars3)).intern();
        // The shared field is assigned only after all four entries exist.
        strings = decoded;
    }
}
