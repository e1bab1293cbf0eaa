/*
 * Caches account, profile, setting, device and flag values as key-value pairs in two Android
 * SharedPreferences stores: the context's default store and a private file named FOREVER_INFO.
 * Most keys are the fully qualified class name followed by a suffix, so a getter and a setter pair
 * up only when they share the exact suffix and the same store. Every method is static and keeps no
 * state of its own. Each call fetches the store again and writes through an editor, mostly with
 * apply, so a later read in the same process sees the new value at once. Array values are packed
 * into one string by encodeArray and unpacked by splitArray, and clear2 empties only the default
 * store.
 */
package com.cybero.sns.android.anywhered.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.model.UserIdentity;
import com.ixvodex.hissian.params.PhoneParam;
import com.ixvodex.hissian.result.SettingData;
import com.ixvodex.hissian.result.UserData;
import com.ixvodex.hissian.result.WeiboData;

import java.util.ArrayList;
import java.util.List;

public class PreferenceCacheHelper
{

    /**
     * Hook for runIfFirstClick; onDone is called only while no click flag is stored for the
     * current user id.
     */
    public interface Callback
    {
        public void onDone();
    }

    /**
     * Joins array elements inside one stored string. String.split treats it as a regular
     * expression, which works because it holds no regex metacharacters. An element that itself
     * contains this sequence reads back as extra elements.
     */
    private static final String SEPERATOR = "_//'_//'";


    public static int getUserType(Context context)
    {
        // The key is the class's fully qualified name plus userType, so moving or renaming the
        // class changes every prefixed key and leaves values saved earlier unreadable. Returns 0
        // until setUserType writes.
        return getDefaultPrefs(context).getInt(PreferenceCacheHelper.class.getName() + "userType", 0);
    }

    public static String getSessionId(Context context)
    {
        return getDefaultPrefs(context).getString(PreferenceCacheHelper.class.getName() + "SessionId", null);
    }

    public static Boolean getCompleteDetails(Context context)
    {
        // Reads a primitive and boxes it, giving false when the key was never set.
        return getDefaultPrefs(context).getBoolean(PreferenceCacheHelper.class.getName() + "CompleteDetails", false);
    }

    public static String[] getPairInfo(Context context)
    {
        // Null when PairInfo was never set or was stored from an empty array; otherwise the
        // elements setPairInfo joined.
        return splitArray(getDefaultPrefs(context).getString(PreferenceCacheHelper.class.getName() + "PairInfo", null));
    }

    public static SettingData getSettingData(Context context)
    {
        // Rebuilds the object from the five int keys setSettingInfo writes, each -1 when missing.
        // The first three are narrowed to short, so a stored 40000 comes back as -25536.
        SettingData settingData = new SettingData();
        settingData.setPings((short) getDefaultPrefs(context).getInt(PreferenceCacheHelper.class.getName() + "SettingInfoPings", -1));
        settingData.setPingStart((short) getDefaultPrefs(context).getInt(PreferenceCacheHelper.class.getName() + "SettingInfoPingsStart", -1));
        settingData.setPingEnd((short) getDefaultPrefs(context).getInt(PreferenceCacheHelper.class.getName() + "SettingInfoPingsEnd", -1));
        settingData.setRecvMsg(getDefaultPrefs(context).getInt(PreferenceCacheHelper.class.getName() + "SettingInfoRecvMsg", -1));
        settingData.setSwitchCall(getDefaultPrefs(context).getInt(PreferenceCacheHelper.class.getName() + "SettingInfoCall", -1));
        return settingData;
    }

    public static int getMbcLastShowMode(Context context)
    {
        // Defaults to 2 until setMbcLastShowMode writes.
        return getDefaultPrefs(context).getInt(PreferenceCacheHelper.class.getName() + "MbcLastShowMode", 2);
    }

    public static String[] getLogRegTime(Context context)
    {
        return splitArray(getDefaultPrefs(context).getString(PreferenceCacheHelper.class.getName() + "LogRegTime", null));
    }

    public static void setPathIndex(Context context, int index)
    {
        // The suffix PahtIndex is spelled exactly as getPathIndex reads it, and both must keep
        // that spelling. Being in FOREVER_INFO, the value survives clear2.
        SharedPreferences.Editor editor = getPrefs(context, "FOREVER_INFO").edit();
        editor.putInt(PreferenceCacheHelper.class.getName() + "PahtIndex", index).apply();
    }

    public static long getFriendListRefreshTime(Context context)
    {
        // Returns 0 until set. The setter stores whatever long the caller passes; no clock is read
        // here.
        return getDefaultPrefs(context).getLong(PreferenceCacheHelper.class.getName() + "FriendListRefreshTime", 0);
    }

    public static void setFriendListRefreshTime(Context context, long refreshTime)
    {
        getDefaultPrefs(context).edit().putLong(PreferenceCacheHelper.class.getName() + "FriendListRefreshTime", refreshTime).apply();
    }

    public static long getUserIntegral(Context context)
    {
        // Shares its key with saveUserData and setUserIntegral. Unset reads as 0 here but as -1
        // through getUserData.
        return getDefaultPrefs(context).getLong(PreferenceCacheHelper.class.getName() + "userIntegralLong", 0L);
    }

    public static long getUserCoins(Context context)
    {
    	// Shares its key with saveUserData and setUserCoins; 0 when unset here, -1 through
    	// getUserData.
    	return getDefaultPrefs(context).getLong(PreferenceCacheHelper.class.getName() + "userCoinsLong", 0L);
    }
    
    public static long getMiniCount(Context context)
    {
        // Falls back to 500 until setMiniCount stores a value.
        return getDefaultPrefs(context).getLong(PreferenceCacheHelper.class.getName() + "miniCount", 500L);
    }

    public static void setMiniCount(Context context, Long miniCount)
    {
        // A null argument writes nothing and keeps the earlier count.
        if (miniCount != null)
        {
            getDefaultPrefs(context).edit().putLong(PreferenceCacheHelper.class.getName() + "miniCount", miniCount).apply();
        }
    }

    public static int getUserPhoneState(Context context)
    {
        // Returns -1 until setUserPhoneState writes.
        return getDefaultPrefs(context).getInt(PreferenceCacheHelper.class.getName() + "userPhoneState", -1);
    }

    public static void setUserPhoneState(Context context, int userPhoneState)
    {
        getDefaultPrefs(context).edit().putInt(PreferenceCacheHelper.class.getName() + "userPhoneState", userPhoneState).apply();
    }

    public static void setUserIntegral(Context context, long nUserIntegral)
    {
        getDefaultPrefs(context).edit().putLong(PreferenceCacheHelper.class.getName() + "userIntegralLong", nUserIntegral).apply();
    }

