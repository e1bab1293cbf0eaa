/*
 * Supplies a ViewPager with banner pages, one clickable image view per ImgLinkData, and routes
 * each click to a screen chosen by the link's type. setData empties the old pages and the previous
 * link list, builds every page up front with createBannerView, then calls notifyDataSetChanged.
 * instantiateItem only re-attaches those prebuilt views. A click logs an analytics event for two
 * known host activities. Users whose cached type is 0 go to the login check, and all others pass
 * the tagged link to handleBannerClick, whose "open_call" type runs a CallChatSwitchTask reported
 * through callback.
 */
package com.cybero.sns.android.anywhered.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.BindPhoneAndEmailActivity;
import com.cybero.sns.android.anywhered.CallAndChatDoCallActivity;
import com.cybero.sns.android.anywhered.CallAndChatListActivity;
import com.cybero.sns.android.anywhered.CreatRedPackgeActivity;
import com.cybero.sns.android.anywhered.FriendAndStrangerInfoActivity;
import com.cybero.sns.android.anywhered.HotPersonHallActivity;
import com.cybero.sns.android.anywhered.MemberShipActivity;
import com.cybero.sns.android.anywhered.MyRewardActivity;
import com.cybero.sns.android.anywhered.PersonListActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.ScoreRechargeActivity;
import com.cybero.sns.android.anywhered.SystemSettingActivity;
import com.cybero.sns.android.anywhered.WebViewActivity;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.CallChatSwitchTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.UserInfoLoader;
import com.cybero.sns.android.model.UserDataExt;
import com.ixvodex.hissian.result.ImgLinkData;
import com.ixvodex.hissian.result.SettingData;
import com.easemob.chatchange.activity.LotActivity;
import com.easemob.chatchange.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

	/**
	 * Host activity: it inflates the pages, starts every target screen and serves as the context
	 * for dialogs, toasts and preference reads.
	 */
	private Activity activity;
	/**
	 * Image view of the page built most recently; each createBannerView call overwrites it.
	 */
	private ImageView currentImageView;
	/**
	 * Links backing getCount. The list passed in is kept by reference, so clearViews empties the
	 * caller's own list.
	 */
	private List<ImgLinkData> links;
	List<View> pageViews = new ArrayList<View>();
	/**
	 * Cast from the activity's application context; a different application class makes the
	 * constructor throw ClassCastException.
	 */
	private Anywhered app;

	/**
	 * Stores the links only. pageViews stays empty until setData runs, so before that
	 * instantiateItem returns null for every position.
	 */
	public BannerPagerAdapter(Activity activity, List<ImgLinkData> linkList) {
		this.activity = activity;
		this.links = linkList;
		app = (Anywhered) this.activity.getApplicationContext();
	}

	/**
	 * A non-zero local resource id takes precedence over the remote URL, which loads with a
	 * placeholder drawable. The link is stored as the view's tag so that the listener reads the
	 * data bound to the clicked view.
	 */
	private View createBannerView(int postion, ImgLinkData linkData) {
		View topView = activity.getLayoutInflater().inflate(
				R.layout.lot_top_image_view, null);
		currentImageView = (ImageView) topView
				.findViewById(R.id.lot_top_image);
		if (linkData.getLocalImgRes() != 0)
			currentImageView.setImageResource(linkData.getLocalImgRes());
		else
			ImageLoader.displayImage(activity, linkData.getImgUrl(),
					currentImageView,
					R.drawable.group_detail_activity_photo_bg, null);
		currentImageView.setTag(linkData);
		currentImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The event name depends on the host activity, matched by simple class name. Any
				// other host logs nothing.
				if (TextUtils.equals(activity.getClass().getSimpleName(),
						SlidingFragmentActivity.class.getSimpleName())) {
					MobclickAgent.onEvent(activity, "banner_home_click",
							Anywhered.MCHANNEL);
				} else if (TextUtils.equals(activity.getClass()
						.getSimpleName(), MyRewardActivity.class
						.getSimpleName())) {
					MobclickAgent.onEvent(activity,
							"banner_my_reward_click", Anywhered.MCHANNEL);
				}
				// Cached user type 0 counts as not logged in: the login check runs and the link is
				// not followed.
				if (PreferenceCacheHelper.getUserType(activity) == 0) {
					DialogHelper.checkLoginAndRedirect(activity);
				} else {
					if (v.getTag() != null) {
						ImgLinkData linkData = (ImgLinkData) v.getTag();
						handleBannerClick(app, linkData, activity);
					}
				}
			}
		});
		return topView;
	}

	/**
	 * Maps the type string to an action number, then acts on it. A null type becomes "", which
	 * matches no case and so falls to -1, like any unknown type: a non-empty href then opens in
	 * WebViewActivity. A null href is replaced by the current user's id, so a "personalCenter"
	 * link without href opens the user's own profile list. Any exception, such as a non-numeric
	 * href for "personalCenter", is caught and only printed.
	 */
	private void handleBannerClick(Anywhered app, ImgLinkData linkData,
			Activity activity) {
		if (linkData == null)
			return;
		try {
			String type = linkData.getType() == null ? "" : linkData.getType();
			String href;
			if (linkData.getHref() == null)
				href = PreferenceCacheHelper.getUserData(app).getId()
						.toString();
			else
				href = linkData.getHref();
			// Starts at 0 because "call" is the only case that leaves it unchanged, and that
			// selects the direct-call branch.
			int action = 0;
			switch (type) {
			case "web":
				action = 1;
				break;
			case "other_web":
				action = 2;
				break;
			case "personalCenter":
				action = 3;
				break;
			case "vip":
				action = 4;
				break;
			case "points":
				action = 5;
				break;
			case "fate_female":
				action = 6;
				break;
			case "fate_male":
				action = 7;
				break;
			case "coins":
				action = 8;
				break;
			case "send_redpkg":
				action = 9;
				break;
			case "open_call":
				action = 10;
				break;
			case "hot_person_hall":
				action = 11;
				break;
			case "call":
				break;
			default:
				action = -1;
				break;
			}
			switch (action) {
			case 0: {
				// A cached type of 0 gets the login check. Otherwise a non-empty href is passed as
				// the callee to CallAndChatDoCallActivity.start, and an empty href opens the call
				// list.
				if (PreferenceCacheHelper.getUserType(activity) == 0)
					DialogHelper.checkLoginAndRedirect(activity);
				else {
					if (!TextUtils.isEmpty(href)) {
						CallAndChatDoCallActivity.start(activity, href);
					} else {
						activity.startActivity(new Intent(activity,
								CallAndChatListActivity.class));
					}
				}
			}
				break;
			case 1: {
				if (!TextUtils.isEmpty(href)) {
					Intent intent = new Intent(activity,
							WebViewActivity.class);
					intent.putExtra("title", Anywhered.APP_NAME);
					intent.putExtra("url", href);
					activity.startActivity(intent);
				}
			}
				break;
			// Hands the href to whichever app handles ACTION_VIEW for that URI. If none does,
			// startActivity throws and the outer catch prints the exception.
			case 2: {
				if (!TextUtils.isEmpty(href)) {
					Uri uri = Uri.parse(href);
					activity.startActivity(new Intent(
							Intent.ACTION_VIEW, uri));
				}
			}
				break;
			case 3: {
				// parseInt throws on non-numeric text, which ends the click in the outer catch. If
				// UserInfoLoader returns null for the id, nothing opens. When href equals the
				// stored user id, the own-profile list opens; otherwise the friend or stranger
				// page opens.
				if (!TextUtils.isEmpty(href)) {
					UserDataExt userData = UserInfoLoader.getInstance(
							app).getUser(
							Integer.valueOf(Integer.parseInt(href)));
					if (userData != null) {
						Intent intent = null;
						if (href.equals(PreferenceCacheHelper.getUserId(app))) {
							intent = new Intent(activity,
									PersonListActivity.class);
						} else {
							intent = new Intent(activity,
									FriendAndStrangerInfoActivity.class);
						}
						intent.putExtra(Anywhered.EXTRA_USER_ID,
								userData.getId());
						intent.putExtra(Anywhered.EXTRA_USER_PARCEL, userData);
						intent.putExtra(Anywhered.EXTRA_USER_PHOTO, userData.getPhone());
						activity.startActivity(intent);
					}
				}
			}
				break;
			// Actions 4, 5 and 8 open purchase screens, each tagged with its own orderOrigin (111,
			// 112, 113). Action 8 also puts recharge as the string "2".
			case 4: {// 购买VIP
				Intent intent = new Intent(activity,
						MemberShipActivity.class);
				intent.putExtra("orderFromUser",
						PreferenceCacheHelper.getUserId(activity));
				intent.putExtra("orderOrigin", 111);
				activity.startActivity(intent);
			}
				break;
			case 5: {
				Intent intent = new Intent(activity,
						ScoreRechargeActivity.class);
				intent.putExtra("orderOrigin", 112);
				activity.startActivity(intent);
			}
				break;
			// Actions 6 and 7 open the same LotActivity and differ only in the linkActType extra,
			// which carries the banner type string.
			case 6: {
				Intent intent = new Intent(activity, LotActivity.class);
				intent.putExtra("linkActType", "fate_female");
				activity.startActivity(intent);
			}
				break;
			case 7: {
				Intent intent = new Intent(activity, LotActivity.class);
				intent.putExtra("linkActType", "fate_male");
				activity.startActivity(intent);
			}
				break;
			case 8: {
				Intent intent = new Intent(activity,
						ScoreRechargeActivity.class);
				intent.putExtra("recharge", String.valueOf(2));
				intent.putExtra("orderOrigin", 113);
				activity.startActivity(intent);
			}
				break;
			case 9: {
				Intent intent = new Intent(activity,
						CreatRedPackgeActivity.class);
				intent.putExtra("PACKGETYPE", 1);
				intent.putExtra("PACKGEOB", 3);
				intent.putExtra("PACKGESENCETYPE", 3);
				activity.startActivity(intent);
			}
				break;
			// Opens no screen here; the task's outcome reaches callback. callback is a field
			// initialised when the adapter is constructed, so it is set before any click can
			// arrive.
			case 10: {
				CallChatSwitchTask callChatSwitchTask = new CallChatSwitchTask(
						true, callback);
				callChatSwitchTask.executeN();
			}
				break;
			case 11: {
				Intent intent = new Intent(activity,
						HotPersonHallActivity.class);
				activity.startActivity(intent);
			}
				break;
			default:
				if (!TextUtils.isEmpty(href)) {
					Intent intent = new Intent(activity,
							WebViewActivity.class);
					intent.putExtra("title", Anywhered.APP_NAME);
					intent.putExtra("url", href);
					activity.startActivity(intent);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Detaches every prebuilt page from the pager, then empties pageViews and the current links
	 * list. With a null pager the detaching is skipped, but both lists are still cleared.
	 */
	public void clearViews(ViewPager viewPager) {
		if (viewPager != null && pageViews != null) {
			final int N = pageViews.size();
			for (int i = 0; i < N; i++) {
				viewPager.removeView(pageViews.get(i));
			}
		}
		if (pageViews != null)
			pageViews.clear();
		if (links != null)
			links.clear();
	}

	/**
	 * Old views are detached and cleared first, then one view is built per link in list order.
	 * notifyDataSetChanged makes the pager call getItemPosition on its old pages. Those now have
	 * no parent, report POSITION_NONE and get replaced. An empty list leaves zero pages, and a
	 * null list throws at size().
	 */
	public void setData(List<ImgLinkData> linkList, ViewPager viewPager) {
		clearViews(viewPager);
		links = linkList;
		final int N = linkList.size();
		for (int i = 0; i < N; i++) {
			View bannerView = createBannerView(i, linkList.get(i));
			this.pageViews.add(bannerView);
		}
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return links.size();
	}

	/**
	 * Views without a parent, such as those removed by clearViews, are reported as gone so that
	 * the pager re-instantiates the position. Attached views keep their place.
	 */
	@Override
	public int getItemPosition(Object object) {
		View view = (View) object;
		if (view == null || view.getParent() == null) {
			return POSITION_NONE;
		}
		return POSITION_UNCHANGED;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		if (pageViews != null && pageViews.size() > position) {
			view = pageViews.get(position);
			container.addView(view);
		}
		return view;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	// 开启直接呼叫的结果：成功时更新本地设置，失败时按错误码处理
	private TaskCallback callback = new TaskCallback() {
		// Acts only when a result exists and code is 147. On success, a non-null switchCall is
		// copied into the cached SettingData, which is saved and then passed to
		// Anywhered.setSilentTime; all other cached fields stay the same. On failure, errcode
		// picks a prompt. With no errcode, the server description is toasted, or a fixed failure
		// text when that description is empty.
		@Override
		public void onResult(int code, Object result, Exception e)
				throws Exception {
			if (result != null && code == 147) {
				SettingData settingData = (SettingData) result;
				if (settingData.isSuccess()) {
					if (settingData.getSwitchCall() != null) {
						SettingData cachedSetting = PreferenceCacheHelper
								.getSettingData(activity);
						cachedSetting.setSwitchCall(settingData
								.getSwitchCall());
						PreferenceCacheHelper.setSettingInfo(activity,
								cachedSetting);
						Anywhered.setSilentTime(cachedSetting);
					}
				} else if (settingData.getErrcode() != null) {
					int errcode = settingData.getErrcode();
					switch (errcode) {
					// 811 shows a dialog that leads to the binding screen with ISPHONE 1. A
					// negative request code makes startActivityForResult act like startActivity,
					// so no result comes back.
					case 811: {
						CustomDialog.Builder customBuilder = new CustomDialog.Builder(
								activity);
						customBuilder
								.setMessage(settingData.getDesc() == null ? "未绑定手机"
										: settingData.getDesc());
						customBuilder.setTitle("注意");
						customBuilder.setPositiveButton("绑定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										Intent i = new Intent(activity,
												BindPhoneAndEmailActivity.class);
										i.putExtra("ISPHONE", 1);
										activity.startActivityForResult(i, -1);
										dialog.dismiss();
									}
								});
						customBuilder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						customBuilder.create().show();
						break;
					}
					// 812 shows a dialog that leads to ScoreRechargeActivity with orderOrigin 54.
					// The built-in message is used only when the server sends no description.
					case 812: {
						CustomDialog.Builder customBuilder = new CustomDialog.Builder(
								activity);
						customBuilder
								.setMessage(settingData.getDesc() == null ? "你当前积分不足"
										: settingData.getDesc());
						customBuilder.setTitle("注意");
						customBuilder.setPositiveButton("充值",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										Intent i = new Intent(
												activity,
												ScoreRechargeActivity.class);
										i.putExtra("orderOrigin", 54);
										activity.startActivity(i);
										dialog.dismiss();
									}
								});
						customBuilder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						customBuilder.create().show();
						break;
					}
					// 813, 814 and 817 toast the server description as it is, without the fallback
					// text that the default branch uses.
					case 813: {
						Toast.makeText(activity, settingData.getDesc(),
								Toast.LENGTH_SHORT).show();
						break;
					}
					case 814: {
						Toast.makeText(activity, settingData.getDesc(),
								Toast.LENGTH_SHORT).show();
						break;
					}
					// 815 and 816 act without a prompt: 815 redirects through DialogHelper, and
					// 816 opens the system settings.
					case 815: {
						DialogHelper.redirectToComplement(activity,
								true);
						break;
					}
					case 816: {
						activity.startActivity(new Intent(activity,
								SystemSettingActivity.class));
						break;
					}
					case 817: {
						Toast.makeText(activity, settingData.getDesc(),
								Toast.LENGTH_SHORT).show();
						break;
					}
					// 805 shows a custom-layout dialog whose positive button opens the membership
					// screen with orderOrigin 4; the negative button only dismisses.
					case 805: {
						CustomDialog.Builder customBuilder = new CustomDialog.Builder(
								activity);
						customBuilder.setContentView(LayoutInflater
								.from(activity).inflate(
										R.layout.dialog_no_title_vip, null));
						customBuilder
								.setMessage(settingData.getDesc() == null ? "你当前不是VIP"
										: settingData.getDesc());
						customBuilder.setTitle("注意");
						customBuilder.setPositiveButton(
								activity.getString(R.string.open_the_vip),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										Intent i = new Intent(activity,
												MemberShipActivity.class);
										i.putExtra(
												"orderFromUser",
												PreferenceCacheHelper
														.getUserId(activity));
										i.putExtra("orderOrigin", 4);// 发开直接呼叫功能跳转
										activity.startActivity(i);
										dialog.dismiss();
									}
								});
						customBuilder.setNegativeButton(
								activity.getString(R.string.continue_to_single),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						customBuilder.create().show();
						break;
					}
					default:
						if (TextUtils.isEmpty(settingData.getDesc())) {
							Toast.makeText(activity, "开启失败",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity, settingData.getDesc(),
									Toast.LENGTH_SHORT).show();
						}
						break;
					}
				} else if (TextUtils.isEmpty(settingData.getDesc())) {
					Toast.makeText(activity, "开启失败", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(activity, settingData.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

}
