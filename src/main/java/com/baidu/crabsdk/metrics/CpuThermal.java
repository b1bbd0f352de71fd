/*
 * Reads the temperature and sensor type of thermal zone 1 from sysfs, taking the first line of
 * each file and falling back to 0 or N/A when the read fails.
 */
package com.baidu.crabsdk.metrics;

import com.baidu.crabsdk.util.Logger2;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class CpuThermal {
    /**
     * Read the CPU temp.
     *
     * @return The raw value of the thermal zone temperature file, or 0 on failure.
     */
    public static long readCpuTemp() {
        long result = 0;
        String at = "getCpuTempValue error!";

        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/thermal/thermal_zone1/temp"))) {

            String line = reader.readLine();
            // An empty file leaves the result at 0. A non-numeric line throws
            // NumberFormatException, which is caught below, so the generic message is logged and 0
            // is returned.
            if (line != null)
                result = Long.parseLong(line);
            return result;
        } catch (IOException ioe) {
            at = "read thermal temp file error!";
        } catch (Exception e) {
        }
        Logger2.e(at);
        return result;
    }

    /**
     * get the CPU thermal type.
     *
     * @return 温度传感器的类型，读取失败时为N/A.
     */
    public static String readThermalType() {
        String thermalType = "N/A";
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/thermal/thermal_zone1/type"))) {

            String line = reader.readLine();
            if (line != null)
                thermalType = line;
        } catch (IOException ioe) {
            // Only IOException is caught here, and its stack trace is printed rather than logged
            // through Logger2.
            ioe.printStackTrace();
        }
        return thermalType;
    }
}
