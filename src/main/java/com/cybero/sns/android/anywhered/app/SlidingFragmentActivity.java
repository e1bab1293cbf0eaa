/*
 * Hosts the app's main screen: a bottom navigation bar with five tabs, each swapping a fragment
 * into the sliding container through switchContent. selectTab gates the tabs on the stored user
 * type and picks a fragment variant from RedPacketState or the launch intent. The activity also
 * receives Hyphenate chat messages, plays notification tones, handles gift and coin messages, and
 * keeps the badge on tab 3 in step with unread counts. EventBus events and local broadcasts feed
 * state such as hasPendingCoinRedPkg back into the badge logic. onCreate must build the tab bar
 * and the broadcast manager before the first selectTab, because selectTab updates badges and
 * switchContent sends a broadcast.
 */
package com.cybero.sns.android.anywhered.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.caucho.hessian.app.HessianProxyFactoryApp;
import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.DialogActivity;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.LoginAndRegisterActivity;
import com.cybero.sns.android.anywhered.MyRewardActivity;
import com.cybero.sns.android.anywhered.OpenRedPackageActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.app.slidingmenu.CustomSlidingActivity;
import com.cybero.sns.android.anywhered.fragment.BaseFragment;
import com.cybero.sns.android.anywhered.fragment.ChatSquareFragment;
import com.cybero.sns.android.anywhered.fragment.FateHallFragment;
import com.cybero.sns.android.anywhered.fragment.GameMenuFragment;
import com.cybero.sns.android.anywhered.fragment.PersonCenterFragment;
import com.cybero.sns.android.anywhered.fragment.RankFragment;
import com.cybero.sns.android.anywhered.fragment.RedPacketMessageFragment;
import com.cybero.sns.android.anywhered.tasks.CacheCleanTask;
import com.cybero.sns.android.anywhered.tasks.CheckMeTask;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.tasks.ParamSettingTask;
import com.cybero.sns.android.anywhered.tasks.SysGiftGifsLoadTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.ActivityLauncher;
import com.cybero.sns.android.anywhered.util.DebugLog;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DiskCache;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.RedPacketState;
import com.cybero.sns.android.anywhered.util.UserInfoLoader;
import com.cybero.sns.android.anywhered.util.UserSqlHelper;
import com.cybero.sns.android.anywhered.widget.FacePanelView;
import com.cybero.sns.android.anywhered.widget.MoreFunctionView;
import com.cybero.sns.android.anywhered.widget.navigationbar.BaseTabItem;
import com.cybero.sns.android.anywhered.widget.navigationbar.BottomTabLayout;
import com.cybero.sns.android.anywhered.widget.navigationbar.NavigationBar;
import com.cybero.sns.android.anywhered.widget.navigationbar.OnTabSelectListener;
import com.cybero.sns.android.anywhered.widget.navigationbar.SpecialTab;
import com.cybero.sns.android.anywhered.widget.navigationbar.SpecialTabRound;
import com.cybero.sns.android.model.MoreMenuItem;
import com.cybero.sns.android.model.UserDataExt;
import com.cybero.sns.android.rpc.event.EventBusProvider;
import com.cybero.sns.android.rpc.event.Events;
import com.ixvodex.hissian.result.ObtainRedPkgDetailData;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatchange.activity.ChatAllHistoryFragment;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SlidingFragmentActivity extends CustomSlidingActivity implements MoreFunctionView.OnMoreFunctionItemClickListener, FacePanelView.FacePanelListener, EMMessageListener {

    /**
     * Static handle to the live activity; set in onCreate and onRestart, cleared in onDestroy, and
     * read by getInstance and by the background message-listener thread in onResume.
     */
    private static SlidingFragmentActivity instance;

    public NavigationBar tabBar;

    private Anywhered app;

    private LocalBroadcastManager localBroadcastManager;
    private InputMethodManager inputMethodManager;

    private SysGiftGifsLoadTask fetchTask;

    /**
     * True after an UpdateEvent reports a coin red packet and false again after a LogoutEvent;
     * while it is set and no messages are unread, tab 3 shows a dot instead of a count.
     */
    private boolean hasPendingCoinRedPkg;

    /**
     * Created in onCreate; carries the delayed reward dialog and gif fetch, and all of its pending
     * callbacks are dropped in onDestroy.
     */
    public Handler handler;

    public static int displayOption = 0;

    /**
     * Static because the thread started in onResume reads it to decide whether to register the
     * message listener; onStop clears it.
     */
    static boolean isInFront = false;

    /**
     * True only between onResume and onPause; onMessageReceived reads it to choose between showing
     * a gift dialog here and posting an event to other screens.
     */
    public static boolean isActive = false;

    public boolean needRefresh = false;

    boolean cashRedPkgAdded = false;

    /**
     * User type seen at the last tab check; when the stored type differs from it on a non-user tab
     * selection, the screen falls back to the first tab.
     */
    private int lastAccountState;
    /**
     * Extras from the latest onNewIntent, passed to RankFragment as its arguments.
     */
    private Bundle savedExtras;

    /**
     * Held so the hall tab can ask the square fragment to refetch, and so finish can remove it
     * from the fragment manager.
     */
    private ChatSquareFragment squareFragment;

    public static SlidingFragmentActivity getInstance() {
        return instance;
    }

    /**
     * Index of the selected tab, 0 to 4; stored under SAVE_KEY_ACTION_TOOL after every selection
     * and restored from there in onCreate.
     */
    private int currentTab = 0;

    private boolean isFrozen = false;

    /**
     * Builds a plain tab; createRoundTab differs only in using SpecialTabRound, which is used for
     * the middle hall tab.
     */
    private BaseTabItem createTab(int iconNomal, int iconPressed, String title) {
        SpecialTab tab = new SpecialTab(this);
        tab.setup(iconNomal, iconPressed, title);
        tab.setTextDefaultColor(Color.GRAY);
        tab.setTextCheckedColor(0xffff5d84);
        return tab;
    }

    /**
     * Changes visibility only when needed; a null view, such as a dot missing from the current
     * layout, is ignored.
     */
    private void showView(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private BaseTabItem createRoundTab(int iconNomal, int iconPressed, String title) {
        SpecialTabRound tab = new SpecialTabRound(this);
        tab.setup(iconNomal, iconPressed, title);
        tab.setTextDefaultColor(Color.GRAY);
        tab.setTextCheckedColor(0xffff5d84);
        return tab;
    }

    // 初始化BottomTabLayout
    private void initTabs() {

        // Tab order fixes the indexes used everywhere else: 0 fate, 1 discover, 2 hall, 3 chat, 4
        // personal.
        tabBar = ((BottomTabLayout) findViewById(R.id.bottom_tab)).builder()
                .addTab(createTab(R.drawable.tab_yuan,
                        R.drawable.tab_yuan_h, "缘分"))
                .addTab(createTab(R.drawable.tab_faxian,
                        R.drawable.tab_faxian_h, "发现"))
                .addTab(createRoundTab(R.drawable.tab_hall,
                        R.drawable.tab_hall_h, "大厅"))
                .addTab(createTab(R.drawable.b_mes_1,
                        R.drawable.b_mes_2, "聊天"))
                .addTab(createTab(R.drawable.b_self_1,
                        R.drawable.b_self_2, "个人")).build();

        tabBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int index, int oldIndex) {
                selectTab(index, true);
                // The tip view belongs to the chat tab, so it is shown only while index 3 is
                // selected.
                if (index == 3) {
                    View view = findViewById(R.id.rl_tipView);
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                } else {
                    View view = findViewById(R.id.rl_tipView);
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onTabReselected(int index) {
            }
        });

        tabBar.setOnTabInterceptListener(new NavigationBar.OnTabInterceptListener() {
            @Override
            public boolean isIntercept(int index) {
                // With user type 0, only tabs 0 and 1 are reported as not intercepted; every other
                // index returns true. Any other user type intercepts nothing.
                if (PreferenceCacheHelper.getUserType(SlidingFragmentActivity.this) == 0) {
                    if (index == 0 || index == 1) {
                        return false;
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Posts to the UI thread so it can be called from Hyphenate message callbacks; the history
     * list refreshes only while the chat tab is current.
     */
    private void refreshUi() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                updateBadges();
                if (currentTab == 3) {
                    if (chatHistoryFragment != null) {
                        chatHistoryFragment.refresh();
                    }
                }
            }
        });

    }

    /**
     * Runs once per flag: the flag is cleared before the dialog is posted, so a later onResume
     * will not post it again. The dialog opens 20 seconds later, and its wording depends on
     * whether the stored sex equals "男".
     */
    private void showRewardDialog() {
        if (PreferenceCacheHelper.isShowNewUser(this)) {
            PreferenceCacheHelper.setShowNewUser(this, false);

            String title;
            String name;
            if (TextUtils.equals("男", PreferenceCacheHelper.getUserSex(this))) {
                title = "帅哥~";
                name = "撩妹";
            } else {
                title = "美女~";
                name = "撩仔";
            }
            final String titleCopy = title;
            final String nameCopy = name;
            // Depends on handler, which onCreate creates before the first onResume calls this
            // method.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SlidingFragmentActivity.this, DialogActivity.class);
                    intent.putExtra("show_type", 2);
                    intent.putExtra("title", titleCopy);
                    intent.putExtra("action_type", "activity");
                    intent.putExtra("activity", MyRewardActivity.class.getName());
                    intent.putExtra("message", "系统已赠送您1000金币助您"+ nameCopy);
                    startActivity(intent);
                }
            }, 20 * 1000);

        }
    }

    /**
     * userChecked is true for taps on the tab bar and false for programmatic selection from
     * onCreate and onNewIntent. For taps, the caller gets a login dialog instead of tabs 2 to 4
     * while the user type is 0.
     */
    protected void selectTab(int index, boolean userChecked) {
        if (userChecked) {
            if (index != 1 && index != 0) {
                int accountState = PreferenceCacheHelper.getUserType(this);
                if (accountState == 0) {
                    DialogHelper.showLoginDialog(this);
                    lastAccountState = accountState;
                    return;
                } else if (index == 2 && accountState == 1) {
                    if (squareFragment != null) {
                        squareFragment.fetchHallData();
                    }
                }
            }
        } else {
            // On programmatic selection, a changed account type first resets to the fate tab, then
            // the switch still runs for the requested index. Example: lastAccountState 0, stored
            // type now 1, index 3 shows FateHallFragment, then replaces it with the chat fragment.
            new CacheCleanTask(getApplication()).executeN();
            int accountState = PreferenceCacheHelper.getUserType(this);
            if (accountState != lastAccountState) {
                switchContent(FateHallFragment.class, null);
                currentTab = 0;
                setLabIndex("SAVE_KEY_ACTION_TOOL", currentTab);
                lastAccountState = accountState;
            }
        }

        // Each case logs a Umeng click event before switching fragments.
        switch (index) {
            case 0:
                MobclickAgent.onEvent(this, "destiny_click", Anywhered.MCHANNEL);
                switchContent(FateHallFragment.class, null);
                break;
            case 1:
                MobclickAgent.onEvent(this, "discover_click", Anywhered.MCHANNEL);
                switchContent(GameMenuFragment.class, null);
                break;
            case 2:
                MobclickAgent.onEvent(this, "chatsquare_click", Anywhered.MCHANNEL);
                // A tap picks the fragment from RedPacketState.getValue(2), where 0 means the
                // square. Programmatic selection uses initialFragmentType from the intent instead,
                // where 1 means the rank list.
                if (userChecked) {
                    if (RedPacketState.getValue(2) == 0) {
                        squareFragment = (ChatSquareFragment) switchContent(ChatSquareFragment.class, null);
                    } else {
                        switchContent(RankFragment.class, savedExtras);
                    }
                } else {
                    if (initialFragmentType == 1) {
                        switchContent(RankFragment.class, savedExtras);
                    } else {
                        squareFragment = (ChatSquareFragment) switchContent(ChatSquareFragment.class, null);
                    }
                }
                break;
            case 3:
                MobclickAgent.onEvent(this, "message_click", Anywhered.MCHANNEL);
                if (userChecked) {
                    if (RedPacketState.getValue(3) == 0) {
                        chatHistoryFragment = (ChatAllHistoryFragment) switchContent(ChatAllHistoryFragment.class, null);
                    } else {
                        switchContent(RedPacketMessageFragment.class, null);
                    }
                } else {
                    // For the chat tab the meaning of initialFragmentType is inverted compared
                    // with the hall tab: here 0 selects the history list and any other value
                    // selects red-packet messages.
                    if (initialFragmentType == 0) {
                        chatHistoryFragment = (ChatAllHistoryFragment) switchContent(ChatAllHistoryFragment.class, null);
                    } else {
                        switchContent(RedPacketMessageFragment.class, null);
                    }
                }

                break;
            case 4:
                MobclickAgent.onEvent(this, "personal_center_click", Anywhered.MCHANNEL);
                switchContent(PersonCenterFragment.class, null);
                getInstance().setViewToolbarStat(true);
                break;
            default:
                break;
        }

        // Reached only when the login gate above did not return early, so a blocked tap leaves
        // currentTab and the stored index unchanged.
        currentTab = index;

        setLabIndex("SAVE_KEY_ACTION_TOOL", currentTab);
        updateBadges();
    }

    public void addTouchListener(FaceTouchListener listener) {
        if (listener != null && touchListeners != null)
            touchListeners.add(listener);
    }

    public void addKeyDownListener(KeyDownListener listener) {
        if (listener != null && keyDownListeners != null)
            keyDownListeners.add(listener);
    }

    /**
     * Treats a null, finished or cancelled task as idle. A task still running is asked to cancel
     * with interruption, and counts as idle when that request succeeds, so startFetch warns only
     * when cancel returns false.
     */
    public boolean isTaskIdle(BaseTask task) {
        return task == null || task.getStatus() == AsyncTask.Status.FINISHED
                || task.cancel(true) || task.isCancelled();
    }

    /**
     * Fragments register this to receive touch, face-panel and more-menu events that the activity
     * forwards from its own callbacks.
     */
    public interface FaceTouchListener {
        public void onItemClick(int id);

        public void dispatchTouch(MotionEvent ev);

        public void onFaceClick2(String faceName);

        public void onFaceLongClick2(String faceName, int x, int y);

    }

    /**
     * Registered listeners get the back key on the chat tab only while ChatAllHistoryFragment
     * reports a pop-up for this activity.
     */
    public interface KeyDownListener {
        public void onKeyDownEvent(int keyCode, KeyEvent keyEvent);
    }

    public void removeTouchListener(FaceTouchListener listener) {
        if (listener != null && touchListeners != null)
            touchListeners.remove(listener);
    }

    public void removeKeyDownListener(KeyDownListener listener) {
        if (listener != null && keyDownListeners != null)
            keyDownListeners.remove(listener);
    }

    /**
     * Tab 3 shows a numeric badge when getUnreadCount is positive. Otherwise the count is cleared
     * and a plain dot stands for a pending coin red packet, and the left dot set by RefreshEvent
     * is hidden.
     */
    public void updateBadges() {
        int coins = getUnreadCount();
        if (coins > 0) {
            tabBar.setBadgeCount(3, coins);
        } else {
            tabBar.setBadgeCount(3, 0);
            if (hasPendingCoinRedPkg) {
                tabBar.setDotVisible(3, true);
            } else {
                tabBar.setDotVisible(3, false);
            }
            View view = findViewById(R.id.left_dot);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The history list refreshes only for a non-zero account type and only when the fragment is
     * attached, so a detached fragment is not touched.
     */
    public void markNewMessage() {
        Anywhered.haveNewMessage = true;
        if (lastAccountState != 0) {
            if (chatHistoryFragment != null && chatHistoryFragment.isAdded()) {
                chatHistoryFragment.refresh();
            }
        }
    }

    /**
     * Both lists are filled by the add and remove methods; onDestroy clears touchListeners and
     * sets it to null, and those methods skip a null list.
     */
    private ArrayList<FaceTouchListener> touchListeners = new ArrayList<FaceTouchListener>();
    private ArrayList<KeyDownListener> keyDownListeners = new ArrayList<KeyDownListener>();

    /**
     * Every registered listener sees each touch before normal dispatch, and the listeners cannot
     * consume it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (FaceTouchListener listener : touchListeners) {
            listener.dispatchTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isMessageLocked() {
        return isFrozen;
    }

    private ChatAllHistoryFragment chatHistoryFragment;

    /**
     * Subtracts unread counts of muted group chats from the client's total. Example: 10 unread
     * overall, a group in the do-not-notify map holding 4, gives 6.
     */
    public int getUnreadCount() {
        int unReadMsg = 0;
        unReadMsg = EMClient.getInstance().chatManager().getUnreadMessageCount();
        List conversations = EMClient.getInstance().chatManager().getConversationsByType(EMConversation.EMConversationType.GroupChat);
        List<EMConversation> conversationList = new ArrayList<EMConversation>(conversations);
        int dntnUnReadMsg = 0;
        for (int i = 0; i < conversationList.size(); i++) {
            EMConversation emossion = conversationList.get(i);
            // The list already holds only group chats, so the type check always passes and the
            // muted-group lookup alone decides whether a count is added.
            dntnUnReadMsg += emossion.getType() == EMConversation.EMConversationType.GroupChat && Anywhered.getDontNotifyGroupList().containsKey(emossion.conversationId()) ? emossion.getUnreadMsgCount() : 0;
        }
        unReadMsg -= dntnUnReadMsg;

        return unReadMsg;
    }

    @Override
    public void finish() {
        super.finish();
        ImageLoader.preloadImage(this, null);
        if (squareFragment != null) {
            // commitAllowingStateLoss lets the removal go through even if state was already saved
            // while the activity is finishing.
            getSupportFragmentManager().beginTransaction().remove(squareFragment).commitAllowingStateLoss();
            squareFragment = null;
        }
    }

    /**
     * Shared by the download thread in gifListCallback, which overwrites them on each loop pass.
     */
    private String gifUrl;
    private String gifFileName;

    /**
     * Called 5 seconds after onCreate; gifListCallback receives the server's gif list and
     * downloads missing files.
     */
    public void startFetch() {
        if (!isTaskIdle(fetchTask)) {
            Toast.makeText(this, "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT).show();
        } else {
            fetchTask = new SysGiftGifsLoadTask(this, gifListCallback);
            fetchTask.executeN();
        }
    }

    @Override
    public Anywhered getMyApplication() {
        return (Anywhered) getApplication();
    }

    private ConnectionStateListener connectionListener = null;

    /**
     * Runs on the main thread. Code -1 only stores tab 0 for the next start without changing the
     * current tab; any other code selects that tab through the tab bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(Events.CodeEvent codeEvent) {
        CommonUtil.logInfo("--------------------收到关闭事件");
        if (codeEvent.getCode() == -1) {
            setLabIndex("SAVE_KEY_ACTION_TOOL", 0);
        } else {
            tabBar.setSelect(codeEvent.getCode());
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    /**
     * Registered with EMClient in onCreate and removed in onDestroy.
     */
    public class ConnectionStateListener implements EMConnectionListener {
        @Override
        public void onConnected() {
            // The notification call runs on its own thread, separate from the callback thread.
            new Thread() {
                @Override
                public void run() {
                    HXSDKHelper.getInstance().notifyForRecevingEvents();
                }
            }.start();

            // The black list is fetched only until the helper reports it synced with the server.
            if (!HXSDKHelper.getInstance().isBlackListSyncedWithServer()) {
                fetchBlackList();
            }
        }

        @Override
        public void onDisconnected(final int error) {
            SlidingFragmentActivity.this.getResources().getString(R.string.can_not_connect_chat_server_connection);
            SlidingFragmentActivity.this.getResources().getString(R.string.the_current_network);
            // Toasts must be shown on the UI thread. Error 207 shows an account-removed message
            // and 206 an account-logged-in-elsewhere message; other codes show nothing.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (error == 207) {
                        Toast.makeText(SlidingFragmentActivity.this, "帐号已经被移除", Toast.LENGTH_SHORT).show();
                    } else if (error == 206) {
                        Toast.makeText(SlidingFragmentActivity.this, "帐号在其他设备登录", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Static, so it keeps no reference to the activity while the request is pending.
     */
    static void fetchBlackList() {
        HXSDKHelper.getInstance().asyncFetchBlackListFromServer(new EMValueCallBack<List<String>>() {

            @Override
            public void onSuccess(List<String> value) {
                saveBlackList(value);
            }

            // When saving throws, the stack trace is printed and no sync listener is notified;
            // only a successful save reports true.
            public void saveBlackList(List<String> blackList) {
                try {
                    EMClient.getInstance().contactManager().saveBlackList(blackList);
                    HXSDKHelper.getInstance().notifyBlackListSyncListener(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed fetch reports false to the sync listeners so they can react.
            @Override
            public void onError(int error, String errorMsg) {
                HXSDKHelper.getInstance().notifyBlackListSyncListener(false);
            }
        });
    }

    /**
     * The order matters: instance is set before the user data copy reads through it, handler
     * exists before anything is posted, and initTabs and the broadcast manager come before
     * selectTab, which calls updateBadges and switchContent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int lab = getLabIndex("SAVE_KEY_ACTION_SLIDE");
        if (lab == 1) {
        }
        instance = this;
        handler = new Handler();
        app = getMyApplication();
        // 开启友盟推送
        PushAgent.getInstance(this).onAppStart();
        //copy 用户数据
        UserDataExt userData = new UserDataExt();
        // Copies the cached preference user into the local user table so database lookups see the
        // current profile.
        userData.copyFrom(PreferenceCacheHelper.getUserData(instance));
        app.getSqlHelperUser().updateUser2(userData);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Seeds the account state that selectTab compares against on programmatic selection.
        lastAccountState = PreferenceCacheHelper.getUserType(this);
        setViewTitleLayout(R.layout.main_title);
        initTabs();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(refreshReceiver, new IntentFilter("com.cybero.sns.android.anywhered.push.INTENT_BROADCASE"));
        localBroadcastManager.registerReceiver(checkMeCodeFailReceiver,
                new IntentFilter(Anywhered.INTENT_ACTION_CHECKMECODE_FAIL));

        // An EXTRA_CURRENT_ACTION extra overrides the stored tab, and current_fragment chooses the
        // variant inside tabs 2 and 3.
        currentTab = getLabIndex("SAVE_KEY_ACTION_TOOL");
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(EXTRA_CURRENT_ACTION)) {
                currentTab = getIntent().getExtras().getInt(EXTRA_CURRENT_ACTION);
            }
            if (getIntent().getExtras().containsKey("current_fragment")) {
                initialFragmentType = getIntent().getExtras().getInt("current_fragment");
            }
        }
        // Uses the non-user path, so the login gate is skipped and the cache clean task runs.
        selectTab(currentTab, false);

        com.jaeger.library.StatusBarUtil.setColor(this, this.getResources().getColor(R.color.colorPrimaryDark));

        getMyApplication().timingLocation();

        connectionListener = new ConnectionStateListener();
        EMClient.getInstance().addConnectionListener(connectionListener);

        // notify new message
        markNewMessage();

        // The random code is stored in the application before CheckMeTask runs; a failure arrives
        // as the INTENT_ACTION_CHECKMECODE_FAIL broadcast, which checkMeCodeFailReceiver turns
        // into a warning dialog.
        String randomStr = HessianProxyFactoryApp.getStr();
        getMyApplication().setCheckMeCode(randomStr);
        new CheckMeTask(this, randomStr).executeN();

        // Registration enables the Subscribe handlers below; onDestroy unregisters first.
        EventBusProvider.getInstance().register(this);

        String[] account = PreferenceCacheHelper.getAccount(this);
        // No user id but a saved account name means the session was lost, so the login screen
        // opens.
        if (PreferenceCacheHelper.getUserId(this) == -1) {
            if (account != null && !TextUtils.isEmpty(account[0])) {
                LoginAndRegisterActivity.launch(this, true);
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startFetch();
            }
        },5000);
    }

    /**
     * Listeners, receivers and the EventBus registration are removed here, and pending handler
     * callbacks are cleared so the delayed reward dialog or gif fetch cannot run after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        EventBusProvider.getInstance().unregister(this);
        localBroadcastManager.unregisterReceiver(refreshReceiver);
        localBroadcastManager.unregisterReceiver(checkMeCodeFailReceiver);
        localBroadcastManager = null;
        if (connectionListener != null) {
            EMClient.getInstance().removeConnectionListener(connectionListener);
            connectionListener = null;
        }
        // The list is nulled only when it held entries; an empty list is kept.
        if (touchListeners != null && touchListeners.size() > 0) {
            touchListeners.clear();
            touchListeners = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        Anywhered.getHxMsg().clear();
        instance = null;
        super.onDestroy();
    }

    /**
     * On a LogoutEvent the pending coin flag is cleared, and the dot is hidden if no unread count
     * replaces it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDropCoinRefresh(Events.LogoutEvent event) {
        int count = getUnreadCount();
        if (count == 0 && hasPendingCoinRedPkg) {
            tabBar.setDotVisible(3, false);
        }
        hasPendingCoinRedPkg = false;
    }

    /**
     * Face panel clicks go to every registered listener, as do long clicks below.
     */
    @Override
    public void onFaceClick(String faceName) {
        for (FaceTouchListener listener : touchListeners) {
            listener.onFaceClick2(faceName);
        }
    }

    @Override
    public void onFaceLongClick(String faceName, int times, int pos) {
        for (FaceTouchListener listener : touchListeners) {
            listener.onFaceLongClick2(faceName, times, pos);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // On the hall tab the back key is consumed when ChatSquareFragment.dismissFacePanel
            // returns false; when it returns true, handling falls through to the superclass.
            if (currentTab == 2) {
                if (!ChatSquareFragment.dismissFacePanel()) {
                    return true;
                }
            } else if (currentTab == 3 && ChatAllHistoryFragment.isShowFragmentPop(instance)) {
                // only the first registered listener handles the key
                for (KeyDownListener l : keyDownListeners) {
                    l.onKeyDownEvent(keyCode, event);
                    return false;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageChanged(EMMessage arg0, Object arg1) {
        refreshUi();

    }

    @Override
    public void onMessageDelivered(List<EMMessage> arg0) {
    }

    @Override
    public void onMessageRead(List<EMMessage> arg0) {
    }

    /**
     * Posts a RefreshEvent first, which shows the left dot through onReceiveNewMsg, then handles
     * each message by its subMsgType and finally refreshes the badges and history list.
     */
    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // notify new message
        CommonUtil.logInfo("SlidingFragmentActivity收到消息：" + messages);
        EventBusProvider.getInstance().post(new Events.RefreshEvent());

        //聊天消息处理
        for (EMMessage message : messages) {
            // A missing attribute falls back to -1; a value that is not a number makes parseInt
            // throw NumberFormatException.
            int fromsubMsgType = Integer.parseInt(message.getStringAttribute("subMsgType", "-1"));

            String from = message.getFrom();
            String to = message.getTo();

            //如果是自己发送的消息
            if (message.direct() == EMMessage.Direct.RECEIVE && from.equals(String.valueOf(PreferenceCacheHelper.getUserId(this)))) {
                // A received message whose sender is this user's own id only triggers the score or
                // coin broadcast for type 71.
                if (fromsubMsgType == 71) {
                    localBroadcastManager.sendBroadcast(new Intent(
                            "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_SCOREORCOIN"));
                }
                // This return leaves the whole method, so later messages in the same list and the
                // final refreshUi are not processed.
                return;
            }

            // The second clause requires RECEIVE, which makes the first clause true, so this block
            // runs for every received message.
            if ((message.direct() != EMMessage.Direct.SEND || fromsubMsgType != 221 && fromsubMsgType != 222 && fromsubMsgType != 223)
                    && message.direct() == EMMessage.Direct.RECEIVE) {
                // Messages without a type, or of a type CommonUtil treats as silent, end
                // processing here the same way as the own-message case.
                if (message == null || fromsubMsgType == -1 || CommonUtil.isSilentMsgType(fromsubMsgType)) {
                    return;
                }

                // Group messages alert only when the group is not in the do-not-notify map; chat
                // room messages never alert; other chats always do.
                if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                    if (!Anywhered.getDontNotifyGroupList().containsKey(message.getTo())) {
                        HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(message);
                    }
                } else if (message.getChatType() == EMMessage.ChatType.ChatRoom) {
                } else {
                    HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(message);
                }

            }

            // Types 51 and 52 are gift messages, which also change score or coin, so listeners are
            // told to reload.
            if (fromsubMsgType == 51 || fromsubMsgType == 52) {

                localBroadcastManager.sendBroadcast(new Intent(
                        "com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_SCOREORCOIN"));
            }

            //啧啧啧～ 如果是成为好友或者关注
            if (fromsubMsgType == 1 || fromsubMsgType == 2) {
                // Only friend or follow messages that carry a frdChanged value update the local
                // user record.
                String friendStatus = message.getStringAttribute("frdChanged", "");
                //成为好友或关注自己的头像和名字 更新用户数据
                if (!friendStatus.equals("") && message.getFrom() != null) {
                    // The sender id is parsed as an integer, so a non-numeric from field throws
                    // here.
                    UserDataExt UserDataExt = UserInfoLoader.getInstance(app).getUser(Integer.valueOf(Integer.parseInt(message.getFrom())));
                    UserSqlHelper sqlHelper = getMyApplication().getSqlHelperUser();
                    if (UserDataExt == null) {
                        UserDataExt = new UserDataExt();
                        UserDataExt.setPhoto(message.getStringAttribute("photo", ""));
                        UserDataExt.setName(message.getStringAttribute("nickname", ""));
                    } else {
                        if (Anywhered.RELATION_FREINDS.toString().equals(friendStatus)) {
                            UserDataExt.setRelation(Anywhered.RELATION_FREINDS);
                        } else if (Anywhered.RELATION_I_FOLLOW.toString().equals(friendStatus)) {
                            UserDataExt.setRelation(Anywhered.RELATION_FOLLOW_ME);
                        }
                        sqlHelper.updateUser2(UserDataExt);
                    }
                }
            }

            //如果收到gif消息
            if (fromsubMsgType == 51 || fromsubMsgType == 52 || fromsubMsgType == 221) {
                // A gif animation is shown only for an href ending in .gif; an empty href falls
                // back to "" and is skipped.
                String giftUrl = message.getStringAttribute("href","");
                CommonUtil.logInfo(getPackageName() + "----------------------礼物消息------------------" + giftUrl);
                if (giftUrl != null && giftUrl.endsWith(".gif")) {
                    //显示在自己的页面
                    if (isActive) {
                        // While this activity is resumed the gift plays here in a dialog, with
                        // nickname, count and gift name falling back to defaults when missing.
                        Intent intent = new Intent(this, DialogActivity.class);
                        intent.putExtra("show_type", 3);
                        intent.putExtra("gift_url", giftUrl);
                        intent.putExtra("message", message.getStringAttribute("nickname", "Ta")+" 送给你 "
                                +message.getStringAttribute("giftCount", "1")+"个 "
                                +message.getStringAttribute("giftName", "精美礼物"));
                        startActivity(intent);
                    } else {
                        // 显示在别人的界面
                        EventBusProvider.getInstance().post(
                                new Events.MessageEvent()
                                        .setCode(3)
                                        .setMessage(giftUrl));
                    }
                }
            }
        }
        // Runs once after the whole list so the badges reflect all messages of the batch.
        refreshUi();

    }

    @Override
    public void onMoreFunctionItemClick(int position, MoreMenuItem item) {
        for (FaceTouchListener listener : touchListeners) {
            listener.onItemClick(position);
        }
    }

    /**
     * Set from the current_fragment extra and read only on programmatic selection; 0 by default.
     */
    private int initialFragmentType = 0;

    /**
     * Reselects the tab from the new intent through the non-user path, so a changed account type
     * resets to the fate tab there as well.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept even when null so RankFragment gets the latest intent's extras.
        savedExtras = intent.getExtras();
        if (intent.getExtras() != null) {
            if (intent.getExtras().containsKey(EXTRA_CURRENT_ACTION)) {
                currentTab = intent.getExtras().getInt(EXTRA_CURRENT_ACTION, 0);
            }
            if (intent.getExtras().containsKey("current_fragment")) {
                initialFragmentType = intent.getExtras().getInt("current_fragment", 0);
            }
        }
        selectTab(currentTab, false);
        setLabIndex("SAVE_KEY_ACTION_CONTACT", 0);
        markNewMessage();
    }

    /**
     * Clearing isActive makes incoming gifts go to other screens through an event instead of a
     * dialog here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        ImageLoader.pauseRequest(this, null);
        if (inputMethodManager != null) {
            inputMethodManager = null;
        }
    }

    /**
     * Sets the pending flag and shows a dot on tab 3 only when no unread count is showing, plus
     * the right dot in the layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCoinRedPkgMsg(Events.UpdateEvent event) {
        hasPendingCoinRedPkg = true;
        int count = getUnreadCount();
        if (count == 0) {
            tabBar.setDotVisible(3, true);
        }
        showView(findViewById(R.id.right_dot));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNewMsg(Events.RefreshEvent refreshEvent) {
        showView(findViewById(R.id.left_dot));
    }

    /**
     * Restores the static handle and tells the UDP client that the app is in front again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        long current = System.currentTimeMillis();
        instance = this;
        Anywhered.getUDPClient().appOnFront();
    }

    /**
     * Marks the activity active and in front, then refreshes state that may have gone stale while
     * it was in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        isInFront = true;
        // Until the hall guide has been shown, a logged-in user is sent to the hall tab on every
        // resume.
        if (!PreferenceCacheHelper.isGuideHall(this)) {
            if (PreferenceCacheHelper.getUserType(this) != 0) {
                tabBar.setSelect(2);
            }
        }
        showRewardDialog();

        ((com.easemob.chatchange.DemoHXSDKHelper)com.easemob.chatchange.DemoHXSDKHelper.getInstance()).pushActivity(this);

        // The check of isInFront runs on the new thread, so a stop between start and run skips
        // registration.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isInFront) {
                    EMClient.getInstance().chatManager().addMessageListener(instance);
                }
            }
        }).start();


        Anywhered mApp = getMyApplication();
        // Held only between onResume and onPause, which sets it back to null.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        PreferenceCacheHelper.setLastRunProgram(mApp, System.currentTimeMillis());

        new ParamSettingTask(this).executeN();

        mApp.checkLastRefreshFriendList();

        ImageLoader.cancelRequest(this, null);

        // Only type-1 users run these timers; a negative timestamp means not yet started and is
        // set to now.
        if (1 == PreferenceCacheHelper.getUserType(mApp)) {
            // 三分钟未收到广场消息
            if (Anywhered.reciveSquarMessagetime >= 0) {
                // Minutes since the last square message; for example 4.5 minutes becomes 4 by
                // integer division, which exceeds 3 and resends the last message.
                long mm = (System.currentTimeMillis() - Anywhered.reciveSquarMessagetime) / (60 * 1000);
                if (mm > 3) {
                    CommonUtil.resendLastMessage(mApp);
                }
            } else {
                Anywhered.reciveSquarMessagetime = System.currentTimeMillis();
            }

            if (Anywhered.synchronizeTime >= 0) {
                // Also counted in minutes; 25 minutes since the last sync exceeds 20 and starts
                // the friends task.
                long hourTime = (System.currentTimeMillis() - Anywhered.synchronizeTime) / (60 * 1000);
                if (hourTime > 20) {
                    mApp.startFriendsTask();
                }
            } else {
                Anywhered.synchronizeTime = System.currentTimeMillis();
            }
        }

        updateBadges();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DebugLog.debug("SlidingFragmentActivity", "onSaveInstanceState...");
    }

    /**
     * Registered in onCreate for the failed check-code broadcast started by CheckMeTask, and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver checkMeCodeFailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DialogHelper.showNonOfficialVersionWarning(SlidingFragmentActivity.this);
        }
    };

    /**
     * Clears isInFront and, when CommonUtil reports the app no longer in the foreground, sends the
     * logout broadcast and saves the muted group list.
     */
    @Override
    protected void onStop() {
        EMClient.getInstance().chatManager().addMessageListener(this);
        isInFront = false;

        ((com.easemob.chatchange.DemoHXSDKHelper)com.easemob.chatchange.DemoHXSDKHelper.getInstance()).popActivity(this);

        boolean in_back = CommonUtil.isAppInForeground(app);
        if (!in_back) {
            // 发送退出广播
            CommonUtil.sendLogoutBroadcast(this);
            CommonUtil.saveDontNotifyGroups(app);
        }
        super.onStop();
        try {
            // Despite the names, max becomes used heap: total minus free. Example: 100 MB total
            // and 20 MB free give 80 MB used; 20 is below 40, so the image cache is checked and
            // cleared if low on memory.
            Long free = Runtime.getRuntime().freeMemory();
            Long max = Runtime.getRuntime().totalMemory();
            max -= free;
            if (free < (max / 2)) {
                if (ImageLoader.isLowMemory()) {
                    if (LogHelper.debugEnabled) System.out.println("需要清理缓存");
                    ImageLoader.clearMemory();

                    if (LogHelper.debugEnabled) System.out.println("清理了缓存");
                }
            }
        } catch (Exception e) {
            if (LogHelper.debugEnabled) System.out.println("清理缓存出错");
            if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                System.out.println(e.getMessage());
            }
        }
    }

    /**
     * No thread mode is given, so the handler runs on the thread that posts the ResetEvent.
     */
    @Subscribe()
    public void receiveCashRedPkgEvent(Events.ResetEvent event) {
        ObtainRedPkgDetailData data = RedPacketState.takeRedPkgDetail();
        if (data != null) {
            ActivityLauncher.from(this).to(OpenRedPackageActivity.class).putSerializable2("REDPACKAGEDETAIL", data).start();
        }
    }

    /**
     * Registered in onCreate for the push broadcast action; each broadcast marks a new message and
     * refreshes the history list.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            markNewMessage();
        }
    };

    /**
     * Every tab switch also checks the friend list and asks the personal center to refresh before
     * the superclass swaps fragments.
     */
    @Override
    public Fragment switchContent(Class<? extends BaseFragment> fragClz, Bundle extras) {
        this.getMyApplication().checkLastRefreshFriendList();
        localBroadcastManager.sendBroadcast(new Intent(
                "com.cybero.sns.android.anywhered.intent.action.INTENT_REFRESH_PERSONCENTER"));
        return super.switchContent(fragClz, extras);
    }

    /**
     * Receives the result of SysGiftGifsLoadTask; a null or empty list does nothing.
     */
    private TaskCallback gifListCallback = new TaskCallback() {
        @Override
        public void onResult(int statusCode, Object data, Exception e) throws Exception {
            // The cast assumes the task returns a list of URL strings.
            final List<String> gifList = (List<String>) data;
            if (gifList != null && gifList.size() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < gifList.size(); i++) {
                            gifUrl = gifList.get(i);
                            if (TextUtils.isEmpty(gifUrl)) {
                                CommonUtil.logInfo("---GIF路径为空");
                            } else {
                                // The file name is everything after the last slash, for example a
                                // URL ending in /gifts/heart.gif gives heart.gif in the gif disk
                                // cache directory.
                                int startLoc = gifUrl.lastIndexOf("/");
                                gifFileName = gifUrl.substring(startLoc + 1);
                                File gifFile = new File(DiskCache.getDiskCacheDir(SlidingFragmentActivity.this,"gif")
                                        .getAbsolutePath() + "/" + gifFileName);
                                // A missing or zero-length file is downloaded again; an existing
                                // non-empty file is kept.
                                if (!gifFile.exists() || gifFile.length() == 0) {
                                    CommonUtil.logInfo("---文件不存在");
                                    CommonUtil.downloadImage(SlidingFragmentActivity.this, gifUrl, gifFileName);
                                } else{
                                    CommonUtil.logInfo("---文件存在");
                                }
                            }
                        }
                    }
                }).start();

            }

        }
    };

}
