/*
 * Builds and keeps current a personal-center screen: a header with avatar, name and signature
 * above a vertical list of rows (membership, score, exchange, coins, reward, cash, novel,
 * contacts, share, visitors, like-me, charm, gifts, account, social accounts, settings), most of
 * which open another activity when clicked. Cached values from PreferenceCacheHelper are shown at
 * once. Two network tasks run through the nested DataHolder: a user-detail request whose success
 * starts a user-status request. Both results go to one TaskCallback, which sets the userLoaded and
 * statusLoaded flags that loadUserDetail reads to pick the next request. Local broadcasts and an
 * EventBus SyncEvent trigger partial refreshes; all are registered in onViewCreated and released
 * in onDestroy.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.rpc.event.EventBusProvider;
import com.cybero.sns.android.rpc.event.Events.SyncEvent;
import com.cybero.sns.android.model.Avatar;
import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.CharmsInfoActivity;
import com.cybero.sns.android.anywhered.ExchangeCashActivity;
import com.cybero.sns.android.anywhered.ExtractCashActivity;
import com.cybero.sns.android.anywhered.FriendsListInfoActivity;
import com.cybero.sns.android.anywhered.LikeMeListActivity;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.MemberShipActivity;
import com.cybero.sns.android.anywhered.ModifyUserBindWeiboActivity;
import com.cybero.sns.android.anywhered.MyRewardActivity;
import com.cybero.sns.android.anywhered.PersonListActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.ScoreRechargeActivity;
import com.cybero.sns.android.anywhered.SettingActivty;
import com.cybero.sns.android.anywhered.ShareTabActivity;
import com.cybero.sns.android.anywhered.UserGiftListActivity;
import com.cybero.sns.android.anywhered.VisitorListActivity;
import com.cybero.sns.android.anywhered.WebViewActivity;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.tasks.LoginTask3;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.tasks.UserStatusTask;
import com.cybero.sns.android.anywhered.util.ActivityLauncher;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.cybero.sns.android.anywhered.util.IconHelper;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.MarryConfigHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.widget.DataListItemView;
import com.cybero.sns.android.anywhered.widget.DataListItemView.ImageItemView;
import com.cybero.sns.android.anywhered.widget.DataListItemView.MarkedImageView;
import com.cybero.sns.android.anywhered.widget.GiftReceiveLayout;
import com.ixvodex.hissian.result.AccountData;
import com.ixvodex.hissian.result.ActivityData;
import com.ixvodex.hissian.result.UserBaseData;
import com.ixvodex.hissian.result.UserData;
import com.ixvodex.hissian.result.UserStatusData;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * Screen state lives in three places: the views built by initViews, the DataHolder's userData and
 * userStatusData objects, and the two loaded flags. Cache reads feed the views on resume, and
 * network results overwrite both the views and the holder.
 */
public class PersonCenterFragment extends BaseFragment {

    /**
     * Holds the user and status data plus the two tasks that refresh them. Each request method
     * first asks cancelTask to free the slot of its task kind and starts a new task only when that
     * succeeds. Each kind therefore keeps a single task reference at a time.
     */
    public static class DataHolder {
        /**
         * Starts as a partial copy of the cached user. updateUserInfo, the receivers and the
         * header code then fill it in field by field, and the share row and header read from it.
         */
        public UserData userData;
        /**
         * Starts as the same object as the application's myUserStatusData. The callback replaces
         * this reference with the object from each successful status result.
         */
        public UserStatusData userStatusData;

        private PersonCenterFragment fragment;
        private LoginTask3 userDetailTask;
        private UserStatusTask userStatusTask;

        /**
         * Wall-clock milliseconds when the last user-detail request started, not when it finished.
         * It stays 0 until the first request, so the first staleness check against it always
         * passes.
         */
        private long lastUpdateTime;


        /**
         * Must run once the fragment is attached, because it reads the cache through the
         * fragment's activity and its application. Only id, name, photo, sign, sex, vip and
         * vipLevel are copied; other fields stay unset until a detail result merges them in.
         */
        public DataHolder(PersonCenterFragment fragment) {
            this.fragment = fragment;
            UserData _tmpUserData = PreferenceCacheHelper
                    .getUserData(this.fragment.getActivity());
            // A new object is built instead of keeping the returned one, so setters on the
            // holder's copy act on a separate instance from the one PreferenceCacheHelper
            // returned.
            this.userData = new UserData();
            this.userStatusData = this.fragment.getMyApplication().myUserStatusData;
            if (_tmpUserData != null) {
                this.userData.setId(_tmpUserData.getId());
                this.userData.setName(_tmpUserData.getName());
                this.userData.setPhoto(_tmpUserData.getPhoto());
                this.userData.setSign(_tmpUserData.getSign());
                this.userData.setSex(_tmpUserData.getSex());
                this.userData.setVip(_tmpUserData.getVip());
                this.userData.setVipLevel(_tmpUserData.getVipLevel());

            }
        }

        public UserData getUserData() {
            return this.userData;
        }


