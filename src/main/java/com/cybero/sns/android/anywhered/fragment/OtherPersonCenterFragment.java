/*
 * Shows another user's profile page (or the viewer's own, flagged as isSelf): a header with
 * avatar, sex, age, constellation, like counter and photo grid, a long column of detail rows, a
 * voice intro, and a bottom toolbar for gift, call and chat. onViewCreated reads the launching
 * intent, builds a PersonCenterState and the views, then binds any cached or passed-in user. Each
 * onResume starts detail and status tasks whose results, like those of follow, blacklist and like
 * requests, come back through resultCallback keyed by action code. Relation changes are persisted,
 * broadcast locally and picked up again by friendPushReceiver. onDestroy cancels tasks,
 * unregisters the receiver and nulls the views and state.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.CallAndChatDoCallActivity;
import com.cybero.sns.android.anywhered.FriendAndStrangerInfoActivity;
import com.cybero.sns.android.anywhered.HerGroupActivity;
import com.cybero.sns.android.anywhered.HotPersonHallActivity;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.MemberShipActivity;
import com.cybero.sns.android.anywhered.PkForMarriageActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.SendGiftActivity;
import com.cybero.sns.android.anywhered.ShareListActivity;
import com.cybero.sns.android.anywhered.UserGiftListActivity;
import com.cybero.sns.android.anywhered.UserIconsActivity;
import com.cybero.sns.android.anywhered.VisitorListActivity;
import com.cybero.sns.android.anywhered.push.PushData;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.tasks.FriendActionTask;
import com.cybero.sns.android.anywhered.tasks.FriendDetailTask;
import com.cybero.sns.android.anywhered.tasks.FriendDetailTask2;
import com.cybero.sns.android.anywhered.tasks.FriendStatusTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.ActivityLauncher;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DebugLog;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.DiskCache;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.ItemDictionary;
import com.cybero.sns.android.anywhered.util.MarryConfigHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.ProximityAudioPlayer;
import com.cybero.sns.android.anywhered.util.ResourceWorker;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.cybero.sns.android.anywhered.util.UserInfoLoader;
import com.cybero.sns.android.anywhered.util.UserSqlHelper;
import com.cybero.sns.android.anywhered.util.UserVipCacher;
import com.cybero.sns.android.anywhered.widget.DataListItemView;
import com.cybero.sns.android.anywhered.widget.DraggableGridView;
import com.cybero.sns.android.anywhered.widget.GiftReceiveLayout;
import com.cybero.sns.android.anywhered.widget.RoundImageView;
import com.cybero.sns.android.anywhered.widget.guide.GuideBuilder;
import com.cybero.sns.android.anywhered.widget.guide.GuideHighlight;
import com.cybero.sns.android.anywhered.widget.guide.GuideListener;
import com.cybero.sns.android.anywhered.widget.guide.GuideView;
import com.cybero.sns.android.model.MsgCounts;
import com.cybero.sns.android.model.UserDataExt;
import com.ixvodex.hissian.params.BaseFileParam;
import com.ixvodex.hissian.params.HabitFileParam;
import com.ixvodex.hissian.params.LeobudFileParam;
import com.ixvodex.hissian.result.ActPictureData;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.GroupBaseData;
import com.ixvodex.hissian.result.PhotoData;
import com.ixvodex.hissian.result.UserBaseData;
import com.ixvodex.hissian.result.UserCompositedData;
import com.ixvodex.hissian.result.UserData;
import com.ixvodex.hissian.result.UserStatusData;
import com.easemob.chatchange.utils.UserUtils;
import com.easemob.chatchange.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the player's completion callback so that when a voice clip ends on its own,
 * onComplete clears the playing flag and restores the idle voice icon.
 */
public class OtherPersonCenterFragment extends BaseFragment implements ProximityAudioPlayer.AudioCompleteCallback {

    /**
     * Copied from the app-wide log switch; it gates every Log.d call in this class, including
     * those inside the static state class.
     */
    private static final boolean isDebug = LogHelper.logEnabled;

    /**
     * Static, so it is shared by every instance; onViewCreated sets it from preferences before
     * constructing PersonCenterState, whose constructor compares against it to decide isSelf.
     * Reversing that order would compare against a stale or zero value.
     */
    private static int myUserId;
    private RoundImageView headImage;
    private DraggableGridView photoGrid;
    private ImageView likeFlagImage;
    private TextView likeCountText;
    private TextView likeAddOneText;
    private ImageView headBackground;
    private RelativeLayout headLayout;
    private RelativeLayout likeLayout;
    private AnimationDrawable voiceAnimation;
    private ImageView voicePlayView;
    private RelativeLayout iconContainer;
    private ImageView sexIcon;
    private TextView constellationText;
    private TextView ageText;
    private LinearLayout sexLayout;
    private TextView statureText;
    private TextView avoirdupoisText;
    private TextView distanceText;
    private ImageView pkButton;
    private ImageView vipLeftIcon;
    private ImageView vipIconView;
    /**
     * These rows are not in the layout file; initInfoRows creates each one in code and appends it
     * to contentLayout in on-screen order, and releaseViews releases and nulls them.
     */
    private DataListItemView shareRow;
    private DataListItemView signRow;
    private DataListItemView groupRow;


    private DataListItemView charmRow;
    private DataListItemView integralRow;
    private DataListItemView idRow;
    private DataListItemView schoolRow;
    private DataListItemView addressRow;
    private DataListItemView hometownRow;
    private DataListItemView educationRow;
    private DataListItemView jobRow;
    private DataListItemView incomeRow;
    private DataListItemView marriageRow;
    private DataListItemView loveTypeRow;
    private DataListItemView areaLoveRow;
    private DataListItemView charmPartRow;
    private DataListItemView houseRow;
    private DataListItemView personalityRow;
    private DataListItemView interestRow;
    private DataListItemView mateConditionRow;
    private DataListItemView visitorRow;
    private DataListItemView preMarriageNeighborRow;
    private DataListItemView parentsLiveRow;
    private DataListItemView qqRow;
    private DataListItemView weixinRow;
    private DataListItemView phoneRow;
    private DataListItemView wantKidsRow;

    private GiftReceiveLayout giftView;
    /**
     * Last status result from the status task (action 53); it feeds bindUserStatus.
     */
    private UserStatusData userStatus;
    /**
     * Base profile section of the latest detail result. It stays null until the first detail
     * arrives, and the contact-row clicks, voice playback and toggleVoice all read it.
     */
    private BaseFileParam profileFile;
    /**
     * Starts as the user passed in the intent extras and is replaced by each detail result; the PK
     * button reads this field rather than state.userData.
     */
    private UserData userData = null;

    /**
     * Blocks repeated like taps while a like request is pending; the action 5 branch of
     * resultCallback clears it whether the request succeeded or not.
     */
    private boolean likeRequesting = false;
    /**
     * Playback flag flipped by toggleVoice and cleared by onComplete or a playback failure.
     */
    private boolean voicePlaying = false;

    private LinearLayout toolbarLayout;
    private LinearLayout giftLayout;
    private LinearLayout callLayout;
    private LinearLayout chatLayout;
    private LinearLayout contentLayout;

    private ImageView bottomIconView;
    private TextView callText;
    private TextView chatText;

    /**
     * Downloads voice clips into voiceDir; its listener is voiceCallback, which starts playback
     * once the clip for the current tag finishes.
     */
    private ResourceWorker voiceDownloader;
    private File voiceDir;
    /**
     * Created lazily on first playback in toggleVoice and destroyed in onDestroy.
     */
    private ProximityAudioPlayer voicePlayer;

    /**
     * Scale-and-fade animation for the "+1" text shown when a like is sent; its listener hides the
     * text again at the end.
     */
    protected Animation likeAnimation;
    protected Animation.AnimationListener likeAnimationListener;

    private LocalBroadcastManager broadcastManager;

    /**
     * User type read from preferences; a value of 0 is treated as not logged in, and every gated
     * action then sends the viewer to the login flow instead.
     */
    private int loginStatus;
    /**
     * Opponent data from the PK_OTHER_INFO extra, passed to the PK screen when the first-run guide
     * is clicked.
     */
    private UserBaseData pkOtherInfo;
    /**
     * Set when the intent carries NEWER_GUIDE; it makes setupHeaderPk show the guide overlay on
     * the PK button and makes onKeyDown swallow the back key.
     */
    private boolean newerGuide = false;
    /**
     * Recorded in inflateLayout only while logging is enabled.
     */
    private long inflateTimeMillis;
    /**
     * Per-profile state and running tasks; created in onViewCreated and set to null in
     * releaseViews.
     */
    private PersonCenterState state;

    /**
     * 监视照片墙里的每一张照片
     */
    AdapterView.OnItemClickListener photoItemClickListener = new AdapterView.OnItemClickListener() {

        // Checks run in order: a male viewer with an incomplete profile is redirected and stops
        // here, then a logged-out viewer is sent to login. With the album config flag at 1, any
        // photo after the first (position > 0) opens a membership prompt for a non-VIP viewer;
        // otherwise the full album opens read-only at the tapped position. Example: flag 1,
        // non-VIP, taps position 2, so the dialog opens; taps position 0, so the album viewer
        // opens.
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            if ("男".equals(PreferenceCacheHelper.getUserSex(getActivity()))) {
                if (DialogHelper.redirectToComplement(getActivity(), true)) {
                    return;
                }
            }

            if (loginStatus == 0) {
                DialogHelper.checkLoginAndRedirect(getActivity());
                return;
            }
            // The first photo stays free because of position > 0; only later photos are gated, and
            // only when the remote config key equals exactly 1.
            if(MarryConfigHelper.getConfigInt("personalAlbumGuideBuyVip")==1 && position>0 && !PreferenceCacheHelper.isNewVip(mAnywhered)) {//付费才能看
                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                builder.setContentView(LayoutInflater.from(getActivity()).inflate(R.layout.dialog_no_title_vip, null));
                builder.setMessage(getString(R.string.vip_private_photos));
                builder.setTitle("注意");
                builder.setPositiveButton(getString(R.string.open_the_vip),
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getActivity(), MemberShipActivity.class);
                                // The viewer's own id and origin code 14 go to the membership
                                // screen; the other membership prompts here send 5 and 102.
                                intent.putExtra("orderFromUser", PreferenceCacheHelper.getUserId(getActivity()));
                                intent.putExtra("orderOrigin", 14);
								getActivity().startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton(getString(R.string.continue_to_single),
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                CustomDialog dialog = builder.create();
                dialog.show();
            } else {
                Intent intent = new Intent(getActivity(), UserIconsActivity.class);
                // The owner's name goes in as the viewer title only for other people's albums; on
                // the viewer's own page the extra is left out.
                if (!state.isSelf){
                    intent.putExtra(Anywhered.EXTRA_NAME, state.userData.getName());
                }
                // Cast to ArrayList so the list can travel as a Serializable extra.
                intent.putExtra(Anywhered.EXTRA_ALBUM, (ArrayList) state.userData.getPhotos());
                intent.putExtra(Anywhered.EXTRA_CURRENT_SELECTION, position);
                // Editing is always off here, even on the viewer's own page.
                intent.putExtra(Anywhered.EXTRA_EDITABLE, false);//设置进入页面是否能编辑图片;
                startActivity(intent);
            }

        }
    };

    @SuppressLint("InlinedApi")
    private void bindUserStatus(UserStatusData data) {
        if (data.getActs() != null && data.getActs().size() > 0) {
            // The share row gets 15dp side margins and 5dp vertical margins around its picture
            // strip, and the row itself spans the full width (-1, -2 are MATCH_PARENT and
            // WRAP_CONTENT).
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(CommonUtil.dpToPx(getActivity(), 15.0F), CommonUtil.dpToPx(getActivity(), 5.0F),
                    CommonUtil.dpToPx(getActivity(), 15.0F), CommonUtil.dpToPx(getActivity(), 5.0F));
            shareRow.getContentLayout().setLayoutParams(params);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-1, -2);
            shareRow.setLayoutParams(params2);

            // Cleared before refilling because onResume reloads status on every return to the
            // page, and appending without clearing would repeat the pictures.
            shareRow.clearData();

            for (int i = 0; i < data.getActs().size(); i++) {
                // Each activity picture becomes a 68x68 image with the loading drawable as
                // placeholder; the progress spinner is hidden right away.
                DataListItemView.MarkedImageView holder = shareRow.addMarkedImageWithMargins(
                        ((ActPictureData) data.getActs().get(i)).getMidPic(), 68, 68, 0, 0, R.drawable.pic_loading, 3,
                        -1, -1, -1);
                holder.setProgressVisible(false);
            }
        }

