/*
 * List adapter for TaskData rows inflated from score_task_item. Its TaskCallback handles task
 * results: for request 95 or 96 it finds the matching task, marks it done, removes it from the
 * data list, adds its points to the user integral stored through PreferenceCacheHelper, and
 * refreshes the list. The request-96 branch matches on the public taskId, so a caller must set
 * taskId before that result arrives.
 */
package com.cybero.sns.android.anywhered.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.ixvodex.hissian.result.TaskData;

/**
 * "赚积分" list适配器
 */
public class ScoreTaskAdapter extends LoadingAdapter<TaskData> {

	/**
	 * Id of the task the request-96 result refers to; it is compared with TaskData.getId.
	 */
	public int taskId;
	public Context context;
	private LayoutInflater inflater;
	/**
	 * Only the first matching entry is handled: each loop returns right after removing it, so the
	 * loop never goes on over the shifted indices. The exception argument is not read.
	 */
	com.cybero.sns.android.anywhered.tasks.TaskCallback taskListener = new TaskCallback() {

		@Override
		public void onResult(int requestId, Object result, Exception exception) throws Exception {
			// This branch matches the fixed id 10 and ignores taskId.
			if (requestId == 95) {
				for (int i = 0; i < getDataList().size(); i++) {
					TaskData data = getDataList().get(i);
					if (data.getId() == 10) {// 签到
						data.setStatus(1);
						getDataList().remove(i);
						// Credits the task's points, e.g. a stored integral of 120 plus 30 points
						// saves 150.
						long integral = PreferenceCacheHelper.getUserIntegral(context);
						integral += data.getPoints();
						PreferenceCacheHelper.setUserIntegral(context, integral);
						notifyDataSetChanged();

						return;
					}
				}
			} else if (requestId == 96) {
				for (int i = 0; i < getDataList().size(); i++) {
					TaskData data = getDataList().get(i);
					if (data.getId() == taskId) {
						data.setStatus(1);
						getDataList().remove(i);
						long integral = PreferenceCacheHelper.getUserIntegral(context);
						integral += data.getPoints();
						PreferenceCacheHelper.setUserIntegral(context, integral);
						notifyDataSetChanged();

						return;
					}
				}
			}

		}

	};

	public ScoreTaskAdapter(Activity context) {
		super(context);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScoreTaskViewHolder holder;

		// The holder is built once per inflated row and cached in its tag; recycled rows reuse it.
		if (convertView == null) {
			holder = new ScoreTaskViewHolder();
			convertView = inflater.inflate(R.layout.score_task_item, null);
			holder.layoutRoot = (RelativeLayout) convertView.findViewById(R.id.ScoreTaskItemLayout);
			holder.iconView = (ImageView) convertView.findViewById(R.id.ScoreTaskImageView);
			holder.titleView = (TextView) convertView.findViewById(R.id.ScoreTaskTextView);
			holder.pointsView = (TextView) convertView.findViewById(R.id.ScoreTaskPointTextView);
			holder.checkinButton = (TextView) convertView.findViewById(R.id.ScoreTaskcheckinButton);
			holder.arrowView = (ImageView) convertView.findViewById(R.id.ScoreTaskArrow);

			convertView.setTag(holder);
		} else {
			holder = (ScoreTaskViewHolder) convertView.getTag();
		}

		return convertView;
	}

	private static class ScoreTaskViewHolder {
		RelativeLayout layoutRoot;
		ImageView iconView;
		TextView titleView;
		TextView pointsView;
		TextView checkinButton;
		ImageView arrowView;
	}

}
