/*
 * File helpers for the app's internal files directory and its cache directories. Object and string
 * reads and writes go through getStorageFile, which resolves filesDir/dir/fileName and creates the
 * directory. For writes and deletes it also creates an empty file when none exists. Objects use
 * Java serialization, in the "info" directory by default. Reads can expire a file by its
 * last-modified time and delete it. Other helpers choose a cache directory or empty a directory
 * tree. Failures are logged or ignored.
 */
package com.baidu.duer.chatroom.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.orhanobut.logger.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;

/**
 * 存储类
 */

public class StorageUtils {

    /**
     * 移除文件
     *
     * @param context  context
     * @param dir      目录名
     * @param fileName 文件名
     */
    public static void deleteStorage(Context context, String dir, String fileName) {
        // Passing true creates an empty file when none exists, so the isFile() check then finds a
        // file and deletes it.
        File file = getStorageFile(context, dir, fileName, true);
        if (file == null) {
            return;
        }
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * 写对象到存储中
     *
     * @param context  context
     * @param obj      obj
     * @param fileName 文件名
     */
    public static void writeObjectToStorage(Context context, Object obj, String fileName) {
        // Objects without an explicit directory go to the "info" subdirectory, and the reader and
        // remover use the same default.
        writeObjectToStorage(context, obj, "info", fileName);
    }

    /**
     * 写对象到存储中
     *
     * @param context  context
     * @param obj      obj
     * @param dir      目录名
     * @param fileName 文件名
     */
    public static void writeObjectToStorage(Context context, Object obj, String dir, String fileName) {
        // The file is created first. FileOutputStream then truncates it, so any earlier contents
        // are replaced.
        File file = getStorageFile(context, dir, fileName, true);
        ObjectOutputStream oos = null;
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            oos.flush();
        } catch (Exception e) {
            Logger.e(e, "get exception here");
        } finally {
            // Both streams are closed on success and after a failure.
            SystemUtils.closeQuietly(oos, bos);
        }
    }

