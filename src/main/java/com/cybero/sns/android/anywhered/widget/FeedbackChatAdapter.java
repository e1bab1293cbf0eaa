/*
 * Binds feedback conversation entries to list rows in five layouts: sent or received text, sent or
 * received picture, and a blank row for anything else. getItemViewType picks the layout from the
 * entry's message type and whether it has an answerer. getView then inflates that layout through
 * inflateRow, caches its child views in a ViewHolder tag, and fills in the avatar, text or
 * picture. The user's own photo is read once from cached preferences and reused for every sent
 * row, while received rows use the feedback user's photo. Picture rows size the image view from
 * the stored width and height before ImageLoader loads the message content as the image address.
 */
package com.cybero.sns.android.anywhered.widget;

import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.FeedBackActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.ixvodex.hissian.result.FeedbackData.FeedbackDetail;

public class FeedbackChatAdapter extends ItemListAdapter<FeedbackDetail>{
	private FeedBackActivity activity;
	private LayoutInflater inflater;
	public Anywhered app;
	/**
	 * Read once at construction, so a photo changed later shows only in a newly made adapter.
	 */
	private String myPhoto;

	public FeedbackChatAdapter(FeedBackActivity activity) {
		super(activity);
		app = (Anywhered) activity.getApplicationContext();
		this.activity = activity;
		inflater = LayoutInflater.from(app);
		myPhoto = PreferenceCacheHelper.getUserData(app).getPhoto();
	}
	
	/**
	 * position is not used; the layout depends on type alone, and any type outside 1 to 4 gets the
	 * blank row.
	 */
	public View inflateRow(int type, int position) {

		View view;
		switch (type) {
		case 1:
			view = inflater.inflate(R.layout.row_sent_message, null);
			break;
		case 2:
			view = inflater.inflate(R.layout.row_received_message, null);
			break;
		case 3:
			view = inflater.inflate(R.layout.row_sent_picture, null);
			break;
		case 4:
			view = inflater.inflate(R.layout.row_received_picture, null);
			break;
		default:
			view = inflater.inflate(R.layout.row_room_message_blank, null);
		}
		return view;

	}

	/**
	 * Fields stay null when the inflated layout lacks that view, which is why getView checks most
	 * of them before use.
	 */
	class ViewHolder {

		ImageView headImage;
		ImageView pictureImage;
		TextView contentText;
		TextView nickText;
		ProgressBar sendingProgress;
		ImageView leftIcon;
		View loadingView;
	}

	@Override
	public int getViewTypeCount() {
		// Allows types 0 to 4, and only 1 to 4 are ever returned as reusable types.
		return 5;
	}