    public static String getCallAndChatCallId(Context context)
    {
        return getDefaultPrefs(context).getString(PreferenceCacheHelper.class.getName() + "callAndChatCallId", null);
    }

    public static void setCallAndChatCallId(Context context, String callId)
    {
        // Passing null removes the key, because SharedPreferences treats putString with null as
        // remove.
        getDefaultPrefs(context).edit().putString(PreferenceCacheHelper.class.getName() + "callAndChatCallId", callId).apply();
    }

    public static void setCallAndChatDesc(Context context, String[] desc)
    {
        // desc must hold at least two elements. Index 0 goes to callAndChatDesc and index 1 to
        // callAndChatDescNo. The writes use separate editors, so a one-element array throws
        // ArrayIndexOutOfBoundsException only after the first value is already applied.
        getDefaultPrefs(context).edit().putString(PreferenceCacheHelper.class.getName() + "callAndChatDesc", desc[0]).apply();
        getDefaultPrefs(context).edit().putString(PreferenceCacheHelper.class.getName() + "callAndChatDescNo", desc[1]).apply();
    }

    public static String getCantChatTag(Context context)
    {
        return getDefaultPrefs(context).getString(PreferenceCacheHelper.class.getName() + "cantChatTag", null);
    }

    public static void setCantChatTag(Context context, String tag)
    {
        getDefaultPrefs(context).edit().putString(PreferenceCacheHelper.class.getName() + "cantChatTag", tag).apply();
    }

    public static int getCanCreateGroupCount(Context context)
    {
        // Returns -1 until set. The suffix CanCreatGroupCount is shared with
        // setCanCreateGroupCount.
        return getDefaultPrefs(context).getInt(PreferenceCacheHelper.class.getName() + "CanCreatGroupCount", -1);
    }

    public static void setCanCreateGroupCount(Context context, int count)
    {
        getDefaultPrefs(context).edit().putInt(PreferenceCacheHelper.class.getName() + "CanCreatGroupCount", count).apply();
    }

    public static UserIdentity getDownloadInfo(Context context)
    {
        // Reuses UserIdentity as a pair. userId carries the download id saved by saveDownloadInfo,
        // or -1 if none, and nickname carries the file path, or an empty string if none.
        UserIdentity user = new UserIdentity();
        user.setUserId(getDefaultPrefs(context).getLong(PreferenceCacheHelper.class.getName() + "DownloadId", -1L));
        user.setNickname(getDefaultPrefs(context).getString(PreferenceCacheHelper.class.getName() + "DownloadPath", ""));
        return user;
    }

