/*
 * Finds a service by domain and name, optionally limited to one agent. It asks the local agent's
 * ServicesManager first and otherwise chooses among remote entries held in a list.
 * setLocalAgentId, setLocalServicesManager and setLocalAgentPassword must all be called before
 * getService, because the lookups read those fields through asserting getters. addServices and
 * getService are both synchronized on the pool, so a lookup never runs while the remote list is
 * being replaced. When several remote entries match, one is picked by MathUtils.getRint.
 */
package com.telviro.integrationagent.services;

import com.telviro.integrationagent.IntegrationAgentObject;
import com.telviro.integrationagent.ServicesManager;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.ServiceNotFoundException;
import com.telviro.integrationagent.util.MathUtils;
import com.telviro.integrationagent.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GlobalServicePoolImpl extends IntegrationAgentObject
    implements GlobalServicePool
{
    public GlobalServicePoolImpl()
    {
        // Starting with an empty list means a lookup made before addServices finds no remote
        // services instead of failing.
        setServices(new ArrayList<>());
    }

    public void setLocalServicesManager(ServicesManager localServicesManager)
    {
        // This check is not an assertion, so it runs whether or not assertions are enabled.
        if(localServicesManager == null)
        {
            throw new NullArgumentException(strings[1]);
        } else
        {
            this.localServicesManager = localServicesManager;
            return;
        }
    }

    @Override
    public void setLocalAgentId(String localAgentId)
    {
        StringUtils.ensureNonEmpty(strings[0], localAgentId);
        // The id is stored normalized because getService normalizes the incoming agent id the same
        // way before comparing it with equals.
        this.localAgentId = StringUtils.normalize(localAgentId);
    }

    /**
     * Only an assertion guards this value. With assertions off a null is stored, and
     * getLocalService later passes it to the GlobalServiceImpl constructor, which throws
     * NullArgumentException during a lookup.
     */
    @Override
    public void setLocalAgentPassword(String localAgentPassword)
    {
        if(!$assertionsDisabled && localAgentPassword == null)
        {
            throw new AssertionError();
        } else
        {
            this.localAgentPassword = localAgentPassword;
            return;
        }
    }

    /**
     * The current list is cleared and then refilled, so each call replaces the remote entries
     * rather than adding to them. The pool keeps its own list, so later changes to the argument
     * list do not show up here. A null argument makes addAll throw after the clear, leaving the
     * pool empty.
     */
    @Override
    public synchronized void addServices(List<GlobalService> services)
    {
        getServices().clear();
        getServices().addAll(services);
    }

    /**
     * Normalizing lets a caller pass an agent id that normalize maps to null, which takes the
     * any-agent path below.
     */
    @Override
    public synchronized GlobalService getService(String agentId, String domain, String name)
    {
        agentId = StringUtils.normalize(agentId);
        if(agentId != null)
        {
            getLogger().info(com.telviro.integrationagent.services.LogMessages.GLOBAL_SERVICE_POOL_LOOKUP_ONE_AGENT_BEGIN.getLogMessage(new Object[] {
                domain, name, agentId
            }));
            if(ProxyAwareImpl.z != 0)
                getLogger().info(com.telviro.integrationagent.services.LogMessages.GLOBAL_SERVICE_POOL_LOOKUP_ALL_AGENTS_BEGIN.getLogMessage(new Object[] {
                    domain, name
                }));
        } else
        {
            getLogger().info(com.telviro.integrationagent.services.LogMessages.GLOBAL_SERVICE_POOL_LOOKUP_ALL_AGENTS_BEGIN.getLogMessage(new Object[] {
                domain, name
            }));
        }
        GlobalService result = null;
        // Routing: with no agent id, the local service is tried first and then any remote agent.
        // An id equal to the local one checks only the local manager. Any other id checks only
        // that remote agent's entries, e.g. local "a1" with request "a2" never consults the local
        // manager.
        if(agentId == null)
        {
            result = getLocalService(domain, name);
            if(result == null)
                result = getRemoteService(null, domain, name);
        } else
        if(agentId.equals(getLocalAgentId()))
            result = getLocalService(domain, name);
        else
            result = getRemoteService(agentId, domain, name);
        // When nothing is found the failure is logged and null is returned; callers must handle a
        // null result.
        if(result != null)
        {
            getLogger().info(com.telviro.integrationagent.services.LogMessages.GLOBAL_SERVICE_POOL_LOOKUP_SUCCESS.getLogMessage(new Object[] {
                result.getAgentId()
            }));
            if(ProxyAwareImpl.z == 0)
                return result;
        }
        getLogger().info(com.telviro.integrationagent.services.LogMessages.GLOBAL_SERVICE_POOL_LOOKUP_FAILURE.getLogMessage());
        return result;
    }

    private List<GlobalService> getServices()
    {
        return services;
    }

    private void setServices(List<GlobalService> services)
    {
        this.services = services;
    }

    private String getLocalAgentId()
    {
        if(!$assertionsDisabled && localAgentId == null)
        {
            throw new AssertionError();
        } else
        {
            return localAgentId;
        }
    }

    private ServicesManager getLocalServicesManager()
    {
        if(!$assertionsDisabled && localServicesManager == null)
        {
            throw new AssertionError();
        } else
        {
            return localServicesManager;
        }
    }

    /**
     * The assertions require an already trimmed, non-empty domain and name, and getService passes
     * its arguments through unchanged. With assertions enabled, untrimmed input therefore fails
     * here.
     */
    private GlobalService getLocalService(String domain, String name)
    {
        if(!$assertionsDisabled && domain == null)
            throw new AssertionError();
        if(!$assertionsDisabled && domain.length() <= 0)
            throw new AssertionError();
        if(!$assertionsDisabled && domain.trim().length() != domain.length())
            throw new AssertionError();
        if(!$assertionsDisabled && name == null)
            throw new AssertionError();
        if(!$assertionsDisabled && name.length() <= 0)
            throw new AssertionError();
        if(!$assertionsDisabled && name.trim().length() != name.length())
            throw new AssertionError();
        getLogger().debug(com.telviro.integrationagent.services.LogMessages.GLOBAL_SERVICE_POOL_LOCAL_LOOKUP_BEGIN.getLogMessage(new Object[] {
            getLocalAgentId()
        }));
        try
        {
            // Only ServiceNotFoundException is caught; any other exception from getProxy
            // propagates out of getService.
            ServiceProxy proxy = getLocalServicesManager().getProxy(domain, name);
            // Only an ACTIVE proxy counts. A proxy that is found but not active gives null just
            // like a missing one, which lets getService fall back to remote agents when no agent
            // id was given. The result is a fresh entry carrying the local id and password and the
            // proxy URL as a string.
            if(proxy.getRuntimeState() == RuntimeState.ACTIVE)
                return new GlobalServiceImpl(getLocalAgentId(), proxy.getDomain(), proxy.getName(), proxy.getUrl().toString(), getLocalAgentPassword());
            else
                getLogger().debug(com.telviro.integrationagent.services.LogMessages.GLOBAL_SERVICE_POOL_LOCAL_LOOKUP_FAILURE_NOT_ACTIVE.getLogMessage());
        }
        catch(ServiceNotFoundException e)
        {
            getLogger().debug(com.telviro.integrationagent.services.LogMessages.GLOBAL_SERVICE_POOL_LOCAL_LOOKUP_FAILURE_NOT_FOUND.getLogMessage());
        }
        return null;
    }

    /**
     * The asserted precondition is that agentId is null or differs from the local id; getService
     * ensures this through its routing.
     */
    private GlobalService getRemoteService(String agentId, String domain, String name)
    {
        if(!$assertionsDisabled && domain == null)
            throw new AssertionError();
        if(!$assertionsDisabled && name == null)
            throw new AssertionError();
        if(!$assertionsDisabled && getLocalAgentId().equals(agentId))
            throw new AssertionError();
        if(agentId != null)
        {
            getLogger().debug(com.telviro.integrationagent.services.LogMessages.GLOBAL_SERVICE_POOL_REMOTE_LOOKUP_ONE_AGENT_BEGIN.getLogMessage(new Object[] {
                agentId
            }));
            if(ProxyAwareImpl.z != 0)
                getLogger().debug(com.telviro.integrationagent.services.LogMessages.GLOBAL_SERVICE_POOL_REMOTE_LOOKUP_ALL_AGENTS_BEGIN.getLogMessage(new Object[] {
                    domain, name
                }));
        } else
        {
            getLogger().debug(com.telviro.integrationagent.services.LogMessages.GLOBAL_SERVICE_POOL_REMOTE_LOOKUP_ALL_AGENTS_BEGIN.getLogMessage(new Object[] {
                domain, name
            }));
        }
        // Collects every remote entry that qualifies, so that one can be chosen from them
        // afterwards.
        List<GlobalService> votes = new ArrayList<>();
        Iterator<GlobalService> iter = getServices().iterator();
        // with the flag set, the first element is taken without checking hasNext()
        boolean skipCheck = ProxyAwareImpl.z != 0;
        while(skipCheck || iter.hasNext())
        {
            skipCheck = false;
            GlobalService gs = iter.next();
            // With ProxyAwareImpl.z equal to zero, an entry is skipped when it belongs to the
            // local agent, when a specific agent was requested and the entry belongs to another,
            // or when its domain and name do not match ignoring case. The local-agent exclusion
            // keeps the pool's own services, which are answered through the ServicesManager, out
            // of the remote answer.
            if(gs.getAgentId().equals(getLocalAgentId()) && ProxyAwareImpl.z == 0 || agentId != null && !gs.getAgentId().equals(agentId) && ProxyAwareImpl.z == 0 || !gs.isRequiredService(domain, name) && ProxyAwareImpl.z == 0)
                continue;
            votes.add(gs);
        }

        // No match returns null without a success log; getService then logs the failure.
        if(votes.size() == 0)
        {
            return null;
        } else
        {
            getLogger().debug(com.telviro.integrationagent.services.LogMessages.GLOBAL_SERVICE_POOL_REMOTE_LOOKUP_SUCCESS.getLogMessage(new Object[] {
                Integer.valueOf(votes.size())
            }));
            // The bounds are 0 and size - 1; with exactly one match both are 0.
            return votes.get(MathUtils.getRint(0, votes.size() - 1));
        }
    }

    private String getLocalAgentPassword()
    {
        if(!$assertionsDisabled && localAgentPassword == null)
        {
            throw new AssertionError();
        } else
        {
            return localAgentPassword;
        }
    }

    /**
     * Replaced wholesale by addServices and read by getRemoteService, both inside synchronized
     * calls.
     */
    private List<GlobalService> services;
    private String localAgentId;
    private ServicesManager localServicesManager;
    private String localAgentPassword;
    private static final boolean $assertionsDisabled = !GlobalServicePoolImpl.class.desiredAssertionStatus();
    private static final String strings[];

    // decode the obfuscated message texts
    static 
    {
        String decoded[] = new String[2];
        char chars0[] = "".toCharArray();
        for(int i = 0; i < chars0.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 114;
                break;

            case 1:
                key = 8;
                break;

            case 2:
                key = 107;
                break;

            case 3:
                key = 48;
                break;

            default:
                key = 71;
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
                key = 114;
                break;

            case 1:
                key = 8;
                break;

            case 2:
                key = 107;
                break;

            case 3:
                key = 48;
                break;

            default:
                key = 71;
                break;
            }
            chars1[i] = (char)(chars1[i] ^ key);
        }

        decoded[1] = (new String(chars1)).intern();
        strings = decoded;
    }
}
