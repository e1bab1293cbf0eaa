/*
 * Base class for fragments in this app. It builds the fragment's root view from what the subclass
 * supplies, connects the host activity's shared title bar to click hooks that subclasses can
 * override, and passes menu, pop-up, toolbar, tab and content-switch requests to the host activity
 * when it is one of the known activity types. On attach it stores the application object.
 * onCreateView then calls inflateLayout, picks the root view, and looks up the title views. Each
 * time the fragment is unhidden in a CustomSlidingActivity, the title bar is reset. A foreground
 * flag and a saved timestamp drive an optional time-based refresh on resume or unhide.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.app.MyFragmentActivity;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.app.slidingmenu.CustomSlidingActivity;
import com.cybero.sns.android.anywhered.app.slidingmenu.SlidingMenuActivity;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.widget.MenuItemAdapter;
import com.cybero.sns.android.model.MsgCounts;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Key events are never consumed (both handlers return false) and menu selection does nothing by
 * default. Subclasses must implement inflateLayout.
 */
public abstract class BaseFragment extends Fragment implements SlidingMenuActivity.onKeyListener,
		MenuItemAdapter.OnMenuItemSelectListener {

	public static String FRAGMENT_FLAG = "FRAGMENT_FLAG";

	/**
	 * Null until onAttach runs; getMyApplication and mobclickAgentEvent depend on it.
	 */
	protected Anywhered mAnywhered;

	/**
	 * 是否处于前台标识
	 */
	private boolean mIsActive;

	/**
	 * 添加到ReView的ContentView id
	 */
	private int mContainerLayoutId = -1;

	/**
	 * Used as the root in onCreateView only when no layout id has been recorded.
	 */
	private View mMyView;
	/**
	 * Center Title Name
	 */
	private TextView mCentreTitleView;
	private ImageView mRightTitleImage;
	/**
	 * Assigned only when setFragmentCustomLabTitle inflates a new title layout with isTipImage
	 * true; otherwise it stays null, which is why showTipView and dismissTipView check for null.
	 */
	protected RelativeLayout mRlTipView;
	/**
	 * Both dots are looked up inside the tip view, so they stay null without one; setVisible
	 * tolerates that.
	 */
	private View mLeftDot;
	private View mRightDot;
	/**
	 * RightNameTextView
	 */
	private TextView mRightTitleView;
	/**
	 * TitleToggleView 中左标题名称
	 */
	private TextView mLabLeftTitle;
	/**
	 * TitleToggleView 中右标题名称
	 */
	private TextView mLabRightTitle;
	/**
	 * TitleToggleView 中中间标题名称
	 */
	private TextView mLabCentTitle;

	/** Left Title Name */
	private TextView mLeftTitleView;
	/**
	 * A container in the activity's layout for a custom title. It is hidden on every unhide and
	 * shown again by setFragmentCustomLabTitle.
	 */
	protected ViewGroup mCoverLayout;
	/**
	 * The fragment's root view. It is cleared in onDestroyView so the next onCreateView builds it
	 * again and calls firstViewCreate again.
	 */
	protected ViewGroup mReView;
	/**
	 * Captured in onCreateView, or created lazily by setFragmentCustomLabTitle if that runs first.
	 */
	private LayoutInflater mInflater;
	private ViewGroup.LayoutParams mDefaultLayoutParams;
	/** 上次保存的时间 */
	private long mCurrentTime;
	public static int REFRESH_TIME = 10;
	/**
	 * Dispatches by comparing identity with the current title fields, so clicks reach the right
	 * hook only after those fields were refreshed from the activity. The right text button and the
	 * right image share one hook.
	 */
	private View.OnClickListener mOnTitleLayoutClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mLeftTitleView == v) {
				onFragmentLeftTitleClick();

			} else if (mCentreTitleView == v) {
				onFragmentTitleTextClick();
			} else if (mRightTitleView == v || mRightTitleImage == v) {
				onFragmentRightTitleClick();
			} else if (mLabLeftTitle == v) {
				onFragmentLabLeftClick();
			} else if (mLabRightTitle == v) {
				onFragmentLabRightClick();
			} else if (mLabCentTitle == v) {
				onFragmentLabCentClick();
			}
		}
	};

	/**
	 * Searches the whole activity hierarchy, so every fragment in the activity shares these views.
	 * An id missing from the layout leaves its field null. Requires an attached activity.
	 */
	private void findActivityTitle() {
		mLeftTitleView = (TextView) getActivity().findViewById(
				R.id.LeftTitleButton);
		mCentreTitleView = (TextView) getActivity().findViewById(R.id.Title);
		mRightTitleView = (TextView) getActivity().findViewById(
				R.id.RightTitleButton);
		mCoverLayout = (ViewGroup) getActivity().findViewById(R.id.UserDefined);
		mRightTitleImage = (ImageView) getActivity().findViewById(
				R.id.rightTitleImage);
	}

	/**
	 * 弹出菜单是否正在显示
	 * 
	 * @param ac
	 * @return boolean
	 */
	public static boolean isShowFragmentPop(Activity ac) {
		// CustomSlidingActivity is checked before MyFragmentActivity. A null or other activity
		// reports false.
		if (ac != null) {
			if (ac instanceof CustomSlidingActivity) {
				return ((CustomSlidingActivity) ac).isPopMenuVisible();
			}
			if (ac instanceof MyFragmentActivity) {
				return ((MyFragmentActivity) ac).isPopMenuVisible();
			}
		}
		return false;
	}

	/**
	 * 添加view到content中
	 * 
	 * @param resid
	 */
	protected void addContentView(int resid) {
		// Only records the id; inflation happens in onCreateView. Call this or the View overload,
		// but not both, from inflateLayout.
		mContainerLayoutId = resid;
	}

	/**
	 * 新的View
	 * 
	 * @param view
	 */
	protected void addContentView(View view) {
		mMyView = view;
	}

	/**
	 * 
	 * @param dip
	 *            DIP值
	 */
	public int applyDIP(int dip) {

		// Example: 10 dip at density 2.0 gives 20.0, and the cast truncates any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dip, getActivity().getResources().getDisplayMetrics());
	}

	public void dismissTipView() {
		if (mRlTipView != null) {
			mRlTipView.setVisibility(View.GONE);
		}
	}

	protected void finish() {
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	/**
	 * 片段完成第一次创建View的回调
	 */
	public void firstViewCreate(View rootView) {

	}

	/**
	 * @return mCentreTitleView
	 */
	public TextView getFragmentCentTextView() {
		return mCentreTitleView;
	}

	/**
	 * Searches the activity rather than using mLabCentTitle, so it returns null until a custom
	 * title layout has been inflated.
	 */
	public TextView getFragmentLabCentView() {
		return (TextView) getActivity().findViewById(R.id.GroupCenterTitle);
	}

	public TextView getFragmentLabLeftView() {

		return (TextView) getActivity().findViewById(R.id.GroupLeftTitle);
	}

	public TextView getFragmentLabRightView() {
		return (TextView) getActivity().findViewById(R.id.GroupRightTitle);
	}

	/**
	 * @return mLeftTitleView
	 */
	public TextView getFragmentLeftTextView() {

		return mLeftTitleView;
	}

	/**
	 * @return mRightTitleView
	 */
	public TextView getFragmentRightTextView() {
		return mRightTitleView;
	}

	public Anywhered getMyApplication() {
		return mAnywhered;
	}

	/**
	 * 
	 * @param clsFragment
	 *            Class<? extends BaseFragment>
	 * @return Bundle
	 * 
	 */
	public Bundle getTargetBundle(Class<? extends BaseFragment> clsFragment) {

		return getTargetBundle(clsFragment, 0);
	}

	/**
	 * 
	 * @param clsFragment
	 *            Class<? extends BaseFragment>
	 * @return Bundle
	 * 
	 */
	public Bundle getTargetBundle(Class<? extends BaseFragment> clsFragment,
			int flags) {
		// Returns null when clsFragment is null or the host is not a SlidingFragmentActivity.
		Bundle bundle = null;
		FragmentActivity ac = getActivity();
		if (clsFragment != null && ac instanceof SlidingFragmentActivity) {
			bundle = ((SlidingFragmentActivity) ac).getTargetBundle(
					clsFragment, flags);
		}
		return bundle;
	}

	/**
	 * Called from onCreateView; it must call exactly one addContentView overload.
	 */
	public abstract void inflateLayout();

	/**
	 * value==true 处于前台
	 * 
	 * @return boolean
	 */
	public boolean isActive() {
		return mIsActive;
	}

	/**
	 * Only onLowMemory reads this.
	 */
	public boolean keepAlwaysOn() {
		return false;
	}

	/**
	 * 页面内button等点击调用
	 * 
	 * @param point
	 */
	public void mobclickAgentEvent(final String point) {
		// Needs an attached fragment, since both the activity and mAnywhered are used.
		MobclickAgent.onEvent(getActivity(), point, getMyApplication().MCHANNEL);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("Anywhered Fragment onActivityCreated: "
				+ getClass().getName());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Assumes the app's Application subclass is Anywhered; any other type throws
		// ClassCastException.
		mAnywhered = (Anywhered) activity.getApplication();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("Anywhered Fragment onCreate :"
				+ getClass().getName());
	}

	/**
	 * Final, so subclasses shape the view through inflateLayout and firstViewCreate instead.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		System.out.println("Anywhered Fragment onCreateView :"
				+ getClass().getName());
		// Starts the refresh interval at view creation. For example, with refreshTime() returning
		// 5, refreshTimeCallback cannot fire until 5 minutes after creation.
		savePauseTime();
		mInflater = inflater;

		// Reused when the custom title layout is added to mCoverLayout.
		mDefaultLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// 子类在这里通过addContentView()设置布局
		inflateLayout();
		// Only a null root is rebuilt, and firstViewCreate runs only on that path.
		if (mReView == null) {
			if (mContainerLayoutId != -1 && mMyView == null) {
				// attachToRoot is false because the fragment manager attaches the returned view
				// itself.
				mReView = (ViewGroup) inflater.inflate(mContainerLayoutId,
						container, false);
			} else if (mContainerLayoutId == -1 && mMyView != null) {
				mReView = (ViewGroup) mMyView;
			} else {
				// When both or neither source was set, this logs an error and mReView stays null;
				// firstViewCreate then receives null and no view is returned.
				if (LogHelper.logEnabled)
					Log.e("MyFragment", " \u5b9e\u73b0\u8fd9\u4e2ainflaterLayout()\u65b9\u6cd5 \u6dfb\u52a0\u5e03\u5c40");
			}
			firstViewCreate(mReView);
		}
		// Runs on every view creation so the title references match the current activity layout.
		findActivityTitle();

		return mReView;
	}

	@Override
	public void onDestroy() {
		System.out.println("Anywhered Fragment onDestroy "
				+ getClass().getName());
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("Anywhered Fragment onDestroyView "
				+ getClass().getName());
		// Uses the class name as the tag, the same tag passed to the pause and cancel calls
		// elsewhere in this class.
		ImageLoader.preloadImage(getActivity(), getClass().getName());

		mReView = null;
	}

	@Override
	public void onDetach() {
		System.out.println("Anywhered Fragment onDetach "
				+ getClass().getName());
		super.onDetach();
	}

	/**
	 * 中间标题按钮被点击
	 */
	public void onFragmentLabCentClick() {

	}

	/**
	 * 左标题按钮被点击
	 */
	public void onFragmentLabLeftClick() {

	}

	/**
	 * 右标题按钮被点击
	 */
	public void onFragmentLabRightClick() {

	}

	/**
	 * 左标题按钮被点击
	 */
	public void onFragmentLeftTitleClick() {

		MobclickAgent.onEvent(getActivity(), "left_fragment_lefttitle_click",
				Anywhered.MCHANNEL);

		// Goes back one back-stack entry if there is one; otherwise toggles the sliding menu.
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
		} else {
			showFragmentMenu();
		}

	}

	public void onFragmentRightTitleClick() {
	}

	public void onFragmentTitleTextClick() {
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		FragmentActivity ax = getActivity();
		// Fragments in a CustomSlidingActivity share one title bar, so each one restores defaults
		// when shown: listeners, hidden right button, hidden cover, and an empty 47x37 dp left
		// button with the slide background. resetHeadInfo then lets the subclass restyle it.
		if (ax != null && ax instanceof CustomSlidingActivity) {
			if (!hidden) {
				findActivityTitle();
				mLeftTitleView.setOnClickListener(mOnTitleLayoutClick);
				mCentreTitleView.setOnClickListener(mOnTitleLayoutClick);
				mRightTitleView.setOnClickListener(mOnTitleLayoutClick);
				mRightTitleImage.setOnClickListener(mOnTitleLayoutClick);
				showFragmentRightTitleButton(false);
				mCoverLayout.setVisibility(View.GONE);
				mLeftTitleView.setText("");
				setFragmentLeftTitleButtonImage(47, 37);
				mLeftTitleView.setBackgroundResource(R.drawable.top_button_slide);

				resetHeadInfo(); // 显示重置头信息
				// refreshTime() is in minutes. Example: 5 gives a threshold of 300000 ms; shown 6
				// minutes after the last save, the callback fires. The timestamp is then saved
				// again, but only when refresh is enabled.
				if (refreshTime() > 0) {
					if (System.currentTimeMillis() - mCurrentTime > refreshTime()
							* 60 * 1000) {
						refreshTimeCallback();
					}
					savePauseTime();
				}
				// Image requests tagged with this class name are cancelled on show and paused on
				// hide.
				ImageLoader.cancelRequest(getActivity(), (Object) getClass().getName());
			} else {
				ImageLoader.pauseRequest(getActivity(), getClass().getName());
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.out.println("Anywhered Fragment onLowMemory"
				+ getClass().getName());
		FragmentActivity ac = getActivity();
		if (ac != null && ac instanceof CustomSlidingActivity && isHidden()) {
			if (keepAlwaysOn()) {
				// 如果开启了长期开启权限则不销毁当前片段
			} else {
			}
		}
	}

	@Override
	public void onMenuItemSelect(int position) {

	}

	@Override
	public void onPause() {
		System.out.println("Anywhered Fragment onPause" + getClass().getName());
		super.onPause();
		mIsActive = false;
		// In sliding hosts only a visible fragment saves its time, so a hidden one keeps its
		// earlier timestamp. Image requests are paused either way.
		if (getActivity() instanceof CustomSlidingActivity) {
			if (isVisible()) {
				savePauseTime();
			}
			ImageLoader.pauseRequest(getActivity(), getClass().getName());
		} else {
			savePauseTime();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("Anywhered Fragment onResume"
				+ getClass().getName());
		mIsActive = true;
		// Same refresh check as onHiddenChanged. In a sliding host a hidden fragment skips it
		// until it is unhidden; in other hosts the check always runs.
		if (getActivity() instanceof CustomSlidingActivity) {
			if (isVisible()) {
				if (refreshTime() > 0) {
					if (System.currentTimeMillis() - mCurrentTime > refreshTime()
							* 60 * 1000) {
						refreshTimeCallback();
					}
					savePauseTime();
				}
				ImageLoader.cancelRequest(getActivity(), (Object) getClass().getName());
			}
		} else {
			if (refreshTime() > 0) {
				if (System.currentTimeMillis() - mCurrentTime > refreshTime()
						* 60 * 1000) {
					refreshTimeCallback();
				}
				savePauseTime();
			}

		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		System.out.println("Anywhered Fragment onViewCreated: "
				+ getClass().getName());
	}

	/**
	 * Interval in minutes. Zero or less turns off the time-based refresh; subclasses override this
	 * to enable it.
	 */
	public int refreshTime() {
		return 0;
	}

	/**
	 * The default only logs; override it to reload data when the interval has passed.
	 */
	public void refreshTimeCallback() {
		LogHelper.Logger2.debug(this, "\u8df3\u8f6c\u6ee1\u8db3\u95f4\u9694\u65f6\u95f4" + refreshTime() + "\u56de\u8c03\u5237\u65b0TAG="
				+ getTag());
	}

	public void resetHeadInfo() {

	}

	/**
	 * 保存当前时间
	 */
	public void savePauseTime() {
		// Baseline for the elapsed-time comparison in onResume and onHiddenChanged.
		mCurrentTime = System.currentTimeMillis();
		LogHelper.Logger2.debug(this, "\u8df3\u8f6c\u4fdd\u5b58\u65f6\u95f4" + mCurrentTime + " TAG="
				+ getTag());
	}

	/**
	 * 使用自定义布局标题 center: 2 隐藏中间标题, 3 显示中间标题
	 * 
	 * @param center
	 * @return
	 */
	public ViewGroup setFragmentCustomLabTitle(int center) {
		// Hides any existing tip view, then delegates with isTipImage false.
		if (mRlTipView != null) {
			mRlTipView.setVisibility(View.GONE);
		}
		return setFragmentCustomLabTitle(center, false);
	}

	public ViewGroup setFragmentCustomLabTitle(int center, boolean isTipImage) {

		mCoverLayout.setVisibility(View.VISIBLE);
		ViewGroup layout = (ViewGroup) mCoverLayout
				.findViewById(R.id.TwoGroupTitleLayout);
		// An existing TwoGroupTitleLayout in the cover is reused without inflating, and isTipImage
		// is ignored in that case. Otherwise the cover is cleared and a new layout is added.
		if (layout == null) {
			if (mCoverLayout.getChildCount() > 0)
				mCoverLayout.removeAllViews();

			// Covers calls made before onCreateView has captured an inflater.
			if (mInflater == null) {
				mInflater = LayoutInflater.from(getActivity());
				mDefaultLayoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			layout = (ViewGroup) mInflater.inflate(R.layout.my_group_title,
					null);
			mCoverLayout.addView(layout, mDefaultLayoutParams);
			if (isTipImage) {
				mRlTipView = (RelativeLayout) layout
						.findViewById(R.id.rl_tipView);
				mRlTipView.setVisibility(View.VISIBLE);
				mLeftDot = mRlTipView.findViewById(R.id.left_dot);
				mRightDot = mRlTipView.findViewById(R.id.right_dot);
			}
		}

		// References and listeners are refreshed on every call so clicks reach the hooks.
		mLabLeftTitle = (TextView) layout.findViewById(R.id.GroupLeftTitle);
		mLabRightTitle = (TextView) layout.findViewById(R.id.GroupRightTitle);
		mLabCentTitle = (TextView) layout.findViewById(R.id.GroupCenterTitle);

		mLabLeftTitle.setOnClickListener(mOnTitleLayoutClick);
		mLabRightTitle.setOnClickListener(mOnTitleLayoutClick);
		mLabCentTitle.setOnClickListener(mOnTitleLayoutClick);

		// 2 hides the centre label and 3 shows it; any other value leaves it as it is.
		if (center == 2) {
			mLabCentTitle.setVisibility(View.GONE);
		} else if (center == 3) {
			mLabCentTitle.setVisibility(View.VISIBLE);
		}
		return layout;
	}

	/**
	 * Positive values are dp and get converted. Zero or negative values pass through unchanged, so
	 * MATCH_PARENT (-1) and WRAP_CONTENT (-2) keep their meaning. Example: 47 becomes dpToPx(47).
	 */
	public void setFragmentLeftTitleButtonImage(int width, int height) {

		ViewGroup.LayoutParams params = mLeftTitleView.getLayoutParams();
		params.width = (width > 0) ? CommonUtil.dpToPx(getActivity(),
				(float) width) : width;
		params.height = (height > 0) ? CommonUtil.dpToPx(getActivity(),
				(float) height) : height;
		mLeftTitleView.setLayoutParams(params);
	}

	/**
	 * @param title
	 *            设置左标题名称
	 */
	public void setFragmentLeftTitleText(String title) {
		mLeftTitleView.setText(title);
	}

	/**
	 * 
	 * @param items
	 *            设置Fragment 弹出菜单的内容
	 */
	public void setFragmentPopMenuItems(List<MsgCounts> items) {
		// Does nothing for host activities of other types.
		FragmentActivity ac = getActivity();
		if (ac != null) {
			if (ac instanceof CustomSlidingActivity) {
				((CustomSlidingActivity) ac).setPopMenuItems(items);
			} else if (ac instanceof MyFragmentActivity) {
				((MyFragmentActivity) ac).setPopMenuItems(items);
			}
		}
	}

	public void setFragmentRightTitleButtonImage(int width, int height) {

		ViewGroup.LayoutParams params = mRightTitleView.getLayoutParams();
		params.width = (width > 0) ? CommonUtil.dpToPx(getActivity(),
				(float) width) : width;
		params.height = (height > 0) ? CommonUtil.dpToPx(getActivity(),
				(float) height) : height;
		mRightTitleView.setLayoutParams(params);
	}

	public void setFragmentRightTitleText(String title) {
		mRightTitleView.setText(title);
	}

	public void setFragmentTitle(String title) {
		mCentreTitleView.setText(title);
	}

	public void setFragmentToolbarVisible(boolean visible) {
		FragmentActivity ac = getActivity();
		if (ac != null && ac instanceof SlidingFragmentActivity) {
			((SlidingFragmentActivity) ac).setViewToolbarStat(visible);
		}
	}

	/**
	 * 设置标签索引
	 * 
	 * @param tag
	 * 
	 * @param paramsType
	 */
	public void setLabIndex(String tag, int paramsType) {
		FragmentActivity ac = getActivity();
		if (ac != null && ac instanceof SlidingFragmentActivity) {
			((SlidingFragmentActivity) ac).setLabIndex(tag, paramsType);
		}
	}

	public void setRightDotVisible(boolean visible) {
		setVisible(mRightDot, visible);
	}

	/**
	 * Shows the image in place of the right text button, which becomes GONE.
	 */
	public void setRightTitleImage(int rid) {
		mRightTitleImage.setVisibility(View.VISIBLE);
		mRightTitleView.setVisibility(View.GONE);
		mRightTitleImage.setImageResource(rid);
	}

	public void setTitleColor(int textColor) {
		mCentreTitleView.setTextColor(textColor);
	}

	public void setTitleColor(ColorStateList colors) {
		mCentreTitleView.setTextColor(colors);
	}

	/**
	 * Null-safe. Hiding uses GONE, so the view also gives up its space.
	 */
	public void setVisible(View view, boolean visible) {
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void showFragmentContent() {
		FragmentActivity ac = getActivity();
		if (ac != null && ac instanceof SlidingFragmentActivity) {
			((SlidingFragmentActivity) ac).showContent();
		}
	}

	/**
	 * INVISIBLE keeps the button's space in the title bar.
	 */
	public void showFragmentLeftTitleButton(Boolean isBoolean) {

		if (isBoolean)
			mLeftTitleView.setVisibility(View.VISIBLE);
		else
			mLeftTitleView.setVisibility(View.INVISIBLE);

	}

	public void showFragmentMenu() {
		FragmentActivity ac = getActivity();
		// Toggles: closes the menu if it is open, otherwise opens it.
		if (ac != null && ac instanceof SlidingFragmentActivity) {
			if (((SlidingFragmentActivity) ac).isMenuShowing()) {
				((SlidingFragmentActivity) ac).showContent();
			} else {
				((SlidingFragmentActivity) ac).showMenu();
			}
		}
	}

	public void showFragmentPop() {
		FragmentActivity ac = getActivity();
		if (ac != null) {
			if (ac instanceof CustomSlidingActivity) {
				((CustomSlidingActivity) ac).showPop();
			} else if (ac instanceof MyFragmentActivity) {
				((MyFragmentActivity) ac).showPop();
			}
		}
	}

	/**
	 * The text button becomes INVISIBLE and keeps its space, while the image becomes GONE.
	 */
	public void showFragmentRightTitleButton(Boolean isBoolean) {

		if (isBoolean) {
			mRightTitleView.setVisibility(View.VISIBLE);
			mRightTitleImage.setVisibility(View.VISIBLE);
		} else {
			mRightTitleView.setVisibility(View.INVISIBLE);
			mRightTitleImage.setVisibility(View.GONE);
		}
	}

	public void showTipView() {
		if (mRlTipView != null) {
			mRlTipView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 切换到指定的片段
	 * 
	 * @param fragmentClass
	 *            继承自 BaseFragment.class
	 * @param args
	 *            片段携带的跳转参数
	 */
	public Fragment switchContent(Class<? extends BaseFragment> fragmentClass,
			Bundle args) {
		Fragment target = null;
		FragmentActivity ac = getActivity();
		// Returns null unless fragmentClass is non-null and the host is a SlidingFragmentActivity.
		if (fragmentClass != null && ac instanceof SlidingFragmentActivity) {
			target = ((SlidingFragmentActivity) ac).switchContent(fragmentClass,
					args);
		}
		return target;
	}

}