    public static void saveDownloadInfo(Context context, long downloadId, String apkPath)
    {
        // Both values go through one editor and one apply, so readers see them change together.
        SharedPreferences sp = getDefaultPrefs(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(PreferenceCacheHelper.class.getName() + "DownloadId", downloadId);
        editor.putString(PreferenceCacheHelper.class.getName() + "DownloadPath", apkPath);
        editor.apply();
    }

    public static boolean hasClicked(Context context)
    {
        // The key is the numeric id from getUserId plus hasClicked, with no class prefix, so each
        // stored user gets a separate flag. With no user saved the id is -1, and all such calls
        // share the key -1hasClicked.
        return getPrefs(context, "FOREVER_INFO").getBoolean(getUserId(context) + "hasClicked", false);
    }

    public static void runIfFirstClick(Context context, Callback callback)
    {
        // onDone runs before the flag is written, so if it throws, nothing is stored and it runs
        // again on the next call. The flag is stored even when callback is null.
        if (!hasClicked(context))
        {
            if (callback != null)
            {
                callback.onDone();
            }
            getPrefs(context, "FOREVER_INFO").edit().putBoolean(getUserId(context) + "hasClicked", true).apply();
        }
    }

    public static int getBadMessageCount(Context context)
    {
        // The suffix hasBadMessage holds a count, 0 when unset.
        return getDefaultPrefs(context).getInt(PreferenceCacheHelper.class.getName() + "hasBadMessage", 0);
    }

    public static void setBadMessageCount(Context context, Integer count)
    {
        // count must not be null: putInt unboxes it and would throw NullPointerException.
        getDefaultPrefs(context).edit().putInt(PreferenceCacheHelper.class.getName() + "hasBadMessage", count).apply();
    }

    public static long getGoldFlowerBetLevel(Context context)
    {
        return getDefaultPrefs(context).getLong(PreferenceCacheHelper.class.getName() + "goldFlowerBetLevel", 0L);
    }

    public static void setGoldFlowerBetLevel(Context context, long goldFlowerBetLevel)
    {
        getDefaultPrefs(context).edit().putLong(PreferenceCacheHelper.class.getName() + "goldFlowerBetLevel", goldFlowerBetLevel).apply();
    }

    public static Boolean getFirstRunGoldFlower(Context context)
    {
        // Reads true until setFirstRunGoldFlower stores false.
        return getDefaultPrefs(context).getBoolean(PreferenceCacheHelper.class.getName() + "firstRunGoldFlower", true);
    }

    public static void setFirstRunGoldFlower(Context context, Boolean firstRunGoldFlower)
    {
        // commit writes to disk synchronously on the calling thread; its boolean result is
        // ignored. A null argument throws on unboxing.
        getDefaultPrefs(context).edit().putBoolean(PreferenceCacheHelper.class.getName() + "firstRunGoldFlower", firstRunGoldFlower)
                .commit();
    }

    public static Boolean getGoldMusicTip(Context context)
    {

        // Reads true until setGoldMusicTip writes a value.
        return getDefaultPrefs(context).getBoolean(
                PreferenceCacheHelper.class.getName() + "goldMusicTip", true);

    }

    public static void setGoldMusicTip(Context context, Boolean goldMusicTip)
    {

        // Uses a synchronous commit like setFirstRunGoldFlower; null throws on unboxing.
        getDefaultPrefs(context).edit().putBoolean(
                PreferenceCacheHelper.class.getName() + "goldMusicTip",
                goldMusicTip).commit();

    }

    public static String getBuyTypePoint(Context context)
    {
        // The two buy-type keys are bare, with no class prefix, and live in FOREVER_INFO through
        // getInfoPrefs, so clear2 leaves them.
        return getInfoPrefs(context).getString("buy_type_point", null);
    }

    public static void setBuyTypePoint(Context context, String buyType)
    {
        getInfoPrefs(context).edit().putString("buy_type_point", buyType).apply();
    }

    public static String getBuyTypeCoins(Context context)
    {
        return getInfoPrefs(context).getString("buy_type_coins", null);
    }

    public static void setBuyTypeCoins(Context context, String buyType)
    {
        getInfoPrefs(context).edit().putString("buy_type_coins", buyType).apply();
    }

    public static boolean isNoticeBindPhone(Context context)
    {
        // A bare key in the default store, so clear2 removes it.
        return getDefaultPrefs(context).getBoolean("is_notice_bind_phone", false);
    }

    public static void setNoticeBindPhone(Context context, boolean flag)
    {
        getDefaultPrefs(context).edit().putBoolean("is_notice_bind_phone", flag).apply();
    }

    private static SharedPreferences getDefaultPrefs(Context context)
    {
        // The package's default store from PreferenceManager; clear2 wipes it.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences getInfoPrefs(Context context)
    {
        // Opens the same file as getPrefs(context, "FOREVER_INFO"), so keys written through either
        // helper are shared.
        return context.getSharedPreferences("FOREVER_INFO", Context.MODE_PRIVATE);
    }

    private static SharedPreferences getPrefs(Context context, String name)
    {
        // MODE_PRIVATE keeps the file readable only by this app's uid.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
    
    public static boolean isShowNewUser(Context context)
    {
        // Reads false until setShowNewUser writes a value.
        return getDefaultPrefs(context).getBoolean(
                PreferenceCacheHelper.class.getName() + "is_show_new_user", false);
    }
    
    public static void setShowNewUser(Context context,boolean bShow)
    {
        getDefaultPrefs(context).edit().putBoolean(
                PreferenceCacheHelper.class.getName() + "is_show_new_user", bShow).apply();
    }

    /**
     * 是否显示调试log
     *
     * @param context
     * @return
     */
    public static boolean isShowLog(Context context)
    {
        // Kept in FOREVER_INFO, so the log flag survives clear2.
        return getInfoPrefs(context).getBoolean(
                PreferenceCacheHelper.class.getName() + "is_show_log", false);
    }

    public static void setShowLog(Context context, boolean bShow)
    {
        getInfoPrefs(context).edit().putBoolean(
                PreferenceCacheHelper.class.getName() + "is_show_log", bShow).apply();
    }

    public static boolean isGuideHome(Context context)
    {
        // Both guide flags live in FOREVER_INFO, default to false and survive clear2.
        return getPrefs(context, "FOREVER_INFO").getBoolean(PreferenceCacheHelper.class.getName() + "is_guide_home", false);
    }

    public static void setGuideHome(Context context, boolean isGuide)
    {
        getPrefs(context, "FOREVER_INFO").edit().putBoolean(PreferenceCacheHelper.class.getName() + "is_guide_home", isGuide).apply();
    }

    public static boolean isGuideHall(Context context)
    {
        return getPrefs(context, "FOREVER_INFO").getBoolean(PreferenceCacheHelper.class.getName() + "is_guide_hall", false);
    }

    public static void setGuideHall(Context context, boolean isGuide)
    {
        getPrefs(context, "FOREVER_INFO").edit().putBoolean(PreferenceCacheHelper.class.getName() + "is_guide_hall", isGuide).apply();
    }

    // 用分隔符拼接数组，空数组返回null
    private static String encodeArray(String[] array)
    {
        // Null or zero-length input returns null, and storing null through putString removes the
        // key. A null element is appended as the text null, which splitArray turns back into null.
        // For example, {"12", null} is stored as 12, the separator, then null. No separator
        // follows the last element.
        String str = null;
        if (array != null && array.length > 0)
        {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; i++)
            {
                sb.append(array[i]);
                if (i < array.length - 1)
                {
                    sb.append(SEPERATOR);
                }
            }
            str = sb.toString();
        }
        return str;
    }

    // 按分隔符拆分，"null"还原为null
    private static String[] splitArray(String codes)
    {
        String[] ret = null;
        if (codes != null && codes.length() > 0)
        {
            // split drops trailing empty strings, so {"a", ""} is stored as a followed by one
            // separator and reads back as {"a"}. An empty stored string skips this branch and
            // yields null, not an empty array.
            ret = codes.split(SEPERATOR);
            for (int i = 0; i < ret.length; i++)
            {
                // A genuine element spelled null also becomes null; the encoding cannot tell the
                // two apart.
                if ("null".equals(ret[i]))
                {
                    ret[i] = null;
                }
            }
        }

        return ret;
    }

    public static void saveUserData(Context context, UserData userData)
    {
        // Writes only non-null fields, all through one editor and one apply. A null field keeps
        // whatever was stored before, so this method cannot clear a field. vipLevel is not among
        // them; only setVipLevel writes that key.
        SharedPreferences sp = getDefaultPrefs(context);
        SharedPreferences.Editor editor = sp.edit();
        if (userData.getId() != null)
        {
            // Same key getUserId reads, which hasClicked and runIfFirstClick build their flag key
            // from.
            editor.putInt(PreferenceCacheHelper.class.getName() + "userId", userData.getId());
        }
        if (userData.getName() != null)
        {
            editor.putString(PreferenceCacheHelper.class.getName() + "userName", userData.getName());
        }
        if (userData.getPhoto() != null)
        {
            editor.putString(PreferenceCacheHelper.class.getName() + "userPhoto", userData.getPhoto());
        }
        if (userData.getPassedPhoto() != null)
        {
            editor.putString(PreferenceCacheHelper.class.getName() + "passedPhoto",
                    userData.getPassedPhoto());
        }
        if (userData.getPassedName() != null)
        {
            editor.putString(PreferenceCacheHelper.class.getName() + "passedName", userData.getPassedName());
        }
        if (userData.getSex() != null)
        {
            editor.putString(PreferenceCacheHelper.class.getName() + "userSex", userData.getSex());
        }
        if (userData.getCollege() != null)
        {
            editor.putString(PreferenceCacheHelper.class.getName() + "userCollege", userData.getCollege());
        }
        if (userData.getCompany() != null)
        {
            editor.putString(PreferenceCacheHelper.class.getName() + "userCompany", userData.getCompany());
        }
        if (userData.getBirthday() != null)
        {
            editor.putLong(PreferenceCacheHelper.class.getName() + "userBirthday", userData.getBirthday());
        }
        if (userData.getCity() != null)
        {
            editor.putString(PreferenceCacheHelper.class.getName() + "userCity", userData.getCity());
        }
        if (userData.getProvince() != null)
        {
            editor.putString(PreferenceCacheHelper.class.getName() + "userProvince", userData.getProvince());
        }
        if (userData.getHomeCity() != null)
        {
            editor.putString(PreferenceCacheHelper.class.getName() + "userHomeCity", userData.getHomeCity());
        }
        if (userData.getHomeProv() != null)
        {
            editor.putString(PreferenceCacheHelper.class.getName() + "userHomeProv", userData.getHomeProv());
        }
        if (userData.getIntegral() != null)
        {
            editor.putLong(PreferenceCacheHelper.class.getName() + "userIntegralLong", userData.getIntegral());
        }
        if (userData.getCoin() != null)
        {
        	editor.putLong(PreferenceCacheHelper.class.getName() + "userCoinsLong", userData.getCoin());
        }
        if (userData.getMarriage() != null)
        {
            // Marriage is stored as text by concatenation because getUserData reads it back with
            // Short.parseShort. Both sides must change together.
            editor.putString(PreferenceCacheHelper.class.getName() + "userMarriage", userData.getMarriage() + "");
        }
        if (userData.getSign() != null)
        {
            editor.putString(PreferenceCacheHelper.class.getName() + "userSign", userData.getSign());
        }
        if (userData.getVocation() != null)
        {
            // Stored as text for the same Short.parseShort read-back as marriage.
            editor.putString(PreferenceCacheHelper.class.getName() + "userVocation", userData.getVocation() + "");
        }
        if (userData.getHavePwd() != null)
        {
            editor.putInt(PreferenceCacheHelper.class.getName() + "havePwd", userData.getHavePwd());
        }
        if (userData.getCharms() != null)
        {
            editor.putLong(PreferenceCacheHelper.class.getName() + "userCharmsLong", userData.getCharms());
        }
        if (userData.getVipTime() != null)
        {
            editor.putLong(PreferenceCacheHelper.class.getName() + "vipTime", userData.getVipTime());
        }
        if (userData.getVipPrompt() != null)
        {
            editor.putString(PreferenceCacheHelper.class.getName() + "vipPrompt", userData.getVipPrompt());
        }
        if ( userData.getVip() != null)
        {
            // Stores vip unchanged, while setVipFlag writes only 0 or 1 here, and isNewVip is true
            // only for exactly 1.
            editor.putInt(PreferenceCacheHelper.class.getName() + "newVip", userData.getVip());
        }
        editor.apply();
    }

    public static UserData getUserData(Context context)
    {
        // Builds a fresh object with a default for every missing key. Id, birthday, integral,
        // coins, charms, marriage and vocation default to -1. Vip, vipLevel, vipTime and havePwd
        // default to 0. Text fields default to null, except sex, which has the same fixed default
        // as getUserSex. After clear2 every field is its default.
        UserData userData = new UserData();
        SharedPreferences sp = getDefaultPrefs(context);
        userData.setId(sp.getInt(PreferenceCacheHelper.class.getName() + "userId", -1));
        userData.setName(sp.getString(PreferenceCacheHelper.class.getName() + "userName", null));
        userData.setPhoto(sp.getString(PreferenceCacheHelper.class.getName() + "userPhoto", null));
        userData.setPassedPhoto(sp.getString(PreferenceCacheHelper.class.getName() + "passedPhoto",
                null));
        userData.setPassedName(sp.getString(PreferenceCacheHelper.class.getName() + "passedName", null));
        userData.setCollege(sp.getString(PreferenceCacheHelper.class.getName() + "userCollege", null));
        userData.setSex(sp.getString(PreferenceCacheHelper.class.getName() + "userSex", "男"));
        userData.setCompany(sp.getString(PreferenceCacheHelper.class.getName() + "userCompany", null));
        userData.setBirthday(sp.getLong(PreferenceCacheHelper.class.getName() + "userBirthday", -1L));
        userData.setCity(sp.getString(PreferenceCacheHelper.class.getName() + "userCity", null));
        userData.setProvince(sp.getString(PreferenceCacheHelper.class.getName() + "userProvince", null));
        userData.setHomeCity(sp.getString(PreferenceCacheHelper.class.getName() + "userHomeCity", null));
        userData.setHomeProv(sp.getString(PreferenceCacheHelper.class.getName() + "userHomeProv", null));
        userData.setIntegral(sp.getLong(PreferenceCacheHelper.class.getName() + "userIntegralLong", -1L));
		userData.setCoin(sp.getLong(PreferenceCacheHelper.class.getName()
				+ "userCoinsLong", -1L));
        // Short.parseShort throws NumberFormatException if the stored text is not a short number;
        // the default text -1 parses to -1.
        userData.setMarriage(Short.parseShort(sp.getString(
                PreferenceCacheHelper.class.getName() + "userMarriage", "-1")));
        userData.setSign(sp.getString(PreferenceCacheHelper.class.getName() + "userSign", null));
        userData.setVocation(Short.parseShort(sp.getString(
                PreferenceCacheHelper.class.getName() + "userVocation", "-1")));
        userData.setHavePwd(sp.getInt(PreferenceCacheHelper.class.getName() + "havePwd", 0));
        userData.setCharms(sp.getLong(PreferenceCacheHelper.class.getName() + "userCharmsLong", -1L));
        userData.setVip(sp.getInt(PreferenceCacheHelper.class.getName() + "newVip", 0));
        // vipLevel comes from setVipLevel, not saveUserData.
        userData.setVipLevel(sp.getInt(PreferenceCacheHelper.class.getName() + "vipLevel", 0));
        userData.setVipTime(sp.getLong(PreferenceCacheHelper.class.getName() + "vipTime", 0L));
        userData.setVipPrompt(sp.getString(PreferenceCacheHelper.class.getName() + "vipPrompt", null));
        return userData;
    }

    public static void setUserType(Context context, int nUserType)
    {
        getDefaultPrefs(context).edit().putInt(PreferenceCacheHelper.class.getName() + "userType", nUserType).apply();
    }

    public static void setUserCoins(Context context,long nUserCoins){
    	getDefaultPrefs(context).edit().putLong(PreferenceCacheHelper.class.getName()+"userCoinsLong",nUserCoins).apply();
    }
    
    public static void setSessionId(Context context, String sessionId)
    {
        // A null sessionId removes the key, so getSessionId returns null again.
        getDefaultPrefs(context).edit().putString(PreferenceCacheHelper.class.getName() + "SessionId", sessionId).apply();
    }

    /**
     * 设置上次运行程序
     *
     * @param context
     * @param programId
     */
    public static void setLastRunProgram(Context context, Long programId)
    {
        // programId must not be null, since putLong unboxes it. Kept in FOREVER_INFO, so it
        // survives clear2.
        SharedPreferences sp = getPrefs(context, "FOREVER_INFO");
        sp.edit()
                .putLong(
                        PreferenceCacheHelper.class.getName() + "LastRunProgram",
                        programId).apply();
    }

    /**
     * 获取上次运行程序id
     *
     * @param context
     */
    public static Long getLastRunProgram(Context context)
    {
        SharedPreferences sp = getPrefs(context, "FOREVER_INFO");
        // Boxes the stored long and returns -1 when none was saved.
        return sp.getLong(PreferenceCacheHelper.class.getName() + "LastRunProgram", -1L);
    }

    /**
     * 缓存组合信息，phone,sina,email,qq微博,微信
     *
     * @param context
     * @return
     */
    public static String[] getSina(Context context)
    {
        // saveThirdPartyAccounts also writes this key when an entry's type is sina. Element 0 then
        // holds the open id and element 1 the status, either possibly null.
        return splitArray(getDefaultPrefs(context).getString(PreferenceCacheHelper.class.getName() + "sina", null));
    }

    public static void setSina(Context context, String[] valueArray)
    {
        // An empty or null array removes the key through encodeArray returning null.
        getDefaultPrefs(context).edit().putString(PreferenceCacheHelper.class.getName() + "sina", encodeArray(valueArray)).apply();
    }

    public static String[] getTencent(Context context)
    {
        // Read in the same shape as getSina: saveThirdPartyAccounts writes it for entries whose
        // type is tencent.
        return splitArray(getDefaultPrefs(context).getString(PreferenceCacheHelper.class.getName() + "tencent", null));
    }

    public static void setTencent(Context context, String[] valueArray)
    {
        getDefaultPrefs(context).edit().putString(PreferenceCacheHelper.class.getName() + "tencent", encodeArray(valueArray)).apply();
    }

    /**
     * 微信
     *
     * @param context
     * @return
     */
    public static String[] getWeixin(Context context)
    {
        // saveThirdPartyAccounts writes it for entries whose type is weixin.
        return splitArray(getDefaultPrefs(context).getString(PreferenceCacheHelper.class.getName() + "weixin", null));
    }

    public static void setWeixin(Context context, String[] valueArray)
    {
        getDefaultPrefs(context).edit().putString(PreferenceCacheHelper.class.getName() + "weixin", encodeArray(valueArray)).apply();
    }

    /**
     * 腾讯微博
     *
     * @param context
     * @return
     */
    public static String[] getTenWeibo(Context context)
    {
        // The suffix tenweibo is written both here and by saveThirdPartyAccounts.
        return splitArray(getDefaultPrefs(context).getString(PreferenceCacheHelper.class.getName() + "tenweibo", null));
    }

    public static void setTenWeibo(Context context, String[] valueArray)
    {
        getDefaultPrefs(context).edit().putString(PreferenceCacheHelper.class.getName() + "tenweibo", encodeArray(valueArray)).apply();
    }

    public static String[] getPhone(Context context)
    {
        // Stored in the default store like the other account arrays, but saveThirdPartyAccounts
        // never removes it.
        return splitArray(getDefaultPrefs(context).getString(PreferenceCacheHelper.class.getName() + "phone", null));
    }

    public static void setPhone(Context context, String[] valueArray)
    {
        getDefaultPrefs(context).edit().putString(PreferenceCacheHelper.class.getName() + "phone", encodeArray(valueArray)).apply();
    }

    public static void saveThirdPartyAccounts(Context context, List<WeiboData> weiboDatas)
    {
        // For a non-empty list, each entry with a non-empty type is stored under the class name
        // plus that type, as the pair {openId, status} built with String.valueOf. Types absent
        // from the list keep their old values. A null or empty list instead removes the four keys
        // behind getSina, getTencent, getTenWeibo and getWeixin, leaving phone and email
        // untouched.
        SharedPreferences sp = getDefaultPrefs(context);
        SharedPreferences.Editor editor = sp.edit();
        if (weiboDatas != null && weiboDatas.size() > 0)
        {
            for (WeiboData weiboData : weiboDatas)
            {
                if (weiboData.getType() != null && weiboData.getType().length() > 0)
                {
                    String[] array = new String[2];
                    // String.valueOf turns a null id into the text null, which splitArray restores
                    // to null on read.
                    array[0] = String.valueOf(weiboData.getOpenId());
                    array[1] = String.valueOf(weiboData.getStatus());
                    // The key comes straight from the type string, so a type of phone or email
                    // would overwrite those entries as well.
                    editor.putString(PreferenceCacheHelper.class.getName() + weiboData.getType(), encodeArray(array));
                }
            }
            editor.apply();
        } else
        {
            editor.remove(PreferenceCacheHelper.class.getName() + "sina");
            editor.remove(PreferenceCacheHelper.class.getName() + "tencent");
            editor.remove(PreferenceCacheHelper.class.getName() + "tenweibo");
            editor.remove(PreferenceCacheHelper.class.getName() + "weixin");
            editor.apply();
        }
    }

    /**
     * 引导标记
     *
     * @param context
     * @param isGuide
     */
    public static void setGuide(Context context, boolean isGuide)
    {
        // Kept in FOREVER_INFO, so clear2 does not reset it.
        SharedPreferences sp = getPrefs(context, "FOREVER_INFO");
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PreferenceCacheHelper.class.getName() + "isGuide", isGuide).apply();
    }

    public static PhoneParam getPhoneParam(Context context)
    {
        // Each device field is read from FOREVER_INFO and is null if never saved. guid comes from
        // the RUID key that only setRuid writes; savePhoneParam never writes it.
        PhoneParam phoneParam = new PhoneParam();
        SharedPreferences sp = getPrefs(context, "FOREVER_INFO");
        phoneParam.setPhoneImei1(sp.getString(
                PreferenceCacheHelper.class.getName() + "IMEI1", null));
        phoneParam.setPhoneImei2(sp.getString(
                PreferenceCacheHelper.class.getName() + "IMEI2", null));
        phoneParam.setImsi(sp.getString(PreferenceCacheHelper.class.getName() + "IMSI", null));
        phoneParam.setPhoneMac(sp.getString(
                PreferenceCacheHelper.class.getName() + "Mac", null));
        phoneParam.setAndroidId(sp.getString(
                PreferenceCacheHelper.class.getName() + "androidID", null));
        phoneParam.setAndroidSn(sp.getString(
                PreferenceCacheHelper.class.getName() + "androidSN", null));
        phoneParam.setGuid(sp.getString(PreferenceCacheHelper.class.getName() + "RUID", null));
        return phoneParam;
    }

    public static void savePhoneParam(Context context, PhoneParam phoneParam)
    {
        // Only non-null fields are written, so a later partial object keeps values saved earlier.
        SharedPreferences sp = getPrefs(context, "FOREVER_INFO");
        SharedPreferences.Editor editor = sp.edit();
        if (phoneParam.getPhoneImei1() != null)
        {
            editor.putString(PreferenceCacheHelper.class.getName() + "IMEI1", phoneParam.getPhoneImei1());
        }
        if (phoneParam.getPhoneImei2() != null)
        {
            editor.putString(PreferenceCacheHelper.class.getName() + "IMEI2", phoneParam.getPhoneImei2());
        }
        if (phoneParam.getImsi() != null)
        {
            editor.putString(PreferenceCacheHelper.class.getName() + "IMSI", phoneParam.getImsi());
        }
        if (phoneParam.getPhoneMac() != null)
        {
            editor.putString(PreferenceCacheHelper.class.getName() + "Mac", phoneParam.getPhoneMac());
        }
        if (phoneParam.getAndroidId() != null)
        {
            editor.putString(PreferenceCacheHelper.class.getName() + "androidID", phoneParam.getAndroidId());
        }
        if (phoneParam.getAndroidSn() != null)
        {
            editor.putString(PreferenceCacheHelper.class.getName() + "androidSN", phoneParam.getAndroidSn());
        }
        editor.apply();
    }

    public static void setRuid(Context context, String ruid)
    {

        SharedPreferences sp = getPrefs(context, "FOREVER_INFO");
        SharedPreferences.Editor editor = sp.edit();
        // A null ruid leaves the earlier value, and apply then commits an empty edit.
        if (ruid != null)
        {
            editor.putString(PreferenceCacheHelper.class.getName() + "RUID", ruid);
        }
        editor.apply();
    }

    public static String getRuid(Context context)
    {
        SharedPreferences sp = getPrefs(context, "FOREVER_INFO");
        return sp.getString(PreferenceCacheHelper.class.getName() + "RUID", null);

    }

    public static void setVipFlag(Context context, Integer newVip)
    {
        // Any non-null, non-zero value stores 1 with the current time. Zero or null goes through
        // the age check below. On the first such call the stored time is 0, so the difference is
        // large and the flag is cleared.
        SharedPreferences sp = getDefaultPrefs(context);
        SharedPreferences.Editor editor = sp.edit();
        long time = System.currentTimeMillis();
        if(newVip != null && newVip != 0)
        {
            editor.putInt(
                    PreferenceCacheHelper.class.getName() + "newVip", 1);
            editor.putLong(
                    PreferenceCacheHelper.class.getName() + "lastUpdateVipTime", time);
        }else
        {
            // 距上次更新超过5分钟才标记为非会员
            if(time - getLastUpdateVipTime(context) > 300000)
            {
                editor.putInt(
                        PreferenceCacheHelper.class.getName() + "newVip", 0);
                editor.putLong(
                        PreferenceCacheHelper.class.getName() + "lastUpdateVipTime", time);
            }
        }
        editor.apply();

    }

    public static boolean isNewVip(Context context)
    {
        SharedPreferences sp = getDefaultPrefs(context);
        // True only when the stored value is exactly 1. saveUserData may store other vip values,
        // and those read as false.
        return sp.getInt(PreferenceCacheHelper.class.getName() + "newVip", 0) == 1;
    }

    public static Long getLastUpdateVipTime(Context context)
    {
        SharedPreferences sp = getDefaultPrefs(context);
        // 0 when setVipFlag has never written a time.
        return sp.getLong(PreferenceCacheHelper.class.getName()+"lastUpdateVipTime", 0L);
    }

    /**
     * 登陆方式
     *
     * @param context
     * @param userLoginType
     */
    public static void setUserLoginType(Context context, String userLoginType)
    {
        // Null writes nothing and keeps the earlier login type.
        if (userLoginType != null)
        {
            getDefaultPrefs(context).edit().putString(
                    PreferenceCacheHelper.class.getName() + "userLoginType",
                    userLoginType).apply();
        }
    }

    public static String getUserLoginType(Context context)
    {
        SharedPreferences sp = getDefaultPrefs(context);
        return sp.getString(PreferenceCacheHelper.class.getName() + "userLoginType", null);
    }

    /**
     * 是否记住密码
     *
     * @param context
     * @param remeberPass
     */
    public static void setRememberPass(Context context, boolean remeberPass)
    {
        // Kept in FOREVER_INFO, so the choice survives clear2.
        getPrefs(context, "FOREVER_INFO").edit().putBoolean(
                PreferenceCacheHelper.class.getName() + "RemeberPass",
                remeberPass).apply();
    }

    public static void setSqlUser(boolean sqlUser)
    {
        // Uses the static Anywhered.instance as the Context instead of a parameter, so that field
        // must already hold a context when this runs.
        SharedPreferences sp = getPrefs(Anywhered.instance, "FOREVER_INFO");
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PreferenceCacheHelper.class.getName() + "sqluser", sqlUser);
        editor.apply();
    }

