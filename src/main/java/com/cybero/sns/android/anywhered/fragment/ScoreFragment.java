/*
 * Shows the user's points and coins, with entry rows for point tasks, point history, gift
 * exchange, point and coin recharge, and coin history. Cached values from PreferenceCacheHelper
 * are shown first, in initViews and again on each onResume. initViews then starts two background
 * requests through TaskLoader, whose results arrive at resultListener, which writes the fresh
 * values both to the cache and to the text views. A local broadcast receiver, kept for the
 * fragment's whole life, re-runs the user-info request. The lifecycle order matters: onCreate
 * builds taskLoader and registers the receiver, onViewCreated builds the views, and onResume reads
 * them, so each step needs the one before it.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.ScoreGiftListActivity;
import com.cybero.sns.android.anywhered.ScoreHistoryActivity;
import com.cybero.sns.android.anywhered.ScoreRechargeActivity;
import com.cybero.sns.android.anywhered.ScoreTaskListActivity;
import com.cybero.sns.android.anywhered.tasks.LoginTask3;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.tasks.UserPointsTask2;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.widget.SettingItemView;
import com.ixvodex.hissian.result.BasePoints;
import com.ixvodex.hissian.result.UserData;

public class ScoreFragment extends BaseFragment
{
	private SettingItemView earnPointsView;
	private SettingItemView scoreHistoryView;

	private SettingItemView giftView;
	private SettingItemView coinHistoryView;

	private TextView scoreText; // 我的积分
	private LinearLayout container;

	private TaskLoader taskLoader;

	private View scoreRechargeLayout;// 积分充值
	private TextView scoreRechargeText;
	private ImageView scoreRechargeImage;

	private View coinRechargeLayout;// 金币充值
	private TextView coinText;
	private ImageView coinRechargeImage;

	private LocalBroadcastManager broadcastManager;

	/**
	 * Dispatches on the clicked view's id. The four SettingItemView rows are matched by the ids
	 * set in initViews, and the two inflated recharge blocks by their resource ids. The coin
	 * recharge and coin history entries open the same activities as the point ones, with extra
	 * "recharge" set to "2".
	 */
	View.OnClickListener clickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View arg0)
		{

			if(arg0.getId() == earnPointsView.getId())
			{
				Intent intent = new Intent(getActivity(), ScoreTaskListActivity.class);
				startActivity(intent);
			}else if(arg0.getId() == scoreHistoryView.getId())
			{
				Intent intent = new Intent(getActivity(), ScoreHistoryActivity.class);
				startActivity(intent);
			}else if(arg0.getId() == giftView.getId())
			{
				Intent intent = new Intent(getActivity(), ScoreGiftListActivity.class);
				startActivity(intent);
			}else if (arg0.getId() == R.id.scorerecharge_score_layout)
			{
				Intent intent = new Intent(getActivity(), ScoreRechargeActivity.class);
				startActivity(intent);
			}else if (arg0.getId() == R.id.coninrecharge_coin_layout)
			{
				Intent intent = new Intent(getActivity(), ScoreRechargeActivity.class);
				intent.putExtra("recharge", String.valueOf(2));
				startActivity(intent);
			}else if (arg0.getId() == coinHistoryView.getId())
			{
				Intent intent = new Intent(getActivity(), ScoreHistoryActivity.class);
				intent.putExtra("recharge", String.valueOf(2));
				startActivity(intent);
			}

		}
	};

	/**
	 * Builds the list by hand into container in this order: point recharge block, point history,
	 * gift, earn points, coin recharge block, coin history. It runs from onViewCreated, so
	 * taskLoader, created in onCreate, already exists when the two refreshes start at the end.
	 */
	public void initViews(View v)
	{
		scoreText = (TextView) v.findViewById(R.id.MyScoreTextView);
		
		LinearLayout.LayoutParams firstLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// All four margins are 0dp, so firstLayout only sets full width and wrap-content height.
		firstLayout.setMargins(CommonUtil.dpToPx(getActivity(), 0),0,CommonUtil.dpToPx(getActivity(), 0),0);
		
		LinearLayout.LayoutParams secondLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The only non-zero margin is a 20dp top gap, which separates the coin section from the
		// point rows above it.
		secondLayout.setMargins(CommonUtil.dpToPx(getActivity(), 0),CommonUtil.dpToPx(getActivity(), 20),CommonUtil.dpToPx(getActivity(), 0),0);
		
		container=(LinearLayout)v.findViewById(R.id.ContaindLayout);
		View scoreView = LayoutInflater.from(getActivity()).inflate(R.layout.score_scorerecharge_view, null);
		container.addView(scoreView, firstLayout);
		scoreRechargeLayout = scoreView.findViewById(R.id.scorerecharge_score_layout);
		scoreRechargeText = (TextView)scoreView.findViewById(R.id.score_recharge_text);
		scoreRechargeImage = (ImageView)scoreView.findViewById(R.id.score_recharge_image); 
		scoreRechargeImage.setImageResource(R.drawable.score_scorerecharge_img);
		// The cached integral is shown until a network result replaces it.
		scoreRechargeText.setText(""+PreferenceCacheHelper.getUserIntegral(getActivity()));

		
		scoreHistoryView = new SettingItemView(getActivity(), R.drawable.score_scorehistory_img, "积分记录", true, false, R.drawable.all_input_hall_new,0,0);
		container.addView(scoreHistoryView, firstLayout);
		// These fixed ids are what clickListener compares against, so they must stay distinct from
		// each other and from the two recharge layout ids.
		scoreHistoryView.setId(601);
		
		giftView = new SettingItemView(getActivity(), R.drawable.score_scorechangeth_img, "兑换礼品", true, false, R.drawable.all_input_hall_new,0,0);
		container.addView(giftView, firstLayout);
		giftView.setId(602);
		
		earnPointsView = new SettingItemView(getActivity(), R.drawable.score_getscore_img, "赚取积分", true, false, R.drawable.all_input_hall_new,0,0);
		container.addView(earnPointsView, firstLayout);
		earnPointsView.setId(603);
		// The row stays disabled until a UserData result (action 29) reaches resultListener, which
		// enables it.
		earnPointsView.setEnabled(false);
		
		
		View coinView = LayoutInflater.from(getActivity()).inflate(R.layout.coin_coinrecharge_view, null);
		container.addView(coinView, secondLayout);
		coinRechargeLayout = coinView.findViewById(R.id.coninrecharge_coin_layout);
		coinText = (TextView)coinView.findViewById(R.id.coin_recharge_text);
		coinRechargeImage = (ImageView)coinView.findViewById(R.id.coin_recharge_image);
		coinRechargeImage.setImageResource(R.drawable.coin_coinrecharge_img);
		coinText.setText(""+PreferenceCacheHelper.getUserCoins(getActivity()));
		
		coinHistoryView = new SettingItemView(getActivity(), R.drawable.coin_coinhistory_img, "金币记录", true, false, R.drawable.all_input_hall_new,10,10);
		container.addView(coinHistoryView, firstLayout);
		coinHistoryView.setId(604);
		
		earnPointsView.setOnClickListener(clickListener);
		scoreHistoryView.setOnClickListener(clickListener);
		giftView.setOnClickListener(clickListener);
		scoreRechargeLayout.setOnClickListener(clickListener);
		coinRechargeLayout.setOnClickListener(clickListener);
		coinHistoryView.setOnClickListener(clickListener);
		
		// Both requests report to resultListener and are told apart there by action code.
		taskLoader.refreshUserInfo();
		taskLoader.refreshPoints();
	}

	@Override
	public void inflateLayout()
	{
		addContentView(R.layout.score_layout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		taskLoader = new TaskLoader();
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		// Registered here and unregistered in onDestroy, which ties the receiver to the fragment's
		// whole life. Senders must use this exact action string.
		broadcastManager.registerReceiver(refreshReceiver, new IntentFilter(
				"ScoreFragment.REFRESHSCOREFRAGMENT"));
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		broadcastManager.unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// Re-reads the cache on every resume, so values saved elsewhere appear without a network
		// call; scoreText first gets a value here rather than in initViews.
		scoreRechargeText.setText(""+PreferenceCacheHelper.getUserIntegral(getActivity()));
		coinText.setText(""+PreferenceCacheHelper.getUserCoins(getActivity()));
		scoreText.setText(""+PreferenceCacheHelper.getUserIntegral(getActivity()));
		
		// 男生隐藏兑换礼品按钮
		String sex = PreferenceCacheHelper.getUserData(getActivity()).getSex();
		// The isEmpty check keeps a missing sex from hiding the row. The row is only ever hidden
		// here, never made visible again.
		if (!TextUtils.isEmpty(sex) && sex.equals("男"))
		{
			giftView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	/**
	 * Tells results apart by action code only. The exception is ignored, and a null result leaves
	 * both the screen and the cache unchanged. Action 92 carries BasePoints, whose points and
	 * coins are each applied only when non-null. Action 29 carries UserData, which is saved whole
	 * and also split into the integral and coin caches.
	 */
	private TaskCallback resultListener = new TaskCallback()
	{

		@Override
		public void onResult(int action, Object result, Exception exception)
				throws Exception
		{

			if (action == 92)
			{
				BasePoints basePoints = (BasePoints)result;	
				
				if (basePoints != null)
				{
					if (basePoints.getPoints() != null)
					{
						PreferenceCacheHelper.setUserIntegral(getActivity(), basePoints.getPoints());
						scoreText.setText(""+basePoints.getPoints());
						scoreRechargeText.setText(""+basePoints.getPoints());
					}
					if (basePoints.getCoins() != null)
					{
						PreferenceCacheHelper.setUserCoins(getActivity(), basePoints.getCoins());
						coinText.setText(""+basePoints.getCoins());
					}
				} 
			} else if (action == 29)
			{

				UserData userData = (UserData)result;
				if (userData != null)
				{
					PreferenceCacheHelper.saveUserData(getActivity(), userData);
					earnPointsView.setEnabled(true);
					scoreText.setText(""+userData.getIntegral());
					
					PreferenceCacheHelper.setUserIntegral(getActivity(), userData.getIntegral());
					PreferenceCacheHelper.setUserCoins(getActivity(), userData.getCoin());

					scoreRechargeText.setText(""+userData.getIntegral());
					coinText.setText(""+userData.getCoin());
				}
			}
		}

	};

	/**
	 * Each refresh builds a new task only when CommonUtil.isTaskFinished reports the previous one
	 * of that kind done. A call that overlaps a running request, such as a broadcast arriving
	 * during the initViews refresh, is dropped.
	 */
	public class TaskLoader
	{
		private UserPointsTask2 userInfoTask;
		private LoginTask3 pointsTask;

		public void refreshUserInfo()
		{
			if (CommonUtil.isTaskFinished(userInfoTask))
			{
				userInfoTask = new UserPointsTask2(getActivity(), resultListener);
				userInfoTask.executeN();
			}
		}

		public void refreshPoints()
		{
			if (CommonUtil.isTaskFinished(pointsTask))
			{
				pointsTask = new LoginTask3(getActivity(), resultListener,true);
				pointsTask.executeN();
			}
		}
	}

	/**
	 * Re-runs only refreshUserInfo; the refreshPoints request is not repeated on a broadcast.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			taskLoader.refreshUserInfo();
		}
	};
}
