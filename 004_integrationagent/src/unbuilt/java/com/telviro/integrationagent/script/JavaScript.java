/*
 * Wraps a Rhino script: the constructor evaluates the whole script once into a single
 * ImporterTopLevel scope, and later calls look up functions and set global variables in that same
 * scope. Each public method enters a Rhino Context and exits it in a finally block, so a Context
 * is entered on the calling thread only for the length of the call. Return values and thrown
 * errors pass through unwrap, which turns script values into Java ones: null and undefined become
 * null, wrapped Java and JavaScript exceptions are peeled recursively, arrays become Object
 * arrays, and other script objects are converted using a type hint taken from a class-name table.
 */
package com.telviro.integrationagent.script;

import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.exceptions.ScriptFunctionNotFoundException;
import com.telviro.integrationagent.util.StringUtils;

import java.io.IOException;
import java.io.Reader;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.WrappedException;

/**
 * A {@link Script} implementation that is designed to execute the specified script using Rhino.
 * 
 * 
 */
public class JavaScript implements Script
{
    // ============================================= Data Members ===============================================

    private Scriptable scope;
    /**
     * Used as the source name when the script is evaluated and reported in
     * ScriptFunctionNotFoundException.
     */
    private String location;

    // ============================================ Constructors ==============================================

    public JavaScript(Reader reader, String location) throws IOException
    {
        super();

        if (reader == null)
        {
            // A null reader is rejected before any Context is entered.
            throw new NullArgumentException("");
        }

        StringUtils.ensureNonEmpty("", location);

        // set up the JS runtime container
        Context context = Context.enter();
        
        try
        {
            // The scope is created before evaluation so that the script's top-level declarations
            // land in it and stay visible to later callFunction and setGlobalVar calls.
            setScope(new ImporterTopLevel(context));

            // interpret the script
            context.evaluateReader(getScope(), reader, location, 1, null);
        }
        finally
        {
            // The Context is exited even when evaluation throws; the exception then leaves the
            // constructor and no instance is produced.
            Context.exit();
        }

        // The location is stored only after the script has evaluated without error.
        setLocation(location);
    }

    // ============================================== Methods ===================================================

    @Override
    public Object callFunction(String functionName, Object[] arguments)
            throws ScriptFunctionNotFoundException, Exception
    {
        StringUtils.ensureNonEmpty("", functionName);

        // set up the JS runtime container
        Context context = Context.enter();

        Object returnValue;

        try
        {
            // call the script
            Object callObject = this.scope.get(functionName, this.scope);

            // A missing name and a non-function value both end here; the exception reaches the
            // catch below and is rethrown after passing through unwrap.
            if (callObject instanceof Function == false)
            {
                throw new ScriptFunctionNotFoundException(functionName, getLocation());
            }

            // The scope serves as both the function's scope and its this object.
            returnValue = ((Function) callObject).call(context, this.scope, this.scope, arguments);
            returnValue = unwrap(returnValue, context);
        }
        catch (Exception e)
        {
            // A thrown script value may unwrap to something other than an Exception; for example a
            // script `throw "x"` yields the string "x", which is rethrown as new Exception("x").
            Object unwrappedReturnValue = unwrap(e, context);

            if (unwrappedReturnValue instanceof Exception)
            {
                throw (Exception) unwrappedReturnValue;
            }
            else
            {
                throw new Exception(String.valueOf(unwrappedReturnValue));
            }
        }
        finally
        {
            Context.exit();
        }

        return returnValue;
    }

    @Override
    public void setGlobalVar(String varName, Object varValue)
    {
        StringUtils.ensureNonEmpty("", varName);

        // The name is checked for emptiness before it is normalized.
        varName = StringUtils.normalize(varName);

        // set up the JS runtime container
        Context.enter();

        try
        {
            // Null is stored as null; any other value is wrapped by Context.toObject so the script
            // can use it as an object.
            Scriptable object = varValue == null ? null : Context.toObject(varValue, getScope());
            getScope().put(varName, getScope(), object);
        }
        finally
        {
            Context.exit();
        }
    }