        if (data.getEasemobGroups() != null && data.getEasemobGroups().size() > 0) {
            List<GroupBaseData> groups = data.getEasemobGroups();

            // Switches the group row to a vertical, top-aligned list and pads the title and arrow
            // 12dp down so they line up with the first group item instead of the row centre.
            groupRow.getContentLayout().setGravity(Gravity.TOP);
            groupRow.getDataLayout().setOrientation(LinearLayout.VERTICAL);
            groupRow.getTitleLayout().setPadding(0, CommonUtil.dpToPx(getActivity(), 12.0F), 0, 0);
            groupRow.getArrow().setPadding(0, CommonUtil.dpToPx(getActivity(), 12.0F), 0, 0);

            groupRow.clearData();
            for (int i = 0; i < groups.size(); i++) {
                View v = View.inflate(getActivity(), R.layout.groupitem_othercenter, null);
                // Every item except the last gets 12dp of bottom padding as spacing; with three
                // groups, items 0 and 1 are padded and item 2 is not.
                if (i != groups.size() - 1){
                   v.setPadding(0, 0, 0, CommonUtil.dpToPx(getActivity(), 12.0F));
                }
                ImageView icon = (ImageView) v.findViewById(R.id.iv_groupIcon);
                TextView name = (TextView) v.findViewById(R.id.tv_groupName);
                name.setText((groups.get(i)).getGrpName());
                ImageLoader.displayImage(getActivity(), groups.get(i).getPhoto(), icon,
                        R.drawable.group_default_pic1, R.drawable.pic_loading_fail_round, CommonUtil.dpToPx(getActivity(), 45.0F), CommonUtil.dpToPx(getActivity(), 45.0F), CommonUtil.dpToPx(getActivity(), 3.0F),
                        null);
                groupRow.getDataLayout().addView(v);
                // Visibility is set inside the loop, so the row that initInfoRows hides stays
                // hidden when there are no groups.
                groupRow.setVisibility(View.VISIBLE);
            }
        }

