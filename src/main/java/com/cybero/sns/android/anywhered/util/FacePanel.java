/*
 * Builds an emoticon picker inside a given parent view: a paged grid of faces, three tab buttons
 * that choose which face group the pager shows, a row of page dots and a send button. The
 * constructor inflates the layout, loads the groups, attaches one FacePagerAdapter showing group 0
 * and wires the listeners. Each tab click hands another group to that same adapter, rewinds the
 * pager and rebuilds the dots. After each switch, selectedTab and the buttons agree: the current
 * tab's button is disabled and the other two are enabled.
 */
package com.cybero.sns.android.anywhered.util;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.widget.FacePagerAdapter;
import com.cybero.sns.android.model.FaceEntry;

import java.util.ArrayList;

/**
 * @ClassName: FacePanel
 */
public class FacePanel {
	/**
	 * Indexed by tab: the click listener reads entries 0, 1 and 2, so the loaded list needs at
	 * least three groups.
	 */
	private ArrayList<ArrayList<FaceEntry>> faceGroups; // 各标签页的表情组；
	public FragmentActivity activity;

	public int selectedTab; // 0:自定义，1：微博，2：emoji;

	private FragmentManager fragmentManager;
	private ViewPager facePager; // 表情列表
	private LinearLayout pointLayout; // 表情翻页点
	private ImageView customFaceButton; // 自定义表情按钮
	private ImageView weiboFaceButton; // 微博表情按钮
	private TextView emojiFaceButton; // emoji表情按钮
	private Button sendButton; // 发送按钮

