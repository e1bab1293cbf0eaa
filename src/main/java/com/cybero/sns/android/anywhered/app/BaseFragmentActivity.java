package com.cybero.sns.android.anywhered.app;

/**
 * MyFragmentActivity under the hook names its later screens override: the background, the
 * back-ground logout check and the opening transition.
 */
public abstract class BaseFragmentActivity extends MyFragmentActivity {

	@Override
	protected final int getDefaultBackgroundResource() {
		return getdefultBackgroundResource();
	}

	/**
	 * 背景色, 子类可以覆盖这个方法
	 */
	protected int getdefultBackgroundResource() {
		return super.getDefaultBackgroundResource();
	}

	@Override
	protected final boolean needCheckBackGround() {
		return needCheckBackGroud();
	}

	/**
	 * 当在后台时,是否要退出登陆
	 */
	protected boolean needCheckBackGroud() {
		return super.needCheckBackGround();
	}

	@Override
	protected final void setDefaultOverridePendingTransition() {
		setdefultoverridePendingTransition();
	}

	protected void setdefultoverridePendingTransition() {
		super.setDefaultOverridePendingTransition();
	}
}