    public static boolean isSqlUser()
    {
        // Reads the same FOREVER_INFO key as setSqlUser, defaulting to false; needs
        // Anywhered.instance set as well.
        SharedPreferences sp = getPrefs(Anywhered.instance, "FOREVER_INFO");
        return sp.getBoolean(PreferenceCacheHelper.class.getName() + "sqluser", false);
    }

    /**
     * 保存邮箱
     *
     * @param context
     * @param valueArray
     */
    public static void setEmail(Context context, String[] valueArray)
    {
        // Same array encoding as setPhone; an empty or null array removes the key.
        getDefaultPrefs(context).edit().putString(PreferenceCacheHelper.class.getName() + "email",
                encodeArray(valueArray)).apply();
    }

    public static String[] getEmail(Context context)
    {
        return splitArray(getDefaultPrefs(context).getString(PreferenceCacheHelper.class.getName() + "email", null));
    }

    /**
     * 路径
     *
     * @param context
     * @return
     */
    public static String[] getPaths(Context context)
    {
        // Null when never set or stored from an empty array.
        return splitArray(getDefaultPrefs(context).getString(PreferenceCacheHelper.class.getName() + "Paths", null));
    }

    public static void setPaths(Context context, String[] valueArray)
    {
        getDefaultPrefs(context).edit().putString(PreferenceCacheHelper.class.getName() + "Paths", encodeArray(valueArray)).apply();
    }

