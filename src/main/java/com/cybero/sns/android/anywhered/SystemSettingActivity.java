/*
 * Shows the settings screen with push, friend-request, phone-call, blacklist, version-check, cache
 * and logout entries, and keeps the current settings in settingData. On start, settings come from
 * the preference cache; only when the cache is empty are they fetched with SettingTask2. The push,
 * friend and call entries open sub-screens with request codes 1, 2 and 3. onActivityResult edits
 * settingData from their answers and stores it through applySettings. A single resultListener
 * receives the results of the settings load, the call switch and the update check, and dispatches
 * on actionId. Each task field is replaced only when CommonUtil.isTaskFinished accepts the
 * previous task.
 */
package com.cybero.sns.android.anywhered;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.CustomizedTitleActivity;
import com.cybero.sns.android.anywhered.tasks.AppUpdateTask;
import com.cybero.sns.android.anywhered.tasks.CallChatSwitchTask;
import com.cybero.sns.android.anywhered.tasks.LogoutTask;
import com.cybero.sns.android.anywhered.tasks.SettingTask;
import com.cybero.sns.android.anywhered.tasks.SettingTask2;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.IconHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.ixvodex.hissian.result.AppUpdateData;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.SettingData;
import com.easemob.chatchange.DemoHXSDKHelper;
import com.easemob.chatchange.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * The friend and call click handlers read settingData, which is filled by refreshFriendInfo, by
 * onResume from the cache, or by the load result.
 */
public class SystemSettingActivity extends CustomizedTitleActivity {
	private View pushSetupView;
	private View addFriendSetupView;
	private View callSetupView;
	private TextView pushInfoTextView;
	private TextView addFriendInfoTextView;

	private LogoutTask logoutTask;
	private SettingTask2 loadSettingTask;
	private SettingTask friendSettingTask;
	private AppUpdateTask checkVersionTask;
	/**
	 * The working copy of the settings: onActivityResult and the callback change it in place and
	 * then persist it with applySettings.
	 */
	private SettingData settingData;

	private LocalBroadcastManager broadcastManager;