        /**
         * Starts a LoginTask3 whose result reaches the given callback. If the previous detail task
         * cannot be cleared, no new request is made and the user sees a short toast asking them to
         * wait for the earlier request.
         */
        public void requestUserDetail(TaskCallback taskCallbackUtil) {
            if (cancelTask(userDetailTask)) {
                userDetailTask = new LoginTask3(fragment, taskCallbackUtil, false);
                userDetailTask.executeN();
                // Stamped at request start, so the five-minute check in loadUserDetail and the
                // 100-second check in bindClickListener measure from the last detail request,
                // whether or not it succeeded.
                lastUpdateTime = System.currentTimeMillis();
            } else {
                if (DEBUG) Log.d(TAG, "can not cancle mUserDetailTask");
                Toast.makeText(fragment.getActivity(), "正在执行上一次请求，请稍等！",
                        Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Returns true when a new task may start. That covers no task yet, a finished task, a task
         * that cancel(true) stops, and a task that was already cancelled. Only a task that refuses
         * cancellation and is not marked cancelled gives false, which blocks the caller's new
         * request.
         */
        public boolean cancelTask(BaseTask task) {
            if (task == null) {
                return true;
            }

            if (task.getStatus() == AsyncTask.Status.FINISHED) {
                return true;
            }

            if (DEBUG) Log.d(TAG, "request already running attempting to cancel: ");
            // Either it's running or we need to cancel it first.
            if (!task.cancel(true)) {
                if (task.isCancelled()){
                    return true;
                }
                if (DEBUG) Log.d(TAG, "Unable to cancel task.");
                return false;
            }

            return true;
        }

        public UserStatusData getUserStatusData() {
            return userStatusData;
        }

        /**
         * Uses the same guard as requestUserDetail, but for UserStatusTask. It leaves
         * lastUpdateTime untouched, so status-only requests do not reset the staleness clocks.
         */
        public void requestUserStatus(TaskCallback taskCallbackUtil) {

            if (cancelTask(userStatusTask)) {
                userStatusTask = new UserStatusTask(fragment, taskCallbackUtil);
                userStatusTask.executeN();
            } else {
                if (DEBUG) Log.d(TAG, "can not cancle mUserDetailTask");
                Toast.makeText(fragment.getActivity(), "正在执行上一次请求，请稍等！",
                        Toast.LENGTH_SHORT).show();
            }
        }

        public long getLastUpdateTime() {
            return lastUpdateTime;
        }
    }

    /**
     * True only after the callback receives a status result. It is reset to false by
     * onViewCreated, by refreshCenterReceiver and by any failed status request. loadUserDetail,
     * bindClickListener and the extras sent to PersonListActivity all read it.
     */
    private boolean statusLoaded;
    /**
     * True only after the callback receives a detail result. It is reset by onViewCreated, by
     * refreshInfoReceiver and by any failed detail request. When false, loadUserDetail takes the
     * detail branch.
     */
    private boolean userLoaded;

    private DataHolder dataHolder;

    /**
     * Gates the debug logs and the debug toast; the nested DataHolder reads it too.
     */
    private static boolean DEBUG = LogHelper.logEnabled;

    private static final String TAG = "PersonCenterFragment";

    private LinearLayout contentLayout;
    private ImageView headImage;
    private TextView nameText; // 我的名字
    private TextView signatureText;
    private ImageView arrowImage;
    private RelativeLayout headLayout;

    private DataListItemView memberItem;
    private DataListItemView accountItem;
    private DataListItemView socialAccountItem;

    private ImageItemView qqItem;
    private ImageItemView weixinItem;

    private DataListItemView settingItem;

    private DataListItemView contactItem;

    private DataListItemView likeMeItem;

    private DataListItemView charmsItem;

    private DataListItemView visitorItem;

    private DataListItemView shareItem;

    private LocalBroadcastManager broadcastManager;

    /**
     * Filled by loadBindInfo from the cache. updateBindLogos reads only element 1 and treats a
     * null array like an unset one.
     */
    private String[] qqAccount;
    private String[] weixinAccount;
    private TextView scoreText;
    private DataListItemView exchangeItem;

    private View scoreLayout;

    private TextView coinText;

    private View coinLayout;

    private DataListItemView rewardItem;

    private DataListItemView cashAccountItem;

    private DataListItemView novelItem;

    private TextView buyPromptText;

    private GiftReceiveLayout giftItem;

    private ImageView giftIcon;
    private ImageView newIcon;


    /**
     * Chooses the membership prompt text and the name colour, then copies the cached integral and
     * coin counts into the holder and into the score and coin texts. The VIP branch runs after the
     * sex-based choice and overwrites its text for VIP users.
     */
    private void updateVipAndScore(UserData userData) {

        //会员
        String boyTextStr = MarryConfigHelper.getConfig("personCenterBoyText");
        String girlTextStr = MarryConfigHelper.getConfig("personCenterGirlText");

        String sex = userData.getSex();

        // Example: sex "女" with an empty personCenterGirlText falls to the final else and gets
        // 立即订购, the same as a missing or unrecognised sex.
        if ("男".equals(sex) && !TextUtils.isEmpty(boyTextStr)) {
            buyPromptText.setText(boyTextStr);
        } else if ("女".equals(sex) && !TextUtils.isEmpty(girlTextStr)) {
            buyPromptText.setText(girlTextStr);
        } else {
            buyPromptText.setText("立即订购");
        }

        // For a VIP user, a non-empty vipPrompt from the data is shown and stored in the holder;
        // otherwise the text becomes 立即续费. Non-VIP users keep the sex-based text but get the black
        // name colour.
        if (CommonUtil.isVipUser(userData)) {
            if (!TextUtils.isEmpty(userData.getVipPrompt())) {
                dataHolder.getUserData().setVipPrompt(userData.getVipPrompt());
                buyPromptText.setText(userData.getVipPrompt());
            } else {
                buyPromptText.setText("立即续费");
            }

            nameText.setTextColor(getActivity().getResources().getColor(
                    R.color.vip_font_color));
        } else {
            nameText.setTextColor(getActivity().getResources().getColor(
                    R.color.black));
        }

        //积分
        long integral = PreferenceCacheHelper.getUserIntegral(getActivity());
        // A negative cached integral leaves both the holder and the text as they were; zero is
        // written and shown.
        if (integral >= 0) {
            dataHolder.getUserData().setIntegral(integral);
            scoreText.setText(integral + "");
        }

        //金币
        long coins = PreferenceCacheHelper.getUserCoins(getActivity());
        // Same rule as the integral: only non-negative cached coin counts reach the holder and the
        // coin text.
        if (coins >= 0) {
            dataHolder.getUserData().setCoin(coins);
            coinText.setText(coins + "");
        }


    }

    /**
     * Hides the exchange row when the cached sex is "男", whatever the config says. For any other
     * or empty sex, the row shows only when the int config menuExchangePoint equals 1. It runs on
     * each resume, so config changes apply without rebuilding the views.
     */
    private void updateExchangeVisibility() {
        String sex = PreferenceCacheHelper.getUserData(getActivity()).getSex();
        if (!TextUtils.isEmpty(sex) && "男".equals(sex)) {
            exchangeItem.setVisibility(View.GONE);
        } else if (MarryConfigHelper.getConfigInt("menuExchangePoint") == 1) {
            exchangeItem.setVisibility(View.VISIBLE);
        } else {
            exchangeItem.setVisibility(View.GONE);
        }
    }

    /**
     * Rereads both bound-account arrays from the cache. Call it before updateBindLogos so the
     * logos reflect the latest values.
     */
    private void loadBindInfo() {
        qqAccount = PreferenceCacheHelper.getTencent(mAnywhered);
        weixinAccount = PreferenceCacheHelper.getWeixin(mAnywhered);
    }

    /**
     * A second element equal to "1" selects the plain logo. Any other value, or a null array,
     * selects the drawable with the 2 suffix. The two logos are decided independently.
     */
    private void updateBindLogos() {
        if (qqAccount != null) {
            if ("1".equals(qqAccount[1])) {
                qqItem.setImage(R.drawable.qq_logo);
            } else {
                qqItem.setImage(R.drawable.qq_logo2);
            }
        } else {
            qqItem.setImage(R.drawable.qq_logo2);
        }

        if (weixinAccount != null) {
            if ("1".equals(weixinAccount[1])) {
                weixinItem.setImage(R.drawable.weix_logo);
            } else {
                weixinItem.setImage(R.drawable.weix_logo2);
            }
        } else {
            weixinItem.setImage(R.drawable.weix_logo2);
        }
    }

    private BroadcastReceiver nameChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Refreshes only the name, from the cache, when the change-name broadcast arrives.
            updateName();
        }
    };

