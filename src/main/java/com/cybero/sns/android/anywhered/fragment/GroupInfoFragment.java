/*
 * Shows a chat group's information panel and runs the actions offered on it. onViewCreated reads
 * the group from the launching Intent, either as a GroupBaseData or as a chat group id looked up
 * in the local store, and binds those values as base fallbacks. It then builds the panel and
 * fetches the full group detail in the background. Every server request is a task that reports to
 * the shared taskCallback. The detail result goes through refreshHandler, which saves it locally
 * and rebuilds the panel, with isGroupMember and isAdmin deciding which rows, settings and buttons
 * appear.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.AppConfig;
import com.cybero.sns.android.anywhered.FriendAndStrangerInfoActivity;
import com.cybero.sns.android.anywhered.GroupMemberActivity;
import com.cybero.sns.android.anywhered.tasks.EditGroupTask;
import com.cybero.sns.android.anywhered.tasks.DropGroupTask;
import com.cybero.sns.android.anywhered.tasks.GroupBasicInfoTask;
import com.cybero.sns.android.anywhered.tasks.RemoveGroupMemberTask;
import com.cybero.sns.android.anywhered.tasks.SetMsgDisturbTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.GroupInfoLoader;
import com.cybero.sns.android.anywhered.util.GroupStore;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.widget.ChoiceDialog;
import com.ixvodex.hissian.params.GroupBaseParam;
import com.ixvodex.hissian.params.GroupSettingParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.GroupBaseData;
import com.ixvodex.hissian.result.GroupDetailData;
import com.ixvodex.hissian.result.UserData;
import com.easemob.chatchange.activity.ChatMsgActivity;
import com.easemob.chatchange.utils.UserUtils;
import com.easemob.chatchange.widget.CustomDialog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;

/**
 * The fragment is its own click listener for every row and button. It is also the ChoiceDialog
 * callback that checks and receives edited group name and description text, using type 1 for the
 * name and 2 for the description.
 */
public class GroupInfoFragment extends BaseFragment implements View.OnClickListener, ChoiceDialog.ChoiceCallback {
    /**
     * Set only when the Intent carries EXTRA_GROUP_ISME; in that case isFromGroupIntent is true.
     */
    private GroupBaseData groupBaseData;        //群基础信息（从上个页面传过来的）

    /**
     * Each task field holds the last task started, so its start method can ask
     * CommonUtil.isTaskFinished before creating a new one.
     */
    private EditGroupTask completeGroupTask;//完善群资料
    private RemoveGroupMemberTask removeMemberTask;//移除群成员
    private DropGroupTask dropGroupTask;//解散群
    /**
     * Despite the field name, this holds the GroupBasicInfoTask that fetches the group detail by
     * chat group id.
     */
    private GroupBasicInfoTask clearChatTask;//获取群详情
    private SetMsgDisturbTask msgDisturbTask;//群消息提醒设置

    private boolean debugLog = AppConfig.logEnabled;
    private String TAG = "GroupInfoFragment";
    /**
     * Collects the pending edit before a request is sent: group id and new name or description for
     * EditGroupTask, or the one-member list for RemoveGroupMemberTask.
     */
    private GroupBaseParam groupBaseParam = new GroupBaseParam();// 完善群基础信息参数
    /**
     * Holds the group id and the new disturb value (0 or 1) for SetMsgDisturbTask.
     */
    private GroupSettingParam groupSettingParam = new GroupSettingParam();// 群消息提醒设置参数
    /**
     * Set from groupDetail in saveGroupData, so it stays null until the detail request returns;
     * the owner row and the enter-group dialog check it before opening a screen.
     */
    private UserData adminUser;//群主的信息
    /**
     * 本地群详情
     */
    private GroupDetailData localGroupDetail;
    /**
     * Fields without the base prefix come from the server detail (bindDetailData). The base fields
     * come from the Intent or the local store (bindBaseData), and refreshViews shows the former
     * when present, otherwise the latter.
     */
    private String adminName; //群主名称
    private String baseAdminName;
    private String groupName; // 群名称
    private String baseGroupName;
    /**
     * Set only when a name edit is confirmed, and sent with the change-group-info broadcast after
     * a successful edit.
     */
    private String newGroupName;
    private String groupDescribe;//群介绍
    private String baseGroupDescribe;
    private String easemobGroupId; // easemob群id
    /**
     * Kept as Integer so null can mean "no detail yet"; baseMemberCount is a primitive int and
     * defaults to 0.
     */
    private Integer memberCount;// 群成员数
    private int baseMemberCount;
    private Integer groupId;// 服务器群id
    /**
     * Used as the key to remove the group from the local store when the group turns out to be
     * dissolved.
     */
    private Integer baseGroupId;//群基础数据中的群ID
    /**
     * Comes only from the base data's admin user, and is compared with currentUserId in setupViews
     * to set isAdmin.
     */
    private Integer adminId; // 群管理员ID
    /**
     * Disturb flag from the base data: 1 shows the "on" icon and 0 the "off" icon. It is used only
     * when groupDetail has no value.
     */
    private Integer msgDisturb;