	/**
	 * Shared callback for every task started here. A null data is ignored entirely, action 180 is
	 * read as a Pair from the update check, and every other action is read as a BaseData.
	 */
	private TaskCallback resultListener = new TaskCallback() {

		@Override
		public void onResult(int actionId, Object data, Exception e) {
			if (data != null) {
				// 检查更新
				if (actionId == 180) {
					// Unchecked cast that relies on the update task delivering a Pair of BaseData
					// and AppUpdateData for action 180.
					Pair<BaseData, AppUpdateData> mData = (Pair<BaseData, AppUpdateData>) data;
					if (mData.first != null) {

						// Only the result string "success" proceeds to the update data. Any other
						// result shows its desc only if that desc is non-empty, and a success with
						// a null second part shows nothing.
						if ("success".equals(mData.first.getResult())) {
							if (mData.second != null) {
								// getNeedToUpdate is checked for null before the comparison so the
								// unboxing cannot fail. A value of 0 or null leads to the "already
								// latest" toast, and only 1 offers the update.
								if (mData.second.getNeedToUpdate() != null && mData.second.getNeedToUpdate() == 1) { // 需要更新
									// An update that is needed but has an empty URL is reported as
									// a failed check rather than a dialog.
									if (!TextUtils.isEmpty(mData.second.getUpdateUrl())) {
										final String updateUrl = mData.second.getUpdateUrl();
										DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Only the positive button starts the download,
												// using the application instance and the captured
												// URL. Both buttons dismiss the dialog.
												switch (which) {
												case Dialog.BUTTON_POSITIVE:
													CommonUtil.downloadWithManager(Anywhered.instance, updateUrl);
													break;
												}
												dialog.dismiss();
											}
										};
										CustomDialog.Builder builder = new CustomDialog.Builder(SystemSettingActivity.this);
										builder.setContentView(LayoutInflater.from(SystemSettingActivity.this).inflate(R.layout.update_dialog_menu_view, null));
										builder.setMessage( mData.second.getUpdateContext());
										builder.setTitle("检查升级");
										builder.setVersion( mData.second.getAppNewVersion());
										builder.setFileSize( mData.second.getAppSize());
										builder.setPositiveButton("确认", listener);
										builder.setNegativeButton("取消", listener);
										builder.create().show();
									} else {
										Toast.makeText(getMyApplication(), "检查更新失败，请稍后再试", Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(getMyApplication(), "你已经是最新版了", Toast.LENGTH_SHORT).show();
								}
							}
						} else if (!TextUtils.isEmpty(mData.first.getDesc())) {
							Toast.makeText(getMyApplication(), mData.first.getDesc(), Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(getMyApplication(), "检查更新失败，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				} else {
					// Non-180 results are assumed to be BaseData, and action 11 is further cast to
					// SettingData.
					BaseData baseData = (BaseData) data;
					if (baseData.isSuccess()) {
						switch (actionId) {
						case 11: // 获取设置后，处理返回值
							// Result of the initial load: applySettings stores and displays it,
							// then the two rows disabled in onCreate become usable again.
							applySettings((SettingData) data);
							pushSetupView.setEnabled(true);
							addFriendSetupView.setEnabled(true);
							break;
						case 147:// 电聊开关打开
							// The switchCall value is written only after the server reports
							// success: 1 means on and 2 means off. This matches the call picker,
							// which shows index 0 only when switchCall is 1.
							settingData.setSwitchCall(1);
							applySettings(settingData);
							break;
						case 148:// 电聊开关关闭
							settingData.setSwitchCall(2);
							applySettings(settingData);
							break;
						}

					} else {
						// The error code is boxed. Without a code the message falls back to desc,
						// or to "请求失败" when desc is empty.
						if (baseData.getErrcode() != null) {
							int errcode = baseData.getErrcode();
							// Code 811 offers a bind button that opens BindPhoneAndEmailActivity
							// with ISPHONE set to 1. Its negative request code means Android
							// delivers no result back here.
							if (errcode == 811) {
								DialogHelper.showConfirmDialog(SystemSettingActivity.this, "注意", baseData.getDesc(), -1, "取消", "绑定", new DialogHelper.ButtonCallback() {

									@Override
									public void onButton1Clicked() {
									}

									@Override
									public void onButton2Clicked() {
										Intent bindIntent = new Intent(SystemSettingActivity.this, BindPhoneAndEmailActivity.class);
										bindIntent.putExtra("ISPHONE", 1);
										startActivityForResult(bindIntent, -1);
									}
								}).show();
							} else if (errcode == 812) { // 充值

								// Code 812 offers recharge: ScoreRechargeActivity opens with
								// orderOrigin 54, and the cancel button does nothing.
								DialogHelper.showConfirmDialog(SystemSettingActivity.this, "注意", baseData.getDesc(), -1, "取消", "充值", new DialogHelper.ButtonCallback() {

									@Override
									public void onButton2Clicked() {
										Intent hcPurposeIntent = new Intent(SystemSettingActivity.this, ScoreRechargeActivity.class);
										hcPurposeIntent.putExtra("orderOrigin", 54);
										startActivity(hcPurposeIntent);
									}

									@Override
									public void onButton1Clicked() {
									}
								}).show();

							} else if (errcode == 813) {
								// Codes 813, 814, 816 and 817 toast desc directly, without the
								// empty-desc fallback used for unknown codes.
								Toast.makeText(SystemSettingActivity.this, baseData.getDesc(), Toast.LENGTH_SHORT).show();
							} else if (errcode == 814) {
								Toast.makeText(SystemSettingActivity.this, baseData.getDesc(), Toast.LENGTH_SHORT).show();
							} else if (errcode == 815) { // 重定向
								// Code 815 hands off to DialogHelper.redirectToComplement with
								// true.
								DialogHelper.redirectToComplement(SystemSettingActivity.this,true);
							} else if (errcode == 816) {
								Toast.makeText(SystemSettingActivity.this, baseData.getDesc(), Toast.LENGTH_SHORT).show();
							} else if (errcode == 817) {
								Toast.makeText(SystemSettingActivity.this, baseData.getDesc(), Toast.LENGTH_SHORT).show();
							} else if (errcode == 805) {// 跳转会员页面
								// Code 805 opens MemberShipActivity with the current user id and
								// orderOrigin 4.
								DialogHelper.showConfirmDialog(SystemSettingActivity.this, "注意", baseData.getDesc(), -1, "取消", "充值", new DialogHelper.ButtonCallback() {

									@Override
									public void onButton2Clicked() {
										Intent memberShipIntent = new Intent(SystemSettingActivity.this, MemberShipActivity.class);
										memberShipIntent.putExtra("orderFromUser", PreferenceCacheHelper.getUserId(SystemSettingActivity.this));
										memberShipIntent.putExtra("orderOrigin", 4);
										startActivity(memberShipIntent);
									}

									@Override
									public void onButton1Clicked() {
									}
								}).show();
							}

							else {
								// Any unlisted code shows desc, or a generic failure text when
								// desc is empty.
								if(TextUtils.isEmpty(baseData.getDesc())){
									Toast.makeText(SystemSettingActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
								}else {
									Toast.makeText(SystemSettingActivity.this, baseData.getDesc(), Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							if(TextUtils.isEmpty(baseData.getDesc())){
								Toast.makeText(SystemSettingActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(SystemSettingActivity.this, baseData.getDesc(), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
		}
	};
	
	/**
	 * 退出登录，同时注销环信账号
	 */
	private void logout2() {
		// A logout starts only when no earlier LogoutTask is still running. The chat SDK logout is
		// called right after the task is started, without waiting for its result.
		if (CommonUtil.isTaskFinished(logoutTask)) {
			logoutTask = new LogoutTask(getMyApplication(), SystemSettingActivity.this);
			logoutTask.executeN();
			DemoHXSDKHelper.getInstance().logout(true, null);
		}
	}

	@Override
	protected View inflateLayout() {
		// Layout hook used by the base activity to build the content view.
		return mInflater.inflate(R.layout.system_setting_activity, null);
	}

	/**
	 * Order matters here: persist to preferences first, then update the silent time on Anywhered,
	 * and finally refreshFriendInfo. The last step also makes data the current settingData.
	 */
	private void applySettings(SettingData data) {
		PreferenceCacheHelper.setSettingInfo(this, data);
		Anywhered.setSilentTime(data);
		refreshFriendInfo(data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK answers are handled, so a cancelled sub-screen leaves the settings
		// untouched.
		if (Activity.RESULT_OK == resultCode) {
			Bundle bundle = data.getExtras();
			if (requestCode == 1) { // 消息设置返回
				// Request 1, the push setup. An EXTRA_PING of "1" turns pings on. The start and
				// end strings are parsed as shorts, so "22" and "8" give pingStart 22 and pingEnd
				// 8.
				if (bundle != null && bundle.containsKey(PushSetupActivity.EXTRA_PING)) {
					if ("1".equals(bundle.getString(PushSetupActivity.EXTRA_PING))) {
						settingData.setPings((short) 1);
						if (bundle.containsKey(PushSetupActivity.EXTRA_PING_START) && bundle.containsKey(PushSetupActivity.EXTRA_PING_END)) {
							try {
								settingData.setPingStart(Short.valueOf(bundle.getString(PushSetupActivity.EXTRA_PING_START)));
								settingData.setPingEnd(Short.valueOf(bundle.getString(PushSetupActivity.EXTRA_PING_END)));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// Pings are on but no period was returned, so both bounds are cleared.
							settingData.setPingStart(null);
							settingData.setPingEnd(null);
						}
					} else {
						// Any EXTRA_PING value other than "1" turns pings off and leaves the
						// stored start and end as they were.
						settingData.setPings((short) 0);
					}
					applySettings(settingData);
				}
			} else if (requestCode == 2) { // 添加好友设置
				if (bundle != null && bundle.containsKey(OptionChooserActivity.EXTRA_CUR_SEL)) {
					// Request 2, the friend setting. Index 0 maps to frdType 0 (anyone may add);
					// every other index maps to 1 (verification needed).
					if (bundle.getInt(OptionChooserActivity.EXTRA_CUR_SEL) == 0) { // 允许任何人加我为好友
						settingData.setFrdType((short) 0);
					} else { // 需要验证才能加我为好友
						settingData.setFrdType((short) 1);
					}
					applySettings(settingData);

					// The local cache and label are updated before the server request. Only
					// frdType is sent, and the other three types are null.
					requestFriendSetting(settingData.getFrdType() == null ? null : settingData.getFrdType().intValue(), null, null, null);
				}
			} else if (requestCode == 3) { // 电聊选择设置
				if (bundle != null && bundle.containsKey(OptionChooserActivity.EXTRA_CUR_SEL)) {
					// Request 3, the call setting. Option 0 switches calls on at once, option 1
					// asks for confirmation first, and any other index does nothing. settingData
					// changes only when the 147 or 148 result arrives.
					int option = bundle.getInt(OptionChooserActivity.EXTRA_CUR_SEL);
					if (option == 0) { // 打开电聊开关
						new CallChatSwitchTask(true, resultListener).executeN();
					} else if (option == 1) { // 关闭电聊开关
						CustomDialog.Builder builder = new CustomDialog.Builder(SystemSettingActivity.this);
						builder.setMessage("若关闭，则不能使用电聊功能，不能获得丰厚奖励，确定关闭？");
						builder.setTitle("注意");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								new CallChatSwitchTask(false, resultListener).executeN();
								dialog.dismiss();
							}
						});
						// The negative button only dismisses, so the call switch keeps its current
						// state.
						builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();

					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("设置");

		broadcastManager = LocalBroadcastManager.getInstance(this);

		pushSetupView = findViewById(R.id.PushSetup);
		pushSetupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Analytics event tagged with the app channel; the same pattern is used for the
				// other rows.
				MobclickAgent.onEvent(SystemSettingActivity.this, "settingactivity_pushset_bt_click",getMyApplication().MCHANNEL);
				Intent intent = new Intent(SystemSettingActivity.this, PushSetupActivity.class);
				startActivityForResult(intent, 1);
			}
		});

		addFriendSetupView = findViewById(R.id.AddFriendSetup);
		addFriendSetupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(SystemSettingActivity.this, "settingactivity_addfriendset_bt_click",getMyApplication().MCHANNEL);
				Intent intent = new Intent(SystemSettingActivity.this, OptionChooserActivity.class);
				String[] options = { "允许任何人加我为好友", "需要验证才能加我为好友" };
				intent.putExtra(OptionChooserActivity.EXTRA_TITLE, "添加好友设置");
				intent.putExtra(OptionChooserActivity.EXTRA_OPTIONS, options);
				// Preselects index 1 only when frdType is exactly 1; a null or 0 frdType
				// preselects index 0.
				intent.putExtra(OptionChooserActivity.EXTRA_CUR_SEL, Short.valueOf("1").equals(settingData.getFrdType()) ? 1 : 0);
				startActivityForResult(intent, 2);
			}
		});

		callSetupView = findViewById(R.id.callSetup);
		callSetupView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SystemSettingActivity.this, OptionChooserActivity.class);
				String[] options = { "打开（允许别人给你打电话）", "关闭（不允许别人给你打电话）" };
				intent.putExtra(OptionChooserActivity.EXTRA_TITLE, "电话设置");
				intent.putExtra(OptionChooserActivity.EXTRA_OPTIONS, options);
				// A missing switchCall is shown as "off" (index 1). A value of 1 gives index 0,
				// and any other value, such as 2, gives index 1.
				if (settingData.getSwitchCall() == null) {
					intent.putExtra(OptionChooserActivity.EXTRA_CUR_SEL, 1);
				} else {
					intent.putExtra(OptionChooserActivity.EXTRA_CUR_SEL, Integer.valueOf("1").equals(settingData.getSwitchCall()) ? 0 : 1);
				}
				startActivityForResult(intent, 3);
			}
		});

		findViewById(R.id.BlackListSetup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(SystemSettingActivity.this, "settingactivity_blacklistset_bt_click",getMyApplication().MCHANNEL);
				Intent intent = new Intent(SystemSettingActivity.this, BlackUsersListActivity.class);
				startActivity(intent);
			}
		});

		findViewById(R.id.CheckVersion).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(SystemSettingActivity.this, "settingactivity_checkverset_bt_click",Anywhered.MCHANNEL);
				// The version check runs only when IconHelper.isBoySecret() is false; otherwise
				// the click has no visible effect.
				if (!IconHelper.isBoySecret()) {
					checkVersion();
				}

			}
		});

		findViewById(R.id.ClearLocalCache).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(SystemSettingActivity.this, "settingactivity_clearcacheset_bt_click",getMyApplication().MCHANNEL);
				Intent intent = new Intent(SystemSettingActivity.this, ClearLocalCacheActivity.class);
				startActivity(intent);
			}
		});
		pushInfoTextView = (TextView) findViewById(R.id.PushInfoTextView);
		addFriendInfoTextView = (TextView) findViewById(R.id.AddFriendInfoNameTextView);

		findViewById(R.id.LogoutButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(SystemSettingActivity.this, "settingactivity_exit_bt_click",getMyApplication().MCHANNEL);
				// Shared listener for the logout dialog: the positive button logs an event and
				// calls logout2, and both buttons dismiss.
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case Dialog.BUTTON_POSITIVE:
							MobclickAgent.onEvent(SystemSettingActivity.this, "settingactivity_exit_ok_bt_click",getMyApplication().MCHANNEL);
							logout2();
							break;
						}

						dialog.dismiss();
					}
				};
				CustomDialog.Builder builder = new CustomDialog.Builder(SystemSettingActivity.this);
				builder.setMessage("你是否要退出" + Anywhered.APP_NAME + "？");
				builder.setTitle(R.string.app_name);
				builder.setPositiveButton("确认", listener);
				builder.setNegativeButton("取消", listener);
				builder.create().show();
			}
		});

		// Cached settings are shown immediately. Without a cache, the push and friend rows stay
		// disabled until the action 11 result re-enables them.
		SettingData cachedData = PreferenceCacheHelper.getSettingData(this);
		if (cachedData != null) {
			refreshFriendInfo(cachedData);
		} else {
			pushSetupView.setEnabled(false);
			addFriendSetupView.setEnabled(false);

			loadSettings();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-reads the cache on each resume so values persisted by applySettings or other screens
		// become current. An empty cache keeps the existing settingData.
		SettingData cacheData = PreferenceCacheHelper.getSettingData(this);
		if (cacheData != null) {
			settingData = cacheData;
		}
	}

	/**
	 * 保存并刷新添加好友类型
	 * 
	 * @param data
	 */
	private void refreshFriendInfo(SettingData data) {
		// From here on, every edit made on this screen goes to this same object.
		settingData = data;
		// Short.valueOf("1").equals also accepts a null frdType, which falls through to the
		// "anyone may add" text.
		if (Short.valueOf("1").equals(settingData.getFrdType())) {
			if (addFriendInfoTextView != null) {
				addFriendInfoTextView.setText("需要验证才能加我为好友");
			}
		} else {
			if (addFriendInfoTextView != null) {
				addFriendInfoTextView.setText("允许任何人加我为好友");
			}
		}
	}

	private void requestFriendSetting(Integer frdType, Integer disType, Integer delType, Integer callType) {
		// If a previous SettingTask is still running, this change is not sent to the server,
		// though it is already in the local cache.
		if (CommonUtil.isTaskFinished(friendSettingTask)) {
			friendSettingTask = new SettingTask(this, frdType, disType, delType, callType,null,null);
			friendSettingTask.executeN();
		}
	}

	private void loadSettings() {
		// Loads the settings from the server and reports to resultListener; its success is handled
		// as action 11.
		if (CommonUtil.isTaskFinished(loadSettingTask)) {
			loadSettingTask = new SettingTask2(this, resultListener);
			loadSettingTask.executeN();
		}
	}

	private void checkVersion() {
		if (CommonUtil.isTaskFinished(checkVersionTask)) {
			// Sends the installed version name; the answer comes back to resultListener and is
			// handled in the 180 branch.
			checkVersionTask = new AppUpdateTask(CommonUtil.getVersionName(Anywhered.instance), resultListener);
			checkVersionTask.executeN();
		}
	}

}
