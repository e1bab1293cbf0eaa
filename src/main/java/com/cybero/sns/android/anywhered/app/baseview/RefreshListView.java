/*
 * A ListView subclass that adds a pull-down refresh header above the items and a load-more footer
 * below them. The header sits as the first list header, and its top padding runs from minus its
 * pull area's height (hidden) up to 0 (fully shown). Touch drags set that padding, and a Scroller
 * animates it back through computeScroll. The footer loads more when clicked or when the list is
 * scrolled to its end. Both paths call the OnRefreshListener, and the caller must then call one of
 * the onTaskComplete overloads. That call clears mIsLoading, updates the footer and closes the
 * header, using the shared flags mIsLoading, mTagRefresh and mResetQueryMore.
 */
package com.cybero.sns.android.anywhered.app.baseview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.LogHelper;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ErrorToaster;
import com.cybero.sns.android.anywhered.widget.ItemClickBinder;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 可下拉刷新，也可上拉加载更多
 */
public class RefreshListView extends ListView {

	/**
	 * Scales the header's settle animation in smoothScrollReset: a fully opened header (padding 0)
	 * takes this many milliseconds to close, and a half-open one takes half.
	 */
	private final static int MAX_SETTLE_DURATION = 1000; // ms

	/**
	 * 刷新状态
	 */
	private static int REFRESH_PULL = 0;

	/**
	 * These three values are the header states held in mCurrentHeadType; resetHeadView only
	 * touches the header views when the requested state differs from the current one.
	 */
	private static int REFRESH_RELEASE = 1;

	private static int REFRESH_LOADING = 2;

	// 调整箭头显示动画时间
	private static int DEFAULT_ROTATION_ANIMATION_DURATION = 150;

	/**
	 * Set in inflaterView to the negated pull-area height, e.g. -60 for a 60 px area; it is the
	 * lowest header padding and hides the pull area completely.
	 */
	private int PADDINGTOP;

	private Context mContext;

	// 下拉刷新内容 layout
	private ViewGroup mHeadLayout, mRefreshHeadView;

	// 列表头部layout
	private ViewGroup mListHeadView;

	// 进度条（下拉刷新）
	private ProgressBar mRefreshProgressBar;

	// 提示文本（下拉刷新）
	private TextView mRefreshInfoView, mTimeView;

	// 箭头（下拉刷新）
	private ImageView mRefreshArrow;

	// 页脚布局
	private FrameLayout mListFooterView;

	// 刷新加载更多布局
	private ViewGroup mRefreshFooterView;

	// 可用布局
	private View mFooterLayoutEnable;
	// 页脚线条图片
	private ImageView mFooterLayoutLineImageView;

	// 进度条（点击加载更多）
	private ProgressBar mQuareProgressBar;

	// 提示文本（点击加载更多）
	private TextView mQuareInfoView;

	// 回滚动画
	private Animation rotateAnimation, resetRotateAnimation;

	// 是否正在加载
	private boolean mIsLoading;

	// 是否为刷新（否则为查询更多）
	private boolean mTagRefresh = true;

	// 刷新事件监听
	private OnRefreshListener mOnRefreshListener;

	// 滚动条监听
	private OnScrollListener mCustomOnScrollListener;

	// 下拉刷新当前状态
	private int mCurrentHeadType = REFRESH_PULL;

	// 是否是查询更早消息
	private boolean mQueryEarly = false;

	// 添加页眉页脚时的布局参数
	private ViewGroup.LayoutParams mDefaultParams;

	// 下拉刷新布局高度、上次触发查询更多的位置
	private int mRefreshHeadHeight, mStartLastQuare;

	// 开始拖动时头部的padding
	private int mOldPadding;

	// 滚动器
	private Scroller mScroller;

	// 上次刷新时间
	private long mRefreshTime;

	// 时间格式处理
	private SimpleDateFormat mSdf;

	// 是否显示第一个位置
	private boolean mFirstPositionShow = true;

