/*
 * Sends HTTP requests and turns their responses into text or JSON objects. getValueData posts one
 * URL-encoded form field through an Apache client that is built for each call and shut down
 * afterwards, and maps some error statuses to their numeric text. getData issues a plain
 * HttpURLConnection request to the given address and parses a 200 body as one JSON object. Both
 * static methods catch every exception, print it, and return an empty string or null instead of
 * throwing.
 */
package com.lorvotec.homecircle.threads;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProxySelector;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpSendData {
	// 定义常量
	private static final String CHARSET = "utf-8"; // 设置编码
	private static final String MUTIPART_FORMDATA = "multipart/form-data";

	// 请求参数
	public static final Integer REQUEST_SUCCESS = 200; // 请求成功
	public static final Integer REQUEST_FALSE = 404; // 请求错误
	public static final Integer REQUEST_OUTTIME = 408; // 请求超时
	public static final Integer SERVER_ERROR = 500; // 服务器内部错误
	public static final Integer REQUEST_SERVER_ERROR = 505; // HTTP版本不被支持
	

	/**
	 * 使用HttpPost提交数据
	 * 
	 * @param url
	 * @param message
	 * @return String
	 */
	public static String getValueData(String url, String message) {
		// Stays empty for any status outside those four error codes and 200, such as 302 or 403,
		// and for any exception.
		String result = "";
		HttpClient httpClient = new DefaultHttpClient();
		// 与HttpURLConnection一样使用系统的代理设置（http.proxyHost/http.proxyPort）
		((DefaultHttpClient) httpClient).setRoutePlanner(new ProxySelectorRoutePlanner(
				httpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		BufferedReader br = null;

		try {
			HttpPost httpPost = new HttpPost(url);
			// 将参数连接成一个字符串
			List<BasicNameValuePair> nameValuePair = new ArrayList<BasicNameValuePair>();
			// The server receives the whole text under the single form field named message.
			nameValuePair.add(new BasicNameValuePair("message", message));

			// The pair is form-encoded as UTF-8, so non-ASCII text is percent-escaped as its UTF-8
			// bytes.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair,
					"utf-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);

			int code = httpResponse.getStatusLine().getStatusCode();
			if (code == REQUEST_SUCCESS.intValue()) {
				// 获取回传的数据
				InputStream is = httpResponse.getEntity().getContent();
				br = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = br.readLine()) != null) {
					// Every line, the last included, gets a trailing newline, so a body "a\nb"
					// comes back as "a\nb\n".
					sb.append(line + "\n");
				}
				is.close();

				result = sb.toString();
			} else if (code == REQUEST_FALSE.intValue()) {
				result = REQUEST_FALSE.toString();
			} else if (code == REQUEST_OUTTIME.intValue()) {
				result = REQUEST_OUTTIME.toString();
			} else if (code == SERVER_ERROR.intValue()) {
				result = SERVER_ERROR.toString();
			} else if (code == REQUEST_SERVER_ERROR.intValue()) {
				result = REQUEST_SERVER_ERROR.toString();
			}
		} catch (Exception e) {
			// Connection, protocol and encoding failures end here and leave result empty.
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Releases the connections of this call's client, which is not used again after this.
			httpClient.getConnectionManager().shutdown();
		}
		
		return result;
	}
	
	/**
	 * (此处是一个空方法)
	 * 
	 * @return boolean
	 */
	public boolean getBooleanBackData() {
		return false;
	}
	
	/**
	 * 获取http请求数据信息，请求返回的为json数据
	 * 
	 * @param jsonString
	 * @return JSONObject
	 */
	public static JSONObject getData(String jsonString) {
		JSONObject obj = null;
		HttpURLConnection urlConn = null;
		try {
			// A null or empty address skips the request, and null is returned through obj.
			if (jsonString != null && !"".equals(jsonString)) {
				// The parameter is used as the request address itself, not as JSON content.
				URL url = new URL(jsonString);
				urlConn = (HttpURLConnection) url
						.openConnection();
				// getResponseCode sends the request with the connection's default method, GET, and
				// any status other than 200 leaves obj null.
				if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream in = urlConn.getInputStream();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(in));
					String str = "", line = "";
					while ((line = reader.readLine()) != null) {
						// Lines are joined with no separator, and line breaks between JSON tokens
						// are only whitespace.
						str += line;
					}

					// Throws if the body is not a single JSON object, for example a JSON array;
					// the catch then makes the method return null.
					obj = new JSONObject(str);
					reader.close();
					in.close();
				}
			}
			return obj;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (urlConn != null) {
				// Runs on every path, including the return from inside the try.
				urlConn.disconnect();
			}
		}
		return null;
	}
}
