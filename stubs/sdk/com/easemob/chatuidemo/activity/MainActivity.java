// Stand-in for the Easemob chat demo's com.easemob.chatuidemo.activity.MainActivity, the content of the
// "消息" tab: lists the chat contact entries the app saved (DemoApplication contact list, read from
// UserDao when not in memory). "申请与通知" opens the app's system messages (HomeMyMessageActivity);
// the other rows open nothing (the app opens group chats from its own screens). The chat service itself
// is not rebuilt.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.domain.User;
import com.lorvotec.homecircle.HomeMyMessageActivity;
import com.lorvotec.homecircle.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainActivity extends Activity {

	private ListView listView;
	private List<User> contactList = new ArrayList<User>();
	private List<String> nameList = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_main);
		listView = (ListView) findViewById(R.id.em_main_list);
		adapter = new ArrayAdapter<String>(this, R.layout.em_row_text, nameList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if ("item_new_friends".equals(contactList.get(position).getUsername())) {
					// 申请与通知
					startActivity(new Intent(MainActivity.this, HomeMyMessageActivity.class));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * 刷新列表："申请与通知"、"群聊"在前，其他按header、username排序
	 */
	private void refresh() {
		contactList.clear();
		contactList.addAll(DemoApplication.getInstance().getContactList().values());
		Collections.sort(contactList, new Comparator<User>() {
			@Override
			public int compare(User lhs, User rhs) {
				int l = rank(lhs), r = rank(rhs);
				if (l != r) {
					return l - r;
				}
				int c = String.valueOf(lhs.getHeader()).compareTo(String.valueOf(rhs.getHeader()));
				return c != 0 ? c : lhs.getUsername().compareTo(rhs.getUsername());
			}
		});
		nameList.clear();
		for (User user : contactList) {
			nameList.add(TextUtils.isEmpty(user.getNick()) ? user.getUsername() : user.getNick());
		}
		adapter.notifyDataSetChanged();
	}

	private int rank(User user) {
		if ("item_new_friends".equals(user.getUsername())) {
			return 0;
		} else if ("item_groups".equals(user.getUsername())) {
			return 1;
		}
		return 2;
	}
}
