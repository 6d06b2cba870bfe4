/*
 * Picks random integers in an inclusive range from one shared Random. It rejects a negative
 * minimum, or a maximum below the minimum, with messages taken from a string array decoded once
 * when the class loads.
 */
package com.telviro.integrationagent.util;

import java.util.Random;

public class MathUtils {

    private static Random random = new Random();
    
    public static int getRint( int min, int max ) {
        
        if( min < 0 )
            throw new IllegalArgumentException( stringResources[1] );
        if( max < min )
            throw new IllegalArgumentException( stringResources[0] );
            
        // Adding 1 makes max inclusive: min 3, max 5 gives nextInt(3), which returns 0 to 2, so
        // the result is 3 to 5. When min equals max, min is always returned. If max-min+1
        // overflows, the bound is negative and nextInt throws IllegalArgumentException.
        return min + getRandom().nextInt( (max-min)+1 );
        
    }
    
    private static Random getRandom() {
        return random;
    }
    
    /**
     * Internal math string resources
     */
    private final static String[] stringResources = decodeStringResources();
    
    /**
     * Decodes the internal string resources
     * 
     * @return static String array containing internal string resources
     */
    private static String[] decodeStringResources() {
        
        String[] temp = new String[2];
        int i = 0;
        
        temp[i++] = "";
        temp[i++] = "";
        
        char[] c;
        
        for( i = 0; i < temp.length; i ++ ) {
            
            c = temp[i].toCharArray();
            
            // Each character is XORed with one of five keys, chosen by its position mod 5, so the
            // key cycles every five characters.
            for( int j = 0; j < c.length; j ++ ) {
                switch( j % 5 ) {
                    
                    case 0 :
                        c[j] ^= 0x52; 
                        break;
                        
                    case 1 :
                        c[j] ^= 0x32;
                        break;
                    
                    case 2 :
                        c[j] ^= 0x7e;
                        break;
                        
                    case 3 :
                        c[j] ^= 0x27;
                        break;
                        
                    default :
                        c[j] ^= 0x4b;
                        break;
                }
            }
            
            // The decoded result replaces the encoded entry in the same slot.
            temp[i] = new String( c ).intern();
            
        }
       
        return temp;
        
    }
    
}
