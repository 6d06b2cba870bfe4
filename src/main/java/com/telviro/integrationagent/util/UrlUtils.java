package com.telviro.integrationagent.util;

import com.telviro.integrationagent.exceptions.MalformedStringException;
import com.telviro.integrationagent.exceptions.NullArgumentException;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * This class is a utility class to augment methods in the
 * java.net.URI class. The java.net.URI class can detect malformed URIs
 * and can normalize dangling slashes, but it cannot validate the
 * absence or presence of a component.
 * Using this class, we can add validation such as
 * validateScheme(uri, Requirement.DISALLOWED), which fails for a URI with a scheme.
 */
public class UrlUtils
{
    /**
     * This enum indicates whether a Scheme, Authority, etc.,
     * is Required, Disallowed, or Optional
     */
    public enum Requirement
    {
        REQUIRED, DISALLOWED, OPTIONAL
    }

    private static final String[] strings = {"", "", "", "", ""};

    public static URI normalize(final URI url, final boolean slashRequired)
            throws URISyntaxException
    {
        if (url == null)
        {
            throw new NullArgumentException(strings[1]);
        }

        final StringBuilder urlString = new StringBuilder(url.toString());
        if (slashRequired && urlString.charAt(urlString.length() - 1) != '/')
        {
            urlString.append('/');
        }
        else if (!slashRequired && urlString.charAt(urlString.length() - 1) == '/')
        {
            urlString.setLength(urlString.length() - 1);
        }

        return new URI(urlString.toString()).normalize();
    }

    /**
     * This method checks that the scheme (e.g.,
     * file, http, https), is expected.
     *
     * @param url Either an absolute or relative URI.
     * @param schemeState Whether to check for the scheme to be
     *                    required, prohibited, or optional
     */
    public static void validateScheme(final URI url, final Requirement schemeState)
            throws URISyntaxException
    {
        if (url == null)
        {
            throw new NullArgumentException(strings[1]);
        }

        if (schemeState == null)
        {
            throw new NullArgumentException(strings[0]);
        }

        switch (schemeState)
        {
            case REQUIRED:
            {
                if (url.getScheme() == null)
                {
                    throw new URISyntaxException(url.toString(),
                            LogMessages.URL_REQUIRES_SCHEME.getLogMessage());
                }

                break;
            }

            case DISALLOWED:
            {
                if (url.getScheme() != null)
                {
                    throw new URISyntaxException(url.toString(),
                            LogMessages.URL_HAS_SCHEME.getLogMessage());
                }

                break;
            }
        } // switch
    }

    /**
     * This method checks that the authority
     * (e.g., host:port) is expected.
     *
     * @param url Either an absolute or relative URI.
     * @param authorityState Whether to check for the authority to be
     *                       required, prohibited, or optional
     */
    public static void validateAuthority(final URI url, final Requirement authorityState)
            throws URISyntaxException
    {
        if (url == null)
        {
            throw new NullArgumentException(strings[1]);
        }

        if (authorityState == null)
        {
            throw new NullArgumentException(strings[0]);
        }

        switch (authorityState)
        {
            case REQUIRED:
            {
                if (url.getAuthority() == null)
                {
                    throw new URISyntaxException(url.toString(),
                            LogMessages.URL_REQUIRES_AUTHORITY.getLogMessage());
                }

                break;
            }

            case DISALLOWED:
            {
                if (url.getAuthority() != null)
                {
                    throw new URISyntaxException(url.toString(),
                            LogMessages.URL_HAS_AUTHORITY.getLogMessage());
                }

                break;
            }
        } // switch
    }

