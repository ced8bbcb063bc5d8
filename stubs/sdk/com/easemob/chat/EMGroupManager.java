// Stand-in for the Easemob chat SDK's com.easemob.chat.EMGroupManager. The chat service is not rebuilt:
// there are no groups on a server, so loading does nothing and the server list is empty.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {

	private static EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
	}

	/** 群组id列表（无聊天服务器，为空） */
	public List<String> getGroupsFromServer() throws EaseMobException {
		return new ArrayList<String>();
	}
}