    /**
     * 群跳转intent
     */
    private boolean isFromGroupIntent;

    /**
     * Must be set before initViews runs, because initViews makes the name and description rows
     * editable only for the admin.
     */
    private boolean isAdmin; // 当前用户是否为管理员

    /**
     * 解散群
     */
    private boolean isDissolved = false; // 是否是解散群

    /**
     * Read from PreferenceCacheHelper in onViewCreated.
     */
    private int currentUserId;   //当前用户的id


    /**
     * 群详细信息
     */
    private GroupDetailData groupDetail;

    /**
     * Written by bindDetailData; only its name is used, to fill adminName.
     */
    private UserData adminUserInfo;//群主的信息

    /**
     * 主要区域
     */
    private LinearLayout contentLayout;

    /**
     * 进入群
     */
    private Button enterGroupButton;

    /**
     * 解散群或退出群
     */
    private Button deleteOrQuitButton;

    /**
     * 消息免打扰
     */
    private ImageView toggleImage;

    /**
     * 清除聊天记录
     */
    private View clearMsgView;

    /**
     * The four rows are rebuilt by initViews each time the panel is built, and compared by
     * identity in onClick.
     */
    private com.cybero.sns.android.anywhered.widget.DataListItemView memberItem;

    private com.cybero.sns.android.anywhered.widget.DataListItemView ownerItem;

    private com.cybero.sns.android.anywhered.widget.DataListItemView nameItem;

    private com.cybero.sns.android.anywhered.widget.DataListItemView describeItem;

