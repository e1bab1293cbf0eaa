/*
 * Hosts fragment screens in the main content area of a sliding-menu activity and keeps one of them
 * visible at a time. switchContent finds or creates a BaseFragment tagged with its class name plus
 * a tab index, hides the old one and commits; checkHideState then hides every other tracked
 * fragment. onAttachFragment fills mFragments, which both checkHideState and the forceNew path of
 * switchContent walk. Tab and menu state lives in a map owned by the application object:
 * setLabIndex writes it, getLabIndex reads it, and the saved-instance bundle carries it across
 * recreation. The activity also swaps title and toolbar layouts, forwards pop-menu picks to the
 * visible fragment, and asks for two back presses before finishing.
 */
package com.cybero.sns.android.anywhered.app.slidingmenu;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cybero.sns.android.model.MsgCounts;
import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.AppConfig;
import com.cybero.sns.android.anywhered.fragment.BaseFragment;
import com.cybero.sns.android.anywhered.widget.PopMenuIOS;
import com.cybero.sns.android.anywhered.widget.MenuItemAdapter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomSlidingActivity extends SlidingMenuActivity
{
	/**
	 * Fragment that switchContent last made current; checkHideState compares every tracked tag
	 * against its tag.
	 */
	protected BaseFragment mCurrentVisibleFragment;
	/**
	 * Keyed by fragment tag and filled only by onAttachFragment, so entries stay after a fragment
	 * is removed; readers therefore check isAdded before acting.
	 */
	private Map<String, Fragment> mFragments = new HashMap<String, Fragment>();
	/**
	 * Bundle key under which onSaveInstanceState stores the application's tab flag map and
	 * onCreate reads it back.
	 */
	public static final String EXTRA_CURRENT_ACTION = Anywhered.PACKAGE_NAME
			+ ".EXTRA_CURRENT_ACTION";
	public static final String SAVE_KEY_ACTION_CONTACT = "SAVE_KEY_ACTION_CONTACT";
	public static final String SAVE_KEY_ACTION_TOOL = "SAVE_KEY_ACTION_TOOL";
	public static final String SAVE_KEY_ACTION_MBC = "SAVE_KEY_ACTION_MBC";
	/**
	 * Holds 1 while the sliding menu is open and 0 after it closes.
	 */
	public static final String SAVE_KEY_ACTION_SLIDE = "SAVE_KEY_ACTION_SLIDE";

	private ViewGroup mTitle;// 放入标题栏
	private ViewGroup mToolbar;// 放入底部工具栏
	private View mVs;
	private LayoutInflater mLi;
	/**
	 * Match-parent size used whenever a title or toolbar layout is added.
	 */
	private ViewGroup.LayoutParams mDefaultLayoutParams;
	private PopMenuIOS mPopMenu;
	private ViewGroup mLayPop;

	@Override
	public void onAttachFragment(Fragment fragment)
	{
		super.onAttachFragment(fragment);
		// Only fragments in the main content container are tracked, and only if they have a tag,
		// because the map is keyed by tag.
		if (fragment.getId() == R.id.menu_slide_content)
		{
			if (fragment.getTag() != null)
			{
				AppConfig.Logger2.debug(this, "主界面功能区Tag = " + fragment.getTag());
				mFragments.put(fragment.getTag(), fragment);
			}
		}
	}

	/**
	 * Builds one transaction that hides every added tracked fragment whose tag differs from the
	 * current one, and shows the current one if it is hidden. If the current one is already shown,
	 * it calls onHiddenChanged(false) by hand so the fragment still gets a visibility callback.
	 * Does nothing when there is no current fragment.
	 */
	private void checkHideState()
	{
		if (mCurrentVisibleFragment != null)
		{
			FragmentTransaction ruunBox = getSupportFragmentManager().beginTransaction();
			for (String stTag : mFragments.keySet())
			{
				Fragment fragment = mFragments.get(stTag);
				if (stTag != null && fragment != null && fragment.isAdded())
				{
					String stCurrentTag = mCurrentVisibleFragment.getTag();
					if (!stTag.equals(stCurrentTag))
					{
						if (!fragment.isHidden())// 被遍历的Fragment不是当前可见Fragment，并且Fragment不是隐藏状态
						{
							ruunBox.hide(fragment);
						}
					}
				}
			}
			if (mCurrentVisibleFragment.isHidden())
			{
				ruunBox.show(mCurrentVisibleFragment);
			}
			else
			{
				mCurrentVisibleFragment.onHiddenChanged(false);
			}
			
			// The commit is skipped when no hide or show was queued; executePendingTransactions
			// settles the state before the method returns.
			if(!ruunBox.isEmpty())
			{
				ruunBox.commit();
				getSupportFragmentManager().executePendingTransactions();
			}
		}
	}

	/**
	 * 滑动菜单关闭时调用
	 */

	@Override
	public void OnClosedCall()
	{
		super.OnClosedCall();
		setLabIndex(SAVE_KEY_ACTION_SLIDE, 0);
	}

	/**
	 * 滑动菜单打开时调用
	 */
	@Override
	public void OnOpenedCall()
	{
		super.OnOpenedCall();
		setLabIndex(SAVE_KEY_ACTION_SLIDE, 1);
	}

	public LayoutInflater getInflater()
	{
		return mLi;
	}

	/**
	 * Returns the value stored under key, or 0 when the key has no entry (for example
	 * SAVE_KEY_ACTION_SLIDE before the menu first opens). It relies on onCreate having created the
	 * map.
	 */
	public int getLabIndex(String key)
	{
		int labIndex = 0;
		if (key != null
				&& SAVE_KEY_ACTION_TOOL.equals(key))
		{
			if (this
					.getMyApplication().getTabFlag()
					.get(key) != null)
			{
				labIndex = ((Integer) this
						.getMyApplication().getTabFlag()
						.get(key)).intValue();
			}
		}
		else
		{
			if (this.getMyApplication().getTabFlag().get(key) != null)
			{
				labIndex = ((Integer) this.getMyApplication().getTabFlag()
						.get(key)).intValue();
			}
		}
		return labIndex;
	}

	public Anywhered getMyApplication()
	{
		return (Anywhered) getApplication();
	}

	public Bundle getTargetBundle(Class<? extends BaseFragment> clazz)
	{
		return getTargetBundle(clazz, 0);
	}

	/**
	 * Builds the tag the same way switchContent does, so a class named X with tabIndex 2 gives tag
	 * X2. An existing fragment's arguments are returned, and these may be null. Otherwise a new
	 * bundle carries tabIndex under FRAGMENT_FLAG, so that passing it to switchContent yields the
	 * same tag. A null class gives null.
	 */
	public Bundle getTargetBundle(Class<? extends BaseFragment> clazz,
			int tabIndex)
	{
		Bundle bundle = null;
		if (clazz != null)
		{
			String stFragName = clazz.getName() + tabIndex;
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(
					stFragName);
			if (fragment != null)
			{
				bundle = fragment.getArguments();
			}
			else
			{
				bundle = new Bundle();
				bundle.putInt(BaseFragment.FRAGMENT_FLAG, tabIndex);
			}
		}
		return bundle;
	}

	public ViewGroup getmToolbar()
	{
		return mToolbar;
	}

	/**
	 * The menu starts GONE inside menu_frame_layout, so this must run after setContentView. A
	 * selection reaches the visible fragment only if that fragment implements the listener.
	 */
	protected void initPopMenu()
	{
		mPopMenu = new PopMenuIOS(this);
		mPopMenu.show(-1, -2);
		mPopMenu
				.setPopMenuItemOnClickListener(new MenuItemAdapter.OnMenuItemSelectListener()
				{
					@Override
					public void onMenuItemSelect(int index)
					{
						if (mCurrentVisibleFragment != null
								&& mCurrentVisibleFragment instanceof MenuItemAdapter.OnMenuItemSelectListener)
						{
							mCurrentVisibleFragment.onMenuItemSelect(index);
						}
					}
				});
		mPopMenu.setVisibility(View.GONE);
		((ViewGroup) findViewById(R.id.menu_frame_layout)).addView(mPopMenu);
	}

	/**
	 * True only if some running process has the package's name and IMPORTANCE_FOREGROUND. A null
	 * process list, no match or any exception gives false.
	 */
	public boolean isAppOnForeground()
	{
		try
		{
			mActivityManager = (ActivityManager) getApplicationContext()
					.getSystemService(Context.ACTIVITY_SERVICE);
			String stPackageName = getApplicationContext().getPackageName();
			List<RunningAppProcessInfo> appProcesses = mActivityManager
					.getRunningAppProcesses();
			if (appProcesses == null)
			{
				return false;
			}
			for (RunningAppProcessInfo appProcess : appProcesses)
			{
				// The name of the process that this object is associated with.
				if (appProcess.processName.equals(stPackageName)
						&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				{
					return true;
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}

	public boolean isPopMenuVisible()
	{
		// Throws if initPopMenu has not run yet.
		return mPopMenu.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		if (savedInstanceState != null)
		{
			HashMap<String, Integer> flag = (HashMap<String, Integer>) savedInstanceState
					.getSerializable(CustomSlidingActivity.EXTRA_CURRENT_ACTION);
			// An empty saved map is ignored, so the application's current map is kept.
			if (flag != null && !flag.isEmpty())
			{
				this.getMyApplication().setTabFlag(flag);
			}
		}

		// 保持标签状态
		if (this.getMyApplication().getTabFlag() == null)
		{
			// Ensures the map exists before getLabIndex, setLabIndex or onSaveInstanceState use
			// it.
			this.getMyApplication().setTabFlag(
					new HashMap<String, Integer>());
		}
		mLi = LayoutInflater.from(this);
		mDefaultLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// Both layouts must be set before the findViewById lookups and initPopMenu below, which
		// search them.
		setBehindContentView(R.layout.menu_frame);
		setContentView(R.layout.menu_frame_main);

		mTitle = (ViewGroup) findViewById(R.id.menu_slide_title);
		mToolbar = (ViewGroup) findViewById(R.id.bottom_tab);
		mVs = findViewById(R.id.vs);
		
		// 初始化pop
		initPopMenu();
		
		// 初始化2次按提示
		mHandler = new Handler();
		// exitBy2Click schedules this 2000 ms after the first back press, ending the window in
		// which a second press exits.
		mRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				isExit = false;
			}
		};
	};
	
	@Override
	protected void onDestroy()
	{
		// Drops the fragment references so they are not held past the activity's lifetime.
		mFragments.clear();
		mCurrentVisibleFragment = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back presses go to exitBy2Click; every key, back included, returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			exitBy2Click();
		}
		return false;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putSerializable(CustomSlidingActivity.EXTRA_CURRENT_ACTION,
				this.getMyApplication().getTabFlag());
	}
	
	/**
	 * Creates the map if it is missing, then overwrites any earlier value for key.
	 */
	public void setLabIndex(String key, int index)
	{
		if (this.getMyApplication().getTabFlag() == null)
		{
			this.getMyApplication().setTabFlag(
					new HashMap<String, Integer>());
		}
		this.getMyApplication().getTabFlag()
				.put(key, index);
	}
	
	public void setPopMenuItems(List<MsgCounts> items)
	{
		mPopMenu.setPopMenuItems(items);
	}
	
	public final ViewGroup setViewTitleLayout(int resId)
	{
		// resId is used both as a view id to look up and as the layout to inflate. If a view with
		// that id is already present it is reused; otherwise all title children are replaced by a
		// fresh inflation.
		ViewGroup layout = (ViewGroup) mTitle.findViewById(resId);
		if (layout == null)
		{
			mTitle.removeAllViews();
			layout = (ViewGroup) mLi.inflate(resId, null);
			mTitle.addView(layout, mDefaultLayoutParams);
		}
		return layout;
	}

	public void setViewTitleStat(boolean flag)
	{
		boolean vis = mTitle.getVisibility() == ViewGroup.VISIBLE;
		// Visibility changes only when the requested state differs from the current one; GONE
		// frees the title's space.
		if (vis != flag)
		{
			if (flag)
			{
				mTitle.setVisibility(ViewGroup.VISIBLE);
			}
			else
			{
				mTitle.setVisibility(ViewGroup.GONE);
			}
		}
	}

	public final ViewGroup setViewToolbar(int resId)
	{
		// Same reuse-or-replace rule as setViewTitleLayout, applied to the bottom toolbar.
		ViewGroup layout = (ViewGroup) mToolbar.findViewById(resId);
		if (layout == null)
		{
			mToolbar.removeAllViews();
			layout = (ViewGroup) mLi.inflate(resId, null);
			mToolbar.addView(layout, mDefaultLayoutParams);
		}
		return layout;
	}

	public final ViewGroup setViewToolbar(View v)
	{
		// The toolbar is cleared when it already has children or when v has a parent; then v is
		// added, and its cast to ViewGroup throws for a plain View.
		if (((v.getParent() != null) || mToolbar.getChildCount() > 0))
		{
			mToolbar.removeAllViews();
		}
		mToolbar.addView(v, mDefaultLayoutParams);
		return (ViewGroup) v;
	}

	public void setViewToolbarStat(boolean flag)
	{
		// The toolbar and mVs are shown or set GONE together.
		boolean vis = (mToolbar.getVisibility() == View.VISIBLE);
		if (vis != flag)
		{
			if (flag)
			{
				mToolbar.setVisibility(View.VISIBLE);
				mVs.setVisibility(View.VISIBLE);
			}
			else
			{
				mToolbar.setVisibility(View.GONE);
				mVs.setVisibility(View.GONE);
			}
		}
	}

	public void showPop()
	{
		mPopMenu.toggle();
	}

	/**
	 * 用于替换侧滑菜单容器(menu_frame)中的Fragment
	 * 
	 * @param fragment
	 *            要放入的Fragment
	 */
	public void switchBackContent(Fragment fragment)
	{
		if (fragment != null)
		{
			try
			{
				// Fragments placed in menu_frame are not recorded in mFragments, since
				// onAttachFragment tracks only menu_slide_content.
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.menu_frame, fragment).commit();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				AppConfig.Logger2.debug(this, ex.getMessage());
			}
		}
	}

	public Fragment switchContent(Class<? extends BaseFragment> clazz,
			Bundle args)
	{
		// Reuses an existing fragment with the same tag instead of building a new one.
		return switchContent(clazz, args, false);
	}

	/**
	 * 将Fragment添加到主页面容器视图中
	 * 
	 * @param clazz
	 *            Fragment类
	 * @param args
	 *            Fragment所携带得参数
	 * @return 当前可见的Fragment，失败时为null
	 */
	public Fragment switchContent(Class<? extends BaseFragment> clazz,
			Bundle args, boolean forceNew)
	{
		Fragment fragment = null;
		if (clazz != null)
		{
			int tabIndex = 0;
			String stFragName = null;
			String stClassName = clazz.getName();
			if (args != null)
			{
				// A missing FRAGMENT_FLAG or null args both give tab 0, so class X becomes tag X0.
				tabIndex = args.getInt(BaseFragment.FRAGMENT_FLAG, 0);
				stFragName = stClassName + tabIndex;
			}
			else
			{
				stFragName = stClassName + 0;
			}
			if (forceNew == true)
			{
				// Clearing the current fragment skips both the early return and the hide of the
				// old fragment; the loop below removes that old fragment instead.
				mCurrentVisibleFragment = null;
			}
			try
			{
				FragmentTransaction fragTran = getSupportFragmentManager()
						.beginTransaction();
				if (mCurrentVisibleFragment != null
						&& stFragName.equals(mCurrentVisibleFragment.getTag()))
				{
					fragTran.show(mCurrentVisibleFragment).commit();
					getSlidingMenu().showContent();
					return mCurrentVisibleFragment;
				}
				else if (mCurrentVisibleFragment != null)
				{
					// Pause time is saved before hiding.
					mCurrentVisibleFragment.savePauseTime();// 容器内Fragment被隐藏，所有保存时间
					fragTran.hide(mCurrentVisibleFragment);
				}
				if (forceNew == true)
				{
					BaseFragment baseFrag = (BaseFragment) clazz.newInstance();
					if (args != null)
					{
						baseFrag.setArguments(args);
					}
					// 遍历ＦＴ标记已存在容器内的Fragment，因为只能存在一个，所有要删除多余的以前的
					for (String stTag : mFragments.keySet())
					{
						Fragment frg = mFragments.get(stTag);
						if (stTag != null && frg != null && frg.isAdded())
						{
							// The fragment with the target tag is left out here; replace then
							// swaps the container's contents for the new instance.
							if (!stTag.equals(stFragName))
							{
								fragTran.remove(frg);// remove多余的Fragment，如果直接add可能会出现同一个tab上，多个页面处于可见状态
							}
						}
					}
					fragTran.replace(R.id.menu_slide_content, baseFrag,
							stFragName);
					fragment = baseFrag;
				}
				else
				{
					// An existing fragment keeps its old arguments; the args passed in are applied
					// only when a new instance is created.
					BaseFragment baseFrag = (BaseFragment) getSupportFragmentManager()
							.findFragmentByTag(stFragName);
					if (baseFrag == null)
					{
						baseFrag = (BaseFragment) clazz.newInstance();
						if (args != null)
						{
							baseFrag.setArguments(args);
						}
						fragTran.add(R.id.menu_slide_content, baseFrag,
								stFragName);
					}
					fragment = baseFrag;
				}
				// The current fragment is set before commit, and pending transactions run, so
				// onAttachFragment has recorded it and isAdded is true by the time checkHideState
				// runs.
				mCurrentVisibleFragment = (BaseFragment) fragment;
				fragTran.commit();
				getSupportFragmentManager().executePendingTransactions();
				checkHideState();
				getSlidingMenu().showContent();
				return fragment;
			}
			catch (Exception ex)
			{
				// Failures such as newInstance errors or a class that is not a BaseFragment are
				// logged, and the method then returns null.
				ex.printStackTrace();
				AppConfig.Logger2.debug(this, ex.getMessage());
			}
		}
		return null;
	}
	
	private Handler mHandler;
	private Runnable mRunnable;
	/**
	 * Static, so the two-press window is shared by all instances of this activity.
	 */
	private static boolean isExit = false;
	ActivityManager mActivityManager;
	private Toast mToast;

	private void exitBy2Click()
	{
		// The first press arms the flag, shows a toast and restarts the 2000 ms reset. A second
		// press inside that window cancels the toast and finishes the activity.
		if (!isExit)
		{
			isExit = true;
			mToast = Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT);
			mToast.show();
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, 2000);
		}
		else
		{
			if (mToast != null)
			{
				mToast.cancel();
				mToast = null;
			}
			// Because the map lives in the application object, this reset leaves the toolbar index
			// at 0 for the next time the activity is created.
			this.setLabIndex(CustomSlidingActivity.SAVE_KEY_ACTION_TOOL, 0);
			finish();
		}
	}
}
