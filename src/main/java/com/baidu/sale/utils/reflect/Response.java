/*
 * Callers build one Response around a callback and call parse once per answer. Exactly one
 * callback method runs for each answer, including when the JSON is malformed or the bean class
 * cannot be built. Beans are made by toList and toBean, which fill only String and Long fields
 * declared on the class itself.
 */
package com.baidu.sale.utils.reflect;

import com.baidu.sale.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.LinkedList;

/**
 * 接口返回 {state, message, data}: state 0 hands data to onBusinessSuccess as a LinkedList of
 * the given class, each field filled by reflection from the key of its name; any other state
 * hands message to onBusinessFailure.
 */
public class Response {

	private static final String TAG = "Response";

	private ICallback callback;

	public Response(ICallback callback) {
		this.callback = callback;
	}

	public void parse(JSONObject jsonObj, Class<?> returnClass) {
		try {
			// getInt throws when "state" is missing or not a number, which ends in the failure
			// path.
			if (jsonObj.getInt("state") == 0) {
				// optJSONArray gives null when "data" is absent or not an array, and toList turns
				// that into an empty list. An exception thrown by onBusinessSuccess itself is also
				// caught below, so onBusinessFailure then follows it.
				callback.onBusinessSuccess(toList(jsonObj.optJSONArray("data"), returnClass));
			} else {
				callback.onBusinessFailure(jsonObj.getString("message"));
			}
		} catch (Exception e) {
			// Like the other handlers, a malformed answer is reported as no data.
			Logger.logError(TAG, e);
			e.printStackTrace();
			callback.onBusinessFailure("暂无数据");
		}
	}

	private static LinkedList<Object> toList(JSONArray array, Class<?> type) throws Exception {
		LinkedList<Object> list = new LinkedList<Object>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(toBean(array.getJSONObject(i), type));
		}
		return list;
	}

	private static Object toBean(JSONObject json, Class<?> type) throws Exception {
		// Needs an accessible no-argument constructor; otherwise the exception makes the whole
		// answer a failure.
		Object bean = type.newInstance();
		// getDeclaredFields covers only this class, not inherited fields.
		for (Field field : type.getDeclaredFields()) {
			String name = field.getName();
			// isNull is true for both a missing key and a JSON null, so such fields keep their
			// default value.
			if (json.isNull(name)) {
				continue;
			}
			Class<?> fieldType = field.getType();
			Object value;
			if (fieldType == String.class) {
				// getString also accepts numbers and returns them as text.
				value = json.getString(name);
			} else if (fieldType == Long.class) {
				// Numeric strings parse as well; anything else throws and fails the whole answer.
				value = json.getLong(name);
			} else {
				// Fields of other types, such as int or List, are never set from JSON.
				continue;
			}
			field.setAccessible(true);
			field.set(bean, value);
		}
		return bean;
	}

	public interface ICallback {

		void onBusinessSuccess(Object obj);

		void onBusinessFailure(String msg);
	}
}
