/*
 * Runs a three-page swipe guide shown after registration, with page-indicator dots, and marks the
 * guide as seen. At the same time it fetches a random list of VIP users whose avatars fill a grid
 * on the last page. initViews builds the pages, the adapter and the dots, then starts
 * RandomVipTask; resultCallback passes a successful result to showVipUsers, which swaps the
 * progress bar for the grid and wires the skip button. Tapping an avatar opens a chat with that
 * user and skipping opens SlidingFragmentActivity; both paths finish this activity. The back key
 * cannot dismiss the guide.
 */
package com.cybero.sns.android.anywhered;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.tasks.RandomVipTask;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.widget.RegistGuideAdapter;
import com.cybero.sns.android.anywhered.widget.ItemListAdapter;
import com.cybero.sns.android.anywhered.widget.LoadingAdapter;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.hissian.result.UserData;
import com.ixvodex.hissian.result.VipUserData;
import com.easemob.chatchange.DemoHXSDKHelper;
import com.easemob.chatchange.activity.ChatMsgActivity;

import java.util.ArrayList;
import java.util.List;

public class RegistGuideProActivity extends Activity {

	private ViewPager viewPager; // viewPager控件 
	private ArrayList<View> pageViews; // 存放View的list
	private LinearLayout pointsLayout;
	private int currentPosition = 0;

	/**
	 * Only operation 118 is handled. The result is cast to a Pair whose first element is the
	 * BaseData status and whose second is the VIP list. A null result or a status other than
	 * "success" never reaches showVipUsers, so the last page keeps its progress bar and the grid
	 * stays unfilled.
	 */
	private TaskCallback resultCallback = new TaskCallback() {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void onResult(int operType, Object result, Exception exception) throws Exception {

			switch (operType) {
			case 118:
				if (result != null) {
					Pair pairData = (Pair) result;
					BaseData baseData = (BaseData) pairData.first;
					if (baseData != null && "success".equals(baseData.getResult())) {
                        showVipUsers((List<VipUserData>) pairData.second);
					}
				}
				break;
			}
		}
	};

	@SuppressLint("InflateParams")
	private void initViews() {
		PreferenceCacheHelper.setGuide(this, true);
		LayoutInflater inflater = LayoutInflater.from(this);
		pageViews = new ArrayList<View>();

		View view = inflater.inflate(R.layout.registguidefragment1, null);
		View view2 = inflater.inflate(R.layout.registguidefragment2, null);
		View view3 = inflater.inflate(R.layout.registguidecompletefragment, null);

		pageViews.add(view);
		pageViews.add(view2);
		pageViews.add(view3);

		// Each guide click moves forward one page, stopping at the last. With three pages, a click
		// on page 1 animates to page 2, and a click on page 2 does nothing.
		RegistGuideAdapter.OnGuideClickListener listener = new RegistGuideAdapter.OnGuideClickListener() {
			@Override
			public void onGuideClick(int position) {
				int current = viewPager.getCurrentItem();
				if (current < pageViews.size() - 1) {
					viewPager.setCurrentItem(current + 1, true);
				}
			}
		};

		PagerAdapter adapter = new RegistGuideAdapter(pageViews, this, listener);
		viewPager = (ViewPager) findViewById(R.id.viewPage);
		viewPager.setAdapter(adapter);
		// Only onPageSelected matters here: it keeps the dot row in step with swipes and
		// programmatic page changes alike.
		viewPager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				updatePoints(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		pointsLayout = (LinearLayout) findViewById(R.id.points);
		// Adds one dot per page. The enabled state marks the current page, so only dot 0 starts
		// enabled, matching the initial currentPosition of 0. Each dot is 30 dp wide and 15 raw
		// pixels high.
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			LayoutParams params = new LayoutParams(CommonUtil.dpToPx(this, 30.0F), 15);
			imageView.setBackgroundColor(Color.TRANSPARENT);
			imageView.setScaleType(ScaleType.CENTER_INSIDE);
			imageView.setImageResource(R.drawable.regist_bottom_bot);
			imageView.setLayoutParams(params);

			if (i == 0) {
				imageView.setEnabled(true);
			} else {
				imageView.setEnabled(false);
			}
			pointsLayout.addView(imageView);
		}

		// The task starts only after pageViews is filled, because its callback ends in
		// showVipUsers, which reads the last page from that list.
		Anywhered application = (Anywhered) getApplication();
		RandomVipTask task = new RandomVipTask(application, resultCallback);
		task.executeN();
	}

