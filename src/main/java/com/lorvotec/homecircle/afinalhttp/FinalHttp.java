/*
 * Sends a form POST on a new thread for each call and reports progress, the response text or the
 * failure to an AjaxCallBack. sendRequest writes the encoded AjaxParams body and requires status
 * 200. It then reads the body with readString, which reports progress for every chunk. Every
 * callback is posted through a main-looper Handler.
 */
package com.lorvotec.homecircle.afinalhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步 HTTP：在工作线程提交表单，回调回到主线程
 */
public class FinalHttp {
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * Bound to the main looper, so callbacks run on the UI thread whatever thread created this
	 * object.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public FinalHttp() {
	}

	/**
	 * POST 表单，回应的文字交给 callBack.onSuccess
	 */
	public <T> void post(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendRequest(url, params, callBack);
			}
		}).start();
	}

	@SuppressWarnings("unchecked")
	private <T> void sendRequest(String url, AjaxParams params, final AjaxCallBack<T> callBack) {
		HttpURLConnection conn = null;
		try {
			byte[] body = params.getParamString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The body length is known in advance, so fixed-length streaming sends it without
			// buffering it all first.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			final int code = conn.getResponseCode();
			// Any status other than 200, including other 2xx codes, is a failure with the status
			// as errorNo, and the body is not read.
			if (code != HttpURLConnection.HTTP_OK) {
				final String message = conn.getResponseMessage();
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(new IOException("HTTP " + code), code, message);
					}
				});
				return;
			}
			// getContentLength gives -1 when the server sends no length, and that -1 reaches
			// onLoading as count.
			final String result = readString(conn.getInputStream(), conn.getContentLength(),
					new EntityCallBack() {
						@Override
						public void callBack(final long count, final long current, boolean isDownloading) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									callBack.onLoading(count, current);
								}
							});
						}
					});
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The unchecked cast hands over a String, so callbacks are expected to use T =
					// String.
					callBack.onSuccess((T) result);
				}
			});
		} catch (final Exception e) {
			// Failures while encoding, connecting, writing or reading are all reported with
			// errorNo 0.
			handler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(e, 0, e.getMessage());
				}
			});
		} finally {
			// Runs on every path, including the early return for a non-200 status.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 读出回应的文字（UTF-8），边读边报告进度
	 */
	private String readString(InputStream in, long count, EntityCallBack entityCallBack) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		long current = 0;
		int len;
		// Each read adds its length to current; for a 10000-byte body read in full buffers,
		// progress goes 4096, 8192, 10000.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
			current += len;
			entityCallBack.callBack(count, current, true);
		}
		in.close();
		// One last report with isDownloading false follows, and FinalHttp ignores that flag, so
		// onLoading sees the final total twice.
		entityCallBack.callBack(count, current, false);
		// Decoding after all bytes are read keeps multi-byte characters that span two chunks
		// intact.
		return new String(out.toByteArray(), "UTF-8");
	}
}
