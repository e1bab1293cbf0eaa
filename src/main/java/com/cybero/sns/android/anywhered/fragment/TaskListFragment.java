/*
 * Shows a list of point-earning tasks under a rotating image banner. When the view is created, the
 * fragment sets up the list adapter and banner pager, starts a UserTaskLoadTask and shows a
 * one-image default banner. The task callback later splits the returned map into coin and point
 * groups, sorts each by its sort value, joins them coin-first and passes them to the adapter with
 * the index where each group starts. A main-thread Handler advances the banner every 3000 ms; the
 * timer pauses while the user drags and is cleared in onDestroy, and the dot row under the banner
 * is resized and recolored to match the pages.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.tasks.BaseTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.tasks.UserTaskLoadTask;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ToastUtil;
import com.cybero.sns.android.anywhered.widget.BannerPagerAdapter;
import com.cybero.sns.android.anywhered.widget.TaskListAdapter;
import com.ixvodex.callback.ResultCallbacks;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.ImgLinkData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.TaskRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 积分任务列表
 * 
 */
public class TaskListFragment extends RefreshableListFragment implements
		ResultCallbacks.OnResultListener {

	/**
	 * The request in flight or last run; loadTasks checks it before starting another.
	 */
	private UserTaskLoadTask taskRequest;
	private TaskListAdapter taskAdapter;

	private LinearLayout bannerLayout;
	private Anywhered app;
	
	/**
	 * Static, so every instance of this fragment shares it; showBanner replaces the reference with
	 * the list it is given rather than copying it.
	 */
	public static List<ImgLinkData> bannerImages = new ArrayList<>();
	/**
	 * The merged list the adapter shows; it is cleared and refilled only when a load returns at
	 * least one task, so a reply holding only banner images keeps the previous tasks.
	 */
	private List<TaskRes> tasks = new ArrayList<TaskRes>();

	private ListView taskListView;
	/**
	 * Receives a Pair whose second is a map of lists keyed by type; several keys may share a
	 * prefix and their lists are pooled, and when the map is null or empty the description in
	 * first, a BaseData, is shown as a toast instead.
	 */
	private TaskCallback resultListener = new TaskCallback() {
		@Override
		public void onResult(int resultCode, Object result, Exception e)
				throws Exception {
			int coinHighlightIndex = -1;
			int pointHighlightIndex = -1;
			Pair res = (Pair) result;
			if (res != null) {
				Map<String, List<TaskRes>> maps = (Map<String, List<TaskRes>>) res.second;
				if (maps != null && maps.size() > 0) {
					List<TaskRes> coinList = new ArrayList<TaskRes>();
					List<TaskRes> pointList = new ArrayList<TaskRes>();
					for (String typeKey : maps.keySet()) {
						if (typeKey != null && typeKey.startsWith("coinTask")) {
							List<TaskRes> innerList = maps.get(typeKey);
							if (innerList != null && innerList.size() > 0) {
								coinList.addAll(innerList);
							}
						} else if (typeKey != null
								&& typeKey.startsWith("pointTask")) {
							List<TaskRes> innerList = maps.get(typeKey);
							if (innerList != null && innerList.size() > 0) {
								pointList.addAll(innerList);
							}
						} else if ("taskImgs".equals(typeKey)) {
							List<ImgLinkData> images = (List) maps.get(typeKey);
							if (images != null && images.size() > 0) {
								showBanner(images);
							}
						}
					}
					sortTasks(coinList);
					sortTasks(pointList);
					// Each highlight index is where its group begins in the merged list: 3 coin
					// and 2 point tasks give 0 and 3, while 0 coin and 2 point tasks give -1 and
					// 0.
					if (coinList.size() == 0) {
						coinHighlightIndex = -1;
					} else {
						coinHighlightIndex = 0;
					}
					if (pointList.size() > 0) {
						pointHighlightIndex = coinList.size();
					}
					coinList.addAll(pointList);
					if (coinList.size() > 0) {
						tasks.clear();
						tasks.addAll(coinList);
					}
					
					taskAdapter.setHighlight(coinHighlightIndex,
							pointHighlightIndex);
					taskAdapter.setItems(tasks);
				} else {
					if (res.first != null
							&& !TextUtils.isEmpty(((BaseData) res.first)
									.getDesc())) {
						ToastUtil
								.showToast(getActivity(), ((BaseData) res.first)
										.getDesc() + "");
					}
				}
			}

		};
	};
	private LinearLayout pointLayout;
	private ViewPager bannerPager;
	private BannerPagerAdapter bannerAdapter;
	
	private Handler handler = new Handler();
	/**
	 * Moves one page forward, wraps to 0 after the last page and reposts itself, so 3 pages show
	 * 0, 1, 2, 0; with an empty adapter it stops reposting.
	 */
	private Runnable autoScrollTask = new Runnable() {

		@Override
		public void run() {
			int currentPoint = bannerPager.getCurrentItem();
			if (bannerAdapter.getCount() >= 1) {
				if (bannerPager.getCurrentItem() < bannerAdapter.getCount() - 1) {
					bannerPager.setCurrentItem(currentPoint + 1, false);
				} else {
					bannerPager.setCurrentItem(0, false);
				}
				// showBanner and the idle-state listener also post this task, so removing it first
				// keeps at most one pending copy.
				handler.removeCallbacks(autoScrollTask);
				handler.postDelayed(autoScrollTask, 3000);
			}
		}
	};

	/**
	 * An empty list leaves the current banner and timer untouched; otherwise the dots, pager data
	 * and page are reset and the auto-scroll restarts from page 0.
	 */
	private void showBanner(List<ImgLinkData> bannerImg) {
		if (bannerImg.size() > 0) {
			bannerImages = bannerImg;
			updatePointCount(bannerImages.size());
			bannerAdapter.setData(bannerImages, bannerPager);
			bannerPager.setVisibility(View.VISIBLE);
			bannerPager.setCurrentItem(0);
			handler.removeCallbacks(autoScrollTask);
			handler.postDelayed(autoScrollTask, 3000);
		}
	}

	/**
	 * In-place exchange sort, ascending by getSort, in O(n²); equal values are never swapped, so
	 * sorts [3,1,2] become [1,3,2] after i=0 and [1,2,3] after i=1.
	 */
	private void sortTasks(List<TaskRes> listTasks) {
		if (listTasks == null)
			return;
		else {
			for (int i = 0; i < listTasks.size(); i++) {
				for (int j = (i + 1); j < listTasks.size(); j++) {
					int out = listTasks.get(i).getSort();
					int inner = listTasks.get(j).getSort();
					if (out > inner) {
						TaskRes p = listTasks.get(i);
						listTasks.set(i, listTasks.get(j));
						listTasks.set(j, p);
					}
				}
			}
		}
	}

	@Override
	public void onResult2(int position) {
		CommonUtil.logInfo("回调刷新");
		// Marks the task at that adapter position as received and redraws the list.
		tasks.get(position).setReceive(1);
		taskAdapter.notifyDataSetChanged();
	}

	public boolean isRequestFinished(BaseTask request) {
		// A finished request short-circuits to true; any other request gets cancel(true), so one
		// that can still be cancelled is stopped here and reported as finished.
		return (request == null || request.getStatus() == AsyncTask.Status.FINISHED
				|| request.cancel(true) || request.isCancelled());
	}

	/**
	 * Starts a new load unless the previous one could not be cancelled, in which case it only
	 * shows a wait toast.
	 */
	public void loadTasks(boolean async) {
		if (!isRequestFinished(taskRequest)) {
			Toast.makeText(getActivity(), "正在执行上一次请求，请稍等！", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		taskRequest = new UserTaskLoadTask(getActivity(), resultListener,
				new BaseParam(), async);
		taskRequest.executeN();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning activity result, whatever its codes, triggers an asynchronous reload.
		loadTasks(true);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter exists with an empty list before the view is built, so onViewCreated can
		// attach it at once.
		taskAdapter = new TaskListAdapter(getActivity(), this, this);
		List<TaskRes> temp = new ArrayList<TaskRes>();
		taskAdapter.setItems(temp);
	}

	@Override
	public void onDestroy() {
		// Drops pending auto-scroll posts so the runnable does not touch the pager after the
		// fragment is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		inflateHeader(R.layout.score_tasklist_layout);
		taskListView = getListView();
		setEnableRefresh(false);
		taskListView.setBackgroundColor(getResources().getColor(
				R.color.main_background));
		bannerLayout = (LinearLayout) view.findViewById(R.id.ll_banner);
		
		taskListView.setAdapter(taskAdapter);
		taskListView.setDividerHeight(0);
		taskListView.setSelector(R.drawable.transparents_item_bg);
		refresh2();
		app = (Anywhered) (getActivity().getApplication());
		
		pointLayout = (LinearLayout) view.findViewById(R.id.hallPointLayout);
		bannerPager = (ViewPager) view.findViewById(R.id.lot_top_viewpager);
		ViewGroup.LayoutParams layoutParams = bannerPager.getLayoutParams();
		// The pager height is one third of the first value from CommonUtil.getScreenSize, e.g.
		// 1080 gives 360.
		layoutParams.height = CommonUtil.getScreenSize(getActivity())[0] / 3;
		bannerPager.setLayoutParams(layoutParams);
		
		bannerAdapter = new BannerPagerAdapter(getActivity(),bannerImages);
		bannerPager.setAdapter(bannerAdapter);
		// Sizes and marks the dots for whatever images the static list held when the adapter was
		// built.
		updatePointCount(bannerAdapter.getCount());
		selectPoint(0);
		bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int paramInt) {
				// ViewPager state 0 is idle, which restarts the timer, and 1 is dragging, which
				// stops it.
				switch (paramInt) {
				case 0:
					handler.postDelayed(autoScrollTask, 3000);
					break;
				case 1:
					handler.removeCallbacks(autoScrollTask);
					break;
				}

			}

			public void onPageScrolled(int paramInt1, float paramFloat,
					int paramInt2) {
				// The position given is the leftmost visible page, so the marked dot follows a
				// drag.
				selectPoint(paramInt1);
			}

			public void onPageSelected(int paramInt) {

			}
		});
		loadTasks(true);
		
		// 默认banner数据
		List<ImgLinkData> defaultImgs = new ArrayList<ImgLinkData>();
		ImgLinkData defaultImgLink = new ImgLinkData();
		defaultImgLink.setHref("http://server.appserver.example/app/taskGuid/index.html");
		defaultImgLink.setLocalImgRes(R.drawable.banner_reward);
		defaultImgs.add(defaultImgLink);
		// Runs after the load starts, so this local image shows until a result with taskImgs
		// replaces it.
		showBanner(defaultImgs);
		
	}

	/**
	 * Adds 10dp dots with a 5dp right margin until the count matches; selectPoint later resizes
	 * them.
	 */
	private void updatePointCount(int size) {
		int pointCount = pointLayout.getChildCount();
		if (pointCount > size) {
			pointLayout.removeViews(size - 1, pointCount - size);
		} else if (pointCount < size) {
			for (int i = 0; i < (size - pointCount); i++) {
				ImageView imgView = new ImageView(getActivity());

				imgView.setImageResource(R.drawable.multi_pictrue_hall_red_point);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtil.dpToPx(getActivity(),10),
						CommonUtil.dpToPx(getActivity(),10));
				params.setMargins(0, 0,CommonUtil.dpToPx(getActivity() , 5), 0);
				pointLayout.addView(imgView, params);
			}
		}

	}

	/**
	 * Each dot ends up 8dp square with 3dp side margins; only the dot at index gets the selected
	 * image.
	 */
	private void selectPoint(int index){
		for (int i = 0; i < pointLayout.getChildCount(); i++) {
			ImageView imageView = (ImageView) pointLayout.getChildAt(i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtil.dpToPx(getActivity() , 7),
					CommonUtil.dpToPx(getActivity() ,7));
			imageView.setLayoutParams(params);
			LinearLayout.LayoutParams params_center = new LinearLayout.LayoutParams(CommonUtil.dpToPx(getActivity() , 8),
					CommonUtil.dpToPx(getActivity() ,8));
			params_center.setMargins(CommonUtil.dpToPx(getActivity() ,3 ) , 0, CommonUtil.dpToPx(getActivity(),3 ), 0);
			imageView.setLayoutParams(params_center);
			if (i == index) {
				imageView.setImageResource(R.drawable.multi_pictrue_hall_point);
			} else {
				imageView.setImageResource(R.drawable.multi_pictrue_hall_red_point);
			}
		}
	}

}
