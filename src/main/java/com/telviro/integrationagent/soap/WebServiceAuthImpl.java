/*
 * Holds one set of user, password and company credentials, fixed at construction. The constructor
 * rejects a null user or password, trims the user and passes the company through
 * StringUtils.normalize before storing each value through a private setter. When assertions are
 * enabled for this class, the getters and setters throw AssertionError on a null value, and the
 * user and company setters also throw on a value that isn't already trimmed.
 */
package com.telviro.integrationagent.soap;

import com.telviro.integrationagent.exceptions.NullArgumentException;
import com.telviro.integrationagent.util.StringUtils;

public class WebServiceAuthImpl implements WebServiceAuth {
    private String user;
    private String password;
    private String company;
    /**
     * True when assertions are disabled for this class; computed once at load, so each check below
     * is a single boolean test.
     */
    private static final boolean assertionsOff;
    /**
     * Messages for the two null-argument exceptions: the user's first, then the password's.
     */
    private static final String[] strings;

    static {
        strings = new String[] {
                decode(""),
                decode("")
        };
        assertionsOff = !WebServiceAuthImpl.class.desiredAssertionStatus();
    }

    /**
     * Strings are stored XOR-encoded with a five character cycling key and
     * decoded once when the class is loaded.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Index 6 uses the same key as index 1, since the key repeats every five characters.
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Store all fields.
     *
     * @param user the User. Whitespace stripped.
     * @param password the Password.
     * @param company the Company, normalized.
     * @throws NullArgumentException if the user or the password was null.
     */
    public WebServiceAuthImpl(String user, String password, String company) {
        if (user == null) {
            throw new NullArgumentException(strings[0]);
        }

        if (password == null) {
            throw new NullArgumentException(strings[1]);
        }

        // Only the user is trimmed; the password is stored exactly as given, including any
        // surrounding whitespace.
        setUser(user.trim());
        setPassword(password);
        // A null company isn't rejected here; with assertions enabled, setCompany throws
        // AssertionError if normalize returns null or an untrimmed value.
        setCompany(StringUtils.normalize(company, false));
    }

    @Override
    public String getUser() {
        if (!assertionsOff && user == null) {
            throw new AssertionError();
        }

        return user;
    }

    @Override
    public String getPassword() {
        if (!assertionsOff && password == null) {
            throw new AssertionError();
        }

        return password;
    }

    @Override
    public String getCompany() {
        if (!assertionsOff && company == null) {
            throw new AssertionError();
        }

        return company;
    }

    /**
     * Verifies user and sets it.
     */
    private void setUser(String user) {
        if (!assertionsOff && user == null) {
            throw new AssertionError();
        }
        // Holds for constructor calls because the user is trimmed before it is passed in.
        if (!assertionsOff && user.trim().length() != user.length()) {
            throw new AssertionError();
        }
        this.user = user;
    }

    /**
     * Verifies password and sets it.
     */
    private void setPassword(String password) {
        if (!assertionsOff && password == null) {
            throw new AssertionError();
        }
        this.password = password;
    }

    /**
     * Verifies company and sets it.
     */
    private void setCompany(String company) {
        if (!assertionsOff && company == null) {
            throw new AssertionError();
        }
        if (!assertionsOff && company.trim().length() != company.length()) {
            throw new AssertionError();
        }
        this.company = company;
    }

}
