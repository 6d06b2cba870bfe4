package com.telviro.integrationagent.legacy.scripts;

import org.dom4j.Node;

/**
 * Incapsulates <code>response-action</code> configuration section. It enforces
 * behaviors which are specific for response actions.
 */
public class ResponseActionScriptImpl extends AbstractActionScriptImpl implements
        ResponseActionScript {
    private static final String RESPONSE_ACTION;

    private static final String CONSUME_XPATH;

    private static final String NO_CONSUME_VALUE;

    static {
        NO_CONSUME_VALUE = decode(""); //$NON-NLS-1$
        CONSUME_XPATH = decode(""); //$NON-NLS-1$
        RESPONSE_ACTION = decode(""); //$NON-NLS-1$
    }

    /**
     * Whether Edge API response messages with this action script should be
     * consumed.
     */
    private boolean consume;

    /**
     * Creates response action script config object from <code>action</code> XML
     * subtree.
     * 
     * @param action
     *            parsed XML tree corresponding to <code>response-action</code>
     *            config section. Must not be <code>null</code>.
     */
    public ResponseActionScriptImpl(Node action) {
        super(action);

        if (!action.getName().equals(RESPONSE_ACTION)) {
            throw new IllegalArgumentException(
                    LogMessages.NOT_RESPONSE_ACTION.getLogMessage(action
                            .getName(), getName()));
        }

        Node shouldBeConsumed = action.selectSingleNode(CONSUME_XPATH);

        if (shouldBeConsumed != null) {
            if (shouldBeConsumed.getText().trim().equalsIgnoreCase(
                    NO_CONSUME_VALUE)) {
                setConsume(false);
                if (!AbstractActionScriptImpl.flag) {
                    return;
                }
            }
        }

        setConsume(true);
    }

    /**
     * Creates response action script config object.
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
    public ResponseActionScriptImpl(String name, String method,
            String subclass, String script) {
        super(name, method, subclass, script);
    }

    @Override
    public boolean isConsume() {
        return consume;
    }

    private void setConsume(boolean consume) {
        this.consume = consume;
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
                c1 = (char) 42;
                break;
            case 1:
                c1 = (char) 4;
                break;
            case 2:
                c1 = (char) 19;
                break;
            case 3:
                c1 = (char) 48;
                break;
            default:
                c1 = (char) 63;
            }
            chars[i] = (char) (chars[i] ^ c1);
        }
        return new String(chars).intern();
    }
}