        // Cleared before the null check, so a null visitor list leaves the row empty rather than
        // stale.
        visitorRow.clearData();
        if (data.getVisitors() != null) {
            // When the shown user has fewer than three visitors and is not the viewer, the
            // viewer's own cached avatar is placed first, ahead of the server list.
            if ((data.getVisitors().size() < 3) && (!state.getUserId().equals(PreferenceCacheHelper.getUserId(getActivity())))) {
                UserData userData = PreferenceCacheHelper.getUserData(mAnywhered);
                if ((userData != null) && (userData.getName() != null)){
                   // Sex picks the placeholder: the male value gets the boy placeholder, and
                   // anything else, including null, gets the girl one. The same rule applies to
                   // each visitor below.
                   if ((userData.getSex() != null) && (userData.getSex().equals("男"))) {
                       visitorRow.addImage(userData.getPhoto(), 40, 40, R.drawable.transparents_item_bg, R.drawable.blank_boy_round, R.drawable.blank_boy_round);
                   } else {
                   visitorRow.addImage(userData.getPhoto(), 40, 40, R.drawable.transparents_item_bg, R.drawable.blank_girl_round, R.drawable.blank_girl_round);
                   }
                }
            }
            for (int i = 0; i < data.getVisitors().size(); i++) {
                if (((UserBaseData) data.getVisitors().get(i)).getSex() != null && ((UserBaseData) data.getVisitors().get(i)).getSex().equals("男")) {
                    visitorRow.addImage(((UserBaseData) data.getVisitors().get(i)).getPhoto(), 40,
                            40, R.drawable.transparents_item_bg, R.drawable.blank_boy_round, R.drawable.blank_boy_round);
                } else {
                	visitorRow.addImage(((UserBaseData) data.getVisitors().get(i)).getPhoto(), 40,
                            40, R.drawable.transparents_item_bg, R.drawable.blank_girl_round, R.drawable.blank_girl_round);
                }
            }
        }
        // Gifts replace the gift view's list only when the list is present.
        if (data.getGifts() != null) {
            giftView.setGiftList(data.getGifts());
        }
    }

    /**
     * Holds what one profile visit knows (relation, liked state, like count, blacklist flag, the
     * bound UserData, the local user database helper) plus one slot for each kind of background
     * task. Each request method first tries to cancel the task in its slot. If that fails, it
     * shows a "previous request still running, please wait" toast and starts nothing, so at most
     * one task of each kind runs.
     */
    private static class PersonCenterState {
        private Integer userId;
        private FriendActionTask relationTask;
        private FriendDetailTask userDetailTask;
        private FriendStatusTask userStatusTask;
        private FriendDetailTask2 friendTask;

        private Integer relation;
        private UserData userData;
        private UserSqlHelper userDbHelper;

        private boolean blacklisted;
        private boolean liked;
        private int likeCount;
        private boolean isSelf;
        boolean isVip = false;
        private boolean cached = true;

        /**
         * isSelf comes from comparing with the static myUserId, so that must be set first. The
         * cached user comes from UserInfoLoader; when none exists, a blank UserData stands in and
         * cached becomes false, which tells onViewCreated to bind the intent's user instead.
         * Relation is seeded from whichever object was chosen.
         */
        public PersonCenterState(OtherPersonCenterFragment fragment, Integer userId) {
            this.userId = userId;
            if (userId.equals(myUserId)) {
                isSelf = true;
            } else {
                isSelf = false;
            }
            userDbHelper = fragment.getMyApplication().getSqlHelperUser(); 
            userData = UserInfoLoader.getInstance(fragment.mAnywhered).getUser(userId);
            if (userData == null) {
                userData = new UserData();
                cached = false;
            }
            this.relation = userData.getRelation();


        }

        public Integer getUserId() {
            return userId;
        }

        /**
         * The act codes sent from this class are 3 (blacklist), 4 (remove from blacklist), 5 (like
         * toggle), 70 (follow) and 71 (unfollow); resultCallback branches on these same numbers.
         */
        public void requestRelationChange(Activity activity, int act, TaskCallback callback) {
            if (!cancelTask(relationTask)) {
                if (isDebug) {
                    Log.d("OtherPersonCenter", "can not cancle mRequestToBeTask");
                }
                Toast.makeText(activity, "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT).show();
            } else {
                relationTask = new FriendActionTask(activity, userId, act, callback);
                relationTask.executeN();
            }
        }

        /**
         * Fetches the full profile; resultCallback handles its result as action 52.
         */
        public void requestUserDetail(Activity activity, TaskCallback callback) {
            if (!cancelTask(userDetailTask)) {
                if (isDebug) {
                    Log.d("OtherPersonCenter", "can not cancle mUserDetailTask");
                }
                Toast.makeText(activity, "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT).show();
            } else {
                userDetailTask = new FriendDetailTask(activity, userId, callback);
                userDetailTask.executeN();
            }
        }

        /**
         * Returns true when the slot is free to reuse: the task is null, already finished,
         * cancelled now by cancel(true), or already cancelled. It returns false only when a
         * running task refuses cancellation and is not marked cancelled. cancel(true) also
         * interrupts the worker thread.
         */
        public boolean cancelTask(BaseTask task) {
            boolean cancelled = false;
            if ((task != null) && (task.getStatus() != AsyncTask.Status.FINISHED)) {
                if (isDebug) {
                    Log.d("OtherPersonCenter", "request already running attempting to cancel: ");
                }
                cancelled = task.cancel(true);
                if (!cancelled) {
                  if (!task.isCancelled()) {
                      if (isDebug) {
                          Log.d("OtherPersonCenter", "Unable to cancel task.");
                      }
                  } else {
                      cancelled = true;
                  }
                }
            } else {
                cancelled = true;
            }
            return cancelled;
        }

        /**
         * Cancels each slot and nulls it without checking the result, so a later request always
         * starts from an empty slot. Called from onDestroy through cancelRequests.
         */
        public void cancelAllTasks() {
            cancelTask(userDetailTask);
            userDetailTask = null;
            cancelTask(userStatusTask);
            userStatusTask = null;
            cancelTask(relationTask);
            relationTask = null;
            cancelTask(friendTask);
            friendTask = null;
        }

        /**
         * Fetches visitors, groups, activity pictures and gifts; resultCallback handles its result
         * as action 53.
         */
        public void requestUserStatus(Activity activity, TaskCallback callback) {
            if (!cancelTask(userStatusTask)) {
                if (isDebug) {
                    Log.d("OtherPersonCenter", "can not cancle mUserDetailTask");
                }
                Toast.makeText(activity, "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT).show();
            } else {
                userStatusTask = new FriendStatusTask(activity, userId, callback);
                userStatusTask.executeN();
            }
        }
    }

    /**
     * Listens on the app's local push action. For a "friend" push about the user on screen, it
     * reloads that user's relation from the local database into state.userData and refreshes the
     * chat label. The follow and unfollow branches of resultCallback send this same broadcast.
     * Exceptions from bad extras are printed and swallowed so they cannot crash the page.
     */
    private BroadcastReceiver friendPushReceiver = new BroadcastReceiver() {		
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    PushData pushData = (PushData) intent.getSerializableExtra("EXTRA_INTENT_PUSHDATA");
                    if (pushData != null && "friend".equals(pushData.getType())) {
                        if (state.userData != null && state.userData.getId().equals(pushData.getUserId())) {
                        	UserDataExt userData = state.userDbHelper.getUser(pushData.getUserId());
                            if (userData != null) {
                                state.userData.setRelation(userData.getRelation());
                                updateChatButton();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Fills height, weight, voice and the detail rows from the composite profile. Coded fields are
     * 1-based indexes into ItemDictionary categories, so each lookup subtracts 1: an education
     * value of 3 reads index 2 of category 2, with the placeholder text passed as the default. A
     * value of 0 counts as unset and leaves the row at its initial placeholder. Null data or a
     * null base section hides height and weight.
     */
    private void fillProfile(UserCompositedData data) {
        if (data != null) {
            if (data.getBaseFile() != null) {//如果面委的基本资料不为空。
                profileFile = data.getBaseFile();
                // The raw audio URL is kept as the view's tag; voiceCallback compares finished
                // downloads against it before playing.
                if (!TextUtils.isEmpty(profileFile.getAudio())) {//如果语音不为空
                    voicePlayView.setVisibility(View.VISIBLE);
                    voicePlayView.setTag(profileFile.getAudio());
                }
                // Height shows with a "cm" suffix (170 gives "170cm"); null or 0 hides the text.
                if (profileFile.getStature() != null && !"".equals(profileFile.getStature()) && profileFile.getStature() != 0) {//如果长度不为空，且长度！=0
                    statureText.setVisibility(View.VISIBLE);
                    statureText.setText(profileFile.getStature() + "cm");
                } else {
                    statureText.setVisibility(View.GONE);
                }

                if (profileFile.getAvoirdupois() != null && !"".equals(profileFile.getAvoirdupois()) && profileFile.getAvoirdupois() != 0) {
                    avoirdupoisText.setVisibility(View.VISIBLE);
                    avoirdupoisText.setText(profileFile.getAvoirdupois() + "kg");
                } else {
                    avoirdupoisText.setVisibility(View.GONE);
                }

                if (profileFile.getEducation() != null && !"".equals(profileFile.getEducation()) && profileFile.getEducation() != 0) {
                    educationRow.clearData();
                    educationRow.appendText(ItemDictionary.getInstance(getMyApplication()).getItemValue(Integer.valueOf(2), profileFile.getEducation() - 1, "保密"));
                }
                if (profileFile.getVocation() != null && !"".equals(profileFile.getVocation()) && profileFile.getVocation() != 0) {
                    jobRow.clearData();
                    // Vocation goes through CommonUtil.mapShortCode, has 70 subtracted and is
                    // turned back into a short before the category 1 lookup; a mapped value of 73
                    // would read index 3.
                    jobRow.appendText(ItemDictionary.getInstance(getMyApplication()).getItemValue(Integer.valueOf(1), Short.valueOf(String.valueOf(CommonUtil.mapShortCode(profileFile.getVocation()) - 70)).shortValue(), "保密"));
                }

                if (profileFile.getWorkMoney() != null && !"".equals(profileFile.getWorkMoney()) && profileFile.getWorkMoney() != 0) {
                    incomeRow.clearData();
                    incomeRow.appendText(ItemDictionary.getInstance(getMyApplication()).getItemValue(Integer.valueOf(8), profileFile.getWorkMoney() - 1, "保密"));
                }

                // Marriage status has no zero check, unlike its neighbours, so a 0 reaches the
                // lookup as index -1.
                if (profileFile.getMarital() != null && !"".equals(profileFile.getMarital())) {
                    marriageRow.clearData();
                    marriageRow.appendText(ItemDictionary.getInstance(getMyApplication()).getItemValue(Integer.valueOf(3), profileFile.getMarital() - 1, "保密"));
                }

                if (profileFile.getHouse() != null && !"".equals(profileFile.getHouse()) && profileFile.getHouse() != 0) {
                    houseRow.clearData();
                    houseRow.appendText(ItemDictionary.getInstance(getMyApplication()).getItemValue(Integer.valueOf(10), profileFile.getHouse() - 1, "保密"));

                }
                if (profileFile.getFavorite() != null && ! "".equals(profileFile.getFavorite())) {
                    loveTypeRow.clearData();
                    loveTypeRow.appendText(ItemDictionary.getInstance(getMyApplication()).getItemValue(Integer.valueOf(12), profileFile.getFavorite() - 1, "保密"));
                }

                // When any contact field is filled, a blank spacer is appended to the end of
                // contentLayout, after the rows built in initInfoRows.
                if ((profileFile.getQq() != null && !"".equals(profileFile.getQq())) || (profileFile.getWeixin() != null && !"".equals(profileFile.getWeixin())) || (profileFile.getPhone() != null && !"".equals(profileFile.getPhone()))) {
                    addSectionTitle("");
                }
                // A VIP viewer sees each contact value directly, or "无" (none) when it is empty,
                // with the arrow hidden. A non-VIP viewer keeps the "members only" text, and a tap
                // opens showContactDialog's membership prompt.
                if (PreferenceCacheHelper.isNewVip(getActivity())) {
                    qqRow.getArrow().setVisibility(View.GONE);
                    qqRow.clearData();
                    if (TextUtils.isEmpty(profileFile.getQq())) {
                        qqRow.appendText("无");
                    } else {
                        qqRow.appendText(profileFile.getQq());
                    }
                } else {
                    qqRow.setOnClickListener(clickListener);
                }
                if (PreferenceCacheHelper.isNewVip(getActivity())) {
                    weixinRow.getArrow().setVisibility(View.GONE);
                    weixinRow.clearData();
                    if (TextUtils.isEmpty(profileFile.getWeixin())) {
                        weixinRow.appendText("无");
                    } else {
                        weixinRow.appendText(profileFile.getWeixin());
                    }
                } else {
                    weixinRow.setOnClickListener(clickListener);
                }

                if (PreferenceCacheHelper.isNewVip(getActivity())) {
                    phoneRow.getArrow().setVisibility(View.GONE);
                    phoneRow.clearData();
                    if (TextUtils.isEmpty(profileFile.getPhone())) {
                        phoneRow.appendText("无");
                    } else {
                        phoneRow.appendText(profileFile.getPhone());
                    }
                } else {
                    phoneRow.setOnClickListener(clickListener);
                }
            } else {//如果面委的基本资料为空
                statureText.setVisibility(View.GONE);
                avoirdupoisText.setVisibility(View.GONE);
            }

            // Habit fields use the same 1-based, zero-means-unset rule; the long-distance and
            // pre-marriage cohabitation rows both read category 13.
            if (data.getHabit() != null) {//如果面委的习惯不为空
                HabitFileParam habit = data.getHabit();
                if (habit.getAreaLove() != null && !"".equals(habit.getAreaLove()) && habit.getAreaLove() != 0) {
                    areaLoveRow.clearData();
                    areaLoveRow.appendText(ItemDictionary.getInstance(getMyApplication()).getItemValue(Integer.valueOf(13), habit.getAreaLove() - 1, "保密"));
                }
                if (habit.getSexFirst() != null && !"".equals(habit.getSexFirst()) && habit.getSexFirst() != 0) {
                    preMarriageNeighborRow.clearData();
                    preMarriageNeighborRow.appendText(ItemDictionary.getInstance(getMyApplication()).getItemValue(Integer.valueOf(13), habit.getSexFirst() - 1, "保密"));
                }
                if (habit.getBodyPart() != null && !"".equals(habit.getBodyPart()) && habit.getBodyPart() != 0) {
                    charmPartRow.clearData();
                    charmPartRow.appendText(ItemDictionary.getInstance(getMyApplication()).getItemValue(Integer.valueOf(9), habit.getBodyPart() - 1, "保密"));
                }
                if (habit.getNeedKids() != null && !"".equals(habit.getNeedKids()) && habit.getNeedKids() != 0) {
                    wantKidsRow.clearData();
                    wantKidsRow.appendText(ItemDictionary.getInstance(getMyApplication()).getItemValue(Integer.valueOf(15), habit.getNeedKids() - 1, "保密"));
                }
                if (habit.getWithParent() != null && !"".equals(habit.getWithParent()) && habit.getWithParent() != 0) {
                    parentsLiveRow.clearData();
                    parentsLiveRow.appendText(ItemDictionary.getInstance(getMyApplication()).getItemValue(Integer.valueOf(14), habit.getWithParent() - 1, "保密"));
                }
            }

            // Shows at most five traits; seven traits show only the first five. The category
            // depends on the shown user's sex in state.userData (18 for the male value, 20 for the
            // female value), and any other or missing sex appends nothing. Each value gets a
            // trailing space as a separator.
            if (data.getCharacters() != null) {
                List<Short> characters = data.getCharacters();
                personalityRow.clearData();
                int count = characters.size();
                // countMax is min(size, 5).
                int countMax = characters.size() > 5 ? 5 : count;
                for (int i = 0; i < countMax; i++) {
                    Short item = (Short) characters.get(i);
                    if (item != null && !"".equals(item) && item != 0) {
                        if ("男".equals(state.userData.getSex())) {
                            personalityRow.appendText(ItemDictionary.getInstance(getMyApplication()).getItemValue(Integer.valueOf(18), item - 1, null) + " ");
                        } else {
                            if ("女".equals(state.userData.getSex()))
                                personalityRow.appendText(ItemDictionary.getInstance(getMyApplication()).getItemValue(Integer.valueOf(20), item - 1, null) + " ");
                        }
                    }
                }
            }
            if (data.getInterests() != null) {
                List<Short> interests = data.getInterests();
                interestRow.clearData();
                int count = interests.size();
                // Interests are capped at four and read from category 19.
                int countMax = count > 4 ? 4 : count;
                for (int i = 0; i < countMax; i++) {
                    Short item = (Short) interests.get(i);
                    if (item != null && !"".equals(item) && item != 0) {
                        interestRow.appendText(ItemDictionary.getInstance(getMyApplication()).getItemValue(Integer.valueOf(19), item - 1, null) + " ");
                    }
                }
            }

            LeobudFileParam leobudFile = data.getLeobudFile();
            // The row is rewritten only when age or height is present. The age part is prefixed
            // "年龄" (age, category 16), and the height part is prefixed "身高" (height, category 17)
            // and followed by "的异性" (of the opposite sex).
            if (leobudFile != null && ((leobudFile.getAge() != null && !"".equals(leobudFile.getAge())) || (leobudFile.getStature() != null && !"".equals(leobudFile.getStature())))) {
                mateConditionRow.clearData();
                if (leobudFile.getAge() != null && !"".equals(leobudFile.getAge())) {
                    mateConditionRow.appendText("年龄" + ItemDictionary.getInstance(getMyApplication()).getItemValue(Integer.valueOf(16), leobudFile.getAge() - 1, null) + " ");
                }
                if (leobudFile.getStature() != null && !"".equals(leobudFile.getStature())) {
                    mateConditionRow.appendText("身高" + ItemDictionary.getInstance(getMyApplication()).getItemValue(Integer.valueOf(17), leobudFile.getStature() - 1, null) + "的异性");
                }
            }

            // The server's relation overrides the cached one, so the follow item in the
            // right-title menu reflects it.
            if (data.getRelation() != null) {
                state.relation = data.getRelation();
            }
        } else {
            statureText.setVisibility(View.GONE);
            avoirdupoisText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void finish() {
        super.finish();
    }

    /**
     * The start time is taken only with logging on; the layout is added through the base class.
     */
    @Override
    public void inflateLayout() {
        if (LogHelper.logEnabled) {
            inflateTimeMillis = System.currentTimeMillis();
        }
        addContentView(R.layout.otherperson_fragment);
    }

    /**
     * Request code 1 returns an edited remark in the MODIFYUSERSIGN_SIGN extra. Other codes and
     * non-OK results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    updateRemark(data.getExtras().getString("MODIFYUSERSIGN_SIGN"));
                    break;
            }
        }
    }

    @SuppressLint("InlinedApi")
    public void addSectionTitle(String title) {
        TextView sectionTitle = new TextView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                CommonUtil.dpToPx(getActivity(), 12.0F));
        sectionTitle.setText(title);
        sectionTitle.setTextColor(-5987943);
        sectionTitle.setLayoutParams(params);
        contentLayout.addView(sectionTitle);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Delegates to the state object, so it must not run before onViewCreated has created state.
     */
    public void cancelRequests() {
        state.cancelAllTasks();
    }

    /**
     * Pushes one UserData into the title, toolbar, header and the base rows. If the object is not
     * the one state already holds, it is written to the local user database and adopted as
     * state.userData. A UserDataExt copy is then stored through UserUtils.putUserInfo for the chat
     * module. Runs at startup for cached or intent data and again for every detail result.
     */
    private void bindUserData(UserData data) {
        boolean vip = CommonUtil.isVipUser(data);
        // isVip is only ever raised here, never lowered; its starting value comes from
        // UserVipCacher in onViewCreated.
        if (vip) {
            state.isVip = vip;
        }
        updateTitle(data.getName());
        // Gift and call start disabled in initBottomBar and are enabled only here, once a user is
        // bound.
        giftLayout.setEnabled(true);
        callLayout.setEnabled(true);

        // The "btnCallToShe" config key does double duty: read as a string it becomes the call
        // label when non-empty, and read as an int, exactly 1 shows the call button; any other
        // value hides it.
        String callToSheId = MarryConfigHelper.getConfig("btnCallToShe");
        if(!TextUtils.isEmpty(callToSheId)){
            callText.setText(callToSheId);
        }  else {
            callText.setText(R.string.btnCallToShe);
        }
        if(MarryConfigHelper.getConfigInt("btnCallToShe")==1){
            callLayout.setVisibility(View.VISIBLE);
        } else {
            callLayout.setVisibility(View.GONE);
        }

        if (data != null) {
            updateAvatar(data.getSex(), data.getPhoto());


            // VIP users get the VIP border colour, a level icon and the left badge; others get a
            // white border and both icons hidden.
            if (vip) {
                headImage.setBorderColor(getResources().getColor(R.color.vip_back_color));
                CommonUtil.setVipIcon(vipIconView,data.getVipLevel());
                vipLeftIcon.setVisibility(View.VISIBLE);
            } else {
                headImage.setBorderColor(getResources().getColor(R.color.white));
                vipIconView.setVisibility(View.GONE);
                vipLeftIcon.setVisibility(View.GONE);
            }

            // The integral row is shown only for male users and hidden otherwise, alongside the
            // sex background and icon.
            if (data.getSex() != null && "男".equals(data.getSex())) {
                sexLayout.setBackgroundResource(R.drawable.boy_bg);
                sexIcon.setBackgroundResource(R.drawable.boy_icon);
                integralRow.setVisibility(View.VISIBLE);
            } else {
                sexLayout.setBackgroundResource(R.drawable.girl_bg);
                sexIcon.setBackgroundResource(R.drawable.girl_icon);
                integralRow.setVisibility(View.GONE);
            }
            if (data.getAge() != null) {
                ageText.setText(String.valueOf(data.getAge()));
            }

            if (data.getAstrology() != null) {
                constellationText.setText(CommonUtil.getZodiacNameByIndex(data.getAstrology().intValue()) + "座");
            }
            if (data.getDistance() != null) {
                distanceText.setVisibility(View.VISIBLE);
                distanceText.setText(data.getDistance());
            } else {
                distanceText.setVisibility(View.GONE);
            }

            // Only an explicit 1 counts as liked; null or any other value reads as not liked.
            if (data.getLiked() != null && 1 == data.getLiked()) {
                state.liked = true;
            } else {
                state.liked = false;
            }
            updateLikeState();
            // The like button is enabled only once a count is known; initViews leaves it disabled
            // until then. The count is also kept in state so that like results can add or subtract
            // from it.
            if (data.getLikeCount() != null) {
                likeLayout.setEnabled(true);
                likeCountText.setText(data.getLikeCount() +"次");
                try {
                    state.likeCount = data.getLikeCount();
                } catch (Exception e) {
                }
            }

            // The grid is replaced only by a non-empty list, so a single avatar from the intent
            // stays visible until real photos arrive.
            if (data.getPhotos() != null && data.getPhotos().size() > 0) {
                showPhotos((List<PhotoData>) data.getPhotos());
            }
            // Stores the blacklist flag the right-title menu uses to choose between add and remove
            // labels.
            if (Anywhered.RELATION_IS_BLACK_USER.equals(data.getIsBlack())) {
                state.blacklisted = true;
            } else {
                state.blacklisted = false;
            }

            // Each base row is cleared and refilled. Empty text fields fall back to "保密"
            // (private), and missing charm or integral values show 0.
            signRow.clearData();
            if (data.getSign() != null && !"".equals(data.getSign())) {
                signRow.appendText(data.getSign());
            } else {
                signRow.appendText("保密");
            }

            charmRow.clearData();
            if (data.getCharms() != null && !"".equals(data.getCharms())) {
                charmRow.appendText(String.valueOf(data.getCharms()));
            } else {
                charmRow.appendText(String.valueOf(0));
            }

            integralRow.clearData();
            if (data.getIntegral() != null && !"".equals(data.getIntegral())) {
                integralRow.appendText(String.valueOf(data.getIntegral()));
            } else {
                integralRow.appendText(String.valueOf(0));
            }

            idRow.clearData();
            if (data.getId() != null && !"".equals(data.getId())) {
                idRow.appendText(String.valueOf(data.getId()));
            }

            schoolRow.clearData();
            if (data.getCollege() != null && !"".equals(data.getCollege())) {
                schoolRow.appendText(data.getCollege());
            } else {
                schoolRow.appendText("保密");
            }

            addressRow.clearData();
            // Province and city are joined without a separator, so "A" and "B" give "AB". Both
            // must be non-null and the province non-empty, otherwise the placeholder is shown.
            if (data.getProvince() != null && data.getCity() != null && !"".equals(data.getProvince())) {
                addressRow.appendText(data.getProvince() + data.getCity());
            } else {
                addressRow.appendText("保密");
            }

            hometownRow.clearData();
            if (data.getHomeProv() != null && data.getHomeCity() != null && !"".equals(data.getHomeProv())) {
                hometownRow.appendText(data.getHomeProv() + data.getHomeCity());
            } else {
                hometownRow.appendText("保密");
            }

            updateChatLabel();
            updateChatButton();
        }
        // Reference comparison: binding the cached object itself skips the database write; any
        // other object, such as a fresh detail result, is persisted and becomes the state's user.
        if (state.userData != data) {
            state.userDbHelper.updateUser2(data);
            state.userData = data;
        }
        UserDataExt userDataExt = new UserDataExt();
        userDataExt.copyFrom(data);
        UserUtils.putUserInfo(data.getId(), userDataExt);
    }

    /**
     * Saves the remark on the current user and in the database, shows it as the title (or the name
     * when it is empty), then sends the change-remarks broadcast with the id and remark so other
     * screens can update.
     */
    private void updateRemark(String remark) {
        state.userData.setRemark(remark);
        state.userDbHelper.updateUser2(state.userData);

        if (TextUtils.isEmpty(remark)) {
            updateTitle(state.userData.getName());
        } else {
            updateTitle(remark);
        }

        Intent intent = new Intent("com.cybero.sns.android.anywhere.intent.action.INTENT_ACTION_CHANGE_REMARKS");
        intent.putExtra(Anywhered.EXTRA_USER_ID, state.userData.getId());
        intent.putExtra(Anywhered.EXTRA_USER_REMARKS, remark);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Rebuilds the photo grid from at most eight valid photos and resizes the grid and its
     * container to fit. It removes null or URL-less entries from the list it is given, so the
     * caller's photo list is changed too. A list that ends up empty hides the grid.
     */
    private void showPhotos(List<PhotoData> photos) {
        if (photos == null) {
        	photoGrid.setVisibility(View.GONE);
        } else {
            // remove previous drawables.
            if (photoGrid.getChildCount() != 0) {
            	photoGrid.removeAllViews();
            }

            // The placeholder follows the shown user's sex: boy for the male value, girl
            // otherwise. It is also passed to setImages as the fallback.
            Integer defaultHead = 0;
            if ((state.userData.getSex() != null) && ("男".equals(state.userData.getSex()))) {
                defaultHead = R.drawable.blank_boy_round;
            } else {
                defaultHead = R.drawable.blank_girl_round;
            }

            // remove for malformed photo.
            Iterator<PhotoData> itor = photos.iterator();
            while (itor.hasNext()) {
                PhotoData photo = itor.next();
                if ((photo == null) || (TextUtils.isEmpty(photo.getUrl()))) {
                    itor.remove();
                }
            }

            // prepare photos to show.
            int totalCount = photos.size();
            if (totalCount == 0) {
            	photoGrid.setVisibility(View.GONE);
                return;
            }
            // At most eight photos are shown; twelve valid photos show the first eight.
            int rowCount = totalCount > 8 ? 8 : totalCount;
            Object urls[] = null;
            if (rowCount == 0) {
                urls = new Object[] { defaultHead };
            } else {
                urls = new Object[rowCount];
                for (int i = 0; i < rowCount; i++) {
                    urls[i] = photos.get(i).getUrl();
                }
            }

            if (urls != null) {
            	photoGrid.setImages(urls, -1, defaultHead.intValue());

                int itemGapSize = photoGrid.getColCount();
                int newRowCount = 0;
                // Ceiling division of photos by grid columns: five photos in four columns give two
                // rows, and eight give two rows.
                if ((rowCount % itemGapSize) > 0){
                  newRowCount = (rowCount / itemGapSize) + 1;
                }  else {
                  newRowCount = rowCount / itemGapSize;
                }
                ViewGroup.LayoutParams layoutParams2 = iconContainer.getLayoutParams();
                ViewGroup.LayoutParams gridLayoutParams = photoGrid.getLayoutParams();
                // Each row counts as one image height plus padding above and below. With two rows
                // the height is 2*size + 4*padding, and the container gets 5dp more.
                int newHeight = newRowCount * photoGrid.getTrueImageSize() + 2 * newRowCount * photoGrid.getTrueImagePadding();
                layoutParams2.height = (newHeight + CommonUtil.dpToPx(getActivity(), 5.0F));
                iconContainer.setLayoutParams(layoutParams2);
                gridLayoutParams.height = newHeight;
                photoGrid.setLayoutParams(gridLayoutParams);
            }
        }
    }

    /**
     * Shows just the intent's photo URL before the detail arrives, sized to one row. URLs ending
     * in the default girl or boy image names are swapped for fixed numeric strings before being
     * handed to the grid. The photo background and a sex-based placeholder are used.
     */
    private void showSingleAvatar(String avatarUrl) {
        // remove previous drawables.
        if (photoGrid.getChildCount() != 0) {
        	photoGrid.removeAllViews();
        }

        if (!avatarUrl.endsWith("girl_mid.jpg") && !avatarUrl.endsWith("girl_big.jpg")) {
            if (avatarUrl.endsWith("boy_mid.jpg") || avatarUrl.endsWith("boy_big.jpg")) {
                avatarUrl = "2130837626";
            }
        } else {
            avatarUrl = "2130837628";
        }

        String[] urls = { avatarUrl };
        if (urls != null) {
            if ((state.userData.getSex() != null) && (state.userData.getSex().equals("男"))) {
            	photoGrid.setImages(urls, R.drawable.photo_background, R.drawable.blank_boy_round);
            } else {
            	photoGrid.setImages(urls, R.drawable.photo_background, R.drawable.blank_girl_round);
            }
            ViewGroup.LayoutParams layoutParams2 = iconContainer.getLayoutParams();
            ViewGroup.LayoutParams gridLayoutParams = photoGrid.getLayoutParams();
            // One row: one image height plus top and bottom padding; the container adds 5dp, as
            // showPhotos does.
            int newHeight = 1 * photoGrid.getTrueImageSize() + 2 * photoGrid.getTrueImagePadding();
            layoutParams2.height = (newHeight + CommonUtil.dpToPx(getActivity(), 5.0F));
            iconContainer.setLayoutParams(layoutParams2);
            gridLayoutParams.height = newHeight;
            photoGrid.setLayoutParams(gridLayoutParams);
        }
    }

    /**
     * Hides the toolbar on the viewer's own page. Gift and call start disabled until bindUserData
     * enables them. All three buttons share bottomTouchListener. Must run after state exists
     * because updateChatLabel writes into state.userData.
     */
    private void initBottomBar(View parentView) {
        toolbarLayout = (LinearLayout) parentView.findViewById(R.id.ToolbarLayout);

        if (state.isSelf) {
          toolbarLayout.setVisibility(View.GONE);
        } else {
          toolbarLayout.setVisibility(View.VISIBLE);
        }
        giftLayout = (LinearLayout) parentView.findViewById(R.id.BottomImageLayout1);
        giftLayout.setEnabled(false);
        callLayout = (LinearLayout) parentView.findViewById(R.id.BottomImageLayout2);
        callLayout.setEnabled(false);
        chatLayout = (LinearLayout) parentView.findViewById(R.id.BottomImageLayout3);

        giftLayout.setOnTouchListener(bottomTouchListener);
        callLayout.setOnTouchListener(bottomTouchListener);
        chatLayout.setOnTouchListener(bottomTouchListener);

        bottomIconView = (ImageView) parentView.findViewById(R.id.BottomImageView2);
        callText = (TextView) parentView.findViewById(R.id.BottomTextView2);
        chatText = (TextView) parentView.findViewById(R.id.BottomTextView3);

        updateChatLabel();
    }

    /**
     * Builds every detail row in code and appends it to contentLayout. The order of addView calls
     * is the on-screen order, and addSectionTitle calls insert gaps between groups. The voice
     * downloader and its cache directory are also set up here, so this must run before any voice
     * tap. Only rows built with the arrow flag get click listeners.
     */
    private void initInfoRows(View parentView) {
        LinearLayout.LayoutParams visitorParams = new LinearLayout.LayoutParams(-1, -2);
        visitorParams.setMargins(CommonUtil.dpToPx(getActivity(), 15.0F), CommonUtil.dpToPx(getActivity(), 10.0F),
                CommonUtil.dpToPx(getActivity(), 15.0F), CommonUtil.dpToPx(getActivity(), 15.0F));
        LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(-1, -2);
        groupParams.setMargins(0, CommonUtil.dpToPx(getActivity(), 12.0F), 0, 0);
        contentLayout = (LinearLayout) parentView.findViewById(R.id.contentLayout);
        voicePlayView = (ImageView) parentView.findViewById(R.id.voicePlay);
        voicePlayView.setVisibility(View.GONE);
        voicePlayView.setOnClickListener(clickListener);
        voiceDownloader = new ResourceWorker(getActivity());
        voiceDownloader.setListener(voiceCallback);
        // Voice clips are cached under the "user/voice" subfolder, the same name passed to the
        // downloader's load call in isVoiceCached.
        voiceDir = DiskCache.getDiskCacheDir(getActivity(), "user/voice");
        shareRow = new DataListItemView(getActivity(), "分享", "暂无分享", true);
        shareRow.setOnClickListener(clickListener);
        contentLayout.addView(shareRow);
        signRow = new DataListItemView(getActivity(), "个性签名", "每个人都有自己要走的路", false);
        signRow.setBottom(true);
        contentLayout.addView(signRow);
        groupRow = new DataListItemView(getActivity(), "TA的群", "", true);
        groupRow.setOnClickListener(clickListener);
        groupRow.setBottom(true);
        contentLayout.addView(groupRow, groupParams);
        // The group row starts hidden; bindUserStatus shows it only when the user has groups.
        groupRow.setVisibility(View.GONE);
        addSectionTitle("");
        charmRow = new DataListItemView(getActivity(), "魅力", "", true);
        charmRow.setOnClickListener(clickListener);
        contentLayout.addView(charmRow);
        integralRow = new DataListItemView(getActivity(), "积分", "8000", true);
        integralRow.setOnClickListener(clickListener);
        contentLayout.addView(integralRow);
        idRow = new DataListItemView(getActivity(), Anywhered.APP_NAME + "号", "236489", false);
        idRow.setBottom(true);
        contentLayout.addView(idRow);
        addSectionTitle("");
        addressRow = new DataListItemView(getActivity(), "住所", "保密", false);
        contentLayout.addView(addressRow);
        hometownRow = new DataListItemView(getActivity(), "家乡", "保密", false);
        contentLayout.addView(hometownRow);
        schoolRow = new DataListItemView(getActivity(), "学校", "保密", false);
        contentLayout.addView(schoolRow);
        educationRow = new DataListItemView(getActivity(), "学历", "保密", false);
        contentLayout.addView(educationRow);
        jobRow = new DataListItemView(getActivity(), "职业", "保密", false);
        contentLayout.addView(jobRow);
        incomeRow = new DataListItemView(getActivity(), "收入", "保密", false);
        contentLayout.addView(incomeRow);
        charmPartRow = new DataListItemView(getActivity(), "魅力部分", "保密", false);
        contentLayout.addView(charmPartRow);
        marriageRow = new DataListItemView(getActivity(), "婚姻", "保密", false);
        contentLayout.addView(marriageRow);
        houseRow = new DataListItemView(getActivity(), "住房情况", "保密", false);
        contentLayout.addView(houseRow);
        areaLoveRow = new DataListItemView(getActivity(), "异地恋", "保密", false);
        contentLayout.addView(areaLoveRow);
        loveTypeRow = new DataListItemView(getActivity(), "喜欢类型", "保密", false);
        contentLayout.addView(loveTypeRow);
        preMarriageNeighborRow = new DataListItemView(getActivity(), "婚前同居", "保密", false);
        contentLayout.addView(preMarriageNeighborRow);
        parentsLiveRow = new DataListItemView(getActivity(), "父母同住", "保密", false);
        contentLayout.addView(parentsLiveRow);
        wantKidsRow = new DataListItemView(getActivity(), "想要小孩", "保密", false);
        contentLayout.addView(wantKidsRow);
        personalityRow = new DataListItemView(getActivity(), "个性特征", "保密", false);
        contentLayout.addView(personalityRow);
        interestRow = new DataListItemView(getActivity(), "兴趣爱好", "保密", false);
        interestRow.setBottom(true);
        contentLayout.addView(interestRow);
        addSectionTitle("");
        mateConditionRow = new DataListItemView(getActivity(), "征友条件", "保密", false);
        contentLayout.addView(mateConditionRow);
        giftView = new GiftReceiveLayout(getActivity(), "收到的礼物", R.drawable.all_input);
        giftView.setOnClickListener(clickListener);
        LinearLayout.LayoutParams giftParams = new LinearLayout.LayoutParams(-1, -2);
        contentLayout.addView(giftView, giftParams);
        visitorRow = new DataListItemView(getActivity(), "访客", "", true);
        visitorRow.getContentLayout().setLayoutParams(visitorParams);
        visitorRow.setOnClickListener(clickListener);
        visitorRow.setBottom(true);
        contentLayout.addView(visitorRow);
        addSectionTitle("");
        qqRow = new DataListItemView(getActivity(), "QQ", "会员可见", true);
        // A contact-row tap only matters for non-VIP viewers, where it opens the membership
        // prompt. fillProfile repeats this choice when data arrives.
        if (!PreferenceCacheHelper.isNewVip(getActivity())) {
            qqRow.setOnClickListener(clickListener);
        }
        contentLayout.addView(qqRow);
        weixinRow = new DataListItemView(getActivity(), "微信", "会员可见", true);
        if (!PreferenceCacheHelper.isNewVip(getActivity())) {
            weixinRow.setOnClickListener(clickListener);
        }
        contentLayout.addView(weixinRow);
        phoneRow = new DataListItemView(getActivity(), "手机号码", "会员可见", true);
        if (!PreferenceCacheHelper.isNewVip(getActivity())) {
            phoneRow.setOnClickListener(clickListener);
        }
        contentLayout.addView(phoneRow);
    }

    /**
     * Finds the header views and sets their starting state: stature, weight, distance and VIP
     * icons hidden, like button disabled, photo grid not draggable. The PK area is hidden on one's
     * own page or when config "menuPkMarry" is 0. setupHeaderPk runs after pkButton is found
     * because the guide highlights it. Must run before updateAvatar or showSingleAvatar, which
     * draw into these views.
     */
    public void initViews(View parentView) {
    	if (state.isSelf && getActivity() instanceof FriendAndStrangerInfoActivity) {
            ((FriendAndStrangerInfoActivity) getActivity()).showRightTitleButton(false);
        }
    	headLayout = (RelativeLayout) parentView.findViewById(R.id.headLayout);
        headImage = (RoundImageView) parentView.findViewById(R.id.head);
        headBackground = (ImageView) parentView.findViewById(R.id.headBackground);
        sexLayout = (LinearLayout) parentView.findViewById(R.id.sexLinearLayout);
        sexIcon = (ImageView) parentView.findViewById(R.id.userSex);
        ageText = (TextView) parentView.findViewById(R.id.userAgeTextView);
        constellationText = (TextView) parentView.findViewById(R.id.constellationTextView);
        statureText = (TextView) parentView.findViewById(R.id.statureTextView);
        statureText.setVisibility(View.GONE);
        avoirdupoisText = (TextView) parentView.findViewById(R.id.avoirdupoisTextView);
        avoirdupoisText.setVisibility(View.GONE);
        distanceText = (TextView) parentView.findViewById(R.id.DistanceTextView);
        distanceText.setVisibility(View.GONE);

        likeLayout = (RelativeLayout) parentView.findViewById(R.id.likeLayout);
        likeAddOneText = (TextView) parentView.findViewById(R.id.LikeAddOneTextView);
        pkButton = (ImageView) parentView.findViewById(R.id.iv_pkta);
        pkButton.setOnClickListener(clickListener);
        int menuPkMarry = MarryConfigHelper.getConfigInt("menuPkMarry");
        if (state.isSelf || menuPkMarry == 0) {
            parentView.findViewById(R.id.pk_container).setVisibility(View.GONE);
        }
        setupHeaderPk();
        likeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_biger);
        // At the end of the animation the "+1" text is hidden again; start and repeat need
        // nothing.
        likeAnimationListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                likeAddOneText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        };
        likeAnimation.setAnimationListener(likeAnimationListener);

        likeLayout.setEnabled(false);
        likeLayout.setOnClickListener(clickListener);
        likeFlagImage = (ImageView) parentView.findViewById(R.id.LikedFlag);
        likeCountText = (TextView) parentView.findViewById(R.id.Liketv);

        iconContainer = (RelativeLayout) parentView.findViewById(R.id.IconContainer);
        photoGrid = (DraggableGridView) parentView.findViewById(R.id.DraggableGridView);
        photoGrid.setDraggable(false);

        photoGrid.setOnItemClickListener(photoItemClickListener);
        vipLeftIcon = (ImageView) parentView.findViewById(R.id.vipLeftIcon);
        vipLeftIcon.setVisibility(View.GONE);
        vipIconView = (ImageView) parentView.findViewById(R.id.vipIcon);
        vipIconView.setVisibility(View.GONE);
    }

    /**
     * Only in first-run guide mode, draws a circular highlight with a tip image over the PK
     * button. A guide tap launches the PK screen with pkOtherInfo and the NEWER_GUIDE flag, then
     * finishes; without a usable pkOtherInfo the tap does nothing.
     */
    private void setupHeaderPk() {
        if (newerGuide) {
            GuideBuilder builder = GuideBuilder.getInstance(getActivity());
            builder.setLabel("label")
                    .setTarget(pkButton, GuideHighlight.GuideShape.CIRCLE)
                    .setTipImage(R.drawable.person_center_pk_tip, -110, -5)
                    .setListener(new GuideListener() {
                        @Override
                        public void onGuideClick(GuideView guideView) {
                            if (pkOtherInfo != null && pkOtherInfo.getId() != null) {
                                DebugLog.debug("OtherPersonCenter", "他人信息:" + String.valueOf(pkOtherInfo));
                                ActivityLauncher.from(getActivity()).to(PkForMarriageActivity.class)
                                        .putSerializable2("USER_DATA", pkOtherInfo)
                                        .putBoolean2("NEWER_GUIDE", true).start();
                                finish();
                            }
                        }
                    }).show();
        }
    }

    /**
     * Stops playback, cancels running tasks and unregisters the receiver before releaseViews nulls
     * the views and state. Calling releaseViews first would leave cancelRequests without a state
     * to use.
     */
    @Override
    public void onDestroy() {
        if (voicePlayer != null) {
            voicePlayer.destroy();
        }
        System.out.println("他人fragmentonDestroy()");
        cancelRequests();
        broadcastManager.unregisterReceiver(friendPushReceiver);
        friendPushReceiver = null;
        broadcastManager = null;
        releaseViews();
        super.onDestroy();
        System.gc();
    }

    /**
     * Every resume refetches detail and status, so returning from another screen refreshes the
     * page. If the previous fetch of either kind cannot be cancelled, a wait toast appears
     * instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.debug("OtherPersonCenter", "onResume");

        state.requestUserDetail(getActivity(), resultCallback);
        state.requestUserStatus(getActivity(), resultCallback);
    }

    /**
     * Registers the push receiver first, then reads the intent. A missing user id finishes the
     * page. Otherwise the steps run in a fixed order: viewer id and login type, state, header
     * views, avatar, rows and toolbar, then binding.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        if (broadcastManager != null) {
            broadcastManager.registerReceiver(friendPushReceiver, new IntentFilter("com.cybero.sns.android.anywhered.push.INTENT_BROADCASE"));
        }

        Integer userId = null;
        String userPhoto = null;
        if ((getActivity().getIntent() != null) && (getActivity().getIntent().getExtras() != null)) {
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle.containsKey(Anywhered.EXTRA_USER_ID)) {
                // getInt yields a primitive that is boxed here, so userId stays null only when the
                // key is absent.
                userId = bundle.getInt(Anywhered.EXTRA_USER_ID);
            }
            if (bundle.containsKey(Anywhered.EXTRA_USER_PHOTO)) {
                userPhoto = bundle.getString(Anywhered.EXTRA_USER_PHOTO);
            }
            if (bundle.containsKey(Anywhered.EXTRA_USER_PARCEL)) {
                userData = (UserData) bundle.getSerializable(Anywhered.EXTRA_USER_PARCEL);
            }
            // When the intent carries a source-activity marker along with a user, that user is
            // treated as a friend.
            if (bundle.containsKey(Anywhered.EXTRA_FROM_ACTIVIY) && userData != null) {
                userData.setRelation(Anywhered.RELATION_FREINDS);
            }
            if (bundle.containsKey("NEWER_GUIDE")) {
                newerGuide = true;
            }
            if (bundle.containsKey("PK_OTHER_INFO")) {
                pkOtherInfo = (UserBaseData) bundle.getSerializable("PK_OTHER_INFO");
            }
        }

        if (userId == null) {
            if (isDebug) {
                Log.d("OtherPersonCenter", "OtherPersonCenterFragment need userId as it's params");
            }
            finish();
        } else {
            DebugLog.error("OtherPersonCenter", "userId:" + userId);
            myUserId = PreferenceCacheHelper.getUserId(mAnywhered);
            loginStatus = PreferenceCacheHelper.getUserType(mAnywhered);
            state = new PersonCenterState(this, userId);
            // Seeds the VIP flag from the local VIP list before any server data; bindUserData can
            // later raise it.
            state.isVip = UserVipCacher.getInstance(mAnywhered).isVip(userId);// 先根据本地的Vip用户列表里的Vip信息来更新UserData
            initViews(view);
            if (userData != null) {//如果userData不为空
            	 updateAvatar(userData.getSex(), userData.getPhoto());
             }
            if (!TextUtils.isEmpty(userPhoto)) {
                showSingleAvatar(userPhoto);
            }

            initInfoRows(view);
            initBottomBar(view);
            if (userData != null) {
                // The intent's sex is copied onto the state's user so that placeholders in
                // showPhotos and showSingleAvatar match even when the cached user lacks it.
                if (userData.getSex() != null) {
                    state.userData.setSex(userData.getSex());
                }
                // A cached user is bound as the state's own object, which skips the database write
                // in bindUserData; otherwise the intent's user is bound and persisted.
                if (state.cached) {
                    bindUserData((UserData) state.userData);
                } else {
                    bindUserData(userData);
                }
            }
            updateChatButton();

        }
    }

    /**
     * A VIP viewer gets a one-button dialog showing the contact value, which may be null when no
     * profile has loaded. A non-VIP viewer gets the given message with a confirm that opens the
     * membership screen. That screen receives the shown user's id and origin code 5, whereas the
     * other prompts send the viewer's id.
     */
    private void showContactDialog(String number, String message) {
        if (PreferenceCacheHelper.isNewVip(getActivity())) {
            DialogHelper.ButtonCallback callback = new DialogHelper.ButtonCallback() {
                @Override
                public void onButton1Clicked() {
                }

                @Override
                public void onButton2Clicked() {
                }
            };

            DialogHelper.showSinglePositiveDialog(getActivity(), "提示", number, -1, "返回", false, callback);
        } else {
            DialogHelper.ButtonCallback callback = new DialogHelper.ButtonCallback() {
                @Override
                public void onButton1Clicked() {
                }

                @Override
                public void onButton2Clicked() {
                    Intent intent = new Intent(getActivity(), MemberShipActivity.class);
                    intent.putExtra("orderFromUser", state.userData.getId());
                    intent.putExtra("orderOrigin", 5);
                    startActivity(intent);
                }
            };

            DialogHelper.showCancelableConfirmDialog(getActivity(), "提示", message, -1, "取消", "确定", false, callback);
        }
    }

    /**
     * 监视底部的图标背景
     */
    private View.OnTouchListener bottomTouchListener = new View.OnTouchListener() {
        // Does its own pressed feedback: DOWN darkens the touched button, CANCEL resets all three,
        // and UP resets the touched one and runs its action. Returning true consumes every event,
        // so no click listener is involved. Android skips a touch listener while its view is
        // disabled, which keeps gift and call inert until bindUserData enables them.
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (view.getId() == giftLayout.getId()) {
                        giftLayout.setBackgroundResource(R.color.color_312c2f);
                    } else if (view.getId() == callLayout.getId()) {
                        callLayout.setBackgroundResource(R.color.color_312c2f);
                    } else if (view.getId() == chatLayout.getId()) {
                        chatLayout.setBackgroundResource(R.color.color_312c2f);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    giftLayout.setBackgroundResource(R.drawable.transparents_item_bg);
                    callLayout.setBackgroundResource(R.drawable.transparents_item_bg);
                    chatLayout.setBackgroundResource(R.drawable.transparents_item_bg);
                    break;
                case MotionEvent.ACTION_UP:
                    if (view.getId() == giftLayout.getId()) {
                        giftLayout.setBackgroundResource(R.drawable.transparents_item_bg);
                        // Gift and chat both require login; a logged-out UP shows the login
                        // redirect and consumes the event.
                        if (loginStatus == 0) {
                            DialogHelper.checkLoginAndRedirect(getActivity());
                            return true;
                        }
                        // The gift screen receives the shown user's id and the source label
                        // "chat".
                        Intent intent2 = new Intent(getActivity(), SendGiftActivity.class);
                        intent2.putExtra("SENDGIFTUSERID", state.getUserId());
                        intent2.putExtra("SENDGIFTFROM", "chat");
                        startActivity(intent2);
                    } else if (view.getId() == callLayout.getId()) {
                        callLayout.setBackgroundResource(R.drawable.transparents_item_bg);
                        // Calling is VIP-only: a VIP viewer goes straight to the call screen with
                        // the id as a string, and anyone else gets a membership dialog that sends
                        // origin code 102.
                        if (PreferenceCacheHelper.isNewVip(getActivity())) {
							if(!TextUtils.isEmpty(state.userData.getId()+"")){
								CallAndChatDoCallActivity.start(getActivity(), state.userData.getId() + "");
							}
                        } else {
                            CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                            builder.setContentView(
                                    LayoutInflater.from(getActivity()).inflate(R.layout.dialog_no_title_vip, null));
                            builder.setMessage("会员专属服务，您需要成为会员才能跟美女帅哥打电话哦！请开通会员！");
                            builder.setTitle("注意");
                            builder.setPositiveButton(getActivity().getString(R.string.open_the_vip),
                                    new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(getActivity(), MemberShipActivity.class);
                                                intent.putExtra("orderFromUser",
                                                        PreferenceCacheHelper.getUserId(getActivity()));
                                                intent.putExtra("orderOrigin", 102);
                                                getActivity().startActivity(intent);
                                                dialog.dismiss();
                                        }
                                    });
                            builder.setNegativeButton(getActivity().getString(R.string.continue_to_single),
                                    new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            CustomDialog dialog = builder.create();
                            dialog.show();
                        }
                    } else if (view.getId() == chatLayout.getId()) {
                        chatLayout.setBackgroundResource(R.drawable.transparents_item_bg);
                        if (loginStatus == 0) {
                            DialogHelper.checkLoginAndRedirect(getActivity());
                            return true;
                        }
                        startChat();
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * Builds the three-item overflow menu. Code 18 reads "解除关注" (unfollow) when the relation is
     * friends or I-follow, otherwise "添加关注" (follow). Code 16 toggles between removing from and
     * adding to the blacklist, based on state.blacklisted. Code 17 is report. onMenuItemSelect
     * handles the same codes.
     */
    @Override
    public void onFragmentRightTitleClick() {
        List<MsgCounts> moreList = new ArrayList<MsgCounts>();
        MsgCounts count = new MsgCounts();
        count.setCode(18);
        if (Anywhered.RELATION_FREINDS.equals(state.relation) || (Anywhered.RELATION_I_FOLLOW.equals(state.relation))) {
            if (Anywhered.RELATION_FREINDS.equals(state.relation));
            count.setName("解除关注");
        } else {
            count.setName("添加关注");
        }
        moreList.add(count);

        count = new MsgCounts();
        count.setCode(16);
        if (state.blacklisted) {
            count.setName("解除黑名单");
        } else {
            count.setName("加入黑名单");
        }
        moreList.add(count);

        count = new MsgCounts();
        count.setCode(17);
        count.setName("举报");
        moreList.add(count);

        setFragmentPopMenuItems(moreList);
        showFragmentPop();
    }

    /**
     * While the first-run guide is active, back is swallowed so the guide cannot be skipped with
     * the back key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (newerGuide) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 接口回调
     */
    private TaskCallback resultCallback = new TaskCallback() {
        // Dispatches task results by action code: 52 detail, 53 status, 5 like, 3/4 blacklist, 70
        // follow, 71 unfollow. followCount is read on every call; index 0 is the count of users
        // the viewer follows, raised on a plain follow and lowered on a plain unfollow, and index
        // 1 is the other counter, passed as setFollowCounts' second argument.
        @Override
        public void onResult(int action, Object object, Exception exception) throws Exception {
            int[] followCount = PreferenceCacheHelper.getFollowCounts(getActivity());

            if (action == 52) {//根据好友id获取好友详情
                UserCompositedData info = (UserCompositedData) object;
                // The detail result is kept in the userData field as well, so the PK button uses
                // the latest server data.
                userData = (UserData) info;
                DebugLog.debug("OtherPersonCenter", "OP_GET_FRIENDDETAIL: " + String.valueOf(userData));
                // The VIP list is updated and saved, so the next open of this profile starts with
                // the right VIP flag.
                UserVipCacher.getInstance(mAnywhered).setVip(info.getId(),  CommonUtil.isVipUser(info));
                UserVipCacher.getInstance(mAnywhered).save();
                // bindUserData runs before fillProfile because it installs the new user as
                // state.userData, whose sex fillProfile reads for the personality category.
                bindUserData((UserData) info);
                fillProfile(info);

            } else if (action == 53) {
                userStatus = (UserStatusData) object;
                bindUserStatus(userStatus);

            } else if (action == 5) {//点赞
                // Cleared first so a failed like can be retried. Only a successful BaseData flips
                // the state: not liked with a count of 10 becomes liked with 11, and liked with 11
                // becomes not liked with 10, saved on the user and shown through updateLikeState.
                likeRequesting = false;
                if (object != null && object instanceof BaseData && ((BaseData) object).isSuccess()) {
                    if (state.liked) {
                        state.likeCount--;
                        state.userData.setLikeCount(state.likeCount);
                        state.userData.setLiked(0);
                    } else {
                        state.likeCount++;
                        state.userData.setLikeCount(state.likeCount);
                        state.userData.setLiked(1);
                    }
                    state.liked = state.liked ? false : true;
                    updateLikeState();
                }
            } else if (action == 3) {//加黑
                // Blacklist results are written to the user record in the database and mirrored in
                // state.blacklisted for the menu label.
                state.userData.setIsBlack(Anywhered.RELATION_IS_BLACK_USER);
                state.userDbHelper.updateUser2(state.userData);
                state.blacklisted = true;
            } else if (action == 4) {//取消加黑
                state.userData.setIsBlack(Anywhered.RELATION_NOT_BLACK_USER);
                state.userDbHelper.updateUser2(state.userData);
                state.blacklisted = false;
            } else if (action == 70) {//关注
                // Reloads the user from UserInfoLoader before changing the relation, so later
                // writes go to that copy.
                state.userData = UserInfoLoader.getInstance(mAnywhered).getUser(state.userId);
                UserData user = state.userData;
                // A description of "2" marks the follow as mutual: index 1 drops by one but is
                // never stored below 0, the relation becomes friends, the change is persisted and
                // cached for chat, a friend broadcast goes out and the friend list is flagged for
                // refresh. Any other description counts as a one-way follow: index 0 rises by one
                // and the relation becomes I-follow, without a database write or broadcast.
                if ("2".equals(((BaseData) object).getDesc())) {
                    int friendCounts = followCount[1] - 1;
                    if (friendCounts >= 0)
                        PreferenceCacheHelper.setFollowCounts(getActivity(), null, Integer.valueOf(friendCounts));
                    state.relation = Anywhered.RELATION_FREINDS;
                    user.setRelation(Anywhered.RELATION_FREINDS);
                    state.userDbHelper.updateUser2(user);

                    UserDataExt userDataExt = new UserDataExt();
                    userDataExt.copyFrom(user);
                    UserUtils.putUserInfo(user.getId(), userDataExt);

                    PushData pushData = new PushData();
                    pushData.setUserId(user.getId());
                    pushData.setType("friend");

                    final Intent intent = new Intent("com.cybero.sns.android.anywhered.push.INTENT_BROADCASE");
                    intent.putExtra("EXTRA_INTENT_PUSHDATA", pushData);
                    broadcastManager.sendBroadcast(intent);

                    state.userData.setRelation(Anywhered.RELATION_FREINDS);
                    mAnywhered.needRefreshFriends = true;
                    updateChatLabel();

                } else {
                    int followCounts = followCount[0] + 1;
                    PreferenceCacheHelper.setFollowCounts(getActivity(), Integer.valueOf(followCounts), null);
                    state.relation = Anywhered.RELATION_I_FOLLOW;
                    user.setRelation(Anywhered.RELATION_I_FOLLOW);
                    state.userData.setRelation(Anywhered.RELATION_I_FOLLOW);
                    updateChatLabel();

                }
            } else if (action == 71) {//取消关注
                state.userData = UserInfoLoader.getInstance(mAnywhered).getUser(state.userId);
                UserData user = state.userData;
                // Unfollowing a friend raises index 1 and leaves the relation at follow-me.
                // Unfollowing a one-way follow lowers index 0 (not below 0) and makes them a
                // stranger.
                if (state.relation == Anywhered.RELATION_FREINDS) {
                    int followCounts = followCount[1] + 1;
                    PreferenceCacheHelper.setFollowCounts(getActivity(), null, Integer.valueOf(followCounts));
                    user.setRelation(Anywhered.RELATION_FOLLOW_ME);
                    state.relation = Anywhered.RELATION_FOLLOW_ME;
                    state.userData.setRelation(Anywhered.RELATION_FOLLOW_ME);
                    updateChatLabel();
                } else {
                    int followCounts = followCount[0] - 1;// 自己所关注的人数目减少1
                    if (followCounts >= 0) {
                        PreferenceCacheHelper.setFollowCounts(getActivity(),
                                Integer.valueOf(followCounts), null);
                    }

                    user.setRelation(Anywhered.RELATION_STRANGER);
                    state.relation = Anywhered.RELATION_STRANGER;
                    state.userData.setRelation(Anywhered.RELATION_STRANGER);
                    updateChatLabel();
                }
                // In both cases the remark is cleared and persisted, the chat cache and friend
                // list are refreshed, a friend broadcast goes out, and the title falls back to the
                // plain name.
                user.setRemark("");
                state.userDbHelper.updateUser2(user);

                UserDataExt userDataExt = new UserDataExt();
                userDataExt.copyFrom(user);
                UserUtils.putUserInfo(user.getId(), userDataExt);

                PushData pushData = new PushData();
                pushData.setUserId(user.getId());
                pushData.setType("friend");
                final Intent intent = new Intent("com.cybero.sns.android.anywhered.push.INTENT_BROADCASE");
                intent.putExtra("EXTRA_INTENT_PUSHDATA", pushData);

                mAnywhered.needRefreshFriends = true;
                broadcastManager.sendBroadcast(intent);
                updateTitle(user.getName());
            }
        }
    };

    /**
     * Only the FriendAndStrangerInfoActivity host shows a title; under any other host this is a
     * no-op.
     */
    public void updateTitle(String name) {
        if (getActivity() instanceof FriendAndStrangerInfoActivity) {
            ((FriendAndStrangerInfoActivity) getActivity()).setTitle(name);
        }
    }

    /**
     * Chooses sex-based default avatar and background images (boy for the male value, girl
     * otherwise). With no photo, both views show the defaults. With a photo, the avatar loads it,
     * and the background uses it through displayCircle only when the URL contains ".jpg";
     * otherwise it shows the default.
     */
    public void updateAvatar(String sex, String photo) {

        int defHeadBackId = 0;
        int defHeadId = 0;

        if ("男".equals(sex)) {
            defHeadId = R.drawable.blank_boy;
        } else {
            defHeadId = R.drawable.blank_girl;
        }

        if ("男".equals(sex)) {
            defHeadBackId = R.drawable.head_boy_bg;
        } else {
            defHeadBackId = R.drawable.head_girl_bg;
        }

        if (TextUtils.isEmpty(photo)) {
            ImageLoader.displayImage(getActivity(), Integer.valueOf(defHeadId), headImage, defHeadId, defHeadId, null);
            ImageLoader.displayImage(getActivity(), Integer.valueOf(defHeadBackId), headBackground, defHeadBackId, defHeadBackId, null);
        } else {
            ImageLoader.displayImage(getActivity(), photo, headImage, defHeadId, defHeadId, null);
            if (photo.contains(".jpg")) {
                ImageLoader.displayCircle(getActivity(), photo, defHeadBackId, defHeadBackId, headBackground);
            } else {
                ImageLoader.displayImage(getActivity(), Integer.valueOf(defHeadBackId), headBackground, defHeadBackId, defHeadBackId, null);
            }
        }
    }


    /**
     * 监听菜单列表
     *
     * @param i
     */
    @Override
    public void onMenuItemSelect(int i) {
        // 18 (follow toggle) requires login and refuses self. A friend or I-follow relation sends
        // 71; otherwise the profile-completion check may redirect first, then 70 is sent. 16
        // requires login and sends 4 directly when the user is already blacklisted, or 3 only
        // after the confirm dialog's first button. 17 requires login and opens the report dialog
        // with type 1 and the user id.
        if (i == 18) {
            if (loginStatus == 0) {
                DialogHelper.checkLoginAndRedirect(getActivity());
                return;
            }

            if (state.isSelf) {
                Toast.makeText(getActivity(), "不能加自己为好友", Toast.LENGTH_SHORT).show();
                return;
            }
            if (Anywhered.RELATION_FREINDS.equals(state.relation) || (Anywhered.RELATION_I_FOLLOW.equals(state.relation))) {
                state.requestRelationChange(getActivity(), 71, resultCallback);
            } else {
                if (DialogHelper.redirectToComplement(getActivity(), true)) {
                    return;
                }
                state.requestRelationChange(getActivity(), 70, resultCallback);
            }
        } else if (i == 16) {
            if (loginStatus == 0) {
                DialogHelper.checkLoginAndRedirect(getActivity());
                return;
            }
            if (state.isSelf) {
                Toast.makeText(getActivity(), "不能拉黑自己", Toast.LENGTH_SHORT).show();
            }

            if (state.blacklisted) {
                state.requestRelationChange(getActivity(), 4, resultCallback);
            } else {
                DialogHelper.showConfirmDialog(getActivity(), "加入黑名单", "你确认要把这个用户加入黑名单吗？你将无法再收到对方的消息", -1, "加入", "取消", new DialogHelper.ButtonCallback() {


                    @Override
                    public void onButton1Clicked() {
                        state.requestRelationChange(getActivity(), 3, resultCallback);
                    }

                    @Override
                    public void onButton2Clicked() {

                    }
                });
            }
        } else if (i == 17) {
            if (loginStatus == 0) {
                DialogHelper.checkLoginAndRedirect(getActivity());
                return;
            }
            if (state.isSelf) {
                Toast.makeText(getActivity(), "不能举报自己", Toast.LENGTH_SHORT).show();
            }
            DialogHelper.showChatInformDialog(getActivity(), Short.valueOf((short) 1), state.userId.intValue(), null);
        }
    }

    /**
     * Requires login, a bound user and a complete profile, where redirectToComplement returning
     * true means the viewer was redirected. Both branches open the chat screen with the user. For
     * a pair UserInfoLoader deems compatible, the source-activity extra naming this fragment is
     * added too.
     */
    public void startChat() {
        if (loginStatus == 0) {
            DialogHelper.checkLoginAndRedirect(getActivity());  
        } else {
            if (state.userData != null){
                if (!DialogHelper.redirectToComplement(getActivity(), true)) {
                    UserData user = PreferenceCacheHelper.getUserData(getActivity());
                    if (UserInfoLoader.getInstance(mAnywhered).isCompatiblePair(user, state.userData)) {
                        Intent intent2 = new Intent(getActivity(), com.easemob.chatchange.activity.ChatMsgActivity.class);
                        intent2.putExtra(Anywhered.EXTRA_USER_PARCEL, state.userData);
                        intent2.putExtra(Anywhered.EXTRA_FROM_ACTIVIY, OtherPersonCenterFragment.class.getSimpleName());
                        startActivity(intent2);
                    } else {
                        Intent intent2 = new Intent(getActivity(), com.easemob.chatchange.activity.ChatMsgActivity.class);
                        intent2.putExtra(Anywhered.EXTRA_USER_PARCEL, state.userData);
                        startActivity(intent2);
                    }
                }
            }
        }
    }

    /**
     * The chat label is fixed; the call also copies the state's VIP flag onto the bound user, so
     * anything later reading that user sees it.
     */
    public void updateChatLabel() {
        chatText.setText("聊天");
        state.userData.setVip(state.isVip);
    }

    /**
     * On the viewer's own page nothing is updated, since the toolbar is hidden.
     */
    private void updateChatButton() {
        if (!state.isSelf) {
            updateChatLabel();
        }
    }

    /**
     * Picks the highlighted or plain like icon and shows the count with the "次" (times) suffix,
     * e.g. "11次".
     */
    private void updateLikeState() {
        if (state.liked) {
            likeFlagImage.setImageResource(R.drawable.genreg_zan_h);
        } else {
            likeFlagImage.setImageResource(R.drawable.genreg_zan);
        }
        likeCountText.setText(state.likeCount+"次");
    }

    private void resetVoiceView() {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        voicePlayView.setImageResource(R.drawable.other_person_voice_player);
    }

    /**
     * Builds the cache key by stripping the SSL port from the URL and checks for the file under
     * voiceDir. A missing file starts a download and returns false, and playback then waits for
     * voiceCallback. A null path returns false without downloading.
     */
    public boolean isVoiceCached(String url) {
        String tag = CommonUtil.stripSslPort(url);
        String path2Voice = DiskCache.buildFilePath(voiceDir, tag);
        boolean exists = false;
        if (path2Voice != null) {
            File photoFile = new File(path2Voice);
            if (!photoFile.exists()) {
                voiceDownloader.load(tag, "user/voice");
                return false;
            }
            exists = true;
        }
        return exists;
    }

    /**
     * Cancels image loads on the header views, clears drawables, removes and recycles the photo
     * grid, empties contentLayout, releases each row and nulls the fields, listeners and state.
     * Nulling the anonymous listener fields drops their implicit references to this fragment. Runs
     * from onDestroy after tasks are cancelled.
     */
    public void releaseViews() {
        if (headImage != null) {
            com.squareup.picasso.Picasso.with(getActivity()).cancelRequest(headImage);
            headImage.setImageDrawable(null);
            headImage.recycleMask();
            headImage.destroyDrawingCache();
            headImage = null;
        }
        if (voicePlayView != null) {
            voicePlayView.setOnClickListener(null);
            voicePlayView.setImageDrawable(null);
            voicePlayView.destroyDrawingCache();
            voicePlayView = null;
        }
        if (headBackground != null) {
            com.squareup.picasso.Picasso.with(getActivity()).cancelRequest(headBackground);
            headBackground.setImageDrawable(null);
            headBackground = null;
        }
        if (giftView != null) {
            giftView.setOnClickListener(null);
            if (giftView.getChildCount() > 0) {
                giftView.removeAllViews();
            }
            giftView = null;
        }
        if (photoGrid != null) {
            if (photoGrid.getChildCount() > 0) {
                photoGrid.removeAllViews();
            }
        }
        if (photoGrid.getParent() != null) {
            ((ViewGroup) photoGrid.getParent()).removeView(photoGrid);
        }
        photoGrid.recycle();
        photoGrid = null;
        if (contentLayout != null && contentLayout.getChildCount() > 0) {
            contentLayout.removeAllViews();
        }
        if (likeAnimation != null) {
            likeAnimation.setAnimationListener(null);
            if (likeAddOneText != null) {
                likeAddOneText.clearAnimation();
            }
            likeAnimationListener = null;
            likeAnimation = null;
        }
        if (resultCallback != null) {
            resultCallback = null;
        }
        if (likeLayout != null) {
            likeLayout.setOnClickListener(null);
        }
        if (shareRow != null) {
            shareRow.setOnClickListener(null);
        }
        if (signRow != null) {
            signRow.release();
            signRow = null;
        }
        if (groupRow != null) {
            groupRow.setOnClickListener(null);
            groupRow.release();
            groupRow = null;
        }
        if (charmRow != null) {
            charmRow.setOnClickListener(null);
            charmRow.release();
            charmRow = null;
        }
        if (integralRow != null) {
            integralRow.setOnClickListener(null);
            integralRow.release();
            integralRow = null;
        }
        if (idRow != null) {
            idRow.release();
            idRow = null;
        }
        if (schoolRow != null) {
            schoolRow.release();
            schoolRow = null;
        }
        if (addressRow != null) {
            addressRow.release();
            addressRow = null;
        }
        if (hometownRow != null) {
            hometownRow.release();
            hometownRow = null;
        }
        if (educationRow != null) {
            educationRow.release();
            educationRow = null;
        }
        if (jobRow != null) {
            jobRow.release();
            jobRow = null;
        }
        if (incomeRow != null) {
            incomeRow.release();
            incomeRow = null;
        }
        if (marriageRow != null) {
            marriageRow.release();
            marriageRow = null;
        }
        if (loveTypeRow != null) {
            loveTypeRow.release();
            loveTypeRow = null;
        }
        if (areaLoveRow != null) {
            areaLoveRow.release();
            areaLoveRow = null;
        }
        if (charmPartRow != null) {
            charmPartRow.release();
            charmPartRow = null;
        }
        if (houseRow != null) {
            houseRow.release();
            houseRow = null;
        }
        if (personalityRow != null) {
            personalityRow.release();
            personalityRow = null;
        }
        if (interestRow != null) {
            interestRow.release();
            interestRow = null;
        }
        if (mateConditionRow != null) {
            mateConditionRow.release();
            mateConditionRow = null;
        }
        if (visitorRow != null) {
            visitorRow.setOnClickListener(null);
            visitorRow.release();
            visitorRow = null;
        }
        if (preMarriageNeighborRow != null) {
            preMarriageNeighborRow.release();
            preMarriageNeighborRow = null;
        }
        if (parentsLiveRow != null) {
            parentsLiveRow.release();
            parentsLiveRow = null;
        }
        if (wantKidsRow != null) {
            wantKidsRow.release();
            wantKidsRow = null;
        }
        if (qqRow != null) {
            qqRow.setOnClickListener(null);
            qqRow.release();
            qqRow = null;
        }
        if (weixinRow != null) {
            weixinRow.setOnClickListener(null);
            weixinRow.release();
            weixinRow = null;
        }
        if (phoneRow != null) {
            phoneRow.setOnClickListener(null);
            phoneRow.release();
            phoneRow = null;
        }
        if (clickListener != null) {
            clickListener = null;
        }
        if (photoItemClickListener != null) {
            photoItemClickListener = null;
        }
        if (bottomTouchListener != null) {
            giftLayout.setOnTouchListener(null);
            callLayout.setOnTouchListener(null);
            chatLayout.setOnTouchListener(null);
            bottomTouchListener = null;
        }
        voiceDownloader = null;
        voiceCallback = null;
        contentLayout = null;

        shareRow = null;
        signRow = null;
        groupRow = null;
        charmRow = null;
        integralRow = null;
        idRow = null;
        schoolRow = null;
        addressRow = null;
        hometownRow = null;
        educationRow = null;
        jobRow = null;
        incomeRow = null;
        marriageRow = null;
        loveTypeRow = null;
        areaLoveRow = null;
        charmPartRow = null;
        houseRow = null;
        personalityRow = null;
        interestRow = null;
        mateConditionRow = null;
        visitorRow = null;
        preMarriageNeighborRow = null;
        parentsLiveRow = null;
        wantKidsRow = null;
        qqRow = null;
        weixinRow = null;
        phoneRow = null;
        if (voiceDownloader != null) {
            voiceDownloader.clearListener();
        }
        voiceDownloader = null;

        // headLayout is emptied and nulled only when it still has children.
        if (headLayout != null && headLayout.getChildCount() > 0) {
            headLayout.removeAllViews();
            headLayout = null;
        }

        if (state != null) {
            state = null;
        }

        if (clickListener != null) {
        	clickListener = null;
        }
        System.gc();
    }

    /**
     * Routes taps by comparing the clicked view's identity with each field, so it relies on the
     * fields still pointing at the views it was attached to.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == shareRow) {
                if (state.userData != null) {
                    Intent intent = new Intent(getActivity(), ShareListActivity.class);
                    intent.putExtra(FRAGMENT_FLAG, 0);
                    intent.putExtra(Anywhered.EXTRA_USER_PARCEL, state.userData);
                    startActivity(intent);
                }
            } else if (v == integralRow) {
                Intent intent6 = new Intent(getActivity(), HotPersonHallActivity.class);
                intent6.putExtra("HOTPERSONHALL", 1);
                startActivity(intent6);
            } else if (v == groupRow) {
                Intent intent4 = new Intent(getActivity(), HerGroupActivity.class);
                intent4.putExtra("GROUPLISTTYPE", 1);
                intent4.putExtra("USERID", state.userId);
                startActivity(intent4);
            } else if (v == charmRow) {
                Intent intent5 = new Intent(getActivity(), HotPersonHallActivity.class);
                intent5.putExtra("HOTPERSONHALL", 0);
                startActivity(intent5);
            } else if (v == giftView) {
                MobclickAgent.onEvent(getActivity(), "gift_received_click", Anywhered.MCHANNEL);
                Intent intent3 = new Intent(getActivity(), UserGiftListActivity.class);
                if (state.isSelf) {
                    intent3.putExtra("INTENT_USER_GIFT_TYPE", 0);
                } else {
                    intent3.putExtra("INTENT_USER_GIFT_TYPE", 1);
                }
                intent3.putExtra("INTENT_USER_GIFT_USERID", state.getUserId());
                startActivity(intent3);
            } else if (v == visitorRow) {
                Intent intent2 = new Intent(getActivity(), VisitorListActivity.class);
                intent2.putExtra(Anywhered.EXTRA_USER_ID, state.userId);
                startActivity(intent2);
            } else if (v == qqRow) {
                // Each contact row opens showContactDialog with the matching value, or null before
                // any profile has loaded, plus a message saying only members can see it.
                if (profileFile != null) {
                    showContactDialog(profileFile.getQq(), "只有会员才能查看对方的QQ号码哦，赶紧成为会员获取ta的联系方式吧！");
                } else {
                    showContactDialog(null, "只有会员才能查看对方的QQ号码哦，赶紧成为会员获取ta的联系方式吧！");
                }
            } else if (v == weixinRow) {
                if (profileFile != null) {
                    showContactDialog(profileFile.getWeixin(), "只有会员才能查看对方的微信号码哦，赶紧成为会员获取ta的联系方式吧！");
                } else {
                    showContactDialog(null, "只有会员才能查看对方的微信号码哦，赶紧成为会员获取ta的联系方式吧！");
                }
            } else if (v == phoneRow) {
                if (profileFile != null) {
                    showContactDialog(profileFile.getPhone(), "只有会员才能查看对方的手机号码哦，赶紧成为会员获取ta的联系方式吧！");
                } else {
                    showContactDialog(null, "只有会员才能查看对方的手机号码哦，赶紧成为会员获取ta的联系方式吧！");
                }
            } else if (v == voicePlayView) {
                // The icon switches to the playing drawable first because toggleVoice casts the
                // view's drawable to AnimationDrawable. A cached clip plays now; otherwise
                // playback waits for the download callback.
                voicePlayView.setImageResource(R.drawable.voice_playing);
                if (isVoiceCached(profileFile.getAudio())) {
                    toggleVoice();
                }
            } else if (v == likeLayout) {
                // The "+1" animation runs only when going from not liked to liked, and it starts
                // before the server answers. The like request uses action 5 through the relation
                // task slot.
                if (!likeRequesting) {
                    likeRequesting = true;
                    if (loginStatus == 0) {
                        DialogHelper.checkLoginAndRedirect(getActivity());
                        return;
                    }
                    if (DialogHelper.redirectToComplement(getActivity(),false))
                        return;
                    state.requestRelationChange(getActivity(), 5, resultCallback);
                    if (!state.liked) {
                        likeAddOneText.setVisibility(View.VISIBLE);
                        likeAddOneText.startAnimation(likeAnimation);
                    }
                }
            } else if (v == pkButton) {
                // Needs a user with an id, from the intent or a detail result; otherwise a "poor
                // network" toast shows. canChallenge judges today's game count, and a trimmed
                // UserBaseData is passed to the PK screen with request code 154.
                if (userData == null || userData.getId() == null) {
                    ToastUtil.showToastOnUiThread("网络不给力,稍后重试!");
                    return;
                }
                Integer gameCount = userData.getCurrDayGameCount();
                if (MarryConfigHelper.canChallenge(getActivity(), gameCount)) {
                    UserBaseData userBaseData = new UserBaseData();
                    userBaseData.setId(userData.getId());
                    userBaseData.setName(userData.getName());
                    userBaseData.setPhoto(userData.getPhoto());
                    userBaseData.setSex(userData.getSex());
                    userBaseData.setExpPoint(userData.getPkMarryExpPoint());
                    userBaseData.setVipLevel(userData.getVipLevel());
                    userBaseData.setVip(userData.getVip());
                    DebugLog.debug("OtherPersonCenter", "他人信息:" + userBaseData);
                    PkForMarriageActivity.launch(getActivity(), userBaseData, 154);
                }
            }
        }
    };

    ResourceWorker.ResourceListener voiceCallback = new ResourceWorker.ResourceListener() {

        @Override
        public void onStart(Object arg0) {
        }

        // Playback starts only when the finished key equals the tag set in fillProfile and a
        // result object is present; other completions are ignored.
        @Override
        public void onComplete(Object arg0, Object arg1) {
            if (arg0.equals(voicePlayView.getTag())) {
                if (arg1 != null) {
                    toggleVoice();
                }
            }
        }

        @Override
        public void onFinish(Object arg0, boolean arg1) {
        }
    };

    /**
     * A second call while playing stops the player and restores the idle icon. Otherwise it starts
     * the icon animation, creates and initialises the player on first use, and plays the cached
     * file for profileFile's audio. Any exception shows a "cannot play" toast, clears the flag,
     * resets the audio mode and restores the icon.
     */
    public void toggleVoice() {
        if (voicePlaying) {
            voicePlayer.reset();
            resetVoiceView();
            voicePlaying = false;
        } else {
            voicePlaying = true;
            voiceAnimation = (AnimationDrawable) voicePlayView.getDrawable();
            voiceAnimation.start();
            try {
                if (voicePlayer == null) {
                    voicePlayer = new ProximityAudioPlayer(this);
                    voicePlayer.init(getActivity());
                }
                String path2Voice = DiskCache.buildFilePath(voiceDir,
                        CommonUtil.stripSslPort(profileFile.getAudio()));
                File file = new File(path2Voice);
                voicePlayer.playFile(file.getAbsolutePath());
            } catch (Exception e) {
                Toast.makeText(getActivity(), "无法正常播放", Toast.LENGTH_SHORT).show();
                voicePlaying = false;
                voicePlayer.resetAudioMode();
                resetVoiceView();
            }
        }
    }

    @Override
    public void onComplete() {
        voicePlaying = false;
        resetVoiceView();
    }
}