    public static int getDeclarationUserId(Context context)
    {
        // Returns -1 until a non-null id is stored.
        return getDefaultPrefs(context).getInt(PreferenceCacheHelper.class.getName() + "declarationuserId", -1);
    }

    public static void setDeclarationUserId(Context context, Integer declarationuserId)
    {
        // Null writes nothing and keeps the earlier id.
        if(declarationuserId != null)
            getDefaultPrefs(context).edit().putInt(PreferenceCacheHelper.class.getName() + "declarationuserId", declarationuserId).apply();
    }

    public static int getSelectIndex(Context context)
    {
        // Defaults to 0 until setSelectIndex writes.
        return getDefaultPrefs(context).getInt(PreferenceCacheHelper.class.getName() + "SelectIndex", 0);
    }

    public static void setSelectIndex(Context context, int index)
    {
        getDefaultPrefs(context).edit().putInt(PreferenceCacheHelper.class.getName() + "SelectIndex", index).apply();
    }

    public static boolean consumeRemindFlag(Context context, String recId, boolean consume)
    {
        // Returns whether recId is among the stored flags. With consume true, the list is
        // rewritten without every copy of recId, or the key is removed when nothing remains; with
        // consume false, nothing is written. Example: stored {a, b} and consumeRemindFlag(ctx,
        // "a", true) returns true and leaves {b}. recId must be non-null whenever any flag is
        // stored, or equals throws.
        boolean ret = false;
        SharedPreferences sp = getDefaultPrefs(context);
        String[] sa = splitArray(sp.getString(PreferenceCacheHelper.class.getName()
                + "RemindFlag", null));
        List<String> flags = new ArrayList<String>();
        if (sa != null && sa.length > 0)
        {
            for (String flag : sa)
            {
                // Null elements from splitArray never match and are kept in the rewritten list.
                if (recId.equals(flag))
                {
                    ret = true;
                } else
                {
                    flags.add(flag);
                }
            }
        }
        if (consume)
        {
            // When recId was absent, the same list is written back unchanged.
            if (flags.size() > 0)
            {
                String[] arr = new String[flags.size()];
                flags.toArray(arr);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString(PreferenceCacheHelper.class.getName() + "RemindFlag",
                        encodeArray(arr));
                edit.apply();
            } else
            {
                sp.edit().remove(PreferenceCacheHelper.class.getName() + "RemindFlag").apply();
            }
        }
        return ret;
    }