    /**
     * 刷新数据面板的Handler 用于异步加载
     */
    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {
        // A no-argument Handler binds to the looper of the thread that created the fragment, so
        // the rebuild below runs there, whichever thread the detail task reports on.
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    // The order matters: save and bind the new detail first, so that isGroupMember
                    // and isAdmin in setupViews see the server's answer. Then remove the old rows
                    // and build new ones.
                    saveGroupData();
                    clearViews();
                    setupViews(mReView);
                    break;

                default:
                    break;
            }
        }
    };

    //主界面显示
    private void setupViews(View view) {
        // Non-members, and every screen opened from a GroupBaseData Intent, get only the info rows
        // and the enter-group button.
        if (!isGroupMember()) {
            initViews(view);
            refreshViews();
        } else {
            // Worked example: adminId 42 and currentUserId 42 give isAdmin true. That makes the
            // name and description rows editable and labels the bottom button "dissolve group";
            // any other id labels it "quit group".
            isAdmin = adminId == currentUserId;
            setupBottomViews(view);
            refreshViews();
        }
    }

    /**
     * Also accepts the local GroupDetailData in loadGroupData, so that type is a GroupBaseData. A
     * missing admin user leaves adminId and baseAdminName as they were.
     */
    private void bindBaseData(GroupBaseData gbd) {
        baseAdminUser = gbd.getAdminUser();
        if (baseAdminUser != null) {
            adminId = baseAdminUser.getId();
            baseAdminName = baseAdminUser.getName();
        }
        // Without a count, baseMemberCount keeps its old value, which is 0 on first use, so the
        // member row shows "0".
        if (gbd.getCurMemCount() != null) {
            baseMemberCount = gbd.getCurMemCount();
        }

        baseGroupId = gbd.getId();
        baseGroupName = gbd.getGrpName();
        baseGroupDescribe = gbd.getGrpDesc();
        msgDisturb = gbd.getMsgDistrub();
    }

    //群主的信息
    private UserData baseAdminUser;

    /**
     * 绑定群详情数据
     */
    private void bindDetailData(GroupDetailData groupDetail) {
        // Copies the server values that refreshViews prefers over the base fallbacks; a missing
        // admin user leaves adminName unchanged.
        adminUserInfo = groupDetail.getAdminUser();
        if (adminUserInfo != null) {
            adminName = adminUserInfo.getName();
        }
        memberCount = groupDetail.getCurMemCount();
        groupName = groupDetail.getGrpName();
        groupDescribe = groupDetail.getGrpDesc();
        groupId = groupDetail.getId();
    }

    /**
     * Values other than 0 or 1, a null value, or a panel built without the settings view
     * (toggleImage null) leave the icon unchanged.
     */
    private void updateToggleImage(Integer msgDistrub) {
        if (msgDistrub != null && toggleImage != null) {
            if (msgDistrub == 1) {
                toggleImage.setImageResource(com.cybero.sns.android.anywhered.R.drawable.on);
            } else if (msgDistrub == 0) {
                toggleImage.setImageResource(com.cybero.sns.android.anywhered.R.drawable.off);
            }
        }
    }

    /**
     * Created in initViews with a 10dp top margin, which separates the name row and the settings
     * panel from the rows above.
     */
    private LinearLayout.LayoutParams itemLayoutParams;

    /**
     * Runs the full initViews first, then appends the settings panel and the quit or dissolve
     * button, and hides the enter-group button that initViews had just made visible.
     */
    private void setupBottomViews(View view) {
        initViews(view);
        // The inflated settings view supplies the disturb toggle and the clear-history row. It is
        // added after the description row because initViews has already filled contentLayout.
        View settingView = View.inflate(getActivity(), com.cybero.sns.android.anywhered.R.layout.groupinfo_setting_view, null);
        toggleImage = (ImageView) settingView.findViewById(com.cybero.sns.android.anywhered.R.id.iv_toggle);

        toggleImage.setOnClickListener(this);
        clearMsgView = settingView.findViewById(com.cybero.sns.android.anywhered.R.id.rl_clearMsg);
        clearMsgView.setOnClickListener(this);
        contentLayout.addView(settingView, itemLayoutParams);

        if (isAdmin) {
            deleteOrQuitButton.setText("解散群");
        } else {
            deleteOrQuitButton.setText("退出群");
        }
        deleteOrQuitButton.setVisibility(View.VISIBLE);
        deleteOrQuitButton.setOnClickListener(this);
        enterGroupButton.setVisibility(View.GONE);
    }

    /**
     * A null view ends the screen through finish() before any field is touched; every later method
     * expects the views set up here.
     */
    private void initViews(View view) {
        if (view == null) {
            finish();
            return;
        }

        contentLayout = (LinearLayout) view.findViewById(com.cybero.sns.android.anywhered.R.id.contentLayout);
        enterGroupButton = (Button) view.findViewById(com.cybero.sns.android.anywhered.R.id.bt_enterGroup);
        deleteOrQuitButton = (Button) view.findViewById(com.cybero.sns.android.anywhered.R.id.bt_deleteAndOut);

        enterGroupButton.setOnClickListener(this);

        // These params are shared by the name row and, for members, the settings panel.
        itemLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        itemLayoutParams.setMargins(0, CommonUtil.dpToPx(getActivity(), 10.0F), 0, 0);


        memberItem = new com.cybero.sns.android.anywhered.widget.DataListItemView(
                getActivity(),
                "全部成员",
                true
        );
        memberItem.setOnClickListener(this);
        contentLayout.addView(memberItem);

        ownerItem = new com.cybero.sns.android.anywhered.widget.DataListItemView(
                getActivity(),
                "群主",
                true
        );
        ownerItem.setOnClickListener(this);
        ownerItem.setBottom(true);
        contentLayout.addView(ownerItem);

        // For a non-admin the row is created with false and gets no click listener, so its text
        // cannot be edited. The same applies to the description row below.
        if (isAdmin) {
            nameItem = new com.cybero.sns.android.anywhered.widget.DataListItemView(
                    getActivity(),
                    "群名称",
                    true
            );
            nameItem.setOnClickListener(this);
        } else {
            nameItem = new com.cybero.sns.android.anywhered.widget.DataListItemView(
                    getActivity(),
                    "群名称",
                    false
            );
        }
        contentLayout.addView(nameItem, itemLayoutParams);

        if (isAdmin) {
            describeItem = new com.cybero.sns.android.anywhered.widget.DataListItemView(
                    getActivity(),
                    "群介绍",
                    true
            );
            describeItem.setOnClickListener(this);
        } else {
            describeItem = new com.cybero.sns.android.anywhered.widget.DataListItemView(
                    getActivity(),
                    "群介绍",
                    false
            );
        }
        describeItem.setBottom(true);
        contentLayout.addView(describeItem);

        // Always shown here; setupBottomViews hides it again for members.
        enterGroupButton.setVisibility(View.VISIBLE);
    }


    // 加载服务器群数据后清空已填充数据
    private void clearViews() {
        // Removes every row so that setupViews can add a fresh set; without this the rows would
        // appear twice after the detail arrives.
        contentLayout.removeAllViews();
        deleteOrQuitButton.setVisibility(View.GONE);
        enterGroupButton.setVisibility(View.GONE);
    }

    /**
     * 保存最新获取的群详情数据
     */
    private void saveGroupData() {
        // groupDetail must already be set, by the 171 branch of taskCallback, before the handler
        // calls this.
        adminUser = groupDetail.getAdminUser();
        bindDetailData(groupDetail);
        refreshViews();

        // Local store sync: a dissolved group is deleted, and otherwise an existing stored group
        // is updated with its membership flag. A group absent from the store (groupExists2 false)
        // is not inserted here.
        GroupStore groupTable = mAnywhered.getSqlHelperGroup();
        if (isDissolved) {
            groupTable.removeGroup(baseGroupId);
            if (Anywhered.mGroupDataList.containsKey(easemobGroupId)) {
                Anywhered.mGroupDataList.remove(easemobGroupId);
            }
        } else if (isGroupMember() && groupTable.groupExists2(groupId)) {
            groupTable.updateGroup(groupDetail, true);
            UserUtils.putGroupInfo(easemobGroupId, groupDetail);
            // Keeps the app-wide do-not-notify map in step with the server: disturb value 1 adds
            // the chat group id, and anything else removes it.
            if (groupDetail != null
                    && groupDetail.getMsgDistrub() != null
                    && groupDetail.getMsgDistrub() == 1) {
                Anywhered.getDontNotifyGroupList()
                        .put(groupDetail.getEasemobGrpId(),
                                groupDetail.getEasemobGrpId());
            } else {
                Anywhered.getDontNotifyGroupList().remove(groupDetail.getEasemobGrpId());
            }
        } else if (!isGroupMember() && groupTable.groupExists2(groupId)) {
            groupTable.updateGroup(groupDetail, false);
            if (Anywhered.mGroupDataList.containsKey(easemobGroupId)) {
                Anywhered.mGroupDataList.remove(easemobGroupId);
            }
        }
    }

    // 是否是群成员
    private boolean isGroupMember() {
        // From a GroupBaseData Intent this always answers false. Otherwise the server detail wins
        // over the local copy, and only an isGroupMember value of 1 counts as membership.
        if (!isFromGroupIntent) {
            GroupDetailData gdd = groupDetail != null ? groupDetail : localGroupDetail;
            if (gdd.getIsGroupMember() == 1) {
                return true;
            }
        }
        return false;
    }

    // 加载本地群基础数据
    private void loadGroupData() {
        // The base values come from the Intent when available. Otherwise the local detail is
        // looked up by chat group id and kept in localGroupDetail for isGroupMember.
        if (isFromGroupIntent) {
            bindBaseData(groupBaseData);
        } else if (easemobGroupId != null) {
            localGroupDetail = GroupInfoLoader.getInstance(mAnywhered).findGroup(easemobGroupId, false);
            if (localGroupDetail != null) {
                bindBaseData(localGroupDetail);
            }
        }
    }

    // 刷新数据显示面板
    private void refreshViews() {
        // Example: before the detail returns, memberCount is null and groupName empty, so the rows
        // show baseMemberCount and baseGroupName. Once bindDetailData has run, the server values
        // replace them.
        if (memberCount != null) {
            memberItem.setDataText(memberCount + "");
        } else {
            memberItem.setDataText(String.valueOf(baseMemberCount));
        }
        if (!TextUtils.isEmpty(adminName)) {
            ownerItem.setDataText(adminName);
        } else {
            ownerItem.setDataText(baseAdminName);
        }
        if (!TextUtils.isEmpty(groupName)) {
            nameItem.setDataText(groupName);
        } else {
            nameItem.setDataText(baseGroupName);
        }
        if (!TextUtils.isEmpty(groupDescribe)) {
            describeItem.setDataText(groupDescribe);
        } else {
            describeItem.setDataText(baseGroupDescribe);
        }
        // The server's disturb flag wins, and msgDisturb from the base data is the fallback.
        if (groupDetail != null && groupDetail.getMsgDistrub() != null) {
            updateToggleImage(groupDetail.getMsgDistrub());
        } else if (msgDisturb != null) {
            updateToggleImage(msgDisturb);
        }
    }

    @Override
    public void inflateLayout() {
        addContentView(com.cybero.sns.android.anywhered.R.layout.groupinfor_fragment);
    }

    // 限制输入检查相关信息
    @Override
    public boolean limit(int position, int viewId, String name) {
        // Returning false keeps the ChoiceDialog from accepting an empty name (1) or description
        // (2); any other id passes.
        switch (viewId) {
            case 1:
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(getActivity(), "请填写群名称", Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;

            case 2:
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(getActivity(), "请填写群介绍", Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public String random(int limit) {
        // No random text is offered for either field.
        return null;
    }

    @Override
    public void select(int type, Object original, boolean change) {
        // The group id is set even when nothing changed, but a request is sent only when change is
        // true.
        groupBaseParam.setGroupId(groupId);
        if (change) {
            switch (type) {
                case 1:
                    String groupName = (String) original;
                    // Stored apart from the param so the success broadcast for the edit can carry
                    // the new name.
                    newGroupName = groupName;
                    groupBaseParam.setName(newGroupName);
                    nameItem.setDataText(groupName);
                    break;

                case 2:
                    String describe = (String) original;
                    groupBaseParam.setDescribe(describe);
                    describeItem.setDataText(describe);
                    break;
                default:
                    break;
            }
            // Sends a single edit for one field; the row already shows the new text before the
            // server answers.
            startCompleteGroupTask();
        }
    }

    // 点击效果
    @Override
    public void onClick(View v) {
        // Once the detail reports the group dissolved, every click on the panel only shows this
        // notice.
        if (isDissolved) {
            Toast.makeText(getActivity(), "此群已被解散", Toast.LENGTH_SHORT).show();
            return;
        }
        if (v == enterGroupButton) {
            CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
            builder.setMessage("只支持群主邀请入群，是否联系群主邀请您入群？");
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The chat with the owner opens only when the network check passes and
                    // adminUser has arrived with the detail; the dialog closes in every case.
                    if (!DialogHelper.isNetworkUnavailable(getActivity(), true)) {//网络检测
                        Intent parent = new Intent(getActivity(), ChatMsgActivity.class);
                        parent.putExtra(Anywhered.EXTRA_USER_PARCEL, adminUser);
                        if (adminUser != null) {
                            startActivity(parent);
                        }
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else if (v == memberItem) {
            Intent intent = new Intent(getActivity(), GroupMemberActivity.class);
            intent.putExtra(Anywhered.EXTRA_GROUP_ID, groupId);
            intent.putExtra(Anywhered.EXTRA_GROUP_HUANXINID, easemobGroupId);
            intent.putExtra(Anywhered.EXTRA_GROUP_ISADMIN, isAdmin);
            intent.putExtra(Anywhered.EXTRA_GROUP_PARCEL, groupDetail);
            // The member list needs the server detail. It is started through the activity, so the
            // result returns to the activity rather than to this fragment.
            if (groupDetail != null) {
                getActivity().startActivityForResult(intent, 0);
            } else {
                Toast.makeText(getActivity(), "网络异常,请重试!", Toast.LENGTH_SHORT).show();
            }
        } else if (v == ownerItem) {
            Intent intent = new Intent(getActivity(), FriendAndStrangerInfoActivity.class);
            if (adminUser != null) {
                intent.putExtra(Anywhered.EXTRA_USER_PHOTO, adminUser.getPhoto());
                intent.putExtra(Anywhered.EXTRA_USER_ID, adminUser.getId());
                intent.putExtra(Anywhered.EXTRA_USER_PARCEL, adminUser);
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "网络异常,请重试!", Toast.LENGTH_SHORT).show();
            }
        } else if (v == toggleImage) {
            toggleMsgDisturb();
        } else if (v == clearMsgView) {
            CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
            builder.setMessage("确定删除群聊天记录吗?");
            builder.setTitle("注意");
            builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (groupDetail != null && !TextUtils.isEmpty(groupDetail.getEasemobGrpId())) {
                        clearChatHistory(groupDetail.getEasemobGrpId());
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        } else if (v == deleteOrQuitButton) {
            CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
            if (isAdmin) {
                builder.setMessage("确定解散该群并删除聊天记录吗?");
            } else {
                builder.setMessage("确定退出该群并删除聊天记录吗?");
            }
            builder.setTitle("注意");
            builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitGroup();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else if (v == nameItem) {
            // Prefers an edit still held in groupBaseParam, then the server name, then an empty
            // string. Example: server name "A" and an unsent edit "B" prefill "B".
            String groupName = chooseNonEmpty(this.groupName,
                    groupBaseParam.getName(), "");
            ChoiceDialog dialog = new ChoiceDialog(getActivity(),
                    1, "请输入群名称", this, 1);
            dialog.setEditText(groupName);
            dialog.setChangeVisible(false);
            // The last argument of the ChoiceDialog constructor (1 here, 2 for the description) is
            // the type that comes back to limit and select.
            dialog.setOriginal(groupBaseParam.getName());
            dialog.show();
        } else if (v == describeItem) {
            String describe = chooseNonEmpty(groupDescribe,
                    groupBaseParam.getDescribe(), "");
            ChoiceDialog dialog = new ChoiceDialog(getActivity(),
                    1, "请输入群介绍", this, 2);
            dialog.setEditText(describe);
            dialog.setChangeVisible(false);
            dialog.setOriginal(groupBaseParam.getDescribe());
            dialog.show();
        }
    }

    /**
     * 获取本地群Msg_Disturb
     */
    private Integer getMsgDisturb() {
        // Reads the local copy on every call, but it is used only when the in-memory detail has no
        // disturb value.
        GroupDetailData groupDetailDataLocal = GroupInfoLoader.getInstance(mAnywhered).findGroup(easemobGroupId, false);
        if (groupDetail != null && groupDetail.getMsgDistrub() != null) {
            return groupDetail.getMsgDistrub();
        } else if (groupDetailDataLocal != null && groupDetailDataLocal.getMsgDistrub() != null) {
            return groupDetailDataLocal.getMsgDistrub();
        }
        return null;
    }

    /**
     * 开关消息免打扰
     */
    private void toggleMsgDisturb() {
        // A null value (no detail in memory or in the store) leaves everything unchanged, and no
        // request is sent.
        if (getMsgDisturb() != null) {
            groupSettingParam.setGroupId(groupId);
            // Worked example: a stored value of 1 sets groupDetail to 0, shows the "off" icon,
            // records false in the local loader, and puts 0 into groupSettingParam. A value of 0
            // does the reverse.
            if (getMsgDisturb() == 1) {
                if (groupDetail != null) {
                    groupDetail.setMsgDistrub(0);
                }
                updateToggleImage(0);
                GroupInfoLoader.getInstance(mAnywhered).updateMsgDisturb(easemobGroupId, false);
                groupSettingParam.setMsgDistrub(0);
            } else if (getMsgDisturb() == 0) {
                if (groupDetail != null) {
                    groupDetail.setMsgDistrub(1);
                }
                updateToggleImage(1);
                GroupInfoLoader.getInstance(mAnywhered).updateMsgDisturb(easemobGroupId, true);
                groupSettingParam.setMsgDistrub(1);
            }
            // The local state and icon are changed before the server confirms; the success branch
            // of the callback for this request does nothing further.
            startMsgDisturbTask();
        }
    }

    /**
     * 选择非空字符串
     */
    public String chooseNonEmpty(String original, String edited, String empty) {
        // Returns edited when it has text. Otherwise it returns original, then empty, then "".
        // Example: (null, "", "x") gives "x", and ("A", "B", "") gives "B".
        if (TextUtils.isEmpty(edited)) {
            if (!TextUtils.isEmpty(original)) {
                edited = original;
            } else if (!TextUtils.isEmpty(empty)) {
                edited = empty;
            } else {
                edited = "";
            }
        }
        return edited;
    }

    /**
     * 解散或退出群
     */
    protected void exitGroup() {
        if (isAdmin) {
            startDropGroupTask();
        } else {
            // Quitting is sent as a member removal whose list holds only the current user's id.
            ArrayList<Integer> members = new ArrayList<Integer>();
            groupBaseParam.setGroupId(groupId);
            members.add(currentUserId);
            groupBaseParam.setMembers(members);
            startRemoveGroupMemberTask();
        }
    }

    /**
     * 清空聊天记录
     *
     * @param conversationID 群会话ID
     */
    protected void clearChatHistory(String conversationID) {
        if (TextUtils.isEmpty(conversationID)) {
            Toast.makeText(getActivity(), "清空失败请稍后再试", Toast.LENGTH_SHORT).show();
        } else {
            // The conversation is deleted and then fetched again with create set to true, so an
            // empty group conversation exists to receive the notice message.
            EMClient.getInstance().chatManager().deleteConversation(conversationID, true);
            EMClient.getInstance().chatManager().getConversation(conversationID, EMConversation.EMConversationType.GroupChat, true);
            // Builds a local-only text message marked as received and already successful, telling
            // the user that earlier messages were cleared. saveMessage stores it in the
            // conversation without sending it.
            EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
            EMTextMessageBody txtBody = new EMTextMessageBody("之前消息已清空");
            msg.setStatus(EMMessage.Status.SUCCESS);
            msg.setDirection(EMMessage.Direct.RECEIVE);
            msg.addBody(txtBody);
            msg.setChatType(EMMessage.ChatType.GroupChat);
            // The subMsgType attribute is set to "1" as a string.
            msg.setAttribute("subMsgType", String.valueOf(1));
            msg.setTo(conversationID);
            EMClient.getInstance().chatManager().saveMessage(msg);
        }
    }

    /**
     * One callback serves every task, each branch keyed by taskId. A null result, from any task,
     * shows only the connection-failure toast.
     */
    private TaskCallback taskCallback = new TaskCallback() {
        @Override
        public void onResult(final int taskId, Object result, Exception e) throws Exception {
            if (result != null) {
                // 172 handles the edit result: on success it broadcasts the change locally with
                // the new name; on failure it shows the server's description, or a generic message
                // when that is empty.
                if (taskId == 172) {
                    BaseData base = (BaseData) result;
                    if (base.isSuccess()) {
                        Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                        Intent broadcast = new Intent("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_GROUPINFO");
                        broadcast.putExtra(Anywhered.EXTRA_GROUP_NAME, newGroupName);
                        LocalBroadcastManager.getInstance(mAnywhered).sendBroadcast(broadcast);
                    } else {
                        String message = base.getDesc();
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (taskId == 173) {
                    BaseData base = (BaseData) result;
                    if (base.isSuccess()) {
                        Toast.makeText(getActivity(), "您已成功退出该群", Toast.LENGTH_SHORT).show();
                        GroupStore linkSqlHelper = mAnywhered.getSqlHelperGroup();
                        GroupInfoLoader loader = GroupInfoLoader.getInstance(mAnywhered);
                        // After a successful quit, the stored copy is marked as not a member and
                        // written back, and the group leaves the in-memory map before the screen
                        // closes with result code 27.
                        GroupDetailData detailData = loader.findGroup(easemobGroupId, false);

                        if (detailData != null) {
                            detailData.setIsGroupMember(0);
                        }
                        linkSqlHelper.updateGroupDetail(detailData);

                        if (Anywhered.mGroupDataList.containsKey(easemobGroupId)) {
                            Anywhered.mGroupDataList.remove(easemobGroupId);
                        }
                        getActivity().setResult(27);
                        finish();
                    } else {
                        String message = base.getDesc();
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (taskId == 174) {
                    BaseData base = (BaseData) result;
                    // This branch checks getResult() for "success" instead of isSuccess(). It
                    // removes the group from the store by server id, broadcasts the drop, and
                    // closes with result code 27.
                    if ("success".equals(base.getResult())) {
                        Toast.makeText(getActivity(), "您已成功解散该群", Toast.LENGTH_SHORT).show();
                        mAnywhered.getSqlHelperGroup().removeGroup(groupId);
                        if (Anywhered.mGroupDataList.containsKey(easemobGroupId)) {
                            Anywhered.mGroupDataList.remove(easemobGroupId);
                        }
                        Intent broadcast = new Intent("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_DROPGROUP");
                        LocalBroadcastManager.getInstance(mAnywhered).sendBroadcast(broadcast);
                        getActivity().setResult(27);
                        finish();
                    } else {
                        String message = base.getDesc();
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (taskId == 171) {
                    // The detail replaces groupDetail even when it carries an error code. Code 201
                    // marks the group dissolved, so saveGroupData deletes it and onClick refuses
                    // further actions.
                    groupDetail = (GroupDetailData) result;
                    if (groupDetail.getErrcode() != null && groupDetail.getErrcode() == 201) {//群已被解散
                        isDissolved = true;
                    }
                    // The save and rebuild happen in refreshHandler, not in this callback.
                    refreshHandler.sendEmptyMessage(0);
                } else if (taskId == 178) {
                    BaseData base = (BaseData) result;
                    if ("success".equals(base.getResult())) {
                    }
                }

            } else {
                Toast.makeText(getActivity(), "连接服务器失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 群资料完善AsyncTask
     */
    public void startCompleteGroupTask() {
        if (debugLog) {
            Log.d(TAG, "startCompleteGroupTask");
        }
        // A new task is created and started only when CommonUtil.isTaskFinished returns true for
        // the previous one; otherwise the call does nothing. The other start methods below follow
        // the same pattern.
        if (CommonUtil.isTaskFinished(completeGroupTask)) {
            completeGroupTask = new EditGroupTask(getActivity(), taskCallback, groupBaseParam);
            completeGroupTask.executeN(new Void[0]);
        }
    }

    /**
     * 移除群成员AsyncTask
     */
    public void startRemoveGroupMemberTask() {
        if (debugLog) {
            Log.d(TAG, "startRemoveGroupMemberTask");
        }
        if (CommonUtil.isTaskFinished(removeMemberTask)) {
            removeMemberTask = new RemoveGroupMemberTask(getActivity(), taskCallback, groupBaseParam);
            removeMemberTask.executeN();
        }
    }

    /**
     * 获取群详情AsyncTask
     */
    public void startClearChatTask() {
        // Fetches the group detail by chat group id. The 171 branch of taskCallback reads its
        // result as GroupDetailData and triggers the save and rebuild.
        if (CommonUtil.isTaskFinished(clearChatTask)) {
            clearChatTask = new GroupBasicInfoTask(easemobGroupId, taskCallback);
            clearChatTask.executeN();
        }
    }

    /**
     * Dissolving uses only the server group id; the 174 branch of taskCallback handles the answer.
     */
    public void startDropGroupTask() {
        if (debugLog) {
            Log.d(TAG, "startDropGroupTask");
        }
        if (CommonUtil.isTaskFinished(dropGroupTask)) {
            dropGroupTask = new DropGroupTask(getActivity(), taskCallback, groupId);
            dropGroupTask.executeN();
        }
    }

    /**
     * 消息免打扰AsyncTask
     */
    public void startMsgDisturbTask() {
        if (debugLog) {
            Log.d(TAG, "startMsgDisturbTask");
        }
        if (CommonUtil.isTaskFinished(msgDisturbTask)) {
            msgDisturbTask = new SetMsgDisturbTask(groupSettingParam, taskCallback);
            msgDisturbTask.executeN();
        }
    }

    // 任务取消
    public void cancelTasks() {
        // Passes each task field to CommonUtil.isTaskFinished and ignores the returned values;
        // onDestroy calls this after super.onDestroy.
        CommonUtil.isTaskFinished(completeGroupTask);
        CommonUtil.isTaskFinished(removeMemberTask);
        CommonUtil.isTaskFinished(dropGroupTask);
        CommonUtil.isTaskFinished(clearChatTask);
        CommonUtil.isTaskFinished(msgDisturbTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTasks();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The four rows are released here. The two parameter objects are dropped, so they are null
        // from this point on.
        memberItem.release();
        ownerItem.release();
        describeItem.release();
        nameItem.release();
        groupBaseParam = null;
        groupSettingParam = null;
        System.gc();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The user id must be read before setupViews, which compares it with adminId.
        currentUserId = PreferenceCacheHelper.getUserId(mAnywhered);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // EXTRA_GROUP_ISME carries a full GroupBaseData, while EXTRA_GROUP_ID carries only
                // the chat group id as a String. Without either extra the screen is finished.
                if (bundle.containsKey(Anywhered.EXTRA_GROUP_ISME)) {
                    isFromGroupIntent = true;
                    groupBaseData = (GroupBaseData) bundle.get(Anywhered.EXTRA_GROUP_ISME);
                    easemobGroupId = groupBaseData.getEasemobGrpId();
                } else if (bundle.containsKey(Anywhered.EXTRA_GROUP_ID)) {
                    isFromGroupIntent = false;
                    easemobGroupId = (String) bundle.get(Anywhered.EXTRA_GROUP_ID);
                } else {
                    finish();
                }
            }
        }

        // Base data is bound first so that setupViews has admin and fallback values. The detail
        // request starts last, and its answer rebuilds the panel through refreshHandler.
        loadGroupData();
        setupViews(view);
        startClearChatTask();
    }
}
