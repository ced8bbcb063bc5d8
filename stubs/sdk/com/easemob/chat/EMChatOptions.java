// Stand-in for the Easemob chat SDK's com.easemob.chat.EMChatOptions: the chat notification options.
// The app only switches the message sound (HomeSetting); with no chat service nothing plays, so the
// switch is not kept here (the setting itself lives in HXSDKModel).
package com.easemob.chat;

public class EMChatOptions {

	/**
	 * Empty body, so the flag is dropped. In the SDK it decides whether new-message notices play a
	 * sound.
	 */
	public void setNoticeBySound(boolean on) {
	}
}
