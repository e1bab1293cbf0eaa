/*
 * Shows the user's chat conversations from the Hyphenate chat client, newest first, and lets the
 * user open one, delete one from a long-press context menu, or check several and delete them
 * together. loadConversationsWithRecentChat drops empty and chat-room conversations and sorts the
 * rest by last-message time. putToData wraps each one as an unchecked ConversationData, and the
 * result fills the static conversationList that the adapter is built on. refresh rebuilds that
 * list when the fragment resumes or is shown again, except while the adapter is in checkable mode.
 * The shared dataResult callback fills a promotional banner from ChargeGuideTask; tapping the
 * banner runs addClickablePart, and the result of the call-switch task it can start comes back to
 * the same callback. The receiver registered in inflateLayout and the key listener added in
 * onViewCreated are both released in onDestroy.
 */
package com.easemob.chatchange.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.BindPhoneAndEmailActivity;
import com.cybero.sns.android.anywhered.CallAndChatDoCallActivity;
import com.cybero.sns.android.anywhered.CallAndChatListActivity;
import com.cybero.sns.android.anywhered.ChatFriendsGroupActivity;
import com.cybero.sns.android.anywhered.CreatRedPackgeActivity;
import com.cybero.sns.android.anywhered.FriendAndStrangerInfoActivity;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.MemberShipActivity;
import com.cybero.sns.android.anywhered.PersonListActivity;
import com.cybero.sns.android.anywhered.ScoreRechargeActivity;
import com.cybero.sns.android.anywhered.SystemSettingActivity;
import com.cybero.sns.android.anywhered.WebViewActivity;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity.KeyDownListener;
import com.cybero.sns.android.anywhered.fragment.BaseFragment;
import com.cybero.sns.android.anywhered.fragment.RedPacketMessageFragment;
import com.cybero.sns.android.anywhered.tasks.CallChatSwitchTask;
import com.cybero.sns.android.anywhered.tasks.ChargeGuideTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.DialogHelper.ButtonCallback;
import com.cybero.sns.android.anywhered.util.RedPacketState;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.cybero.sns.android.anywhered.util.UserInfoLoader;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.model.MsgCounts;
import com.cybero.sns.android.model.UserDataExt;
import com.ixvodex.android.secret.R;
import com.ixvodex.hissian.result.ChargeGuideData;
import com.ixvodex.hissian.result.SettingData;
import com.easemob.applib.model.ConversationData;
import com.easemob.chatchange.adapter.ChatAllHistoryAdapter;
import com.easemob.chatchange.db.InviteMessgeDao;
import com.easemob.chatchange.widget.CustomDialog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMConversation.EMConversationType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * 会话列表
 */
public class ChatAllHistoryFragment extends BaseFragment implements OnItemClickListener, OnItemLongClickListener {

    /**
     * Static, so one list is shared by every instance of this fragment and outlives any single
     * instance. It is handed to the adapter in onViewCreated and afterwards only cleared and
     * refilled in place, never replaced by another list object.
     */
    public static List<ConversationData> conversationList = new ArrayList<>();
    /**
     * The connection-error row, looked up in onViewCreated; errorText is the message label inside
     * it.
     */
    public RelativeLayout errorItem;
    public TextView errorText;
    /**
     * Owns the charge-guide task so that onViewCreated can start it through
     * startGetVirtualGiftsTask.
     */
    private StateHolder mStateHolder;
    private ListView mListView;
    private ChatAllHistoryAdapter adapter;
    private RelativeLayout runLayout;
    private RelativeLayout runLayoutTotal;
    private TextView chatRunTextView;
    private TextView chatRunIntent;
    /**
     * The banner's current content. onViewCreated sets it to an empty object, and dataResult
     * replaces it with the task result. addClickablePart reads it when the banner is tapped.
     */
    private ChargeGuideData data;
    private ImageView chatRunImageClose;
    private Anywhered anywhered;
    private View mOpLayout;
    private TextView mDeleteBtn;
    /**
     * Set by onHiddenChanged; onResume refreshes the list only while this is false.
     */
    private boolean hidden;
    /**
     * Static, so closing the banner keeps it hidden for later instances as well. onDestroy sets it
     * back to true, and dataResult shows the banner only while it is true.
     */
    private static boolean isShowBanner = true;

    private View.OnClickListener mClickListener;
    /**
     * Added to the host SlidingFragmentActivity in onViewCreated, then removed and set to null in
     * onDestroy so the host no longer calls into a destroyed fragment.
     */
    private KeyDownListener onKeyListener;

