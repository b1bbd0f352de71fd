package com.baidu.crabsdk.util;

import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class CommandRunner {
    /** Fallback launch time: when this class was first used, in seconds. */
    private static final long CLASS_LOAD_SECONDS = System.currentTimeMillis() / 1000;

    private CommandRunner() {
    }

    /**
     * Runs the command line and returns its output lines, or null when it could not run, failed
     * or took more than 10 s.
     */
    public static List<String> execute(Command command) {
        java.lang.Process process = null;
        try {
            process = new ProcessBuilder(command.getCommandLine().split("\\s+"))
                    .redirectErrorStream(true).start();
            // The output is read to its end before the wait below, so a command still running
            // after 10 s is ended here; its output then closes and the wait sees it fail.
            final java.lang.Process started = process;
            new Thread(() -> {
                try {
                    if (!started.waitFor(10, TimeUnit.SECONDS)) {
                        started.destroy();
                    }
                } catch (InterruptedException ignored) {
                }
            }, "command-timeout").start();
            List<String> lines = new ArrayList<>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            reader.close();
            if (!process.waitFor(10, TimeUnit.SECONDS) || process.exitValue() != 0) {
                Logger2.w("command failed: " + command);
                return null;
            }
            return lines;
        } catch (Exception e) {
            Logger2.w("command could not run: " + command + " " + e);
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /** When this process started, in seconds since the epoch. */
    public static long getLaunchTime() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            long upMillis = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
            return (System.currentTimeMillis() - upMillis) / 1000;
        }
        return CLASS_LOAD_SECONDS;
    }

    /**
     * Hands one payload on. No collector host is configured for this app (nothing is uploaded to
     * an outside host), so the payload goes to the log.
     */
    public static void sendData(String data) {
        Logger2.i("[upload] " + data);
    }
}
