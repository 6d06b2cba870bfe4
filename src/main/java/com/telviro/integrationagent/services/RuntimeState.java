/*
 * Lifecycle states a service can report, each with a display label that uses hyphens where the
 * constant name uses underscores; fromString accepts either form.
 */
package com.telviro.integrationagent.services;

public enum RuntimeState
{
    ACTIVE("ACTIVE"),
    INACTIVE("INACTIVE"),
    SUSPENDED("SUSPENDED"),
    STARTUP_ERROR("STARTUP-ERROR"),
    ERROR_ACTIVE("ERROR-ACTIVE"),
    ERROR_INACTIVE("ERROR-INACTIVE"),
    RESUME_ERROR("RESUME-ERROR"),
    SHUTDOWN("SHUTDOWN");

    private String state;

    private RuntimeState(String state)
    {
        this.state = state;
    }

    @Override
    public String toString()
    {
        return state;
    }

    public static RuntimeState fromString(String stateName)
    {
        for (RuntimeState state : RuntimeState.values())
        {
            if (state.toString().equals(stateName))
                return state;
        }

        // Reached only when no label matches; an unmatched name makes valueOf throw
        // IllegalArgumentException.
        return RuntimeState.valueOf(stateName);
    }
}
