/*
 * Shows a share list fragment and sets up the title bar from the intent's extras. isValidArguments
 * reads the fragment flag into shareType and checks the data that type needs. onCreate then sets
 * the title and, for the user's own shares or for friend shares, an add button that opens the
 * share composer after a profile-completion check. Missing or invalid extras finish the activity.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.BaseFragment;
import com.cybero.sns.android.anywhered.fragment.ShareListFragment;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.ixvodex.hissian.result.UserData;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 分享列表
 * 
 * 
 */
public class ShareListActivity extends MyFragmentActivity {

	/**
	 * Fragment flag from the extras: 0 is one user's shares, 1 friend shares, 3 hot shares and 4
	 * group shares, while -1 means the flag is missing.
	 */
	private int shareType;
	private UserData shareUser;
	private Integer userId;

	/**
	 * 验证输入参数的完整性
	 */
	private boolean isValidArguments(Bundle bundle) {

		// Null extras fail. Type 0 needs a user object and type 4 needs a group id other than -1.
		// Any other present type passes, including values that get no title below. A failed check
		// logs the reason and falls through to false.
		if (bundle != null) {
			shareType = bundle.getInt(BaseFragment.FRAGMENT_FLAG, -1);
			if (shareType == -1) {
				return false;
			} else if (shareType == 0) {
				// 个人分享
				shareUser = (UserData) bundle.getSerializable(Anywhered.EXTRA_USER_PARCEL);
				if (shareUser == null) {
					LogHelper.Logger2.error(this, "个人分享" + "需要" + "  " + "传userdata");
				} else {
					return true;
				}
			} else if (shareType == 4) {
				int gid = bundle.getInt(Anywhered.EXTRA_GROUP_ID, -1);
				if (gid == -1) {
					LogHelper.Logger2.error(this, "群分享" + "需要" + "  " + "传id");
				} else {
					return true;
				}
			} else {
				return true;
			}

		}
		return false;
	}

	@Override
	protected void inflateLayout() {
		addDefaultFragment(new ShareListFragment());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		if (i != null && isValidArguments(i.getExtras())) {
			LogHelper.Logger2.debug(this, "传递数据正确！");
			userId = PreferenceCacheHelper.getUserId(this);
			if (shareType == 0) {
				// The viewer's own shares get the add button. Another user's shares get that
				// user's name in the title and no button.
				if (userId.equals(shareUser.getId())) {
					setTitle("我的分享");
					setRightTitleButtonText("添加");
					setRightTitleButtonEnabled(true);
					showRightTitleButton(true);
				} else {

					setTitle("" + shareUser.getName() + "的分享");
					setTitleColor(getResources().getColor(R.color.white));
					showRightTitleButton(false);
				}
			} else if (shareType == 3) {
				setTitle("热门分享");
				showRightTitleButton(false);
			} else if (shareType == 1) {
				setTitle("朋友分享");
				setRightTitleButtonText("添加");
				setRightTitleButtonEnabled(true);
				showRightTitleButton(true);
			} else if (shareType == 4) {
				setTitle("群组分享");
				showRightTitleButton(false);
			}
		} else {
			LogHelper.Logger2.error(this, "缺少必要信息");
			finish();
		}
	}

	@Override
	protected void onRightTitleButtonClicked(View v) {
		// Of these type checks, only friend shares add an analytics event; every type then goes
		// through the same redirect check.
		if (shareType == 0) {
			// do nothing
		} else if (shareType == 3) {
			// hot share
		} else if (shareType == 1) {
			// friend share
			getMyApplication();
			MobclickAgent.onEvent(this, "friendshare_addshare_bt_click", Anywhered.MCHANNEL);
		}
		// When the complement redirect returns true, it handles the tap and the composer is not
		// opened.
		if (DialogHelper.redirectToComplement(this, false)) {
			return;
		}
		Intent intent = new Intent(this, ShareActivity.class);
		startActivity(intent);

	}
}