    @Override
    public void inflateLayout() {
        // The content view is added first, then the broadcast receiver is registered. onDestroy
        // unregisters that same receiver, so these two steps stay paired.
        addContentView(R.layout.fragment_conversation_history);
        initServices();
    }

    private LocalBroadcastManager mLocalBroadcastManager;

    private void initServices() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Listens only for the local action "GetSomeOneDetail", sent through LocalBroadcastManager
        // inside the app.
        mLocalBroadcastManager.registerReceiver(mSynPhotoReceiver, new IntentFilter("GetSomeOneDetail"));
    }

    /**
     * Only redraws the visible rows; the conversation list is not reloaded. The null check matters
     * because the receiver is registered before onViewCreated creates the adapter. The adapter
     * also stays null when onViewCreated returns early on a conflict state.
     */
    private BroadcastReceiver mSynPhotoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the conflict check, so the tip view is shown even when the rest of the setup
        // is skipped.
        showTipView();
        // onSaveInstanceState writes isConflict when the host's needRefresh flag is set. In that
        // case setup stops here: no adapter, list or listeners are created, and refresh returns at
        // once because the adapter is null.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;

        mStateHolder = new StateHolder();
        data = new ChargeGuideData();
        mListView = (ListView) view.findViewById(R.id.list);
        mOpLayout = view.findViewById(R.id.OpLayout);
        errorItem = (RelativeLayout) getView().findViewById(R.id.rl_error_item);
        errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);

        // Loads all conversations, filters and sorts them by last-message time, wraps each as
        // unchecked, and appends them to the shared static list.
        conversationList.addAll(putToData(loadConversationsWithRecentChat()));

        adapter = new ChatAllHistoryAdapter(getActivity(), 1, conversationList);
        // 设置adapter
        mListView.setAdapter(adapter);
        // The application object, used later for cached user lookups and for the banner actions in
        // addClickablePart.
        anywhered = (Anywhered) getActivity().getApplication();
        runLayout = (RelativeLayout) getView().findViewById(R.id.runLayout);
        runLayoutTotal = (RelativeLayout) getView().findViewById(R.id.runLayoutTotal);
        chatRunTextView = (TextView) getView().findViewById(R.id.chatRunTextView);
        chatRunIntent = (TextView) getView().findViewById(R.id.chatRunIntent);
        chatRunImageClose = (ImageView) getView().findViewById(R.id.chatRunImageClose);
        chatRunIntent.setTextColor(getActivity().getResources().getColor(R.color.red));
        // The underline flag lets the banner's link text read as a link.
        chatRunIntent.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
        chatRunIntent.setTextColor(android.graphics.Color.RED);
        // Starts the charge-guide request. Its result is delivered to dataResult, whose branch for
        // task type 165 reads it as ChargeGuideData and fills the banner.
        mStateHolder.startGetVirtualGiftsTask();
        // One listener serves the banner. Tapping the banner runs the action described by the
        // current data. The close icon clears the static isShowBanner flag, so a later task result
        // will not make the banner visible again.
        mClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.runLayout:
                        addClickablePart(anywhered, data, getActivity());
                        break;
                    case R.id.chatRunIntent:
                        addClickablePart(anywhered, data, getActivity());
                        break;
                    case R.id.chatRunImageClose:
                        isShowBanner = false;
                        runLayoutTotal.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        };
        // Forwards the host activity's key events to onKeyDown so a key press can close the
        // fragment's pop menu. The boolean that onKeyDown returns is dropped, because this
        // callback returns void.
        onKeyListener = new SlidingFragmentActivity.KeyDownListener() {
            @Override
            public void onKeyDownEvent(int keyCode, KeyEvent event) {
                onKeyDown(keyCode, event);
            }
        };
        ((SlidingFragmentActivity) getActivity()).addKeyDownListener(onKeyListener);
        runLayout.setOnClickListener(mClickListener);
        chatRunImageClose.setOnClickListener(mClickListener);
        TextView checkAll = (TextView) view.findViewById(R.id.CheckAllButton);
        TextView uncheckAll = (TextView) view.findViewById(R.id.UncheckAllButton);
        TextView done = (TextView) view.findViewById(R.id.DoneButton);
        mDeleteBtn = (TextView) view.findViewById(R.id.DeleteButton);
        // Check all marks every row and enables delete; uncheck all clears every mark and disables
        // delete. This keeps the delete button in step with the checked count.
        checkAll.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                adapter.checkAll(true);
                setDeleteEnabled(true);
            }
        });
        uncheckAll.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                adapter.checkAll(false);
                setDeleteEnabled(false);
            }
        });
        // Done leaves checkable mode and hides the bottom operation bar.
        done.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                adapter.setCheckable(false);
                showOpLayout(false);
            }
        });
        mDeleteBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // onButton1Clicked does nothing, so that choice leaves every conversation in
                // place. The deletion runs only in onButton2Clicked.
                ButtonCallback callback = new ButtonCallback() {
                    public void onButton1Clicked() {
                    }

                    public void onButton2Clicked() {
                        // This local list hides the static field of the same name. Checked items
                        // are gathered into a separate list first, so adapter.remove is never
                        // called while the adapter's own list is being iterated.
                        List<ConversationData> conversationList = adapter.getConversationList();
                        List<ConversationData> deleteList = new ArrayList<>();
                        for (ConversationData item : conversationList) {
                            if (item.isChecked()) {
                                deleteList.add(item);
                            }
                        }
                        for (ConversationData item : deleteList) {
                            EMConversation conversation = item.getConversation();
                            // Passing true also deletes the stored messages of the conversation.
                            // The invite-message rows kept under the same conversation id are
                            // deleted next.
                            EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(), true);
                            new InviteMessgeDao(getActivity()).deleteMessage(conversation.conversationId());
                            adapter.remove(item);
                        }
                        // UI删除后，手动更新adapter
                        adapter.notifyDataSetChanged();
                        // After the deletions, the shared static list is rebuilt from the chat
                        // client, so it holds only the conversations that still exist. setData
                        // then adjusts checkable mode, the delete button and the badges.
                        ChatAllHistoryFragment.conversationList.clear();
                        ChatAllHistoryFragment.conversationList.addAll(putToData(loadConversationsWithRecentChat()));
                        setData(ChatAllHistoryFragment.conversationList);
                    }
                };

                // The dialog has an empty title, and -1 is passed on as it stands. The cancel and
                // confirm labels come before the callback that handles them.
                DialogHelper.showConfirmDialog(getActivity(), "", "所选的消息记录将被删除，此操作不可恢复", -1, "取消", "确定删除",
                        callback);
            }
        });
        // 初始化时，CheckBox不显示
        showOpLayout(false);
        // 注册上下文菜单
        mListView.setOnItemClickListener(this);
        // Registering the list gives it a long-press context menu, which onCreateContextMenu
        // builds and onContextItemSelected handles.
        registerForContextMenu(mListView);
    }

    // 刷新首页直接的数据
    private void setData(List<ConversationData> conversationList) {
        // When no conversations remain, checkable mode is left, because nothing is left to check.
        // A remaining checked count above zero keeps delete enabled. The host's unread badges are
        // refreshed in every case.
        if (conversationList.size() == 0) {
            if (adapter.getCheckable()) {
                adapter.setCheckable(false);
                showOpLayout(false);
            }
        }
        if (adapter.getCheckedCount() > 0) {
            setDeleteEnabled(true);
        }
        ((SlidingFragmentActivity) getActivity()).updateBadges();
    }

    /**
     * Enables or disables the delete button and colours it to match: opaque white when enabled,
     * the color_565752 colour list when disabled.
     */
    private void setDeleteEnabled(boolean enabled) {
        mDeleteBtn.setEnabled(enabled);
        if (enabled) {
            mDeleteBtn.setTextColor(0xFFFFFFFF);
        } else {
            mDeleteBtn.setTextColor(getResources().getColorStateList(R.color.color_565752));
        }
    }

    private void showOpLayout(boolean show) {
        if (show)
            mOpLayout.setVisibility(View.VISIBLE);
        else
            mOpLayout.setVisibility(View.GONE);
    }

    /**
     * In checkable mode a tap toggles the row's mark. Otherwise the tap opens the chat screen for
     * that conversation, unless the user is sent elsewhere first or the conversation is with the
     * current user.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        try {
            // Both conditions must hold: the operation bar is on screen and the adapter is
            // checkable. The delete button is then re-enabled only while at least one row is
            // checked.
            if (mOpLayout.isShown() && adapter.getCheckable()) {
                adapter.check(position);
                setDeleteEnabled(adapter.getCheckedCount() > 0);
                return;
            }
            // When DialogHelper.redirectToComplement returns true, the tap ends here and no chat
            // is opened.
            if (DialogHelper.redirectToComplement(getActivity(), true))
                return;
            ConversationData data = adapter.getItem(position);
            EMConversation conversation = data.getConversation();
            // 进入聊天页面
            String conversationId = conversation.conversationId();
            // A conversation whose id equals the current chat user name only shows a toast, so the
            // user can never open a chat with themselves.
            if (conversationId.equals(Anywhered.getHxInstance().getHxUserName())) {
                ToastUtil.showLongToast(getActivity(), getString(R.string.Cant_chat_with_yourself));
            } else {
                // The chat screen gets chatType 3 for a chat room and 2 for any other group, both
                // with groupId set to the conversation id. Single chats instead carry user data,
                // as described below.
                Intent intent = new Intent(getActivity(), ChatMsgActivity.class);
                // 判断单聊会话
                if (conversation.isGroup()) {
                    // 群聊
                    if (conversation.getType() == EMConversationType.ChatRoom) {
                        // it's chat room
                        intent.putExtra("chatType", 3);
                        intent.putExtra("groupId", conversationId);
                    } else {
                        // it's group chat
                        intent.putExtra("chatType", 2);
                        intent.putExtra("groupId", conversationId);
                    }
                } else {

                    // For a single chat, the conversation id is parsed as an int to look up the
                    // cached user. A non-numeric id throws here, and the catch below logs it and
                    // the tap does nothing.
                    UserDataExt mFriendData = UserInfoLoader.getInstance(anywhered).getUser(
                            Integer.valueOf(Integer.parseInt(conversationId)));
                    // CLEAR_TOP reuses an existing chat screen in the task instead of stacking
                    // another. The source extra records that this list opened it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(Anywhered.EXTRA_FROM_ACTIVIY, ChatAllHistoryFragment.class.getName());
                    // A user missing from the cache is sent by id only; otherwise the whole cached
                    // user object is passed as a parcel.
                    if (mFriendData == null) {
                        intent.putExtra("userId", conversationId);
                    } else {
                        intent.putExtra(Anywhered.EXTRA_USER_PARCEL, mFriendData);
                    }
                }
                startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure in the tap path is written to the debug log with the page label, and the
            // tap is ignored.
            if (e != null) {
                Anywhered.writeDebugLog("聊天记录页面onItemClick" + e.toString());
            } else {
                Anywhered.writeDebugLog("聊天记录页面onItemClick");
            }
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Always returns false, so this method never consumes a long press.
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The delete menu is inflated only outside checkable mode, so a long press during a bulk
        // selection shows no menu.
        if (!mOpLayout.isShown()) {
            getActivity().getMenuInflater().inflate(R.menu.delete_message, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // delete_message removes the conversation together with its stored messages.
        // delete_conversation passes false, so the stored messages are kept. Only these two ids
        // make the method return true without asking the superclass.
        boolean deleteMessage = false;
        boolean delete = false;
        if (item.getItemId() == R.id.delete_message) {
            deleteMessage = true;
            delete = true;
        } else if (item.getItemId() == R.id.delete_conversation) {
            deleteMessage = false;
            delete = true;
        }
        // The menu info gives the adapter position of the row that was long-pressed.
        AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item.getMenuInfo();
        ConversationData data = adapter.getItem(menuInfo.position);
        // 删除此会话
        EMConversation conversation = data.getConversation();
        // The chat client's copy, the invite-message records and the adapter row are all removed,
        // and then the list is redrawn.
        EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(), deleteMessage);
        InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
        inviteMessgeDao.deleteMessage(conversation.conversationId());
        adapter.remove(data);
        adapter.notifyDataSetChanged();

        // 更新消息未读数
        ((SlidingFragmentActivity) getActivity()).updateBadges();

        return delete || super.onContextItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the static flag lets the next instance of this fragment show the banner again.
        isShowBanner = true;
        if (onKeyListener != null) {
            ((SlidingFragmentActivity) getActivity()).removeKeyDownListener(onKeyListener);
            onKeyListener = null;
        }
        // Pairs with the registration in initServices, called from inflateLayout.
        mLocalBroadcastManager.unregisterReceiver(mSynPhotoReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // isConflict, which onViewCreated checks to skip setup, is written when the host needs a
        // refresh. Otherwise account_removed is written when the host reports messages as locked.
        if (((SlidingFragmentActivity) getActivity()).needRefresh)
            outState.putBoolean("isConflict", true);
        else if (((SlidingFragmentActivity) getActivity()).isMessageLocked())
            outState.putBoolean("account_removed", true);
    }

    @Override
    public void onHiddenChanged(boolean isHide) {
        super.onHiddenChanged(isHide);
        // Becoming visible again rebuilds the list, so changes made while the fragment was hidden
        // show up.
        hidden = isHide;
        if (!hidden) {
            refresh();
        }
    }

    public void refresh() {

        try {
            // Skipped while the adapter is missing or checkable. The rebuild creates every
            // ConversationData unchecked, so refreshing during a selection would drop the user's
            // marks.
            if (adapter == null || adapter.getCheckable())
                return;
            // The shared list is cleared and refilled in place, then the adapter is told to
            // redraw.
            if (conversationList != null) {
                conversationList.clear();
                conversationList.addAll(putToData(loadConversationsWithRecentChat()));
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Any failure while reloading is only written to the debug log, and the old rows stay
            // on screen.
            Anywhered.writeDebugLog("refresh()" + e.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only while the fragment is visible and the host has not flagged that it needs
        // a refresh.
        if (!hidden) {
            if (!((SlidingFragmentActivity) getActivity()).needRefresh) {
                refresh();
            }
        }
    }

    /**
     * 获取所有会话
     *
     * @return 按最后消息时间排序的会话
     */
    private List<EMConversation> loadConversationsWithRecentChat() {
        // The conversations are copied into a local table. If the chat client throws, the table
        // stays empty and the method returns an empty list; the message is printed only when
        // LogHelper logging is on.
        Hashtable<String, EMConversation> table = new Hashtable<>();
        try {
            table.putAll(EMClient.getInstance().chatManager().getAllConversations());
        } catch (Exception e) {
            if (LogHelper.logEnabled) {
                System.out.println(e.getMessage());
            }
        }
        // 过滤掉messages size为0的conversation
        // 先取出每个会话的最后消息时间，排序时不再重新读取
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        synchronized (table) {
            for (EMConversation conversation : table.values()) {
                // Conversations with no loaded messages and chat rooms are both left out of the
                // result.
                if (conversation.getAllMessages().size() != 0) {
                    if (conversation.getType() != EMConversationType.ChatRoom) {
                        long lastMsgTime = 0;

                        // Without a last message, the time comes from the conversation's ext
                        // field. The field is split on the separator tag and the first piece is
                        // parsed as a long. For example, 12345 followed by the tag yields 12345.
                        // If parsing fails, the time stays 0 and the conversation sorts last.
                        if (conversation.getLastMessage() == null) {
                            /**
                             * Get the time from the last message extra field.
                             */
                            String extField = conversation.getExtField();
                            String[] extFiled = extField.split("<bbzztag>");
                            try {
                                lastMsgTime = Long.parseLong(extFiled[0]);
                            } catch (Exception e) {

                            }
                        } else {

                            // With a last message present, its own timestamp is the sort key. Each
                            // time is read once into the pair, so the comparator never reads a
                            // message again.
                            lastMsgTime = conversation.getLastMessage().getMsgTime();
                        }
                        sortList.add(new Pair<Long, EMConversation>(lastMsgTime, conversation));
                    }
                }
            }
        }
        try {

            // If sorting throws, the failure is printed and the list keeps the order in which the
            // table gave out its values.
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unwraps the sorted pairs so that only the conversations are returned, newest first.
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    /**
     * 根据最后一条消息的时间排序
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        // Sorts newest first. Times 300, 100 and 200 come out as 300, 200, 100. The equality test
        // compares longValue so that two Long objects are never compared by reference.
        // Collections.sort is stable, so equal times keep their previous relative order.
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {
                if (con1.first.longValue() == con2.first.longValue()) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

    @Override
    public void onMenuItemSelect(int id) {
        // Codes 9 and 10 match the pop menu built in onFragmentRightTitleClick. Code 9 enters
        // checkable mode for bulk deletion, and code 10 opens the friend-group screen to start a
        // chat.
        if (id == 9)
            removeMessageCategory();
        else if (id == 10) {
            startActivity(new Intent(getActivity(), ChatFriendsGroupActivity.class));
        }
    }

    public void removeMessageCategory() {
        // Enters checkable mode only if the adapter is not already checkable. The delete button
        // starts disabled because nothing is checked yet.
        if (!adapter.getCheckable()) {
            adapter.setCheckable(true);
            setDeleteEnabled(false);
            showOpLayout(true);
        }
    }

    @Override
    public void onFragmentRightTitleClick() {
        // Records an analytics event for the right title button through MobclickAgent, tagged with
        // the app channel.
        MobclickAgent.onEvent(getActivity(), "message_fragment_dobutton_click", Anywhered.MCHANNEL);
        List<MsgCounts> msgCountsList = new ArrayList<MsgCounts>();
        new MsgCounts();

        // Each entry's code is what onMenuItemSelect later receives: 9 for 删除 (delete) and 10 for
        // 发起聊天 (start chat).
        MsgCounts msgCounts = new MsgCounts();
        msgCounts.setCode(9);
        msgCounts.setName("删除");
        msgCountsList.add(msgCounts);

        msgCounts = new MsgCounts();
        msgCounts.setCode(10);
        msgCounts.setName("发起聊天");
        msgCountsList.add(msgCounts);

        setFragmentPopMenuItems(msgCountsList);
        showFragmentPop();
    }

    @Override
    public void onFragmentLabRightClick() {
        // The right tab swaps in the red-packet message fragment and hides that tab's dot.
        switchContent(RedPacketMessageFragment.class, null);
        setRightDotVisible(false);
    }

    @Override
    public void resetHeadInfo() {
        super.resetHeadInfo();
        // Each time the header is reset, an analytics event is logged.
        MobclickAgent.onEvent(getActivity(), "show_message_fragment", Anywhered.MCHANNEL);
        setRightTitleImage(R.drawable.ic_title_more_selector);
        showFragmentLeftTitleButton(false);
        mCoverLayout.setVisibility(View.GONE);
        // Sets a two-tab title with the chat-message tab selected and the red-packet tab not
        // selected. The secondary red-packet count is cleared.
        setFragmentCustomLabTitle(2, true);
        getFragmentLabLeftView().setText("聊天消息");
        getFragmentLabLeftView().setSelected(true);
        getFragmentLabRightView().setText("红包消息");
        getFragmentLabRightView().setSelected(false);
        RedPacketState.setSecondaryCount(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // fragment中的菜单弹出时，关闭菜单并拦截按键
        if (isShowFragmentPop(getActivity())) {
            showFragmentPop();
            return true;
        }
        return false;
    }

    /**
     * Receives results from both ChargeGuideTask and CallChatSwitchTask and tells them apart by
     * taskType. A null result ends the callback at once, and the ex argument is never read.
     */
    private TaskCallback dataResult = new TaskCallback() {

        @Override
        public void onResult(int taskType, Object result, Exception ex) throws Exception {
            if (result == null) {
                return;
            }
            // For type 165 the banner is made visible only while isShowBanner is true. The result
            // then replaces data. The banner text and the link text are both set only when
            // getContext is non-null.
            if (taskType == 165) {
                if (isShowBanner)
                    runLayoutTotal.setVisibility(View.VISIBLE);
                if (data == null) {
                    data = new ChargeGuideData();
                }
                data = (ChargeGuideData) result;
                if (data.getContext() != null)
                    chatRunTextView.setText(data.getContext());
                if (data.getContext() != null)
                    chatRunIntent.setText(data.getHrefTxt());
            }
            // For type 147 the result is read as SettingData. A success merges switchCall into the
            // cached settings. A failure is handled by its error code, falling back to a toast.
            if (taskType == 147) {
                SettingData settingData = (SettingData) result;
                if (settingData.isSuccess()) {
                    if (settingData.getSwitchCall() != null) {

                        // The cached settings are read, only switchCall is changed, and the whole
                        // object is saved back. The silent time is then applied from the merged
                        // settings.
                        SettingData mData = PreferenceCacheHelper.getSettingData(getActivity());
                        mData.setSwitchCall(settingData.getSwitchCall());
                        PreferenceCacheHelper.setSettingInfo(getActivity(), mData);
                        Anywhered.setSilentTime(mData);
                    }
                } else {
                    // Codes 811 and 812 and 805 open dialogs. Codes 813, 814 and 817 show the
                    // server's description as a toast. Code 815 redirects through
                    // redirectToComplement, and 816 opens system settings.
                    if (settingData.getErrcode() != null) {
                        int errcode = settingData.getErrcode();
                        if (errcode == 811) {
                            // 未绑定手机
                            CustomDialog.Builder build = new CustomDialog.Builder(getActivity());
                            // Uses the server description when present, otherwise a fixed
                            // phone-not-bound message.
                            build.setMessage(settingData.getDesc() == null ? "未绑定手机" : settingData.getDesc());
                            build.setTitle("注意");
                            build.setPositiveButton("绑定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(getActivity(), BindPhoneAndEmailActivity.class);
                                    intent.putExtra("ISPHONE", 1);
                                    // The request code is negative, so the platform returns no
                                    // result for this launch.
                                    getActivity().startActivityForResult(intent, -1);
                                    dialog.dismiss();
                                }
                            });

                            build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            build.create().show();
                        } else if (errcode == 812) {
                            // 积分不足
                            CustomDialog.Builder build = new CustomDialog.Builder(getActivity());
                            // Uses the server description when present, otherwise the
                            // randomcall_point_less string.
                            build.setMessage(settingData.getDesc() == null ? getString(R.string.randomcall_point_less)
                                    : settingData.getDesc());
                            build.setTitle("注意");
                            build.setPositiveButton(getString(R.string.recharge),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(getActivity(), ScoreRechargeActivity.class);
                                            intent.putExtra("orderOrigin", 54);
                                            getActivity().startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    });

                            build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            build.create().show();
                        } else if (errcode == 813) {
                            Toast.makeText(getActivity(), settingData.getDesc(), Toast.LENGTH_SHORT).show();
                        } else if (errcode == 814) {
                            Toast.makeText(getActivity(), settingData.getDesc(), Toast.LENGTH_SHORT).show();
                        } else if (errcode == 815) {
                            DialogHelper.redirectToComplement(getActivity(), true);
                        } else if (errcode == 816) {
                            // 请在设置页面中配置免打扰时间
                            Intent mIntent = new Intent(getActivity(), SystemSettingActivity.class);
                            getActivity().startActivity(mIntent);
                        } else if (errcode == 817) {
                            Toast.makeText(getActivity(), settingData.getDesc(), Toast.LENGTH_SHORT).show();
                        } else if (errcode == 805) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                            // This dialog shows a custom no-title layout instead of the default
                            // body. The message falls back to fixed text when the description is
                            // null.
                            builder.setContentView(
                                    LayoutInflater.from(getActivity()).inflate(R.layout.dialog_no_title_vip, null));
                            builder.setMessage(settingData.getDesc() == null
                                    ? "会员专属服务，您需要成为会员才能跟美女帅哥打电话哦！请开通会员！" : settingData.getDesc());
                            builder.setTitle("注意");
                            builder.setPositiveButton(getActivity().getString(R.string.open_the_vip),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent mIntent = new Intent(getActivity(), MemberShipActivity.class);
                                            // The membership screen receives the current user id
                                            // and an origin value, both passed as they stand.
                                            mIntent.putExtra("orderFromUser", PreferenceCacheHelper.getUserId(getActivity()));
                                            mIntent.putExtra("orderOrigin", 4);
                                            getActivity().startActivity(mIntent);
                                            dialog.dismiss();
                                        }
                                    });
                            builder.setNegativeButton(getActivity().getString(R.string.continue_to_single),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        } else {
                            // An unlisted code shows the server's description, or the fixed 开启失败
                            // toast when the description is empty.
                            if (TextUtils.isEmpty(settingData.getDesc())) {
                                Toast.makeText(getActivity(), "开启失败", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), settingData.getDesc(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // A failure without any error code is handled the same way as an unlisted
                        // code.
                        if (TextUtils.isEmpty(settingData.getDesc())) {
                            Toast.makeText(getActivity(), "开启失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), settingData.getDesc(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    };

    /**
     * Runs the banner action named by data.getType. A null type becomes an empty string, which
     * matches no branch, so nothing happens. A null href falls back to the current user's id as a
     * string.
     */
    private void addClickablePart(final Anywhered anywhered, ChargeGuideData data, Activity activity) {
        if (data == null) {
            return;
        }
        try {
            String type = "";
            String href = "";
            if (data.getType() == null) {
                type = "";
            } else {
                type = data.getType();
            }
            if (data.getHref() == null) {
                href = PreferenceCacheHelper.getUserData(anywhered).getId().toString();
            } else {
                href = data.getHref();
            }
            // For call, a user type of 0 is sent to the login prompt. Otherwise a non-empty href
            // starts a call to that id, and an empty href opens the call list. Because a null href
            // already defaults to the user's id, the call list opens only when the data gives an
            // empty href.
            if (type.equals("call")) {
                if (PreferenceCacheHelper.getUserType(getActivity()) == 0) {
                    // 弹出登录注册
                    DialogHelper.checkLoginAndRedirect(activity);
                } else {
                    if (!TextUtils.isEmpty(href)) {
                        CallAndChatDoCallActivity.start(activity, href);
                    } else {
                        Intent intent = new Intent(activity, CallAndChatListActivity.class);
                        activity.startActivity(intent);
                    }
                }
            } else if (type.equals("web")) {
                // web opens href inside the app's WebView titled with the app name. other_web
                // hands href to any app that can view the URI.
                if (!TextUtils.isEmpty(href)) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.app_name));
                    intent.putExtra("url", href);
                    intent.putExtra("type", "");
                    activity.startActivity(intent);
                }
            } else if (type.equals("other_web")) {
                if (!TextUtils.isEmpty(href)) {
                    Uri uri = Uri.parse(href);
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            } else if (type.equals("personalCenter")) {
                // The href is parsed as a user id, and nothing opens unless that user is in the
                // cache. The current user goes to PersonListActivity and anyone else to the
                // friend/stranger profile, each with id, parcel and photo.
                if (!TextUtils.isEmpty(href)) {
                    UserDataExt mFriendData = UserInfoLoader.getInstance(anywhered)
                            .getUser(Integer.valueOf(Integer.parseInt(href)));
                    if (mFriendData != null) {
                        Intent mIntent;
                        if (href.equals(PreferenceCacheHelper.getUserId(anywhered))) {
                            mIntent = new Intent(activity, PersonListActivity.class);
                        } else {
                            mIntent = new Intent(activity, FriendAndStrangerInfoActivity.class);
                        }
                        mIntent.putExtra(Anywhered.EXTRA_USER_ID, mFriendData.getId());
                        mIntent.putExtra(Anywhered.EXTRA_USER_PARCEL, mFriendData);
                        mIntent.putExtra(Anywhered.EXTRA_USER_PHOTO, mFriendData.getPhoto());
                        activity.startActivity(mIntent);
                    }
                }
            } else if (type.equals("vip")) {
                // Both putExtra calls use the same key, so the second replaces the first and the
                // screen receives orderOrigin 121.
                String orderFromUser = String.valueOf(PreferenceCacheHelper.getUserId(getActivity()));
                int orderOrigin = 1;
                Intent mIntent = new Intent(activity, MemberShipActivity.class);
                mIntent.putExtra("orderFromUser", String.valueOf(orderFromUser));
                mIntent.putExtra("orderOrigin", orderOrigin);
                orderOrigin = 121;
                mIntent.putExtra("orderOrigin", orderOrigin);
                activity.startActivity(mIntent);
            } else if (type.equals("points")) {
                // points and coins both open the recharge screen with their own origin value.
                // coins also passes recharge set to "2".
                int orderOrigin = 122;
                Intent mIntent = new Intent(activity, ScoreRechargeActivity.class);
                mIntent.putExtra("orderOrigin", orderOrigin);
                activity.startActivity(mIntent);
            } else if (type.equals("fate_female")) {
                // Both fate types open LotActivity; only the linkActType extra differs.
                Intent mIntent = new Intent(activity, LotActivity.class);
                mIntent.putExtra("linkActType", "fate_female");
                activity.startActivity(mIntent);
            } else if (type.equals("fate_male")) {
                Intent mIntent = new Intent(activity, LotActivity.class);
                mIntent.putExtra("linkActType", "fate_male");
                activity.startActivity(mIntent);
            } else if (type.equals("coins")) {// 金币充值
                Intent mIntent = new Intent(activity, ScoreRechargeActivity.class);
                mIntent.putExtra("recharge", String.valueOf(2));
                mIntent.putExtra("orderOrigin", 123);
                activity.startActivity(mIntent);
            } else if (type.equals("send_redpkg")) {// 发红包
                // Opens the red-packet creation screen with three fixed extras, passed as they
                // stand.
                Intent intent = new Intent(activity, CreatRedPackgeActivity.class);
                intent.putExtra("PACKGETYPE", 1);
                intent.putExtra("PACKGEOB", 3);
                intent.putExtra("PACKGESENCETYPE", 3);
                activity.startActivity(intent);
            } else if (type.equals("open_call")) {
                // Starts the call-switch task. Its result returns to dataResult, which saves the
                // switch setting or shows the matching error prompt.
                new CallChatSwitchTask(true, dataResult).executeN();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class StateHolder {


        /**
         * Null until the first request, then the most recently started charge-guide task.
         */
        private ChargeGuideTask guideTask;

        public void startGetVirtualGiftsTask() {
            // A new task is created and run only when CommonUtil.isTaskFinished reports the stored
            // one finished, so repeated calls do not start overlapping requests.
            if (CommonUtil.isTaskFinished(guideTask)) {
                guideTask = new ChargeGuideTask(getActivity(), dataResult);
                guideTask.executeN();
            }
        }
    }

    /**
     * Keeps the input order and marks every item unchecked; an empty input yields an empty list.
     */
    private List<ConversationData> putToData(List<EMConversation> conversations) {
        List<ConversationData> list = new ArrayList<>();
        for (EMConversation conversation : conversations) {
            list.add(new ConversationData(false, conversation));
        }
        return list;
    }

}
