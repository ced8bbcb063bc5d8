// Stand-in for the Easemob chat SDK's com.easemob.EMCallBack (the chat service is not rebuilt):
// the callback that EMChatManager.login answers through.
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
