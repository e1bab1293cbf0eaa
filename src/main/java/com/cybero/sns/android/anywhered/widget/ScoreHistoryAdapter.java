/*
 * Lists point-earning history rows showing task name, points and date from the TasksData items of
 * the LoadingAdapter base, with a null name or timetag shown as empty text.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.ixvodex.hissian.result.TasksData;

/**
 * 获得积分历史列表
 * 
 */
public class ScoreHistoryAdapter extends LoadingAdapter<TasksData> {
	private LayoutInflater inflater;

	public ScoreHistoryAdapter(Context ctx) {
		super(ctx);
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScoreHistoryHolder holder;
		// A new row inflates and caches its three text views; a recycled row takes the holder back
		// from its tag.
		if (convertView == null) {
			holder = new ScoreHistoryHolder();
			convertView = inflater.inflate(R.layout.score_history_item, null);
			holder.scoreNameText = (TextView) convertView.findViewById(R.id.getScoreNameTextView);
			holder.scoreCountText = (TextView) convertView.findViewById(R.id.getScoreCountTextView);
			holder.dateText = (TextView) convertView.findViewById(R.id.getScoreDateTextView);
			convertView.setTag(holder);
		} else {
			holder = (ScoreHistoryHolder) convertView.getTag();
		}

		TasksData model = (TasksData) getItem(position);

		// A null item leaves the recycled row showing its old values.
		if (model != null) {
			if (model.getTaskName() != null) {
				holder.scoreNameText.setText(model.getTaskName());
			} else {
				holder.scoreNameText.setText("");
			}

			// Points become text by plain string concatenation, with no formatting or null check.
			holder.scoreCountText.setText(model.getPoints() + "");

			// The timetag is a boxed number; when present it is formatted by
			// CommonUtil.formatDate, and a null blanks the date so a recycled row does not keep an
			// old one.
			if (model.getTimetag() != null) {
				String data = CommonUtil.formatDate(model.getTimetag().longValue());
				holder.dateText.setText(data);
			} else {
				holder.dateText.setText("");
			}
		}

		return convertView;
	}

	/**
	 * Cached child views of one history row.
	 */
	private static class ScoreHistoryHolder {
		TextView scoreNameText;
		TextView scoreCountText;
		TextView dateText;
	}
}
