package com.cybero.sns.android.anywhered.app.slidingmenu;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * An activity with a menu behind its content. setBehindContentView fills the menu and
 * setContentView the content; showMenu brings the menu to the front and showContent puts the
 * content back, each calling OnOpenedCall or OnClosedCall when the state changes.
 */
public class SlidingMenuActivity extends FragmentActivity {

	/**
	 * Key events handed to the screens shown inside the sliding content.
	 */
	public interface onKeyListener {
		boolean onKeyDown(int keyCode, KeyEvent event);

		boolean onKeyUp(int keyCode, KeyEvent event);
	}

	/**
	 * Holds the menu (behind) and the content (above) in one frame; only one of them is visible.
	 */
	public static class SlidingMenu extends FrameLayout {
		private final FrameLayout mBehind;
		private final FrameLayout mAbove;
		private SlidingMenuActivity mActivity;

		public SlidingMenu(Context context) {
			super(context);
			mBehind = new FrameLayout(context);
			mAbove = new FrameLayout(context);
			mBehind.setVisibility(View.GONE);
			addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}

		public boolean isMenuShowing() {
			return mBehind.getVisibility() == View.VISIBLE;
		}

		public void showMenu() {
			if (!isMenuShowing()) {
				mBehind.setVisibility(View.VISIBLE);
				mAbove.setVisibility(View.GONE);
				if (mActivity != null) {
					mActivity.OnOpenedCall();
				}
			}
		}

		public void showContent() {
			if (isMenuShowing()) {
				mBehind.setVisibility(View.GONE);
				mAbove.setVisibility(View.VISIBLE);
				if (mActivity != null) {
					mActivity.OnClosedCall();
				}
			}
		}

		public void toggle() {
			if (isMenuShowing()) {
				showContent();
			} else {
				showMenu();
			}
		}
	}

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.mActivity = this;
		super.setContentView(mSlidingMenu);
	}

	@Override
	protected void onDestroy() {
		if (mSlidingMenu != null) {
			mSlidingMenu.mActivity = null;
		}
		super.onDestroy();
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(LayoutInflater.from(this).inflate(layoutResID, mSlidingMenu.mAbove, false));
	}

	@Override
	public void setContentView(View view) {
		mSlidingMenu.mAbove.removeAllViews();
		mSlidingMenu.mAbove.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setBehindContentView(int layoutResID) {
		setBehindContentView(LayoutInflater.from(this).inflate(layoutResID, mSlidingMenu.mBehind, false));
	}

	public void setBehindContentView(View view) {
		mSlidingMenu.mBehind.removeAllViews();
		mSlidingMenu.mBehind.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return mSlidingMenu.isMenuShowing();
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	/** Called after the menu has come to the front. */
	public void OnOpenedCall() {
	}

	/** Called after the content has come back to the front. */
	public void OnClosedCall() {
	}
}
