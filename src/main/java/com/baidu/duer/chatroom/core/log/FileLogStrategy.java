/*
 * Logger strategy that formats each log line on the caller's thread and appends it to a rotating
 * file on a dedicated background thread. log builds a line of timestamp, pid-tid/process name,
 * level, tag and message, then sends it as a message to a handler on that thread. For each message
 * the handler picks the current app.log, rotating it into numbered backups when it is over the
 * size limit. It then opens the file in append mode, writes the line and closes it.
 */
package com.baidu.duer.chatroom.core.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.baidu.chatroom.common.ContextUtil;
import com.baidu.duer.chatroom.utils.SystemUtils;
import com.orhanobut.logger.LogStrategy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogStrategy implements LogStrategy {

    /**
     * Total files kept: app.log plus backups app.log.1 up to app.log.(count-1).
     */
    private static final int MAX_FILE_COUNT = 10; // max log file copy count
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes. The size is checked before each write, so a file can
     * pass this by the length of one line.
     */
    private static final int MAX_FILE_BYTES = 10 * 1024 * 1024; // max log file length
    private static final String LOG_FILE_DIRECTORY = "/log";
    private static final String SPACE = " ";
    private static final String NEW_LINE = System.getProperty("line.separator");

    private Handler mLoggingHandler;
    private HandlerThread mLoggingThread;
    private DateFormat mDateFormat;
    private Date mDate;
    private String mLogFileDir;
    private int mMaxFileCount;
    private int mMaxFileLength;

    public FileLogStrategy() {
        this(LOG_FILE_DIRECTORY, MAX_FILE_COUNT, MAX_FILE_BYTES);
    }

    public FileLogStrategy(String dir, int count, int file) {
        mLogFileDir = dir;
        mMaxFileCount = count;
        mMaxFileLength = file;

        checkNotNull(mLogFileDir);

        mDate = new Date();
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        mLoggingThread = new HandlerThread("file-logging-thread");
        // The thread is started here, but the handler is created only on the first log call.
        mLoggingThread.start();
    }

    @Override
    public void log(int priority, String tag, String message) {
        checkNotNull(message);
        // getLooper waits until the started thread has its looper ready, so the handler always
        // binds to the logging thread.
        checkHandler();
        String line = getLine(priority, tag, message);
        // The formatted line travels in obj; what holds the priority, which the handler does not
        // read.
        Message msg = mLoggingHandler.obtainMessage();
        msg.what = priority;
        msg.obj = line;
        msg.sendToTarget();
    }

    private void checkHandler() {
        if (mLoggingHandler == null) {
            mLoggingHandler = new WriteFileHandler(mLoggingThread.getLooper());
        }
    }

    private String getLine(int level, String tag, String content) {
        mDate.setTime(System.currentTimeMillis());
        StringBuilder sb = new StringBuilder();
        sb.append(mDateFormat.format(mDate)).append(SPACE)
                .append(android.os.Process.myPid()).append("-").append(android.os.Process.myTid()).append("/")
                .append(SystemUtils.getCurrentProcessName(ContextUtil.getInstance().getContext()));
        sb.append(SPACE).append(getLevel(level)).append("/").append(tag).append(":")
                .append(content).append(NEW_LINE);
        return sb.toString();
    }

    private File getLogFile() {
        File dirFile = new File(mLogFileDir);
        try {
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File logFile = new File(dirFile.getAbsolutePath(), "app.log");
            // An existing app.log at or under the limit is reused. A missing or oversized app.log
            // falls through to rotation, and the backups are shifted even when app.log is missing.
            if (logFile.exists() && logFile.length() <= mMaxFileLength) {
                // exists and not over size
                return logFile;
            }
            // find the highest existing backup index
            int index = mMaxFileCount - 1;
            while (index > 0 && !new File(logFile.getAbsolutePath() + "." + index).exists()) {
                index--;
            }
            // shift backups up by one, dropping the oldest
            while (index > 0) {
                File frontFile = new File(logFile.getAbsolutePath() + "." + index);
                if (frontFile.exists()) {
                    // A backup at the top index, count-1, is deleted instead of renamed, which
                    // caps the number of backups.
                    if (index == mMaxFileCount - 1) {
                        frontFile.delete();
                    } else {
                        frontFile.renameTo(new File(logFile.getAbsolutePath() + "." + (index + 1)));
                    }
                }
                index--;
            }
            logFile = new File(dirFile.getAbsolutePath(), "app.log");
            if (logFile.exists()) {
                logFile.renameTo(new File(logFile.getAbsolutePath() + "." + 1));
            }
            logFile = new File(dirFile.getAbsolutePath(), "app.log");
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            return logFile;
        } catch (Exception e) {

            // Any failure returns null, and the handler then drops that line.
            return null;
        }
    }

    private static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    private String getLevel(int level) {
        switch (level) {
            case Log.ASSERT:
                return "ASSERT";
            case Log.DEBUG:
                return "DEBUG";
            case Log.ERROR:
                return "ERROR";
            case Log.INFO:
                return "INFO";
            case Log.VERBOSE:
                return "VERBOSE";
            case Log.WARN:
                return "WARN";
            default:
                // Priorities that are not Android Log levels are written as UNKNOWN.
                return "UNKNOWN";
        }
    }

    private class WriteFileHandler extends Handler {
        public WriteFileHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            File file = getLogFile();
            if (file != null && file.exists()) {
                FileWriter fileWriter = null;
                try {
                    // The file is opened in append mode and closed for each message, so a rotation
                    // between messages never leaves a writer on a renamed file.
                    fileWriter = new FileWriter(file, true);
                    String message = (String) msg.obj;
                    writeLog(fileWriter, message);
                    fileWriter.flush();
                    fileWriter.close();
                } catch (IOException e) {
                    //ignore
                    if (fileWriter != null) {
                        try {
                            fileWriter.flush();
                            fileWriter.close();
                        } catch (IOException e1) { /* fail silently */ }
                    }
                }
            }
        }

        private void writeLog(FileWriter out, String message) throws IOException {
            checkNotNull(out);
            checkNotNull(message);
            out.append(message);
        }
    }
}