    private Object unwrap(Object returnValue, Context context)
    {
        assert context != null;

        // Exception wrappers are checked before the Scriptable test, so a wrapped exception is
        // peeled rather than converted.
        if (returnValue == null)
        {
            // null
            return null;
        }
        else if (returnValue == Undefined.instance)
        {
            // JS undefined
            return null;
        }
        else if (returnValue instanceof WrappedException)
        {
            // wrapped Java exception
            WrappedException wrappedJS = (WrappedException) returnValue;
            Throwable unwrappedJS = wrappedJS.getWrappedException();
            // Recursion continues until a plain value or a non-wrapping exception is reached.
            return unwrap(unwrappedJS, context);
        }
        else if (returnValue instanceof JavaScriptException)
        {
            // wrapped JS exception
            JavaScriptException jsException = (JavaScriptException) returnValue;
            Object jsValue = jsException.getValue();
            return unwrap(jsValue, context);
        }
        else if (returnValue instanceof Scriptable == false)
        {
            // anything else that is not a JavaScript object
            return returnValue;
        }

        // otherwise, the return value must be some JavaScript object type - unwrap it
        return unwrapJS((Scriptable) returnValue, context);
    }

    private static Map<String, Class<?>> jsToJavaMap = new HashMap<String, Class<?>>();

    static
    {
        // JavaScript class names mapped to the Java type used when unwrapping
        jsToJavaMap.put("", Boolean.TYPE);
        jsToJavaMap.put("", Date.class);
        jsToJavaMap.put("", Error.class);
        jsToJavaMap.put("", Double.TYPE);
        jsToJavaMap.put("", Object.class);
        jsToJavaMap.put("", Class.class);
        jsToJavaMap.put("", Object.class);
        jsToJavaMap.put("", Object.class);
        jsToJavaMap.put("", String.class);
    }

    private Object unwrapJS(Scriptable jsObject, Context context)
    {
        // unwrap objects based upon their JavaScript data types
        Class<?> hint = jsToJavaMap.get(jsObject.getClassName());
        // A class name missing from the table falls back to String, so the object is converted to
        // its string form.
        hint = hint == null ? String.class : hint;

        // Boolean and error hints are tested before the array check; every other object is
        // converted with Context.jsToJava.
        if (hint == Boolean.TYPE)
        {
            return unwrapJSBoolean(jsObject, context);
        }
        else if (hint == Error.class)
        {
            return unwrapJSError(jsObject, context);
        }
        else if (jsObject instanceof NativeArray)
        {
            return unwrapJSArray((NativeArray) jsObject, context);
        }
        else
        {
            // The converted value goes through unwrap again so that any wrapped result it yields
            // is handled too.
            return unwrap(Context.jsToJava(jsObject, hint), context);
        }
    }

    private Object unwrapJSBoolean(Scriptable jsBoolean, Context context)
    {
        // The default value is requested with a Boolean hint to get the object's boolean value.
        return jsBoolean.getDefaultValue(Boolean.class);
    }

    private Object unwrapJSError(Scriptable jsError, Context context)
    {
        // The property tested first takes priority over the second, and a found value is unwrapped
        // recursively, so an error carrying a Java exception yields that exception.
        if (jsError.has("", jsError))
        {
            Object firstCause = jsError.get("", jsError);
            return unwrap(firstCause, context);
        }
        else if (jsError.has("", jsError))
        {
            Object secondCause = jsError.get("", jsError);
            return unwrap(secondCause, context);
        }
        else
        {
            // With neither property present, the error's string form becomes the message of a new
            // Exception, which is returned here and thrown by callFunction.
            String jsErrorString = (String) Context.jsToJava(jsError, String.class);
            Exception genericException = new Exception(jsErrorString);
            return genericException;
        }
    }

    private Object unwrapJSArray(NativeArray jsArray, Context context)
    {
        // The array length is cast to int, and each element is unwrapped recursively, so nested
        // script arrays become nested Object arrays.
        Object[] objectArray = new Object[(int) jsArray.getLength()];

        for (int i = 0; i < objectArray.length; ++i)
        {
            Object jsIndex = jsArray.get(i, jsArray);
            jsIndex = unwrap(jsIndex, context);
            objectArray[i] = jsIndex;
        }

        return objectArray;
    }

    private Scriptable getScope()
    {
        assert scope != null;

        return scope;
    }

    private void setScope(Scriptable scope)
    {
        assert scope != null;

        this.scope = scope;
    }

    private String getLocation()
    {
        assert location != null;
        assert location.trim().length() > 0;

        return location;
    }

    private void setLocation(String location)
    {
        assert location != null;
        assert location.trim().length() > 0;

        this.location = location;
    }
}
