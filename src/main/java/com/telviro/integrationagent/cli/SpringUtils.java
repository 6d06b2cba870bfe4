package com.telviro.integrationagent.cli;

import com.telviro.integrationagent.util.StringUtils;

import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.FileSystemResource;

/**
 * A static wrapper for Spring context
 */
public class SpringUtils {
    private final static String PARAM_NAME;
    private final static String CONTEXT_PATH;
    private static XmlBeanFactory factory;

    static {
        String PARAM_NAME_REF = "";
        String CONTEXT_PATH_REF = "";
        PARAM_NAME = decode(PARAM_NAME_REF);
        CONTEXT_PATH = decode(CONTEXT_PATH_REF);
        factory = new XmlBeanFactory(new FileSystemResource(CONTEXT_PATH));
    }

    /**
     * Gets the req. bean from Spring application context
     *
     * @param name the name of the bean to get
     * @return the bean to return
     */
    public static Object getBean(String name) {
        StringUtils.ensureNonEmpty(PARAM_NAME, name);
        return factory.getBean(name);
    }

    // XOR each character with a key cycling over five values
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
