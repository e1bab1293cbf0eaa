/*
 * Shows a list of users with red packets to claim and lets the user claim one by tapping it.
 * DropCoinMsgListTask fetches the list through ActionClient, and its callback stores the list in
 * users and hands it to CashMsgAdapter. A tap looks up users at the tapped position and runs
 * ObtainDropCoinTask with that user's id; a successful claim opens OpenRedPackageActivity with a
 * detail object built here. The list reloads on view creation, on each resume and when the header
 * is reset. Each task field is replaced only after CommonUtil reports the previous task finished.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.cybero.sns.android.anywhered.OpenRedPackageActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.ActivityLauncher;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DebugLog;
import com.cybero.sns.android.anywhered.util.RedPacketState;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.cybero.sns.android.anywhered.widget.CashMsgAdapter;
import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.rpc.event.EventBusProvider;
import com.cybero.sns.android.rpc.event.Events.LogoutEvent;
import com.cybero.sns.android.rpc.task.BaseTask;
import com.cybero.sns.android.rpc.task.DefaultCallback;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.ObtainRedPkgDetailData;
import com.ixvodex.hissian.result.UserBaseData;
import com.ixvodex.hissian.result.UserListData;
import com.easemob.chatchange.activity.ChatAllHistoryFragment;

import java.util.List;

public class RedPacketMessageFragment extends RefreshableListFragment {

    private CashMsgAdapter adapter;
    /**
     * This is the same list given to the adapter, so a list position indexes it directly.
     */
    private List<UserBaseData> users;
    private DropCoinMsgListTask dropCoinMsgListTask;
    private ObtainDropCoinTask obtainDropCoinTask;

    /**
     * Claims the given user's red packet. A tap made while a previous claim is still running is
     * ignored. A null response does nothing, and on failure the response desc is toasted only when
     * it is non-empty.
     */
    private void obtainRedPacket(final UserBaseData user){
        if(CommonUtil.isTaskFinished(obtainDropCoinTask)){
            obtainDropCoinTask = new ObtainDropCoinTask(getActivity());
            obtainDropCoinTask.setCallback(new DefaultCallback<BaseData>() {
                @Override
                public void onResponse(int what, BaseData data) {
                    if(data != null) {
                        DebugLog.debug("DropCoinMsgFragment", "obtainDropCash："+data);
                        if (data.isSuccess()) {
                            ActivityLauncher.from(getActivity())
                                    .to(OpenRedPackageActivity.class)
                                    .putSerializable2("REDPACKAGEDETAIL",buildRedPacketDetail(user,data))
                                    .start();
                        } else if (!TextUtils.isEmpty(data.getDesc())) {
                            ToastUtil.showToastOnUiThread(data.getDesc());
                        }
                    }
                }
            });
            obtainDropCoinTask.executeN(user.getId());
        }
    }

    /**
     * Builds the detail from the tapped user rather than from the claim response. The sender
     * fields come from the user, and the user id doubles as the id and as the string red packet id
     * (id 42 gives redPkgId "42"). Type is fixed at 5, success is set true because this runs only
     * after isSuccess(), and desc is taken from the response.
     */
    private ObtainRedPkgDetailData buildRedPacketDetail(UserBaseData user,BaseData data){
        ObtainRedPkgDetailData obtainRedPkgDetailData = new ObtainRedPkgDetailData();
        obtainRedPkgDetailData.setSenderName(user.getName());
        obtainRedPkgDetailData.setSenderPhoto(user.getPhoto());
        obtainRedPkgDetailData.setSenderSex(user.getSex());
        obtainRedPkgDetailData.setSenderId(user.getId());
        obtainRedPkgDetailData.setId(user.getId());
        obtainRedPkgDetailData.setType(5);
        obtainRedPkgDetailData.setDesc(data.getDesc());
        obtainRedPkgDetailData.setSuccess(true);
        obtainRedPkgDetailData.setRedPkgId(String.valueOf(user.getId()));
        return obtainRedPkgDetailData;
    }

    private void showRefreshingHint(){
        // Starts the list fetch unless one is still running. On success it replaces users and
        // redraws; otherwise it toasts a non-empty desc.
        if(CommonUtil.isTaskFinished(dropCoinMsgListTask)){
            dropCoinMsgListTask = new DropCoinMsgListTask(getActivity());
            dropCoinMsgListTask.setCallback(new DefaultCallback<UserListData>() {
                @Override
                public void onResponse(int what, UserListData data) {
                    if(data.isSuccess()){
                        DebugLog.debug("DropCoinMsgFragment", "getDropCoinMsgList:" + data);
                        users = data.getUsers();
                        updateMessageList();
                    } else if(!TextUtils.isEmpty(data.getDesc())){
                        ToastUtil.showToastOnUiThread(data.getDesc());
                    }
                }
            });
            dropCoinMsgListTask.executeN();
        }
    }

    /**
     * 更新红包消息列表
     */
    private void updateMessageList(){
        // A null or empty list hides the activity's right_dot view, if that view exists, and posts
        // a LogoutEvent on the event bus. The adapter is then updated and loading ends in either
        // case.
        if(users == null || users.size() == 0){
            View view = getActivity().findViewById(R.id.right_dot);
            if(view != null){
                view.setVisibility(View.GONE);
            }
            EventBusProvider.getInstance().post(new LogoutEvent());
        }
        adapter.setItems(users);
        onLoadComplete(false);
    }

    @Override
    public void refresh2() {
        super.refresh2();
        showRefreshingHint();
    }

    @Override
    public void onListItemClick(AdapterView<?> l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The position indexes users directly, which lines up with the adapter because both hold
        // the same list.
        UserBaseData user = users.get(position);
        DebugLog.debug("DropCoinMsgFragment","onListItemClick:"+user);
        if(user != null){
            obtainRedPacket(user);
        }
    }

    @Override
    public void onFragmentLabLeftClick() {
        switchContent(ChatAllHistoryFragment.class, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen. The task guard keeps this from starting a second
        // fetch while the one from resetHeadInfo is still running.
        refresh2();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showTipView();
        // The adapter is created before the first refresh so that updateMessageList has a target
        // to fill.
        adapter = new CashMsgAdapter(getActivity());
        getListView().setAdapter(adapter);
        manualRefresh2(true);
    }

    @Override
    public void resetHeadInfo() {
        super.resetHeadInfo();
        // Sets a two-tab header with the right tab, red packet messages, selected; the left tab
        // leads to ChatAllHistoryFragment through onFragmentLabLeftClick. The secondary count in
        // RedPacketState is then set to 1 and the list reloads.
        setFragmentCustomLabTitle(2, true);
        getFragmentLabLeftView().setText("聊天消息");
        getFragmentLabLeftView().setSelected(false);
        getFragmentLabRightView().setText("红包消息");
        getFragmentLabRightView().setSelected(true);
        showFragmentRightTitleButton(false);
        RedPacketState.setSecondaryCount(1);
        refresh2();
    }

    /**
     * Fetches the list; the load takes no argument, so executeN is called with none.
     */
    private static class DropCoinMsgListTask extends BaseTask<UserListData,Void> {

        DropCoinMsgListTask(Activity activity) {
            super(activity, 0, false);
        }

        @Override
        public UserListData load(Void v) throws Exception {
            return ActionClient.getInstance().getRedPkgAction().getDropCoinMsgList();
        }
    }

    /**
     * Claims using the user id passed to executeN. Apart from the task type, the two constructors
     * differ only in the third BaseTask argument.
     */
    private static class ObtainDropCoinTask extends BaseTask<BaseData,Integer> {

        ObtainDropCoinTask(Activity activity) {
            super(activity, 0, true);
        }

        @Override
        public BaseData load(Integer id) throws Exception {
            return ActionClient.getInstance().getRedPkgAction().obtainDropCoin(id);
        }
    }

}
