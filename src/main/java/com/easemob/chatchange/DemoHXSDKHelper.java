/*
 * Wires the Hyphenate chat client into the app: it supplies the data model, builds notifications
 * and their launch intents, and handles incoming chat and command messages. Incoming chat messages
 * update locally cached user profiles and group names, trigger a points refresh, and reach the
 * notifier only when no tracked activity is in the foreground stack. Command messages change
 * friend relations, group membership and photos, save local group notices, and start red-packet
 * prompts or screens. Cached contact and robot maps are loaded lazily from the model and cleared
 * on logout. Activities are tracked through pushActivity and popActivity.
 */
package com.easemob.chatchange;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cybero.sns.android.model.UserDataExt;
import com.cybero.sns.android.rpc.event.EventBusProvider;
import com.cybero.sns.android.rpc.event.Events;
import com.cybero.sns.android.rpc.task.MainHandler;
import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.GrabCashRedPkgActivity;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.LogoutTask;
import com.cybero.sns.android.anywhered.tasks.UserPointsTask2;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.MarryConfigHelper;
import com.cybero.sns.android.anywhered.util.GroupInfoLoader;
import com.cybero.sns.android.anywhered.util.UserInfoLoader;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.ixvodex.android.secret.R;
import com.ixvodex.hissian.result.GroupDetailData;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.HXNotifier;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chatchange.activity.ChatAllHistoryFragment;
import com.easemob.chatchange.activity.ChatMsgActivity;
import com.easemob.chatchange.activity.VideoCallActivity;
import com.easemob.chatchange.activity.VoiceCallActivity;
import com.easemob.chatchange.domain.RobotUser;
import com.easemob.chatchange.domain.User;
import com.easemob.chatchange.utils.CommonUtils;
import com.easemob.chatchange.utils.UserUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EasyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DemoHXSDKHelper extends HXSDKHelper {

    private static final String TAG = "测试";
    /**
     * Listener for chat and command messages, created in initEventListener and registered with the
     * chat manager.
     */
    protected EMMessageListener eventListener = null;
    /**
     * Activities registered through pushActivity, newest first; while it holds any entry, received
     * chat messages do not reach the notifier.
     */
    private List<Activity> activityList = new ArrayList();
    /**
     * Cache of contacts keyed by username, loaded lazily by getContactList and reset to null on
     * logout; saveContact and updateContactList write into it and need it to be non-null first.
     */
    private Map<String, User> contactList;
    /**
     * Points task currently running, kept so startGetUserPoints does not start a second one while
     * it runs.
     */
    private UserPointsTask2 mGetUserPointsTask;
    /**
     * Obtained in onInit on success, and again in onConnectionConnected if still null.
     */
    LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Cache of robot users keyed by username, loaded lazily by getRobotList and cleared on logout.
     */
    private Map<String, RobotUser> robotList;


    /**
     * 发送通知
     */
    private void sendNotification(String title) {
        int notifyID = 0;
        NotificationManager mNotificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping the notification opens SlidingFragmentActivity with action 3 and fragment 1 as
        // extras.
        Intent intent = new Intent(appContext, SlidingFragmentActivity.class);
        intent.putExtra(SlidingFragmentActivity.EXTRA_CURRENT_ACTION, 3);
        intent.putExtra("current_fragment", 1);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and overwrites its
        // extras on each call.
        PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext);

        mBuilder.setContentTitle(Anywhered.APP_NAME + "新消息").setSmallIcon(R.drawable.icon_push).setContentText(title).setWhen(System.currentTimeMillis()).setAutoCancel(true).setTicker(title).setContentIntent(contentIntent);
        // A fixed notification id of 0 means each new notice replaces the one still shown rather
        // than stacking.
        mNotificationManager.notify(0, mBuilder.build());
        CommonUtil.logInfo("DemoHXSDKHelper通知：" + title + "---notifyID：" + notifyID);
    }


    /**
     * The model created here is the object that getModel and the casts to DemoHXSDKModel rely on
     * throughout this class.
     */
    @Override
    protected HXSDKModel createModel() {
        return new DemoHXSDKModel(appContext);
    }

    /**
     * Builds a notifier whose onNewMsg is synchronized, so concurrent messages are filtered and
     * announced one at a time.
     */
    @Override
    public HXNotifier createNotifier() {
        return new HXNotifier() {
            @Override
            public synchronized void onNewMsg(EMMessage message) {
                String chatUsername = null;
                List<String> notNotifyIds = null;

                // One-to-one chats are matched by sender against getDisabledGroups, while other
                // chat types are matched by recipient, that is the group id, against
                // getDisabledIds.
                if (message.getChatType() == EMMessage.ChatType.Chat) {
                    chatUsername = message.getFrom();
                    notNotifyIds = ((DemoHXSDKModel) hxModel).getDisabledGroups();
                } else {
                    chatUsername = message.getTo();
                    notNotifyIds = ((DemoHXSDKModel) hxModel).getDisabledIds();
                }

                // Chat-room messages never produce a notification or sound.
                if (message.getChatType() != EMMessage.ChatType.ChatRoom) {
                    if (notNotifyIds == null || !notNotifyIds.contains(chatUsername)) {
                        // A missing subMsgType yields -1; a non-numeric value throws
                        // NumberFormatException out of onNewMsg.
                        int msgType = Integer.parseInt(message.getStringAttribute("subMsgType", "-1"));
                        // Only typed messages whose code passes CommonUtil.isNotSpecialCode as
                        // false go on: in the background they always notify and ring, while in the
                        // foreground messages this user sent with codes 221 through 224 are
                        // skipped and every other one notifies and rings.
                        if (message != null && (msgType != -1) && !CommonUtil.isNotSpecialCode(msgType)) {
                            //获取到消息后判断程序是否在运行
                            if (!EasyUtils.isAppRunningForeground(appContext)) {
                                Log.i(TAG, "app is running in backgroud");
                                sendNotification(message, false);
                                viberateAndPlayTone(message);
                            } else if (message.direct() != EMMessage.Direct.SEND || (msgType != 221 &&
                                    msgType != 222 && msgType != 223 &&
                                    msgType != 224)) {
                                //但是当收到其他人发的消息后震动，播放铃声，发送通知栏消息－－排除自己发的广播
                                sendNotification(message, true);
                                viberateAndPlayTone(message);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Ends any ongoing call, swallowing and printing any exception so logout continues even
     * without an active call.
     */
    void endCall() {
        try {
            EMClient.getInstance().callManager().endCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the map from the model only once a chat id exists and the cache is empty; afterwards
     * the same map is returned until setContactList replaces it.
     */
    public Map<String, User> getContactList() {
        if (getHXId() != null && contactList == null) {
            contactList = ((DemoHXSDKModel) getModel()).getContactList();
        }
        return contactList;
    }

    /**
     * Narrows the inherited model to the type built in createModel.
     */
    @Override
    public DemoHXSDKModel getModel() {
        return (DemoHXSDKModel) hxModel;
    }

    /**
     * Supplies the text, intent, icon and title the notifier uses for each message.
     */
    @Override
    protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {
        return new HXNotifier.HXNotificationInfoProvider() {

            @Override
            public String getDisplayedText(EMMessage message) {
                // 设置状态栏的消息提示，可以根据message的类型做相应提示
                String ticker = CommonUtils.getMessageDigest(message, appContext);
                // For text, every bracketed run of two or three characters becomes the emoji
                // marker, so the ticker "[ab] hi" turns into "[表情] hi".
                if (message.getType() == EMMessage.Type.TXT) {
                    ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
                }
                // A robot sender is shown by its nickname when one is set; any other sender, or a
                // robot without a nickname, is shown by its raw id, giving "id: ticker".
                Map<String, RobotUser> robotMap = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getRobotList();
                String userName = message.getFrom();
                if (robotMap != null && robotMap.containsKey(message.getFrom())) {
                    String nick = robotMap.get(message.getFrom()).getNick();
                    if (!TextUtils.isEmpty(nick)) {
                        userName = nick;
                    } else {
                        userName = message.getFrom();
                    }
                    return userName + ": " + ticker;
                } else {
                    return message.getFrom() + ": " + ticker;
                }
            }


            // Returning null leaves the summary text to the notifier's own handling.
            @Override
            public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                return null;
            }

            // An ongoing video call takes priority, then a voice call, so tapping returns to the
            // call screen; otherwise the chat screen opens.
            @Override
            public Intent getLaunchIntent(EMMessage message) {
                Intent intent = new Intent(appContext, ChatMsgActivity.class);

                if (isVideoCalling) {
                    intent = new Intent(appContext, VideoCallActivity.class);
                } else if (isVoiceCalling) {
                    intent = new Intent(appContext, VoiceCallActivity.class);
                } else {
                    EMMessage.ChatType chatType = message.getChatType();
                    if (chatType == EMMessage.ChatType.Chat) { // 单聊信息
                        // Single-chat sender ids must be numeric, otherwise parseInt throws
                        // NumberFormatException and no intent is returned.
                        UserDataExt user = UserInfoLoader.getInstance((Anywhered) appContext).getUser(Integer.valueOf(Integer.parseInt(message.getFrom())));
                        // When the loader has no record, a minimal user is built from the sender
                        // id plus the nickname and photo carried on the message.
                        if (user == null) {
                            user = new UserDataExt();
                            user.setId(Integer.parseInt(message.getFrom()));
                            user.setName(message.getStringAttribute("nickname", message.getFrom()));
                            try {
                                user.setPhoto(message.getStringAttribute("photo"));
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                            }
                        }
                        intent.putExtra(Anywhered.EXTRA_USER_PARCEL, user);
                        intent.putExtra(Anywhered.EXTRA_FROM_ACTIVIY, ChatAllHistoryFragment.class.getName());
                        // Chat type 1 means single chat; the branch below uses 2 for group chats
                        // and 3 for any other type, such as chat rooms.
                        intent.putExtra("chatType", 1);
                    } else { // 群聊信息
                        // Group and room chats are identified by the recipient id rather than the
                        // sender.
                        intent.putExtra("groupId", message.getTo());
                        if (chatType == EMMessage.ChatType.GroupChat) {
                            intent.putExtra("chatType", 2);
                        } else {
                            intent.putExtra("chatType", 3);
                        }
                    }
                }
                return intent;
            }

            // Returning 0 means no message-specific icon is chosen here.
            @Override
            public int getSmallIcon(EMMessage message) {
                // 可以根据message的类型提供不同的通知栏图标
                return 0;
            }

            // Returning null means no custom title is supplied here.
            @Override
            public String getTitle(EMMessage message) {
                // 可以修改状态栏的标题
                return null;
            }


        };
    }

    /**
     * Same lazy loading rule as getContactList: fetched once a chat id exists and cleared through
     * setRobotList.
     */
    public Map<String, RobotUser> getRobotList() {
        if (getHXId() != null && robotList == null) {
            robotList = ((DemoHXSDKModel) getModel()).getRobotList();
        }
        return robotList;
    }

    /**
     * Reads the "msgtype" JSON attribute and returns choice.title; a missing attribute, missing
     * title or any parse error yields an empty string.
     */
    public String getRobotMenuMessageDigest(EMMessage message) {
        String title = "";
        try {
            JSONObject objJson = message.getJSONObjectAttribute("msgtype");
            if (objJson.has("choice")) {
                JSONObject obj = objJson.getJSONObject("choice");
                title = obj.getString("title");
            }
        } catch (Exception e) {
        }
        return title;
    }

    /**
     * Registers the message listener and a chat-room listener; called from initListener after the
     * base listeners are set up.
     */
    protected void initEventListener() {
        this.eventListener = new EMMessageListener() {

            private BroadcastReceiver broadCastReceiver = null;

            // Runs once per received batch, updating profile and group caches before deciding
            // whether each message reaches the notifier.
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                //获取到message
                CommonUtil.logInfo("DemoHXSDKHelper收到消息：" + messages);
                // The loop moves on to the next message only through a continue; any message that
                // reaches the break at the end of the body stops processing of the rest of the
                // batch.
                for (EMMessage message : messages) {
                    Anywhered.reciveSquarMessagetime = System.currentTimeMillis();
                    // A null entry ends the loop for the whole batch.
                    if (message == null) {
                        if (LogHelper.logEnabled)
                            Log.i(TAG, "收到一条消息，但是是空的");
                        break;
                    }
                    //读取消息中附带的个人信息，有变化时更新本地的个人数据
                    String photo = message.getStringAttribute("photo", "");
                    // Profile fields sent along with the message; empty strings mean the sender
                    // supplied nothing and the stored value is kept.
                    String nickName = message.getStringAttribute("nickname", "");
                    String sex = message.getStringAttribute("sex", "");
                    try {
                        // When the remote config value is 1, the message is deleted from its
                        // conversation and, with no continue taken, the loop then stops.
                        if (MarryConfigHelper.getConfigInt("forbidEasemobMsg") == 1) {
                            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.getUserName());
                            conversation.removeMessage(message.getMsgId());//删除消息
                        } else {

                            //获得本地消息的发送者
                            if (message.getChatType() == EMMessage.ChatType.Chat) {
                                // Sender ids are parsed as integers; a non-numeric id throws, and
                                // the catch below skips to the next message.
                                int messageFrom = Integer.parseInt(message.getFrom());
                                // Messages from the current user are not used to refresh profiles;
                                // for others already cached, a changed photo, name or sex is
                                // written back to the user table.
                                if (!String.valueOf(PreferenceCacheHelper.getUserId(appContext)).equals("" + messageFrom)
                                        && Anywhered.mUserDataList.containsKey(messageFrom)) {//不是自己的消息，且已有与对方聊天的数据
                                    UserDataExt userdata = UserInfoLoader.getInstance((Anywhered) appContext).getUser(Integer.valueOf(messageFrom));

                                    boolean needUpdate = false;

                                    if (!TextUtils.isEmpty(photo) && !photo.equals(userdata.getPhoto())) {
                                        userdata.setPhoto(photo);
                                        needUpdate = true;
                                    }

                                    if (!TextUtils.isEmpty(nickName) && !nickName.equals(userdata.getName())) {
                                        userdata.setName(nickName);
                                        needUpdate = true;
                                    }

                                    if (!TextUtils.isEmpty(sex) && !sex.equals(userdata.getSex())) {
                                        userdata.setSex(sex);
                                        needUpdate = true;
                                    }


                                    if (needUpdate) {
                                        ((Anywhered) appContext).getSqlHelperUser().updateUser2(userdata);
                                    }
                                } else { //如果没有找到，那么就从数据库读取，如果还是找不到那么就不管
                                    // Reached for the current user's own messages too; an update
                                    // happens only if the loader returns a record and at least one
                                    // field differs.
                                    UserDataExt userdata = UserInfoLoader.getInstance((Anywhered) appContext).getUser(Integer.valueOf(messageFrom));
                                    if (userdata != null) {
                                        boolean needUpdate = false;

                                        if (!TextUtils.isEmpty(photo) && !photo.equals(userdata.getPhoto())) {
                                            userdata.setPhoto(photo);
                                            needUpdate = true;
                                        }

                                        if (!TextUtils.isEmpty(nickName) && !nickName.equals(userdata.getName())) {
                                            userdata.setName(nickName);
                                            needUpdate = true;
                                        }

                                        if (!TextUtils.isEmpty(sex) && !sex.equals(userdata.getSex())) {
                                            userdata.setSex(sex);
                                            needUpdate = true;
                                        }


                                        if (needUpdate) {
                                            ((Anywhered) appContext).getSqlHelperUser().updateUser2(userdata);
                                        }
                                    }
                                }


                                //更新个人积分
                                int msgType = Integer.parseInt(message.getStringAttribute("subMsgType", "-1"));
                                // Subtypes 51 and 221 in single chats trigger a refresh of the
                                // user's points.
                                if ((msgType == 51) || (msgType == 221)) {
                                    startGetUserPoints();
                                }
                            } else if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                                int messageFrom = Integer.parseInt(message.getFrom());
                                // Group messages sent by the current user are deleted locally and
                                // skip every later step, including notification.
                                if (String.valueOf(PreferenceCacheHelper.getUserId(appContext)).equals("" + messageFrom)) {//过滤掉自己发的群聊消息
                                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.getTo());
                                    conversation.removeMessage(message.getMsgId());//删除消息
                                    continue;
                                }
                                //如果聊天是群组的，查看群组名是否发生变化

                                String groupId = message.getTo();
                                // The group is looked up first in the in-memory map and then
                                // through the loader; a non-empty modifyGrpName renames it and
                                // persists the change.
                                if (!TextUtils.isEmpty(groupId)) {
                                    GroupDetailData groupData = null;
                                    if (Anywhered.mGroupDataList.containsKey(groupId)) {
                                        groupData = Anywhered.mGroupDataList.get(groupId);
                                    } else {
                                        groupData = GroupInfoLoader.getInstance((Anywhered) appContext).getGroupDetail(groupId);
                                    }

                                    if (groupData != null) {//如果查找数据不为null进行逻辑处理
                                        String groupName = message.getStringAttribute("modifyGrpName", "");

                                        if (!TextUtils.isEmpty(groupName)) {//如果群组名字不为空，就更新群组名字
                                            groupData.setGrpName(groupName);
                                            ((Anywhered) appContext).getSqlHelperGroup().updateGroupDetail(groupData);
                                        }
                                    }
                                }
                            }

                            // While any activity is registered, notifications are suppressed and
                            // the loop continues with the next message.
                            if (activityList.size() > 0) {
                                continue;
                            }
                            // Parsed again here because the single-chat value above is scoped to
                            // that branch; a non-numeric value throws and is skipped by the catch.
                            int msgType = Integer.parseInt(message.getStringAttribute("subMsgType", "-1"));
                            // Notify only for typed messages passing the special-code check,
                            // outside chat rooms, and not in a group listed by
                            // getDontNotifyGroupList.
                            if (message != null && (msgType != -1) && !CommonUtil.isNotSpecialCode(msgType)
                                    && (message.getChatType() != EMMessage.ChatType.ChatRoom) && !(message.getChatType() == EMMessage.ChatType.GroupChat && Anywhered.getDontNotifyGroupList().containsKey(message.getTo()))) {
                                // Messages whose sender equals the app's own uid are never passed
                                // to the notifier.
                                if (!(String.valueOf(((Anywhered) appContext).getUid()).equals(message.getFrom()))) {//自己发的消息不要求发送通知
                                    HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                                }
                                continue;
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while handling one message skips it and moves on to the
                        // next.
                        continue;
                    }
                    // Reached by messages that matched no continue, such as a forbidden message or
                    // one that fails the notify check, ending the batch.
                    break;
               }
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                // Each command message is dispatched by its action string; an action with no
                // matching branch is ignored.
                for (EMMessage message : messages) {
                    Anywhered.reciveSquarMessagetime = System.currentTimeMillis();
                    // 透传消息
                    Log.i(TAG, "收到透传消息:" + message);
                    // Command messages are expected to carry an EMCmdMessageBody; the cast fails
                    // otherwise.
                    EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody();
                    String action = cmdMsgBody.action();
                    Log.i(TAG, String.format("透传消息：action:%s,message:%s", action, message.toString()));
                    String str = appContext.getString(R.string.receive_the_passthrough);

                    // Red-packet prompts default to scene type "1"; types "2" and "3" are ignored
                    // and every other type shows a prompt.
                    if (("obtainRedPkgPrompt").equals(action)) {
                        String redpkgsecnetype = message.getStringAttribute("redPkgSceneType", "1");
                        if ("3".equals(redpkgsecnetype) || "2".equals(redpkgsecnetype)) {
                        } else if ("4".equals(redpkgsecnetype)) {
                            CommonUtil.sendRedPacketPrompt(message);
                        } else {
                            CommonUtil.sendRedPacketPrompt(message);
                        }
                    } else if (("frdChangedPrompt").equals(action)) {
                        // The sender of a relation change is the other user; an empty change type
                        // does nothing.
                        String changedType = message.getStringAttribute("frdChanged", "");
                        String changedID = message.getFrom();

                        if (TextUtils.isEmpty(changedType)) {

                        } else {
                            Integer userId = null;
                            try {
                                userId = Integer.parseInt(changedID);
                            } catch (Exception e) {
                            }
                            // A non-numeric sender, or one unknown to the loader below, breaks out
                            // of the loop and leaves the rest of the batch unhandled.
                            if (userId == null) {
                                break;
                            }

                            UserDataExt ued = UserInfoLoader.getInstance((Anywhered) appContext).getUser(userId);
                            if (ued == null) {
                                break;
                            }
                            // Each known relation type flags friends for refresh, stores the new
                            // relation in the user table and updates the UserUtils cache; an
                            // unknown type changes nothing.
                            if (("friend").equals(changedType)) {//好友
                                ((Anywhered) appContext).needRefreshFriends = true;
                                ued.setRelation(Anywhered.RELATION_FREINDS);
                                ((Anywhered) appContext).getSqlHelperUser().updateUser2(ued);
                                UserUtils.putUserInfo(userId, ued);
                            } else if (("follower").equals(changedType)) {//我关注的人
                                ((Anywhered) appContext).needRefreshFriends = true;
                                ued.setRelation(Anywhered.RELATION_I_FOLLOW);
                                ((Anywhered) appContext).getSqlHelperUser().updateUser2(ued);
                                UserUtils.putUserInfo(userId, ued);
                            } else if (("followed").equals(changedType)) {//关注我的人
                                ((Anywhered) appContext).needRefreshFriends = true;
                                ued.setRelation(Anywhered.RELATION_FOLLOW_ME);
                                ((Anywhered) appContext).getSqlHelperUser().updateUser2(ued);
                                UserUtils.putUserInfo(userId, ued);
                            } else if (("stranger").equals(changedType)) {//陌生人
                                ((Anywhered) appContext).needRefreshFriends = true;
                                ued.setRelation(Anywhered.RELATION_STRANGER);
                                ((Anywhered) appContext).getSqlHelperUser().updateUser2(ued);
                                UserUtils.putUserInfo(userId, ued);
                            }

                        }
                    } else if (("dropGroup").equals(action)) {
                        // Group dissolution: a notice carrying the supplied text is inserted
                        // locally, then the group is marked as no longer joined.
                        String groupID = message.getStringAttribute("easemobGroupId", "");
                        String desc = message.getStringAttribute("desc", "");//解散群文案
                        if (!TextUtils.isEmpty(groupID)) {
                            // The last argument asks the SDK to create the conversation if it does
                            // not exist, so the notice can be stored even for an unseen group.
                            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupID, EMConversation.EMConversationType.GroupChat, true);
                            if (conversation != null) {
                                EMMessage newMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
                                EMTextMessageBody txtBody = new EMTextMessageBody(desc);
                                newMessage.addBody(txtBody);
                                // The notice is built as an already delivered, unread incoming
                                // message from sender "1", so it shows as a new item in the group
                                // chat.
                                newMessage.setFrom("1");//sender
                                newMessage.setTo(groupID);//receiver
                                newMessage.setChatType(EMMessage.ChatType.GroupChat);
                                newMessage.setStatus(EMMessage.Status.SUCCESS);
                                newMessage.setDirection(EMMessage.Direct.RECEIVE);
                                // Subtype 1 tags the saved notice so it is handled like other
                                // typed messages.
                                newMessage.setAttribute("subMsgType", String.valueOf(1));
                                newMessage.setUnread(true);
                                EMClient.getInstance().chatManager().saveMessage(newMessage);//保存新消息
                            }

                            // Membership flag 0 marks the user as outside the group; the group row
                            // is saved with updateGroup and false as its second argument.
                            GroupDetailData data = GroupInfoLoader.getInstance((Anywhered) appContext).findGroup(groupID, false);
                            if (data != null) {
                                //更新群组成员标示
                                data.setIsGroupMember(0);
                                ((Anywhered) appContext).getSqlHelperGroup().updateGroup(data, false);
                            }

                        }

                    } else if (("removeGroupMember").equals(action)) {

                        String groupID = message.getStringAttribute("easemobGroupId", "");
                        String desc = message.getStringAttribute("desc", "");//被移除群文案
                        if (!TextUtils.isEmpty(groupID)) {
                            try {
                                // Unlike dropGroup, no conversation is created here, so no notice
                                // is saved for a group with no local history.
                                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupID, EMConversation.EMConversationType.GroupChat);
                                if (conversation != null) {
                                    EMMessage newMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
                                    EMTextMessageBody txtBody = new EMTextMessageBody(desc);
                                    newMessage.setStatus(EMMessage.Status.SUCCESS);
                                    newMessage.setDirection(EMMessage.Direct.RECEIVE);
                                    newMessage.addBody(txtBody);
                                    newMessage.setChatType(EMMessage.ChatType.GroupChat);
                                    newMessage.setAttribute("subMsgType", String.valueOf(1));
                                    // Removal notices use sender "10000", unlike the "1" used for
                                    // dissolution.
                                    newMessage.setFrom("10000");//sender
                                    newMessage.setTo(groupID);//receiver
                                    newMessage.setUnread(true);
                                    EMClient.getInstance().chatManager().saveMessage(newMessage);//保存新消息
                                }

                                // Marks the user as no longer in the group and persists it with
                                // updateGroupDetail.
                                GroupDetailData data = GroupInfoLoader.getInstance((Anywhered) appContext).findGroup(groupID, false);
                                if (data != null) {
                                    //更新群组成员标示
                                    data.setIsGroupMember(0);
                                    ((Anywhered) appContext).getSqlHelperGroup().updateGroupDetail(data);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else if (("addGroupMember").equals(action)) {
                        // Being added to a group sets the membership flag to 1 on the locally
                        // known group; unknown groups are left alone.
                        String groupID = message.getStringAttribute("easemobGroupId", "");
                        if (!TextUtils.isEmpty(groupID)) {
                            try {
                                GroupDetailData data = GroupInfoLoader.getInstance((Anywhered) appContext).findGroup(groupID, false);
                                if (data != null) {
                                    //更新群组成员标示
                                    data.setIsGroupMember(1);
                                    ((Anywhered) appContext).getSqlHelperGroup().updateGroupDetail(data);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else if (("groupPhotoChanged").equals(action)) {
                        // Photo changes apply only when sent as group messages and both the group
                        // id and the new photo URL are present.
                        if (message.getChatType() == EMMessage.ChatType.GroupChat) {//保证消息发送方为群聊
                            String groupID = message.getStringAttribute("easemobGroupId", "");
                            String modifyGrpPhotoURL = message.getStringAttribute("modifyGrpPhoto", "");
                            if (!TextUtils.isEmpty(groupID) && !TextUtils.isEmpty(modifyGrpPhotoURL)) {
                                try {
                                    GroupDetailData data = GroupInfoLoader.getInstance((Anywhered) appContext).findGroup(groupID, false);
                                    if (data != null) {
                                        //更新群组头像信息
                                        data.setPhoto(modifyGrpPhotoURL);
                                        ((Anywhered) appContext).getSqlHelperGroup().updateGroupDetail(data);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }


                    } else if (("chainRedPkgSenderMsg").equals(action)) {
                    } else if (("userAccountChanged").equals(action)) {//更新用户积分
                        // The points refresh is posted to the main handler rather than started on
                        // the listener's thread.
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                startGetUserPoints();
                            }
                        });

                    } else if (("regCashRedPkgObtainNotify").equals(action)) {//现金红包开抢的推送
                        final String desc = message.getStringAttribute("additionalMsg", "");
                        final String id = message.getStringAttribute("redPkgId", "");
                        Log.i(TAG, "desc:" + desc + "----id:" + id);
                        Log.i(TAG, "当前所在线程" + Thread.currentThread().getName());
                        // The grab screen is opened from the main handler and only when a
                        // red-packet id was supplied.
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(id)) {
                                    //弹出抢红包的对话框
                                    GrabCashRedPkgActivity.start(appContext, id);

                                }
                            }
                        });

                    } else if (("pkMarryDropRedpkgNotify").equals(action)) {//金币红包掉落的推送消息
                        final String desc = message.getStringAttribute("additionalMsg", "");
                        Log.i(TAG, "收到掉落金币通知:" + desc);
                        // Shows a system notification with the drop text and posts an update event
                        // so subscribers can react.
                        sendNotification(desc);
                        //发送掉落金币的事件
                        EventBusProvider.getInstance().post(new Events.UpdateEvent());

                    }
                }
            }

            // Read receipts mark each listed message as acknowledged.
            @Override
            public void onMessageRead(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    message.setAcked(true);
                }
            }

            // Delivery receipts mark each listed message as delivered.
            @Override
            public void onMessageDelivered(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    message.setDelivered(true);
                }
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }
        };
        // Registration happens on every call, so calling initEventListener twice adds a second
        // listener.
        EMClient.getInstance().chatManager().addMessageListener(eventListener);

        // All room callbacks are empty, so this listener currently reacts to no room events.
        EMClient.getInstance().chatroomManager().addChatRoomChangeListener(new EMChatRoomChangeListener() {

            private final static String ROOM_CHANGE_BROADCAST = "easemob.demo.chatroom.changeevent.toast";
            
            // Filter for the in-process broadcast that showToast sends and its receiver consumes.
            private final IntentFilter filter = new IntentFilter(ROOM_CHANGE_BROADCAST);

            // Ensures the toast receiver is registered only once for this listener's lifetime.
            private boolean registered = false;
            
            @Override
            public void onChatRoomDestroyed(final String roomId, final String roomName) {
            }

            @Override
            public void onRemovedFromChatRoom(final String roomId, final String roomName, final String participant) {
                // 当前用户被管理员移除出聊天室
            }

            @Override
            public void onMemberJoined(final String roomId, final String participant) {
            }

            @Override
            public void onMemberExited(final String roomId, final String roomName, final String participant) {
            }
            
            // Registers the receiver lazily on first use, then sends a broadcast whose "value"
            // extra that receiver shows as a short toast.
            private void showToast(final String value) {
                if (!registered) {
                    appContext.registerReceiver(new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            String value = intent.getStringExtra("value");
                            Toast.makeText(appContext, value, Toast.LENGTH_SHORT).show();
                        }
                    }, filter);
                    registered = true;
                }

                Intent broadCastIntent = new Intent(ROOM_CHANGE_BROADCAST);
                broadCastIntent.putExtra("value", value);
                appContext.sendBroadcast(broadCastIntent, null);
            }
            
        });
    }

    /**
     * Base listeners are installed first, then the message and chat-room listeners from
     * initEventListener.
     */
    @Override
    protected void initListener() {
        super.initListener();
        IntentFilter callFilter = new IntentFilter(EMClient.getInstance().callManager().getIncomingCallBroadcastAction());
        initEventListener();
    }

    /**
     * True only when the "msgtype" JSON attribute contains a "choice" object; a missing attribute
     * or any parse error yields false.
     */
    public boolean isRobotMenuMessage(EMMessage message) {
        try {
            JSONObject objJson = message.getJSONObjectAttribute("msgtype");
            if (objJson.has("choice")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Wraps the caller's callback so local state is reset only after the base logout succeeds; a
     * null callback is allowed.
     */
    @Override
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        // Any ongoing call is ended before logging out.
        endCall();
        super.logout(unbindDeviceToken, new EMCallBack() {

            @Override
            public void onSuccess() {
                // Clearing both caches makes the next getContactList and getRobotList reload from
                // the model, and the model's database is closed.
                setContactList(null);
                setRobotList(null);
                getModel().closeDB();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
            }
        });
    }

    /**
     * Nothing extra is done when the account is already logged in.
     */
    @Override
    protected void onAlreayLogin() {
    }

    /**
     * Another device logged in with this account: a message is queued on the main looper and the
     * user is logged out of both the app and the chat service.
     */
    @Override
    protected void onConnectionConflict() {
        // 连接冲突
        Handler handler = new Handler(appContext.getMainLooper());
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                Toast.makeText(appContext, "账号在其他地方登录", Toast.LENGTH_SHORT).show();
            }
        };
        handler.post(runnable);
        handler.removeCallbacks(runnable);
        // Logs out of the app's own server first, then logs out of the chat service with
        // device-token unbinding.
        new LogoutTask((Anywhered) appContext, null).executeN();
        DemoHXSDKHelper.getInstance().logout(true, null);
    }

    /**
     * After the base handling, the broadcast manager is fetched only when displayOption is not 2
     * and the stored user type is 1.
     */
    @Override
    protected void onConnectionConnected() {
        super.onConnectionConnected();
        if (SlidingFragmentActivity.displayOption != 2 && 1 == PreferenceCacheHelper.getUserType(appContext)) {
            if (mLocalBroadcastManager == null) {
                mLocalBroadcastManager = LocalBroadcastManager.getInstance(appContext);
            }
        }
    }

    /**
     * Same sequence as a login conflict, but with a message saying the account was removed.
     */
    @Override
    protected void onCurrentAccountRemoved() {
        Handler handler = new Handler(appContext.getMainLooper());
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                Toast.makeText(appContext, "账号被移除", Toast.LENGTH_SHORT).show();
            }
        };
        handler.post(runnable);
        handler.removeCallbacks(runnable);
        new LogoutTask((Anywhered) appContext, null).executeN();
        DemoHXSDKHelper.getInstance().logout(true, null);
    }

    /**
     * Returns the base result unchanged, grabbing the local broadcast manager only when
     * initialisation succeeded.
     */
    @Override
    public synchronized boolean onInit(Context context) {
        if (super.onInit(context)) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
            return true;
        }
        return false;
    }


    /**
     * Removing the last registered activity lets received messages reach the notifier again.
     */
    public void popActivity(Activity activity) {
        this.activityList.remove(activity);
    }

    /**
     * Adds the activity at the front of the list and ignores repeats, so each activity appears at
     * most once.
     */
    public void pushActivity(Activity activity) {
        if (!this.activityList.contains(activity)) {
            this.activityList.add(0, activity);
        }
    }

    /**
     * Updates the in-memory map and persists the user through the model; the map must already be
     * loaded by getContactList.
     */
    public void saveContact(User user) {
        this.contactList.put(user.getUsername(), user);
        ((DemoHXSDKModel) getModel()).saveContact(user);
    }

    /**
     * Replaces the cache; passing null forces the next getContactList to reload from the model.
     */
    public void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }

    /**
     * Replaces the robot cache; null forces a reload on the next getRobotList.
     */
    public void setRobotList(Map<String, RobotUser> robotList) {
        this.robotList = robotList;
    }


    /**
     * A new points task starts only when CommonUtil.isTaskFinished reports the previous one as
     * finished, so overlapping refreshes are dropped.
     */
    public void startGetUserPoints()  {
        if (CommonUtil.isTaskFinished(mGetUserPointsTask)) {
            mGetUserPointsTask = new UserPointsTask2(null, null);
            mGetUserPointsTask.executeN();
        }
    }


    /**
     * Merges the given users into the loaded map, overwriting entries with the same username, then
     * saves the whole map through the model; the map must already be loaded.
     */
    public void updateContactList(List<User> contactInfoList) {
        for (User u : contactInfoList) {
            this.contactList.put(u.getUsername(), u);
        }
        ArrayList<User> mList = new ArrayList<User>();
        mList.addAll(this.contactList.values());
        ((DemoHXSDKModel) getModel()).saveContactList(mList);

    }
}