	// grid显示时使用
	private int mOldDividerHeight, mColumnNum = 1;
	/**
	 * Saved in initBase so setColumnNum can restore the list look when leaving grid mode.
	 */
	private Drawable mOldSelector;
	/**
	 * Kept separately from the list so setAdapter can hand the listeners to an ItemClickBinder in
	 * grid mode after clearing them on the list itself.
	 */
	private OnItemClickListener mOnItemClickListener;
	private OnItemLongClickListener mOnItemLongClickListener;

	// 是否允许查询更多
	private boolean mEnableQueryMore = true;

	// 是否可以再次查询更多
	private boolean mResetQueryMore = true;

	// 地址
	private String mAddress;

	/**
	 * Each constructor calls initBase after super, so the header, footers and scroll listener are
	 * in place as soon as the view exists.
	 */
	public RefreshListView(Context pContext) {
		super(pContext);
		initBase(pContext);
	}

	public RefreshListView(Context pContext, AttributeSet pAttributeSet) {
		super(pContext, pAttributeSet);
		initBase(pContext);
	}

	public RefreshListView(Context pContext, AttributeSet pAttributeSet,
			int pDefStyle) {
		super(pContext, pAttributeSet, pDefStyle);
		initBase(pContext);
	}

	/**
	 * Clamps the requested padding into [PADDINGTOP, 0]: with a 60 px area, 25 becomes 0 and -80
	 * becomes -60. It skips setPadding and invalidate when the padding is already that value,
	 * which happens on many move events.
	 */
	private void mesureHead(int currentPadding) {
		if (currentPadding > 0) {
			currentPadding = 0;
		} else if (currentPadding < PADDINGTOP) {
			currentPadding = PADDINGTOP;
		}
		if (mHeadLayout.getPaddingTop() != currentPadding) {
			mHeadLayout.setPadding(0, currentPadding, 0, 0);
			mHeadLayout.invalidate();
		}
	}

