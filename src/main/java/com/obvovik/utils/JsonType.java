/*
 * Gson Type tokens for maps with String keys. They are needed because generic type arguments are
 * erased at runtime, so no Class object can express Map<String, X>. Pass them to the Type-taking
 * overload of JsonUtil.toObject.
 */
package com.obvovik.utils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class JsonType {
    public static final Type TYPE_MAP_OBJECT = new TypeToken<Map<String, Object>>() {
    }.getType();
    public static final Type TYPE_MAP_BOOLEAN = new TypeToken<Map<String, Boolean>>() {
    }.getType();
    public static final Type TYPE_MAP_INTEGER = new TypeToken<Map<String, Integer>>() {
    }.getType();
    public static final Type TYPE_MAP_STRING = new TypeToken<Map<String, String>>() {
    }.getType();
}
