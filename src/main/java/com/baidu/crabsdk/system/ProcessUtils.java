package com.baidu.crabsdk.system;

import com.baidu.crabsdk.metrics.ProcessCpuSample;
import com.baidu.crabsdk.metrics.SampleSeries;
import com.baidu.crabsdk.util.Logger2;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * CPU figures: per-core frequencies from sysfs, tick counters from /proc/stat and shares from a
 * dumpsys cpuinfo output.
 */
public final class ProcessUtils {
    private static final String CPU_DIR = "/sys/devices/system/cpu/cpu";
    private static final Pattern PERCENT = Pattern.compile("(\\d+(?:\\.\\d+)?)%");

    private ProcessUtils() {
    }

    public static int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Per core: values = current frequency, bases = minimum, limits = maximum (kHz). A core whose
     * files can't be read keeps zeros.
     */
    public static void readSamples(SampleSeries series) {
        for (int i = 0; i < series.values.length; i++) {
            String dir = CPU_DIR + i + "/cpufreq/";
            series.values[i] = (int) readLong(dir + "scaling_cur_freq");
            series.bases[i] = (int) readLong(dir + "cpuinfo_min_freq");
            series.limits[i] = (int) readLong(dir + "cpuinfo_max_freq");
        }
    }

    /**
     * One sample per "cpu" line of /proc/stat (the total first, then each core): all ticks, and
     * idle plus iowait ticks. Null when /proc/stat can't be read.
     */
    public static ArrayList<ProcessCpuSample> readCpuTimes() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            ArrayList<ProcessCpuSample> samples = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null && line.startsWith("cpu")) {
                String[] parts = line.trim().split("\\s+");
                ProcessCpuSample sample = new ProcessCpuSample();
                for (int i = 1; i < parts.length; i++) {
                    long ticks = Long.parseLong(parts[i]);
                    sample.totalTime += ticks;
                    if (i == 4 || i == 5) {
                        sample.idleTime += ticks;
                    }
                }
                samples.add(sample);
            }
            return samples;
        } catch (Exception e) {
            Logger2.w("readCpuTimes error: " + e);
            return null;
        }
    }

    /** The first percentage on the first line holding key; 0 when there is none. */
    public static float parseCpuUsage(List<String> lines, String key) {
        if (lines == null) {
            return 0f;
        }
        for (String line : lines) {
            if (line.contains(key)) {
                Matcher m = PERCENT.matcher(line);
                return m.find() ? Float.parseFloat(m.group(1)) : 0f;
            }
        }
        return 0f;
    }

    private static long readLong(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? 0 : Long.parseLong(line.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
