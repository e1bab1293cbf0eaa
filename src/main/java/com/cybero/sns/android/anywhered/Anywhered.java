/*
 * Boots the client once per process and then acts as a shared hub: onCreate configures push, the
 * RPC proxy, crash logging, the UDP client, image caches, SQL helpers, the chat SDK and the frame
 * codec, and publishes them through static fields and getters. Every remote call passes through
 * the callback installed by loadClient, which turns an expired result into a synchronous reLogin.
 * reLogin is throttled by loginTime and canTry and, on certain failures, clears local data, opens
 * the login screen or exits. Hall messages from the UDP client are converted, kept in a bounded
 * in-memory list, broadcast locally and passed to the registered MsgListener list. Location
 * helpers wrap the Baidu manager, stop after a timeout and report the position on a ten-minute
 * timer.
 */
package com.cybero.sns.android.anywhered;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.caucho.hessian.app.HessianProxyFactoryApp;
import com.caucho.hessian.client.HessianProxy;
import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.rpc.util.AppConfig;
import com.cybero.sns.android.rpc.util.SystemUtil;
import com.cybero.sns.android.model.FaceEntry;
import com.cybero.sns.android.model.MsgCategoryData;
import com.cybero.sns.android.model.PushMessage;
import com.cybero.sns.android.model.UserDataExt;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.exception.LocationException;
import com.cybero.sns.android.anywhered.location.BaiduLocationManager;
import com.cybero.sns.android.anywhered.location.LocationUtils;
import com.cybero.sns.android.anywhered.tasks.FriendSyncTask;
import com.cybero.sns.android.anywhered.tasks.LoginTask4;
import com.cybero.sns.android.anywhered.util.AppDataCache;
import com.cybero.sns.android.anywhered.util.ChatSqlHelper;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DatabaseHelper;
import com.cybero.sns.android.anywhered.util.DiskCache;
import com.cybero.sns.android.anywhered.util.FileLogger;
import com.cybero.sns.android.anywhered.util.GroupInfoLoader;
import com.cybero.sns.android.anywhered.util.GroupStore;
import com.cybero.sns.android.anywhered.util.ImageLoaderHelper;
import com.cybero.sns.android.anywhered.util.LogHandler;
import com.cybero.sns.android.anywhered.util.MsgListener;
import com.cybero.sns.android.anywhered.util.PacketCodec;
import com.cybero.sns.android.anywhered.util.PictureLocator;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.StringParser;
import com.cybero.sns.android.anywhered.util.SystemMessageSqlHelper;
import com.cybero.sns.android.anywhered.util.UserInfoLoader;
import com.cybero.sns.android.anywhered.util.UserSqlHelper;
import com.cybero.sns.android.anywhered.util.UuidGenerator;
import com.cybero.sns.android.anywhered.util.VipDiscountCache;
import com.cybero.sns.android.anywhered.wxapi.Constants;
import com.ixvodex.hissian.frame.FrameBuffer;
import com.ixvodex.hissian.frame.FrameBuilder;
import com.ixvodex.hissian.frame.FrameParser;
import com.ixvodex.hissian.params.LatlngParam;
import com.ixvodex.hissian.result.Base;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.GroupDetailData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.SettingData;
import com.ixvodex.hissian.result.UserStatusData;
import com.ixvodex.msg.client.UDPClient;
import com.ixvodex.msg.client.UDPClientListener;
import com.ixvodex.msg.share.Msg;
import com.easemob.chatchange.DemoHXSDKHelper;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

/**
 * Serves as the process Application and as the UDPClientListener handed to UDPClient, so the UDP
 * client calls back here for packet encoding, the session id, the uid, the client version and
 * incoming chat-room and hall messages.
 */
