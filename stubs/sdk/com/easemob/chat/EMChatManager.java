// Stand-in for the Easemob chat SDK's com.easemob.chat.EMChatManager. The chat service is not rebuilt:
// login is accepted at once (the callback answers onSuccess on the caller's thread), there are no
// server-side conversations to load, the nick update is accepted without being kept, and the chat options
// object is kept in memory.
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {

	private static EMChatManager instance = new EMChatManager();

	private EMChatOptions chatOptions = new EMChatOptions();

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * The Easemob SDK instead logs in over the network, answers later from its own thread and can
	 * call onError.
	 */
	public void login(String username, String password, EMCallBack callback) {
		callback.onSuccess();
	}

	/** 本地会话：没有聊天服务器，无会话可加载 */
	public void loadAllConversations() {
	}

	/** 没有聊天服务器：昵称不保存，总是成功 */
	public boolean updateCurrentUserNick(String nick) {
		return true;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public void setChatOptions(EMChatOptions options) {
		chatOptions = options;
	}
}