    /**
     * 从存储中获取对象
     *
     * @param context  context
     * @param fileName 文件名
     * @return 对象
     */
    public static Object getObjectFromStorage(Context context, String fileName) {
        // A validity of -1 turns off expiry, so the file is read no matter how old it is.
        return getObjectFromStorage(context, "info", fileName, -1);
    }
    public static Object getObjectFromStorage(Context context, String fileName, long fileValidTime) {
        return getObjectFromStorage(context, "info", fileName, fileValidTime);
    }
    /**
     * 从存储中获取对象
     *
     * @param context       context
     * @param dir           目录名
     * @param fileName      文件名
     * @param fileValidTime 文件有效期
     * @return 对象
     */
    public static Object getObjectFromStorage(Context context, String dir, String fileName, long fileValidTime) {
        File file = getStorageFile(context, dir, fileName, false);
        if (file == null) {
            return null;
        }
        if (!file.exists()) {
            return null;
        }
        // 判断文件是否过期
        if (fileValidTime > 0) {
            // Example: with fileValidTime 86400000 (one day), a file last modified 25 hours ago is
            // deleted and null is returned.
            long lastModified = file.lastModified();
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastModified > fileValidTime) {
                // 文件超时，则移除
                removeObjectFromStorage(context, dir, fileName);
                return null;
            }
        }
        Object obj = null;
        ObjectInputStream ois = null;
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(
                    file.toString()));
            ois = new ObjectInputStream(bis);
            // If deserialization fails, obj stays null, the same result as a missing file.
            obj = ois.readObject();
        } catch (Exception e) {
            Logger.e(e, "getObjectFromStorage Exception");
        } finally {
            SystemUtils.closeQuietly(ois, bis);
        }
        return obj;
    }

    public static boolean removeObjectFromStorage(Context context, String fileName) {
        return removeObjectFromStorage(context, "info", fileName);
    }

    public static boolean removeObjectFromStorage(Context context, String dir, String fileName) {
        File file = getStorageFile(context, dir, fileName, false);
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return false;
        }

        // Returns false when the file is absent or the delete fails.
        return file.delete();
    }

    public static String getStringFromStorage(Context context, String dir, String fileName) {
        File file = getStorageFile(context, dir, fileName, false);
        if (file == null) {
            return null;
        }
        if (!file.exists()) {
            return null;
        }
        // An existing empty file returns "". A read failure returns null.
        String result = "";
        String readLine = "";
        try (BufferedReader br = new BufferedReader(new InputStreamReader(
                new FileInputStream(file), "UTF-8"))) {
            // Lines are joined without their line breaks, so "a\nb" becomes "ab".
            while ((readLine = br.readLine()) != null)
                result += readLine;
            return result;
        } catch (Exception e) {
            // 读取失败时返回null
        }
        return null;
    }

    public static void writeStringToStorage(Context context, String data, String dir, String fileName) {
        // Null data leaves any existing file untouched. An empty string truncates it.
        if (data == null) {
            return;
        }
        File file = getStorageFile(context, dir, fileName, true);
        // 获取输出流
        try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(file), "UTF-8"))) {
            bw.write(data);
            bw.flush();
        } catch (Exception e) {
            // 写入失败时忽略
        }
    }

    /**
     * 获取存储文件
     *
     * @param context  context
     * @param dir      目录名
     * @param fileName 文件名
     * @param isCreate 是否创建
     * @return 存储文件
     */
    private static File getStorageFile(Context context, String dir, String fileName, boolean isCreate) {
        // The path is relative to the application context's files directory, so any Context leads
        // to the same place.
        File dirFile = new File(context.getApplicationContext().getFilesDir() + File.separator + dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File file = new File(dirFile, fileName);
        // With isCreate false a missing file is not created, which is why the readers check
        // exists() themselves.
        if (!file.exists() && isCreate) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Logger.e(e, "get exception here");
            }
        }
        return file;
    }

    /**
     * 获取内部缓存目录
     *
     * @param context context
     * @param dirName 目录名
     * @return 目录文件
     */
    public static File getInternalCacheDirSafely(Context context, String dirName) {
        File cacheDir = context.getCacheDir();
        String cacheDirPath;
        if (cacheDir == null) {
            // If getCacheDir returns null, the path is built by hand from the package name.
            cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
        } else {
            cacheDirPath = cacheDir.getAbsolutePath();
        }
        File dir = new File(cacheDirPath + File.separator + dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 获取外部缓存目录
     *
     * @param context          context
     * @param cachePackageName 缓存包名
     * @return 目录文件
     */
    @Deprecated
    public static File getExternalCacheDirSafely(Context context, String cachePackageName) {
        File appCacheDir = null;
        // The external path is used only when storage is mounted and write permission is granted.
        // The directory is only named here, never created.
        if (hasExternalStorageMounted(context) && hasExternalStoragePermission(context)) {
            File externalStorageDir = Environment.getExternalStorageDirectory();
            File externalFilesDir = new File(externalStorageDir, "Android");
            File externalStorageCacheDir = new File(externalFilesDir, "data");
            File externalStorageAppCacheDir = new File(externalStorageCacheDir, context.getPackageName());
            appCacheDir = new File(externalStorageAppCacheDir, cachePackageName);
        }

        // Falls back to internal storage: first getCacheDir, then the hand-built path if that is
        // null.
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }

        if (appCacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    public static File getCacheDirSafely(Context context, String cachePackageName) {
        File appCacheDir;
        String storageState = Environment.getExternalStorageState();
        // Neither branch creates the directory; the caller gets only the File path.
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            appCacheDir = new File(context.getExternalCacheDir(), cachePackageName);
        } else {
            appCacheDir = new File(context.getCacheDir(), cachePackageName);
        }
        return appCacheDir;
    }

    /**
     * 删除目录下的文件
     *
     * @param sPath 目录路径
     */
    public static void deleteAllFiles(String sPath) {
        File file = new File(sPath);
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            return;
        }
        String[] tempList = file.list();
        File temp;
        // Files are deleted and subdirectories are emptied recursively and then deleted. The
        // directory at sPath itself is kept.
        for (int i = 0; i < tempList.length; i++) {
            if (sPath.endsWith(File.separator)) {
                temp = new File(sPath + tempList[i]);
            } else {
                temp = new File(sPath + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                deleteAllFiles(sPath + "/" + tempList[i]);//先删除文件夹里面的文件
                temp.delete();
            }
        }
    }

    /**
     * 判断是否挂载
     *
     * @param context context
     * @return true:挂载
     */
    private static boolean hasExternalStorageMounted(Context context) {
        String state = "";
        try {
            // These errors are swallowed, state stays "", and the method reports storage as not
            // mounted.
            state = Environment.getExternalStorageState();
        } catch (NullPointerException
                | IncompatibleClassChangeError e) {
        }
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * 判断是否有权限
     *
     * @param context context
     * @return true:有权限
     */
    private static boolean hasExternalStoragePermission(Context context) {
        try {
            // Passes only if this process or its caller holds WRITE_EXTERNAL_STORAGE. Any
            // throwable is logged and treated as not granted.
            int perm = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return perm == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            Logger.e(e, e.getMessage());
        }
        return false;
    }

}
