// Stand-in for the Easemob chat demo's com.easemob.chatuidemo.db.UserDao, written from its callers: the
// app saves the chat contact list after the chat login (saveContactList) and DemoApplication reads it
// back (getContactList). The entries (com.easemob.chatuidemo.domain.User) live in one SQLite table.
package com.easemob.chatuidemo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDao {

	private final SQLiteOpenHelper helper;

	public UserDao(Context context) {
		helper = new SQLiteOpenHelper(context.getApplicationContext(), "chat_contacts.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE IF NOT EXISTS contact (name TEXT PRIMARY KEY, nick TEXT, letter TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** 保存联系人：原有的全部换成这一份 */
	public void saveContactList(List<User> users) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("DELETE FROM contact");
			for (User u : users) {
				db.execSQL("INSERT OR REPLACE INTO contact (name, nick, letter) VALUES (?, ?, ?)",
						new Object[] { u.getUsername(), u.getNick(), u.getHeader() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			helper.close();
		}
	}

	/** 读出联系人，key为用户名 */
	public Map<String, User> getContactList() {
		Map<String, User> users = new HashMap<String, User>();
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT name, nick, letter FROM contact", null);
		while (c.moveToNext()) {
			User u = new User();
			u.setUsername(c.getString(0));
			u.setNick(c.getString(1));
			u.setHeader(c.getString(2));
			users.put(u.getUsername(), u);
		}
		c.close();
		helper.close();
		return users;
	}
}
