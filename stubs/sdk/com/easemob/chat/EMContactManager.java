// Stand-in for the Easemob chat SDK's com.easemob.chat.EMContactManager. The chat service is not rebuilt:
// the server holds no chat contacts (an empty list, never null) and no blacklist, and saving a blacklist
// keeps nothing.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

	private static EMContactManager instance = new EMContactManager();

	public static EMContactManager getInstance() {
		return instance;
	}

	/**
	 * Always empty and no request is made, where the SDK asks the chat server for the user's
	 * contact names.
	 */
	public List<String> getContactUserNames() throws EaseMobException {
		return new ArrayList<String>();
	}

	public List<String> getBlackListUsernamesFromServer() throws EaseMobException {
		return new ArrayList<String>();
	}

	public void saveBlackList(List<String> blackList) {
	}
}
