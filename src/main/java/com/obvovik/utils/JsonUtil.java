/*
 * Thin wrappers around one shared Gson instance with default settings, used to turn objects into
 * JSON and back. The Type overload serves generic targets such as those in JsonType.
 */
package com.obvovik.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class JsonUtil {

	private static final Gson gson = new GsonBuilder().create();

	private JsonUtil() {
	}

	public static <T> T toObject(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}
	
	public static String toString(Object src) {
		return gson.toJson(src);
	}

	public static <T> T toObject(String json, Type type) {
		return gson.fromJson(json, type);
	}
}
