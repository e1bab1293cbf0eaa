/*
 * Shows one share's pictures full screen in a ViewSwitcher, and lets the user swipe through that
 * share's pictures and on into the neighbouring shares of the list it was opened with. The list
 * arrives as an ActivityBundle in the host Intent. Its page and pageSize fields are reused to hold
 * the current share index and picture index, so finish() can hand the position back to the caller.
 * Swipes pass through the GestureDetector to onScroll, which moves the indexes and then calls
 * loadPicture and refreshInfo. An inner controller starts the background tasks, and one callback
 * dispatches their results by id, updating the shared list, the counters and other screens through
 * local broadcasts.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.CommentListActivity;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.MBCShareDetailsActivity;
import com.cybero.sns.android.anywhered.PublishMessageActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.tasks.AddLikeTask;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.tasks.DeleteShareTask;
import com.cybero.sns.android.anywhered.tasks.PersonShareListTask;
import com.cybero.sns.android.anywhered.tasks.SaveBitmapTask;
import com.cybero.sns.android.anywhered.tasks.ShareDetailTask;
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
import com.ixvodex.hissian.result.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Besides being the fragment, the class is the switcher's view factory and the gesture listener.
 * onViewCreated fills the indexes, the picture list and the view fields that these callbacks read.
 */