    /**
     * This method checks that the query string
     * is expected.
     *
     * @param url Either an absolute or relative URI.
     * @param queryState Whether to check for the query string to be
     *                   required, prohibited, or optional
     */
    public static void validateQuery(final URI url, final Requirement queryState)
            throws URISyntaxException
    {
        if (url == null)
        {
            throw new NullArgumentException(strings[1]);
        }

        if (queryState == null)
        {
            throw new NullArgumentException(strings[0]);
        }

        switch (queryState)
        {
            case REQUIRED:
            {
                if (url.getQuery() == null)
                {
                    throw new URISyntaxException(url.toString(),
                            LogMessages.URL_REQUIRES_QUERY.getLogMessage());
                }

                break;
            }

            case DISALLOWED:
            {
                if (url.getQuery() != null)
                {
                    throw new URISyntaxException(url.toString(),
                            LogMessages.URL_HAS_QUERY.getLogMessage());
                }

                break;
            }
        } // switch
    }

    /**
     * This method checks that the fragment
     * is expected.
     *
     * @param url Either an absolute or relative URI.
     * @param fragmentState Whether to check for the fragment to be
     *                      required, prohibited, or optional
     */
    public static void validateFragment(final URI url, final Requirement fragmentState)
            throws URISyntaxException
    {
        if (url == null)
        {
            throw new NullArgumentException(strings[1]);
        }

        if (fragmentState == null)
        {
            throw new NullArgumentException(strings[0]);
        }

        switch (fragmentState)
        {
            case REQUIRED:
            {
                if (url.getFragment() == null)
                {
                    throw new URISyntaxException(url.toString(),
                            LogMessages.URL_REQUIRES_FRAGMENT.getLogMessage());
                }

                break;
            }

            case DISALLOWED:
            {
                if (url.getFragment() != null)
                {
                    throw new URISyntaxException(url.toString(),
                            LogMessages.URL_HAS_FRAGMENT.getLogMessage());
                }

                break;
            }
        } // switch
    }

    /**
     * Parses a URL-encoded query string and returns a map
     * where the key is the parameter name and the value
     * is a list of the parameter values of that name.
     */
    public static Map<String, List<String>> parseQueryString(final String queryString,
                                                             final String encoding)
            throws UnsupportedEncodingException, MalformedStringException
    {
        if (queryString == null)
        {
            throw new NullArgumentException(strings[4]);
        }

        StringUtils.ensureNonEmpty(strings[2], encoding);

        StringTokenizer st = new StringTokenizer(queryString, strings[3], true);

        // The key is a query parameter name and the value is a list of the
        // values provided for that parameter.
        Map<String, List<String>> result = new HashMap<String, List<String>>();

        String paramName = "";

        while (st.hasMoreTokens())
        {
            String curToken = st.nextToken();

            if ("?".equals(curToken))
            {
                // Ignore the question mark at the beginning of the query string.
            }
            else if ("&".equals(curToken))
            {
                // Ignore it.
            }
            else if ("=".equals(curToken))
            {
                paramName = URLDecoder.decode(paramName, encoding);

                paramName = paramName.trim();

                if (paramName.length() == 0)
                {
                    throw new MalformedStringException(
                            LogMessages.EMPTY_QUERY_PARAM_KEY.getLogMessage(queryString));
                }

                String paramVal = getQueryParamVal(st, encoding);
                assert paramVal != null;

                if (!result.containsKey(paramName))
                {
                    result.put(paramName, new ArrayList<String>());
                }

                List<String> valList = result.get(paramName);

                valList.add(paramVal);
                paramName = "";
            }
            else
            {
                paramName = curToken;
            }
        }

        return result;
    }

    /**
     * Assumes that we just saw an "=" character.
     */
    private static String getQueryParamVal(final StringTokenizer st,
                                           final String encoding) throws UnsupportedEncodingException
    {
        assert st != null;
        assert encoding != null;
        assert encoding.length() > 0;

        try
        {
            String result = st.nextToken();
            result = URLDecoder.decode(result, encoding);
            if (result == null || "&".equals(result))
            {
                return "";
            }
            else
            {
                return result;
            }
        }
        catch (NoSuchElementException nse)
        {
            return "";
        }
    }
}
