/*
 * Shows a fixed list of question and answer pairs as rows that cannot be selected, pairing each
 * question with the answer at the same index.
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
 * 问题与答案列表 Adapter
 */
public class CharmsInfoAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	private List<String> questions;
	private List<String> answers;
	
	public CharmsInfoAdapter(Context context, List<String> questions, List<String> answers) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.questions = questions;
		this.answers = answers;
	}

	@Override
	public int getCount() {
		// The row count comes from questions alone, so answers must hold at least as many entries
		// or getView throws IndexOutOfBoundsException.
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row reports itself disabled, so the list gives no press feedback and delivers no
		// item clicks.
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so the holder is never
		// stored or reused.
		CharmsInfoViewHolder holder = new CharmsInfoViewHolder();
		convertView = inflater.inflate(R.layout.charms_info_item, null);
		holder.questionView =(TextView) convertView.findViewById(R.id.questionTextView);
		holder.answerView =(TextView) convertView.findViewById(R.id.answerTextView);
		holder.questionView.setText(questions.get(position));
		holder.answerView.setText(answers.get(position));
		return convertView;
	}
	
	private static class CharmsInfoViewHolder{
		TextView questionView;
		TextView answerView;
	}

}
