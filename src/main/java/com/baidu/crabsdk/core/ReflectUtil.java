/*
 * Reflection helpers that find the single declared field of a given type, make fields accessible
 * and read their values, wrapping failures in SdkException; SocketMonitor uses them to reach
 * Socket internals. saveRecord routes Record objects by type into SocketMonitor's normalCache or
 * alarmCache, so SocketMonitor.init must have created those caches before records of type 2 or 3
 * arrive.
 */
package com.baidu.crabsdk.core;

import com.baidu.crabsdk.core.model.Record;
import com.baidu.crabsdk.util.Logger2;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Provides reflection based utility
 */
public final class ReflectUtil {
    public static final ArrayList<String> whitelistHosts = new ArrayList<String>();

    /**
     * Gets the value of a field.
     */
    public static <C, F> F getFieldValue(Field field, C target) throws SdkException {
        Object result = null;
        if (field == null) {
            Assertions.check(field);
            return null;
        }
        if (field != null) {
            field.setAccessible(true);
            try {
                // A null target reads a static field; for an instance field the resulting
                // exception is wrapped in SdkException below.
                result = field.get(target);
            } catch (ThreadDeath death) {
                // ThreadDeath is rethrown unchanged so that stopping a thread is not turned into
                // an SdkException.
                throw death;
            } catch (Throwable t) {
                throw new SdkException("Unable to get value of field", t);
            }
        }
        return (F) result;
    }

    /**
     * Finds a field based on it's type
     *
     * @param clazz     The class which has the field
     * @param fieldType The type of the field
     * @return The field
     */
    public static Field findFieldByType(Class<?> clazz, Class<?> fieldType) throws SdkException {
        Field fieldToReturn = null;
        Field fields[] = clazz.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            // Subtypes match too: any field whose declared type is fieldType or a subtype of it is
            // accepted.
            if (fieldType.isAssignableFrom(fields[i].getType())) {
                // A second match fails the lookup rather than picking one; for example, two
                // SocketImpl-typed fields would throw an exception naming both.
                if (fieldToReturn != null) {
                    throw new SdkException("Field is ambiguous: " +
                            fieldToReturn.getName() + ", " + fields[i].getName());
                }
                fieldToReturn = fields[i];
            }
        }
        if (fieldToReturn == null) {
            Assertions.check(fieldToReturn);
            throw new SdkException("Could not find field matching type: " + fieldType.getName());
        }
        // Callers receive a field that is already accessible, so they can read or set private
        // fields directly.
        fieldToReturn.setAccessible(true);
        return fieldToReturn;
    }

    public static void makeAccessible(AccessibleObject[] accessibleObjects) {
        Assertions.check(accessibleObjects);
        final int length = accessibleObjects.length;
        for (int i = 0; i < length; i++) {
            AccessibleObject accessibleObject = accessibleObjects[i];
            Assertions.check(accessibleObject);
            if (accessibleObject != null) {
                accessibleObject.setAccessible(true);
            }
        }
    }

    /**
     * 将数据按类型存入对应的Cache，status为1时立即flush
     *
     * @param item 待保存的记录
     */
    public static void saveRecord(Record item) {
        Logger2.i("save this data, type is " + item.getType() + "; status is " + item.getStatus());
        // Type 2 goes to normalCache and type 3 to alarmCache; any other type, such as 6 for
        // BatchRecord or 7 for TimedEvent, is logged but not stored.
        switch (item.getType()) {
            case 2:
                try {
                    // Exceptions from serialising, adding or flushing are logged and swallowed, so
                    // a failing record does not propagate to the caller.
                    SocketMonitor.normalCache.add(item.toJsonArray());
                    if (item.getStatus() == 1) {
                        SocketMonitor.normalCache.flush();
                    }
                } catch (JSONException e) {
                    Logger2.e("JSON Error!", e);
                } catch (Exception e) {
                    Logger2.e("Not JSON Error!", e);
                }

                break;
            case 3:
                try {
                    SocketMonitor.alarmCache.add(item.toJsonArray());
                    if (item.getStatus() == 1) {
                        SocketMonitor.alarmCache.flush();
                    }
                } catch (JSONException e) {
                    Logger2.e("JSON Error!", e);
                } catch (Exception e) {
                    Logger2.e("Not JSON Error!", e);
                }

                break;
        }
    }
}
