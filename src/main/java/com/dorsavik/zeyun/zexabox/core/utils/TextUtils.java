/*
 * Null-or-empty check; a whitespace-only string does not count as blank.
 */
package com.dorsavik.zeyun.zexabox.core.utils;

public class TextUtils {

    public static boolean isNullOrBlank(String value) {
            return value == null ||
                    value.equals("")
                    ;
    }
}
