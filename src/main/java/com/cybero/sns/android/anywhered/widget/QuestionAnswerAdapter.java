/*
 * Adapts two parallel string lists to help rows inflated from help_item, with the question as the
 * title and the answer at the same index as the content.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;

import java.util.List;

/**
 * Rows of a question over its answer; questions and answers pair by index.
 */
public class QuestionAnswerAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final List<String> mQuestions;
	private final List<String> mAnswers;

	public QuestionAnswerAdapter(Context context, List<String> questions, List<String> answers) {
		mInflater = LayoutInflater.from(context);
		mQuestions = questions;
		mAnswers = answers;
	}

	@Override
	public int getCount() {
		// The count comes from the questions alone, so the answers list must have at least as many
		// entries or getView throws on the extra rows.
		return mQuestions.size();
	}

	@Override
	public Object getItem(int position) {
		return mQuestions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is rebound in place. Only a fresh row is inflated, and it is not attached
		// to parent because the list attaches it itself.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.help_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.HelpTitle)).setText(mQuestions.get(position));
		((TextView) convertView.findViewById(R.id.HelpContent)).setText(mAnswers.get(position));
		return convertView;
	}
}
