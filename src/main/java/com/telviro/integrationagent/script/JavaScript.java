package com.telviro.integrationagent.script;

import com.telviro.integrationagent.config.ServiceConfigFile;
import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.ScriptFunctionNotFoundException;
import com.telviro.integrationagent.util.StringUtils;

import java.io.IOException;
import java.io.Reader;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.WrappedException;
import org.mozilla.javascript.tools.debugger.Main;
import org.mozilla.javascript.tools.shell.Global;
import org.mozilla.javascript.tools.shell.ShellContextFactory;

/**
 * The <code>JavaScript</code> class may be used to run JavaScripts.
 *
 */
public class JavaScript
        implements Script
{
    /**
     * The Rhino scope against which all scripts will be evaluated.
     */
    private Scriptable scope;

    /**
     * The location to be displayed in error messages, and during debugging.
     */
    private String location;

    /**
     * The Rhino debugger. This will be null if the Rhino debugger is not being used.
     */
    private Main debugger =
            null;

    /**
     * A map that maps JavaScript types to Java types. This map is
     * hand coded.
     */
    private static Map<String, Class<?>> jsToJavaMap =
            new HashMap<String, Class<?>>();

    /**
     * Only these Rhino class names get a specific Java target type. Any other class name falls
     * back to String in unwrapJS. Null and undefined never reach this map because unwrap handles
     * them first.
     */
    static
    {
        // initialize javascript to java type mapping based on
        // org.mozilla.javascript.Context.jsToJava API.
        // For the types not included here the general treatment
        // of "convert to string then call the converting callback"
        // is applied.
        // Conversion of "null" or "undefined" values is implement
        // directly in unwrap(Object, Context) method.
        jsToJavaMap.put("Boolean", boolean.class);
        jsToJavaMap.put("Date", Date.class);
        // Error is only a marker here: unwrapJS sends such objects to unwrapJSError and never
        // converts them to this class.
        jsToJavaMap.put("Error", Error.class);
        // All JS numbers come back as Double, including integral ones, so a script returning 3
        // yields 3.0.
        jsToJavaMap.put("Number", double.class);
        jsToJavaMap.put("JavaArray", Object.class);
        jsToJavaMap.put("JavaClass", Class.class);
        jsToJavaMap.put("JavaObject", Object.class);
        jsToJavaMap.put("Object", Object.class);
        jsToJavaMap.put("String", String.class);
    }
    
    /**
     * Evaluates the whole script once, so its top-level functions and variables are stored in the
     * scope that callFunction and setGlobalVar use later. in must not be null and location must be
     * non-empty.
     */
    public JavaScript(Reader in, String location, ServiceConfigFile configFile)
            throws IOException
    {
        if (in == null)
        {
            throw new NullArgumentException("in");
        }
        StringUtils.ensureNonEmpty("location", location);

        ContextFactory contextFactory =
                ContextFactory.getGlobal();
        
        // enable Rhino debugger if configured:
        Context cx;
        // When debugging, the context comes from a ShellContextFactory that the debugger is
        // attached to only while entering. Otherwise the global factory is used.
        if (configFile.isDebugEnabled())
        {
            debugger = new Main(location);
            
            ShellContextFactory shellContextFactory =
                    new ShellContextFactory();
            
            debugger.attachTo(shellContextFactory);
            debugger.setScope(
                    scope);
            debugger.pack();
            cx = shellContextFactory.enter();
            debugger.detach();
        }
        else
        {            
            cx = contextFactory.enter();
            // Ensures no debugger hooks run on the non-debug path.
            cx.setDebugger(null, null);
        }

        // Rhino's shell Global is used as the top-level scope, so scripts also get the shell's
        // built-in functions.
        Global scope = new Global(cx);

        try
        {
            // Set before evaluateReader so it governs how this script is compiled.
            cx.setOptimizationLevel(configFile.getOptimizationLevel());
            setScope(scope);
            // Errors are reported against location, with line numbers counted from 1.
            cx.evaluateReader(
                    getScope(),
                    in,
                    location,
                    1,
                    null);
        }
        finally
        {
            // Every Context.enter must be paired with an exit on the same thread, even when
            // evaluation throws.
            Context.exit();
        }
        
        // Reached only if evaluation succeeded. A failing script makes the constructor throw
        // before the location is stored.
        setLocation(location);

    }
    
    /* (non-Javadoc)
     * @see com.telviro.integrationagent.script.Script#callFunction(java.lang.String, java.lang.Object[])
     */
    @Override
    public Object callFunction(final String name, final Object[] params)
            throws ScriptFunctionNotFoundException, Exception
    {
        // Calls a top-level function of the evaluated script, using scope as both scope and this.
        // The result is converted to plain Java by unwrap.
        StringUtils.ensureNonEmpty("name", name);

        ContextFactory contextFactory =
                ContextFactory.getGlobal();

        // attach to the debugger if configured:
        Context cx;
        if (debugger != null)
        {
            ShellContextFactory shellContextFactory =
                    new ShellContextFactory();
            
            debugger.attachTo(shellContextFactory);
            
            // break into the debugger before the script executes
            debugger.doBreak();

            
            // Routes the shell's input and output streams to the debugger window, so script output
            // appears there while stepping.
            if (scope instanceof Global)
            {
                Global global =
                        (Global) scope;
                global.setIn(debugger.getIn());
                global.setOut(debugger.getOut());
                global.setErr(debugger.getErr());
            }
            debugger.setScope(
                    scope);
            debugger.pack();
            debugger.setSize(600, 460);
            debugger.setVisible(true);
            
            cx = shellContextFactory.enter();
            debugger.detach();
        }
        else
        {
            cx = contextFactory.enter();
            cx.setDebugger(null, null);
        }

        try
        {
            Object fn = scope.get(name, scope);
            // A missing name and a non-function value under that name are both reported as not
            // found.
            if (!(fn instanceof Function))
            {
                throw new ScriptFunctionNotFoundException(name, getLocation());
            }

            Object result =
                    ((Function) fn).call(cx, scope, scope, params);
            return unwrap(result, cx);
        }
        catch (Exception ex)
        {
            // Rhino wraps Java exceptions and JS throw values. unwrap recovers the underlying
            // object. A thrown non-Exception value, such as a string, is rethrown as a plain
            // Exception carrying its text.
            Object unwrappedEx = unwrap(ex, cx);
            if (unwrappedEx instanceof Exception)
            {
                throw (Exception)unwrappedEx;
            }
            
            throw new Exception(String.valueOf(unwrappedEx));
        }
        finally
        {
            // Pairs with the enter above, whichever factory was used.
            Context.exit();
        }
    }

    /* (non-Javadoc)
     * @see com.telviro.integrationagent.script.Script#setGlobalVar(java.lang.String, java.lang.Object)
     */
    @Override
    public void setGlobalVar(String name, Object val)
    {
        StringUtils.ensureNonEmpty("name", name);
        // The script sees the normalized name, not the raw argument.
        name = StringUtils.normalize(name);

        // A current context is needed for toObject and for the put.
        Context.enter();
        try
        {
            // Java values are wrapped as JS objects, so the script can call their methods.
            Scriptable wrapped =
                    val == null ? null : Context.toObject(val, getScope());
            getScope().put(name, getScope(), wrapped);
        }
        finally
        {
            Context.exit();
        }
    }
    
    /**
     * Unwraps JavaScript values and exceptions.
     * 
     * @param obj The JavaScript object to unwrap.
     * @param cx The current JavaScript context.
     * @return The Java object that corresponds to the given JavaScript object.
     */
    private Object unwrap(Object obj,
                          Context cx)
    {
        assert (cx != null);
        // Null and undefined both map to Java null.
        if (obj == null)
        {
            return null;
        }

        // turn undefined into null.
        if (obj == Undefined.instance)
        {
            return null;
        }
        
        // unwrap WrappedExceptions
        if (obj instanceof WrappedException)
        {
            // Exception wrappers are peeled before the Scriptable check, and recursion handles
            // wrappers nested inside each other.
            return unwrap(((WrappedException) obj).getWrappedException(), cx);
        }
        
        // unwrap JavaScriptExceptions
        if (obj instanceof JavaScriptException)
        {
            // The thrown JS value itself is unwrapped: throw "boom" yields the string "boom",
            // while throw new Error(...) goes through unwrapJSError.
            return unwrap(((JavaScriptException) obj).getValue(), cx);
        }
        
        // Conversion of primitives.

        if (!(obj instanceof Scriptable))
        {
            // Values that are not JS objects are already Java values and are returned unchanged.
            return obj;
        }

        return unwrapJS((Scriptable) obj, cx);
    }
    
    /**
     * Handles unwrapping JavaScript objects.
     * 
     * @param obj The JavaScript object to unwrap.
     * @param cx The current JavaScript context.
     * @return The Java object that corresponds to the given JavaScript object.
     */
    private Object unwrapJS(Scriptable obj,
                            Context cx)
    {
        // use javascript type conversion where possible. If the type is not
        // found, assume String to use the callbacks.
        Class<?> desiredType =
                jsToJavaMap.get(obj.getClassName());
        // Unmapped class names, such as RegExp, are converted to their string form.
        if (desiredType == null)
        {
            desiredType = String.class;
        }

        // use the object's default boolean value to have correct "parsing" of JS boolean
        // values, ie unwrapJS("false") returns false rather than true.
        if (desiredType == boolean.class)
        {
            return unwrapJSBoolean(obj, cx);
        }

        // check to see if this is a JavaScript error
        if (desiredType == Error.class)
        {
            return unwrapJSError(obj, cx);
        }
        
        // check to see if this is an array
        if (obj instanceof NativeArray)
        {
            // Arrays are checked before jsToJava because their class name is not in the map.
            // Without this check they would be turned into a string.
            return unwrapJSArray((NativeArray) obj, cx);
        }

        // The jsToJava result is passed through unwrap again, so any null, wrapper or JS object it
        // returns is also converted.
        return unwrap(Context.jsToJava(obj, desiredType), cx);
    }
    
    /**
     * Unwraps JavaScript boolean values.
     * 
     * @param obj The JavaScript object.
     * @param cx The current JavaScript context.
     * 
     * @return The Java object that corresponds to the given JavaScript object.
     */
    private Object unwrapJSBoolean(Scriptable obj,
                                   Context cx)
    {
        // The Boolean hint yields the primitive value, so new Boolean(false) gives false rather
        // than a truthy object.
        return obj.getDefaultValue(Boolean.class);
    }
    
    /**
     * Unwraps JavaScript error objects.
     * 
     * @param obj The JavaScript error object to unwrap.
     * @param cx The current JavaScript context.
     * @return The Java object that corresponds to the given JavaScript object.
     */
    private Object unwrapJSError(Scriptable obj,
                                 Context cx)
    {
        // We may have a rhinoException or a JavaException. Try both.
        if (obj.has("rhinoException", obj))
        {
            // rhinoException is checked first. If both properties are present, javaException is
            // ignored.
            return unwrap(obj.get("rhinoException", obj), cx);
        }
        if (obj.has("javaException", obj))
        {
            return unwrap(obj.get("javaException", obj), cx);
        }
        
        // otherwise, convert to a generic Exception
        return new Exception((String)Context.jsToJava(obj, String.class));
    }
    
    /**
     * Unwraps JavaScript arrays.
     * 
     * @param obj The JavaScript array to unwrap.
     * @param cx The current JavaScript context.
     * @return The Java object that corresponds to the given JavaScript object.
     */
    private Object unwrapJSArray(NativeArray obj,
                                 Context cx)
    {
        // Convert to an Object[]
        Object[] array = new Object[(int)obj.getLength()];
        
        // Each element is unwrapped recursively, so nested JS arrays become nested Object[]. An
        // empty array gives Object[0].
        for (int i = 0; i < array.length; i++)
        {
            array[i] = unwrap(obj.get(i, obj), cx);
        }

        return array;
    }
    
    /**
     * @return The Rhino script scope.
     */
    private Scriptable getScope()
    {
        // Valid only after the constructor has stored the scope.
        assert (scope != null);
        return scope;
    }
    
    /**
     * Set the scope to be used when executing the script.
     * @param scope The scope.
     */
    private void setScope(Scriptable scope)
    {
        assert (scope != null);
        this.scope = scope;
    }
    
    /**
     * @return The location of the script. Primarily used to aid in debugging.
     */
    private String getLocation()
    {
        assert (location != null);
        assert (location.trim().length() > 0);
        return location;
    }
    
    /**
     * Set the script location. Primarily used to aid in debugging.
     * @param location The location of the script.
     */
    private void setLocation(String location)
    {
        assert (location != null);
        assert (location.trim().length() > 0);
        this.location = location;
    }
}
