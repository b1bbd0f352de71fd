/*
 * Converts between objects and JSON with one shared Gson instance, reading JSON from a string, a
 * ByteBuffer, an InputStream or a file into a Class or a generic Type. The toObject overloads
 * catch parse and read errors and return null instead, some printing the stack trace and others
 * staying silent. The ByteBuffer overloads wrap the buffer in BufferInputStream, and the File
 * overload opens the file and delegates to the InputStream overload.
 */
package com.baidu.chatroom.common.utils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;

/**
 * json-关系转换工具类
 **/

public class JsonUtil {

    /**
     * A single static instance with default settings, so every method applies the same
     * serialization rules.
     */
    private static final Gson gson = new Gson();


    public static String toJson(Object  object){
        return gson.toJson(object);
    }

    /**
     * A null or empty strJson makes Gson return null, the same result as a failed parse.
     */
    public static  <T> T toObject(String strJson,Class<T> clazz){
        T obj = null;
        try {
            obj =  gson.fromJson(strJson,clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static  <T> T toObject(ByteBuffer buffer, Class<T> clazz){
        InputStreamReader reader = null;
        T obj = null;
        try {
            // InputStreamReader without a charset decodes with the platform default; closing the
            // reader in finally also clears the wrapped buffer through BufferInputStream.close.
            reader = new InputStreamReader(new BufferInputStream(buffer));
            obj =  gson.fromJson(reader,clazz);
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {

                }
            }
        }
        return obj;
    }

    public static  <T> T toObject(String json, Type typeOfT) {
        T obj =null;
        try {
            obj =  gson.fromJson(json, typeOfT);
        }catch (Exception e){

        }
        return obj;
    }

    public static  <T> T toObject(ByteBuffer buffer, Type typeOfT){
        InputStreamReader reader = null;
        T obj = null;
        try {
            reader = new InputStreamReader(new BufferInputStream(buffer));
            obj =  gson.fromJson(reader,typeOfT);
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {

                }
            }
        }
        return obj;
    }

    public static  <T> T toObject(InputStream inputStream, Type typeOfT){
        InputStreamReader reader = null;
        T obj = null;
        try {
            // Closing reader also closes the caller's inputStream, so it cannot be read again after
            // this call.
            reader = new InputStreamReader(inputStream);
            obj =  gson.fromJson(reader,typeOfT);
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {

                }
            }
        }
        return obj;
    }

    /**
     * Unlike the Type overload, this one prints the stack trace of a failure before returning
     * null.
     */
    public static  <T> T toObject(InputStream inputStream, Class<T> clazz){
        InputStreamReader reader = null;
        T obj = null;
        try {
            reader = new InputStreamReader(inputStream);
            obj =  gson.fromJson(reader,clazz);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {

                }
            }
        }
        return obj;
    }

    public static <T> T toObject(File file, Class<T> clazz) {
        FileInputStream fileInputStream = null;
        T obj = null;
        try {
            // A missing file is printed and yields null, the same result as a parse failure inside
            // the delegated call.
            fileInputStream = new FileInputStream(file);
            obj = toObject(fileInputStream, clazz);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }finally {
            if(fileInputStream!=null)
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return obj;
    }
}
