/*
 * Lists the phone's contacts and marks which numbers belong to registered families, so the user
 * can add one as a friend family. onCreate sets up an empty adapter and starts runable through
 * threadrunnable. runable reads the contacts provider, normalizes each number, sends the list with
 * the current family id to hcBus.getChkiList, and indexes the results by phone number. It then
 * posts the new list and map to handler so both are swapped together before the adapter refreshes,
 * and the adapter looks up each contact's number in that map. Tapping Add stores the contact's
 * family id in friendfid and runs runable_addFriends, which shows the server's reason in a toast.
 */
package com.lorvotec.homecircle.myviews.phone;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvotec.homecircle.HomeBaseActivity;
import com.lorvotec.homecircle.R;
import com.lorvotec.homecircle.business.HomeContentsBusswork;
import com.lorvotec.homecircle.model.AddNewFriendsModel;
import com.lorvotec.homecircle.model.BiduiListModel;
import com.lorvotec.homecircle.model.BiduiModel;
import com.lorvotec.homecircle.model.BiduiresultModel;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.untils.CommonDatas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName:HomeCirclePhoneConstactActivity
 * @Description: 手机通讯录：比对出已注册家庭圈的联系人，加为亲友家
 */
public class HomeCirclePhoneConstactActivity extends HomeBaseActivity {
	private ListView phone_contact_list;
	private PhoneAdapter adapter;
	private HomeContentsBusswork hcBus = new HomeContentsBusswork();
	/** 通讯录联系人 */
	private List<BiduiModel> phones = new ArrayList<BiduiModel>();
	/** 电话号码 -> 已注册的比对结果 */
	private Map<String, BiduiresultModel> registered = new HashMap<String, BiduiresultModel>();
	/**
	 * Family id of the contact last tapped. Each tap overwrites it, and runable_addFriends reads
	 * whatever value it holds when it runs.
	 */
	private String friendfid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_phone_contact);
		initBaseView();
		backgroup_bg_tv.setText("通讯录好友");
		backgroup_btn_send.setVisibility(View.INVISIBLE);
		backgroup_btn_back.setOnClickListener(this);
		phone_contact_list = (ListView) findViewById(R.id.phone_contact_list);
		adapter = new PhoneAdapter();
		// The adapter starts with an empty list; rows appear only after runable posts its results.
		phone_contact_list.setAdapter(adapter);
		threadrunnable(runable);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backgroup_btn_back) {
			finish();
		}
	}

	/** 读通讯录，再用ChkTelList比对哪些号码已注册 */
	Runnable runable = new Runnable() {
		@Override
		public void run() {
			final List<BiduiModel> contacts = new ArrayList<BiduiModel>();
			// The projection order matters: index 0 is the display name and index 1 is the number,
			// as read below.
			Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			// With a null cursor the contact list stays empty and is still sent for comparison.
			if (cursor != null) {
				while (cursor.moveToNext()) {
					BiduiModel bMod = new BiduiModel();
					bMod.setName(cursor.getString(0));
					// Numbers are stored normalized, so the map lookup in getView matches only if
					// the server returns tel in the same normalized form.
					bMod.setTel(phoneOf(cursor.getString(1)));
					contacts.add(bMod);
				}
				cursor.close();
			}
			BiduiListModel blMod = new BiduiListModel();
			blMod.setFid(CommonDatas.USERCONTENT.getFid());
			blMod.setPhones(contacts);
			List<BiduiresultModel> result = hcBus.getChkiList(blMod);
			final Map<String, BiduiresultModel> map = new HashMap<String, BiduiresultModel>();
			if (result != null) {
				for (BiduiresultModel brMod : result) {
					// Keyed by tel; if two result rows share a number, the later one wins.
					map.put(brMod.getTel(), brMod);
				}
			}
			// Both fields are replaced in one posted task, so the adapter never sees the new
			// contacts with the old map.
			handler.post(new Runnable() {
				@Override
				public void run() {
					phones = contacts;
					registered = map;
					adapter.notifyDataSetChanged();
				}
			});
			dismissProgressDialog();
		}
	};

	/** 去掉空格、横线和+86 */
	private static String phoneOf(String number) {
		// Concatenating with "" turns a null number into the text "null" instead of throwing.
		// Example: "+86 123-4567" becomes "+861234567" and then "1234567". Only a leading "+86" is
		// removed; other country prefixes stay.
		String tel = (number + "").replace(" ", "").replace("-", "");
		if (tel.startsWith("+86")) {
			tel = tel.substring(3);
		}
		return tel;
	}

	Runnable runable_addFriends = new Runnable() {
		@Override
		public void run() {
			AddNewFriendsModel addMod = new AddNewFriendsModel();
			addMod.setFid(CommonDatas.USERCONTENT.getFid());
			addMod.setFriendfid(friendfid);
			TerminalResponse logResult = hcBus.addFriendFamily(addMod);
			// MSG_STR becomes the response code when there is one, and the failure text when the
			// call returned null or had no code.
			if (logResult != null && logResult.getCode() != null) {
				MSG_STR = logResult.getCode();
			} else {
				MSG_STR = "执行失败!";
			}
			// The toast prefers the server's reason and falls back to MSG_STR.
			ToastWindow(HomeCirclePhoneConstactActivity.this,
					logResult != null && logResult.getReason() != null ? logResult.getReason() : MSG_STR);
			dismissProgressDialog();
		}
	};

	class PhoneAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return phones.size();
		}

		@Override
		public Object getItem(int position) {
			return phones.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so each branch below resets the text, the enabled state and the
			// click listener; otherwise a reused row would keep another contact's button.
			if (convertView == null) {
				convertView = LayoutInflater.from(HomeCirclePhoneConstactActivity.this).inflate(
						R.layout.home_phone_contact_item, null);
			}
			TextView phone_item_name = (TextView) convertView.findViewById(R.id.phone_item_name);
			TextView phone_item_tel = (TextView) convertView.findViewById(R.id.phone_item_tel);
			Button phone_item_add = (Button) convertView.findViewById(R.id.phone_item_add);
			BiduiModel bMod = phones.get(position);
			// A null result means the number was not in the comparison results and is shown as
			// unregistered.
			final BiduiresultModel brMod = registered.get(bMod.getTel());
			phone_item_name.setText(bMod.getName());
			if (brMod != null) {
				phone_item_tel.setText(bMod.getTel() + "  家庭圈：" + brMod.getNickname());
				phone_item_add.setText("添加");
				phone_item_add.setEnabled(true);
				phone_item_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Saved in the shared field rather than passed along, because the runnable
						// takes no arguments.
						friendfid = brMod.getFid();
						threadrunnable(runable_addFriends);
					}
				});
			} else {
				phone_item_tel.setText(bMod.getTel());
				phone_item_add.setText("未注册");
				phone_item_add.setEnabled(false);
				// Clears any listener left on a recycled row, so a disabled button cannot start an
				// add.
				phone_item_add.setOnClickListener(null);
			}
			return convertView;
		}
	}
}
