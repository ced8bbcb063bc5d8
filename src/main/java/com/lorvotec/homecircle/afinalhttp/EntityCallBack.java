/*
 * Download callback that receives the count, the current value and an isDownloading flag on each
 * call.
 */
package com.lorvotec.homecircle.afinalhttp;

/**
 * 
 * 下载时的回调接口
 */
public interface EntityCallBack {
	void callBack(long count, long current, boolean isDownloading);
}