    public static void setRemindFlag(Context context, String[] recIdArray)
    {
        // Replaces the whole list; a null or empty array removes the key.
        getDefaultPrefs(context).edit().putString(
                PreferenceCacheHelper.class.getName() + "RemindFlag", encodeArray(recIdArray)).apply();
    }

    public static void setPairInfo(Context context, String[] valueArray)
    {
        // Replaces the whole pair entry; a null or empty array removes it.
        getDefaultPrefs(context).edit().putString(PreferenceCacheHelper.class.getName() + "PairInfo",
                encodeArray(valueArray)).apply();
    }

    public static void setSettingInfo(Context context, SettingData settingData)
    {
        SharedPreferences sp = getDefaultPrefs(context);
        SharedPreferences.Editor editor = sp.edit();
        // All five values are always written, in one editor and one apply.
        editor.putInt(PreferenceCacheHelper.class.getName() + "SettingInfoPings", settingData.getPings());
        editor.putInt(PreferenceCacheHelper.class.getName() + "SettingInfoPingsStart", settingData
                .getPingStart());
        editor.putInt(PreferenceCacheHelper.class.getName() + "SettingInfoPingsEnd", settingData.getPingEnd());
        editor.putInt(PreferenceCacheHelper.class.getName() + "SettingInfoRecvMsg", settingData
                .getRecvMsg());
        editor.putInt(PreferenceCacheHelper.class.getName() + "SettingInfoCall", settingData.getSwitchCall());
        editor.apply();
    }

