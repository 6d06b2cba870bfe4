package com.telviro.integrationagent.legacy.scripts;

import org.dom4j.Node;

/**
 * Incapsulates <code>input-action</code> configuration section. It enforces
 * behaviors which are specific for input actions.
 */
public class InputActionScriptImpl extends AbstractActionScriptImpl implements
        InputActionScript {

    private static final String INPUT_ACTION;

    static {
        INPUT_ACTION = decode(""); //$NON-NLS-1$
    }

    /**
     * Creates input action script config object from <code>input-action</code>
     * XML subtree.
     * 
     * @param action
     *            parsed XML tree corresponding to <code>input-action</code>
     *            config section. Must not be <code>null</code>.
     */
    public InputActionScriptImpl(Node action) {
        super(action);

        if (!action.getName().equals(INPUT_ACTION)) {
            throw new IllegalArgumentException(
                    LogMessages.NOT_INPUT_ACTION.getLogMessage(action.getName(),
                            getName()));
        }
    }

    /**
     * Creates input action script config object.
     * 
     * @param name
     *            name of the action. This can be <code>null</code> since this
     *            property is not important.
     * @param method
     *            name of the Edge API method which this action will process.
     *            This must not be <code>null</code> nor blank.
     * @param subclass
     *            name of the Edge API method subclass which this action will
     *            process. This can be <code>null</code> since this property is
     *            optional.
     * @param script
     *            the action script. Blank value is allowed.
     */
    public InputActionScriptImpl(String name, String method, String subclass,
            String script) {
        super(name, method, subclass, script);
    }

    /**
     * Decodes an encoded string constant by XOR-ing each character with a
     * five-character repeating key.
     */
    private static String decode(String string) {
        char[] chars = string.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c1;
            switch (i % 5) {
            case 0:
                c1 = (char) 60;
                break;
            case 1:
                c1 = (char) 104;
                break;
            case 2:
                c1 = (char) 95;
                break;
            case 3:
                c1 = (char) 48;
                break;
            default:
                c1 = (char) 65;
            }
            chars[i] = (char) (chars[i] ^ c1);
        }
        return new String(chars).intern();
    }
}
