/*
 * JSON helpers built on org.json. The opt methods never throw: a null object, a missing key or a
 * value of the wrong type gives "", false, 0, a caller-chosen default, or a new empty array or
 * object. mapToJson turns a string map into a JSONObject, first grouping values per key and then
 * turning each value that looks like a JSON object or array into real JSON.
 */
package com.fenvolin.payment.util;

import android.text.TextUtils;

import com.fenvolin.lib.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtils {
	private static final Logger logger = Logger.getLogger("JsonUtils");

	/**
	 * 安全获取key的string值。
	 * 该方法保证返回值不是null，如果key对应的value为null或不存在，返回空字符串
	 *
	 * @return 该方法保证返回值不是null
	 */

	public static String optString(JSONObject json, String key) {
		try {
			// The isNull check keeps JSON null from coming back as a string; every failure path
			// below ends in "".
			if (json != null && json.has(key) && !json.isNull(key)) {
				return json.getString(key);
			}
		}catch (Exception e) {
			//do nothing
		}
		return "";
	}

	/**
	 * key存在时返回其布尔值，否则返回false
	 */
	public static boolean optBoolean(JSONObject json,String key){
        try {
            // No isNull check here: a JSON null makes getBoolean throw, and the catch turns that
            // into false.
            if (json != null && json.has(key)) {
                return json.getBoolean(key);
            }
        } catch (Exception e) {
            //do nothing
        }
        return false;
    }


	/**
	 * key存在时返回其布尔值，否则返回指定默认值
	 */
	public static boolean optBooleanDefault(JSONObject json,String key,boolean defaultValue){
        try {
            if (json != null && json.has(key)) {
                return json.getBoolean(key);
            }
        } catch (Exception e) {
            //do nothing
        }
        return defaultValue;
    }

	/**
	 * key存在时返回其int值，否则返回指定默认值
	 */
	public static int optIntDefault(JSONObject json, String key,int defaultValue){
        try {
            if (json != null && json.has(key)) {
                return json.getInt(key);
            }
        } catch (Exception e) {
            //do nothing
        }
        return defaultValue;
    }

    public static int optInt(JSONObject json, String key) {
        try {
            if (json != null && json.has(key)) {
                return json.getInt(key);
            }
        } catch (Exception e) {
            //do nothing
        }

        return 0;
    }

	public static double optDouble(JSONObject json, String key) {
		try {
			if (json != null && json.has(key)) {
				return json.getDouble(key);
			}
		} catch (Exception e) {
			// do nothing
		}

		return 0;
	}

	public static JSONArray optJSONArray(JSONObject json, String key) {
		try {
			if (json != null && json.has(key)) {
				// A new empty array is returned on a miss, so callers can iterate the result
				// without a null check; changing it does not change json.
				return json.getJSONArray(key);
			}
		} catch (Exception e) {
			// do nothing
		}
		return new JSONArray();
	}

	public static JSONObject optJSONObject(JSONObject json, String key) {
		try {
			if (json != null && json.has(key)) {
				return json.getJSONObject(key);
			}
		}catch (Exception e) {
			//do nothing
		}
		return new JSONObject();
	}

	/**
	 * 将Map中的数据转化为JSONObject.
	 */
	public static JSONObject mapToJson(Map<String, String> map) {
		// Since a Map holds each key once, every key ends up with one value, so the result maps
		// each key to parseJsonValue of its value.
		return multiMapToJson(toMultiValueMap(map));
	}

	/**
	 * 将有序列表的map转化为json。
	 * 只有一个值的key直接放值，多个值的key放到一个新的jsonarray中
	 */
	private static JSONObject multiMapToJson(Map<String, ArrayList<String>> map) {
		JSONObject json = new JSONObject();
		// A null or empty input map reaches here as null, from toMultiValueMap, and yields an
		// empty object.
		if (map == null || map.size() == 0) {
			return json;
		}
		for (String key : map.keySet()) {
			List<String> values = map.get(key);
			try {
				if (values.size() == 1) {
					// An empty value becomes "" in toMultiValueMap and then null in
					// parseJsonValue; org.json's put with a null value removes the key, so {"a":
					// ""} produces {}.
					json.put(key, parseJsonValue(values.get(0)));
				} else {
					json.put(key, listToJsonArray(values));
				}

			} catch (Exception e) {
				// A failed put is logged and that key is skipped; the other keys are still
				// written.
				logger.e("error occouing when calling parseMap2Json，key：["
						+ key + "] value：[" + values.toString() + "]");
			}
		}
		return json;
	}

	/**
	 * List转化为JsonArray
	 */
	private static JSONArray listToJsonArray(List<String> array) {
		JSONArray json = new JSONArray();
		if (array == null || array.size() == 0) {
			return json;
		}
		for (int i = 0; i < array.size(); i++) {
			String item = array.get(i);
			// Empty items are skipped, so the array can be shorter than the list.
			if (!TextUtils.isEmpty(item)) {
				json.put(parseJsonValue(item));
			}
		}
		return json;
	}

	/**
	 * 转化为值列表的map，空值转为空字符串
	 */
	private static Map<String, ArrayList<String>> toMultiValueMap(
			Map<String, String> params) {
		if (params == null || params.size() == 0) {
			return null;
		}
		Map<String, ArrayList<String>> ret = new HashMap<String, ArrayList<String>>();
		for (String key : params.keySet()) {
			String value = params.get(key);
			// Null values are turned into "" as well, so later steps never see a null value.
			if (TextUtils.isEmpty(value)) {
				value = "";
			}
			if (ret.keySet().contains(key)) {
				ret.get(key).add(value);
			} else {
				ArrayList<String> array = new ArrayList<String>();
				array.add(value);
				ret.put(key, array);
			}
		}
		return ret;
	}

	private static Object parseJsonValue(String objStr) {
		if(TextUtils.isEmpty(objStr)){
			return null;
		}

		// ret keeps the untrimmed input, so a value that fails to parse is returned exactly as
		// given.
		Object ret = objStr;
		try {
			objStr = objStr.trim();
			// Only text that starts with { or [ after trimming is parsed: " {\"x\":1}" becomes a
			// JSONObject, while "123" or "true" stays a string.
			if (objStr.startsWith("{") || objStr.startsWith("[")) {
				ret = new JSONTokener(objStr).nextValue();
			}
		} catch (Exception e) {
			// keep the original string
		}
		if (ret == null) {
			ret = objStr;
		}
		return ret;
	}
}
