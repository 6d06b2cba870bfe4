/*
 * Decides once, at class load, whether the JVM runs on Windows by lowercasing a system property
 * and testing its prefix. isWindows returns that cached flag.
 */
package com.telviro.integrationagent.util;

public class SystemUtils
{
    public static boolean isWindows()
    {
        return windows;
    }

    // First stage of decoding: a single-character literal is XORed separately
    private static char[] decode(String s)
    {
        char ac[] = s.toCharArray();
        // Only a one-character input is XORed with '3' here; longer inputs pass unchanged to the
        // second stage.
        if(ac.length == 1)
            ac[0] = (char)(ac[0] ^ '3');
        return ac;
    }

    // Second stage of decoding: XOR with a rotating key
    private static String decode(char ac[])
    {
        // The key character is chosen by i % 5, so the five key characters repeat every five
        // positions.
        for(int i = 0; i < ac.length; i++)
        {
            char c1;
            switch(i % 5)
            {
            case 0: // '\0'
                c1 = 'R';
                break;

            case 1: // '\001'
                c1 = 'k';
                break;

            case 2: // '\002'
                c1 = '\035';
                break;

            case 3: // '\003'
                c1 = 'l';
                break;

            default:
                c1 = '3';
                break;
            }
            ac[i] = (char)(ac[i] ^ c1);
        }

        return (new String(ac)).intern();
    }

    /**
     * Evaluated during class initialization. If the property is absent, System.getProperty returns
     * null, toLowerCase throws, and the class fails to initialize.
     */
    private static boolean windows = 
            System.getProperty(decode(decode("")))
                    .toLowerCase()
                    .startsWith(decode(decode("")));
}
