/*
 * Hosts LoginRegisterFragment as a full-screen activity with no title. When started through launch
 * with showLogin true, it also opens LoginActivity on top at once, so LoginActivity sits above
 * this screen in the back stack.
 */
package com.cybero.sns.android.anywhered;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.LoginRegisterFragment;

public class LoginAndRegisterActivity extends MyFragmentActivity {
	
	public static void launch(Context context, boolean showLogin) {
		Intent intent = new Intent(context, LoginAndRegisterActivity.class);
		intent.putExtra("SHOW_LOGIN" , showLogin);
		context.startActivity(intent);
	}
	
	@Override
	protected boolean haveTitle() {
		return false;
	}
	
	@Override
	protected boolean setTranslucent() {
		return false;
	}

	@Override
	protected void inflateLayout() {
		addDefaultFragment(LoginRegisterFragment.newInstance());
		// The translucent status bar flag is added only on API levels above 18.
		if (Build.VERSION.SDK_INT>18) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra defaults to false, so an intent without "SHOW_LOGIN" shows only the fragment.
		if (getIntent().getBooleanExtra("SHOW_LOGIN", false)) {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}
}
