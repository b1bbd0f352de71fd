/*
 * Sets up the SDK's storage folders and serves as the LogSink that the shared handler writes into.
 * init must run first: it picks a root directory, creates "logs" and "recording" under it, stores
 * their paths in static fields, and then installs the singleton as the handler's sink. After that,
 * every record passes through the synchronized instance log, which drops empty text and forwards
 * to the volatile static sink that setSink can replace.
 */
package com.obvovik.log;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class LogManager implements LogSink {

    private static String logFilePath;
    private static String internalDirPath;
    private static String rootDirPath;
    private static String recordingDirPath;
    private static File recordingDir;
    private static File rootDir;
    private static File internalDir;
    private static final LogManager instance = new LogManager();

    /**
     * Every getter returns null until this runs. A non-null appRootDir is used only if it already
     * exists, is a directory and is writable; otherwise the app's internal files directory is
     * used. rootDir is static, so a second call keeps the earlier root unless the new appRootDir
     * qualifies. A failed mkdirs is only logged, and the paths are recorded anyway.
     */
    public static void init(Context context, String appRootDir, String warLogPath) {
        internalDir = context.getFilesDir();
        internalDirPath = internalDir.getAbsolutePath();
        if (appRootDir != null) {
            File rootFile = new File(appRootDir);
            if (rootFile.exists() && rootFile.isDirectory() && rootFile.canWrite()) {
                rootDir = rootFile;
            }
        }
        if (rootDir == null) {
            rootDir = internalDir;
        }
        rootDirPath = rootDir.getAbsolutePath();
        // These calls go straight to the instance and its static sink, so they are emitted even
        // though the handler's sink is installed only at the end of init.
        instance.log(LogLevel.LogLevel_Debug, "internalRootDirPath: " + internalDirPath);
        instance.log(LogLevel.LogLevel_Debug, "sdkRootDirPath: " + rootDirPath);

        File logDir = new File(rootDir, "logs");
        if (!logDir.exists()) {
            if (!logDir.mkdirs()) {
                instance.log(LogLevel.LogLevel_Error, "create app folder fail, please check the permission settings");
            }
        }
        // warLogPath is resolved relative to the logs folder. The file itself is not created here.
        File logFile = new File(logDir, warLogPath);
        logFilePath = logFile.getAbsolutePath();

        recordingDir = new File(rootDir, "recording");
        if (!recordingDir.exists()) {
            if (!recordingDir.mkdirs()) {
                instance.log(LogLevel.LogLevel_Error, "create app folder fail, please check the permission settings");
            }
        }
        recordingDirPath = recordingDir.getAbsolutePath();

        // 设置WarLog写入代理
        Loggers.setSink(instance);
    }

    public static String getInternalDirPath() {
        return internalDirPath;
    }
    public static String getLogFilePath() {
        return logFilePath;
    }

    public static File getRecordingDir() {
        return recordingDir;
    }

    public static String getRecordingDirPath() {
        return recordingDirPath;
    }

    public static File getRootDir() {
        return rootDir;
    }

    public static String getRootDirPath() {
        return rootDirPath;
    }
    public static File getInternalDir() {
        return internalDir;
    }

    private LogManager() {

    }

    /**
     * This starts as the shared console sink. It is volatile so that a sink swapped by setSink is
     * seen by the next log call on any thread.
     */
    private static volatile LogSink sink = LogHandler.defaultSink;

    public static void setSink(LogSink sink) {
        // This locks the instance, the same monitor the synchronized log uses, so a swap waits
        // until an in-progress log call has finished.
        synchronized (instance) {
            LogManager.sink = sink;
        }
    }

    @Override
    public synchronized void log(LogLevel level, String text) {
        // Null and empty strings are dropped before they reach the sink.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        sink.log(level, text);
    }
}
