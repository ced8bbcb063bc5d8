// Stand-in for the Easemob chat SDK's com.easemob.chat.EMChatOptions: the chat notification options
// (only the message-sound switch is used).
package com.easemob.chat;

public class EMChatOptions {

	private boolean noticeBySound = true;

	public void setNoticeBySound(boolean noticeBySound) {
		this.noticeBySound = noticeBySound;
	}
}