public class ShareDetailFragment extends BaseFragment implements
		GestureDetector.OnGestureListener, ViewSwitcher.ViewFactory {
	// GestureDetector的用处是传存在类的事件，使这些事件对Android应用开发者而言更易访问和使用
	private GestureDetector gestureDetector;

	// 广播用来传递发生改变的ActivityData给外侧的Activity List 用来更新评论数
	private LocalBroadcastManager broadcastManager;

	// 这个广播是用来接收评论数改变事件。传递过来的有ActivityData
	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The bundle is read under the same key that finish() and the outgoing broadcasts use.
			// A bundle without an activity or without a count leaves everything untouched.
			if (intent != null
					&& intent.getExtras().containsKey("INTENT_ACTIVITY_NAME")) {
				ActivityBundle extraData = (ActivityBundle) intent
						.getSerializableExtra("INTENT_ACTIVITY_NAME");
				if (extraData != null) {
					if (extraData.getActivity() != null
							&& extraData.getActivity().getCommCount() != null) {
						currentActivity.setCommCount(extraData.getActivity()
								.getCommCount());

						// The list entry is updated as well as currentActivity, so the new count
						// survives swiping away and back and is returned to the caller by
						// finish().
						shareController.getShareData().getActivities()
								.get(activityIndex)
								.setCommCount(extraData.getActivity().getCommCount());
						commentCount.setText("" + extraData.getActivity().getCommCount());
					}
				}
			}
		}
	};

	/**
	 * Owns the share list, the face map and the background tasks. It is created in onCreate,
	 * before onViewCreated reads its data.
	 */
	private ShareController shareController;

	/**
	 * Compared with each share's user id to decide between the delete and forward icons.
	 */
	private Integer currentUserId;
	
	// 管理图片的切换
	private ViewSwitcher imageSwitcher;

	// 管理标题/描述的切换
	private TextView descText;
	private ScrollView descScroll;
	private ImageView descButton;

	private ImageView commentButton;
	private TextView commentCount;

	private ImageView likeButton;
	private TextView likeCount;

	private ImageView shareOrDelButton;
	/**
	 * Read from stored preferences in onViewCreated. While it is 0, the comment, like and
	 * share-or-delete buttons open the login prompt instead of acting.
	 */
	int loginState; // 0. 游客未登陆

	/**
	 * Position of the shown share in the list. Every change is mirrored into the bundle's page
	 * field.
	 */
	private int activityIndex = 0;
	/**
	 * Position of the shown picture in pictures. Swipes inside one share mirror it into the
	 * bundle's pageSize field.
	 */
	private int pictureIndex = 0;
	int screenWidth;

	/**
	 * X where the current touch began, set in onDown. The value -1 marks that this drag has
	 * already produced a swipe, so one drag switches at most once.
	 */
	private float touchStartX;

	private ActivityData currentActivity = null;
	/**
	 * Picture list of the shown share. It is replaced whenever activityIndex changes and may be
	 * null for a share without pictures.
	 */
	private List<ActPictureData> pictures = new ArrayList<ActPictureData>();

	/**
	 * Hands the bundle back to the calling activity with result code 2. The bundle carries the
	 * saved positions and any counts changed on this screen.
	 */
	@Override
	protected void finish() {
		super.finish();
		Intent intent = new Intent();
		intent.putExtra("INTENT_ACTIVITY_NAME", shareController.getShareData());
		getActivity().setResult(2, intent);
	}

	/**
	 * 根据图片的地址来加载图片
	 */
	private void loadPicture(int index, boolean isNext) {
		// A negative or too-large index, or a null list, does nothing. With isNext, the picture
		// goes into the switcher's hidden view, which is first reset to the transparent drawable
		// so its old picture does not show during the animation; showNext() runs only after the
		// load has started. Without isNext, the visible view is filled in place. Both views come
		// from makeView, so child 0 is the ImageView.
		if (index >= 0 && pictures != null && index < pictures.size()) {
			ActPictureData currentPicture = pictures.get(index);
			String bigPic = currentPicture.getBigPic();
			String midPic = currentPicture.getMidPic();
			RelativeLayout sView = new RelativeLayout(getActivity());
			ImageView iView = new ImageView(getActivity());
			try {
				if (isNext) {
					sView = (RelativeLayout) imageSwitcher.getNextView();
					iView = (ImageView) sView.getChildAt(0);
					iView.setImageResource(R.drawable.transparents_item_bg);
				} else {
					sView = (RelativeLayout) imageSwitcher.getCurrentView();
					iView = (ImageView) sView.getChildAt(0);
				}
				// The big picture is preferred. Otherwise the mid picture is shown, and when its
				// name ends in _mid.jpg a big URL is derived by swapping the suffix: photo_mid.jpg
				// becomes photo_big.jpg. That URL is stored back in pictures and in the list
				// entry, so later visits and downloadPicture use it, and is then loaded into the
				// same view.
				if (!TextUtils.isEmpty(bigPic)) {
					ImageLoader.displayImage(getActivity(), bigPic, iView,
							-3, null);
					imageSwitcher.setTag(bigPic);
				} else {
					if (!TextUtils.isEmpty(midPic)) {
						ImageLoader.displayImage(getActivity(), midPic, iView,
								-3, null);
						imageSwitcher.setTag(bigPic);
						if (midPic.endsWith("_mid.jpg")) {
							String big = midPic.replace("_mid.jpg", "_big.jpg");
							imageSwitcher.setTag(big);
							pictures.get(index).setBigPic(big);
							if(shareController.getShareData()!=null){
								shareController.getShareData().getActivities().get(activityIndex)
								.setPictures(pictures);
							}
							ImageLoader.displayImage(getActivity(), big,
									iView, -3, null);
						}
					}
				}
				if (isNext) {
					imageSwitcher.showNext();
				}
				// 最后一条分享 加载下一页数据
				if (activityIndex == shareController.getShareData().getActivities()
						.size() - 1) {
					// The shown share is the last one in the list, so the next page is requested
					// with needClear false and its results are appended. This runs for every
					// picture shown in that share.
					boolean needClear = false;
					shareController.loadMore(needClear);
				}

			} catch (Exception e) {
				iView = new ImageView(getActivity());
				iView.setImageResource(R.drawable.pic_loading_fail);
			}
		}
	}

	/**
	 * ViewSwitcher.setFactory calls this for each of its two children. Each child is a
	 * RelativeLayout filling the FrameLayout parent, holding one centred, fit-scaled ImageView as
	 * child 0, which loadPicture casts and fills.
	 */
	@Override
	public View makeView() {
		if (LogHelper.logEnabled) {
			Log.d("ViewFactory", "--ViewFactory==》makeView()");
		}
		RelativeLayout sView = new RelativeLayout(getActivity());
		// 整体的布局放的是FrameLayout
		sView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		ImageView iView = new ImageView(getActivity());
		iView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iView.setPadding(5, 5, 5, 5);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		sView.addView(iView, lp);
		return sView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareController = new ShareController(getMyApplication());
		gestureDetector = new GestureDetector(this);
		// Registered here and unregistered in onDestroy, so count updates keep arriving while
		// another screen, such as the comment list, is on top.
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		broadcastManager.registerReceiver(actionReceiver,
				new IntentFilter("com.cybero.sns.android.anywhere.bean.ActivityAction"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the controller's background requests before the receiver is removed.
		shareController.cancelTasks();
		broadcastManager.unregisterReceiver(actionReceiver);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		if (LogHelper.logEnabled) {
			Log.d("OnGestureListener", "--OnGestureListener==》onDown()");
		}
		// Returning true makes the detector keep delivering the rest of the gesture to onScroll.
		// Storing the start X also rearms swiping after the -1 marker.
		touchStartX = e.getX();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		// A swipe is recognised once the finger is more than 40 px from touchStartX, measured from
		// the start of the drag, not per scroll step. For example, starting at 300 and reaching
		// 255 gives 45, a forward swipe; reaching 345 gives -45, a backward one. Vertical movement
		// is ignored. Any recognised swipe returns true, even when there is nothing further to
		// show.
		if (e1 == null || e2 == null) {
			return false;
		}
		if (touchStartX == -1.0f)
			return false;
		if (touchStartX - e2.getX() > 40) {
			touchStartX = -1.0f;

			// Forward goes to the next picture of this share, or from its last picture to the
			// first picture of the next share. On the last picture of the last share nothing
			// changes. A share whose picture list is null goes straight to the next share.
			if (pictures != null) {

				if (pictureIndex >= 0 && pictureIndex < (pictures.size() - 1)) {
					pictureIndex++;
					// The picture position is kept in the bundle's pageSize field, where finish()
					// and onViewCreated expect it.
					shareController.getShareData().setPageSize(pictureIndex);

					imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(
							getActivity(), R.anim.left_in));
					imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
							getActivity(), R.anim.left_out));
					loadPicture(pictureIndex, true);
					return true;
				} else if (pictureIndex >= 0
						&& (pictureIndex == (pictures.size() - 1))) {
					// On the last picture, move on only if a next share exists. activityIndex is
					// written to the bundle's page field, which the delete button also reads to
					// choose the share.
					if (shareController.getShareData() != null
							&& shareController.getShareData().getActivities() != null
							&& shareController.getShareData().getActivities().size() != 0) {
						if (activityIndex >= 0
								&& (activityIndex < (shareController.getShareData()
										.getActivities().size() - 1))) {
							activityIndex++;
							shareController.getShareData().setPage(
									activityIndex);

							imageSwitcher.setInAnimation(AnimationUtils
									.loadAnimation(getActivity(),
											R.anim.left_in));
							imageSwitcher.setOutAnimation(AnimationUtils
									.loadAnimation(getActivity(),
											R.anim.left_out));
							currentActivity = shareController.getShareData()
									.getActivities().get(activityIndex);
							pictures = currentActivity.getPictures();
							// 初始化图片索引
							pictureIndex = 0;
							loadPicture(pictureIndex, true);
							// refreshInfo has to follow the change of currentActivity, because it
							// reads owner, text and counts from it.
							refreshInfo(currentActivity.getUserId().equals(
									currentUserId));
							return true;
						}
					}
				}
			} else {
				if (shareController.getShareData() != null
						&& shareController.getShareData().getActivities() != null
						&& shareController.getShareData().getActivities().size() != 0) {
					if (activityIndex >= 0
							&& (activityIndex < (shareController.getShareData()
									.getActivities().size() - 1))) {
						activityIndex++;
						shareController.getShareData().setPage(activityIndex);
						imageSwitcher.setInAnimation(AnimationUtils
								.loadAnimation(getActivity(), R.anim.left_in));
						imageSwitcher.setOutAnimation(AnimationUtils
								.loadAnimation(getActivity(), R.anim.left_out));
						currentActivity = shareController.getShareData()
								.getActivities().get(activityIndex);
						pictures = currentActivity.getPictures();
						// 初始化图片索引
						pictureIndex = 0;
						loadPicture(pictureIndex, true);
						refreshInfo(currentActivity.getUserId().equals(
								currentUserId));
						return true;
					}
				}
			}
			return true;

		} else if (touchStartX - e2.getX() < -40) {

			touchStartX = -1.0f;
			if (pictures != null) {
				// Backward goes to the previous picture, or from the first picture to the previous
				// share opened at its last picture. For example, a previous share with three
				// pictures opens at index 2; one with an empty or null list opens at 0.
				if (pictureIndex >= 1) {
					pictureIndex--;
					shareController.getShareData().setPageSize(pictureIndex);
					imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(
							getActivity(), R.anim.right_in));
					imageSwitcher.setOutAnimation(AnimationUtils
							.loadAnimation(getActivity(), R.anim.right_out));
					loadPicture(pictureIndex, true);
					return true;
				} else if (pictureIndex == 0) {
					// 向后滑动的时候就直接切换到上一个activity里面
					if (shareController.getShareData() != null
							&& shareController.getShareData().getActivities() != null
							&& shareController.getShareData().getActivities()
									.size() != 0) {
						// activityIndex must be at least 1 for a previous share to exist. At index
						// 0 the swipe is consumed without change.
						if (activityIndex >= 1
								&& activityIndex <= (shareController.getShareData()
										.getActivities().size() - 1)) {
							activityIndex--;
							shareController.getShareData().setPage(
									activityIndex);
							imageSwitcher.setInAnimation(AnimationUtils
									.loadAnimation(getActivity(),
											R.anim.right_in));
							imageSwitcher.setOutAnimation(AnimationUtils
									.loadAnimation(getActivity(),
											R.anim.right_out));
							currentActivity = shareController.getShareData()
									.getActivities().get(activityIndex);
							// 获取上一条分享的图片，定位到最后一张
							pictures = currentActivity.getPictures();
							if (pictures != null && pictures.size() > 0) {
								pictureIndex = pictures.size() - 1;
							} else {
								pictureIndex = 0;
							}
							loadPicture(pictureIndex, true);
							refreshInfo(currentActivity.getUserId().equals(
									currentUserId));
							return true;
						}
					}

				}
			} else {
				// Same backward move between shares, taken when the current share has no picture
				// list.
				if (shareController.getShareData() != null
						&& shareController.getShareData().getActivities() != null
						&& shareController.getShareData().getActivities()
								.size() != 0) {
					if (activityIndex >= 1
							&& activityIndex <= (shareController.getShareData()
									.getActivities().size() - 1)) {
						activityIndex--;
						shareController.getShareData().setPage(activityIndex);
						imageSwitcher.setInAnimation(AnimationUtils
								.loadAnimation(getActivity(), R.anim.right_in));
						imageSwitcher.setOutAnimation(AnimationUtils
								.loadAnimation(getActivity(), R.anim.right_out));
						currentActivity = shareController.getShareData()
								.getActivities().get(activityIndex);
						// 获取上一条分享的图片，定位到最后一张
						pictures = currentActivity.getPictures();
						if (pictures != null && pictures.size() > 0) {
							pictureIndex = pictures.size() - 1;
						} else {
							pictureIndex = 0;
						}
						loadPicture(pictureIndex, true);
						refreshInfo(currentActivity.getUserId().equals(
								currentUserId));
						return true;
					}
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	private void showActivity(ActivityData activity) {
		if (activity != null) {
			// Fills the visible view without animation, then redraws text and buttons. The like
			// icon is switched on when the share reports that the current user liked it.
			loadPicture(pictureIndex, false);
			boolean isMine = activity.getUserId().equals(currentUserId);
			refreshInfo(isMine);
			if (activity.isiLiked()) {
				likeButton.setImageResource(R.drawable.action_like_bt_on);
			}
		}
	}

	public void downloadPicture() {
		// Saves the big picture at the current index in the background, passing taskCallback so
		// the outcome is reported there.
		new SaveBitmapTask(getActivity(), pictures.get(pictureIndex)
				.getBigPic(), taskCallback).executeN(new Void[0]);
	}

	/**
	 * Every task started by this fragment reports here, and the id selects the branch. 65 shows a
	 * fetched ActivityData, 5 applies a like, 66 closes after a deletion, 137 reports a Boolean
	 * save result, and any other id is handled as a page of shares.
	 */
	private TaskCallback taskCallback = new TaskCallback() {

		@Override
		public void onResult(int id, Object data, Exception ex) {
			if (id == 65) {
				if (data != null) {
					ActivityData result = (ActivityData) data;
					// The received share replaces currentActivity and is redrawn at the current
					// picture index.
					currentActivity = result;
					showActivity(currentActivity);
				}
			} else if (id == 5) {
				if (data != null) {
					BaseData result = (BaseData) data;
					if ((result.getResult() != null)
							&& "success"
									.equals(result.getResult()))// 成功
					{
						Toast.makeText(getActivity(), "喜欢成功", Toast.LENGTH_SHORT)
								.show();
						// The like is applied locally rather than refetched. The stored user name
						// joins the like list, which is created if null, and the count rises by
						// one, so 4 becomes 5, or starts at 1 when null. The result is broadcast
						// with page number 3.
						if (currentActivity != null) {
							currentActivity.setiLiked(true);
							List<String> likeuserList = currentActivity
									.getLikeUser();
							if (likeuserList == null) {
								likeuserList = new ArrayList<String>();
								currentActivity.setLikeUser(likeuserList);
							}
							likeuserList.add(PreferenceCacheHelper
									.getUserData(getActivity()).getName());

							int count;
							if (currentActivity.getLikeCount() != null) {
								count = currentActivity.getLikeCount() + 1;
							} else {
								count = 1;
							}
							currentActivity.setLikeCount(count);
							// Removing and re-adding at the same index keeps the list's order and
							// size while putting currentActivity in that slot.
							shareController.getShareData().getActivities().remove(activityIndex);
							shareController.getShareData().getActivities()
									.add(activityIndex, currentActivity);
							likeCount.setText("" + count);

							ActivityBundle extraData = new ActivityBundle();
							extraData.setPageNo(3);
							extraData.setActivity(currentActivity);

							Intent intent = new Intent("com.cybero.sns.android.anywhere.bean.ActivityAction");
							intent.putExtra("INTENT_ACTIVITY_NAME", extraData);
							broadcastManager.sendBroadcast(intent);
						}

					} else {
						// The server's description is preferred over the generic failure text.
						if (data != null && ((BaseData) data).getDesc() != null) {
							Toast.makeText(getActivity(),
									((BaseData) data).getDesc(),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getActivity(), "喜欢失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			} else if (id == 66) {
				if (data != null) {
					BaseData result = (BaseData) data;
					if ((result.getResult() != null)
							&& "success"
									.equals(result.getResult()))// 成功
					{
						Toast.makeText(getActivity(), "删除成功",
								Toast.LENGTH_SHORT).show();

						// The deleted share is broadcast with page number 2, then the host
						// activity is closed.
						Intent intent = new Intent("com.cybero.sns.android.anywhere.bean.ActivityAction");
						ActivityBundle bundle = new ActivityBundle();
						bundle.setActivity(currentActivity);
						bundle.setPageNo(2);
						intent.putExtra("INTENT_ACTIVITY_NAME", bundle);
						broadcastManager.sendBroadcast(intent);
						getActivity().finish();
					} else {
						if (data != null && ((BaseData) data).getDesc() != null) {
							Toast.makeText(getActivity(),
									((BaseData) data).getDesc(),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getActivity(), "删除失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			} else if (id == 137) {
				if (data != null) {
					if (((Boolean) data)) {
						Toast.makeText(getActivity(),
								"文件存在SD卡" + "zaishenbian" + "文件夹",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "保存失败",
								Toast.LENGTH_SHORT).show();
					}

				}
			} else {
				// 标记加载结束
				shareController.loading = false;
				// Other results are treated as a page of shares. loading is cleared first so a
				// later loadMore can start even after a failure. An error is shown when the pair
				// is null, or when its BaseData is not success; the message is its desc, or a
				// generic network message if neither desc nor list came back. A null BaseData
				// counts as success.
				Pair<BaseData, List<ActivityData>> result = (Pair<BaseData, List<ActivityData>>) data;

				String errorMsg = null;
				if (result != null) {
					if (result.first != null
							&& !"success".equals(result.first
									.getResult())) {
						errorMsg = result.first.getDesc();
						if (errorMsg == null && result.second == null) {
							errorMsg = "网络不给力，请稍后重试！";
						}
					}
				} else {
					errorMsg = "网络不给力，请稍后重试！";
				}
				if (errorMsg != null) {
					Toast.makeText(mAnywhered, errorMsg, Toast.LENGTH_SHORT)
							.show();
				} else {
					// On success the page is appended to the shared list. A page of 20 or more
					// keeps hasMore true, so 20 items give true and 7 give false. Without a list,
					// hasMore reflects only whether the list already holds anything.
					if (result != null && result.second != null) {
						shareController.getShareData().getActivities()
								.addAll(result.second);
						shareController.hasMore = result.second.size() < 20 ? false : true;
					} else {
						shareController.hasMore = shareController.getShareData()
								.getActivities().size() > 0 ? true : false;
					}
				}
			}
		}
	};

	/**
	 * Redraws everything taken from currentActivity, so that field must be set first. isMine
	 * chooses the delete icon for the user's own share and the forward icon otherwise.
	 */
	public void refreshInfo(boolean isMine) {
		if (isMine) {
			shareOrDelButton.setImageResource(R.drawable.action_del_bt_selector);
		} else {
			shareOrDelButton
					.setImageResource(R.drawable.action_transmit_bt_selector);
		}

		String desc = currentActivity.getContent();
		if (!TextUtils.isEmpty(desc)) {
			// Tokens enclosed in [], {} or <> are matched lazily and rendered as expression spans
			// from the controller's face map.
			SpannableString spannableDesc = ExpressionSpans
					.buildExpressionText(getActivity(), desc,
							"(\\[|\\{|\\<).*?(\\]|\\}|\\>)", shareController.getPictureCache());
			descText.setText(spannableDesc);
			// Text over 200 characters gets a scroll box fixed at 100 dp; shorter text lets the
			// box wrap its content. Non-empty text also shows the box and turns the toggle icon
			// on.
			if (desc.length() > 200) {
				ViewGroup.LayoutParams layoutParams = descScroll
						.getLayoutParams();
				layoutParams.height = CommonUtil.dpToPx(getActivity(), 100.0F);
				descScroll.setLayoutParams(layoutParams);
			} else {
				ViewGroup.LayoutParams layoutParams = descScroll
						.getLayoutParams();
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				descScroll.setLayoutParams(layoutParams);
			}
			descScroll.setVisibility(View.VISIBLE);
			descButton.setImageResource(R.drawable.action_desc_bt_on);
		} else {
			descText.setText("");
			descScroll.setVisibility(View.GONE);
			descButton.setImageResource(R.drawable.action_desc_bt_off);
		}
		// A null count leaves that label as it was.
		Integer commCountInt = currentActivity.getCommCount();
		if (commCountInt != null) {
			commentCount.setText(commCountInt.toString());
		}

		Integer likeCountInt = currentActivity.getLikeCount();
		if (likeCountInt != null) {
			likeCount.setText(likeCountInt.toString());
		}

		// The title is set only when the host is MBCShareDetailsActivity.
		if (getActivity() instanceof MBCShareDetailsActivity)
			((MBCShareDetailsActivity) getActivity()).setTitle(currentActivity
					.getUserName() + "的分享");
	}

	@Override
	public void inflateLayout() {
		addContentView(R.layout.mbc_share_details_inside);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Branches on the view id. The description button only toggles the box and its icon.
			// The other three buttons require loginState other than 0.
			if (v.getId() == descButton.getId()) {
				if (descScroll.getVisibility() == View.GONE) {
					descScroll.setVisibility(View.VISIBLE);
					descButton.setImageResource(R.drawable.action_desc_bt_on);
				} else {
					descScroll.setVisibility(View.GONE);
					descButton.setImageResource(R.drawable.action_desc_bt_off);
				}
			} else if (v.getId() == commentButton.getId()) {
				if (loginState == 0) {
					DialogHelper.checkLoginAndRedirect(getActivity());
				} else {
					Intent intent = new Intent(getActivity(),
							CommentListActivity.class);
					intent.putExtra(Anywhered.EXTRA_ACTIVITYDATA, currentActivity);
					startActivity(intent);
				}

			} else if (v.getId() == likeButton.getId()) {
				if (loginState == 0) {
					DialogHelper.checkLoginAndRedirect(getActivity());
				} else {
					// Sends the id of the share at activityIndex and turns the icon on at once.
					// The count changes only when the success result arrives in taskCallback.
					shareController.likeShare(shareController.getShareData().getActivities()
							.get(activityIndex).getId());
					likeButton.setImageResource(R.drawable.action_like_bt_on);
				}
			} else if (v.getId() == shareOrDelButton.getId()) {
				if (loginState == 0) {
					DialogHelper.checkLoginAndRedirect(getActivity());
				} else {
					// Ownership is checked on the share at the bundle's page field, which the
					// swipe code keeps equal to activityIndex, against the stored user id. Owners
					// get a confirmation dialog, and deletion starts only from its second button.
					if (shareController.getShareData().getActivities()
							.get(shareController.getShareData().getPage()).getUserId().intValue() == PreferenceCacheHelper
							.getUserId(getActivity())) {
						DialogHelper.showConfirmDialog(
								getActivity(),
								"注意", // Title
								"你确定要删除自己的这条分享么？", // Message
								-1, "取消", // NegativeText
								"确定",
								new DialogHelper.ButtonCallback() {
									@Override
									public void onButton1Clicked() {
									}

									@Override
									public void onButton2Clicked() {
										shareController.deleteShare(shareController
												.getShareData()
												.getActivities()
												.get(shareController
														.getShareData()
														.getPage()).getId());
									}
								});
					} else {
						// Shares of other users open the publish screen in forwarding mode, with
						// the share id and the whole share as extras.
						Intent intent = new Intent(getActivity(),
								PublishMessageActivity.class);
						intent.putExtra("INTENT_ACTION_RESPONSE", "forwarding");
						intent.putExtra("INTENT_ACTION_TYPE", "forwarding");
						intent.putExtra(
								"forwardingShareId",
								currentActivity.getId());
						intent.putExtra(
								"forwardingShareAll",
								currentActivity);
						startActivity(intent);
						
					}
				}
			}
		}
	};

	/**
	 * Holds the share list, the face map and one slot per kind of task. Each request first passes
	 * isTaskIdle; when that refuses, a toast asks the user to wait.
	 */
	private class ShareController {
		/**
		 * Set by loadMore and cleared in the page branch of taskCallback. While it is true,
		 * loadMore starts no new page request.
		 */
		boolean loading = false;
		boolean hasMore = true;
		private ActivityBundle shareData;
		private Integer currentPosition;   //跳入Fragment时指定的位置，-1表示未指定
		private HashMap<String, FaceEntry> pictureCache; // 主要用做分享详情中的表情

		private ShareDetailTask refreshTask;
		private PersonShareListTask listTask;
		private AddLikeTask forwardTask;
		private DeleteShareTask deleteTask;

		public ShareController(Anywhered context) {
			// The face map is built once per fragment and reused by every refreshInfo call.
			pictureCache = FaceUtils.getFaceMap(context);
		}

		public Integer getPosition() {
			return currentPosition;
		}

		public void setPosition(int position) {
			this.currentPosition = position;
		}

		public ActivityBundle getShareData() {
			return shareData;
		}

		public void setShareData(ActivityBundle shareData) {
			this.shareData = shareData;
		}

		public void refreshList(Integer firstShareId) {
			if (isTaskIdle(refreshTask)) {
				// Starts a ShareDetailTask with argument 1, reporting to taskCallback.
				refreshTask = new ShareDetailTask(getActivity(),
						1, taskCallback);
				refreshTask.executeN(new Void[0]);
			} else {
				Toast.makeText(getActivity(), "正在执行上一次请求，请稍等！",
						Toast.LENGTH_SHORT).show();
			}
		}

		public void loadMore(boolean clear) {
			if (isTaskIdle(listTask)) {
				if (!loading) {
					loading = true;
					// The request carries the bundle's page number, total and current list
					// together with clear, and its result reaches taskCallback.
					listTask = new PersonShareListTask(getActivity(),
							taskCallback, shareData.getPageNo(), shareData.getTotal(),
							shareData.getActivities(), clear);
					listTask.executeN(new Void[0]);
				}
			} else {
				Toast.makeText(getActivity(), "正在执行上一次请求，请稍等！",
						Toast.LENGTH_SHORT).show();
			}
		}

		public void likeShare(Integer shareId) {
			if (isTaskIdle(forwardTask)) {
				forwardTask = new AddLikeTask(getActivity(), taskCallback,
						shareId);
				forwardTask.executeN(new Void[0]);
			} else {
				Toast.makeText(getActivity(), "正在执行上一次请求，请稍等！",
						Toast.LENGTH_SHORT).show();
			}
		}

		public void deleteShare(Integer shareId) {
			if (isTaskIdle(deleteTask)) {
				deleteTask = new DeleteShareTask(getActivity(), shareId,
						taskCallback);
				deleteTask.executeN(new Void[0]);
			} else {
				Toast.makeText(getActivity(), "正在执行上一次请求，请稍等！",
						Toast.LENGTH_SHORT).show();
			}
		}

		// 任务为空或已结束时视为空闲，否则尝试取消正在执行的任务
		public boolean isTaskIdle(BaseTask task) {
			// Short-circuit order matters here. cancel(true) is only tried on a task that is
			// neither null nor finished, so asking about a running task interrupts it and reports
			// idle. The answer is false only when cancel fails and the task is not already
			// cancelled.
			boolean b = (task == null || task.getStatus() == AsyncTask.Status.FINISHED
					|| task.cancel(true) || task.isCancelled());

			return b;
		}

		/**
		 * Cancels the refresh, like and delete tasks with interruption; onDestroy calls it.
		 */
		public void cancelTasks() {
			if (refreshTask != null) {
				refreshTask.cancel(true);
			}
			if (forwardTask != null) {
				forwardTask.cancel(true);
			}
			if (deleteTask != null) {
				deleteTask.cancel(true);
			}

		}

		public HashMap<String, FaceEntry> getPictureCache() {
			return pictureCache;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The host Intent selects the mode. A bundle under INTENT_ACTIVITY_NAME supplies the whole
		// list and sets position -1. A share id is instead kept as the position, which starts a
		// refresh at the end, optionally with a photo list. With neither, the host activity is
		// finished.
		Intent intent = getActivity().getIntent();
		if (intent.getExtras() != null
				&& intent.getExtras().containsKey("INTENT_ACTIVITY_NAME")) {
			ActivityBundle shareData = (ActivityBundle) intent
					.getSerializableExtra("INTENT_ACTIVITY_NAME");
			shareController.setShareData(shareData);
			shareController.setPosition(-1);
		} else if (intent.getExtras() != null
				&& intent.getExtras().containsKey(Anywhered.EXTRA_SHARE_ID)) {
			int id = intent.getExtras().getInt(Anywhered.EXTRA_SHARE_ID);
			shareController.setPosition(id);
			if (intent.getExtras().containsKey(Anywhered.EXTRA_ACTIVITYDATAPHOTOS)) {
				pictures = (List<ActPictureData>) intent.getExtras()
						.getSerializable(Anywhered.EXTRA_ACTIVITYDATAPHOTOS);
			}
		} else {
			getActivity().finish();
		}

		loginState = PreferenceCacheHelper.getUserType(mAnywhered);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		currentUserId = PreferenceCacheHelper.getUserId(getActivity());

		// Restores the share and picture positions saved in the bundle's page and pageSize fields,
		// then takes that share's picture list.
		activityIndex = shareController.getShareData().getPage();
		pictureIndex = shareController.getShareData().getPageSize();
			pictures = shareController.getShareData().getActivities()
					.get(activityIndex).getPictures();

		imageSwitcher = (ViewSwitcher) view.findViewById(R.id.shareImageViews);
		descText = (TextView) view.findViewById(R.id.ActionDescTextView);
		descScroll = (ScrollView) view.findViewById(R.id.ActionDescScrollView);
		descButton = (ImageView) view.findViewById(R.id.ActionDescButton);
		commentButton = (ImageView) view.findViewById(R.id.ActionCommtButton);
		likeButton = (ImageView) view.findViewById(R.id.ActionLikeButton);
		shareOrDelButton = (ImageView) view
				.findViewById(R.id.ActionShareOrDelButton);
		commentCount = (TextView) view.findViewById(R.id.ActionCommtCount);
		likeCount = (TextView) view.findViewById(R.id.ActionLikeCount);

		// Must come before showActivity, because it creates the switcher's two children that
		// loadPicture casts and fills.
		imageSwitcher.setFactory(this);

		descButton.setOnClickListener(clickListener);
		commentButton.setOnClickListener(clickListener);
		likeButton.setOnClickListener(clickListener);
		shareOrDelButton.setOnClickListener(clickListener);

		currentActivity = shareController.getShareData().getActivities()
				.get(activityIndex);

		showActivity(currentActivity);

		// Touches on the picture are passed to the GestureDetector, which calls onDown and
		// onScroll on this fragment.
		imageSwitcher.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		// 指定了位置时刷新数据
		if (shareController.getPosition().intValue() != -1) {
			// The stored position is passed on, and the fetched result comes back through
			// taskCallback.
			shareController.refreshList(shareController.getPosition());
		}
	}
}
