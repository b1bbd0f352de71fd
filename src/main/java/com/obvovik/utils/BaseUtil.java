/*
 * Static helpers that turn raw values into text or fallbacks: UTF-8 URL encoding and decoding,
 * lowercase hex rendering of bytes, mm:ss or hh:mm:ss duration text, and lenient parsing of
 * booleans, numbers and strings. Most methods take a default that is returned for null input, and
 * the numeric parsers also return it when parsing throws a runtime exception.
 */
package com.obvovik.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class BaseUtil {
    /**
     * Lookup table indexed by a 4-bit value from 0 to 15, giving the lowercase hex digit for each.
     */
    private static final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * utf-8解码
     */
    public static String dencodeURL(String str, String d) {
        try {
            // URLDecoder turns '+' into a space and each %XX escape into a byte. The fallback d is
            // returned only for UnsupportedEncodingException; exceptions from malformed escapes
            // are not caught here.
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return d;
        }
    }

    /**
     * Each byte becomes two characters, high nibble first, so the output is twice as long as the
     * input; for example, byte 0x3C gives '3' then 'c'.
     */
    private static char[] encodeHex(byte[] data, char[] toDigits) {
        int l = data.length;
        char[] out = new char[l << 1];
        int j = 0;
        for (int i = 0; i < l; i++) {
            // Masking before shifting matters because a negative byte is sign-extended to int; for
            // -1 (0xFF), 0xF0 & -1 is 0xF0, and shifting by 4 gives 15, which is 'f', so the index
            // stays within 0..15.
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return out;
    }

    /**
     * 把字节数组变成16进制小写的字符串
     */
    public static String encodeHexString(byte[] data) {
        return new String(encodeHex(data, DIGITS_LOWER));
    }

    /**
     * utf-8编码
     */
    public static String encodeURL(String str, String d) {
        try {
            // URLEncoder writes spaces as '+' rather than %20, and it percent-escapes every
            // non-ASCII UTF-8 byte.
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return d;
        }
    }

    /**
     * 把null变成空字符串""
     */
    public static String escapeNull(Object str) {
        if (str == null) {
            return "";
        }
        // String.valueOf calls toString on any non-null object, so numbers and other objects come
        // back as their text form.
        return String.valueOf(str);
    }

    /**
     * 毫秒数变成时分秒的时间格式
     */
    public static String formatDuration(long duration) {
        StringBuffer sb = new StringBuffer();
        long s = duration;
        // The value is truncated to whole seconds. For 3,725,000 ms, i is 3725, m is 62 and h is
        // 1; i then becomes 5 and m becomes 2, which gives "01:02:05".
        long i = s / 1000;
        long m = i / 60;
        long h = m / 60;
        i = i % 60;
        // The hour field and the reduction of minutes modulo 60 happen only when there is at least
        // one hour. Below an hour m is already under 60, so 125,000 ms gives "02:05".
        if (h > 0) {
            sb.append(h < 10 ? "0" + h : h);
            sb.append(":");
            m = m % 60;
        }
        sb.append(m < 10 ? "0" + m : m).append(":").append(i < 10 ? "0" + i : i);
        return sb.toString();
    }

    /**
     * 取布尔值
     */
    public static boolean getBoolean(String str) {
        if (str == null) {
            return false;
        }
        return Boolean.parseBoolean(str);
    }

    /**
     * 取布尔值
     */
    public static boolean getBoolean(String str, boolean as) {
        // Boolean.parseBoolean is true only for "true" in any letter case; every other non-null
        // string gives false, and the default applies only to null.
        return str != null ? Boolean.parseBoolean(str) : as;
    }

    /**
     * 取布尔数值
     */
    public static boolean getBoolean(int value) {
        // Zero and negative values both give false.
        return value > 0;
    }

    /**
     * null返回空字符串
     */
    public static String maskNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * 判断是否空字符串
     */
    public static boolean isEmpty(String str) {
        // Only null and "" count as empty; a string of spaces is not empty.
        return "".equals(maskNull(str));
    }

    /**
     * 判断是否不是空字符串
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 转小数
     */
    public static final double toDouble(Object value, double defaultValue) {
        double result = defaultValue;
        if (value == null) {
            return result;
        }
        try {
            // The value's toString is trimmed before parsing, so " 3.5 " gives 3.5, while "abc"
            // throws inside the try and the default is kept.
            result = Double.parseDouble(value.toString().trim());
        } catch (RuntimeException e) {
        }
        return result;
    }

    /**
     * 把null变成指定的字符串
     */
    public static String escapeNull(String str, String d) {
        return str == null ? d : str;
    }

    /**
     * 把null变成空字符串
     */
    public static String escapeNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * 判断字母
     */
    public static boolean matchLetter(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        // matches must cover the whole string, so only a single ASCII letter passes; "ab" and "1"
        // both give false.
        return str.matches("[a-zA-Z]");
    }

    /**
     * 转整数
     */
    public static final int toInt(Object value, int defaultValue) {
        int result = defaultValue;
        if (value == null) {
            return result;
        }
        try {
            // Integer.parseInt rejects decimals such as "12.0" and values outside int range such
            // as "3000000000"; both throw and leave the default in place.
            result = Integer.parseInt(value.toString().trim());
        } catch (RuntimeException e) {
        }
        return result;
    }

    /**
     * 转整数
     */
    public static final long toLong(Object value, long defaultValue) {
        long result = defaultValue;
        if (value == null) {
            return result;
        }
        try {
            result = Long.parseLong(value.toString().trim());
        } catch (RuntimeException e) {
        }
        return result;
    }

    /**
     * 转字符串
     */
    public static final String toStr(Object value, String defaultValue) {
        String result = defaultValue;
        if (value == null) {
            return result;
        }
        try {
            // The result is trimmed, so a value whose text is all spaces returns ""; defaultValue
            // applies only when value is null.
            return value.toString().trim();
        } catch (RuntimeException e) {
        }
        return result;
    }
}