    public static void setFollowCounts(Context context, Integer follows, Integer followMes)
    {
        SharedPreferences sp = getDefaultPrefs(context);
        SharedPreferences.Editor editor = sp.edit();
        // Each non-null count is applied on its own; a null argument keeps the earlier count.
        if(follows != null)
            editor.putInt(PreferenceCacheHelper.class.getName() + "Ifollow", follows).apply();
        if(followMes != null)
            editor.putInt(PreferenceCacheHelper.class.getName() + "followme", followMes).apply();
    }

    public static void setMbcLastShowMode(Context context, int mode)
    {
        getDefaultPrefs(context).edit().putInt(PreferenceCacheHelper.class.getName() + "MbcLastShowMode", mode).apply();
    }

    public static int[] getFollowCounts(Context context)
    {
        // Index 0 is the first count and index 1 the second, as passed to setFollowCounts; each is
        // 0 when unset.
        int[] ret = new int[2];
        ret[0] = getDefaultPrefs(context).getInt(PreferenceCacheHelper.class.getName() + "Ifollow", 0);
        ret[1] = getDefaultPrefs(context).getInt(PreferenceCacheHelper.class.getName() + "followme", 0);
        return ret;
    }

    public static String getUserSex(Context context)
    {
        // Same key saveUserData writes, with the same fixed default as getUserData.
        return getDefaultPrefs(context).getString(PreferenceCacheHelper.class.getName() + "userSex", "男");
    }

    public static void setPrivateChatScore(Context context, long chatPrice)
    {
        // Stores the price under the suffix privateChatScore in the default store.
        getDefaultPrefs(context).edit().putLong(PreferenceCacheHelper.class.getName() + "privateChatScore", chatPrice).apply();
    }

    public static void setVipLevel(Context context, Integer vipLevel)
    {
        SharedPreferences sp = getDefaultPrefs(context);
        SharedPreferences.Editor editor = sp.edit();
        // A null level stores 0, which matches the getter's default, so null and unset read alike.
        if (vipLevel != null)
        {
            editor.putInt(PreferenceCacheHelper.class.getName() + "vipLevel", vipLevel);
        }else
        {
            editor.putInt(PreferenceCacheHelper.class.getName() + "vipLevel", 0);
        }
        editor.apply();

    }

    public static int getVipLevel(Context context)
    {
        return getDefaultPrefs(context).getInt(PreferenceCacheHelper.class.getName() + "vipLevel", 0);
    }

    public static void setHallSendFee(Context context, Long value)
    {
        // Null writes nothing. The three hall fee keys are bare, with no class prefix, and live in
        // FOREVER_INFO; their getters return -1 when unset.
        if (value != null)
        {
            SharedPreferences sp = getPrefs(context, "FOREVER_INFO");
            SharedPreferences.Editor edit = sp.edit();
            edit.putLong("HALLSENDFEE", value);
            edit.apply();
        }
    }

    public static long getHallSendFee(Context context)
    {
        SharedPreferences sp = getPrefs(context, "FOREVER_INFO");
        // Returns -1 until setHallSendFee stores a non-null value.
        return sp.getLong("HALLSENDFEE",-1L);
    }

