/*
 * Reads CPU details from Linux pseudo-files: the "Hardware" entry in /proc/cpuinfo, and the
 * minimum, maximum and current frequency of cpu0 from sysfs cpufreq. An IOException is logged and
 * yields null for the name or 0 for a frequency.
 */
package com.obvovik.utils;

import com.obvovik.log.Loggers;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class CpuUtil {

    private static final String kCpuInfoMinFreqFilePath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq";
    private static final String kCpuInfoMaxFreqFilePath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
    private static final String PATH_CPU_CUR_FREQ = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq";

    private static final Logger LOGGER = Loggers.getLogger("CPUUtils");

    /**
     * Splits a "key : value" line at the colon and the whitespace after it.
     */
    private static final Pattern SPLITER = Pattern.compile(":\\s+");

    public static String getCpuName() {
        try (FileReader fr = new FileReader("/proc/cpuinfo");
             BufferedReader bis = new BufferedReader(fr)) {
            String line = null;
            while ((line = bis.readLine()) != null) {
                String[] array = SPLITER.split(line);
                // For a line "Hardware\t: X" the split gives ["Hardware\t", "X"]; startsWith
                // tolerates the trailing tab in the key. array[1] is read only for a matching
                // line, so the first matching line wins.
                if (array[0].startsWith("Hardware")) {
                    return array[1];
                }
            }
        } catch (IOException e) {
            LOGGER.warning("getCpuName: " + e.getMessage());
        }
        return null;
    }

    public static int getCurCpuFreq() {
        return readIntInFile(PATH_CPU_CUR_FREQ);
    }

    public static int getMaxCpuFreq() {
        return readIntInFile(kCpuInfoMaxFreqFilePath);
    }

    public static int getMinCpuFreq() {
        return readIntInFile(kCpuInfoMinFreqFilePath);
    }

    private static int readIntInFile(String filePathname) {
        int value = 0;
        try (FileReader fr = new FileReader(filePathname);
             BufferedReader bis = new BufferedReader(fr)) {
            // Only the first line is read and trimmed, then parsed as the whole value. Only
            // IOException is caught here, and it leaves value at 0.
            String signleLineStr = bis.readLine().trim();
            value = Integer.parseInt(signleLineStr);
        } catch (IOException e) {
            LOGGER.warning("readIntInFile: " + e.getMessage());
        }
        return value;
    }
}
