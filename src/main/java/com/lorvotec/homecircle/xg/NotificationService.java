/*
 * Keeps received push notifications as rows of a SQLite table behind a process-wide singleton.
 * save adds a row, and getCount returns how many rows exist. The helper creates the table the
 * first time the database is opened, and nothing in this class deletes rows.
 */
package com.lorvotec.homecircle.xg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 功能描述：信鸽推送通知的本地存储（SQLite）。收到推送后由推送接收方存入并发送
 * "com.qq.xgdemo.activity.UPDATE_LISTVIEW"广播，主页收到广播后查询通知条数。
 */
public class NotificationService {
	private static final String DATABASE_NAME = "XGNotification.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "notification";

	private static NotificationService instance;
	private DBOpenHelper dbOpenHelper;

	private NotificationService(Context context) {
		// The application context is kept so the singleton does not hold on to the receiver or
		// Activity context that was passed in first.
		dbOpenHelper = new DBOpenHelper(context.getApplicationContext());
	}

	/**
	 * synchronized ensures only one instance is created even when the receiver and a screen call
	 * at the same moment. Later calls ignore their context argument.
	 */
	public static synchronized NotificationService getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationService(context);
		}
		return instance;
	}

	/**
	 * 保存一条收到的通知（MessageReceiver 调用）
	 */
	public void save(String title, String content) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("content", content);
		// The id column fills itself, so every save adds a new row, even for a repeated title and
		// content.
		dbOpenHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
	}

	/**
	 * 获取保存的通知条数
	 */
	public int getCount() {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from " + TABLE_NAME, null);
		// count(*) always returns exactly one row, so moveToFirst succeeds, and an empty table
		// gives 0.
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	private static class DBOpenHelper extends SQLiteOpenHelper {

		DBOpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME
					+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT)");
		}

		/**
		 * Raising DATABASE_VERSION would call this, and as written it leaves the existing table
		 * unchanged.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