    public static void setHallSendTopFee(Context context, Long value)
    {
        if (value != null)
        {
            SharedPreferences sp = getPrefs(context, "FOREVER_INFO");
            SharedPreferences.Editor edit = sp.edit();
            edit.putLong("HALLSENDTOPFEE", value);
            edit.apply();
        }
    }

    public static long getHallSendTopFee(Context context)
    {
        SharedPreferences sp = getPrefs(context, "FOREVER_INFO");
        // Returns -1 until setHallSendTopFee stores a non-null value.
        return sp.getLong("HALLSENDTOPFEE",-1L);
    }

    public static void setHallSendVipTopFee(Context context, Long value)
    {
        if (value != null)
        {
            SharedPreferences sp = getPrefs(context, "FOREVER_INFO");
            SharedPreferences.Editor edit = sp.edit();
            edit.putLong("HALLSENDVIPTOPFEE", value);
            edit.apply();
        }
    }

    public static long getHallSendVipTopFee(Context context)
    {
        SharedPreferences sp = getPrefs(context, "FOREVER_INFO");
        // Returns -1 until setHallSendVipTopFee stores a non-null value.
        return sp.getLong("HALLSENDVIPTOPFEE",-1L);
    }

    public static void setDebugServer(Context context, boolean isDebugServer)
    {
        // Kept in FOREVER_INFO, so clear2 does not reset it.
        getPrefs(context, "FOREVER_INFO").edit().putBoolean(PreferenceCacheHelper.class.getName() + "DebugServer",
                isDebugServer).apply();
    }

    /**
     * 获取Id
     *
     * @param context
     * @return
     */
    public static int getUserId(Context context)
    {
        // The same key saveUserData fills; -1 when no user has been saved.
        return getDefaultPrefs(context).getInt(PreferenceCacheHelper.class.getName() + "userId", -1);
    }

    public static void setCompleteDetails(Context context, boolean isComplete)
    {
        // Written to the default store, which clear2 empties.
        getDefaultPrefs(context).edit().putBoolean(PreferenceCacheHelper.class.getName() + "CompleteDetails",
                isComplete).apply();
    }

    /**
     * 保存账号密码
     *
     * @param context
     * @param account
     * @param password
     */
    public static void saveAccount(Context context, String account, String password,String chatpassword)
    {
        // Each non-null value is written and a null one keeps what was stored. Everything goes to
        // FOREVER_INFO, so the saved account survives clear2.
        SharedPreferences sp = getPrefs(context, "FOREVER_INFO");
        SharedPreferences.Editor editor = sp.edit();
        if (account != null)
        {
            editor.putString(PreferenceCacheHelper.class.getName() + "account", account);
        }
        if (password != null)
        {
            editor.putString(PreferenceCacheHelper.class.getName() + "password", password);
        }
        if (chatpassword != null)
        {
            editor.putString(PreferenceCacheHelper.class.getName() + "chatpassword", chatpassword);
        }
        editor.apply();
    }

    public static String[] getAccount(Context context)
    {
        String[] ret = null;
        SharedPreferences sp = getPrefs(context, "FOREVER_INFO");
        // Returns null unless an account was saved. Otherwise it returns {account, password,
        // chatpassword}, with an empty string for each password never stored.
        if (sp.contains(PreferenceCacheHelper.class.getName() + "account"))
        {
            ret = new String[3];
            ret[0] = sp.getString(PreferenceCacheHelper.class.getName() + "account", null);
            ret[1] = sp.getString(PreferenceCacheHelper.class.getName() + "password", "");
            ret[2] = sp.getString(PreferenceCacheHelper.class.getName() + "chatpassword", "");

        }
        return ret;
    }

    public static int getPathIndex(Context context)
    {
        SharedPreferences sp = getPrefs(context, "FOREVER_INFO");
        // Reads the PahtIndex suffix exactly as setPathIndex writes it; 0 when unset.
        return sp.getInt(PreferenceCacheHelper.class.getName() + "PahtIndex", 0);
    }

    static void setSwitch(Context context, String key, int kill)
    {
        // The key is the bare prefix SWITCH plus the caller's key, in the default store, so clear2
        // removes it.
        getDefaultPrefs(context).edit().putInt("SWITCH" + key, kill).apply();
    }

    static void setConfigText(Context context, String key, String value)
    {
        // The key is KEY_CONFIG_TEXT plus the caller's key; getConfigText returns an empty string
        // when unset.
        getDefaultPrefs(context).edit().putString("KEY_CONFIG_TEXT" + key, value).apply();
    }

    static String getConfigText(Context context, String key)
    {
        return getDefaultPrefs(context).getString("KEY_CONFIG_TEXT" + key, "");
    }

    static int getSwitch(Context context, String key)
    {
        // A switch that was never stored, or was cleared by clear2, reads as 1.
        return getDefaultPrefs(context).getInt("SWITCH" + key, 1);
    }

    public static void clear2(Context context)
    {
        // Clears every key in the default store, including bare ones such as the SWITCH and
        // KEY_CONFIG_TEXT entries. Nothing in FOREVER_INFO is touched: account, device fields,
        // RUID, guides, log flag, hall fees and last program remain.
        getDefaultPrefs(context).edit().clear().apply();
    }

    /**
     * The last list of coin offers, as the JSON saveBuyCoinListCache stored, or null.
     */
    public static String getBuyCoinListCache(Context context)
    {
        return getDefaultPrefs(context).getString(PreferenceCacheHelper.class.getName() + "BuyCoinListCache", null);
    }

    public static void saveBuyCoinListCache(Context context, String json)
    {
        // A null json removes the key, so the getter returns null again.
        getDefaultPrefs(context).edit().putString(PreferenceCacheHelper.class.getName() + "BuyCoinListCache", json).apply();
    }

    /**
     * The last list of point offers, as the JSON saveBuyPointListCache stored, or null.
     */
    public static String getBuyPointListCache(Context context)
    {
        return getDefaultPrefs(context).getString(PreferenceCacheHelper.class.getName() + "BuyPointListCache", null);
    }

    public static void saveBuyPointListCache(Context context, String json)
    {
        // A null json removes the key, like saveBuyCoinListCache.
        getDefaultPrefs(context).edit().putString(PreferenceCacheHelper.class.getName() + "BuyPointListCache", json).apply();
    }

    /**
     * Marks that the user has had the first-money reward (1); null stores nothing.
     */
    public static void setFirstGetMoneyFlag(Context context, Integer flag)
    {
        // Stored in the default store, so clear2 erases the mark.
        if (flag != null)
        {
            getDefaultPrefs(context).edit().putInt(PreferenceCacheHelper.class.getName() + "FirstGetMoneyFlag", flag).apply();
        }
    }
}
