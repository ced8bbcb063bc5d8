// Stand-in for the Easemob chat demo's com.easemob.chatuidemo.activity.ChatActivity, written from its
// callers: the app opens it only for a group chat (extras "chatType" 2 and "groupId"). The chat service
// is not rebuilt: the title shows the group, and sent messages are kept in memory for the running process.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvotec.homecircle.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatActivity extends Activity implements View.OnClickListener {
	/** 内存中的群聊消息：key为groupId */
	private static final Map<String, List<String>> conversations = new HashMap<String, List<String>>();

	private TextView titleView;
	private ListView listView;
	private EditText editText;
	private Button buttonSend;
	private Button buttonBack;
	private List<String> messages;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_chat);
		titleView = (TextView) findViewById(R.id.em_chat_title);
		listView = (ListView) findViewById(R.id.em_chat_list);
		editText = (EditText) findViewById(R.id.em_chat_input);
		buttonSend = (Button) findViewById(R.id.em_chat_send);
		buttonBack = (Button) findViewById(R.id.em_chat_back);

		// chatType is never read, so every chat is treated as a group chat keyed by groupId. The
		// chat demo also opens one-to-one chats. A missing groupId makes the key null, and the
		// title ends in "null".
		String groupId = getIntent().getStringExtra("groupId");
		titleView.setText(getString(R.string.group_chat) + " " + groupId);
		messages = conversations.get(groupId);
		if (messages == null) {
			messages = new ArrayList<String>();
			conversations.put(groupId, messages);
		}
		adapter = new ArrayAdapter<String>(this, R.layout.em_row_text, messages);
		listView.setAdapter(adapter);
		buttonSend.setOnClickListener(this);
		buttonBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.em_chat_send) {
			String content = editText.getText().toString();
			if (content.trim().length() > 0) {
				messages.add("我：" + content);
				adapter.notifyDataSetChanged();
				listView.setSelection(messages.size() - 1);
				editText.setText("");
			}
		} else if (v.getId() == R.id.em_chat_back) {
			finish();
		}
	}
}
