/*
 * Binds a list of ActivityData shares to rows showing the author, text with expression spans, a
 * date, a picture grid, the names of likers, counts and a per-row action button. Row clicks go to
 * shared listeners: actionClickListener opens a profile, comments, forwarding or a report dialog,
 * or starts a like task, while moreClickListener either confirms deleting the user's own share or
 * pops up a forward/report menu. The clicked item is stored in selectedActivity, which
 * taskCallback later reads to update the like state or to broadcast the change through
 * LocalBroadcastManager. Expansion of long text is tracked by a single row position, so at most
 * one row shows its full content.
 */
package com.cybero.sns.android.anywhered.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.CommentListActivity;
import com.cybero.sns.android.anywhered.MBCShareDetailsActivity;
import com.cybero.sns.android.anywhered.PublishMessageActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.ShareListActivity;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.BaseFragment;
import com.cybero.sns.android.anywhered.fragment.ShareListFragment;
import com.cybero.sns.android.anywhered.tasks.AddLikeTask;
import com.cybero.sns.android.anywhered.tasks.DeleteShareTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.ExpressionSpans;
import com.cybero.sns.android.anywhered.util.FaceUtils;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.model.ActivityBundle;
import com.cybero.sns.android.model.FaceEntry;
import com.ixvodex.hissian.result.ActPictureData;
import com.ixvodex.hissian.result.ActivityData;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.UserData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ShareListAdapter extends LoadingAdapter<ActivityData> {
	/**
	 * Position of the one row whose long text is expanded, or -1 for none; it holds the hashCode
	 * of the Integer tag from the see-all view, and an Integer's hashCode equals its value, so
	 * this is the row position.
	 */
	private int expandedHash = -1;
	private ShareListFragment fragment;
	private Activity activity;
	private LayoutInflater inflater;
	private UserData currentUser;
	/**
	 * User type read from preferences; 0 makes every action that needs a login show the login
	 * check instead of acting.
	 */
	private int loggedIn;
	private LocalBroadcastManager broadcastManager;
	/**
	 * 0 selects the personal-page layout: avatar and name are hidden and the TimePerson view shows
	 * the time; any other value shows the author in each row.
	 */
	private int shareType;
	private UserData pageUser;
	
	/**
	 * Item picked by the last click; taskCallback reads it when a task returns, so the result is
	 * applied to whatever is selected at that moment.
	 */
	private ActivityData selectedActivity;
	private View menuView;
	private View transButton;
	private View reportButton;
	private PopupWindow popupWindow;
	/**
	 * Handles task id 5 (like) and 66 (delete); any other id is ignored.
	 */
	private TaskCallback taskCallback = new TaskCallback() {
		@Override
		public void onResult(int taskId, Object obj, Exception exception) {
			BaseData data;
			switch(taskId) {
			// On success the share is marked liked, the current user's name is appended to its
			// like list (created when null), and the count is raised by one with null treated as
			// 0, e.g. null becomes 1 and 4 becomes 5.
			case 5:
				data = (BaseData) obj;
				if(data != null && "success".equals(data.getResult())) {
					if(selectedActivity != null) {
						selectedActivity.setiLiked(true);
						notifyDataSetChanged();
						List<String> likeUser = selectedActivity.getLikeUser();
						if(likeUser == null) {
							likeUser = new ArrayList<String>();
							selectedActivity.setLikeUser(likeUser);
							notifyDataSetChanged();
						}
						likeUser.add(currentUser.getName());
						notifyDataSetChanged();
						Integer likeCount = selectedActivity.getLikeCount();
						if(likeCount == null) {
							likeCount = 0;
						}
						selectedActivity.setLikeCount(likeCount + 1);
						notifyDataSetChanged();
						
						// The updated item is broadcast with page number 3 to receivers of the
						// ActivityAction intent.
						ActivityBundle bundle = new ActivityBundle();
						bundle.setPageNo(3);
						bundle.setActivity(selectedActivity);
						Intent intent = new Intent("com.cybero.sns.android.anywhere.bean.ActivityAction");
						intent.putExtra("INTENT_ACTIVITY_NAME", bundle);
						broadcastManager.sendBroadcast(intent);
					}
				} else if(data != null && data.getDesc() != null) {
					Toast.makeText(activity, data.getDesc(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, "添加失败", Toast.LENGTH_SHORT).show();
				}
				break;
				
			// Delete success only broadcasts the selected item with page number 2; this callback
			// does not remove it from the adapter's list.
			case 66:
				data = (BaseData) obj;
				if(data != null && "success".equals(data.getResult())) {
					ActivityBundle bundle = new ActivityBundle();
					bundle.setPageNo(2);
					bundle.setActivity(selectedActivity);
					Intent intent = new Intent("com.cybero.sns.android.anywhere.bean.ActivityAction");
					intent.putExtra("INTENT_ACTIVITY_NAME", bundle);
					broadcastManager.sendBroadcast(intent);
				} else {
					// Fixed fallback message, replaced by the server's description when one is
					// returned.
					String err = "删除失败，稍后重试！";
					if(data != null && data.getDesc() != null) {
						err = data.getDesc();
					}
					Toast.makeText(activity, err, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	/**
	 * One flag per item, rebuilt as all false whenever setItems receives a non-null list; getView
	 * sets the flag of the user's own rows to false.
	 */
	private List<Boolean> checkedFlags = new ArrayList<Boolean>();
	/**
	 * Opens the detail screen for a tapped picture: the grid's tag is the row position, sent as
	 * page, and the picture index is sent as pageSize, along with the whole item list. Example:
	 * tapping the third picture of row 4 sends page 4 and pageSize 2. The result returns to the
	 * fragment with request code 2.
	 */
	private ShareGridView.OnShareItemClickListener itemClickListener = new ShareGridView.OnShareItemClickListener() {	
		@Override
		public void onItemClick(ShareGridView grid, View view, int position) {
			int tag = (Integer) grid.getTag();
			ActivityBundle bundle = new ActivityBundle();
			bundle.setActivities(getItems());
			bundle.setPage(tag);
			bundle.setPageSize(position);
			if(pageUser != null) {
				bundle.setTotal(pageUser.getId());
			}
			bundle.setPageNo(shareType);
			Intent intent = new Intent(activity, MBCShareDetailsActivity.class);
			intent.putExtra("INTENT_ACTIVITY_NAME", bundle);			
			fragment.startActivityForResult(intent, 2);
		}
	};
	private View.OnClickListener actionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The popup is dismissed first on every click, including clicks from row views that
			// did not open it.
			popupWindow.dismiss();
			// The view's tag must hold an ActivityData; without one the click does nothing.
			selectedActivity = (ActivityData) view.getTag();
			if(selectedActivity == null) {
				return;
			}
			switch(view.getId()) {
			case R.id.Photo:
				// Builds a UserData from the share's author fields and opens that author's share
				// list.
				UserData userData = new UserData();
				userData.setId(selectedActivity.getUserId());
				userData.setName(selectedActivity.getUserName());
				userData.setPhoto(selectedActivity.getPhoto());
				userData.setSex(selectedActivity.getSex());
				userData.setVip(selectedActivity.getVip());
				userData.setVipLevel(selectedActivity.getVipLevel());
				Intent intent = new Intent(activity, ShareListActivity.class);
				intent.putExtra(BaseFragment.FRAGMENT_FLAG, 0);
	        	intent.putExtra(Anywhered.EXTRA_USER_PARCEL, userData);
	        	fragment.startActivity(intent);
				break;
			case R.id.LikeLayout:
				if(loggedIn == 0) {
					DialogHelper.checkLoginAndRedirect(activity);
				} else {
					// The task's result arrives in taskCallback under id 5.
					AddLikeTask task = new AddLikeTask(activity,
							taskCallback, selectedActivity.getId());
					task.executeN();
				}
				break;
			case R.id.CommLayout:
				if(loggedIn == 0) {
					DialogHelper.checkLoginAndRedirect(activity);
				} else {
					Intent commintent = new Intent(activity, CommentListActivity.class);
					commintent.putExtra(Anywhered.EXTRA_ACTIVITYDATA,selectedActivity);				
					fragment.startActivity(commintent);
				}
				break;
			case R.id.ShareTransText:
				if(loggedIn == 0) {
					DialogHelper.checkLoginAndRedirect(activity);
				} else {
					Intent transIntent = new Intent(activity, PublishMessageActivity.class);
		        	transIntent.putExtra("INTENT_ACTION_RESPONSE", "forwarding");
		        	transIntent.putExtra("INTENT_ACTION_TYPE", "forwarding");
		        	transIntent.putExtra("forwardingShareId",selectedActivity.getId());
		        	transIntent.putExtra("forwardingShareAll", selectedActivity);
		        	fragment.startActivity(transIntent);
				}
				break;
			case R.id.ShareReportText:
				if(loggedIn == 0) {
					DialogHelper.checkLoginAndRedirect(activity);
				} else {
					// Report type 3, with the share id narrowed to int.
					DialogHelper.showChatInformDialog(activity, Short.valueOf((short) 3),
							selectedActivity.getId().intValue(), null);
				}
				break;
			default:
				break;
			}
		}
	};	
	
	private View.OnClickListener moreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The more button's tag is the row position set in getView.
			Integer position = (Integer) view.getTag();
			selectedActivity = (ActivityData) getItem(position);
			if(position == null || selectedActivity == null) {
				return;
			}
			// Own share: a confirm dialog whose second button runs DeleteShareTask, answered in
			// taskCallback under id 66; the first button does nothing.
			if(currentUser.getId().equals(selectedActivity.getUserId())) {
				// delete my activity
				DialogHelper.showConfirmDialog(activity, "注意", "你确定要删除自己的这条分享么？",
						-1, "取消", "确定", new DialogHelper.ButtonCallback() {
					
					@Override
					public void onButton2Clicked() {
						DeleteShareTask task = new DeleteShareTask(activity,
								selectedActivity.getId(), taskCallback);
						task.executeN();
					}
					
					@Override
					public void onButton1Clicked() {
						// cancel, nothing to do
					}
				});
				return;
			} else {
				// The shared menu buttons get this item as their tag each time, so
				// actionClickListener acts on the row that opened the menu.
				transButton.setTag(selectedActivity);
				transButton.setOnClickListener(actionClickListener);
				reportButton.setTag(selectedActivity);
				reportButton.setOnClickListener(actionClickListener);
				// Offsets of minus the popup's width and height place the menu up and to the left
				// of the button instead of directly below it.
				popupWindow.showAsDropDown(view, -popupWindow.getWidth(), -popupWindow.getHeight());
			}
		}
	};
	private HashMap<String, FaceEntry> emotionMap;
	/**
	 * The current user and login type are read once here, so this adapter keeps using those
	 * values; the popup menu is also built once and reused for every row.
	 */
	public ShareListAdapter(ShareListFragment fragment,int shareType,UserData userData) {
		super(fragment.getActivity());
		this.fragment = fragment;
		activity = fragment.getActivity();
		inflater = LayoutInflater.from(activity);
		currentUser = PreferenceCacheHelper.getUserData(activity);
		loggedIn = PreferenceCacheHelper.getUserType(activity);		
		broadcastManager = LocalBroadcastManager.getInstance(activity);
		this.shareType = shareType;
		pageUser = userData; 
		menuView = inflater.inflate(R.layout.share_list_item_more, null);
		transButton = menuView.findViewById(R.id.ShareTransText);
		reportButton = menuView.findViewById(R.id.ShareReportText);
		// Menu sized 100 by 40 sp, converted to pixels.
		popupWindow = new PopupWindow(menuView, CommonUtil.spToPx(activity, 100.0F), CommonUtil.spToPx(activity, 40.0F));
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that, with outside touch enabled, touching outside can
        // dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.QuickActionBar_PopUp_Right);
        emotionMap = FaceUtils.getFaceMap(fragment.getMyApplication());
	}

	@Override
	public void setItems(List<ActivityData> items) {
		if(items != null) {
			checkedFlags.clear();
			for(int i = 0; i < items.size(); i++) {
				checkedFlags.add(false);
			}
		}
		super.setItems(items);
	}

	/**
	 * Tapping the expanded row collapses it, tapping another row moves the expansion there.
	 * Example: with row 3 expanded, a tap on 3 gives -1 and a tap on 5 gives 5.
	 */
	public void toggleExpanded(Object object) {
		int hash = object.hashCode();
		if(hash == expandedHash) {
			expandedHash = -1;
		} else {
			expandedHash = hash;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Keeps the number of flags but resets each one to false, then redraws.
	 */
	public void clearChecks() {
		if(checkedFlags != null) {
			int count = checkedFlags.size();
			checkedFlags.clear();
			for(int i = 0; i < count; i++) {
				checkedFlags.add(false);
			}
			notifyDataSetChanged();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareViewHolder holder = new ShareViewHolder();
		View view;
		// Child views are looked up only when a row is inflated and cached in the holder on its
		// tag; recycled rows reuse that holder.
		if(convertView == null) {
			view = inflater.inflate(R.layout.share_list_item, null);
			holder = new ShareViewHolder();
			holder.photo = (ImageView) view.findViewById(R.id.Photo);
			holder.name = (TextView) view.findViewById(R.id.Name);
			holder.desc = (TextView) view.findViewById(R.id.DescInfo);
			holder.seeAll = (TextView) view.findViewById(R.id.SeeAllTextView);
			// The time view depends on the layout chosen by shareType.
			if(shareType == 0)
				holder.time = (TextView) view.findViewById(R.id.TimePerson);
			else {
				holder.time = (TextView) view.findViewById(R.id.Time);
			}
			holder.previewGrid = (ShareGridView) view.findViewById(R.id.PreviewImage);
			holder.location = (TextView) view.findViewById(R.id.Location);
			holder.likeNameFlag = (ImageView) view.findViewById(R.id.LikeNameFlag);
			holder.likeName = (TextView) view.findViewById(R.id.LikeName);
			holder.likeLayout = (View) view.findViewById(R.id.LikeLayout);
			holder.likeCountImage = (ImageView) view.findViewById(R.id.LikeCountImage);
			holder.likeCountText = (TextView) view.findViewById(R.id.LikeCountText);
			holder.commLayout = view.findViewById(R.id.CommLayout);
			holder.commCountText = (TextView) view.findViewById(R.id.CommCountText);
			holder.moreButton = (ImageView) view.findViewById(R.id.ShareMore);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ShareViewHolder) view.getTag();
		}
		ActivityData data = (ActivityData) getItem(position);
		if(data != null) {
			// True when the current user wrote this share; it picks the delete icon below.
			boolean itsme = currentUser.getId().equals(data.getUserId());
			if(shareType != 0){
				// When hosted by SlidingFragmentActivity, the fragment's class name is passed to
				// the image loader; otherwise null is passed.
				if(activity.getClass().getName().equals(SlidingFragmentActivity.class.getName())){
					ImageLoader.displayAvatar(activity, data.getPhoto(), data.getSex(),
							holder.photo, fragment.getClass().getName());
				}else{
					ImageLoader.displayAvatar(activity, data.getPhoto(), data.getSex(),
							holder.photo,null);
				}					
				holder.photo.setTag(data);
				holder.photo.setOnClickListener(actionClickListener);
				holder.name.setText(CommonUtil.toStringOrZero(data.getUserName()));
				if(CommonUtil.isVipUser(data)) {
					holder.name.setTextColor(activity.getResources().getColor(R.color.vip_font_color));
				} else {
					holder.name.setTextColor(activity.getResources().getColor(R.color.black));
				}
			}else{
				holder.photo.setVisibility(View.INVISIBLE);
				holder.name.setVisibility(View.GONE);
			}		
			if(!TextUtils.isEmpty(data.getContent())) {
				holder.desc.setVisibility(View.VISIBLE);
				// Text longer than 140 characters is cut to its first 140 unless this row is
				// expanded; the see-all view then toggles between the two. The pattern finds the
				// shortest run from an opening [, { or < to a closing ], } or >.
				if(data.getContent().length() > 140) {
					if(expandedHash == position) {
						SpannableString ss = ExpressionSpans.buildExpressionText(
								activity, data.getContent(),"(\\[|\\{|\\<).*?(\\]|\\}|\\>)",emotionMap);
						holder.desc.setText(ss);
						holder.seeAll.setText("收起");
					} else {
						SpannableString ss = ExpressionSpans.buildExpressionText(activity, data.getContent().substring(0, 
								140),"(\\[|\\{|\\<).*?(\\]|\\}|\\>)",emotionMap);
						holder.desc.setText(ss);
						holder.seeAll.setText("查看全文");
					}
					holder.seeAll.setVisibility(View.VISIBLE);
				} else {
					SpannableString ss = ExpressionSpans.buildExpressionText(activity, data.getContent(),"(\\[|\\{|\\<).*?(\\]|\\}|\\>)",emotionMap);
					holder.desc.setText(ss);
					holder.seeAll.setVisibility(View.GONE);
				}
			} else {
				holder.desc.setVisibility(View.GONE);	// HIDE if no content
				holder.seeAll.setVisibility(View.GONE);
			}
			// The tag is the position, so toggleExpanded stores that position.
			holder.seeAll.setTag(position);
			holder.seeAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleExpanded(v.getTag());
				}
			});
			// Defaults used only when reading the time fails.
			int day = 1;
			int month = 1;
			int hour = 1;
			int minute = 1;
			boolean today = false;
			String timeTag = null;				
			// Items from today show the today prefix with HH:mm, others show month-day, with one
			// added because Calendar.MONTH starts at 0; e.g. 9 March gives "03-09". If anything
			// here throws, the item's time tag, or an empty string, is shown instead.
			try{
				Calendar now = Calendar.getInstance();
				now.setTimeInMillis(System.currentTimeMillis());
				Calendar timeCalendar = Calendar.getInstance();
				timeCalendar.setTimeInMillis(data.getTime());
				day = timeCalendar.get(Calendar.DAY_OF_MONTH);
				month = timeCalendar.get(Calendar.MONTH);
				hour = timeCalendar.get(Calendar.HOUR_OF_DAY);
				minute = timeCalendar.get(Calendar.MINUTE);
				today = day == now.get(Calendar.DAY_OF_MONTH) &&
						month == now.get(Calendar.MONTH) &&
						timeCalendar.get(Calendar.YEAR) == now.get(Calendar.YEAR);
			}catch(Exception e){
				e.printStackTrace();
				if(data.getTimetag() == null){
					timeTag = "";
				}else{
					timeTag = data.getTimetag();
				}			
			}			
			if(timeTag != null) {
				holder.time.setText(timeTag);
			} else if(today) {
				holder.time.setText("今天" + String.format("%02d:%02d", hour , minute));
			} else {
				holder.time.setText(String.format("%02d-%02d",
						month + 1, day));
			}
			holder.previewGrid.setTag(position);
			holder.previewGrid.setItemClickListener(itemClickListener);
			// One picture is drawn at size 120, several at 60; the mid-size URL is preferred,
			// falling back to the big one.
			if(data.getPictures() != null) {
				holder.previewGrid.setVisibility(View.VISIBLE);
				List<ImageView> imageViews = holder.previewGrid.showImages(data.getPictures().size());
				if(imageViews.size() == 1) {
					holder.previewGrid.setImageSize(120, 2);
				} else {
					holder.previewGrid.setImageSize(60, 2);
				}
				for(int i = 0; i < imageViews.size(); i++) {
					String url = ((ActPictureData) data.getPictures().get(i)).getMidPic();
					if(url == null) {
						url = ((ActPictureData) data.getPictures().get(i)).getBigPic();
					}
					if(activity.getClass().getName().equals(SlidingFragmentActivity.class.getName())){
						ImageLoader.displayImage(activity, url, imageViews.get(i),
								-3, R.drawable.pic_loading_fail,fragment.getClass().getName());
					}else{
						ImageLoader.displayImage(activity, url, imageViews.get(i),
								-3, R.drawable.pic_loading_fail,null);
					}
					
				}
			} else {
				holder.previewGrid.setVisibility(View.GONE);
			}
			holder.location.setText(CommonUtil.toStringOrZero(data.getDistance()));
			
			// Liker names are joined with commas; a null name becomes "--" and a name over 10
			// characters is cut to 8 plus "...", so a 12-character name shows as 11 characters.
			if(data.getLikeUser() != null && data.getLikeUser().size() > 0) {
				holder.likeNameFlag.setVisibility(View.VISIBLE);
				holder.likeName.setVisibility(View.VISIBLE);
				StringBuffer buffer = new StringBuffer();
				int count = data.getLikeUser().size();
				for(int i = 0; i < count; i++) {
					String username = data.getLikeUser().get(i);
					if(username == null) {
						username = "--";
					} else if(username.length() > 10) {
						username = username.substring(0, 8) + "...";
					}
					buffer.append(username);
					if(i != count - 1) {
						buffer.append(",");
					}
				}
				holder.likeName.setText(buffer.toString());
			} else {
				holder.likeNameFlag.setVisibility(View.GONE);
				holder.likeName.setVisibility(View.GONE);
			}
			// These tags carry the item so actionClickListener knows which share was tapped.
			holder.likeLayout.setOnClickListener(actionClickListener);
			holder.likeLayout.setTag(data);
			if(data.isiLiked()) {
				holder.likeCountImage.setImageResource(R.drawable.share_icon_liked);
			} else {
				holder.likeCountImage.setImageResource(R.drawable.share_icon_like);
			}
			holder.likeCountText.setText(CommonUtil.toStringOrZero(data.getLikeCount()));
			holder.commLayout.setOnClickListener(actionClickListener);
			holder.commLayout.setTag(data);
			holder.commCountText.setText(CommonUtil.toStringOrZero(data.getCommCount()));
			holder.moreButton.setTag(position);
			holder.moreButton.setOnClickListener(moreClickListener);
			// Own rows get the delete icon; moreClickListener makes the same id comparison to
			// choose delete over the menu.
			if(itsme) {
				checkedFlags.set(position, false);
				holder.moreButton.setImageResource(R.drawable.share_dele_selector);
			} else {
				holder.moreButton.setImageResource(R.drawable.share_more_selector);
			}
		}
		return view;
	}
	
	/**
	 * Caches a row's child views so getView skips findViewById on recycled rows.
	 */
	private static class ShareViewHolder {
		ImageView photo;
		TextView name;
		TextView desc;
		TextView seeAll;
		TextView time;
		ShareGridView previewGrid;
		TextView location;
		ImageView likeNameFlag;
		TextView likeName;
		View likeLayout;
		ImageView likeCountImage;
		TextView likeCountText;
		View commLayout;
		TextView commCountText;
		ImageView moreButton;
	}
}
