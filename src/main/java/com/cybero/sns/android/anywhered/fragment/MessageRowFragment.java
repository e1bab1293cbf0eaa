/*
 * Displays one message as a row fragment, with the sender's nickname, avatar, VIP badge,
 * emoticon-parsed text and timestamp. The host supplies the message through setMessage. Once the
 * layout exists, firstViewCreate finds the child views and sets ready. onViewCreated then loads
 * the face map, builds the avatar click handler and calls bindMessage to fill the views. Tapping
 * the avatar reads the UserData stored in its tag and opens the user info screen for that user.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.FriendAndStrangerInfoActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ExpressionSpans;
import com.cybero.sns.android.anywhered.util.FaceUtils;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.UserInfoLoader;
import com.cybero.sns.android.model.FaceEntry;
import com.cybero.sns.android.model.UserDataExt;
import com.ixvodex.hissian.result.UserData;
import com.ixvodex.msg.share.Msg;
import com.easemob.chatchange.utils.DateUtils;
import com.easemob.chatchange.utils.UserUtils;

import java.util.Date;
import java.util.HashMap;

public class MessageRowFragment extends BaseFragment {
	private  Activity activity = null;
	private   ImageView avatarView;
	private   TextView contentView;
	private  TextView nickView;
	private  Msg message;
	/**
	 * Emoticon lookup taken from the application in initFaces, passed to ExpressionSpans when text
	 * is rendered, and released in onDestroy.
	 */
	private HashMap<String, FaceEntry> faceMap;
	private OnUserClickListener clickListener;
	private ImageView vipView;
	private TextView timeView;

	@Override
	public void inflateLayout() {
		addContentView(R.layout.row_top_message);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Releases the face map, the application reference and the listener once the fragment is
		// destroyed.
		faceMap = null;
		mAnywhered = null;
		clickListener = null;
	}

	public interface OnUserClickListener {
		public void onUserClick(UserData user);
	}


	@Override
	public void onDestroyView() {
		// Detaches the root view from its current parent before the base teardown, because Android
		// refuses to add a view that still has a parent to another parent.
		if (mReView != null) {
			((ViewGroup) mReView.getParent()).removeView(mReView);
		}
		super.onDestroyView();

	}


	public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		//绑定数据
		initFaces();
		bindMessage();
	}


	private void initFaces() {

		Anywhered app = (Anywhered) activity
				.getApplication();
		faceMap = app.getFaceHashMap();
		FaceUtils.initFaceMap(activity);
		// Target of the avatar tap. A null user does nothing; otherwise the user's id, whole
		// record and photo go to FriendAndStrangerInfoActivity as extras.
		clickListener = new OnUserClickListener() {
			@Override
			public void onUserClick(UserData user) {
				if (user != null) {
					Intent i = new Intent(activity,
							FriendAndStrangerInfoActivity.class);
					i.putExtra(Anywhered.EXTRA_USER_ID,
							user.getId());
					i.putExtra(Anywhered.EXTRA_USER_PARCEL,
							user);
					i.putExtra(Anywhered.EXTRA_USER_PHOTO,
							user.getPhoto());
					startActivity(i);
				}
			}
		};
	}

	protected void bindViews(View v) {
		avatarView = (ImageView) v.findViewById(R.id.iv_userhead);
		contentView = (TextView) v.findViewById(R.id.tv_chatcontent);
		nickView = (TextView) v.findViewById(R.id.tv_usernick);
		vipView = (ImageView) v.findViewById(R.id.room_hall_isvip);
		timeView = (TextView) v.findViewById(R.id.timestamp);


		// The tag is set only by bindAvatar, so a sender with no user record leaves no tag and the
		// tap does nothing.
		avatarView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				UserData userData = (UserData) v.getTag();
				if (userData != null) {
					clickListener.onUserClick(userData);
				}
			}
		});
	}
	/**
	 * A null record gets the default avatar for "男". If the record's id equals the logged-in user
	 * id, the current user's own avatar is shown and the cached own UserData becomes the tag.
	 * Otherwise the record itself becomes the tag, and its photo is loaded with "女" when the sex
	 * is exactly that value, or with "男" for anything else, including a null sex. A null photo
	 * loads nothing.
	 */
	private void bindAvatar(UserDataExt userExt) {
		if (userExt == null) {
			if(userExt == null){
				ImageLoader.displayAvatar(activity,
						null, "男", avatarView, null);
			}else{
				ImageLoader.displayAvatar(activity,
						userExt.getPhoto(), "男", avatarView, null);
			}
			return;
		}
		int currentId = (int)PreferenceCacheHelper.getUserId(activity);
		int senderId = userExt.getId();
		if (senderId == currentId) {
			UserUtils.setCurrentUserAvatar(activity, avatarView);
			avatarView.setTag(PreferenceCacheHelper.getUserData(activity));
		} else {
			// other user's avatar
			avatarView.setTag(userExt);
			if (userExt != null && userExt.getPhoto() != null) {
				if (userExt.getSex() != null	&& userExt.getSex().equals("女")) {

					ImageLoader.displayAvatar(activity,
							userExt.getPhoto(), "女", avatarView, null);
				} else {

					ImageLoader.displayAvatar(activity,
							userExt.getPhoto(), "男", avatarView, null);
				}
			}
		}
	}

	public Msg getMessage2() {
		return message;
	}
	public void setMessage(Msg message) {
		this.message = message;
	}

	/**
	 * Set true in firstViewCreate after the child views are found; bindMessage writes to those
	 * views, so callers can check this before calling it.
	 */
	private boolean ready = false;

	public boolean isReady(){
		return this.ready;
	}

	/**
	 * Does nothing when no message is set. The sender string is parsed as a numeric user id and
	 * looked up through UserInfoLoader. A non-numeric id, or any exception during the lookup or
	 * from a null record, leaves the raw sender string as the nickname. The VIP level comes from
	 * the "hallMsgSenderVipLevel" attribute and falls back to 0, so a missing or malformed value
	 * passes level 0 to setVipIcon.
	 */
	public void bindMessage() {

		if (message != null) {
			UserDataExt userExt = null;
			
			if (message.getSender() != null) {
				try {
					Integer uId = Integer.parseInt(message.getSender());
					userExt  = UserInfoLoader.getInstance(mAnywhered).getUser(uId);
					nickView.setText(userExt.getName());
				} catch (Exception e) {
					nickView.setText(message.getSender());
				}
			} else {
				nickView.setText("美女");
				nickView.setTextColor(activity.getResources().getColor(
						R.color.color_ef595a));
			}

			bindAvatar(userExt);
			if (userExt != null && userExt.getSex() != null	&& "女".equals(userExt.getSex())) {
				nickView.setTextColor(activity.getResources().getColor(
						R.color.color_ef595a));
			} else {
				nickView.setTextColor(activity.getResources().getColor(
						R.color.color_0681e8));
			}


			if ((message.isVipSender() != null) && (message.isVipSender())) {
				String levelStr = null;
				if (message.getAttribute() != null) {
					levelStr = (String) message.getAttribute().get(
							"hallMsgSenderVipLevel");
					int level = CommonUtil.parseIntOrDefault(levelStr, 0);
					CommonUtil.setVipIcon(vipView, level);
				}
			} else {
				vipView.setVisibility(View.GONE);
			}



			// Text is set only when the body is non-empty and the activity is attached. The
			// pattern matches each shortest run opened by [, { or < and closed by ], } or >, for
			// example "[ab]", as a face code to look up in faceMap.
			if (message.getTextBody() != null
					&& message.getTextBody().getMessage() != null
					&& !TextUtils.isEmpty(message.getTextBody().getMessage())) {

				if (activity != null) {
					// 表情解析
					SpannableString span = ExpressionSpans
							.buildExpressionText(
									activity,
									message.getTextBody().getMessage()
									.toString(),
									"(\\[|\\{|\\<).*?(\\]|\\}|\\>)",
									faceMap);
					contentView.setText(span);
				}

			}

		
			// The message time is read as epoch milliseconds, which is what java.util.Date
			// expects.
			timeView.setText(DateUtils.getTimestampString(new Date(message
					.getMsgTime())));

		}
	}

	@Override
	public void firstViewCreate(View rootView){
		super.firstViewCreate(rootView);
		bindViews(rootView);
		ready = true;
	}

}