public class Anywhered extends MultiDexApplication
		implements UDPClientListener {

	private static final String TAG = "Anywhered";
	/**
	 * Public and shared by every screen; clearLocalData empties it in place, so references other
	 * code holds see the cleared list.
	 */
	public List<UserDataExt> mFriends = new ArrayList<UserDataExt>();
	public boolean needRefreshFriends = false;// 各界面是否需要刷新

	/**
	 * clearLocalData swaps in a new instance instead of resetting this one, so any code still
	 * holding the old object keeps the old status data.
	 */
	public UserStatusData myUserStatusData = new UserStatusData();
	public long mLastRefreshTime = 0; // 上一次刷新好友列表的时间

	private NotificationManager notificationManager;
	public static final String BAIDU_PUSH_API_KEY = "";

	public static final String XIAOMI_PUSH_APP_ID = "";
	public static final String XIAOMI_PUSH_APP_TOKEN = "";
	public static final String FACEZHENGZE = ""; // 表情图标正则表达式

	/**
	 * Held only in memory through getCheckMeCode and setCheckMeCode; it is not persisted and is
	 * lost when the process dies.
	 */
	private String mCheckMeCode;

	public static final String INTENT_ACTION_LOGGED_IN = "com.cybero.sns.android.anywhered.intent.action.LOGGED_IN";
	public static final String INTENT_ACTION_LOGGED_OUT = "com.cybero.sns.android.anywhered.intent.action.LOGGED_OUT";
	public static final String INTENT_ACTION_NEW_ACTION_NOTIFY = "com.cybero.sns.android.anywhered.intent.action.NEW_ACTION_NOTIFY";
	public static final String INTENT_ACTION_NEW_FREIND_REQUEST = "com.cybero.sns.android.anywhered.intent.action.NEW_FREIND_REQUEST";
	public static final String INTENT_ACTION_REFRESH = "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_REFRESH";
	public static final String INTENT_ACTION_REMOVE_FRIEND = "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_REMOVE_FRIEND";
	public static final String INTENT_ACTION_REMOVE_FRIEND_REQUEST = "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_REMOVE_FRIEND_REQUEST";
	public static final String ACTIVITY_FINISH_FLAG = "com.cybero.sns.android.anywhere.intent.action.ACTIVITY_FINISH_FLAG";
	public static final String INTENT_ACTION_CHANGE_MYPHOTO = "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_MYPHOTO";
	// 编辑照片
	public static final String INTENT_ACTION_EDIT_PHOTO = "com.cybero.sns.android.anywhered.intent.action.INTENT_ACTION_EDIT_PHOTO";
	public static final String INTENT_ACTION_CHANGE_MYNAME = "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_MYNAME";
	public static final String INTENT_ACTION_CHANGE_SIGNS = "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_SIGNS";
	public static final String INTENT_ACTION_DROPGROUP = "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_DROPGROUP";
	// 更改备注
	public static final String INTENT_ACTION_CHANGE_REMARKS = "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_REMARKS";
	// 更改群信息
	public static final String INTENT_ACTION_CHANGE_GROUPINFO = "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_GROUPINFO";
	// 编辑个人资料
	public static final String INTENT_ACTION_EDIT_PERSONAL_FILE = "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_EDIT_PERSONAL_FILE";

	public static final String INTENT_ACTION_REFRESHPERSONINFO_NOTIFY = "com.cybero.sns.android.anywhered.intent.action.REFRESHPERSONINFO";
	public static final String INTENT_ACTION_SET_ICON = "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_SET_ICON";
	public static final String INTENT_ACTION_APPROVE_ALLFRIEND_REQUEST = "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_APPROVE_ALLFRIEND_REQUEST";
	public static final String INTENT_ACTION_INVITE_OPENCALL = "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_INVITE_OPENCALL";

	public static final String INTENT_ACTION_ADD_TIP_OK = "com.cybero.sns.android.anywhered.intent.action.ADD_TIP_OK";
	public static final String INTENT_ACTION_CHECKIN_OK = "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHECKIN_OK";// 签到相关
	public static final String INTENT_ACTION_CHANGE_SCOREORCOIN = "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_SCOREORCOIN";

	public static final String INTENT_ACTION_CANCEL_CASH_ORDER = "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CANCEL_CASH_ORDER";
	public static final String INTENT_ACTION_SHOUT_OK = "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_SHOUT_OK";// 喊一嗓子相关
	public static final String INTENT_ACTION_ADD_COMMENT_OK = "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_ADD_COMMENT_OK";// 发表评论相关
	public static final String INTENT_ACTION_ADD_VENUE_OK = "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_ADD_VENUE_OK";
	public static final String INTENT_ACTION_READ_TOPMESSAGE = "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_READ_TOPMESSAGE";// 读取了置顶消息
	public static final String INTENT_ACTION_READ_TOPLOTIMAGE = "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_READ_TOPLOTIMAGE";// 读取了置顶照片
	// 喊一嗓子再分享标签
	public static final String INTENT_ACTION_SHARE_SHOUTAGAIN = "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_SHARE_SHOUTAGAIN";
	public static final String INTENT_ACTION_SHARE_SHOUTAGAIN_WHAT = "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_SHARE_SHOUTAGAIN_WHAT";
	public static final String INTENT_ACTION_DELETE_SHARE_MUTLI = "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_DELETE_SHARE_MUTLI";
	public static final String INTENT_ACTION_DELETE_SHARE_ONEPICTRUE = "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_DELETE_SHARE_ONEPICTRUE";
	public static final String INTENT_ACTION_FINISH_MYSELF = "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_FINISH_MYSELF";

	public static final String EXTRA_LOCAL_IMAGE_FLAG = "EXTRA_IMAGE_FLAG";

	public static final String[] VocationDict = { "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "" };
	public static final String[] VocationDictNew = { "", "",
			"", "", "", "", "", "",
			"", "", "", "", "", "" };

	/**
	 * Relationship codes are compared as boxed Integers, so callers need equals() rather than ==
	 * once values leave the small-integer cache range.
	 */
	public static final Integer RELATION_STRANGER = 0; // 陌生人
	public static final Integer RELATION_MYSELF = 1; // 自己
	public static final Integer RELATION_FREINDS = 2; // 好友
	public static final Integer RELATION_PENDING_ME = 3; // 好友申请中，为被申请者(我)
	public static final Integer RELATION_PENDING_THEM = 4; // 好友申请中，为申请者(对方)
	public static final Integer RELATION_I_FOLLOW = 5; // 我关注对方
	public static final Integer RELATION_FOLLOW_ME = 6; // 我被对方关注
	/**
	 * The blacklist flags form a separate scale whose values overlap the relation codes (1 is both
	 * RELATION_MYSELF and RELATION_IS_BLACK_USER), so read them only against a blacklist field.
	 */
	public static final Integer RELATION_IS_BLACK_USER = 1;// 在黑名单中
	public static final Integer RELATION_NOT_BLACK_USER = 0;// 不在黑名单中

	/**
	 * reLogin, reloginThread and shareLocation compare the stored user type with USER_TEMP and
	 * skip all server work for temporary users.
	 */
	public static final int USER_TEMP = 0;
	public static final int USER_NORMAL = 1;
	public static final int USER_WEIBONOSECRET = 2;

	public static final int ICON_BOUND_SIZE = 320;
	// 最大照片size
	public static final int PIC_MAX_BYTES = 60; // in KB
	// 最大图标size
	public static final int ICON_MAX_BYTES = 30; // in KB
	public static final String DISK_CACHE_DIR_IMAGES = "images";

	public static final String DISK_CACHE_DIR_HTTP = "http";
	public static final String PUSH_ACCEPT = "1";
	public static final String PUSH_REFUSE = "0";

	/**
	 * These codec objects are shared process-wide. onCreate creates each one only when it is still
	 * null, and frameBuffer wraps decoder, so decoder has to exist before frameBuffer is built.
	 */
	public static FrameParser decoder;
	public static FrameBuilder encoder;
	public static FrameBuffer frameBuffer;

	/**
	 * Captured once during class initialization. debugConfigUse later sets LogHelper.logEnabled to
	 * false, but DEBUG keeps the value read when the class loaded.
	 */
	private static final boolean DEBUG = LogHelper.logEnabled;
	private static FileLogger mDebugLog;

	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	public static String APP_NAME;
	public static String PACKAGE_NAME;
	public static String MCHANNEL;
	public static boolean isShowLog;
	public static LocalBroadcastManager mLocalBroadcastManager;
	public static CopyOnWriteArrayList<EMMessage> HXMsgs;
	public static HashMap<String, Integer> wcPayMap;

	/**
	 * Like every key below that is built from PACKAGE_NAME, this is concatenated once during class
	 * initialization from whatever PACKAGE_NAME holds then. onCreate assigning PACKAGE_NAME
	 * afterwards does not change these strings.
	 */
	public static final String EXTRA_ACTION_ID = Anywhered.PACKAGE_NAME
			+ ".Anywhered.EXTRA_ACTION_ID";
	public static final String EXTRA_ACTION_TYPE = Anywhered.PACKAGE_NAME
			+ ".Anywhered.EXTRA_ACTION_TYPE";
	public static final String EXTRA_VENUE_ID = Anywhered.PACKAGE_NAME
			+ ".Anywhered.EXTRA_VENUE_ID";
	public static final String EXTRA_VENUE_PARCEL = Anywhered.PACKAGE_NAME
			+ ".Anywhered.EXTRA_VENUE_PARCEL";
	/**
	 * 用户信息相关
	 */
	public static final String EXTRA_USER_ID = Anywhered.PACKAGE_NAME
			+ ".Anywhered.EXTRA_USER_ID";
	public static final String EXTRA_USER_NAME = Anywhered.PACKAGE_NAME+ ".Anywhered.EXTRA_USER_NAME";
	public static final String EXTRA_USER_PHOTO = Anywhered.PACKAGE_NAME+ ".Anywhered.EXTRA_USER_PHOTO";
	public static final String EXTRA_USER_REMARKS = Anywhered.PACKAGE_NAME+ ".Anywhered.EXTRA_USER_REMARKS";
	public static final String EXTRA_USER_RELATION = Anywhered.PACKAGE_NAME+ ".EXTRA_USER_RELATION";
	/**
	 * 群组信息相关
	 */
	public static final String EXTRA_GROUP_ID = Anywhered.PACKAGE_NAME+ ".Anywhered.EXTRA_GROUP_ID";
	public static final String EXTRA_GROUP_NAME = Anywhered.PACKAGE_NAME+ ".Anywhered.EXTRA_GROUP_NAME";
	public static final String EXTRA_GROUP_PHOTO = Anywhered.PACKAGE_NAME+ ".Anywhered.EXTRA_GROUP_PHOTO";
	public static final String EXTRA_GROUP_MEMBERS = Anywhered.PACKAGE_NAME+ ".Anywhered.EXTRA_GROUP_MEMBERS";
	public static final String EXTRA_GROUP_FORBID = Anywhered.PACKAGE_NAME+ ".Anywhered.EXTRA_GROUP_PINGS";
	public static final String EXTRA_GROUP_ISME = Anywhered.PACKAGE_NAME+ ".Anywhered.EXTRA_GROUP_ISME";
	public static final String EXTRA_GROUP_ISADMIN = Anywhered.PACKAGE_NAME+ ".Anywhered.EXTRA_GROUP_ISADMIN";
	public static final String EXTRA_GROUP_HUANXINID = Anywhered.PACKAGE_NAME+ ".Anywhered.EXTRA_GROUP_HUANXINID";
	public static final String EXTRA_GROUP_PARCEL = Anywhered.PACKAGE_NAME+ ".Anywhered.EXTRA_GROUP_PARCEL";
	/**
	 * 相册相关
	 */
	public static final String EXTRA_ALBUM = Anywhered.PACKAGE_NAME
			+ ".Anywhered.EXTRA_ALBUM";
	public static final String EXTRA_CURRENT_SELECTION = Anywhered.PACKAGE_NAME
			+ ".EXTRA_CURRENT_SELECTION";
	public static final String EXTRA_EDITABLE = Anywhered.PACKAGE_NAME
			+ ".EXTRA_EDITABLE";
	public static final String EXTRA_SHARE_ID = Anywhered.PACKAGE_NAME
			+ ".EXTRA_SHARE_ID";
	public static final String EXTRA_ACTIVITYDATA = Anywhered.PACKAGE_NAME
			+ ".EXTRA_ACTIVITYDATA";
	public static final String EXTRA_ACTIVITYDATAPHOTOS = Anywhered.PACKAGE_NAME
			+ ".EXTRA_ACTIVITYDATAPHOTOS";
	// 聊天传参
	public static final String EXTRA_SESSION_ID = Anywhered.PACKAGE_NAME
			+ ".EXTRA_SESSION_ID";

	public static final String EXTRA_USER_PARCEL = Anywhered.PACKAGE_NAME
			+ ".Anywhered.EXTRA_USER_PARCEL";
	public static final String EXTRA_USER_LIST_PARCEL = Anywhered.PACKAGE_NAME
			+ ".Anywhered.EXTRA_USER_LIST_PARCEL";

	public static final String INTENT_ACTION_CHANGEBINDINGWEIBO = Anywhered.PACKAGE_NAME
			+ "INTENT_ACTION_CHANGEBINDINGWEIBO";
	public static final String INTENT_ACTION_PUSH_TOKEN_RETRIEVED = Anywhered.PACKAGE_NAME
			+ "INTENT_ACTION_PUSH_TOKEN_RETRIEVED";

	// 动态高亮
	public static final String EXTRA_USERACT_PARCEL = Anywhered.PACKAGE_NAME
			+ ".Anywhered.EXTRA_USERACT_PARCEL";
	public static final String EXTRA_NAME = PACKAGE_NAME
			+ "Anywhered.EXTRA_NAME";

	public static final String EXTRA_COMMENT_PARCEL = Anywhered.PACKAGE_NAME
			+ ".Anywhered.EXTRA_COMMENT_PARCEL";// 评论内容传递
	public static final String EXTRA_MBCSHAREINFO_PARCEL = Anywhered.PACKAGE_NAME
			+ "EXTRA_MBCSHAREINFO_PARCEL";// 勾选分享相关
	public static final String EXTRA_FROM_ACTIVIY = PACKAGE_NAME
			+ "EXTRA_FROMACTIVIY";
	public static final String INTENT_ACTION_CHECKMECODE_FAIL = PACKAGE_NAME
			+ "INTENT_ACTION_CHECKMECODE_FAIL";

	public static final String INTENT_ACTION_LOGOUT_TOOM = PACKAGE_NAME
			+ "INTENT_ACTION_LOGOUT_TOOM";
	public static final String INTENT_ACTION_LOGIN_TOOM = PACKAGE_NAME
			+ "INTENT_ACTION_LOGIN_TOOM";

	public static final String CHATSQUAR_NEWMESSAGE_COME_BROADCAST = PACKAGE_NAME
			+ "CHATSQUAR_NEWMESSAGE_COME_BROADCAST";// 聊天广场收到新消息

	public static String[] MarryDict = { "", "", "", "", "",
			"" };

	/**
	 * Cache of user data keyed by user id. clearLocalData empties it on logout, while
	 * mGroupDataList is left untouched there.
	 */
	public static ConcurrentHashMap<Integer, UserDataExt> mUserDataList = new ConcurrentHashMap<Integer, UserDataExt>();
	public static ConcurrentHashMap<String, GroupDetailData> mGroupDataList = new ConcurrentHashMap<String, GroupDetailData>();
	/**
	 * onCreate fills this from the permanent cache key "dont_notify_group_list" and may leave it
	 * null when nothing is cached. getDontNotifyGroupList replaces a null with an empty map.
	 */
	public static ConcurrentHashMap<String, String> mDontNotifyGroupList = null;// name在该list中的群收到消息不需要弹出通知条

	/**
	 * The helpers below are created in onCreate. The getSqlHelper* accessors recreate them when
	 * they are null and rebind them to the current user id on every call.
	 */
	private DatabaseHelper mDataBaseHelper;// 好友数据库helper
	private UserSqlHelper mSqlHelperUser;
	private ChatSqlHelper mSqlHelperChat;
	private SystemMessageSqlHelper mSqlHelperSystem;
	private GroupStore mSqlHelperGroup;
	private AppDataCache mFileCacheHelper;

	public final static int QUERY_LIMIT = 20; // 每页大小
	private static PictureLocator mResourceManager;
	public static String mLocalCacheImageDir;

	/**
	 * Created lazily by startFriendsTask and then reused, so repeated starts drive the same
	 * FriendSyncTask.
	 */
	private FriendSyncTask mFriendsLoadingTask;
	private FriendSyncTask.ProgressListener mProgress;
	public static Anywhered instance;
	public static Context mContext;
	public static javax.net.ssl.SSLSocketFactory mSSLSocketFactory;
	public boolean mIsFirstRun;
	public int mMaxShowHeight;
	public int mMaxShowWidth;
	private BaiduLocationManager mMyLocationListener;
	public String myUid;

	/**
	 * Stays null until setListenList is called. Until then addInListenList and removeOutListenList
	 * silently do nothing and newMessageCome notifies no one.
	 */
	public static ArrayList<MsgListener> listenList;// 监听界面list

	/**
	 * 20 * 1024 * 1024 = 20971520 bytes, passed to each PictureLocator as its HTTP cache size.
	 */
	public static final int HTTP_CACHE_SIZE = 20 * 1024 * 1024;
	/**
	 * Both 0 and -1 mean "not yet computed". getFaceSize recomputes the size from 18 dp in either
	 * case and keeps any other value set through setFaceSize.
	 */
	public static int FaceSize = 0;

	public static final String REGISTER_INFO_PREF_NAME = "REGISETR_INFO";
	public static final String REDPACKET_GET_BROADCAST = "REDPACKET_GET_BROADCAST";// 群红包
	public static final String REDPACKET_GET_SINGLE_BROADCAST = "REDPACKET_GET_SINGLE_BROADCAST";// 单聊红包
	public static ClassLoader ORIGINAL_LOADER;
	public static ClassLoader CUSTOM_LOADER = null;

	public static Anywhered getHxInstance() {
		return instance;
	}

	public static boolean haveNewMessage = false;

	public String myDatePhoneNo = null;
	public static String reciverPhoneNo = "";
	public static boolean needShowPhoneDialog = false; // 是否显示接收到新交友电话号码
	public static long reciveSquarMessagetime = -1;// -1未从服务器刷新
	public String weiboNumber = null;
	public static int refreshTop = 0;
	public static long synchronizeTime = -1;// -1未请求服务器
	public static Integer hasBadMessage = null;
	public String hotOfAlbumSex = null;
	public String shareToSina = "0";
	public String shareToQQweibo = "0";
	public String shareToQzone = "0";
	public String shareToQQfreind = "0";
	public String gowWhereAfterWeibo = new String("main");
	public int startIxvodexTimes = 1;
	public int firstLogDate = 0;
	public int oneTimes = 0;
	public String earOrLoudspeaker = "speaker";
	public String mCheckedTruePhone = null;
	public HashMap<String, FaceEntry> FaceMap = new HashMap<String, FaceEntry>();

	/**
	 * Time of the last login attempt made by reLogin, in milliseconds. 0 means no attempt since
	 * start or since clearLocalData. It opens a 30-second window during which no new login is
	 * sent.
	 */
	private long loginTime;
	private Timer mShareLocationTimer;
	private HashMap<String, Integer> mTabFlag;
	CrashHandler mUEHandler;

	/**
	 * Lists the running processes and logs only when one of them has the package name as its
	 * process name and the current pid, that is, when this is the main process. Any exception from
	 * the process query is printed and ignored.
	 */
	BroadcastReceiver pushDoSaveReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				for (ActivityManager.RunningAppProcessInfo info : ((ActivityManager) Anywhered.this
						.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
					if (Anywhered.PACKAGE_NAME.equals(info.processName)
							&& info.pid == android.os.Process.myPid()) {
						Log.d("push", "");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Only reset, by clearLocalData, in this class.
	 */
	private int mUnreadMessageCount = 0;
	/**
	 * Constructed while the Application is being created, so it posts to the main thread.
	 * locateMyself uses it for the delayed stop, and timingLocation uses it to get off the Timer
	 * thread.
	 */
	private Handler mHandler = new Handler();
	private long myRefreshPushActTime = 0L;
	private long myRefreshSecretActTime = 0L;
	/**
	 * 0 means the time has not yet been loaded from preferences in this process.
	 * checkLastRefreshFriendList then loads it once.
	 */
	private long myRefreshFriendListTime = 0L;
	/**
	 * Activities finished by exit, from the last one added to the first. clearLocalData replaces
	 * the list without finishing the activities it held.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();
	/**
	 * reLogin's retry state inside the 30-second window. 1 means a login has just succeeded. 2
	 * means one extra retry has already been granted. 0 means no retry is allowed.
	 */
	private int canTry = 0;

	private PushAgent mPushAgent;
	public static final String INTENT_REFRESH_FRIENDLIST = "com.cybero.sns.android.anywhered.intent.action.INTENT_REFRESH_FRIENDLIST";
	public static final String INTENT_REFRESH_PERSONCENTER = "com.cybero.sns.android.anywhered.intent.action.INTENT_REFRESH_PERSONCENTER";

	public static SettingData silentTime = null;// 沉默时间

	static {
		// Routes the package logger through LogHandler at level ALL. The native library is loaded
		// here so stringFromJNI and stringFromJNITO can be called from onCreate onward.
		Logger.getLogger("com.cybero.sns.android.anywhere").addHandler(new LogHandler());
		Logger.getLogger("com.cybero.sns.android.anywhere").setLevel(Level.ALL);
		System.loadLibrary("appJni");
	}

	public static SettingData getSilentTime() {
		return silentTime;
	}

	public static void setSilentTime(SettingData silentTime) {
		Anywhered.silentTime = silentTime;
	}

	public static UDPClient getUDPClient() {
		return myUDPClient;
	}

	public static void setUDPClient(UDPClient uDPClient) {
		myUDPClient = uDPClient;
	}

	/**
	 * Replaced by onCreate and changUDPserves. onTerminate stops whichever client is current at
	 * that moment.
	 */
	public static UDPClient myUDPClient;

	/**
	 * The order of steps matters. isShowLog is read before push setup uses it. instance, mContext,
	 * PACKAGE_NAME and mLocalBroadcastManager are set before anything that reads them.
	 * debugConfigUse runs before the UDP client and the image loader are created, so both receive
	 * debugEnabled as false.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		isShowLog = PreferenceCacheHelper.isShowLog(this);
		CommonUtil.logInfo("Anywhered.onCreate()---\u8fdb\u7a0bID\uff1a" + android.os.Process.myPid()
				+ "" + getAppNameByPID(this, android.os.Process.myPid()));
		// Runs before instance, mContext and PACKAGE_NAME are assigned, so initUMengPush must rely
		// only on this and isShowLog.
		initUMengPush();

		instance = this;
		mContext = getApplicationContext();
		PACKAGE_NAME = getPackageName();
		APP_NAME = getResources().getString(R.string.app_name);
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(instance);

		// 用于定位
		mMyLocationListener = new BaiduLocationManager(getApplicationContext());
		SystemUtil.disableKeepAlive();

		AppConfig.setContext(instance);
		// The native result is handed unchanged to the proxy factory along with the package name
		// and the version, so the remote calls made afterwards carry it.
		String out = stringFromJNI((byte) 25, getPackageName());
		HessianProxyFactoryApp.setPackgeName(getPackageName());
		HessianProxyFactoryApp.setStr(out);
		HessianProxyFactoryApp.setVerNo(CommonUtil.getVersionName(this));
		HessianProxyFactoryApp.setVerCode(String.valueOf(CommonUtil
				.getVersionCode(this)));
		// mDebugLog is static, so the file logger is created at most once per process, and only
		// when DEBUG was true at class load. A creation failure is printed and leaves it null,
		// which writeDebugLog tolerates.
		if (DEBUG && mDebugLog == null) {
			try
			{
				mDebugLog = new FileLogger(this, "log/debug/", "shenbian", "",
						true);
			}
			catch (Exception e)
			{

				e.printStackTrace();
			}
		}

		try {
			// The channel comes from the manifest meta-data entry UMENG_CHANNEL. A missing package
			// falls back to a fixed label, and the channel is then logged and passed to the proxy
			// factory.
			MCHANNEL = this.getPackageManager()
					.getApplicationInfo(PACKAGE_NAME, PackageManager.GET_META_DATA).metaData
					.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			MCHANNEL = "不可用标签：";
		}

		CommonUtil.logInfo("" + MCHANNEL);
		HessianProxyFactoryApp.setChanel(MCHANNEL);
		// Replaces the default handler for every thread. From here on, any uncaught exception is
		// logged to file and ends the process through CrashHandler.
		mUEHandler = new CrashHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(mUEHandler);
		/** 初始化Bugly **/
		com.tencent.bugly.crashreport.CrashReport.initCrashReport(this, "", false);

		// Depends on PACKAGE_NAME having been assigned earlier in this method, because the
		// preferences file path is built from it.
		mIsFirstRun = checkIfIsFirstRun();
		debugConfigUse();
		setUDPClient(new UDPClient(instance, LogHelper.debugEnabled));
		mResourceManager = new PictureLocator(instance, DISK_CACHE_DIR_IMAGES,
				DISK_CACHE_DIR_HTTP, HTTP_CACHE_SIZE);
		// Installs the RPC callback and seeds the proxy with the stored session id, so it must run
		// before any remote call made through ActionClient.
		loadClient();
		// 注册监听器，从而在SD卡(存储设备)改变以后重建资源控制器
		new MediaStateReceiver().register();
		mDataBaseHelper = new DatabaseHelper(instance);
		mSqlHelperChat = new ChatSqlHelper(instance);
		mSqlHelperSystem = new SystemMessageSqlHelper(this);
		mSqlHelperUser = new UserSqlHelper(this);
		mSqlHelperGroup = new GroupStore(instance);
		mFileCacheHelper = AppDataCache.getInstance();
		ImageLoaderHelper.init(Anywhered.this, LogHelper.debugEnabled);
		PreferenceCacheHelper.savePhoneParam(this,
				CommonUtil.getPhoneParam(this));
		// Runs on a separate thread, so the generated id may not be stored yet when onCreate
		// returns.
		initGUID();

		// Init UserInfoLoader and GroupInfoLoader.
		UserInfoLoader.getInstance(this);
		GroupInfoLoader.getInstance(this);

		// A chat SDK initialization failure is swallowed, and onCreate continues without it.
		try {
			hxSDKHelper.onInit(instance);
		} catch (Exception e) {
			if (DEBUG) {
				System.out.println("anywhered onCreate eeeee" + e.getMessage());
			}
		}
		if (DEBUG) {
			System.out.println("anywhered onCreate e");
		}

		WXAPIFactory.createWXAPI(this, Constants.WEIXIN_APP_ID, false)
				.registerApp(Constants.WEIXIN_APP_ID);
		// May stay null when no list was cached. Callers that need a non-null map should go
		// through getDontNotifyGroupList.
		if (mDontNotifyGroupList == null) {
			mDontNotifyGroupList = (ConcurrentHashMap<String, String>) instance.cacheReadPermanentObject(ConcurrentHashMap.class, "dont_notify_group_list");

		}
		if (decoder == null)
			decoder = new FrameParser();

		if (encoder == null)
			encoder = new FrameBuilder();
		// FrameBuffer is built around the decoder created just above, which is why the decoder is
		// created first.
		if (frameBuffer == null) {
			frameBuffer = new FrameBuffer(decoder);
		}

	}

	/**
	 * Sets up the push SDK with logging that follows isShowLog. Custom-action clicks show
	 * message.custom in a long toast. The register callback only logs the device token or the
	 * failure code and description. Xiaomi and Huawei push channels are registered afterwards.
	 */
	private void initUMengPush() {
		UMConfigure.setLogEnabled(isShowLog);
		UMConfigure.init(this, 1, "");
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setResourcePackageName("com.cybero.sns.android.anywhered");
		UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage message) {
				CommonUtil.logInfo("\u81ea\u5b9a\u4e49\u901a\u77e5\u6253\u5f00\u52a8\u4f5c\uff1a" + message.custom);
				Toast.makeText(context, message.custom, Toast.LENGTH_LONG).show();
			}
		};
		mPushAgent.setNotificationClickHandler(clickHandler);
		mPushAgent.register(new IUmengRegisterCallback() {
			@Override
			public void onFailure(String code, String description) {
				CommonUtil.logInfo("" + code + "\n---" + description);
			}

			@Override
			public void onSuccess(String deviceToken) {
				CommonUtil.logInfo("" + deviceToken);
			}
		});
		MiPushRegistar.register(this, "", "");
		HuaWeiRegister.register(this);
	}

	/**
	 * Stores a generated id only when none is saved yet, so an existing id survives restarts and
	 * the value is created once per installation's preferences.
	 */
	private void initGUID() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(PreferenceCacheHelper.getRuid(Anywhered.mContext))) {
					UuidGenerator generator = new UuidGenerator();
					PreferenceCacheHelper.setRuid(Anywhered.mContext, generator.toString());
				}
			}
		}).start();
	}

	/**
	 * Walks the running processes for the given pid and returns its process name only if the
	 * package manager can resolve it as an application. Processes that fail the lookup are
	 * skipped, and null comes back when nothing matches.
	 */
	private String getAppName(int pid) {
		Iterator<ActivityManager.RunningAppProcessInfo> iterator = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningAppProcesses().iterator();
		PackageManager packageManager = getPackageManager();
		while (iterator.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = iterator.next();
			try {
				if (info.pid != pid) {
					continue;
				}
				packageManager.getApplicationLabel(packageManager.getApplicationInfo(info.processName,
						PackageManager.GET_META_DATA));
				return info.processName;
			} catch (Exception e) {
				continue;
			}
		}
		return null;
	}

	/**
	 * Returns the process name of the first running process with this pid, or null when none
	 * matches. onCreate uses it only for the startup log line.
	 */
	public static String getAppNameByPID(Context context, int pid) {
		for (ActivityManager.RunningAppProcessInfo info : ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
			if (info.pid == pid) {
				return info.processName;
			}
		}
		return null;
	}

	/**
	 * Advances the temporary-image slot with wrap-around at 100. For example, index 98 becomes 99,
	 * and index 99 gives 100, which is stored as 0, so file names cycle through tmp0 to tmp99.
	 */
	public static void IncreaseLocalCacheImageIndex(Context cValue) {
		int tmpValue = PreferenceCacheHelper.getPathIndex(cValue) + 1;
		PreferenceCacheHelper.setPathIndex(cValue, (tmpValue >= 100) ? 0
				: tmpValue);
	}

	public static void addInListenList(MsgListener listener) {
		if (listenList != null) {
			listenList.add(listener);
		}
	}

	/**
	 * Removes one occurrence of the listener. The contains check makes an unknown listener or a
	 * null list a no-op.
	 */
	public static void removeOutListenList(MsgListener listener) {
		if (listenList != null && listenList.contains(listener)) {
			listenList.remove(listener);
		}
	}

	public static ArrayList<MsgListener> getListenList() {
		return listenList;
	}

	public static void setListenList(ArrayList<MsgListener> listenList) {
		Anywhered.listenList = listenList;
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * Never returns null. The cached map is read on first use, and when the cache is empty a new
	 * empty map is used without being written back, so it is lost on restart unless another caller
	 * saves it.
	 */
	public static ConcurrentHashMap<String, String> getDontNotifyGroupList() {
		if (mDontNotifyGroupList == null) {
			mDontNotifyGroupList = (ConcurrentHashMap<String, String>) instance.cacheReadPermanentObject(ConcurrentHashMap.class, "dont_notify_group_list");
			if (mDontNotifyGroupList == null) {
				mDontNotifyGroupList = new ConcurrentHashMap<String, String>();
				System.out.println("mDontNotifyGroupList" + mDontNotifyGroupList.values());
			}
		}
		return mDontNotifyGroupList;
	}

	/**
	 * Null until onCreate has built the PictureLocator. After a media mount or unmount it returns
	 * the cache of the rebuilt locator.
	 */
	public static DiskCache getHttpCache() {
		return mResourceManager != null ? mResourceManager.getCacheDir() : null;
	}

	public static PictureLocator getResourceManager() {
		return mResourceManager;
	}

	/**
	 * Lazily creates the shared list. receivedHallMsg can replace HXMsgs with a trimmed copy, so a
	 * reference fetched earlier stops receiving new messages after that point.
	 */
	public static CopyOnWriteArrayList<EMMessage> getHxMsg() {
		if (HXMsgs == null) {
			HXMsgs = new CopyOnWriteArrayList<EMMessage>();
		}
		return HXMsgs;
	}

	public static void removeOneHxMsg(EMMessage message) {
		getHxMsg().remove(message);
	}

	/**
	 * Lazily creates the map on first access. setWcPayMap may install null, which the next get
	 * replaces with a new empty map.
	 */
	public static HashMap<String, Integer> getWcPayMap() {
		if (wcPayMap == null) {
			wcPayMap = new HashMap<String, Integer>();
		}
		return wcPayMap;
	}

	public static void setWcPayMap(HashMap<String, Integer> wcPayMap) {
		Anywhered.wcPayMap = wcPayMap;
	}

	/**
	 * The directory is resolved once and cached in mLocalCacheImageDir. The file name follows the
	 * current slot, so with index 7 the result is <temp dir>/tmp7.jpg. Call
	 * IncreaseLocalCacheImageIndex to move to a fresh slot.
	 */
	public static String getLocalCacheImagePath(Context cValue) {
		if (TextUtils.isEmpty(mLocalCacheImageDir))
			mLocalCacheImageDir = DiskCache.getDiskCacheDir(cValue, "temp")
					.getAbsolutePath();

		return mLocalCacheImageDir + File.separator + "tmp"
				+ PreferenceCacheHelper.getPathIndex(cValue) + ".jpg";
	}

	/**
	 * Goes through getSqlHelperChat, so the chat list is read for the user id currently stored in
	 * preferences.
	 */
	public List<MsgCategoryData> getAllLocalMsg() {

		return getSqlHelperChat().getChatList();

	}

	public void Hxlogout(boolean unbindToken, final EMCallBack callBack) {
		hxSDKHelper.logout(unbindToken, callBack);
	}

	public String getHxPassword() {
		return hxSDKHelper.getPassword();
	}

	public void setHxPassword(String password) {
		hxSDKHelper.setPassword(password);
	}

	public String getHxUserName() {
		return hxSDKHelper.getHXId();
	}

	public void setHxUserName(String userName) {
		hxSDKHelper.setHXId(userName);
	}

	public void registLoadFriendsProgress(FriendSyncTask.ProgressListener listener) {
		mProgress = listener;
	}

	/**
	 * Stops the current UDP client before creating a new one, so the old client's work is shut
	 * down before the replacement starts.
	 */
	public void changUDPserves() {
		myUDPClient.stop();
		myUDPClient = null;
		setUDPClient(new UDPClient(instance, LogHelper.debugEnabled));
	}

	/**
	 * Picks the chat SDK app key according to LogHelper.debugEnabled, then logs out of the chat
	 * SDK with token unbinding so the next login uses the new key.
	 */
	public void changhuanxinserves() {
		if (LogHelper.debugEnabled) {
			EMClient.getInstance().getOptions()
					.setAppKey("");
		} else {
			EMClient.getInstance().getOptions()
					.setAppKey("");
		}
		DemoHXSDKHelper.getInstance().logout(true, null);
	}

	/**
	 * null means "not loaded yet". The first call after start reads the count from preferences,
	 * but only once instance exists, so it can still return null before onCreate.
	 */
	public static Integer getHasBadMessage() {
		// 如果getHasBadMessage为null，通常为第一次打开应用，需要读取一次
		if (hasBadMessage == null && instance != null)
			hasBadMessage = PreferenceCacheHelper.getBadMessageCount(instance);
		return hasBadMessage;
	}

	/**
	 * Writes the value through to preferences, so it survives restarts. clearLocalData resets only
	 * the in-memory field to null.
	 */
	public static void setHasBadMessage(Integer hasBadMessage) {
		Anywhered.hasBadMessage = hasBadMessage;

		if (instance != null) {
			PreferenceCacheHelper
					.setBadMessageCount(instance, hasBadMessage);
		}
	}

	public VipDiscountCache getMemberListHelper() {
		return VipDiscountCache.getInstance(this);
	}

	// 关闭调试日志与调试服务器
	private void debugConfigUse() {
		LogHelper.debugEnabled = false;
		LogHelper.logEnabled = false;
		PreferenceCacheHelper.setDebugServer(this, false);
	}

	/**
	 * Every proxied call passes through this callback. onPreExecute logs the call and copies the
	 * proxy's current session id into preferences. onPostExecute checks for an expired Base,
	 * either directly or as the first element of a Pair, and answers with reLogin's result.
	 * onReLogin delegates to reLogin.
	 */
	private void loadClient() {
		HessianProxy.HessianCallBack callback = new HessianProxy.HessianCallBack()
		{
			@Override
			public boolean onPostExecute(Object client, Method method,
					Object result) {
				try {
					CommonUtil.logInfo("" + new Gson().toJson(result));
				} catch (Exception e)

				{
					e.printStackTrace();
				}

				// A null result, or one that is neither a Base nor a Pair, gives false and skips
				// the expiry check.
				if (result != null) {
					Base base = null;
					if (result instanceof Base) {
						base = (Base) result;
					} else if (result instanceof Pair) {
						base = (Base) ((Pair<?, ?>) result).first;
					}

					if (base != null && base.isExpired()) {
						return reLogin();
					}
				}
				return false;
			}

			@Override
			public void throwException(Exception exception) {
				if (exception != null && !TextUtils.isEmpty(exception.getMessage()))
					System.out.println(exception.getMessage());
			}

			@Override
			public void onPreExecute(Object client, Method method, Object[] args) {
				try {
					CommonUtil.logInfo("" + client);
					CommonUtil.logInfo("" + method.getName());
					CommonUtil.logInfo("" + new Gson().toJson(args));
				} catch (Exception e)

				{
					e.printStackTrace();
				}
				// The session id is saved before the call proceeds, so a session the proxy picked
				// up on an earlier call is persisted even if this call fails.
				String sid = HessianProxyFactoryApp.getSessionId();
				if (!TextUtils.isEmpty(sid)) {
					PreferenceCacheHelper.setSessionId(Anywhered.this, sid);
				}
			}

			@Override
			public boolean onReLogin() {
				return reLogin();
			}
		};
		// Restores the session persisted from the previous run, so the first remote call after a
		// restart reuses it.
		HessianProxyFactoryApp
				.setSessionId(PreferenceCacheHelper.getSessionId(this));

		ActionClient.getInstance().setCallBack(callback);
	}

	/**
	 * Performs a blocking network login on the calling thread, while holding the Application's
	 * monitor. Example: a login succeeds at t=0, leaving canTry=1. An expired reply at t=5s
	 * returns true and sets canTry=2. Another at t=10s returns false and resets canTry to 0. The
	 * first call after t=30s logs in again.
	 */
	private boolean reLogin() {
		boolean result = false;
		// Temporary users never re-login, and the expired call is reported as not recovered.
		if (PreferenceCacheHelper.getUserType(this) == USER_TEMP) {
			return result;
		}
		if (Anywhered.DEBUG) {
			Log.d(Anywhered.TAG, "reLogin...");
		}
		synchronized (this) {
			long now = System.currentTimeMillis();
			// Inside the 30-second window no login is sent. Only one extra retry is granted after
			// a success, and every other case returns false.
			if (loginTime > 0 && now - loginTime < 30000) {
				if (canTry == 1) {
					canTry++;
					result = true;
				} else if (canTry == 2) {
					canTry = 0;
					return result;
				} else {
					canTry = 0;
					return result;
				}
			} else {
				LoginTask4 task;
				task = new LoginTask4(instance, null);

				BaseData bdata = task.login2();
				// loginTime is set whether the login succeeded or failed, so a failure also blocks
				// new attempts for 30 seconds.
				loginTime = System.currentTimeMillis();

				if (bdata != null && "success".equals(bdata.getResult())) {
					LogHelper.Logger2.debug(this, "reLogin succeeded");
					// canTry=1 lets one more expired reply within the window be retried without
					// another login. The last message is resent with the new session.
					canTry = 1;
					CommonUtil.resendLastMessage(instance);
					result = true;
				} else {
					if (bdata != null) {
						// Error codes 302, 504, 505 and 510 only clear local data. 502 also clears
						// it and opens SlidingFragmentActivity. 501 calls exit(). Any other code
						// just logs the failure.
						if (Integer.valueOf(302).equals(bdata.getErrcode())) {
							clearLocalData();

						} else if (Integer.valueOf(502).equals(
								bdata.getErrcode())) {
							clearLocalData();
							// The activity is started from the application context, which Android
							// allows only with FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP drops activities
							// above an existing instance.
							Intent logintent = new Intent(getApplicationContext(), SlidingFragmentActivity.class);
							logintent
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							logintent
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getApplicationContext().startActivity(logintent);
						} else if (Integer.valueOf(501).equals(
								bdata.getErrcode())) {
							exit();
						} else if (Integer.valueOf(504).equals(
								bdata.getErrcode())) {
							clearLocalData();

						} else if (Integer.valueOf(505).equals(
								bdata.getErrcode())) {
							clearLocalData();

						} else if (Integer.valueOf(510).equals(
								bdata.getErrcode())) {
							clearLocalData();

						}

					}

					LogHelper.Logger2.debug(this, "reLogin failed");
				}
			}
		}

		return result;
	}

	/**
	 * Runs reLogin on a new thread so the blocking login stays off the caller's thread. The user
	 * type is checked again before the friend sync starts.
	 */
	public void reloginThread() {
		if (PreferenceCacheHelper.getUserType(this) != USER_TEMP) {
			new Thread() {
				@Override
				public void run() {
					if (Anywhered.this.reLogin()) {
						if (PreferenceCacheHelper.getUserType(Anywhered.this) != USER_TEMP) {
							Anywhered.this.startFriendsTask();
						}
						if (LogHelper.logEnabled) {
							System.out.println("startFriendsTask();//\u767b\u5f55\u6210\u529f\u542f\u52a8\u597d\u53cb\u540c\u6b65\u4efb\u52a1");
						}
					}
				}
			}.start();
		}
	}

	/**
	 * Does nothing unless DEBUG was true at class load and the debug file logger was created in
	 * onCreate.
	 */
	public static void writeDebugLog(String log) {
		if (DEBUG && mDebugLog != null)
			mDebugLog.write(log);
	}

	/**
	 * The cache wrappers below delegate to the AppDataCache obtained in onCreate and pass this
	 * Application as the context. The permanent variants use separate read and write calls from
	 * the plain ones.
	 */
	public <T> T cacheReadObject(Class<T> clazz, String key) {
		return mFileCacheHelper.readFileCache(clazz, this, key);
	}

	public <T> T cacheReadObject(Class<T> clazz, String key, double maxAge) {
		return mFileCacheHelper.readValidFileCache(clazz, this, key, maxAge);
	}

	public <T> T cacheReadPermanentObject(Class<T> clazz, String key) {
		return mFileCacheHelper.readPermanentCache(clazz, this, key);
	}

	public void cacheSaveObject(Serializable object, String key) {
		mFileCacheHelper.writeFileCache(this, object, key);
	}

	public void cacheSavePermanentObject(Serializable object, String key) {
		mFileCacheHelper.writePermanentCache(this, object, key);
	}

	/**
	 * Broadcasts INTENT_REFRESH_FRIENDLIST at most once every 30 minutes. With the last refresh at
	 * T, a call at T+1799999 ms does nothing and a call at T+1800000 ms fires and stores the new
	 * time. A stored time of 0 makes the first call fire.
	 */
	public void checkLastRefreshFriendList() {
		long elapsed;
		if (myRefreshFriendListTime != 0L) {
			elapsed = System.currentTimeMillis() - myRefreshFriendListTime;
		} else {
			myRefreshFriendListTime = PreferenceCacheHelper.getFriendListRefreshTime(this);
			elapsed = System.currentTimeMillis() - myRefreshFriendListTime;
		}
		// 距上次刷新超过30分钟则通知刷新好友列表
		if (elapsed >= 1800000L) {
			myRefreshFriendListTime = System.currentTimeMillis();
			PreferenceCacheHelper.setFriendListRefreshTime(this, myRefreshFriendListTime);
			mLocalBroadcastManager.sendBroadcast(new Intent(INTENT_REFRESH_FRIENDLIST));
		}
	}

	/**
	 * Resets session-bound state: login timing, uid, the bad-message count, preferences via
	 * clear2, user-loader queues, the activity list, friends, cached users, status data and the
	 * file caches. mGroupDataList, HXMsgs and the SQL helpers are outside its scope.
	 */
	public void clearLocalData() {
		loginTime = 0L;
		myUid = null;
		hasBadMessage = null;
		PreferenceCacheHelper.clear2(this);
		UserInfoLoader.getInstance(this).clearQueues();
		activityList.clear();
		activityList = null;
		activityList = new ArrayList<Activity>();
		mUnreadMessageCount = 0;
		mFriends.clear();
		mUserDataList.clear();
		myUserStatusData = null;
		myUserStatusData = new UserStatusData();
		weiboNumber = null;
		gowWhereAfterWeibo = "main";
		mFileCacheHelper.clearAllCaches(this);
	}

	public void clearPicassoAndCreat() {
		ImageLoaderHelper.clearAndRecreate();
	}

	/**
	 * The UDP client calls decode and encode for every packet, and both delegate to PacketCodec.
	 */
	@Override
	public byte[] decode(byte[] data) throws Exception {
		return PacketCodec.decode(data);
	}

	@Override
	public byte[] encode(byte[] data) throws Exception {
		return PacketCodec.encode(data);
	}

	/**
	 * Finishes the tracked activities from the last one added back to the first, then ends the
	 * process. When no activity is tracked, it does nothing at all.
	 */
	public void exit() {
		if (activityList != null && activityList.size() > 0) {
			while (activityList.size() > 0) {
				Activity activity = activityList.get(activityList.size() - 1);
				activityList.remove(activityList.size() - 1);
				activity.finish();
			}
			activityList.clear();
			activityList = null;
			System.exit(0);
			((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(PACKAGE_NAME);
		}
	}

	public String getCheckMeCode() {
		return mCheckMeCode;
	}

	public void setCheckMeCode(String mCheckMeCode) {
		this.mCheckMeCode = mCheckMeCode;
	}

	public String getCheckedDatePhoneNo() {
		return mCheckedTruePhone;
	}

	public void setCheckedDatePhoneNo(String mCheckedTruePhone) {
		this.mCheckedTruePhone = mCheckedTruePhone;
	}

	/**
	 * Reported to the UDP client as the version code read from the package.
	 */
	@Override
	public long getClientVersion() {
		return CommonUtil.getVersionCode(instance);
	}

	public DatabaseHelper getDataBase() {
		return mDataBaseHelper;
	}

	public String getEarOrLoudspeaker() {
		return earOrLoudspeaker;
	}

	public void setEarOrLoudspeaker(String earOrLoudspeaker) {
		this.earOrLoudspeaker = earOrLoudspeaker;
	}

	public HashMap<String, FaceEntry> getFaceHashMap() {
		return FaceMap;
	}

	public void setFaceHashMap(HashMap<String, FaceEntry> map) {
		FaceMap = map;
	}

	/**
	 * Converted from 18 dp by CommonUtil.dpToPx and cached in the static FaceSize, so the first
	 * caller fixes the value for the whole process.
	 */
	public int getFaceSize() {
		if (FaceSize == 0 || FaceSize == -1) {
			FaceSize = CommonUtil.dpToPx(this, 18.0F);
		}
		return FaceSize;
	}

	public void setFaceSize(int size) {
		FaceSize = size;
	}

	public int getFirstLogDate() {
		return firstLogDate;
	}

	public void setFirstLogDate(int firstLogDate) {
		this.firstLogDate = firstLogDate;
	}

	public String getGoWhereAfterWeibo() {
		return gowWhereAfterWeibo;
	}

	public void setGoWhereAfterWeibo(String gowWhereAfterWeibo) {
		this.gowWhereAfterWeibo = gowWhereAfterWeibo;
	}

	public String getHotOfAlbumSex() {
		return hotOfAlbumSex;
	}

	public void setHotOfAlbumSex(String hotOfAlbumSex) {
		this.hotOfAlbumSex = hotOfAlbumSex;
	}

	public boolean getIsFirstRun() {
		return mIsFirstRun;
	}

	public int getOneTimesDay() {
		return oneTimes;
	}

	public void setOneTimesDay(int oneTimes) {
		this.oneTimes = oneTimes;
	}

	public String getShareToQQfreind() {
		return shareToQQfreind;
	}

	public void setShareToQQfreind(String shareToQQfreind) {
		this.shareToQQfreind = shareToQQfreind;
	}

	public String getShareToQQweibo() {
		return shareToQQweibo;
	}

	public void setShareToQQweibo(String shareToQQweibo) {
		this.shareToQQweibo = shareToQQweibo;
	}

	public String getShareToQzone() {
		return shareToQzone;
	}

	public void setShareToQzone(String shareToQzone) {
		this.shareToQzone = shareToQzone;
	}

	public String getShareToSina() {
		return shareToSina;
	}

	public void setShareToSina(String shareToSina) {
		this.shareToSina = shareToSina;
	}

	public int getStartIxvodexTimes() {
		return startIxvodexTimes;
	}

	public void setStartIxvodexTimes(int startIxvodexTimes) {
		this.startIxvodexTimes = startIxvodexTimes;
	}

	/**
	 * Returns null until setTabFlag has been called.
	 */
	public HashMap<String, Integer> getTabFlag() {
		return mTabFlag;
	}

	public void setTabFlag(HashMap<String, Integer> mTabFlag) {
		this.mTabFlag = mTabFlag;
	}

	/**
	 * Returns null when no session is stored or the stored text lacks the "JSESSIONID= " marker.
	 * Otherwise it removes every "JSESSIONID=" occurrence and returns the rest.
	 */
	@Override
	public String getSid() {
		String session = PreferenceCacheHelper.getSessionId(instance);
		return !TextUtils.isEmpty(session) && session.contains("JSESSIONID= ") ? session.replace("JSESSIONID=", "") : null;
	}

	/**
	 * Prefers the cached myUid. When that is empty or "-1", the id is reloaded from preferences
	 * into myUid. Example: a stored id of -1 sets myUid to "-1" and the method returns "", so
	 * every later call reads preferences again.
	 */
	@Override
	public String getUid() {
		if (!TextUtils.isEmpty(this.myUid) && !"-1".equals(this.myUid)) {
			return this.myUid;
		}
		setUid("" + PreferenceCacheHelper.getUserId(this));
		return !TextUtils.isEmpty(this.myUid) && !"-1".equals(this.myUid) ? this.myUid : "";
	}

	public void setUid(String myUid) {
		this.myUid = myUid;
	}

	/**
	 * Each SQL helper accessor creates its helper if needed and rebinds it to the user id
	 * currently in preferences, so results always belong to the logged-in user even after an
	 * account switch.
	 */
	public ChatSqlHelper getSqlHelperChat() {
		if (mSqlHelperChat == null) {
			mSqlHelperChat = new ChatSqlHelper(this);
		}
		mSqlHelperChat.setUserId(PreferenceCacheHelper.getUserId(this));
		return mSqlHelperChat;
	}

	public GroupStore getSqlHelperGroup() {
		if (mSqlHelperGroup == null) {
			mSqlHelperGroup = new GroupStore(this);
		}
		mSqlHelperGroup.setMyId(PreferenceCacheHelper.getUserId(this));
		return mSqlHelperGroup;
	}

	public SystemMessageSqlHelper getSqlHelperSystem() {
		if (mSqlHelperSystem == null) {
			mSqlHelperSystem = new SystemMessageSqlHelper(this);
		}
		mSqlHelperSystem.setUserId(PreferenceCacheHelper.getUserId(this));
		return mSqlHelperSystem;
	}

	public UserSqlHelper getSqlHelperUser() {
		if (mSqlHelperUser == null) {
			mSqlHelperUser = new UserSqlHelper(this);
		}
		mSqlHelperUser.setUserId(PreferenceCacheHelper.getUserId(this));
		return mSqlHelperUser;
	}

	/**
	 * Wi-Fi counts as active only when the connection info reports an IP address above 0. A
	 * disconnected adapter reports 0.
	 */
	public boolean isWiFiActive() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		return wifiManager != null && wifiManager.getConnectionInfo().getIpAddress() > 0;
	}

	/**
	 * Called when the overall system is running low on memory, and would like
	 * actively running processes to tighten their belts. While the exact point
	 * at which this will be called is not defined, generally it will happen
	 * around the time all background process have been killed, that is before
	 * reaching the point of killing processes hosting service and foreground
	 * UI that we would like to avoid killing.
	 * 
	 * <p>
	 * Applications that want to be nice can implement this method to release
	 * any caches or other unnecessary resources they may be holding on to. The
	 * system will perform a gc for you after returning from this method.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();

		if (DEBUG) {
			System.out.println("onTerminate()");
			Log.d(Anywhered.TAG, "onTerminate()");
		}

		if (DEBUG)
			Log.d(TAG, "Memory is low,try garbage collection");
		// Only requests a collection. No cache held by this class is released here.
		System.gc();
	}

	/**
	 * This method is for use in emulated process environments. It will never be
	 * called on a production Android device, where processes are removed by
	 * simply killing them; no user code (including this callback) is executed
	 * when doing so.
	 */
	@Override
	public void onTerminate() {
		if (DEBUG) {
			System.out.println("onTerminate()");
			Log.d(TAG, "onTerminate()");
		}
		// The cleanup here also runs on devices, because CrashHandler calls onTerminate directly
		// before ending the process.
		if (mShareLocationTimer != null)
			mShareLocationTimer.cancel();
		if (mDebugLog != null)
			mDebugLog.close();

		myUDPClient.stop();
		super.onTerminate();
	}

	/**
	 * 判断应用是不是首次安装
	 * 
	 * @return
	 */
	public boolean checkIfIsFirstRun() {
		// Looks for the default SharedPreferences file under the fixed /data/data path. Its
		// absence counts as a first run, so clearing app data also makes the next start a first
		// run.
		File f = new File("/data/data/" + PACKAGE_NAME + "/shared_prefs/"
				+ PACKAGE_NAME + "_preferences.xml");

		return !f.exists();
	}

	/**
	 * The shown body throws nothing. When no fix is cached, it returns a Location filled with
	 * fixed default coordinates, so callers always receive a non-null value.
	 */
	public Location getLastKnownLocationOrThrow() throws LocationException {
		Location cached = mMyLocationListener.getLocation();
		if (cached == null) {
			cached = new Location("");
			// 无定位时使用默认经纬度
			cached.setLatitude(22.581775);
			cached.setLongitude(113.960195);
		}
		return cached;
	}

	/**
	 * Unlike the method above, this returns null when the location manager has no fix yet.
	 */
	public Location getLastKnownLocation() {
		Location cached = mMyLocationListener.getLocation();
		return cached;
	}

	// 返回最近一次获取到的有效BDLocation。若不存在则直接抛出异常由上一层处理。
	public BDLocation getLastKnownBDLocationOrThrow() throws LocationException {
		BDLocation cached = mMyLocationListener.getBdLocation();
		if (cached == null) {
			throw new LocationException();
		}
		return cached;
	}

	public void startLocationListening() {
		startLocationListening(null);
	}

	/**
	 * The Observer is passed through to the Baidu manager. Null starts locating without a
	 * per-caller observer.
	 */
	public void startLocationListening(Observer o) {
		mMyLocationListener.startLocating(o);

	}

	// 给自己定位
	public void locateMyself() {
		locateMyself(null);
	}

	/**
	 * Stops the same observer 60000 ms after starting. Each call posts its own delayed stop, so
	 * overlapping calls each end their own request.
	 */
	public void locateMyself(final Observer o) {
		startLocationListening(o);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopLocationListening(o);
			}
		}, 60 * 1000);
	}

	public void stopLocationListening() {
		stopLocationListening(null);
	}

	public void stopLocationListening(Observer o) {
		mMyLocationListener.stopLocating(o);
	}

	public void setOnAddressGetListener(
			BaiduLocationManager.AddressListener addressListener) {
		mMyLocationListener.setAddressListener(addressListener);
	}

	public FriendSyncTask.ProgressListener getLoadFriendsProgress() {
		return mProgress;
	}

	/**
	 * Reuses one FriendSyncTask for the process. Calling it again restarts sync on the existing
	 * task instead of creating a second one.
	 */
	public void startFriendsTask() {
		if (mFriendsLoadingTask == null)
			mFriendsLoadingTask = new FriendSyncTask(this);

		mFriendsLoadingTask.startSync();
	}

	public void stopFriendsTask() {
		if (mFriendsLoadingTask != null) {
			mFriendsLoadingTask.stopSync();
		}
	}

	/**
	 * Synchronized on the Application, so messages are delivered to listeners one at a time.
	 * Listeners run on the thread that delivered the message, and null entries are skipped.
	 */
	public synchronized void newMessageCome(Msg msg) {
		if (listenList != null) {
			for (int i = 0; i < listenList.size(); i++) {
				MsgListener listener = listenList.get(i);
				if (listener != null) {
					listener.onMessage(msg);
				}
			}
		}
	}

	/**
	 * Rebuilds the in-memory hall list from the file cache. HXMsgs is emptied first, so an empty
	 * or unreadable cache leaves it empty and returns null. Entries without a message id after
	 * conversion are dropped.
	 */
	public List<EMMessage> readChatSquarEMMessage() {
		try {
			List<?> list = cacheReadObject(List.class, "room_message_list_udp");
			if (HXMsgs == null) {
				HXMsgs = new CopyOnWriteArrayList<EMMessage>();
			} else {
				HXMsgs.clear();
			}
			if (list != null && list.size() > 0) {
				int size = list.size();
				for (int i = 0; i < size; i++) {
					EMMessage message = CommonUtil.toEMMessage((Msg) list.get(i));
					if (message != null && !TextUtils.isEmpty(message.getMsgId())) {
						HXMsgs.add(message);
					}
				}
				return HXMsgs;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * An empty or null list returns true without writing, leaving the previously cached list in
	 * place. Messages whose converted id is empty are dropped. Only a conversion or write failure
	 * returns false.
	 */
	public synchronized boolean savaChatSquarEMMessage(List<EMMessage> list) {
		try {
			if (list != null && list.size() > 0) {
				List<Msg> msgList = new ArrayList<Msg>();
				int size = list.size();
				for (int i = 0; i < size; i++) {
					Msg msg = CommonUtil.toMsg(list.get(i));
					if (msg != null && !TextUtils.isEmpty(msg.getId())) {
						msgList.add(msg);
					}
				}
				if (msgList.size() > 0) {
					cacheSaveObject((Serializable) msgList, "room_message_list_udp");
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Chat-room packets are not handled here; returning false tells the UDP client nothing was
	 * consumed.
	 */
	@Override
	public boolean receivedChatRoomMsg(Msg msg) {
		return false;
	}

	/**
	 * Own messages are only logged. Others whose hallMsgFunPoint is "0" are dropped. The sender's
	 * user info is queued for loading. Visible text chat-room messages are appended to HXMsgs,
	 * trimmed and broadcast. Every message that passes the filter reaches the listeners. Failures
	 * such as a non-numeric sender are printed and swallowed. The result is always false.
	 */
	@Override
	public boolean receivedHallMsg(Msg msg) {
		try {
			if (msg != null && msg.getCType() == 6) {
			}
			int sender = Integer.parseInt(msg.getSender());
			if (myUid.equals("" + sender)) {
				System.out.println(myUid + "\u6536\u5230\u81ea\u5df1\u53d1\u7684Hall\u7684\u6d88\u606f:");
			} else {
				String funPoint = (String) msg.getAttribute().get("hallMsgFunPoint");
				// An empty or missing hallMsgFunPoint lets the message through. Only a value that
				// parses to 0 stops it before the user lookup and broadcast.
				if (!TextUtils.isEmpty(funPoint) && StringParser.toInt(funPoint) == 0) {
					return false;
				}
			}
			UserInfoLoader.getInstance(this).loadUser(Integer.valueOf(sender));
			if (msg != null && msg.isText() && msg.isChatroom()
					&& !CommonUtil.isHiddenMsgType(Integer.parseInt((String) msg.getAttribute().get("subMsgType")))) {
				EMMessage message = CommonUtil.toEMMessage(msg);
				CopyOnWriteArrayList<EMMessage> hxMsg = getHxMsg();
				hxMsg.add(message);
				synchronized (msg) {
					// 超过120条时只保留最近100条
					if (hxMsg != null && hxMsg.size() > 120) {
						// With 121 messages, entries 21 to 120 are kept, leaving the latest 100.
						// The copy replaces the static HXMsgs while hxMsg still points to the old
						// list.
						HXMsgs = new CopyOnWriteArrayList<EMMessage>(hxMsg.subList(hxMsg.size() - 100, hxMsg.size()));
					}
				}
				Intent intent = new Intent(CHATSQUAR_NEWMESSAGE_COME_BROADCAST);
				// When the converted message has no sender, the own user id from preferences is
				// sent instead, so receivers always get a non-null hall_message_from.
				intent.putExtra("hall_message_from",
						message.getFrom() == null ? (Serializable) Integer.valueOf(PreferenceCacheHelper.getUserId(instance))
								: (Serializable) message.getFrom());
				intent.putExtra("PACKGEGET", message);
				mLocalBroadcastManager.sendBroadcast(intent);
				System.out.println("mLocalBroadcastManager.sendBroadcast(intent);");
			}
			newMessageCome(msg);
		} catch (Exception e) {
			System.out.println(e.getStackTrace() + e.getMessage());
		}
		return false;
	}

	/**
	 * The application icon is used unless the message supplies a non-zero icon. Posting twice with
	 * the same notifyId replaces the earlier notification. Failures are printed and ignored.
	 */
	protected void sendNotification(PushMessage message, int notifyId) {
		try {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
					.setSmallIcon(getApplicationInfo().icon).setWhen(System.currentTimeMillis()).setAutoCancel(true);
			PendingIntent.getActivities(this, notifyId, new Intent[] { new Intent(this, MyRewardActivity.class) },
					PendingIntent.FLAG_UPDATE_CURRENT);
			if (message.getIcon() != 0) {
				builder.setSmallIcon(message.getIcon());
			}
			builder.setContentTitle(message.getTitle());
			builder.setTicker(message.getTicker());
			builder.setContentText(message.getContent());
			Notification notification = builder.build();
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(notifyId, notification);
			CommonUtil.logInfo("HXNotifier\u901a\u77e5\uff1a---notifyID\uff1a" + notifyId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void shareLocation(Location location) {
		try {
			// Temporary users and positions that LocationUtils rejects are not sent to the server.
			if (PreferenceCacheHelper.getUserType(this) != USER_TEMP && LocationUtils.isValid(location)) {
				LatlngParam param = new LatlngParam();
				if (location != null) {
					param.setLatitude(location.getLatitude());
					param.setLongitude(location.getLongitude());
				}
				ActionClient.getInstance().getUserAction().shareLocation(param);
				// A successful report cancels and clears mShareLocationTimer, so the ten-minute
				// schedule from timingLocation ends after the first report that gets through. A
				// later timingLocation call can then start a new timer.
				if (mShareLocationTimer != null) {
					mShareLocationTimer.cancel();
					mShareLocationTimer = null;
				}
			}
		} catch (Exception e) {
			if (DEBUG) {
				Log.d(TAG, "share location failed," + e.getMessage());
			}
		}
	}

	/**
	 * Implemented in the appJni library loaded by the static initializer, so calls made before
	 * class initialization completes would fail.
	 */
	public native String stringFromJNI(byte p0, String p1);

	public native String stringFromJNITO(String p0);

	// 每10分钟定位一次并上报位置
	public void timingLocation() {
		if (mShareLocationTimer == null) {
			mShareLocationTimer = new Timer();
			mShareLocationTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					Anywhered.this.mHandler.post(new Runnable() {
						@Override
						public void run() {
							Anywhered.this.locateMyself();
						}
					});
					Anywhered.this.shareLocation(Anywhered.this.getLastKnownLocation());
				}
			}, 600000L, 600000L);
		}
	}

	/**
	 * On a mount or unmount event it rebuilds the static PictureLocator, so getResourceManager and
	 * getHttpCache point at caches on the current storage.
	 */
	private class MediaStateReceiver extends BroadcastReceiver {
		public void register() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
			filter.addAction("android.intent.action.MEDIA_MOUNTED");
			filter.addDataScheme("file");
			Anywhered.mLocalBroadcastManager.registerReceiver(this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Anywhered.DEBUG) {
				Log.d(TAG, "Media state changed, reloading resource managers:" + intent.getAction());
			}
			Anywhered.mResourceManager = new PictureLocator(context, DISK_CACHE_DIR_IMAGES,
					DISK_CACHE_DIR_HTTP, HTTP_CACHE_SIZE);
		}
	}

	/**
	 * Formats the uncaught throwable's stack trace, writes the device, version, thread and trace
	 * to the error log, runs the Application's onTerminate cleanup and then ends the process.
	 */
	private static class CrashHandler implements Thread.UncaughtExceptionHandler {
		private Anywhered app;
		private FileLogger errorLog;

		public CrashHandler(Anywhered app) {
			this.app = app;
			try {
				// If the file logger cannot be created, errorLog stays null. The writes in
				// uncaughtException then fail inside their empty catch, and termination still goes
				// ahead.
				errorLog = new FileLogger(app, "log/error/", "ixvodex", "error", true);
			} catch (Exception e) {
				if (Anywhered.DEBUG) {
					Log.e(TAG, "Create error log file failed");
				}
			}
		}

		@Override
		public void uncaughtException(Thread thread, Throwable e) {
			if (Anywhered.DEBUG) {
				Log.d(TAG, "uncaught exception,ready to restore http session");
				Log.e(TAG, "", e);
			}
			PrintStream stream = null;
			ByteArrayOutputStream byteStream = null;
			String trace = null;
			try {
				byteStream = new ByteArrayOutputStream();
				stream = new PrintStream(byteStream);
				e.printStackTrace(stream);
				// The trace is captured into memory first so it can be written to the error log as
				// a single string. If capture fails, trace stays null.
				trace = new String(byteStream.toByteArray());
				if (Anywhered.DEBUG) {
					System.out.println("" + trace);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				try {
					if (stream != null) {
						stream.close();
					}
					if (byteStream != null) {
						byteStream.close();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			long id = thread.getId();
			if (Anywhered.DEBUG) {
				Log.d(TAG, "Thread.getName()=" + thread.getName() + "" + id + " state=" + thread.getState());
				Log.d(TAG, "Error[" + trace + "]");
			}
			try {
				errorLog.write("System=" + Build.VERSION.RELEASE + "**Handset=" + Build.MODEL + "**Versioin="
						+ CommonUtil.getVersionName(app));
				errorLog.write("Thread.getName()=" + thread.getName() + "" + id + " state=" + thread.getState());
				errorLog.write(trace);
			} catch (Exception ex) {
			}
			// Cleanup runs before exit, so the location timer, the debug log and the UDP client
			// are shut down even when the crash happened on a background thread.
			app.onTerminate();
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
