/*
 * Keeps a per-account local cache of chat groups and their members in two SQLite tables, plus a
 * preferences file for refresh bookkeeping. Every GROUP_INFO query is scoped by MYID, the user id
 * read at construction and changeable through setMyId, so several accounts can share the tables.
 * GROUP_MEMBER rows carry no MYID, and member details come from a join to USER_INFO filtered by
 * MYID. The update methods check that a row exists, then either update the non-empty fields or
 * fall back to insertGroup. The VALID column decides which groups getAllGroups, getGroupCount and
 * isGroupValid treat as active, and removeGroup only sets it to '0' while chat messages for the
 * group remain. createTables must have run on the database before any other method touches it.
 */
package com.cybero.sns.android.anywhered.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.model.UserDataExt;
import com.ixvodex.hissian.result.GroupBaseData;
import com.ixvodex.hissian.result.GroupDetailData;
import com.ixvodex.hissian.result.UserBaseData;
import com.ixvodex.hissian.result.UserData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupStore {
	private Anywhered app;
	private DatabaseHelper dbHelper;
	private UserSqlHelper userSqlHelper;
	/**
	 * Opened in private mode under the name "TABLE_GROUP_INFO"; every key written here gets the
	 * current myId appended, so each account keeps separate refresh and count values.
	 */
	SharedPreferences groupPrefs;
	/**
	 * Current account id used in every GROUP_INFO and USER_INFO filter and in preference keys; it
	 * is read once in the constructor and changes only through setMyId.
	 */
	private int myId;

	public GroupStore(Activity activity) {
		// The activity's application object is cast to Anywhered, so this constructor throws
		// ClassCastException for any other Application type.
		this((Anywhered) activity.getApplication());
	}

	public GroupStore(Anywhered obj) {
		this.app = obj;
		this.dbHelper = this.app.getDataBase();
		this.userSqlHelper = this.app.getSqlHelperUser();
		this.groupPrefs = this.app.getSharedPreferences("TABLE_GROUP_INFO", 0);
		// The user id is captured here; a login change after construction is not seen unless
		// setMyId is called.
		this.myId = PreferenceCacheHelper.getUserId(this.app);
	}

	/**
	 * IF NOT EXISTS lets this run on every open. The (ID, MYID) primary key means one group row
	 * per account, so a second insert of the same pair fails. GROUP_MEMBER has no key, so
	 * duplicates are prevented only by the isGroupMember checks in the insert methods. Any
	 * exception is printed and swallowed.
	 */
	public static void createTables(SQLiteDatabase db) {
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS GROUP_INFO(ID TEXT,EASEMOBID TEXT,MYID TEXT,NAME TEXT,PHOTO TEXT,OWNER_ID TEXT,DESC TEXT,CHAT_STATUS INTEGER DEFAULT(0),CLEAR_TIME TEXT,FORBID_FLAG TEXT DEFAULT('0'),MEMBERCOUNT TEXT DEFAULT('0'),VALID TEXT,PRIMARY KEY(ID,MYID))");
			db.execSQL("CREATE TABLE IF NOT EXISTS GROUP_MEMBER(ID TEXT,USER_ID TEXT)");
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	public long insertGroup(GroupBaseData paramGroupBaseData) {
		// Always stores the group as valid (VALID '1').
		return insertGroupWithFlag(paramGroupBaseData, true);
	}

	/**
	 * Both getId() and getEasemobGrpId() must be non-null because toString() is called on them.
	 * flag becomes VALID '1' or '0'.
	 */
	public long insertGroupWithFlag(GroupBaseData paramGroupBaseData, boolean flag) {
		// Each log line runs a full getGroupCount query, so logging adds extra database reads
		// around every call.
		if (LogHelper.logEnabled)
			System.out.println("insertGroupStart我有" + getGroupCount() + "个组");
		SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
		long i = 0L;
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("MYID", String.valueOf(myId));
		localContentValues.put("ID", paramGroupBaseData.getId().toString());
		localContentValues.put("EASEMOBID", paramGroupBaseData.getEasemobGrpId().toString());
		localContentValues.put("NAME", paramGroupBaseData.getGrpName());
		localContentValues.put("PHOTO", paramGroupBaseData.getPhoto());

		// With no admin user or admin id, OWNER_ID is left out and stays null in the new row.
		if ((paramGroupBaseData.getAdminUser() != null)
				&& (paramGroupBaseData.getAdminUser().getId() != null)) {
			localContentValues.put("OWNER_ID", paramGroupBaseData
					.getAdminUser().getId().toString());
		}

		localContentValues.put("DESC", paramGroupBaseData.getGrpDesc());
		localContentValues.put("VALID", flag ? "1" : "0");
		// FORBID_FLAG and MEMBERCOUNT are put only when present, otherwise the column DEFAULT('0')
		// applies. Values are stored as text, for example a count of 12 becomes "12".
		if (paramGroupBaseData.getMsgDistrub() != null) {
			localContentValues.put(
					"FORBID_FLAG",
					paramGroupBaseData.getMsgDistrub() == null ? "0"
							: paramGroupBaseData.getMsgDistrub() + "");
		}
		if (paramGroupBaseData.getCurMemCount() != null) {
			localContentValues.put(
					"MEMBERCOUNT",
					paramGroupBaseData.getCurMemCount() == null ? "0"
							: paramGroupBaseData.getCurMemCount() + "");
		}
		// SQLiteDatabase.insert reports failure, such as an existing (ID, MYID) pair, by returning
		// -1 rather than throwing. i stays 0 only if something else throws.
		try {
			i = localSQLiteDatabase.insert("GROUP_INFO", null,
					localContentValues);
		} catch (Exception e) {
			if (LogHelper.logEnabled)
				Log.e("UserSqlHelper.java", "insertUser() Exception e-- "
						+ e.getMessage());
		}
		if (LogHelper.logEnabled)
			System.out.println("insertGroupEnd我有" + getGroupCount() + "个组");
		return i;
	}

	/**
	 * Returns 0 when the user is already a member (only the user row is refreshed through
	 * updateUser3), the new row id after a fresh insert, or -1 for null input or a failed insert.
	 */
	public long insertMember2(Integer paramInteger,
			UserBaseData paramUserBaseData) {
		if (LogHelper.logEnabled)
			System.out.println("insertMemberStart我有" + getGroupCount() + "个组");
		long i;
		if ((paramInteger != null) && (paramUserBaseData != null)
				&& (paramUserBaseData.getId() != null)) {
			if (isGroupMember(paramInteger, paramUserBaseData.getId())) {
				this.userSqlHelper.updateUser3(paramUserBaseData);
				i = 0L;
			} else {
				SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
				ContentValues localContentValues = new ContentValues();
				localContentValues.put("ID", paramInteger);
				localContentValues.put("USER_ID", paramUserBaseData.getId());
				i = localSQLiteDatabase.insert("GROUP_MEMBER", null,
						localContentValues);
				// The user record is refreshed only when the membership row was actually written.
				if (i > -1L) {
					this.userSqlHelper.updateUser3(paramUserBaseData);
				}
				if (LogHelper.logEnabled)
					System.out.println("insertMemberEnd我有" + getGroupCount()
							+ "个组");
			}

		} else {
			if (LogHelper.logEnabled)
				Log.e("SqlHelperGroupMember.java",
						"insertMember(groupId, user) (groupId==null||user==null||user.getId()==null)");
			i = -1L;
		}
		return i;
	}

	/**
	 * Same flow as insertMember2 but for a full UserData, refreshed through updateUser2. It
	 * returns 0 for an existing member, the row id for a new one, or -1 on null input or failure.
	 */
	public long insertUserMember(Integer paramInteger,
			UserData paramUserData) {
		if (LogHelper.logEnabled)
			System.out.println("insertMemberStart我有" + getGroupCount() + "个组");
		long l;
		if ((paramInteger != null) && (paramUserData != null)
				&& (paramUserData.getId() != null)) {
			if (isGroupMember(paramInteger, paramUserData.getId())) {
				this.userSqlHelper.updateUser2(paramUserData);
				l = 0L;
			} else {
				SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
				ContentValues localContentValues = new ContentValues();
				localContentValues.put("ID", paramInteger);
				localContentValues.put("USER_ID", paramUserData.getId());
				l = localSQLiteDatabase.insert("GROUP_MEMBER", null,
						localContentValues);
				if (l > -1L) {
					this.userSqlHelper.updateUser2(paramUserData);
				}
				if (LogHelper.logEnabled)
					System.out.println("insertMemberEnd我有" + getGroupCount()
							+ "个组");
			}

		} else {
			if (LogHelper.logEnabled)
				Log.e("SqlHelperGroupMember",
						"insertMember(groupId, user) (groupId==null||user==null||user.getId()==null)");
			l = -1L;
		}
		return l;
	}

	/**
	 * 按环信群组ID查询群组
	 */
	public GroupDetailData getGroupByEasemobId(String easeMobGrpId) {
		if (LogHelper.logEnabled)
			System.out.println("getGroupsStart我有" + getGroupCount() + "个组");
		// The group id is bound as a parameter while myId is concatenated into the SQL. If several
		// rows match, only the first is read.
		SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
		Cursor localCursor = null;
		try {
			localCursor = localSQLiteDatabase
					.rawQuery(
							"SELECT ID,EASEMOBID,PHOTO,NAME,OWNER_ID,DESC,VALID,FORBID_FLAG,MEMBERCOUNT FROM GROUP_INFO WHERE EASEMOBID=? and MYID='"
									+ this.myId
									+ "'", new String[] { String.valueOf(easeMobGrpId) });
			GroupDetailData localGroupDetailData = null;
			if (localCursor.moveToNext()) {
				localGroupDetailData = new GroupDetailData();
				// ID is a TEXT column holding a number. Only SQLException is caught below, so a
				// parse error reaches the caller.
				Integer groupId = Integer
						.parseInt(localCursor.getString(0));

				localGroupDetailData.setId(groupId);
				localGroupDetailData.setEasemobGrpId(localCursor
						.getString(1));
				localGroupDetailData.setPhoto(localCursor.getString(2));
				localGroupDetailData.setGrpName(localCursor.getString(3));
				UserData localUserData = new UserData();
				// OWNER_ID can be null or empty because inserts may omit it. The admin UserData is
				// still attached, just without an id.
				String owernId = localCursor.getString(4);
				if (owernId != null && !"".equals(owernId)) {
					localUserData.setId(Integer
							.parseInt(localCursor.getString(4)));
				}
				localGroupDetailData.setGrpDesc(localCursor.getString(5));

				// The VALID column is exposed as isGroupMember, so "1" maps to 1 and "0" to 0.
				// updateGroupDetail writes it back the same way.
				String isGroupMember = localCursor.getString(6);
				if (!TextUtils.isEmpty(isGroupMember)) {
					localGroupDetailData.setIsGroupMember(Integer
							.parseInt(isGroupMember));
				}

				// FORBID_FLAG and MEMBERCOUNT default to '0' in the schema, so rows inserted
				// without them still parse.
				localGroupDetailData.setMsgDistrub(Integer
						.parseInt(localCursor.getString(7)));
				localGroupDetailData.setCurMemCount(Integer
						.parseInt(localCursor.getString(8)));
				localGroupDetailData.setAdminUser(localUserData);

				// Members come from a second query through getGroupMembers, which yields null
				// rather than an empty list when none are found.
				List localList = getGroupMembers(groupId);
				localGroupDetailData.setMembers(localList);
			}

			if (LogHelper.logEnabled)
				System.out.println("getGroupsEnd我有" + getGroupCount() + "个组");
			// Null when this account has no row with that EASEMOBID.
			return localGroupDetailData;
		} catch (SQLException localSQLException) {
			localSQLException.printStackTrace();
			return null;
		} finally {
			if (localCursor != null)
				localCursor.close();
		}
	}

	/**
	 * Returns only rows with VALID '1' for the current account. It returns null, not an empty
	 * list, when there are none or when any exception occurs.
	 */
	public List<GroupBaseData> getAllGroups() {
		if (LogHelper.logEnabled) {
			System.out.println("getAllGroupsStart我有" + getGroupCount() + "个组");
		}

		SQLiteDatabase localSQLiteDatabase = dbHelper.getReadableDatabase();
		Cursor localCursor = null;
		try {
			localCursor = localSQLiteDatabase
					.rawQuery(
							"SELECT ID,EASEMOBID,PHOTO,NAME,OWNER_ID,DESC,FORBID_FLAG,MEMBERCOUNT FROM GROUP_INFO WHERE MYID='"
									+ this.myId + "' AND VALID='1'", null);
			List localList = null;
			// moveToFirst returning false leaves localList null. Otherwise rows are walked with
			// isAfterLast and moveToNext.
			if (localCursor.moveToFirst()) {
				localList = new ArrayList();
				while (!localCursor.isAfterLast()) {
					GroupBaseData localGroupBaseData = new GroupBaseData();
					localGroupBaseData.setId(Integer.parseInt(localCursor
							.getString(0)));
					localGroupBaseData.setEasemobGrpId(localCursor.getString(1));
					localGroupBaseData.setPhoto(localCursor.getString(2));
					localGroupBaseData.setGrpName(localCursor.getString(3));
					UserData localUserData = new UserData();
					// OWNER_ID is parsed with no empty check here, and any parse failure on any
					// row drops into the catch, so the caller gets null rather than a partial
					// list.
					localUserData.setId(Integer.parseInt(localCursor
							.getString(4)));
					localGroupBaseData.setAdminUser(localUserData);
					localGroupBaseData.setGrpDesc(localCursor.getString(5));
					localGroupBaseData.setMsgDistrub(Integer
							.parseInt(localCursor.getString(6)));
					localGroupBaseData.setCurMemCount(Integer
							.parseInt(localCursor.getString(7)));
					localList.add(localGroupBaseData);
					localCursor.moveToNext();
				}

			}

			// The finally block closes the cursor again if an exception left it open before this
			// point.
			localCursor.close();

			if (LogHelper.logEnabled)
				System.out.println("getAllGroupsEnd我有" + getGroupCount() + "个组");
			return localList;
		} catch (Exception localException) {
			localException.printStackTrace();
			return null;
		} finally {
			if (localCursor != null)
				localCursor.close();
		}
	}

	/**
	 * Changes the account scope for every later query and preference key; stored rows are not
	 * touched.
	 */
	public void setMyId(int paramInt) {
		this.myId = paramInt;
	}

	/**
	 * When (id, myId) already exists, only non-empty or non-null fields overwrite the row.
	 * Otherwise the group goes through insertGroup, which stores VALID '1' whatever validFlag is.
	 */
	public void updateGroup(GroupBaseData paramGroup, Boolean validFlag) {
		if (paramGroup != null) {
			boolean isExist = groupExists2(paramGroup.getId());
			if (isExist) {
				SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
				ContentValues localContentValues = new ContentValues();
				// MYID and ID are rewritten with the same values used in the WHERE clause, so the
				// key never changes.
				localContentValues.put("MYID", String.valueOf(this.myId));
				localContentValues.put("ID", paramGroup.getId().toString());
				if (!TextUtils.isEmpty(paramGroup.getEasemobGrpId()))
					localContentValues.put("EASEMOBID", paramGroup
							.getEasemobGrpId().toString());

				if (!TextUtils.isEmpty(paramGroup.getGrpName())) {
					localContentValues.put("NAME", paramGroup.getGrpName());
				}
				if (!TextUtils.isEmpty(paramGroup.getPhoto())) {
					localContentValues.put("PHOTO", paramGroup.getPhoto());
				}
				if ((paramGroup.getAdminUser() != null)
						&& (paramGroup.getAdminUser().getId() != null)) {
					localContentValues.put("OWNER_ID", paramGroup
							.getAdminUser().getId().toString());
				}

				if (!TextUtils.isEmpty(paramGroup.getGrpDesc())) {
					localContentValues.put("DESC", paramGroup.getGrpDesc());
				}

				if (!TextUtils.isEmpty(paramGroup.getGrpDesc())) {
					localContentValues.put("PHOTO", paramGroup.getPhoto());
				}

				// A null validFlag leaves VALID untouched, and TRUE or FALSE become "1" or "0".
				if (validFlag != null) {
					localContentValues.put("VALID", validFlag.booleanValue() ? "1"
							: "0");
				}
				// Integers are put here, but the columns have TEXT affinity, so SQLite stores them
				// as text. getString later reads "1" just as it would after an insert.
				if (paramGroup.getMsgDistrub() != null) {
					localContentValues.put("FORBID_FLAG",
							paramGroup.getMsgDistrub());
				}
				if (paramGroup.getMsgDistrub() != null) {
					localContentValues.put("MEMBERCOUNT",
							paramGroup.getCurMemCount());
				}
				// The update result is ignored, and failures are only logged.
				try {
					localSQLiteDatabase
							.update("GROUP_INFO",
									localContentValues,
									"ID='" + paramGroup.getId().toString()
											+ "' and MYID='" + this.myId + "'",
									null);
				} catch (Exception e) {
					if (LogHelper.logEnabled)
						Log.e("UserSqlHelper.java", "updateUser() Exception e"
								+ e.getMessage());
				}
			} else {
				insertGroup(paramGroup);
			}
		}
	}

	/**
	 * Mirrors updateGroup but takes VALID from getIsGroupMember, the integer that the detail
	 * readers fill from VALID. A missing row is inserted through insertGroup as valid.
	 */
	public void updateGroupDetail(GroupDetailData paramGroupBaseData2) {
		if (paramGroupBaseData2 != null) {
			boolean isExist = groupExists2(paramGroupBaseData2.getId());
			if (isExist) {
				SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
				ContentValues localContentValues = new ContentValues();
				localContentValues.put("MYID", String.valueOf(this.myId));
				localContentValues.put("ID", paramGroupBaseData2.getId().toString());
				if (!TextUtils.isEmpty(paramGroupBaseData2.getEasemobGrpId()))
					localContentValues.put("EASEMOBID", paramGroupBaseData2
							.getEasemobGrpId().toString());

				if (!TextUtils.isEmpty(paramGroupBaseData2.getGrpName())) {
					localContentValues.put("NAME", paramGroupBaseData2
							.getGrpName());
				}
				if (!TextUtils.isEmpty(paramGroupBaseData2.getPhoto())) {
					localContentValues.put("PHOTO", paramGroupBaseData2
							.getPhoto());
				}
				if ((paramGroupBaseData2.getAdminUser() != null)
						&& (paramGroupBaseData2.getAdminUser().getId() != null)) {
					localContentValues.put("OWNER_ID", paramGroupBaseData2
							.getAdminUser().getId().toString());
				}

				if (!TextUtils.isEmpty(paramGroupBaseData2.getGrpDesc())) {
					localContentValues.put("DESC", paramGroupBaseData2
							.getGrpDesc());
				}

				if (!TextUtils.isEmpty(paramGroupBaseData2.getGrpDesc())) {
					localContentValues.put("PHOTO", paramGroupBaseData2
							.getPhoto());
				}

				// Left out when null, so VALID keeps its stored value.
				if (paramGroupBaseData2.getIsGroupMember() != null) {
					localContentValues.put("VALID",
							paramGroupBaseData2.getIsGroupMember());
				}
				if (paramGroupBaseData2.getMsgDistrub() != null) {
					localContentValues.put("FORBID_FLAG",
							paramGroupBaseData2.getMsgDistrub());
				}
				if (paramGroupBaseData2.getMsgDistrub() != null) {
					localContentValues.put("MEMBERCOUNT",
							paramGroupBaseData2.getCurMemCount());
				}
				// As in updateGroup, errors are logged and not reported to the caller.
				try {
					localSQLiteDatabase.update(
							"GROUP_INFO",
							localContentValues,
							"ID='" + paramGroupBaseData2.getId().toString()
									+ "' and MYID='" + this.myId + "'", null);
				} catch (Exception e) {
					if (LogHelper.logEnabled)
						Log.e("UserSqlHelper.java", "updateUser() Exception e"
								+ e.getMessage());
				}
			} else {
				insertGroup(paramGroupBaseData2);
			}
		}
	}

	/**
	 * True when at least one row exists for this id under the current account. It returns false
	 * when no row matches or the query throws.
	 */
	public boolean groupExists2(Integer id) {
		Cursor localCursor = null;
		SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
		boolean flag = false;
		try {
			localCursor = localSQLiteDatabase.rawQuery(
					"SELECT * FROM GROUP_INFO WHERE ID='" + id + "' and MYID='"
							+ this.myId + "'", null);
			int c = localCursor.getCount();
			if (c > 0) {
				flag = true;
			} else {
				flag = false;
			}
			localCursor.close();

			if (LogHelper.logEnabled)
				Log.d("SqlHelperGroup", "groupExists(id) return " + flag);
			return flag;
		} catch (Exception localException) {
			localException.printStackTrace();
			return flag;
		} finally {
			if (localCursor != null)
				localCursor.close();
		}
	}

	/**
	 * GROUP_MEMBER has no MYID, so membership is checked across all accounts on the device. A
	 * query failure counts as not a member.
	 */
	public boolean isGroupMember(Integer paramInteger1, Integer paramInteger2) {
		SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
		boolean flag = false;
		try {
			Cursor localCursor = localSQLiteDatabase.rawQuery(
					"SELECT * FROM GROUP_MEMBER WHERE ID='" + paramInteger1
							+ "' and USER_ID='" + paramInteger2 + "'", null);
			flag = localCursor.getCount() > 0;
			localCursor.close();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return flag;
	}

	/**
	 * Returns true whenever no exception is thrown, even if no row matched the id. The flag is
	 * stored as "1" or "0".
	 */
	public boolean updateForbidFlag(Integer paramInteger,
			boolean paramBoolean) {
		try {
			SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("FORBID_FLAG", paramBoolean ? "1" : "0");
			localSQLiteDatabase.update("GROUP_INFO", localContentValues, "ID='"
					+ paramInteger + "' and MYID='" + this.myId + "'", null);

		} catch (Exception localException) {
			if (LogHelper.logEnabled)
				Log.e("UserSqlHelper.java", "updateUser() Exception e"
						+ localException.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Counts only valid groups of the current account by loading the matching rows and reading the
	 * cursor size. It returns 0 on any failure.
	 */
	public int getGroupCount() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		int cnt = 0;
		try {
			cursor = db.rawQuery(
					"SELECT * FROM GROUP_INFO WHERE MYID='" + this.myId
							+ "' AND VALID='1'", null);
			if (cursor != null) {
				cnt = cursor.getCount();
			}
			cursor.close();
			return cnt;
		} catch (Exception e) {
			e.printStackTrace();
			return cnt;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Same column mapping as getGroupByEasemobId, but keyed by the numeric group id. It returns
	 * null when the current account has no such row.
	 */
	public GroupDetailData getGroupById(Integer paramInteger) {
		if (LogHelper.logEnabled)
			System.out.println("getGroupsStart我有" + getGroupCount() + "个组");
		SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
		Cursor localCursor = null;
		try {
			localCursor = localSQLiteDatabase
					.rawQuery(
							"SELECT ID,EASEMOBID,PHOTO,NAME,OWNER_ID,DESC,VALID,FORBID_FLAG,MEMBERCOUNT FROM GROUP_INFO WHERE ID='"
									+ paramInteger + "' and MYID='" + this.myId
									+ "'", null);
			GroupDetailData localGroupDetailData = null;
			// moveToFirst reads only the first row; with the (ID, MYID) key there is at most one.
			if (localCursor.moveToFirst()) {
				localGroupDetailData = new GroupDetailData();
				localGroupDetailData.setId(Integer
						.parseInt(localCursor.getString(0)));
				localGroupDetailData.setEasemobGrpId(localCursor
						.getString(1));
				localGroupDetailData.setPhoto(localCursor.getString(2));
				localGroupDetailData.setGrpName(localCursor.getString(3));
				UserData localUserData = new UserData();
				String owernId = localCursor.getString(4);
				if (owernId != null && !"".equals(owernId)) {
					localUserData.setId(Integer.parseInt(owernId));
				}
				localGroupDetailData.setAdminUser(localUserData);
				localGroupDetailData.setGrpDesc(localCursor.getString(5));
				String isGroupMember = localCursor.getString(6);
				if (isGroupMember != null && !"".equals(isGroupMember)) {
					localGroupDetailData
							.setIsGroupMember(Integer.parseInt(isGroupMember));
				}
				localGroupDetailData.setMsgDistrub(Integer
						.parseInt(localCursor.getString(7)));
				localGroupDetailData.setCurMemCount(Integer
						.parseInt(localCursor.getString(8)));
				// Members are looked up with the passed id, which equals the stored ID of the row
				// just read.
				List localList = getGroupMembers(paramInteger);
				localGroupDetailData.setMembers(localList);
			}
			localCursor.close();
			if (LogHelper.logEnabled)
				System.out.println("getGroupsEnd我有" + getGroupCount() + "个组");
			return localGroupDetailData;
		} catch (SQLException localSQLException) {
			localSQLException.printStackTrace();
			return null;
		} finally {
			if (localCursor != null)
				localCursor.close();
		}
	}

	/**
	 * commit() writes synchronously before returning; its boolean result is ignored.
	 */
	public void setGroupRefreshType(int paramInt) {
		this.groupPrefs.edit()
				.putInt("GROUP_REFRESH_TYPE" + this.myId, paramInt).commit();
	}

	/**
	 * Deletes every GROUP_MEMBER row for that group and user pair, for all accounts.
	 */
	public void deleteGroupMember(Integer paramInteger,
			Integer paramInteger2) {
		SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
		localSQLiteDatabase.delete("GROUP_MEMBER", "ID='" + paramInteger
				+ "' and USER_ID='" + paramInteger2 + "'", null);

	}

	/**
	 * Must be given a decimal millisecond count, because getGroupRefreshTime parses it with
	 * Long.valueOf.
	 */
	public void setGroupRefreshTime(String paramString) {
		this.groupPrefs.edit()
				.putString("GROUP_REFRESH_TIME" + this.myId, paramString)
				.commit();
	}

	/**
	 * Counts CHAT_MESSAGES rows for the target, owner type and current account by loading them and
	 * reading the cursor size. Any failure yields 0.
	 */
	public int countChatMessages(Integer id, Integer type) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor localCursor = null;
		int cnt = 0;
		try {
			localCursor = db.rawQuery(
					"SELECT * FROM CHAT_MESSAGES WHERE TARGET_ID='" + id
							+ "' AND OWNER_TYPE='" + type + "' AND MY_ID='"
							+ myId + "'", null);
			if (localCursor != null) {
				cnt = localCursor.getCount();
				localCursor.close();
			}
			return cnt;
		} catch (Exception localException) {
			return cnt;
		} finally {
			if (localCursor != null)
				localCursor.close();
		}
	}

	/**
	 * A stored "60000" becomes a Date 60 seconds after the epoch, formatted as yyyy-MM-dd HH:mm:ss
	 * in the default time zone. When no value was saved, Long.valueOf(null) throws and the method
	 * returns null.
	 */
	public String getGroupRefreshTime() {
		try {
			Date date = new Date(Long.valueOf(this.groupPrefs.getString(
					"GROUP_REFRESH_TIME" + this.myId, null)).longValue());
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Stores a caller-supplied count; it is separate from the live count that getGroupCount
	 * computes from the table.
	 */
	public void setGroupCount(int paramInt) {
		this.groupPrefs.edit()
				.putInt("GROUP_COUNT" + this.myId, paramInt).commit();
	}

	/**
	 * True only when a row exists for the current account and its VALID is exactly "1". A missing
	 * row or a query error gives false.
	 */
	public boolean isGroupValid(Integer groupId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		boolean bool = false;
		try {
			cursor = db.rawQuery("SELECT VALID FROM GROUP_INFO WHERE ID='"
					+ groupId + "' AND MYID='" + myId + "'", null);
			if (cursor.moveToFirst()) {
				bool = "1".equals(cursor.getString(0));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return bool;
	}

	/**
	 * Returns 0 when no type has been saved for the current account.
	 */
	public int getGroupRefreshType() {
		return this.groupPrefs.getInt(
				"GROUP_REFRESH_TYPE" + this.myId, 0);
	}

	/**
	 * The inner join drops membership rows that have no USER_INFO entry for the current account.
	 */
	public List<UserData> getGroupMembers(
			Integer paramInteger) {
		SQLiteDatabase localSQLiteDatabase = dbHelper.getReadableDatabase();
		Cursor localCursor = null;
		try {
			localCursor = localSQLiteDatabase
					.rawQuery(
							"SELECT b.ID,b.NAME,b.PHOTO,b.SEX,b.REMAEKS,b.ADMIN,b.RELATION FROM GROUP_MEMBER AS a INNER JOIN USER_INFO AS b ON a.USER_ID=b.ID WHERE a.ID='"
									+ paramInteger
									+ "' and b.MYID='"
									+ this.myId + "'", null);
			if (localCursor.moveToFirst()) {
				ArrayList localArrayList = new ArrayList();
				while (!localCursor.isAfterLast()) {
					UserDataExt localUserDataExt = new UserDataExt();
					localUserDataExt.setId(Integer.parseInt(localCursor
							.getString(0)));
					localUserDataExt.setName(localCursor.getString(1));
					localUserDataExt.setPhoto(localCursor.getString(2));
					localUserDataExt.setSex(localCursor.getString(3));
					localUserDataExt.setRemark(localCursor.getString(4));
					// ADMIN and RELATION are parsed from text, so a null or non-numeric value
					// throws and the catch turns the whole result into null.
					localUserDataExt.setAdmin(Short.parseShort(localCursor.getString(5)));
					localUserDataExt.setRelation(Integer.parseInt(localCursor.getString(6)));
					localArrayList.add(localUserDataExt);
					localCursor.moveToNext();
				}
				localCursor.close();
				// Reached only after moveToFirst succeeded, so at least one member was added.
				return localArrayList.size() > 0 ? localArrayList : null;
			}
		} catch (Exception localException) {
			return null;
		} finally {
			if (localCursor != null)
				localCursor.close();
		}
		return null;
	}

	/**
	 * Returns the count last saved by setGroupCount, or 0 if none was saved.
	 */
	public int getSavedGroupCount() {
		return this.groupPrefs.getInt("GROUP_COUNT" + this.myId,
				0);
	}

	/**
	 * Removes all membership rows of the group, for every account, since GROUP_MEMBER has no MYID.
	 */
	public void deleteMembersByGroup(
			Integer paramInteger) {
		SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
		localSQLiteDatabase.delete("GROUP_MEMBER", "ID='" + paramInteger
				+ "'", null);

	}

	public boolean removeGroup(Integer paramInteger) {
		if (LogHelper.logEnabled)
			System.out.println("removeGroupStart我有" + getGroupCount() + "个组");

		try {
			SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();

			// 群组仍有聊天记录时只标记为无效，不删除
			if (countChatMessages(paramInteger, Integer.valueOf(1)) > 0) {
				ContentValues localContentValues = new ContentValues();
				localContentValues.put("VALID", "0");
				localSQLiteDatabase
						.update("GROUP_INFO",
								localContentValues,
								"ID='" + paramInteger + "' and MYID='"
										+ this.myId + "'", null);

				return true;
			}

			// Only the current account's group row is deleted, but deleteMembersByGroup then
			// clears the members for all accounts. The method returns false only when a
			// SQLException is thrown.
			localSQLiteDatabase.execSQL("DELETE FROM GROUP_INFO WHERE ID='"
					+ paramInteger + "' and MYID='" + this.myId + "'");

			deleteMembersByGroup(paramInteger);
			if (LogHelper.logEnabled)
				System.out.println("removeGroupEnd我有" + getGroupCount() + "个组");
			return true;
		} catch (SQLException localSQLException) {
			localSQLException.printStackTrace();
			return false;
		}
	}
}
