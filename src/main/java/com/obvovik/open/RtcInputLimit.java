/*
 * Regex limits for user-supplied names and ids, plus a normaliser that strips the whitespace after
 * each colon, turning "a: b" into "a:b".
 */
package com.obvovik.open;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class RtcInputLimit {
    public static Pattern APP_NAME = Pattern.compile("[^#;=\r\n]{1,32}");
    public static Pattern DISPLAY_NAME = Pattern.compile("[^#;=\r\n]{0,32}");
    public static Pattern CALLER_NUMBER = Pattern.compile("[^#;=\r\n]{0,32}");
    /**
     * Only UID and USER_INFO are anchored with ^ and $, so find() on them checks the whole string;
     * the other patterns accept any allowed run.
     */
    public static Pattern UID = Pattern.compile("^[^#;:=\r\n]{1,128}$");
    public static Pattern USER_INFO = Pattern.compile("^[^#;=\r\n]{0,128}$");

    public static String inputBaseProcess(String input) {
        if(TextUtils.isEmpty(input)) return input;
        return input.replaceAll(":\\s+", ":");
    }
}
