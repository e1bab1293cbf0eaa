/*
 * Call screen whose content depends on the cached user's sex. Female users get
 * CallStatListFragment, and all others (including no cached user) get CallStatPollFragment. Titles
 * come from the config helper, with a built-in fallback for empty values. Fragments can register
 * listeners, which receive results whose code is 1.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.CallStatListFragment;
import com.cybero.sns.android.anywhered.fragment.CallStatPollFragment;
import com.cybero.sns.android.anywhered.util.MarryConfigHelper;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.ixvodex.hissian.result.UserData;

import java.util.ArrayList;

public class CallAndChatListActivity extends MyFragmentActivity {

	private UserData currentUser;
	/**
	 * Fragments add and remove listeners here; the same listener can be added twice and would then
	 * be called twice.
	 */
	private ArrayList<ActivityResultListener>	listeners = new ArrayList<CallAndChatListActivity.ActivityResultListener>();
	
	public interface ActivityResultListener {
		public void onResult(int requestCode, int resultCode, Intent data);
	}
	
	public void addListener(ActivityResultListener listener) {
		if (listener == null || listeners == null) {
			return;
		}
		listeners.add(listener);
	}
	public void removeListener(ActivityResultListener listener) {
		if (listener == null || listeners == null) {
			return;
		}
		listeners.remove(listener);
	}

	
	
	@Override
	protected void inflateLayout() {
		currentUser = PreferenceCacheHelper.getUserData(this);
		// Sex "女" selects the female branch; a config value overrides the default title only when
		// it is non-empty.
		if (currentUser != null && "女".equals(currentUser.getSex())) {
			String title = MarryConfigHelper.getConfig("callAndChatFemanTitle");
			if (TextUtils.isEmpty(title)) {
				this.setTitle("接电话赚钱");
			} else {
				this.setTitle(title);
			}
			addDefaultFragment(new CallStatListFragment());
		} else {
			String title = MarryConfigHelper.getConfig("callAndChatManTitle");
			if (TextUtils.isEmpty(title)) {
				this.setTitle("美女电话私聊");
			} else {
				this.setTitle(title);
			}
			addDefaultFragment(new CallStatPollFragment());
		}
		this.showRightTitleButton(true);
		if (currentUser != null && "女".equals(currentUser.getSex())) {
			String title = MarryConfigHelper.getConfig("callRightTitle");
			if (TextUtils.isEmpty(title)) {
				this.setRightTitleButtonText("兑换礼物");
			} else {
				this.setRightTitleButtonText(title);
			}
		} else {
			this.setRightTitleButtonText("记录");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onRightTitleButtonClicked(View view) {
		Intent intent = null;
		if (currentUser != null && "女".equals(currentUser.getSex())) {
			intent = new Intent(this, CallAndChatFemamMoreActivity.class);
		} else {
			this.setRightTitleButtonText("记录");
			intent = new Intent(this, CallAndChatHistoryActivity.class);
		}
		// A negative request code makes Android deliver no result for this launch.
		startActivityForResult(intent, -1);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 reaches the listeners; each registered listener is called in the
		// order it was added.
		if (resultCode == 1) {
			for (ActivityResultListener listener : listeners) {
				listener.onResult(requestCode, resultCode, data);
			}
		}
	}
}
