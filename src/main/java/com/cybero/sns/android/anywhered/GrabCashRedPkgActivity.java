/*
 * Full-screen overlay with no title that shows a cash red-packet dialog over a semi-transparent
 * background. It receives the packet id through the REDPKG_ID extra set by start, and tapping the
 * image is the only way to leave it: that opens RedPackageDetailActivity with the id and guide
 * flags, then closes this screen.
 */
package com.cybero.sns.android.anywhered;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.util.ActivityLauncher;

import java.io.Serializable;

public class GrabCashRedPkgActivity extends MyFragmentActivity {

	private String redPkgId;

	@Override
	protected int getDefaultBackgroundResource() {
		return R.color.color_80000000;
	}

	@Override
	protected boolean setTranslucent() {
		return false;
	}

	@Override
	protected boolean haveTitle() {
		return false;
	}

	/**
	 * Consuming the back key, together with the empty onBackPressed, keeps the dialog open until
	 * the image is tapped.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {

	}

	@Override
	protected void setDefaultOverridePendingTransition() {
		overridePendingTransition(R.anim.activity_small_in,
				R.anim.activity_big_ont);
	}

	@Override
	protected void inflateLayout() {
		addContentView(R.layout.dialog_cash_redpackage);
		// -1 is MATCH_PARENT for both width and height, so the window fills the screen; on API 19
		// and above the status bar is made translucent so the overlay reaches under it.
		getWindow().setLayout(-1, -1);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow()
					.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		redPkgId = getIntent().getStringExtra("REDPKG_ID");
		setupClickListener();
	}

	private void setupClickListener() {
		findViewById(R.id.iv_cash_img).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ActivityLauncher.from(GrabCashRedPkgActivity.this)
								.to(RedPackageDetailActivity.class)
								.putSerializable2("KEY_CASHREDPKG_ID",
										(Serializable) redPkgId).putBoolean2("newer_guide", true).putBoolean2("GUIDE_CASH", false)
								.start();
						finish();
					}
				});
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK allows callers to start this screen from a context that is not an
	 * activity.
	 */
	public static void start(Context ctx, String redPkgId) {
		Intent intent = new Intent(ctx, GrabCashRedPkgActivity.class);
		intent.putExtra("REDPKG_ID", redPkgId).addFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

}
