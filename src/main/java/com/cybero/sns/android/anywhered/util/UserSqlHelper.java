/*
 * Caches user records in the USER_INFO SQLite table and keeps friend-list refresh data in a
 * private SharedPreferences file. Every row carries MYID, taken from the current userId, and every
 * query, update and preference key is scoped by that id, so several accounts can share one table;
 * setUserId switches the scope for all later calls. The update methods check existence first and
 * fall back to inserting. updateChatStatus inserts when needed and then always writes CHAT_STATUS.
 * The read methods map selected columns back into UserDataExt objects by column position.
 */
package com.cybero.sns.android.anywhered.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.model.UserDataExt;
import com.ixvodex.hissian.result.UserBaseData;
import com.ixvodex.hissian.result.UserData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserSqlHelper {
    
    private Anywhered app;
    /**
     * Keys are the base name plus userId, for example "FRIENDS_COUNT" with user 42 becomes
     * "FRIENDS_COUNT42", so each account keeps its own values.
     */
    SharedPreferences prefs;
    private DatabaseHelper dbHelper;
    /**
     * Account id that fills the MYID column and suffixes every preference key. It is read once
     * from PreferenceCacheHelper in the constructor and changes only through setUserId.
     */
    private int userId;

    public UserSqlHelper(Anywhered app) {
        this.app = app;
        dbHelper = this.app.getDataBase();
        prefs = this.app.getSharedPreferences("TABLE_USER_INFO", Context.MODE_PRIVATE);
        this.userId = PreferenceCacheHelper.getUserId(this.app);
    }
    
    /**
     * Static and given the database directly, so no instance is needed. IF NOT EXISTS makes
     * repeated calls harmless. ID and MYID are TEXT, so ids are stored and compared as quoted
     * strings. ADMIN defaults to '0', and CHAT_STATUS and CHAT_COUNT default to 0. No key or
     * unique constraint is declared, which is why the update methods call existsUser before
     * inserting. Failures are only printed.
     */
    public static void createUserTable(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS USER_INFO(ID TEXT,"
                    + "MYID TEXT,"
                    + "NAME TEXT,"
                    + "VIP INTEGER,"
                    + "VIP_LEVEL INTEGER,"
                    + "ADMIN TEXT DEFAULT('0'),"
                    + "PHOTO TEXT,"
                    + "SEX TEXT,"
                    + "is_black TEXT,"
                    + "RELATION TEXT,"
                    + "REMAEKS TEXT,"
                    + "CHAT_STATUS INTEGER DEFAULT(0),"
                    + "CLEAR_TIME TEXT,"
                    + "CHAT_COUNT INTEGER DEFAULT(0))");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Counts rows whose RELATION text equals Anywhered.RELATION_FREINDS for the current MYID,
     * using the cursor's row count. Any exception gives 0.
     */
    public int countFriends() {
        if (LogHelper.logEnabled) {
            Log.d("FriendSqlHelper", "--FriendSqlHelper===》getFriendsCount()");
        }
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            cursor = db.rawQuery("SELECT * FROM USER_INFO"
                    + " WHERE RELATION='" + Anywhered.RELATION_FREINDS + "'"
                    + " and MYID='" + this.userId + "'", null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * Writes only the basic profile fields (name, VIP, VIP level, photo, sex); the other columns
     * keep their defaults or NULL. Returns -1 for a null user or id. Otherwise it returns whatever
     * db.insert returns, or 0 if the insert threw.
     */
    public long insertUser3(UserBaseData user, int chatStatus) {
        long id = -1L;
        if (user != null && user.getId() != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            if (user.getId() != null) {
                values.put("ID", String.valueOf(user.getId()));
                values.put("MYID", String.valueOf(userId));
                if (!TextUtils.isEmpty(user.getName())) {
                    values.put("NAME", user.getName());
                }
                if (user.getVip() != null) {
                    values.put("VIP", user.getVip());
                }
                if (user.getVipLevel() != null) {
                    values.put("VIP_LEVEL", user.getVipLevel());
                }
                if (user.getPhoto() != null) {
                    values.put("PHOTO", user.getPhoto());
                }
                if (user.getSex() != null) {
                    values.put("SEX", user.getSex());
                }
                // Only 0 to 2 is stored. For example, chatStatus 3 is dropped and the column keeps
                // its default of 0.
                if (chatStatus <= 2 && chatStatus >= 0) {
                    values.put("CHAT_STATUS", chatStatus);
                }
                id = 0L;
                try {
                    id = db.insert("USER_INFO", null, values);
                } catch (Exception e) {
                    if (LogHelper.logEnabled) {
                        Log.e("UserSqlHelper.java", "insertUser() Exception e-- "
                                + e.getMessage());
                    }
                }
            }
        }
        return id;
    }
    
    /**
     * 返回新行的id；用户为空或插入失败时返回-1
     */
    public long insertUser2(UserData user, int chatStatus) {
        long id = -1L;
        if (user != null && user.getId() != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            if (user.getId() != null) {
                values.put("ID", String.valueOf(user.getId()));
                values.put("MYID", String.valueOf(userId));
                if (!TextUtils.isEmpty(user.getName())) {
                    values.put("NAME", user.getName());
                }
                if (user.getVip() != null) {
                    values.put("VIP", user.getVip());
                }
                if (user.getVipLevel() != null) {
                    values.put("VIP_LEVEL", user.getVipLevel());
                }
                if (user.getPhoto() != null) {
                    values.put("PHOTO", user.getPhoto());
                }
                if (user.getSex() != null) {
                    values.put("SEX", user.getSex());
                }
                if (user.getIsBlack() != null) {
                    values.put("is_black", user.getIsBlack());
                }
                if (!TextUtils.isEmpty(user.getRemark())) {
                    values.put("REMAEKS", user.getRemark());
                }
                if (user.getAdmin() != null) {
                    values.put("ADMIN", String.valueOf(user.getAdmin()));
                }
                if (user.getRelation() != null) {
                    values.put("RELATION", String.valueOf(user.getRelation()));
                }
                if (user.getSendMsgCount() != null) {
                    values.put("CHAT_COUNT", user.getSendMsgCount());
                }
                if (chatStatus <= 2 && chatStatus >= 0) {
                    values.put("CHAT_STATUS", chatStatus);
                }
                id = 0L;
                try {
                    id = db.insert("USER_INFO", null, values);
                } catch (Exception e) {
                    if (LogHelper.logEnabled) {
                        Log.e("UserSqlHelper.java", "insertUser() Exception e-- "
                                + e.getMessage());
                    }
                }
                return id;
            }
        }
        return id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
    
    public void saveRefreshTime(String times) {
        // getRefreshTime parses this string as epoch milliseconds, so callers are expected to pass
        // a number in text form.
        prefs.edit().putString("FRIENDS_REFRESH_TIME" + userId, times).commit();
    }
    
    public boolean existsUser(UserBaseData user) {
        // A null user or null id gives false without touching the database.
        return user != null && user.getId() != null ? existsUser(user.getId()) : false;
    }
    
    public boolean existsUser(UserData user) {
        return user != null && user.getId() != null ? existsUser(user.getId()) : false;
    }
    
    /**
     * True when at least one row has this ID under the current MYID. The id is compared as quoted
     * text because the column is TEXT. Exceptions are printed and leave the result false.
     */
    public boolean existsUser(Integer id) {
        Cursor cursor = null;
        boolean exists = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            cursor = db.rawQuery("SELECT ID FROM USER_INFO"
                    + " WHERE ID='" + id + "'"
                    + " and MYID='" + userId + "'", null);
            exists = cursor.getCount() > 0;
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exists;
    }
    
    /**
     * Returns null when nothing was saved, because Long.valueOf(null) throws and the catch
     * swallows it. Non-numeric text also returns null. The time is formatted in the device time
     * zone; for example, a stored "0" formats as 1970-01-01 00:00:00 under UTC.
     */
    public String getRefreshTime() {
        String time = null;
        try {
            String millis = prefs.getString("FRIENDS_REFRESH_TIME" + userId, null);
            Date date = new Date(Long.valueOf(millis));
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }
    
    /**
     * Read back by getRefreshType, which defaults to 0 when unset.
     */
    public void saveRefreshType(int type) {
        prefs.edit().putInt("FRIENDS_REFRESH_TYPE" + userId, type).commit();
    }
    
    /**
     * If the row exists, only the non-null basic fields are overwritten. Otherwise the user is
     * inserted with chat status 0. Only an insert result of -1 returns false; a null user takes
     * this path. Update exceptions are logged and still return true. When no field is set,
     * SQLiteDatabase rejects the empty update, and that is only logged too.
     */
    public boolean updateUser3(UserBaseData user) {
        boolean sussess = true;
        if (existsUser(user)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(user.getName())) {
                values.put("NAME", user.getName());
            }
            if (user.getVip() != null) {
                values.put("VIP", user.getVip());
            }
            if (user.getVipLevel() != null) {
                values.put("VIP_LEVEL", user.getVipLevel());
            }
            if (user.getPhoto() != null) {
                values.put("PHOTO", user.getPhoto());
            }
            if (user.getSex() != null) {
                values.put("SEX", user.getSex());
            }
            try {
                db.update("USER_INFO", values, "ID='" + user.getId() + "'"
                        + " and MYID='" + userId + "'", null);
            } catch (Exception e) {
                if (LogHelper.logEnabled) {
                    Log.e("UserSqlHelper.java", "updateUser() Exception e" + e.getMessage());
                }
            }
        } else {
            long count = insertUser3(user, 0);
            if (count == -1) {
                sussess = false;
            }
        }
        return sussess;
    }
    
    /**
     * Same flow as updateUser3, with relation, remark, blacklist flag and send count included.
     * Unlike the insert, the remark is written here even when empty as long as it is non-null.
     * ADMIN is never changed by this path; it is set only on insert.
     */
    public boolean updateUser2(UserData user) {
        boolean sussess = true;
        if (existsUser(user)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(user.getName())) {
                values.put("NAME", user.getName());
            }
            if (user.getVip() != null) {
                values.put("VIP", user.getVip());
            }
            if (user.getVipLevel() != null) {
                values.put("VIP_LEVEL", user.getVipLevel());
            }
            if (user.getPhoto() != null) {
                values.put("PHOTO", user.getPhoto());
            }
            if (user.getRelation() != null) {
                values.put("RELATION", String.valueOf(user.getRelation()));
            }
            if (user.getRemark() != null) {
                values.put("REMAEKS", user.getRemark());
            }
            if (user.getSex() != null) {
                values.put("SEX", user.getSex());
            }
            if (user.getIsBlack() != null) {
                values.put("is_black", user.getIsBlack());
            }
            if (user.getSendMsgCount() != null) {
                values.put("CHAT_COUNT", user.getSendMsgCount());
            }
            try {
                db.update("USER_INFO", values, "ID='" + user.getId() + "'"
                        + " and MYID='" + userId + "'", null);
            } catch (Exception e) {
                if (LogHelper.logEnabled) {
                    Log.e("UserSqlHelper.java", "updateUser() Exception e" + e.getMessage());
                }
            }
        } else {
            long count = insertUser2(user, 0);
            if (count == -1) {
                sussess = false;
            }
        }
        return sussess;
    }
    
    /**
     * @return true:聊天状态已写入
     */
    public boolean updateChatStatus(UserData user, int chatStatus) {
        // Stays false unless the update block is reached.
        boolean sussess = false;
        // Cleared only when the insert returns -1. That also covers a null user, so user.getId()
        // below is never reached with null.
        boolean isFirst = true;
        if (!existsUser(user)) {
            long count = insertUser2(user, chatStatus);
            if (count == -1) {
                isFirst = false;
            }
        }
        // Runs after a fresh insert as well. This writes chatStatus even when it falls outside the
        // 0 to 2 range that the insert skipped; for example, 5 is inserted as default 0 and then
        // updated to 5.
        if (isFirst) {
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("CHAT_STATUS", chatStatus);
                try {
                    db.update("USER_INFO", values, "ID='" + user.getId() + "'"
                            + " and MYID='" + userId + "'", null);
                } catch (Exception e) {
                    if (LogHelper.logEnabled) {
                        Log.e("UserSqlHelper.java", "updateUser() Exception e" + e.getMessage());
                    }
                }
                // Set even when the inner update threw, because that exception is caught and only
                // logged above.
                sussess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sussess;
    }
    
    /**
     * True when the stored CHAT_STATUS is non-zero; for example, a stored 2 gives true. A missing
     * row or any error gives false.
     */
    public boolean isChatStatus(Integer id) {
        boolean status = false;
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            cursor = db.rawQuery("SELECT CHAT_STATUS FROM USER_INFO"
                    + " WHERE ID='" + id + "'"
                    + " and MYID='" + userId + "'", null);
            if (cursor.moveToFirst()) {
                int res = cursor.getInt(0);
                status = res != 0;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return status;
    }
    
    public int getRefreshType() {
        return prefs.getInt("FRIENDS_REFRESH_TYPE" + userId, 0);
    }
    
    /**
     * Column indexes follow the SELECT list: 0 NAME through 10 CHAT_COUNT. Returns null when no
     * row matches. The return inside the try still closes the cursor through finally.
     */
    public UserDataExt getUser(Integer id) {
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            cursor = db.rawQuery("SELECT NAME,VIP,VIP_LEVEL,PHOTO,SEX,is_black,REMAEKS,ADMIN,RELATION,CHAT_STATUS,CHAT_COUNT FROM USER_INFO"
                    + " WHERE ID='" + id + "'"
                    + " and MYID='" + userId + "'", null);
            if (cursor.moveToFirst()) {
                UserDataExt userExt = new UserDataExt();
                userExt.setId(id);
                userExt.setName(cursor.getString(0));
                // SQLite cursors give 0 from getInt for a NULL column, so an unset VIP or VIP
                // level reads as 0.
                userExt.setVip(cursor.getInt(1));
                userExt.setVipLevel(cursor.getInt(2));
                userExt.setPhoto(cursor.getString(3));
                userExt.setSex(cursor.getString(4));
                // is_black, ADMIN and RELATION are stored as text and parsed only when non-null.
                // Non-numeric text throws NumberFormatException, which the SQLException handler
                // does not catch, so it reaches the caller.
                if (cursor.getString(5) != null) {
                    userExt.setIsBlack(Integer.parseInt(cursor.getString(5)));
                }
                userExt.setRemark(cursor.getString(6));
                if (cursor.getString(7) != null) {
                    userExt.setAdmin(Short.valueOf(cursor.getString(7)));
                }
                if (cursor.getString(8) != null) {
                    userExt.setRelation(Integer.valueOf(cursor.getString(8)));
                }
                userExt.setChatStatus(cursor.getInt(9));
                userExt.setSendMsgCount(cursor.getInt(10));
                return userExt;
            }
            cursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
    
    public void saveFriendsCount(int count) {
        // Negative counts are ignored and the previous value is kept.
        if (count >= 0) {
            prefs.edit().putInt("FRIENDS_COUNT" + userId, count).commit();
        }
    }
    
    /**
     * Defaults to 0 when no count was saved for this user.
     */
    public int getFriendsCount() {
        return prefs.getInt("FRIENDS_COUNT" + userId, 0);
    }
    
    /**
     * Loads every row for the current MYID and filters by relation in Java. A null relation
     * returns all rows. Otherwise only rows whose parsed RELATION equals it are kept, so rows with
     * NULL RELATION are left out. Returns an empty list when nothing matches, and null only after
     * an SQLException.
     */
    public List<UserDataExt> getUsersByRelation(Integer relation) {
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            List<UserDataExt> users = new ArrayList<UserDataExt>();
            // Indexes are shifted by one compared with getUser because ID comes first. CHAT_STATUS
            // is not selected, so it is never set on these objects.
            cursor = db.rawQuery("SELECT ID,NAME,VIP,VIP_LEVEL,PHOTO,SEX,is_black,REMAEKS,ADMIN,RELATION,CHAT_COUNT FROM USER_INFO"
                    + " WHERE MYID='" + userId + "'", null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    UserDataExt userExt = new UserDataExt();
                    // ID is TEXT, so it is parsed here; a non-numeric value throws and is not
                    // caught by the SQLException handler.
                    userExt.setId(Integer.valueOf(cursor.getString(0)));
                    userExt.setName(cursor.getString(1));
                    userExt.setVip(cursor.getInt(2));
                    userExt.setVipLevel(cursor.getInt(3));
                    userExt.setPhoto(cursor.getString(4));
                    userExt.setSex(cursor.getString(5));
                    if (cursor.getString(6) != null) {
                        userExt.setIsBlack(Integer.parseInt(cursor.getString(6)));
                    }
                    userExt.setRemark(cursor.getString(7));
                    if (cursor.getString(8) != null) {
                        userExt.setAdmin(Short.valueOf(cursor.getString(8)));
                    }
                    if (cursor.getString(9) != null) {
                        userExt.setRelation(Integer.valueOf(cursor.getString(9)));
                    }
                    if (relation == null) {
                        users.add(userExt);
                    } else if (relation.equals(userExt.getRelation())) {
                        users.add(userExt);
                    }
                    // Set after the add, but the list holds this same object, so listed users
                    // still get the count.
                    userExt.setSendMsgCount(cursor.getInt(10));
                    
                    cursor.moveToNext();
                }
            }
            cursor.close();
            return users;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return null;
    }

}