	private void updatePoints(int arg0) {
		// Ignores out-of-range positions and reselection of the current page. Moving from page 0
		// to page 2 enables dot 2, disables dot 0 and sets currentPosition to 2.
		if (arg0 < 0 || arg0 > pageViews.size() - 1 || currentPosition == arg0) {
			return;
		}
		pointsLayout.getChildAt(arg0).setEnabled(true);
		pointsLayout.getChildAt(currentPosition).setEnabled(false);
		currentPosition = arg0;
	}

	private void showVipUsers(List<VipUserData> vipData) {
		// The last page is the completion layout; the grid, the progress bar and the skip button
		// are looked up inside it, not in the activity's own layout.
		View view = pageViews.get(pageViews.size() - 1);
		GridView imageLayout = (GridView) view.findViewById(R.id.imageLayout);
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progresssBar);
		// Selecting a VIP copies its id, photo and name into a new UserData and sends it as a
		// parcel to ChatMsgActivity, along with this class name as the origin. Flag 67108864 is
		// Intent.FLAG_ACTIVITY_CLEAR_TOP.
		ItemListAdapter adapter = new VipGridAdapter(this, new VipSelectListener() {

			@Override
			public void onVipSelected(VipUserData vip) {
				finish();
				Intent intent = new Intent(RegistGuideProActivity.this, ChatMsgActivity.class);
				UserData user = new UserData();
				user.setId(vip.getId());
				user.setPhoto(vip.getPhoto());
				user.setName(vip.getName());
				intent.setFlags(67108864);
				intent.putExtra(Anywhered.EXTRA_USER_PARCEL, user);
				intent.putExtra(Anywhered.EXTRA_FROM_ACTIVIY, RegistGuideProActivity.class.getName());
				startActivity(intent);
			}
		});
		adapter.setItems(vipData);
		imageLayout.setAdapter(adapter);
		imageLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);

		// The skip button gets its listener only here, so it is wired only after a successful VIP
		// fetch.
		Button skipButton = (Button)view.findViewById(R.id.skip);
		skipButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				Intent intent = new Intent(RegistGuideProActivity.this, SlidingFragmentActivity.class);
				intent.setFlags(67108864);
				startActivity(intent);
			}
		});
	}

	/*** GridView Adapter ***/
	public static class VipGridAdapter extends LoadingAdapter<VipUserData> {
		/**
		 * Adapter for the VIP grid: it inflates one avatar cell per user and reports taps to the
		 * VipSelectListener given at construction.
		 */
		private LayoutInflater inflater;
		private VipSelectListener listener;
		private Context context;

		public VipGridAdapter(Context context, VipSelectListener listener) {
			super(context);
			inflater = LayoutInflater.from(context);
			this.listener = listener;
			this.context = context;
		}

		@Override
		public void onComplete(Object results1, Object results2) {
			notifyDataSetChanged();
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VipGridViewHolder holder;
			// Standard view-holder reuse: a new cell is inflated and tagged only when no recycled
			// view is supplied; otherwise its holder is read back from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.viphead_gride_item, null);
				holder = new VipGridViewHolder();
				holder.photoView = (ImageView) convertView.findViewById(R.id.vipHead);
				holder.scoreView = (TextView) convertView.findViewById(R.id.scoreText);
				convertView.setTag(holder);
			} else {
				holder = (VipGridViewHolder) convertView.getTag();
			}

			// The user is captured as final so the click listener reports this row's user. The
			// listener is set on every bind because a recycled cell may have shown a different
			// user.
			final VipUserData user = (VipUserData) getItem(position);
			holder.scoreView.setText(user.getPoints());
			// An empty photo address falls back to the blank_boy drawable, which also serves as
			// the placeholder and error image when a photo is loaded.
			if (!TextUtils.isEmpty(user.getPhoto())) {
				ImageLoader.displayImage(context, user.getPhoto(), holder.photoView, R.drawable.blank_boy, R.drawable.blank_boy, null);
			} else {
				ImageLoader.displayImage(context, Integer.valueOf(R.drawable.blank_boy), holder.photoView, null);
			}

			holder.photoView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onVipSelected(user);
					}
				}
			});

			return convertView;
		}

		public class VipGridViewHolder {
			ImageView photoView;
			TextView scoreView;
		}
	}

	public interface VipSelectListener {
		void onVipSelected(VipUserData vipData);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registguide);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the guide can only be left through an avatar
		// tap or the skip button.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// The activity is pushed onto the chat helper's activity stack on every resume and popped
		// in onStop, so it is on that stack only while it is shown.
		super.onResume();
		((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).pushActivity(this);
	}

	@Override
	protected void onStop() {
		((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).popActivity(this);
		super.onStop();
	}
}
