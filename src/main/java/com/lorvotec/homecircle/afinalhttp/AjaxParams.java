/*
 * Collects form fields in insertion order and encodes them as one UTF-8 urlencoded string for
 * FinalHttp to send as the POST body.
 */
package com.lorvotec.homecircle.afinalhttp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表单参数（application/x-www-form-urlencoded，UTF-8）
 */
public class AjaxParams {
	private static final String ENCODING = "UTF-8";
	/**
	 * Keeps the order in which fields were put; putting a key again replaces its value but keeps
	 * its first position.
	 */
	private LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();

	public AjaxParams() {
	}

	public void put(String key, String value) {
		urlParams.put(key, value);
	}

	/**
	 * 编码后的表单内容，如 json=%7B...%7D
	 */
	String getParamString() throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			// The separator goes before every pair except the first: a=1 then b=2 gives a=1&b=2,
			// and no fields give an empty string.
			if (result.length() > 0) {
				result.append("&");
			}
			result.append(URLEncoder.encode(entry.getKey(), ENCODING));
			result.append("=");
			// Keys and values are both encoded, so a space becomes + and an & inside a value
			// becomes %26.
			result.append(URLEncoder.encode(entry.getValue(), ENCODING));
		}
		return result.toString();
	}
}
