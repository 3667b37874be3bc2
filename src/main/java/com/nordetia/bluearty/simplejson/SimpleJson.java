/*
 * Maps a JSONObject onto a plain Java object by matching its keys to the object's field names.
 */
package com.nordetia.bluearty.simplejson;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleJson {

	/**
	 * Creates a T with its no-arg constructor and fills each declared non-static field from the
	 * JSON value of the same name. Keys that are missing leave the field untouched; a JSON null
	 * sets an object field to null and leaves a primitive field untouched. Fields of other types
	 * are read as nested JSON objects and mapped recursively.
	 *
	 * @throws RuntimeException wrapping any reflection or JSON failure
	 */
	public static <T> T fromJson(JSONObject json, Class<T> type) {
		try {
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			T object = constructor.newInstance();
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
					continue;
				}
				String name = field.getName();
				if (!json.has(name)) {
					continue;
				}
				field.setAccessible(true);
				Class<?> fieldType = field.getType();
				if (json.isNull(name)) {
					if (!fieldType.isPrimitive()) {
						field.set(object, null);
					}
					continue;
				}
				field.set(object, readValue(json, name, fieldType));
			}
			return object;
		} catch (Exception e) {
			throw new RuntimeException("Cannot map JSON onto " + type.getName(), e);
		}
	}

	private static Object readValue(JSONObject json, String name, Class<?> fieldType)
			throws JSONException {
		if (fieldType == String.class) {
			return json.getString(name);
		} else if (fieldType == int.class || fieldType == Integer.class) {
			return json.getInt(name);
		} else if (fieldType == long.class || fieldType == Long.class) {
			return json.getLong(name);
		} else if (fieldType == double.class || fieldType == Double.class) {
			return json.getDouble(name);
		} else if (fieldType == float.class || fieldType == Float.class) {
			return (float) json.getDouble(name);
		} else if (fieldType == boolean.class || fieldType == Boolean.class) {
			return json.getBoolean(name);
		}
		return fromJson(json.getJSONObject(name), fieldType);
	}
}
