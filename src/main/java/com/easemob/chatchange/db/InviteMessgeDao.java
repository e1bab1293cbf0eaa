/*
 * Stores group and friend invitations in a local SQLite table created on first open, and deletes
 * them by sender. Every instance shares one SQLiteOpenHelper held in a static field, so all of
 * them use the same database connection.
 */
package com.easemob.chatchange.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local store of group and friend invitations, one row per invitation, keyed by the user or
 * group it came from.
 */
public class InviteMessgeDao {
	public static final String TABLE_NAME = "new_friends_msgs";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_FROM = "username";
	public static final String COLUMN_NAME_GROUP_ID = "groupid";
	public static final String COLUMN_NAME_GROUP_Name = "groupname";
	public static final String COLUMN_NAME_TIME = "time";
	public static final String COLUMN_NAME_REASON = "reason";
	public static final String COLUMN_NAME_STATUS = "status";

	private static final String DATABASE_NAME = "invite_msgs.db";
	private static final int DATABASE_VERSION = 1;

	private static OpenHelper sHelper;

	private final OpenHelper mHelper;

	public InviteMessgeDao(Context context) {
		// Locked on the class so constructors racing on different threads still create only one
		// helper; the application context keeps the helper from holding an activity.
		synchronized (InviteMessgeDao.class) {
			if (sHelper == null) {
				sHelper = new OpenHelper(context.getApplicationContext());
			}
			mHelper = sHelper;
		}
	}

	public void deleteMessage(String from) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Removes every row whose sender matches, not just the newest one.
			db.delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[] { from });
		}
	}

	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The id column autoincrements; time is stored as text and status as an integer.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COLUMN_NAME_FROM + " TEXT, " + COLUMN_NAME_GROUP_ID + " TEXT, " + COLUMN_NAME_GROUP_Name
					+ " TEXT, " + COLUMN_NAME_REASON + " TEXT, " + COLUMN_NAME_STATUS + " INTEGER, "
					+ COLUMN_NAME_TIME + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
