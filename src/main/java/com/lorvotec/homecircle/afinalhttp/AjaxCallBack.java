package com.lorvotec.homecircle.afinalhttp;

/**
 * FinalHttp 请求的回调，全部在主线程调用
 */
public class AjaxCallBack<T> {

	/**
	 * 读取回应的进度
	 * @param count 总长度（未知时为 -1）
	 * @param current 已读长度
	 */
	public void onLoading(long count, long current) {
	}

	/**
	 * 成功，t 是回应的文字
	 */
	public void onSuccess(T t) {
	}

	/**
	 * 失败
	 * @param errorNo HTTP 状态码，连接出错时为 0
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
