package com.cybero.sns.android.anywhered.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.model.MsgCategoryData;
import com.cybero.sns.android.model.MsgState;
import com.cybero.sns.android.model.UserDataExt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat messages saved on the device, in CHAT_MSG of the app database, per signed-in account
 * (MYID). A message is kept whole (serialized) under the id of the user it was exchanged with,
 * which MsgState carries in total. Users one chats with are the USER_INFO rows with a chat status,
 * read through userHelper.
 */
public class ChatSqlHelper {

	private static final String TAG = "ChatSqlHelper";
	private static final String TABLE = "CHAT_MSG";

	/** The user cache of the same account; it holds each user's chat status. */
	public UserSqlHelper userHelper;

	private final DatabaseHelper mDbHelper;
	private int mUserId;

	public ChatSqlHelper(Anywhered app) {
		mDbHelper = app.getDataBase();
		userHelper = new UserSqlHelper(app);
		mUserId = PreferenceCacheHelper.getUserId(app);
	}

	public static void createTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "MYID TEXT,"
				+ "PEER TEXT,"
				+ "POSITION INTEGER,"
				+ "STATE INTEGER,"
				+ "UNREAD INTEGER DEFAULT(0),"
				+ "DATA BLOB)");
	}

	/**
	 * Switches to another account; userHelper follows.
	 */
	public void setUserId(int userId) {
		mUserId = userId;
		userHelper.setUserId(userId);
	}

	/**
	 * Saves msg as a new row of the conversation with the user msg.getTotal(). unread marks a
	 * received message not yet seen. Returns the row id, or -1 when the message could not be
	 * saved.
	 */
	public long insertMessage(MsgState msg, boolean unread) {
		byte[] data = serialize(msg);
		if (msg == null || data == null) {
			return -1L;
		}
		ContentValues values = new ContentValues();
		values.put("MYID", String.valueOf(mUserId));
		values.put("PEER", String.valueOf(msg.getTotal()));
		values.put("POSITION", msg.getPosition());
		values.put("STATE", msg.getState());
		values.put("UNREAD", unread ? 1 : 0);
		values.put("DATA", data);
		try {
			return mDbHelper.getWritableDatabase().insert(TABLE, null, values);
		} catch (Exception e) {
			if (LogHelper.logEnabled) {
				Log.e(TAG, "insertMessage() " + e.getMessage());
			}
			return -1L;
		}
	}

	/**
	 * Replaces the latest saved message of the conversation with msg.getTotal(); when there is
	 * none, msg is saved as a new one. Returns true when a row was written.
	 */
	public boolean updateMessage(MsgState msg) {
		byte[] data = serialize(msg);
		if (msg == null || data == null) {
			return false;
		}
		String peer = String.valueOf(msg.getTotal());
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		Cursor cursor = null;
		long rowId = -1L;
		try {
			cursor = db.rawQuery("SELECT _id FROM " + TABLE + " WHERE MYID=? AND PEER=? ORDER BY _id DESC LIMIT 1",
					new String[] { String.valueOf(mUserId), peer });
			if (cursor.moveToFirst()) {
				rowId = cursor.getLong(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (rowId == -1L) {
			return insertMessage(msg, false) != -1L;
		}
		ContentValues values = new ContentValues();
		values.put("POSITION", msg.getPosition());
		values.put("STATE", msg.getState());
		values.put("DATA", data);
		return db.update(TABLE, values, "_id=?", new String[] { String.valueOf(rowId) }) > 0;
	}

	/**
	 * One entry per conversation of this account, newest conversation first: category is the id
	 * of the other user and startedCount the number of messages saved with them.
	 */
	public List<MsgCategoryData> getChatList() {
		List<MsgCategoryData> list = new ArrayList<MsgCategoryData>();
		Cursor cursor = null;
		try {
			cursor = mDbHelper.getReadableDatabase().rawQuery(
					"SELECT PEER, COUNT(*) FROM " + TABLE + " WHERE MYID=? GROUP BY PEER ORDER BY MAX(_id) DESC",
					new String[] { String.valueOf(mUserId) });
			while (cursor.moveToNext()) {
				try {
					MsgCategoryData category = new MsgCategoryData();
					category.setCategory(Integer.parseInt(cursor.getString(0)));
					category.setStartedCount(cursor.getInt(1));
					list.add(category);
				} catch (NumberFormatException e) {
					// a message saved without the other user's id belongs to no conversation
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * The users this account has chatted with (a chat status other than 0), of the given
	 * relation, or of any relation when relation is null.
	 */
	public List<UserDataExt> getUsersByRelation(String relation) {
		List<UserDataExt> users = new ArrayList<UserDataExt>();
		Cursor cursor = null;
		try {
			if (relation == null) {
				cursor = mDbHelper.getReadableDatabase().rawQuery(
						"SELECT ID FROM USER_INFO WHERE MYID=? AND CHAT_STATUS<>0",
						new String[] { String.valueOf(mUserId) });
			} else {
				cursor = mDbHelper.getReadableDatabase().rawQuery(
						"SELECT ID FROM USER_INFO WHERE MYID=? AND CHAT_STATUS<>0 AND RELATION=?",
						new String[] { String.valueOf(mUserId), relation });
			}
			while (cursor.moveToNext()) {
				try {
					UserDataExt user = userHelper.getUser(Integer.valueOf(cursor.getString(0)));
					if (user != null) {
						users.add(user);
					}
				} catch (NumberFormatException e) {
					// rows without a numeric id are no users
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return users;
	}

	private static byte[] serialize(MsgState msg) {
		if (msg == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(msg);
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			if (LogHelper.logEnabled) {
				Log.e(TAG, "serialize() " + e.getMessage());
			}
			return null;
		}
	}
}
