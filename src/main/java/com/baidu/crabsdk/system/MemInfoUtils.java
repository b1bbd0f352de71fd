package com.baidu.crabsdk.system;

import com.baidu.crabsdk.util.Logger2;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MemInfoUtils {
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    private MemInfoUtils() {
    }

    /** The value of one /proc/meminfo entry (e.g. "MemTotal"), in kB; 0 when missing. */
    public static long readMemInfo(String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(key + ":")) {
                    return firstNumber(line.substring(key.length() + 1));
                }
            }
        } catch (Exception e) {
            Logger2.w("readMemInfo error: " + e);
        }
        return 0;
    }

    /**
     * The first number after key on the first line of a dumpsys meminfo output that holds it; 0
     * for a null output or a missing key.
     */
    public static long parseMemInfo(List<String> lines, String key) {
        if (lines == null) {
            return 0;
        }
        for (String line : lines) {
            int at = line.indexOf(key);
            if (at >= 0) {
                return firstNumber(line.substring(at + key.length()));
            }
        }
        return 0;
    }

    private static long firstNumber(String text) {
        Matcher m = NUMBER.matcher(text);
        return m.find() ? Long.parseLong(m.group()) : 0;
    }
}