	/**
	 * 查询更多
	 */
	private void queryMore() {
		// Marks the pending task as load-more, so onTaskComplete takes its footer branch. It shows
		// loading text in header and footer and sets mIsLoading, which blocks the footer click,
		// the scroll trigger and header dragging until onTaskComplete runs.
		LogHelper.Logger2.debug(this, "查询更多start = " + getGroupCount());
		mTagRefresh = false;
		resetHeadView(REFRESH_LOADING);
		// Runs after resetHeadView so this text replaces the loading text that resetHeadView may
		// have set.
		mRefreshInfoView.setText("正在加载");
		mQuareProgressBar.setVisibility(View.VISIBLE);
		mQuareInfoView.setText("正在加载");
		mIsLoading = true;
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onQueryMore();
		}
	}

	/**
	 * 刷新
	 */
	private void refresh(boolean mustLoadingDatas) {
		// Puts the header in its loading state and hides the footer until completion. When
		// load-more is enabled, it re-arms load-more so a list that had reached its end can page
		// again after new data.
		LogHelper.Logger2.debug(this, "刷新 是否调用刷新回调" + mustLoadingDatas);

		mIsLoading = true;
		resetHeadView(REFRESH_LOADING);
		mQuareInfoView.setText("正在刷新…");
		mTagRefresh = true;
		mRefreshFooterView.setVisibility(View.INVISIBLE);
		if (mEnableQueryMore) {
			mResetQueryMore = true;
			mRefreshFooterView.setEnabled(true);
		}
		// 是否要调用刷新
		if (mustLoadingDatas && mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
		// Clearing the last trigger position lets the scroll-to-end trigger fire again even if the
		// list ends at the same item count as before the refresh.
		mStartLastQuare = 0;
	}

	/**
	 * Switches the header between pull, release and loading. On release the arrow turns to -180
	 * degrees, on pull it turns back, and while loading it is hidden behind the progress bar.
	 * mQueryEarly picks the alternate texts. The guard keeps the arrow animation from restarting
	 * on every move event.
	 */
	private void resetHeadView(int option) {
		if (mCurrentHeadType != option) {
			if (REFRESH_PULL == option) {
				if (mQueryEarly) {
					mRefreshInfoView.setText("下拉查询更早消息");
				} else {
					mRefreshInfoView.setText("下拉刷新");
				}
				mRefreshArrow.setVisibility(View.VISIBLE);
				mRefreshArrow.clearAnimation();
				mRefreshArrow.startAnimation(resetRotateAnimation);
				mRefreshProgressBar.setVisibility(View.GONE);
			} else if (REFRESH_RELEASE == option) {
				if (mQueryEarly) {
					mRefreshInfoView.setText("松手开始查询");
				} else {
					mRefreshInfoView.setText("松手刷新");
				}

				mRefreshArrow.setVisibility(View.VISIBLE);
				mRefreshArrow.clearAnimation();
				mRefreshArrow.startAnimation(rotateAnimation);
				mRefreshProgressBar.setVisibility(View.GONE);
			} else if (REFRESH_LOADING == option) {
				if (mQueryEarly) {
					mRefreshInfoView.setText("正在加载更早消息");
				} else {
					mRefreshInfoView.setText("正在刷新…");
				}

				mRefreshArrow.clearAnimation();
				mRefreshArrow.setVisibility(View.GONE);
				mRefreshProgressBar.setVisibility(View.VISIBLE);
			}
			mCurrentHeadType = option;
		}
	}

	/**
	 * 设置刷新时间
	 * 
	 * @param updateRefreshTime
	 *            是否更新刷新时间值
	 */
	private void setRefreshTime(boolean updateRefreshTime) {
		// Builds the elapsed-time text from mRefreshTime before optionally moving it to now, so
		// the previous refresh is shown. For example, 26 hours gives hs=26 and "1天前", 90 minutes
		// gives hs=1 and "1小时前", and 20 seconds gives minute 0, which is raised to 1.
		if (!mQueryEarly) {
			if (mSdf == null)
				mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long milliseconds = new Date().getTime();
			String time;
			// Zero means no refresh has been recorded yet; inflaterView's call with true shows the
			// first-refresh text and sets the baseline to construction time.
			if (mRefreshTime != 0) {
				long refreshMilliseconds = milliseconds - mRefreshTime;
				int hs = (int) (refreshMilliseconds / 1000 / 60 / 60);
				if (hs >= 24) {
					int ds = hs / 24;
					time = "上次刷新:" + ds + "天前";
				} else if (hs >= 1 && hs < 24) {
					time = "上次刷新: " + hs + "小时前";
				} else {
					int minute = (int) (refreshMilliseconds / 1000 / 60);
					if (minute <= 0)
						minute = 1;
					time = "上次刷新: " + minute + "分钟前";
				}
			} else {
				time = "首次刷新";
			}
			if (updateRefreshTime) {
				mRefreshTime = milliseconds;
			}
			// The address, when non-empty, is appended after a comma to the time text.
			mTimeView.setText(time
					+ (CommonUtil.isNullOrEmpty(mAddress) ? "" : ("," + mAddress)));
		} else {
			mTimeView.setVisibility(View.GONE);
		}
	}

	/**
	 * 滚动回位
	 */
	private void smoothScrollReset() {
		// Animates the header closed only when it is partly open and the first item is showing;
		// otherwise it snaps it hidden at once. Duration is proportional to the open part: with
		// height 60, padding 0 gives 1000 ms and padding -30 gives 500 ms.
		if (mEnableRefresh) {
			int startPadding = mHeadLayout.getPaddingTop();
			if (startPadding > PADDINGTOP && mFirstPositionShow) {
				int duration = Math
						.abs((mRefreshHeadHeight + startPadding)
								* MAX_SETTLE_DURATION / mRefreshHeadHeight);
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				// The last distance argument of startScroll is a delta, so the scroll heads toward
				// startPadding + PADDINGTOP. mesureHead clamps every frame below PADDINGTOP back
				// to PADDINGTOP.
				mScroller.startScroll(0, startPadding, 0, PADDINGTOP, duration);
				invalidate();
			} else {
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				mesureHead(PADDINGTOP);
			}
		}
	}

	/**
	 * The caller's footer goes inside the wrapper FrameLayout, replacing any earlier one. The
	 * list's own footers stay fixed, so the load-more footer stays last.
	 */
	@Override
	public void addFooterView(View v) {
		if (mListFooterView.getChildCount() > 0) {
			mListFooterView.removeAllViews();
		}
		mListFooterView.addView(v, mDefaultParams);
	}

	/**
	 * Same wrapping for headers: the caller's view goes into the defaultHeadView container inside
	 * the refresh header, below the pull area.
	 */
	@Override
	public void addHeaderView(View v) {
		if (mListHeadView.getChildCount() > 0) {
			mListHeadView.removeAllViews();
		}
		mListHeadView.addView(v, mDefaultParams);
	}

	/**
	 * Called by the framework during drawing; each step applies the Scroller's current Y as header
	 * padding and invalidates to get the next frame until the scroll finishes.
	 */
	@Override
	public void computeScroll() {
		if (!mScroller.isFinished()) {
			if (mScroller.computeScrollOffset()) {
				int newPadding = mScroller.getCurrY();
				mesureHead(newPadding);
				invalidate();
			}
		}
	}

	/**
	 * 获取包含页眉页脚的Item数
	 */
	@Override
	@ViewDebug.CapturedViewProperty
	public int getCount() {
		// super.getCount includes the header item and both footer items, so it is larger than the
		// adapter's data.
		LogHelper.Logger2
				.warn(this,
						"可刷新的getCount()返回的不是真实的item个数，如果不是系统而是你自己调用，请换用getGroupCount()，父类已经做了封装，请直接使用");
		return super.getCount();
	}

	/**
	 * 获取真实显示的Item Size
	 * 
	 */
	public int getGroupCount() {
		// Subtracts header and footer items and multiplies by the column count, since in grid mode
		// one row holds several items. For example, 1 header, 2 footers, super count 13 and 3
		// columns give (13-1-2)*3 = 30.
		return ((super.getCount() - getHeaderViewsCount() - getFooterViewsCount()) * mColumnNum);
	}

	/**
	 * 载入布局
	 */
	protected void inflaterView() {
		// Full width and wrapped height, used when wrapping caller headers and footers.
		mDefaultParams = new ViewGroup.LayoutParams(
				android.widget.AbsListView.LayoutParams.FILL_PARENT,
				android.widget.AbsListView.LayoutParams.WRAP_CONTENT);
		// Ease-out curve (t-1)^5+1: fast at first and slow at the end; t=0.5 already gives
		// 0.96875.
		mScroller = new Scroller(mContext, new Interpolator() {
			@Override
			public float getInterpolation(float input) {
				input -= 1.0f;
				return input * input * input * input * input + 1.0f;
			}
		});
		LayoutInflater inflater = LayoutInflater.from(mContext);
		mHeadLayout = (ViewGroup) inflater.inflate(
				R.layout.default_list_header, null);
		mRefreshHeadView = (ViewGroup) mHeadLayout
				.findViewById(R.id.pull_to_refresh_layout);
		// The height comes straight from the layout params, so the pull area needs an exact height
		// in the layout for PADDINGTOP to hide it.
		mRefreshHeadHeight = mRefreshHeadView.getLayoutParams().height;
		PADDINGTOP = -mRefreshHeadHeight;
		mHeadLayout.setPadding(0, PADDINGTOP, 0, 0);
		mHeadLayout.measure(0, 0);
		mRefreshProgressBar = (ProgressBar) mHeadLayout
				.findViewById(R.id.pull_to_refresh_progress);
		mRefreshInfoView = (TextView) mHeadLayout
				.findViewById(R.id.pull_to_refresh_text);
		mTimeView = (TextView) mHeadLayout
				.findViewById(R.id.pull_to_refresh_timetext);
		mRefreshArrow = (ImageView) mHeadLayout
				.findViewById(R.id.pull_to_refresh_image);
		mRefreshArrow.setImageResource(R.drawable.pulltorefresh_down_arrow);
		// At this point mRefreshTime is 0, so this shows the first-refresh text and records now as
		// the baseline.
		setRefreshTime(true);
		mListHeadView = (ViewGroup) mHeadLayout
				.findViewById(R.id.defaultHeadView);

		// 加载更多页脚布局
		mRefreshFooterView = (ViewGroup) inflater.inflate(
				R.layout.default_list_footer, null);
		mFooterLayoutEnable = mRefreshFooterView
				.findViewById(R.id.FooterLayoutEnable);
		mQuareProgressBar = (ProgressBar) mRefreshFooterView
				.findViewById(R.id.pull_to_refresh_progress);
		mQuareInfoView = (TextView) mRefreshFooterView
				.findViewById(R.id.pull_to_refresh_text);
		mFooterLayoutLineImageView = (ImageView) mRefreshFooterView
				.findViewById(R.id.FooterLayoutLineImageView);
		// mOnClickListener is a field initializer and has already run before the constructor body
		// calls initBase, so it is not null here.
		mRefreshFooterView.setOnClickListener(mOnClickListener);

		mListFooterView = new FrameLayout(mContext);

		// fillAfter keeps the arrow at its final angle after each rotation instead of snapping
		// back.
		final LinearInterpolator interpolator = new LinearInterpolator();
		rotateAnimation = new RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setInterpolator(interpolator);
		rotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		rotateAnimation.setFillAfter(true);

		resetRotateAnimation = new RotateAnimation(-180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		resetRotateAnimation.setInterpolator(interpolator);
		resetRotateAnimation
				.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		resetRotateAnimation.setFillAfter(true);
		// Calls super to bypass the overrides, which would put these views into the wrappers. The
		// order makes the refresh header first and the load-more footer the last row. The internal
		// scroll listener is installed here because the setOnScrollListener override only stores
		// the caller's listener.
		super.addHeaderView(mHeadLayout);
		super.addFooterView(mListFooterView);
		super.addFooterView(mRefreshFooterView);
		super.setOnScrollListener(mOnScrollListener);

		// The load-more footer stays hidden until a completion call shows it.
		setFooterDividersEnabled(false);
		setHeaderDividersEnabled(false);
		mRefreshFooterView.setVisibility(View.GONE);
	}

	/**
	 * Divider height and selector are read after inflation so setColumnNum(1) can restore them
	 * after grid mode.
	 */
	protected void initBase(Context context) {
		mContext = context;
		setCacheColorHint(Color.TRANSPARENT);
		inflaterView();
		mOldDividerHeight = getDividerHeight();
		mOldSelector = getSelector();
	}

	/**
	 * 查询失败时的调用
	 * 
	 * @param e
	 *            查询时出现的异常
	 */
	public void onTaskComplete(Exception e) {
		// First runs the normal completion as if no more data exists. After a refresh it then
		// hides the footer content and shows the error as a toast; after a load-more it re-enables
		// the footer and shows retry text.
		onTaskComplete(false);
		if (mTagRefresh) {
			mFooterLayoutEnable.setVisibility(View.INVISIBLE);
			ErrorToaster.showToast(mContext, e);
		} else {
			if (mEnableQueryMore) {
				mRefreshFooterView.setEnabled(true);
				mFooterLayoutEnable.setVisibility(View.VISIBLE);
				mQuareProgressBar.setVisibility(View.GONE);
				mQuareInfoView.setText("点击这里重试");
			}
		}
	}

	/**
	 * 查询完成时的调用
	 * 
	 * @param isHasMore
	 *            是否还可以查询更多
	 */
	public void onTaskComplete(boolean isHasMore) {
		// Clears mIsLoading, records the refresh time only after a refresh, and sets the footer
		// for the task that just finished. It always ends by closing the header.
		LogHelper.Logger2.debug(this, "完成  是否可以查询更多" + isHasMore);
		mIsLoading = false;
		if (mTagRefresh) {
			setRefreshTime(true);
		}
		// 刚刚点击了查询更多
		if (mResetQueryMore && !mTagRefresh) {
			mRefreshFooterView.setVisibility(View.VISIBLE);
			mFooterLayoutEnable.setVisibility(View.VISIBLE);
			if (isHasMore) {
				mQuareProgressBar.setVisibility(View.GONE);
				mQuareInfoView.setText("点击查询更多");
			} else {
				// From here the scroll trigger and footer clicks stay disarmed until refresh or
				// setEnableQueryMore re-arms them.
				mResetQueryMore = false;
				mRefreshFooterView.setEnabled(false);
				mQuareProgressBar.setVisibility(View.GONE);
				mQuareInfoView.setText("没有更多了");
			}
		} else if (mResetQueryMore && mTagRefresh) {
			// After a refresh, the result alone decides whether load-more stays armed.
			mResetQueryMore = isHasMore;
			if (mResetQueryMore) {
				mRefreshFooterView.setVisibility(View.VISIBLE);
				mFooterLayoutEnable.setVisibility(View.VISIBLE);
				if (mIsLoading) {
					mQuareProgressBar.setVisibility(View.VISIBLE);
				} else {
					mQuareProgressBar.setVisibility(View.GONE);
				}
				mQuareInfoView.setText("查询更多");
			} else {
				if (!isHasMore && mEnableQueryMore) {
					mRefreshFooterView.setVisibility(View.VISIBLE);
					mFooterLayoutEnable.setVisibility(View.VISIBLE);
					mQuareInfoView.setText("没有更多了");
				}
			}
		}
		smoothScrollReset();
	}

	/**
	 * Y of the first move in the current drag, or -1 when no drag has started; ACTION_UP resets
	 * it.
	 */
	private int mStartAction = -1;

	/**
	 * Down stops any header animation and refreshes the elapsed text. Move drags the header and
	 * picks pull or release, and up either starts a refresh or closes the header. The event always
	 * reaches super so the list still scrolls.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int currentY = 0;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			setRefreshTime(false);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mEnableRefresh && mFirstPositionShow && !mIsLoading) {
				// The first move fixes the baseline, and padding is finger travel plus the padding
				// at drag start. For example, start padding -60 and 90 px of travel gives 30,
				// which mesureHead clamps to 0.
				if (mStartAction == -1) {
					mStartAction = (int) event.getY();
					mOldPadding = mHeadLayout.getPaddingTop();
				}
				currentY = (int) event.getY() - mStartAction + mOldPadding;
				if (mStartAction != -1) {
					mesureHead(currentY);
				}
				int top;
				if (mHeadLayout.getTop() > 0) {
					top = 0;
				} else {
					top = mHeadLayout.getTop();
				}
				// Enters release once at least 90% of the pull area is visible: with height 60 and
				// top 0, padding -5 gives 55 ≥ 54 (release) and padding -7 gives 53 (pull).
				if (top + mHeadLayout.getPaddingTop() + mRefreshHeadHeight >= mRefreshHeadHeight * 9 / 10) {
					resetHeadView(REFRESH_RELEASE);
				} else {
					resetHeadView(REFRESH_PULL);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			mStartAction = -1;
			if (mEnableRefresh && mFirstPositionShow && !mIsLoading) {
				// Only a release-state drag refreshes, with the listener called; a shorter drag
				// just closes the header.
				if (mCurrentHeadType == REFRESH_RELEASE) {
					refresh(true);
				} else {
					smoothScrollReset();
				}
			}
			break;
		default:
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Clears only the caller's footer inside the wrapper, leaving the load-more footer in place.
	 */
	public void removeFooterView() {
		if (mListFooterView.getChildCount() > 0) {
			mListFooterView.removeAllViews();
		}
	}

	/**
	 * Refuses and returns false, so the wrapper and load-more footers can't be taken out of the
	 * list.
	 */
	@Override
	public boolean removeFooterView(View v) {
		LogHelper.Logger2
				.error(this,
						"删除页脚有可能影响查询更多视图，请调用removeFooterView()方法可以删除页脚");
		return false;
	}

	public void removeHeaderView() {
		if (mListHeadView.getChildCount() > 0) {
			mListHeadView.removeAllViews();
		}
	}

	@Override
	public boolean removeHeaderView(View v) {
		LogHelper.Logger2.error(this, "删除页眉有可能影响下拉刷新，请调用removeHeaderView()方法可以删除");
		return false;
	}

	/**
	 * The grid choice is made here from mColumnNum, so setColumnNum has to come before setAdapter.
	 * In grid mode a row holds several items, so clicks go through the ItemClickBinder and the
	 * list-level listeners are cleared.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mColumnNum > 1) {
			if (adapter instanceof ItemClickBinder) {
				((ItemClickBinder) adapter).setSelectedIndex(mColumnNum);
				((ItemClickBinder) adapter)
						.setOnItemClickListener(mOnItemClickListener);
				((ItemClickBinder) adapter)
						.setOnItemLongClickListener(mOnItemLongClickListener);
				setOnItemClickListener(null);
				setOnItemLongClickListener(null);
			} else {
				LogHelper.Logger2.error(this,
						"如果想显示成gridview效果，需要实现GridAdapterInterface接口，已经做了封装，继承GridAdapterImpl类即可");
			}
		} else {
			setOnItemClickListener(mOnItemClickListener);
			setOnItemLongClickListener(mOnItemLongClickListener);
		}
		super.setAdapter(adapter);
	}

	public void setAddress(String address) {
		mAddress = address;
	}

	/**
	 * Grid mode drops the selector and dividers between rows; one column puts back the values
	 * saved in initBase.
	 */
	public void setColumnNum(int columnNum) {
		mColumnNum = columnNum;
		if (mColumnNum > 1) {
			setSelector(R.drawable.nothing_bg_select);
			setDividerHeight(0);
		} else {
			setDividerHeight(mOldDividerHeight);
			if (mOldSelector != null)
				setSelector(mOldSelector);
		}
	}

	/**
	 * 设置是否可用查询更多
	 * 
	 * @param enable
	 */
	public void setEnableQueryMore(boolean enable) {
		// Also sets whether load-more is armed, so disabling it stops both the footer click and
		// the scroll trigger.
		if (enable) {
			mFooterLayoutEnable.setVisibility(View.VISIBLE);
		} else {
			mFooterLayoutEnable.setVisibility(View.GONE);
		}
		mEnableQueryMore = enable;
		mResetQueryMore = mEnableQueryMore;
	}

	private boolean mEnableRefresh = true;

	/**
	 * Gates header dragging, releasing and the settle animation; setRefresh still runs refresh
	 * when this is false.
	 */
	public void setEnableRefresh(boolean enableRefresh) {
		mEnableRefresh = enableRefresh;
	}

	/**
	 * Toggles only the footer's inner layout; the footer itself and the load-more flags are
	 * unchanged.
	 */
	public void setMoreViewVisiable(boolean visitable) {
		if (visitable) {
			mFooterLayoutEnable.setVisibility(View.VISIBLE);
		} else {
			mFooterLayoutEnable.setVisibility(View.GONE);
		}
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		// A null listener clears the list's listener but keeps the stored one, so setAdapter can
		// still pass it on in grid mode.
		if (listener != null) {
			mOnItemClickListener = listener;
		}
		super.setOnItemClickListener(listener);
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		if (listener != null) {
			mOnItemLongClickListener = listener;
		}
		super.setOnItemLongClickListener(listener);
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener l) {
		// The listener is dropped and not passed to super.
		LogHelper.Logger2
				.warn(this,
						"可刷新listview并没有重写setOnItemSelectedListener方法，请仿照setOnItemLongClickListener方法修改");
	}

	/**
	 * 设置刷新回调
	 * 
	 * @param pOnRefreshListener
	 *            刷新回调
	 */
	public void setOnRefreshListener(
			OnRefreshListener pOnRefreshListener) {
		mOnRefreshListener = pOnRefreshListener;
	}

	/**
	 * Only stored; the internal listener installed in inflaterView forwards each callback to it.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener scrollListener) {
		mCustomOnScrollListener = scrollListener;
	}

	/**
	 * 是否为查询更早消息模式
	 * 
	 * @param isEarly
	 */
	public void setQueryEarly(boolean isEarly) {
		// Changes the header texts, and the next setRefreshTime call hides the time view.
		mQueryEarly = isEarly;
	}

	/**
	 * 显示刷新头部，滚动到第一项并开始刷新
	 * 
	 * @param needApi
	 *            是否调用刷新回调
	 */
	public void setRefresh(boolean needApi) {
		// Starts a refresh from code: it stops any animation, opens the header fully and jumps to
		// the top before calling refresh.
		LogHelper.Logger2.debug(this, "首次 设置刷新  是否自动调用下载任务" + needApi);
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		if (mEnableRefresh) {
			mesureHead(0);
			setSelection(0);
		}
		refresh(needApi);
	}

	/**
	 * 页脚布局是否显示线条图片
	 * 
	 * @param show
	 */
	public void showFooterLayoutLineImageView(boolean show) {
		if (show) {
			mFooterLayoutLineImageView.setVisibility(View.VISIBLE);
		} else {
			mFooterLayoutLineImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * 页脚布局点击事件
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Ignores clicks while a task runs or after the end of data was reached.
			if (!mIsLoading && mResetQueryMore) {
				queryMore();
			}
		}
	};

	/**
	 * 刷新回调
	 */
	public interface OnRefreshListener {
		/**
		 * 查询更多或者查询更早的回调
		 */
		public void onQueryMore();

		/**
		 * 下拉刷新等回调
		 */
		public void onRefresh();
	}

	/**
	 * 滚动条监听器
	 */
	private OnScrollListener mOnScrollListener = new OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The caller's listener is called first, before the internal refresh logic.
			if (mCustomOnScrollListener != null) {
				mCustomOnScrollListener.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
			// 记录第一个位置是否显示
			mFirstPositionShow = firstVisibleItem == 0;
			// 滚动到底部时自动查询更多
			if (mResetQueryMore && !mIsLoading && firstVisibleItem > 1
					&& visibleItemCount < totalItemCount
					&& firstVisibleItem + visibleItemCount == totalItemCount
					&& mStartLastQuare != firstVisibleItem + visibleItemCount) {
				// Fires when the list is longer than the screen, is past the top, and shows its
				// last row. Remembering the end position makes repeated callbacks fire once: first
				// 8, visible 5, total 13 stores 13, and later callbacks with the same sum are
				// skipped until items are added.
				mStartLastQuare = firstVisibleItem + visibleItemCount;
				queryMore();
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (mCustomOnScrollListener != null) {
				mCustomOnScrollListener.onScrollStateChanged(view, scrollState);
			}
			// 滚动停止后，判断是否复原
			if (mEnableRefresh
					&& !mIsLoading
					&& scrollState == SCROLL_STATE_IDLE
					&& mFirstPositionShow) {
				// When a scroll comes to rest at the top with the header partly open, this closes
				// it.
				smoothScrollReset();
			}
		}
	};

}
