/*
 * Shows the progress of the bind-phone points task and moves it on, based on the cached phone
 * state reread on every resume. State -1 lets the button open BindPhoneAndEmailActivity in phone
 * mode. State 0 lets it claim points through UserPointsCheckinTask. State 1 broadcasts
 * SCOREFILLPHONE and closes the activity. A claim result of type 96 adds the points to the cached
 * total, sets the state to 1, and does the same broadcast and close.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.BindPhoneAndEmailActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.tasks.UserPointsCheckinTask;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.ixvodex.hissian.result.BasePoints;

public class BindPointsFragment extends BaseFragment {
	private TextView fillPhoneTip,nextText;
	/**
	 * Holds -1, 0 or 1 as cached. BindCodeFragment's type-63 branch writes -1 or 0, and the claim
	 * callback below writes 1.
	 */
	private int pointsState;
	private LocalBroadcastManager broadcastManager;
	private PointsHelper pointsHelper ;

	@Override
	public void inflateLayout() {
		addContentView(R.layout.score_fill_phone_activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		pointsHelper = new PointsHelper();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		fillPhoneTip = (TextView) view.findViewById(R.id.FillPhoneTextView);
		nextText = (TextView)view.findViewById(R.id.FillPhoneNextTextView);
		nextText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any other state does nothing on click.
				if(pointsState == -1){
					Intent intent = new Intent(getActivity(), BindPhoneAndEmailActivity.class);
					intent.putExtra("ISPHONE", 1);
					startActivity(intent);
				}else if(pointsState == 0){
					pointsHelper.claimPoints();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		pointsState = PreferenceCacheHelper.getUserPhoneState(getActivity());
		updateState(pointsState);
	}

	private void updateState(int state){
		if (state == -1){
			setStatusText(fillPhoneTip, false);
			setNextText(false);
		}else if (state == 0) {
			setStatusText(fillPhoneTip, true);
			setNextText(true);
		}else if (state == 1) {
			setStatusText(fillPhoneTip, true);
			nextText.setVisibility(View.GONE);
			// State 1 is set once the points are claimed, so the screen announces it and closes at
			// once.
			broadcastManager.sendBroadcast(new Intent("SCOREFILLPHONE"));
			getActivity().finish();
		}
	}
	private void setStatusText(TextView view,boolean isfinished){

		if(view!=null){
			if(isfinished){
				view.setText("(已完成)");
				view.setTextColor(getResources().getColor(R.color.color_565752));
			}else{
				view.setText("(未完成)");
				view.setTextColor(getResources().getColor(R.color.color_ff8000));
			}
		}
	}
	private void setNextText(boolean isfinish) {
		if(isfinish){
			nextText.setText("领取积分");
		}else{
			nextText.setText("绑定手机");
		}
	}

	private TaskCallback pointsCallback = new TaskCallback() {

		@Override
		public void onResult(int type, Object result, Exception exception)
				throws Exception {
			if(type == 96){
				BasePoints points = (BasePoints)result;
				long userintegral = PreferenceCacheHelper.getUserIntegral(getActivity());
				// Adds the claimed points to the cached total; for example, 100 cached plus 20
				// claimed stores 120.
				PreferenceCacheHelper.setUserIntegral(getActivity(), userintegral+points.getPoints());
				PreferenceCacheHelper.setUserPhoneState(getActivity(), 1);
				broadcastManager.sendBroadcast(new Intent("SCOREFILLPHONE"));
				getActivity().finish();
			}
		}
	};
	class PointsHelper{
		private UserPointsCheckinTask claimTask;
		public void claimPoints(){
			// Returns without a message when CommonUtil.isTaskFinished reports the previous claim
			// task as not finished.
			if(!CommonUtil.isTaskFinished(claimTask))return;
			claimTask = new UserPointsCheckinTask(getActivity(), 40, pointsCallback);
			claimTask.executeN();
		}
	}
}
