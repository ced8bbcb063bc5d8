/*
 * Sends form-encoded POST requests whose single field json carries the request text, and reads the
 * reply as UTF-8 text. httpPost never throws: errors are printed and the empty string is returned,
 * so a caller cannot tell a failure from an empty reply. HttpSendData reuses readString.
 */
package com.lorvotec.homecircle.untils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 接口请求：把json文本作为表单字段json提交，返回服务器的原始应答。
 */
public class HttpRestUntils {
	private static final String CHARSET = "UTF-8"; // 编码
	private static final int CONNECT_TIMEOUT = 15000; // 连接超时
	private static final int READ_TIMEOUT = 30000; // 读取超时

	/**
	 * POST application/x-www-form-urlencoded，唯一的字段为json。
	 * 
	 * @param url
	 * @param json
	 * @return 应答文本；出错或状态码不是200时返回""
	 */
	public static String httpPost(String url, String json) {
		String result = "";
		HttpURLConnection conn = null;
		try {
			// The JSON is URL-encoded after json=, so characters such as & or = inside it cannot
			// split the form. A null json throws, which ends in "".
			byte[] body = ("json=" + URLEncoder.encode(json, CHARSET)).getBytes(CHARSET);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + CHARSET);
			// Fixed-length streaming sends the exact byte count as Content-Length without
			// buffering the body a second time.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				result = readString(conn.getInputStream());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				// Runs in finally, so the connection is released after both success and failure.
				conn.disconnect();
			}
		}
		return result;
	}

	/**
	 * 按UTF-8读出整个输入流
	 */
	static String readString(InputStream is) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// Reads in 4 KB chunks until end of stream, then decodes all the bytes at once, so a
		// multi-byte character split across two chunks stays whole.
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		is.close();
		return bos.toString(CHARSET);
	}
}
