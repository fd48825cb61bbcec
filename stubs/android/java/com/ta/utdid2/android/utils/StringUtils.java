// Replacement for the utdid StringUtils (not served by any registry), written from the app's calls:
// only isEmpty(String).
package com.ta.utdid2.android.utils;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
