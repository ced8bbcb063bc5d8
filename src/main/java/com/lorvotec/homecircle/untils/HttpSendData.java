/*
 * Builds a multipart/form-data POST by hand. Each text parameter, then each file, becomes a part
 * between random boundary lines, streamed in chunks to CommonDatas.HTTP_FILESEND, and the reply is
 * read with HttpRestUntils.readString. Unlike HttpRestUntils, network and file errors reach the
 * caller as exceptions. Only a status other than 200 gives the empty string.
 */
package com.lorvotec.homecircle.untils;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 照片上传：multipart/form-data提交到CommonDatas.HTTP_FILESEND。
 */
public class HttpSendData {
	// 定义常量
	private static final String CHARSET = "UTF-8"; // 设置编码
	private static final String MUTIPART_FORMDATA = "multipart/form-data";
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";
	private static final int CONNECT_TIMEOUT = 15000; // 连接超时
	private static final int READ_TIMEOUT = 60000; // 读取超时

	/**
	 * 上传文件和文本参数
	 * 
	 * @param params 文本参数
	 * @param files 上传的文件
	 * @return 应答文本；状态码不是200时返回""
	 */
	public static String postSendPhotos(Map<String, String> params,
			FormFile[] files) throws Exception {
		// A random UUID boundary is very unlikely to occur inside a parameter value or file bytes,
		// where it would end a part early.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(
				CommonDatas.HTTP_FILESEND).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// Chunk length 0 lets HttpURLConnection pick its default chunk size, so a body of
			// unknown total length is not held whole in memory.
			conn.setChunkedStreamingMode(0);
			conn.setRequestProperty("Content-Type", MUTIPART_FORMDATA
					+ "; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// 文本参数
			for (Map.Entry<String, String> entry : params.entrySet()) {
				StringBuilder sb = new StringBuilder();
				// Each part is --boundary and CRLF, its headers, a blank line, then the content
				// and a closing CRLF.
				sb.append(PREFIX).append(boundary).append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"")
						.append(entry.getKey()).append("\"").append(LINE_END);
				sb.append("Content-Type: text/plain; charset=").append(CHARSET)
						.append(LINE_END);
				sb.append(LINE_END);
				sb.append(entry.getValue()).append(LINE_END);
				out.write(sb.toString().getBytes(CHARSET));
			}
			// 文件
			for (FormFile formFile : files) {
				StringBuilder sb = new StringBuilder();
				sb.append(PREFIX).append(boundary).append(LINE_END);
				sb.append("Content-Disposition: form-data; name=\"")
						.append(formFile.getParameterName())
						.append("\"; filename=\"").append(formFile.getFilname())
						.append("\"").append(LINE_END);
				sb.append("Content-Type: ").append(formFile.getContentType())
						.append(LINE_END);
				sb.append(LINE_END);
				out.write(sb.toString().getBytes(CHARSET));
				InputStream is = formFile.getInStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = is.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				// The FormFile's stream is closed after copying, so each FormFile can be sent only
				// once.
				is.close();
				out.write(LINE_END.getBytes(CHARSET));
			}
			// The final delimiter has -- on both sides of the boundary, which tells the server
			// that no more parts follow.
			out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes(CHARSET));
			out.flush();
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			return HttpRestUntils.readString(conn.getInputStream());
		} finally {
			// disconnect runs even when writing throws, and the exception still propagates
			// afterwards.
			conn.disconnect();
		}
	}
}
