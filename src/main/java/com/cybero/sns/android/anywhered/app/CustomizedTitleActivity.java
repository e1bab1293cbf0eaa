/*
 * Builds every screen as a vertical LinearLayoutWithSoftKeyboard root holding, from top to bottom,
 * an optional 52dp title bar, the subclass's content stretched to fill, and an optional 50dp
 * toolbar. A local broadcast for the finish action closes each registered activity that is not in
 * front, because the flag it checks is true only between onPause and onResume. Umeng analytics are
 * reported on pause and resume unless the activity is embedded as a child. The title bar fields
 * stay null when there is no title bar. Only setTitle, setTitleColor and setTitleTextSize check
 * for that; the other title accessors throw.
 */
package com.cybero.sns.android.anywhered.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.app.baseview.LinearLayoutWithSoftKeyboard;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public abstract class CustomizedTitleActivity extends FragmentActivity {
	protected TextView mLeftTitleButton;
	protected TextView mRightTitleButton;
	protected TextView mTitleTextView;
	protected LinearLayoutWithSoftKeyboard mContentView;
	protected LayoutInflater mInflater;
	private Context mActiveContext = this;
	private ImageView mLeftTitleImage;
	private ImageView mRightTitleImage;

	/**
	 * Cleared in onCreate for embedded child activities, so onPause and onResume skip the
	 * analytics calls.
	 */
	private boolean YOU_MENG = true;
	/**
	 * showPopupWindows uses this without a null check, so it must be assigned before that call.
	 */
	PopupWindow titlePopupWindow;
	/**
	 * Title bar height in dp, converted to pixels with CommonUtil.dpToPx when the bar is added.
	 */
	private static int titleHeight = 52;

	/**
	 * Rounds to the nearest pixel. At density 1.5, 80dp gives 80 * 1.5 + 0.5 = 120.5, cast to 120.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Unlike dip2px, this truncates. At density 1.5, 15dp gives 22.5 and returns 22.
	 */
	public int applyDIP(int value) {
		DisplayMetrics d = getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value, d);
	}

	public void onFirstPopupButtonClick() {

	}

	public void onSecondPopupButtonClick() {

	}

	@Override
	public void finish() {
		super.finish();
		ImageLoader.preloadImage(this, null);
	}

	public Anywhered getMyApplication() {
		return (Anywhered) getApplication();

	}

	public void setTitleTextSize(int size) {
		if (mTitleTextView != null) {
			mTitleTextView.setTextSize(size);
		}

	}

	public void setLeftTitleButtonEnabled(boolean enabled) {
		mLeftTitleButton.setEnabled(enabled);
	}

	public void setRightTitleButtonEnabled(boolean enabled) {
		mRightTitleButton.setEnabled(enabled);
	}

	public TextView getmRightTitleButton() {
		return mRightTitleButton;
	}

	public void setIgnoreView(ArrayList<View> views) {
		mContentView.setIgnoredView(views);
	}

	public void setCurInputView(EditText view, View.OnTouchListener listener) {
		mContentView.setCurInputView(view, listener);
	}

	/**
	 * Subclasses return false to get no title bar. The title fields then stay null.
	 */
	protected boolean havaTitle() {
		return true;
	}

	/**
	 * Hook for a bottom view. Null means no toolbar is added.
	 */
	protected View createToolbar() {
		return null;
	}

	/**
	 * Hook for extra title content, placed into the title bar's UserDefined frame. Null adds
	 * nothing.
	 */
	protected View customTitleLayout() {
		return null;
	}

	/**
	 * The returned view fills the space between the title bar and the toolbar. Null adds no
	 * content.
	 */
	protected abstract View inflateLayout();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		overridePendingTransition(R.anim.activity_right_in,
				R.anim.activity_left_out);

		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		// Paired with the unregister in onDestroy. Any activity that completed onCreate is
		// listening for the finish broadcast.
		mLocalBroadcastManager.registerReceiver(mFinishBroadcastReceiver,
				new IntentFilter(
						"com.cybero.sns.android.anywhere.intent.action.ACTIVITY_FINISH_FLAG"));

		mInflater = LayoutInflater.from(this);
		mContentView = new LinearLayoutWithSoftKeyboard(this);
		mContentView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		mContentView.setBackgroundColor(0xfff5f5f5);

		setContentView(mContentView, params);

		View layout = null;

		// An activity embedded in a parent activity gets no title bar and sends no analytics. Only
		// its content is inflated.
		if (isChild()) {
			YOU_MENG = false;
			layout = inflateLayout();
		} else {

			if (havaTitle()) {
				View titleBar = mInflater.inflate(R.layout.main_title, null);
				mTitleTextView = (TextView) titleBar.findViewById(R.id.Title);
				mLeftTitleButton = (TextView) titleBar
						.findViewById(R.id.LeftTitleButton);
				mRightTitleButton = (TextView) titleBar
						.findViewById(R.id.RightTitleButton);

				mLeftTitleImage = (ImageView) titleBar
						.findViewById(R.id.leftTitleImage);
				mRightTitleImage = (ImageView) titleBar
						.findViewById(R.id.rightTitleImage);

				mLeftTitleImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onLeftTitleButtonClicked(v);
					}
				});
				mLeftTitleButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onLeftTitleButtonClicked(v);
					}
				});

				mRightTitleImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onRightTitleButtonClicked(v);
					}
				});
				mRightTitleButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onRightTitleButtonClicked(v);
					}
				});
				mTitleTextView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onTitleTipClicked(v);
					}

				});
				View userDefinedView = customTitleLayout();
				// Adding a view that already has a parent throws, so a view already attached
				// elsewhere is skipped.
				if ((userDefinedView != null)
						&& (userDefinedView.getParent() == null)) {
					FrameLayout userDefined = (FrameLayout) titleBar
							.findViewById(R.id.UserDefined);
					userDefined
							.addView(userDefinedView,
									new FrameLayout.LayoutParams(
											FrameLayout.LayoutParams.MATCH_PARENT,
											FrameLayout.LayoutParams.MATCH_PARENT));

				}
				// Every title bar starts with a back icon and a hidden right button. Subclasses
				// call showRightTitleButton(true) to reveal it.
				mLeftTitleImage.setImageResource(R.drawable.ic_title_back_selector);
				showRightTitleButton(false);
				// The title bar is added before the content, so it sits at the top of the vertical
				// root.
				mContentView.addView(titleBar, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil
								.dpToPx(this, (float) titleHeight)));

			}

			layout = inflateLayout();
		}
		if (layout != null) {
			// A height of 0 with weight 1 gives the content all the height left after the
			// fixed-height title bar and toolbar.
			LinearLayout.LayoutParams contentLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			contentLP.weight = 1.0f;
			mContentView.addView(layout, contentLP);
		}
		// Added last, so the toolbar sits at the bottom with a fixed 50dp height.
		View toolbarView = createToolbar();
		if (toolbarView != null) {
			mContentView.addView(toolbarView,
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil
									.dpToPx(this, 50.0f)));
		}

	}

	/**
	 * Both the left image and the left text button route here. By default this closes the screen.
	 */
	protected void onLeftTitleButtonClicked(View v) {
		finish();
	}

	protected void onRightTitleButtonClicked(View v) {
	}

	protected void onTitleTipClicked(View v) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Set while the activity is not in front, so the finish broadcast closes background
		// activities and the visible one stays open.
		mNeedFinish = true;
		if (YOU_MENG) {
			MobclickAgent.onPause(this);
		}
		ImageLoader.pauseRequest(this, null);
	}

	/** 广播接收，退出应用 */
	LocalBroadcastManager mLocalBroadcastManager;
	private boolean mNeedFinish = false;
	private BroadcastReceiver mFinishBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Activities that are currently resumed ignore the broadcast.
			if (mNeedFinish) {
				finish();
			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		mNeedFinish = false;
		if (YOU_MENG) {
			MobclickAgent.onResume(this);
		}
		ImageLoader.cancelRequest((Context) this, (Object) null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocalBroadcastManager.unregisterReceiver(mFinishBroadcastReceiver);
	}

	public void showRightTitleButton(boolean show) {
		if (show) {
			mRightTitleButton.setVisibility(View.VISIBLE);
		} else {
			mRightTitleButton.setVisibility(View.GONE);
		}
	}

	public void showLeftTitleButton(boolean show) {
		if (show) {
			mLeftTitleButton.setVisibility(View.VISIBLE);
		} else {
			mLeftTitleButton.setVisibility(View.GONE);
		}
	}

	public void showTitle(boolean show) {
		if (show) {
			mTitleTextView.setVisibility(View.VISIBLE);
		} else {
			mTitleTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Toggles the popup. When opening, it is anchored to the window's top-right corner and shifted
	 * 80dp down, using the right title button only to reach the window.
	 */
	public void showPopupWindows() {
		if (titlePopupWindow.isShowing()) {
			titlePopupWindow.dismiss();
		} else {
			titlePopupWindow.showAtLocation(mRightTitleButton,
					Gravity.RIGHT | Gravity.TOP, 0,
					CustomizedTitleActivity.dip2px(this, 80));
		}
	}

	@Override
	public void setTitle(int resId) {
		if (mTitleTextView != null) {
			mTitleTextView.setText(resId);
		}
	}

	public void setTitle(String title) {
		if (mTitleTextView != null) {
			mTitleTextView.setText(title);
		}
	}

	@Override
	public void setTitleColor(int textColor) {
		if (mTitleTextView != null) {
			mTitleTextView.setTextColor(textColor);
		}
	}

	public void setRightTitleButtonText(String title) {
		mRightTitleButton.setText(title);
	}

	public void setRightTitleButtonTextColor(int color) {
		mRightTitleButton.setTextColor(color);
	}

	public void setRightTitleButtonTextColor(ColorStateList color) {
		mRightTitleButton.setTextColor(color);
	}

	public void setLeftTitleButtonText(String title) {
		mLeftTitleButton.setText(title);
	}

	public void setLeftTitleButtonTextColor(int color) {
		mLeftTitleButton.setTextColor(color);
	}

	/**
	 * Uses the image as the background and sizes the button to wrap its content.
	 */
	public void setLeftTitleButtonImage(int res) {
		ViewGroup.LayoutParams layoutParams = mLeftTitleButton.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		mLeftTitleButton.setLayoutParams(layoutParams);
		mLeftTitleButton.setBackgroundResource(res);
	}

	public void setLeftTitleButtonImage(int res, int width, int height) {
		ViewGroup.LayoutParams layoutParams = mLeftTitleButton.getLayoutParams();
		// Positive values are dp and are converted to pixels. Zero and negative values pass
		// through unchanged, so MATCH_PARENT and WRAP_CONTENT can be given directly.
		layoutParams.width = width > 0 ? CommonUtil.dpToPx(this, (float) width)
				: width;
		layoutParams.height = height > 0 ? CommonUtil.dpToPx(this, (float) height)
				: height;

		mLeftTitleButton.setLayoutParams(layoutParams);
		mLeftTitleButton.setBackgroundResource(res);
	}

	public void setRightTitleButtonImage(int res) {
		ViewGroup.LayoutParams layoutParams = mRightTitleButton.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		mRightTitleButton.setLayoutParams(layoutParams);
		mRightTitleButton.setBackgroundResource(res);
	}

	/**
	 * Also makes the image visible, so it shows even after the right text button has been hidden.
	 */
	public void setRightTitleImage(int res) {
		mRightTitleImage.setImageResource(res);
		mRightTitleImage.setVisibility(View.VISIBLE);
	}

	public void setRightTitleButtonImage(int res, int width, int height) {

		ViewGroup.LayoutParams layoutParams = mRightTitleButton.getLayoutParams();
		layoutParams.width = width > 0 ? CommonUtil.dpToPx(this, (float) width)
				: width;
		layoutParams.height = height > 0 ? CommonUtil.dpToPx(this, (float) height)
				: height;
		// This assignment replaces the height just computed, so the right button always fills the
		// title bar height whatever height is passed.
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		mRightTitleButton.setLayoutParams(layoutParams);
		mRightTitleButton.setBackgroundResource(res);
	}

	public void setTitleImage(int res) {
		mTitleTextView.setBackgroundResource(res);
	}

	public void mobclickAgentEvent(String event) {
		// The application's MCHANNEL value is sent as the event's label.
		MobclickAgent
				.onEvent(this, event, getMyApplication().MCHANNEL);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Runs only when the whole app has left the foreground, not when another of its screens
		// covers this one.
		if (!CommonUtil.isAppInForeground(getMyApplication())) {
			CommonUtil.getScreenSize(getMyApplication());
		}

	}

}
