package com.baidu.crabsdk.system;

import android.os.StatFs;

import com.baidu.crabsdk.util.Logger2;

public final class StorageUtils2 {
    private StorageUtils2() {
    }

    /** Size of the file system holding path, in bytes; 0 when it can't be read. */
    public static long getTotalSize(String path) {
        try {
            return new StatFs(path).getTotalBytes();
        } catch (Exception e) {
            Logger2.w("getTotalSize " + path + " error: " + e);
            return 0;
        }
    }

    /** Free bytes available to the app on the file system holding path; 0 when unknown. */
    public static long getAvailableSize(String path) {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (Exception e) {
            Logger2.w("getAvailableSize " + path + " error: " + e);
            return 0;
        }
    }
}