	// 1/2: sent/received text, 3/4: sent/received picture, -1: anything else
	@Override
	public int getItemViewType(int position) {
		// -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so rows with an unknown message type or a
		// null entry are not kept for reuse.
		int type = -1;
		if(getItems() != null && getItems().get(position) != null) {
			FeedbackDetail params = getItems().get(position);
			// Message type 1 is text and 2 is a picture; no answerer picks the sent layout. For
			// example, type 2 with an answerer yields 4.
			if(params.getMsgType().equals(1)) {
				if(params.getAnswerer() == null)
					type = 1;
				else
					type = 2;
			} else if(params.getMsgType().equals(2)) {
				if(params.getAnswerer() == null)
					type = 3;
				else
					type = 4;
			}
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedbackDetail sessionData = getItem(position);
		int type = getItemViewType(position);
		ViewHolder holder;
		// A new row looks up only the views its layout holds. A recycled row reuses its tag, which
		// holds the matching views because the list hands back only views of the same type.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflateRow(type, position);
			if (type != -1) {
				holder.headImage = (ImageView)convertView.findViewById(R.id.iv_userhead);
				holder.sendingProgress = (ProgressBar)convertView.findViewById(R.id.pb_sending);
				holder.leftIcon = (ImageView)convertView.findViewById(R.id.iv_leftIcon);
				switch (type) {
				case 1:
					holder.contentText = (TextView)convertView.findViewById(R.id.tv_chatcontent);
					break;
				case 2:
					holder.nickText = (TextView)convertView.findViewById(R.id.tv_usernick);
					holder.contentText = (TextView)convertView.findViewById(R.id.tv_chatcontent);
					break;
				case 3:
					holder.pictureImage = (ImageView)convertView.findViewById(R.id.iv_sendPicture);
					holder.loadingView =  convertView.findViewById(R.id.ll_loading);
					break;
				case 4:
					holder.nickText = (TextView)convertView.findViewById(R.id.tv_usernick);
					holder.pictureImage = (ImageView)convertView.findViewById(R.id.iv_sendPicture);
					holder.loadingView =  convertView.findViewById(R.id.ll_loading);
					break;
				}
			}
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// The progress, side icon and loading views are hidden, and the picture made visible, on
		// every bind, whatever the layout or an earlier entry left.
		if(holder.sendingProgress != null)
			holder.sendingProgress.setVisibility(View.GONE);
		if(holder.leftIcon != null)
			holder.leftIcon.setVisibility(View.GONE);
		if(holder.loadingView != null)
			holder.loadingView.setVisibility(View.GONE);
		if (holder.pictureImage != null)
			holder.pictureImage.setVisibility(View.VISIBLE);
		if (sessionData != null) {
			switch (type) {
			case 1:
				// Sent rows pass the cached own photo with the fixed string "男"; received rows
				// pass the feedback user's photo with "女".
				ImageLoader.displayAvatar(activity, myPhoto, "男",holder.headImage, null);
				// Empty or null content clears the text, so a recycled row never keeps the
				// previous message.
				if(!TextUtils.isEmpty(sessionData.getMsgContext()))
					holder.contentText.setText(sessionData.getMsgContext());
				else
					holder.contentText.setText("");
				break;
			case 2:
				// Without a feedback user the avatar address is null, and displayAvatar receives
				// null.
				String imageUrl = sessionData.getFeedbackUser()==null?null:sessionData.getFeedbackUser().getPhoto();
				ImageLoader.displayAvatar(activity, imageUrl, "女",holder.headImage, null);
				if(!TextUtils.isEmpty(sessionData.getMsgContext()))
					holder.contentText.setText(sessionData.getMsgContext());
				else
					holder.contentText.setText("");
				break;
			case 3:
				ImageLoader.displayAvatar(activity, myPhoto, "男",holder.headImage, null);
				// The placeholder is set before sizing and loading so a recycled row does not show
				// the previous picture in the meantime.
				holder.pictureImage.setImageResource(R.drawable.pic_loading);
				// Width and height are compared in pixels against 70dp converted for the screen.
				// With 70dp = 140px, 100x100 becomes a fixed 140x140 stretched to fit, 100x300
				// gets width 140 and wrapped height, and 300x100 gets wrapped width and height
				// 140. 400x500 takes exactly 400x500 px on API level 23 and up, and wraps on older
				// levels.
				if(sessionData.getWidth() != null && sessionData.getHeight() != null) {
					if(sessionData.getWidth() <= CommonUtil.dpToPx(activity, 70) && sessionData.getHeight() <= CommonUtil.dpToPx(activity, 70)) {
						holder.pictureImage.setLayoutParams(new RelativeLayout.LayoutParams(CommonUtil.dpToPx(activity, 70), CommonUtil.dpToPx(activity, 70)));
						holder.pictureImage.setScaleType(ScaleType.FIT_XY);
					} else if(sessionData.getWidth() <= CommonUtil.dpToPx(activity, 70)) {
						holder.pictureImage.setLayoutParams(new RelativeLayout.LayoutParams(CommonUtil.dpToPx(activity, 70), LinearLayout.LayoutParams.WRAP_CONTENT));
						holder.pictureImage.setScaleType(ScaleType.FIT_XY);
					} else if(sessionData.getHeight() <= CommonUtil.dpToPx(activity, 70)){
						holder.pictureImage.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, CommonUtil.dpToPx(activity, 70)));
						holder.pictureImage.setScaleType(ScaleType.FIT_XY);
					} else {
						if(Build.VERSION.SDK_INT > 22)
							holder.pictureImage.setLayoutParams(new RelativeLayout.LayoutParams(sessionData.getWidth(), sessionData.getHeight()));
						else
							holder.pictureImage.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					}
				} else {
					// Without stored dimensions the view is a fixed 300 by 300 pixels on API 23
					// and up, and wraps its content below that.
					if(Build.VERSION.SDK_INT > 22)
						holder.pictureImage.setLayoutParams(new RelativeLayout.LayoutParams(300, 300));
					else
						holder.pictureImage.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				}
				// For picture messages the content is the image address; pic_loading shows while
				// it loads and pic_loading_fail if loading fails.
				ImageLoader.displayImage(activity, sessionData.getMsgContext(), holder.pictureImage, R.drawable.pic_loading, R.drawable.pic_loading_fail, 0, 0, null);
				break;
			case 4:
				// Same sizing rules as the sent picture, with the feedback user's photo as avatar;
				// here the placeholder comes only through displayImage.
				String img = sessionData.getFeedbackUser()==null?null:sessionData.getFeedbackUser().getPhoto();
				ImageLoader.displayAvatar(activity, img, "女",holder.headImage, null);
				if(sessionData.getWidth() != null && sessionData.getHeight() != null) {
					if(sessionData.getWidth() <= CommonUtil.dpToPx(activity, 70) && sessionData.getHeight() <= CommonUtil.dpToPx(activity, 70)) {
						holder.pictureImage.setLayoutParams(new RelativeLayout.LayoutParams(CommonUtil.dpToPx(activity, 70), CommonUtil.dpToPx(activity, 70)));
						holder.pictureImage.setScaleType(ScaleType.FIT_XY);
					} else if(sessionData.getWidth() <= CommonUtil.dpToPx(activity, 70)) {
						holder.pictureImage.setLayoutParams(new RelativeLayout.LayoutParams(CommonUtil.dpToPx(activity, 70), LinearLayout.LayoutParams.WRAP_CONTENT));
						holder.pictureImage.setScaleType(ScaleType.FIT_XY);
					} else if(sessionData.getHeight() <= CommonUtil.dpToPx(activity, 70)){
						holder.pictureImage.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, CommonUtil.dpToPx(activity, 70)));
						holder.pictureImage.setScaleType(ScaleType.FIT_XY);
					} else {
						if(Build.VERSION.SDK_INT > 22)
							holder.pictureImage.setLayoutParams(new RelativeLayout.LayoutParams(sessionData.getWidth(), sessionData.getHeight()));
						else
							holder.pictureImage.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					}
				} else {
					if(Build.VERSION.SDK_INT > 22)
						holder.pictureImage.setLayoutParams(new RelativeLayout.LayoutParams(300, 300));
					else
						holder.pictureImage.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				}
				ImageLoader.displayImage(activity, sessionData.getMsgContext(), holder.pictureImage, R.drawable.pic_loading, R.drawable.pic_loading_fail, 0, 0, null);
				break;
			default:
				break;
			}
		}
		// Blank rows and null entries come back inflated but unfilled.
		return convertView;
	}
}
