package com.lb.library;

/**
 * Null-safe string helpers.
 */
public class StringUtil {

    /**
     * True when both are null or both hold the same characters.
     */
    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
