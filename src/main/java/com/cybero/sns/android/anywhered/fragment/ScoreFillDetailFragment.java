/*
 * Shows whether five profile items (photo, signature, birthday, industry, hometown) are filled in,
 * and turns the bottom button into either a points claim or a shortcut to profile editing. Each
 * onResume rereads the cached UserData, recomputes the five done flags and allDone, and updates
 * the labels. When allDone is set, a click launches UserPointsCheckinTask through
 * ScoreTaskLauncher. Its callback adds the awarded points to the cached total, sends a local
 * SCOREFILLDETAIL broadcast, hides the button and finishes the host activity.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.PersonListActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.tasks.UserPointsCheckinTask;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.ixvodex.hissian.result.BasePoints;
import com.ixvodex.hissian.result.UserData;

public class ScoreFillDetailFragment extends BaseFragment {

	private TextView photoText;
	private TextView signText;
	private TextView birthdayText;
	private TextView vocationText;
	private TextView homeText;
	private TextView allText;
	private LocalBroadcastManager broadcastManager;

	private boolean photoDone = false;
	private boolean signDone = false; // 个性签名
	private boolean birthdayDone = false; // 生日
	private boolean vocationDone = false; // 所在行业
	private boolean homeDone = false; // 家乡
	/**
	 * True only when all five item flags were true at the last refreshStatus; it decides what a
	 * click on allText does.
	 */
	private boolean allDone = false;

	private ScoreTaskLauncher scoreTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());

		scoreTask = new ScoreTaskLauncher();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		photoText = (TextView) view.findViewById(R.id.FillPhotoTextView);
		signText = (TextView) view.findViewById(R.id.FillSignTextView);
		birthdayText = (TextView) view.findViewById(R.id.FillBirthdayTextView);
		vocationText = (TextView) view.findViewById(R.id.FillVocationTextView);
		homeText = (TextView) view.findViewById(R.id.FillHomeTextView);
		allText = (TextView) view.findViewById(R.id.FillAllTextView);
		allText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// allDone reflects the last onResume, so a profile edited in PersonListActivity
				// counts only after the user returns here.
				if (allDone) {
					scoreTask.launch();
				} else {
					Intent intent = new Intent(getActivity(), PersonListActivity.class);
					intent.putExtra(PersonInfoFragment.EXTRA_NEED_REFRESH, false);
					intent.putExtra(PersonInfoFragment.EXTRA_NEED_REFRESH2, true);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		UserData userData = PreferenceCacheHelper.getUserData(getActivity());
		refreshStatus(userData);
	}

	/**
	 * If a view id is absent from the layout, findViewById gives null and that label is simply
	 * left untouched.
	 */
	private void setStatusText(TextView textView, boolean isFinish) {
		if (textView != null) {
			if (isFinish) {
				textView.setText("(已完成)");
				textView.setTextColor(getResources().getColor(R.color.color_565752));
			} else {
				textView.setText("(未完成)");
				textView.setTextColor(getResources().getColor(R.color.color_ff8000));
			}
		}
	}

	private void refreshStatus(UserData userData) {
		// With null user data, the four profile flags keep their previous values instead of being
		// cleared; only the photo flag is always recomputed.
		if (userData != null) {
			if (!TextUtils.isEmpty(userData.getSign())) {
				setStatusText(signText, true);
				signDone = true;
			} else {
				setStatusText(signText, false);
				signDone = false;
			}

			// Birthday and industry are numeric, and only a value above zero counts as filled.
			if (userData.getBirthday() > 0) {
				setStatusText(birthdayText, true);
				birthdayDone = true;
			} else {
				setStatusText(birthdayText, false);
				birthdayDone = false;
			}

			if (userData.getVocation() > 0) {
				setStatusText(vocationText, true);
				vocationDone = true;
			} else {
				setStatusText(vocationText, false);
				vocationDone = false;
			}

			if (!TextUtils.isEmpty(userData.getHomeProv())) {
				setStatusText(homeText, true);
				homeDone = true;
			} else {
				setStatusText(homeText, false);
				homeDone = false;
			}
		}

		// A false flag, which is also the default, marks the photo as done; true marks it as still
		// missing.
		boolean photoFlag = PreferenceCacheHelper.consumeRemindFlag(getActivity(),
				"999", false);
		if (!photoFlag) {
			setStatusText(photoText, true);
			photoDone = true;
		} else {
			setStatusText(photoText, false);
			photoDone = false;
		}

		// Example: a signature, birthday, industry and hometown all set, but a true photo flag,
		// leave allDone false, so the button offers profile completion.
		if (photoDone && signDone && birthdayDone && vocationDone && homeDone) {
			setAllButtonText(true);
			allDone = true;
		} else {
			setAllButtonText(false);
			allDone = false;
		}
	}

	private void setAllButtonText(boolean isGetScore) {
		if (isGetScore) {
			allText.setText("领取积分");
		} else {
			allText.setText("完善资料");
		}
	}

	private class ScoreTaskLauncher {
		private UserPointsCheckinTask task;

		public ScoreTaskLauncher() {
		}

		public void launch() {
			// A new check-in starts only when isTaskFinished accepts the previous task, so a tap
			// during a running request starts nothing.
			if (CommonUtil.isTaskFinished(task)) {
				task = new UserPointsCheckinTask(getActivity(), 30, taskListener);
				task.executeN();
			}
		}

	}

	private TaskCallback taskListener = new TaskCallback() {
		@Override
		public void onResult(int taskCode, Object obj, Exception error) throws Exception {
			// Only task code 96 is handled; the error argument is ignored and other codes do
			// nothing.
			if (taskCode == 96) {
				BasePoints events = (BasePoints) obj;
				// Adds the awarded points to the cached total; for example, a stored 100 plus
				// getPoints() of 20 saves 120.
				PreferenceCacheHelper.setUserIntegral(getActivity(), PreferenceCacheHelper.getUserIntegral(getActivity())
						+ events.getPoints());

				// The broadcast goes through LocalBroadcastManager, so only receivers registered
				// with it in this process get it.
				broadcastManager.sendBroadcast(new Intent("SCOREFILLDETAIL"));
				allText.setVisibility(View.GONE);

				getActivity().finish();
			}
		}
	};

	@Override
	public void inflateLayout() {
		addContentView(R.layout.score_fill_detail_activity);
	}

}
