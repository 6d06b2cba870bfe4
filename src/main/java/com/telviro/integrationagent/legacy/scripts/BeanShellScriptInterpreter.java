/*
 * Runs a BeanShell script with string inputs and returns selected variables as strings. A caller
 * first calls initialize with the variables to bind and the names to read back, then calls
 * execute; AbstractActionScriptImpl.run binds message tokens, the method and the message text,
 * then reads a response and a log variable.
 */
package com.telviro.integrationagent.legacy.scripts;

import bsh.EvalError;
import bsh.Interpreter;

import com.telviro.integrationagent.exceptions.LegacyScriptExecutionException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BeanShellScriptInterpreter {
    private Map<String, String> importVariables = null;

    private Set<String> exportVariables = null;

    /**
     * Keeps the given map and set as they are; if either is null, execute binds nothing or returns
     * null instead of a map.
     */
    public void initialize(Map<String, String> importVariables,
            Set<String> exportVariables) {
        this.importVariables = importVariables;
        this.exportVariables = exportVariables;
    }

    /**
     * Executes the beanshell script specified to this object, and exports the
     * variables specified to the object at the time of initialization.
     * 
     * @param script
     *            the script logic to run
     * 
     * @return variables as map of variable names and values
     * @throws LegacyScriptExecutionException
     *             if the script can not be run
     */
    public Map<String, String> execute(String script)
            throws LegacyScriptExecutionException {
        boolean flag = AbstractActionScriptImpl.flag;
        Map<String, String> outputVariables = null;
        String key = null;
        Iterator<String> itr = null;
        Object o = null;

        try {
            // A fresh interpreter on each call, so variables set by one run are not seen by the
            // next.
            Interpreter bsi = new Interpreter();
            if (getImportVariables() != null) {
                itr = getImportVariables().keySet().iterator();
                boolean checkNext = !flag;
                while (!checkNext || itr.hasNext()) {
                    key = itr.next();
                    bsi.set(key, getImportVariables().get(key));
                    checkNext = true;
                }

            }
            bsi.eval(script);

            if (getExportVariables() != null) {
                outputVariables = new HashMap<String, String>();
                for (String name : getExportVariables()) {
                    o = bsi.get(name);
                    // Variables the script never set, or set to null, are left out, so callers
                    // test containsKey; with only the log assigned, the map has one entry.
                    if (o != null) {
                        outputVariables.put(name, o.toString());
                    }
                }
            }

        } catch (EvalError e) {
            throw new LegacyScriptExecutionException(e);
        } catch (Exception e) {
            throw new LegacyScriptExecutionException(e);
        }

        return outputVariables;
    }

    private Map<String, String> getImportVariables() {
        return importVariables;
    }

    private Set<String> getExportVariables() {
        return exportVariables;
    }
}
