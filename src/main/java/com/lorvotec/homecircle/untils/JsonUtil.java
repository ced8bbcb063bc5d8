/*
 * Converts each element of an org.json array into an object of the given class with Gson.
 */
package com.lorvotec.homecircle.untils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSON转换
 */
public class JsonUtil {

	/**
	 * 把JSON数组的每个元素转成cls对象
	 * 
	 * @param cls
	 * @param array
	 * @return List
	 */
	public static <T> List<T> getBeanList(Class<T> cls, JSONArray array)
			throws JSONException {
		Gson gson = new Gson();
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			// Each element is turned back into JSON text and parsed on its own. An empty array
			// gives an empty list.
			list.add(gson.fromJson(array.get(i).toString(), cls));
		}
		return list;
	}
}