    //更新头像
    private BroadcastReceiver photoChangeReceiver = new BroadcastReceiver() {
        // Copies the cached photo into the holder and redraws the header. The boy placeholder is
        // used for both placeholder arguments when the holder's sex is "男"; any other value,
        // including null, gets the girl placeholder.
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            UserData userData = PreferenceCacheHelper.getUserData(mAnywhered);
            // Nothing is stored or drawn while the holder or its userData is missing.
            if (dataHolder == null || dataHolder.getUserData() == null) {
                return;
            }
            dataHolder.getUserData().setPhoto(userData.getPhoto());
            int defaultResId;
            if ("男".equals(dataHolder.getUserData().getSex())) {
                defaultResId = R.drawable.blank_boy;
            } else {
                defaultResId = R.drawable.blank_girl;
            }

            ImageLoader.displayImage(getActivity(), dataHolder.getUserData()
                    .getPhoto(), headImage, defaultResId, defaultResId,
                    PersonCenterFragment.class.getName());
        }
    };

    private BroadcastReceiver signChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // The new signature comes from an extra whose key equals the broadcast action string.
            // A missing intent or extra changes nothing.
            if (arg1 != null) {
                String signs = arg1
                        .getStringExtra("com.cybero.sns.android.anywhere."
                                + "intent.action.INTENT_ACTION_CHANGE_SIGNS");
                if (signs != null) {
                    dataHolder.userData.setSign(signs);
                    // Writes the holder's userData back to the cache, so the cache receives the
                    // holder's copy with all its current fields, not just the signature.
                    PreferenceCacheHelper.saveUserData(getActivity(),
                            dataHolder.userData);
                    // An empty signature shows the 编辑个性签名 prompt instead of a blank line, matching
                    // updateUserInfo.
                    if ("".equals(dataHolder.userData.getSign())) {
                        signatureText.setText("编辑个性签名");
                    } else {
                        signatureText.setText(dataHolder.userData.getSign());
                    }
                }
            }

        }
    };

    // 监听账号变化
    private BroadcastReceiver bindChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Rereads the bound accounts and redraws both logos after a binding change; the order
            // of the two calls matters.
            loadBindInfo();
            updateBindLogos();
        }
    };

    private BroadcastReceiver shoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Handles a successful post: its pictures are put at the front of the status acts, the
            // list is cut to three, and the share row is redrawn from it. An intent with no
            // pictures or an empty picture list changes nothing.
            ActivityData backData = (ActivityData) arg1
                    .getSerializableExtra(Anywhered.EXTRA_MBCSHAREINFO_PARCEL);
            if (backData != null && backData.getPictures() != null
                    && backData.getPictures().size() > 0) {
                // This modifies the holder's current status object in place, which may be the
                // application's myUserStatusData if no status result has replaced it yet.
                dataHolder.getUserStatusData().getActs()
                        .addAll(0, backData.getPictures());
                // Example: two stored acts plus two new pictures make four. The loop starts at i =
                // 4, removes index 3 and stops at i = 3, leaving the two new pictures and the
                // first old one.
                if (dataHolder.getUserStatusData().getActs().size() > 3) {
                    for (int i = dataHolder.getUserStatusData().getActs()
                            .size(); i > 3; i--) {
                        dataHolder.getUserStatusData().getActs().remove(i - 1);
                    }
                }
                // The row is cleared and rebuilt from the trimmed list, so it never shows more
                // than three thumbnails.
                shareItem.getDataLayout().removeAllViews();
                for (int i = 0; i < dataHolder.getUserStatusData().getActs()
                        .size(); i++) {
                    shareItem.addImage(
                            dataHolder.getUserStatusData().getActs().get(i)
                                    .getMidPic(), 40, 40, -1,
                            R.drawable.transparents_item_bg, -1);
                }
            }
        }
    };

    private View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Opens PersonListActivity for result with request code 203, which onActivityResult
            // matches to refresh the avatar. Each extra is the inverse of a loaded flag, asking
            // the next screen to refresh whatever this one has not loaded.
            if (v == headImage || v == headLayout || v == arrowImage
                    || v == signatureText) {
                MobclickAgent.onEvent(getActivity(), "personcenter_fragment_photo_click", Anywhered.MCHANNEL);
                Intent intent = new Intent(getActivity(),
                        PersonListActivity.class);
                intent.putExtra(PersonInfoFragment.EXTRA_NEED_REFRESH, !userLoaded);
                intent.putExtra(PersonInfoFragment.EXTRA_NEED_REFRESH2, !statusLoaded);

                startActivityForResult(intent, 203);
            }
        }
    };

    /**
     * One callback serves both tasks, told apart by event code. Event 29 carries a UserData from
     * the detail task and event 46 a UserStatusData from the status task. A detail success starts
     * a status request with this same callback, so a full cycle ends with both flags true.
     */
    private TaskCallback userDetailCallback = new TaskCallback() {

        @Override
        public void onResult(int event, Object result, Exception e) {

            if (event == 29) {
                UserData userData = (UserData) result;
                if (userData != null) {
                    userLoaded = true;
                    if (DEBUG) {
                        Log.d(TAG, "更新缓存时间:" + System.currentTimeMillis());
                    }

                    // The cache is written before the views update, so later cache reads see this
                    // result. This includes refreshHeader and updateVipAndScore on the next
                    // onResume.
                    PreferenceCacheHelper.saveUserData(getActivity(), userData);

                    //缓存vip flags
                    PreferenceCacheHelper.setVipFlag(getActivity(), userData.getVip());
                    PreferenceCacheHelper.setVipLevel(getActivity(), userData.getVipLevel());

                    updateUserInfo(userData);
                    updateVipAndScore(userData);

                    // The status request is started here so it follows a fresh detail result. Its
                    // result comes back into the event 46 branch of this same callback.
                    dataHolder.requestUserStatus(userDetailCallback); // 请求用户状态
                } else {
                    // Clearing the flag makes the next loadUserDetail retry the detail request.
                    // The toast reports the task's exception through ErrorToaster.
                    userLoaded = false;
                    ErrorToaster.showToast(getActivity(), e);
                }

            } else if (event == 46) {
                if (DEBUG) {
                    Log.d(TAG, "刷新个人状态" + System.currentTimeMillis());
                }
                UserStatusData userStatusData = (UserStatusData) result;
                if (userStatusData != null) {
                    statusLoaded = true;
                    // updateUserStatus runs before the holder takes the new object, so inside it
                    // dataHolder.getUserStatusData() is still the previous object, whose lists it
                    // overwrites.
                    updateUserStatus(userStatusData);
                    dataHolder.userStatusData = userStatusData;
                } else {
                    // A failed status request leaves userLoaded true, so the next loadUserDetail
                    // retries only the status step.
                    statusLoaded = false;
                    ErrorToaster.showToast(getActivity(), e);
                }
            }

        }
    };

    /**
     * Picks one step of the refresh chain from the flags: detail when the user is not loaded,
     * status when only status is missing. When both are loaded, it makes a new detail request if
     * the last one started more than 300000 ms (five minutes) ago, or else only redraws the cached
     * avatar. Example: six minutes after the last detail request with both flags true, a detail
     * request starts and then chains status again.
     */
    public void loadUserDetail() {
        if (!userLoaded) {
            dataHolder.requestUserDetail(userDetailCallback);
        } else if(!statusLoaded){
            dataHolder.requestUserStatus(userDetailCallback);
        } else {
            if(System.currentTimeMillis() - dataHolder.getLastUpdateTime() > 300000){
                dataHolder.requestUserDetail(userDetailCallback);
            } else {
                // The avatar is redrawn only when the holder has a photo value; a null photo
                // leaves the current header image.
                if (dataHolder.getUserData().getPhoto() != null) {
                    ImageLoader.displayAvatar(getActivity(), dataHolder.getUserData()
                                    .getPhoto(), dataHolder.getUserData().getSex(), headImage,
                            PersonCenterFragment.class.getName());
                }
            }
        }
    }

    private BroadcastReceiver refreshInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Clearing userLoaded forces loadUserDetail into the detail branch, even inside the
            // five-minute window.
            userLoaded = false;
            loadUserDetail();
        }
    };

    private BroadcastReceiver scoreChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (dataHolder != null) {
                // Requests fresh detail directly, skipping the flag checks in loadUserDetail; on
                // success the chained status request follows.
                dataHolder.requestUserDetail(userDetailCallback);
            }
        }
    };

    private BroadcastReceiver refreshCenterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing statusLoaded makes loadUserDetail request status when the user is already
            // loaded, or detail otherwise. The onResume call that follows then redraws the cached
            // parts of the screen.
            statusLoaded = false;
            if (DEBUG) {
                Log.d(TAG, "it time to refresh");
            }
            loadUserDetail();
            onResume();
        }
    };

    /**
     * Builds the rows in display order inside contentLayout, wires their clicks, and fills the
     * score and coin texts from the cache. Rows added with wholeLayoutParams get a 10 dp top gap
     * and start a visual group; rows added with buyLL sit directly under the row before them. It
     * must run before refreshHeader, updateUserInfo and updateUserStatus, which write into the
     * views created here.
     */
    public void initViews(View view) {
        contentLayout = (LinearLayout) view
                .findViewById(R.id.contentLinearLayout);
        // Cleared first so that building the rows again does not stack duplicates.
        contentLayout.removeAllViews();

        headLayout = (RelativeLayout) view.findViewById(R.id.personHeadLayou);
        arrowImage = (ImageView) view.findViewById(R.id.arrowImage);
        headImage = (ImageView) view.findViewById(R.id.personHeadImageView);
        giftIcon = (ImageView) view.findViewById(R.id.iv_gift);
        nameText = (TextView) view.findViewById(R.id.personNameTextView);
        signatureText = (TextView) view.findViewById(R.id.signatureTextView);

        /**
         * 动态设置个人中心中DataListItemView的margin
         */
        LinearLayout.LayoutParams buyLL = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buyLL.setMargins(0, 0, 0, 0);
        LinearLayout.LayoutParams wholeLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        wholeLayoutParams.setMargins(0, CommonUtil.dpToPx(this.getActivity(), 10), 0, 0);
        LinearLayout.LayoutParams whole1LayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                CommonUtil.dpToPx(this.getActivity(), 74));
        whole1LayoutParams.setMargins(0, CommonUtil.dpToPx(this.getActivity(), 10), 0, 0);

        memberItem = new DataListItemView(getActivity(), "我的会员", true);
        memberItem.setBottom(false);
        String myScoreText = MarryConfigHelper.getConfig("personCenterMyScoreText");

        // A configured text of one character or less is ignored in favour of 立即订购.
        // updateVipAndScore replaces this text on each resume anyway.
        if (!TextUtils.isEmpty(myScoreText) && myScoreText.length() > 1) {
            buyPromptText = memberItem.addTextItem(myScoreText);
        } else {
            buyPromptText = memberItem.addTextItem("立即订购");
        }

        buyPromptText.setTextColor(getResources().getColor(R.color.red));
        contentLayout.addView(memberItem, wholeLayoutParams);
        memberItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MemberShipActivity.class);
                startActivity(intent);
            }
        });
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View myScoreView = inflater.inflate(R.layout.person_myscore_view, null);
        contentLayout.addView(myScoreView, buyLL);
        scoreLayout = myScoreView.findViewById(R.id.person_score_layout);
        scoreText = (TextView) myScoreView.findViewById(R.id.person_score_text);
        scoreText.setText(PreferenceCacheHelper.getUserIntegral(getActivity()) + "");
        scoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ScoreRechargeActivity.class);
                startActivity(intent);
            }
        });
        // The config text, when set, overrides the string resource as the row title. The same key
        // is read as an int by updateExchangeVisibility to decide visibility.
        String exchangeStr = MarryConfigHelper.getConfig("menuExchangePoint");
        String exchangeTitle = TextUtils.isEmpty(exchangeStr)
                ? getString(R.string.menuExchangePoint) : exchangeStr;
        exchangeItem = new DataListItemView(getActivity(), exchangeTitle, true);
        exchangeItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Hides the new badge through the callback given to runIfFirstClick.
                // ExtractCashActivity starts on every click either way.
                PreferenceCacheHelper.runIfFirstClick(getActivity(), new PreferenceCacheHelper.Callback() {
                    @Override
                    public void onDone() {
                        newIcon.setVisibility(View.GONE);
                    }
                });
                Intent intent = new Intent(getActivity(), ExtractCashActivity.class);
                startActivity(intent);
            }
        });
        newIcon = new ImageView(getActivity());
        newIcon.setImageResource(R.drawable.icon_new);
        exchangeItem.getDataLayout().addView(newIcon);

        // The badge's starting visibility follows hasClicked, so it stays hidden across
        // recreations once the row has been clicked.
        if (PreferenceCacheHelper.hasClicked(getActivity())) {
            newIcon.setVisibility(View.GONE);
        } else {
            newIcon.setVisibility(View.VISIBLE);
        }
        contentLayout.addView(exchangeItem);
        //我的金币
        View myCoinView = inflater.inflate(R.layout.person_mycoin_view, null);
        contentLayout.addView(myCoinView, buyLL);
        coinLayout = myCoinView.findViewById(R.id.person_coin_layout);
        coinText = (TextView) myCoinView.findViewById(R.id.person_coin_text);
        coinText.setText(PreferenceCacheHelper.getUserCoins(getActivity()) + "");
        coinLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ScoreRechargeActivity.class);
                // Opens the same activity as the score row; the only difference is the recharge
                // extra set to "2".
                intent.putExtra("recharge", String.valueOf(2));
                startActivity(intent);
            }
        });

        rewardItem = new DataListItemView(getActivity(), "我的奖励", true);
        rewardItem.addTextItem("赚积分，捡金币").setTextColor(getResources().getColor(R.color.red));
        // Unlike the exchange badge, this one has no visibility logic, so it is always shown.
        ImageView rewardNewIcon = new ImageView(getActivity());
        rewardNewIcon.setImageResource(R.drawable.icon_new);
        rewardNewIcon.setPadding(CommonUtil.dpToPx(getActivity(), 5), 0, 0, 0);
        rewardItem.getDataLayout().addView(rewardNewIcon);
        rewardItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(getActivity(), "my_reward_click",
                        Anywhered.MCHANNEL);
                Intent intent = new Intent(getActivity(), MyRewardActivity.class);
                startActivity(intent);
            }
        });

        contentLayout.addView(rewardItem, buyLL);
        // The title comes from config or the resource, like the exchange row. Its visibility is
        // decided once below from the int value of menuCashAccount, not on each resume.
        String cashAccountStr = MarryConfigHelper.getConfig("menuCashAccount");
        String cashAccountTitle = TextUtils.isEmpty(cashAccountStr)
                ? getString(R.string.menuCashAccount) : cashAccountStr;
        cashAccountItem = new DataListItemView(getActivity(), cashAccountTitle, true);
        cashAccountItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.from(getActivity())
                        .to(ExchangeCashActivity.class)
                        .start();
            }
        });
        contentLayout.addView(cashAccountItem, buyLL);

        String novelTitle = MarryConfigHelper.getConfig("menuNovel");
        // An empty config falls back to a fixed title. Visibility is set on each resume by
        // updateNovelVisibility.
        if (TextUtils.isEmpty(novelTitle)) {
            novelTitle = "在线小说";
        }
        novelItem = new DataListItemView(getActivity(), novelTitle, true);
        novelItem.setBottom(true);
        contentLayout.addView(novelItem, buyLL);

        // Copied into a final local so the click listener can capture the title.
        final String finalNovelTitle = novelTitle;
        novelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read at click time, so config changes take effect without a rebuild;
                // an empty URL makes the click do nothing.
                String onlineNovelUrl = MarryConfigHelper.getConfig("onlineNovelUrl");
                if (!TextUtils.isEmpty(onlineNovelUrl)) {
                    WebViewActivity.start(getActivity(), finalNovelTitle, onlineNovelUrl);
                }
            }
        });

        if (MarryConfigHelper.getConfigInt("menuCashAccount") == 1) {
            cashAccountItem.setVisibility(View.VISIBLE);
        } else {
            cashAccountItem.setVisibility(View.GONE);
        }

        contactItem = new DataListItemView(getActivity(), "通讯录", true);
        contactItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(),
                        FriendsListInfoActivity.class);
                startActivity(intent);
            }
        });
        contentLayout.addView(contactItem, wholeLayoutParams);

        shareItem = new DataListItemView(getActivity(), "分享", true);
        shareItem.setBottom(true);
        contentLayout.addView(shareItem, buyLL);
        shareItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(),
                        "personcenter_fragment_shareitem_click",
                        Anywhered.MCHANNEL);
                Intent intent = new Intent(getActivity(), ShareTabActivity.class);
                // Passes the holder's userData, which is still the partial cached copy plus merged
                // fields if no detail result has arrived.
                intent.putExtra(Anywhered.EXTRA_USER_PARCEL, dataHolder.userData);
                startActivity(intent);
            }
        });

        // The placeholder text stays until updateUserStatus clears the row or draws visitors.
        visitorItem = new DataListItemView(getActivity(), "访客", "你现在还没有访客", true);
        contentLayout.addView(visitorItem, wholeLayoutParams);
        visitorItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(),
                        "personcenter_fragment_visitoritem_click",
                        Anywhered.MCHANNEL);
                // Turns off the new-mark on every marked thumbnail before leaving. Coming back
                // without a status refresh then shows them as seen; non-marked children are
                // skipped.
                for (int i = 0; i < visitorItem.getDataLayout().getChildCount(); i++) {
                    if (visitorItem.getDataLayout().getChildAt(i) instanceof MarkedImageView) {
                        ((MarkedImageView) visitorItem.getDataLayout().getChildAt(i))
                                .setMarkVisible(false);
                    }
                }
                Intent intent = new Intent(getActivity(),
                        VisitorListActivity.class);
                startActivity(intent);
            }
        });

        likeMeItem = new DataListItemView(getActivity(), "喜欢我", true);
        likeMeItem.setBottom(true);
        contentLayout.addView(likeMeItem, buyLL);
        likeMeItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(),
                        "personcenter_fragment_likemeitem_click",
                        Anywhered.MCHANNEL);
                // Same mark-clearing as the visitor row, applied to the like-me thumbnails.
                for (int i = 0; i < likeMeItem.getDataLayout()
                        .getChildCount(); i++) {
                    if (likeMeItem.getDataLayout().getChildAt(i) instanceof MarkedImageView) {
                        ((MarkedImageView) likeMeItem.getDataLayout()
                                .getChildAt(i)).setMarkVisible(false);
                    }
                }
                Intent intent = new Intent(getActivity(),
                        LikeMeListActivity.class);
                startActivity(intent);
            }
        });

        // Starts at "0"; updateUserInfo replaces it only with a charms value that is neither null
        // nor -1.
        charmsItem = new DataListItemView(getActivity(), "魅力", "0", true);
        contentLayout.addView(charmsItem, wholeLayoutParams);
        charmsItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(),
                        "personcenter_fragment_likemeitem_click",
                        Anywhered.MCHANNEL);
                Intent intent = new Intent(getActivity(),
                    CharmsInfoActivity.class);
                startActivity(intent);
            }
        });

        //我的礼物
        giftItem = new GiftReceiveLayout(getActivity(), "我的礼物", R.drawable.bottom_input);
        contentLayout.addView(giftItem, buyLL);
        giftItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(),
                        "personcenter_fragment_likemeitem_click",
                        Anywhered.MCHANNEL);
                Intent intent = new Intent(getActivity(), UserGiftListActivity.class);
                // The gift list opens with type 0 and the cached user id, read at click time
                // rather than from the holder.
                intent.putExtra("INTENT_USER_GIFT_TYPE", 0);
                intent.putExtra("INTENT_USER_GIFT_USERID", PreferenceCacheHelper.getUserId(mAnywhered));
                startActivity(intent);


            }
        });


        // The data text starts empty; refreshHeader later fills it with the cached user id.
        accountItem = new DataListItemView(getActivity(), Anywhered.APP_NAME + "号", true);
        accountItem.setDataText("");
        contentLayout.addView(accountItem, wholeLayoutParams);
        accountItem.setOnClickListener(bindClickListener);

        socialAccountItem = new DataListItemView(getActivity(), "社交账号", true);
        socialAccountItem.setBottom(true);
        // Keeps focus on the row itself instead of on the logo images inside it.
        socialAccountItem.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        socialAccountItem.setOnClickListener(bindClickListener);
        // Both logo views are created even when the row is not added below, so updateBindLogos
        // always has views to write into.
        qqItem = socialAccountItem.addImage(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 40, 40, -1, R.drawable.qq_logo2, -1);
        weixinItem = socialAccountItem.addImage(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 40, 40, -1, R.drawable.weix_logo2, -1);
        // The row joins the list only when IconHelper.isNotBoySecret() is true. Its click shares
        // bindClickListener with the account row.
        if (IconHelper.isNotBoySecret()) {
            contentLayout.addView(socialAccountItem, buyLL);
        }

        LinearLayout.LayoutParams settingLLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // The settings row ends the list, so it gets a 10 dp gap below as well as above.
        settingLLayoutParams.setMargins(0, CommonUtil.dpToPx(this.getActivity(), 10), 0, CommonUtil.dpToPx(
                this.getActivity(), 10));
        settingItem = new DataListItemView(getActivity(), "设置", true);
        settingItem.setBottom(true);
        settingItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivty.class);
                startActivity(intent);
            }
        });
        contentLayout.addView(settingItem, settingLLayoutParams);

        headImage.setOnClickListener(photoClickListener);
        headLayout.setOnClickListener(photoClickListener);
        arrowImage.setOnClickListener(photoClickListener);

        // The name colour is set from the cache so the header is right before any network result;
        // refreshHeader and updateVipAndScore repeat the same choice later.
        UserData userData = PreferenceCacheHelper.getUserData(getActivity());
        if (CommonUtil.isVipUser(userData)) {
            nameText.setTextColor(getActivity().getResources().getColor(
                    R.color.vip_font_color));
        } else {
            nameText.setTextColor(getActivity().getResources().getColor(
                    R.color.black));
        }
    }

    private OnClickListener bindClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the binding screen for result with code 202, which onActivityResult does not
            // handle, and only once status is loaded. Before that, a click asks for status again
            // only if more than 100000 ms (100 s) have passed since the last detail request
            // started. Example: with lastUpdateTime still 0, the first tap requests status; taps
            // within 100 s of a detail request do nothing.
            if (statusLoaded) {
                MobclickAgent.onEvent(getActivity(), "personcenter_fragment_binditem_click", Anywhered.MCHANNEL);
                Intent intent = new Intent(getActivity(),
                        ModifyUserBindWeiboActivity.class);
                startActivityForResult(intent, 202);
            } else {
                //加上这个判断是为了每隔一段时间主动刷新
                if (System.currentTimeMillis() - dataHolder.getLastUpdateTime() > 100000L) {
                    dataHolder.requestUserStatus(userDetailCallback);
                }
            }
        }
    };


    /**
     * Merges the non-null fields of userData into the holder's copy, so a partial object such as
     * the cached user cannot erase values that a detail result set earlier. It is called both with
     * fresh detail results and, from onResume, with cached data.
     */
    public void updateUserInfo(UserData userData) {
        // A null or empty signature both show the 编辑个性签名 prompt. Null leaves the holder's sign
        // untouched, while empty overwrites it.
        if (userData.getSign() != null) {
            dataHolder.getUserData().setSign(userData.getSign());
            if (userData.getSign().equals(""))
                signatureText.setText("编辑个性签名");
            else
                signatureText.setText(userData.getSign());
        } else {
            signatureText.setText("编辑个性签名");
        }

        if (userData.getVocation() != null) {
            dataHolder.getUserData().setVocation(userData.getVocation());
        }
        if (userData.getCollege() != null) {
            dataHolder.getUserData().setCollege(userData.getCollege());
        }
        if (userData.getCompany() != null) {
            dataHolder.getUserData().setCompany(userData.getCompany());
        }
        if (userData.getProvince() != null) {
            dataHolder.getUserData().setProvince(userData.getProvince());
        }
        if (userData.getCity() != null) {
            dataHolder.getUserData().setCity(userData.getCity());
        }
        if (userData.getHomeProv() != null) {
            dataHolder.getUserData().setHomeProv(userData.getHomeProv());
        }
        if (userData.getHomeCity() != null) {
            dataHolder.getUserData().setHomeCity(userData.getHomeCity());
        }
        if (userData.getMarriage() != null) {
            dataHolder.getUserData().setMarriage(userData.getMarriage());
        }

        // Score and coin are read from the cache, not from userData, so these texts show whatever
        // was cached last.
        if (scoreText != null) {
            scoreText.setText(PreferenceCacheHelper.getUserIntegral(getActivity()) + "");
        }

        if (coinText != null) {
            coinText.setText(PreferenceCacheHelper.getUserCoins(getActivity()) + "");
        }

        // A missing havePwd is stored as 0, unlike the other fields, which keep their previous
        // value when absent.
        if (userData.getHavePwd() != null) {
            dataHolder.getUserData().setHavePwd(userData.getHavePwd());
        } else {
            dataHolder.getUserData().setHavePwd(0);
        }

        //更新魅力值
        Long value = userData.getCharms();
        // Both null and -1 leave the charm row and the holder unchanged; any other value,
        // including 0, is shown and stored.
        if (value != null && value.longValue() != -1) {
            charmsItem.setDataText(String.valueOf(userData.getCharms()));
            dataHolder.getUserData().setCharms(userData.getCharms());
        }
    }

    /**
     * Redraws the share, visitor, like-me and gift rows from a status result and copies non-empty
     * lists into the holder's status object. It also caches the account list as email or phone
     * entries. Shares are capped at three thumbnails, visitors and likes at five.
     */
    public void updateUserStatus(UserStatusData userStatusData) {
        /** 如果有分享的数据 */
        if (userStatusData.getActs() != null && userStatusData.getActs().size() > 0) {
            dataHolder.getUserStatusData().setActs(userStatusData.getActs());
            shareItem.getDataLayout().removeAllViews();
            for (int i = 0; i < userStatusData.getActs().size(); i++) {
                // Only the first three acts are drawn; the full list is still stored in the
                // holder.
                if (i < 3) {
                    int acutalMargin = CommonUtil.dpToPx(getActivity(), 15);
                    int acutalHorizontalMargin = CommonUtil.dpToPx(getActivity(),
                            8);
                    shareItem.setContentMargins(acutalHorizontalMargin,
                            acutalMargin, acutalHorizontalMargin, acutalMargin);
                    MarkedImageView markedImageView = shareItem.addMarkedImage(
                            userStatusData.getActs().get(i).getMidPic(), 40, 40,
                            R.drawable.new_flag, 3,
                            -1, R.drawable.pic_loading, -1);
                    // Share thumbnails are drawn with their new-mark hidden.
                    markedImageView.setMarkVisible(false);
                } else
                    break;

            }
        }

        /** 如果有访客数据 */
        int visitorlist_size = 0;
        if (userStatusData.getVisitors() != null) {
            visitorlist_size = userStatusData.getVisitors().size();
        } else {
            visitorlist_size = 0;
        }

        // A null or empty visitor list clears the row and shows 最近没有人拜访过你. The holder keeps its
        // previous visitors, since the copy below runs only for a non-empty list.
        if (visitorlist_size == 0) {
            visitorItem.clearData();
            visitorItem.setDataText("最近没有人拜访过你");
        }
        if (userStatusData.getVisitors() != null && visitorlist_size > 0) {
            dataHolder.getUserStatusData().setVisitors(
                    userStatusData.getVisitors());
            visitorItem.clearData();
            for (int i = 0; i < userStatusData.getVisitors().size(); i++) {
                int acutalMargin = CommonUtil.dpToPx(getActivity(), 15);
                int acutalHorizontalMargin = CommonUtil.dpToPx(getActivity(), 8);
                visitorItem.setContentMargins(acutalHorizontalMargin,
                        acutalMargin, acutalHorizontalMargin, acutalMargin);
                // The loop ends at the sixth entry. Null entries among the first five are skipped
                // but still count toward the five, so fewer than five thumbnails can appear.
                if (i < 5) {
                    UserBaseData userBaseData = userStatusData.getVisitors().get(i);
                    if (userBaseData != null) {
                        // The avatar value and resource id come from the visitor's photo and sex
                        // and are passed straight to addMarkedImage.
                        Avatar avatar = Avatar.forNameAndGender(userBaseData.getPhoto(), userBaseData.getSex());
                        MarkedImageView markedImageView = visitorItem.addMarkedImage(
                                (avatar.value), 40, 40, R.drawable.new_flag, 3,
                                R.drawable.transparents_item_bg, avatar.resId,
                                R.drawable.blank_boy_round);

                        // The new-mark shows only when isNew is exactly 1; any other value hides
                        // it.
                        if (1 == userStatusData.getVisitors().get(i).getIsNew()
                                .intValue()) {
                            markedImageView.setMarkVisible(true);
                        } else {
                            markedImageView.setMarkVisible(false);
                        }
                    }
                } else {
                    break;
                }
            }
        }

        /** 如果有喜欢我的数据 */
        int likemelist_size = 0;
        if (userStatusData.getLikes() != null) {
            likemelist_size = userStatusData.getLikes().size();
        } else {
            likemelist_size = 0;
        }

        // A null or empty like list clears the row and shows 最近没有人倾心于你, and the holder keeps its
        // previous likes.
        if (likemelist_size == 0) {
            likeMeItem.clearData();
            likeMeItem.setDataText("最近没有人倾心于你");

        }
        if (userStatusData.getLikes() != null && likemelist_size > 0) {
            List<UserBaseData> favlist = userStatusData.getLikes();
            dataHolder.getUserStatusData()
                    .setLikes(userStatusData.getLikes());
            // Unlike the visitor row, this row is emptied with removeAllViews on its data layout,
            // not with clearData.
            likeMeItem.getDataLayout().removeAllViews();
            for (int i = 0; i < favlist.size(); i++) {
                int acutalMargin = CommonUtil.dpToPx(getActivity(), 15);
                int acutalHorizontalMargin = CommonUtil.dpToPx(getActivity(), 8);
                likeMeItem.setContentMargins(acutalHorizontalMargin,
                        acutalMargin, acutalHorizontalMargin, acutalMargin);
                // Same five-entry cap and null skipping as the visitor row.
                if (i < 5) {
                    UserBaseData ub = favlist.get(i);
                    if (ub != null) {
                        Avatar avatar = Avatar.forNameAndGender(ub.getPhoto(), ub.getSex());
                        MarkedImageView markedImageView = likeMeItem.addMarkedImage(
                                avatar.value, 40, 40,
                                R.drawable.new_flag, 3,
                                R.drawable.transparents_item_bg,
                                avatar.resId,
                                R.drawable.blank_boy_round
                        );

                        if (1 == userStatusData.getLikes().get(i).getIsNew()
                                .intValue()) {
                            markedImageView.setMarkVisible(true);
                        } else {
                            markedImageView.setMarkVisible(false);
                        }
                    }
                } else {
                    break;
                }
            }
        } else {
            // Runs for the same null or empty case handled above, giving the same cleared row and
            // text.
            likeMeItem.clearData();
            likeMeItem.setDataText("最近没有人倾心于你");
        }

        /** 如果有兴趣标签的数据 */
        if (userStatusData.getLabels() != null
                && userStatusData.getLabels().size() != 0) {
            dataHolder.getUserStatusData().setLabels(
                    userStatusData.getLabels());
        }

        /** 如果有账号列表 */
        if (userStatusData.getAccounts() != null
                && userStatusData.getAccounts().size() != 0) {
            List<AccountData> accountlist = userStatusData.getAccounts();
            // Each account containing "@" is cached with setEmail. Any other, including a null
            // account, goes through setPhone. Each is stored as a three-element array of account,
            // id and valid, and with several accounts of one kind the later entry is written last.
            for (int i = 0; i < accountlist.size(); i++) {
                if (accountlist.get(i).getAccount() != null && accountlist.get(i).getAccount().contains("@")) {
                    String[] account = new String[]{accountlist.get(i).getAccount(), accountlist.get(i).getId().toString(), accountlist.get(i).getValid().toString()};
                    PreferenceCacheHelper.setEmail(getActivity(), account);
                } else {
                    String[] account = new String[]{accountlist.get(i).getAccount(), accountlist.get(i).getId().toString(), accountlist.get(i).getValid().toString()};
                    PreferenceCacheHelper.setPhone(getActivity(), account);
                }
            }
        }

        //显示我的礼物
        if (userStatusData.getGifts() != null) {
            giftItem.showGifts(userStatusData.getGifts(), CommonUtil.dpToPx(getActivity(), 12));
            giftItem.showBottomLine();
        }

        if (userStatusData.getGiftUsers() != null) {
            giftItem.showUsers(userStatusData.getGiftUsers(), CommonUtil.dpToPx(getActivity(), 12));
            giftItem.showBottomLine();
        }


    }

    /**
     * Redraws the name, its colour and the avatar from the cached user, and copies the cached
     * photo into the holder. It then refreshes the binding logos and shows the cached user id on
     * the account row. When the cached name is null, the name, colour and avatar are left as they
     * were, though the photo is still copied.
     */
    public void refreshHeader() {
        final UserData userData = PreferenceCacheHelper.getUserData(mAnywhered);
        if (userData != null) {
            String name = userData.getName();
            String headImageUrl = userData.getPhoto();
            dataHolder.userData.setPhoto(headImageUrl);
            if (name != null) {
                if (CommonUtil.isVipUser(PreferenceCacheHelper
                        .getUserData(getActivity()))) {
                    nameText.setTextColor(getActivity().getResources()
                            .getColor(R.color.vip_font_color));
                } else {
                    nameText.setTextColor(getActivity().getResources()
                            .getColor(R.color.black));
                }
                nameText.setText(name);
                ImageLoader.displayAvatar(getActivity(), dataHolder.getUserData()
                        .getPhoto(), dataHolder.getUserData().getSex(), headImage,
                        PersonCenterFragment.class.getName());
            }
        }

        // Runs whether or not a cached user exists, so the logos and account id are redrawn on
        // every call.
        loadBindInfo();// 加载绑定信息
        updateBindLogos();// 更新绑定图标

        // String.valueOf turns the cached id into the row text whatever its numeric type.
        String myId = String.valueOf(PreferenceCacheHelper
                .getUserId(mAnywhered));

        accountItem.setDataText(myId);
    }

    /**
     * Updates only the name text and the holder's name. A missing cached user or name leaves both
     * as they were.
     */
    public void updateName() {
        UserData userData = PreferenceCacheHelper.getUserData(mAnywhered);
        if (userData != null) {
            String name = userData.getName();
            if (name != null) {
                dataHolder.getUserData().setName(name);
                nameText.setText(name);
            }
        }
    }

    @Override
    public void inflateLayout() {
        // The layout inflated here must contain the contentLinearLayout and header views that
        // initViews looks up.
        addContentView(R.layout.my_person_center_layout);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the PersonListActivity result (203) with RESULT_OK is handled; code 202 from the
        // binding screen and cancelled results fall through.
        if (requestCode == 203) {
            if (resultCode == Activity.RESULT_OK) {
                if (dataHolder == null || dataHolder.getUserData() == null) {
                    return;
                }
                UserData userData = PreferenceCacheHelper.getUserData(mAnywhered);
                dataHolder.getUserData().setPhoto(userData.getPhoto());

                // The holder takes the cached photo even when it is empty; the header is redrawn
                // only for a non-empty one.
                if (!TextUtils.isEmpty(userData.getPhoto())) {
                    ImageLoader.displayAvatar(getActivity(), dataHolder.getUserData()
                                    .getPhoto(), dataHolder.getUserData().getSex(),
                            headImage, PersonCenterFragment.class.getName());
                }
            }
        }

    }



    @Override
    public void onDestroy() {
        // Undoes each registration made in onViewCreated: the EventBus subscriber and all eight
        // local receivers.
        super.onDestroy();
        EventBusProvider.getInstance().unregister(this);
        broadcastManager.unregisterReceiver(nameChangeReceiver);
        broadcastManager.unregisterReceiver(photoChangeReceiver);
        broadcastManager.unregisterReceiver(signChangeReceiver);
        broadcastManager.unregisterReceiver(bindChangeReceiver);
        broadcastManager.unregisterReceiver(shoutReceiver);
        broadcastManager.unregisterReceiver(refreshInfoReceiver);
        broadcastManager.unregisterReceiver(refreshCenterReceiver);
        broadcastManager.unregisterReceiver(scoreChangeReceiver);
    }

    @Override
    public void onResume() {
        // Redraws everything that depends on cached data: header, membership prompt and counts,
        // profile fields and charm, and the visibility of the exchange and novel rows. It starts
        // no network request; loadUserDetail does that.
        super.onResume();
        if (DEBUG) {
            Log.d(TAG, "PersonCenter onResume");
            Log.d(TAG, "取缓存时间:" + System.currentTimeMillis());
        }
        refreshHeader();

        // The cache reads here go through the activity, so they are skipped while detached;
        // refreshHeader above reads through mAnywhered instead.
        if (getActivity() != null) {
            UserData userData = PreferenceCacheHelper.getUserData(getActivity());
            updateVipAndScore(userData);
            //更新魅力值(主要为了页面回来刷新)
            updateUserInfo(userData);

            updateExchangeVisibility();
        }

        updateNovelVisibility();


    }

    /**
     * Shows the novel row only when the int config menuNovel equals 1; it is checked on each
     * resume.
     */
    private void updateNovelVisibility() {
        if(MarryConfigHelper.getConfigInt("menuNovel") == 1) {
            novelItem.setVisibility(View.VISIBLE);
        } else {
            novelItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters. The holder must exist before initViews wires listeners that use it, and
        // the views must exist before refreshHeader writes into them. The flags are reset before
        // loadUserDetail so its first call takes the detail branch. A holder that outlives a view
        // recreation is kept, together with its data and lastUpdateTime.
        super.onViewCreated(view, savedInstanceState);

        if (dataHolder == null) {
            dataHolder = new DataHolder(this);
        }

        if (DEBUG) {
            Toast.makeText(getActivity(), "个人中心onViewCreated", Toast.LENGTH_SHORT)
                    .show();
        }
        // Registers for SyncEvent delivery to refreshMyCount; the matching unregister is in
        // onDestroy.
        EventBusProvider.getInstance().register(this);

        initViews(view);
        refreshHeader();

        userLoaded = false;
        statusLoaded = false;

        // All receivers go through the app-local broadcast manager, so only broadcasts sent
        // through LocalBroadcastManager reach them.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.registerReceiver(nameChangeReceiver, new IntentFilter(
                "com.cybero.sns.android.anywhere." + "intent.action"
                        + ".INTENT_ACTION_CHANGE_MYNAME"));
        broadcastManager.registerReceiver(photoChangeReceiver, new IntentFilter(
                "com.cybero.sns.android.anywhere." + "intent.action"
                        + ".INTENT_ACTION_CHANGE_MYPHOTO"));
        broadcastManager.registerReceiver(signChangeReceiver, new IntentFilter(
                "com.cybero.sns.android.anywhere." + "intent.action"
                        + ".INTENT_ACTION_CHANGE_SIGNS"));
        broadcastManager.registerReceiver(bindChangeReceiver, new IntentFilter(
                Anywhered.INTENT_ACTION_CHANGEBINDINGWEIBO));
        broadcastManager.registerReceiver(shoutReceiver, new IntentFilter(
                "com.cybero.sns.android.anywhere."
                        + "intent.action.INTENT_ACTION_SHOUT_OK"));

        // The action strings must match the senders exactly; some use the anywhere. prefix and
        // others anywhered.
        broadcastManager.registerReceiver(refreshInfoReceiver,
                new IntentFilter(
                        "com.cybero.sns.android."
                                + "anywhered.intent.action.REFRESHPERSONINFO"));
        broadcastManager.registerReceiver(refreshCenterReceiver,
                new IntentFilter(
                        "com.cybero.sns.android.anywhered.intent.action" +
                                ".INTENT_REFRESH_PERSONCENTER"));
        broadcastManager.registerReceiver(scoreChangeReceiver,
                new IntentFilter("com.cybero.sns.android.anywhere."
                        + "intent.action.INTENT_ACTION_CHANGE_SCOREORCOIN"));

        // Both flags were just reset, so this call requests user detail, and success then chains
        // the status request.
        loadUserDetail();
    }

    @Subscribe
    public void refreshMyCount(SyncEvent event) {
        if (dataHolder != null) {
            dataHolder.requestUserDetail(userDetailCallback);
        }
    }

    @Override
    public void resetHeadInfo() {
        // Logs a show event through MobclickAgent, sets the title to 个人中心 and hides both title-bar
        // buttons.
        super.resetHeadInfo();
        MobclickAgent.onEvent(getActivity(), "show_personcenter_fragment", Anywhered.MCHANNEL);
        setFragmentTitle("个人中心");
        showFragmentRightTitleButton(false);
        showFragmentLeftTitleButton(false);
    }
}