	private FacePagerAdapter faceAdapter; // 表情适配器
	private ViewPager.OnPageChangeListener pageListener; // 表情翻页监听器
	private View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == customFaceButton.getId()) {
				// Each branch runs only when its tab is not already selected, so a repeat tap
				// leaves the page and dots as they are.
				if (selectedTab != 0) {
					selectedTab = 0;

					faceAdapter.updateFaces(faceGroups.get(0));
					facePager.setCurrentItem(0);
					// The dot count is the page count at 20 faces per page, rounded up: 45 faces
					// give 45/20 + 1 = 3 dots, and 40 faces give exactly 2.
					updatePointCount(faceGroups.get(0).size() % 20 > 0 ? faceGroups.get(0).size() / 20 + 1
							: faceGroups.get(0).size() / 20);
					highlightPoint(0);
					customFaceButton.setEnabled(false);
					weiboFaceButton.setEnabled(true);
					emojiFaceButton.setEnabled(true);
				}
			} else if (v.getId() == weiboFaceButton.getId()) {
				if (selectedTab != 1) {
					selectedTab = 1;

					faceAdapter.updateFaces(faceGroups.get(1));
					facePager.setCurrentItem(0);
					updatePointCount(faceGroups.get(1).size() % 20 > 0 ? faceGroups.get(1).size() / 20 + 1
							: faceGroups.get(1).size() / 20);
					highlightPoint(0);
					customFaceButton.setEnabled(true);
					weiboFaceButton.setEnabled(false);
					emojiFaceButton.setEnabled(true);
				}
			} else if (v.getId() == emojiFaceButton.getId()) {
				if (selectedTab != 2) {
					selectedTab = 2;

					faceAdapter.updateFaces(faceGroups.get(2));
					facePager.setCurrentItem(0);
					updatePointCount(faceGroups.get(2).size() % 20 > 0 ? faceGroups.get(2).size() / 20 + 1
							: faceGroups.get(2).size() / 20);
					highlightPoint(0);
					customFaceButton.setEnabled(true);
					weiboFaceButton.setEnabled(true);
					emojiFaceButton.setEnabled(false);
				}
			}
		}
	};

	public FacePanel(FragmentActivity activity, ViewGroup parent) {
		this.activity = activity;
		fragmentManager = activity.getSupportFragmentManager();

		// Inflated with no root, so the layout's own layout_ attributes are not applied; addView
		// then gives it the parent's default params.
		View panelRoot = LayoutInflater.from(this.activity).inflate(R.layout.face_select_layout, null);
		parent.addView(panelRoot);

		facePager = (ViewPager) panelRoot.findViewById(R.id.faceViewPager);
		ViewGroup.LayoutParams lp = facePager.getLayoutParams();
		// The first value from CommonUtil.getScreenSize is divided by 5 before it is doubled, then
		// 10 dp is added: 1080 gives 216 * 2 = 432 px plus 10 dp in pixels.
		lp.height = (CommonUtil.getScreenSize(this.activity)[0] / 5) * 2 + CommonUtil.dpToPx(this.activity, 10);
		facePager.setLayoutParams(lp);
		pointLayout = (LinearLayout) panelRoot.findViewById(R.id.facePointLayout);

		customFaceButton = (ImageView) panelRoot.findViewById(R.id.customFaceBt);
		weiboFaceButton = (ImageView) panelRoot.findViewById(R.id.weiboFaceBt);
		emojiFaceButton = (TextView) panelRoot.findViewById(R.id.emojiFaceBt);
		sendButton = (Button) panelRoot.findViewById(R.id.sendFaceBt);

		// Must run before the adapter is built, because the adapter is given group 0.
		loadFaceGroups();
		faceAdapter = new FacePagerAdapter(this.activity, faceGroups.get(0)); // 默认显示自定义表情；
		facePager.setAdapter(faceAdapter);

		pageListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Updates on every scroll callback, so the blue dot follows the leftmost visible
				// page while the user swipes.
				highlightPoint(position);
			}

			@Override
			public void onPageSelected(int position) {

			}
		};
		facePager.addOnPageChangeListener(pageListener);

		customFaceButton.setOnClickListener(tabClickListener);
		weiboFaceButton.setOnClickListener(tabClickListener);
		emojiFaceButton.setOnClickListener(tabClickListener);

		customFaceButton.setEnabled(false);
		// Sets up the state for tab 0. Because selectedTab starts at 0, tapping the custom button
		// does nothing until another tab has been chosen.
		updatePointCount(faceGroups.get(0).size() % 20 > 0 ? faceGroups.get(0).size() / 20 + 1 : faceGroups.get(0)
				.size() / 20);
		highlightPoint(0);
	}

	private void updatePointCount(int count) {
		// Reuses the existing dots: extra dots are removed from the end and missing ones are
		// appended in black. A count of 0 removes them all.
		int pointCount = pointLayout.getChildCount();
		if (pointCount > count) {
			pointLayout.removeViews(count, pointCount - count);
		} else if (pointCount < count) {
			for (int i = 0; i < count - pointCount; i++) {
				ImageView pointImg = new ImageView(activity);
				pointImg.setImageResource(R.drawable.multi_pictrue_black_point);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, CommonUtil.dpToPx(activity, 4), 0);
				pointLayout.addView(pointImg, lp);
			}
		}
	}

	/**
	 * Colours the dot at position blue and every other dot black. A position past the last dot
	 * leaves them all black.
	 */
	private void highlightPoint(int position) {
		for (int i = 0; i < pointLayout.getChildCount(); i++) {
			ImageView pointImg = (ImageView) pointLayout.getChildAt(i);
			if (i == position) {
				pointImg.setImageResource(R.drawable.multi_pictrue_blue_point);
			} else {
				pointImg.setImageResource(R.drawable.multi_pictrue_black_point);
			}
		}
	}
	
	/**
	 * Replaces faceGroups only. The adapter keeps its current list until a tab click passes it a
	 * new group.
	 */
	public void loadFaceGroups(){
		faceGroups = FaceUtils.getFaceGroups((Anywhered)this.activity.getApplication());
	}
	
	public Button getSendButton(){
		return sendButton;
	}
	
	/**
	 * After this call, faceAdapter and activity are null, so tab clicks and updatePointCount must
	 * not run again.
	 */
	public void destroy() {
		activity = null;
		fragmentManager = null;

		facePager.addOnPageChangeListener(null);
		facePager.setAdapter(null);
		pageListener = null;
		faceAdapter.release();
		faceAdapter = null;
	}
}
