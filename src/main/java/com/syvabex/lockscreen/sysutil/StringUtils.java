/*
 * A string comparison that accepts null on either side.
 */
package com.syvabex.lockscreen.sysutil;

public class StringUtils {

    /**
     * Two nulls are equal; a null and a string are not.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
