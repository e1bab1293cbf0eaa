/*
 * Shows a list of answer options as stacked, tappable text buttons and reports the chosen
 * QuestMsgData to a listener. setAnserGroup replaces all children with one TextView per item and
 * tags each view with its data. A single shared click listener reads that tag and forwards it to
 * the listener registered through setOnAnswer. Detaching from the window clears the children's
 * click listeners and drops the listener reference.
 */
package com.cybero.sns.android.anywhered.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.ixvodex.hissian.result.QuestMsgData;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ChatQaAItem extends LinearLayout {

	public interface AnswerClickListener {
		public void onAnswerClick(QuestMsgData answer);
	}
	
	private AnswerClickListener answerListener;
	
	public ChatQaAItem(Context context) {
		super(context);
	}
	public ChatQaAItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ChatQaAItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void onDetachedFromWindow() {
		int count=getChildCount();
		for(int i=0;i<count;i++){
			// Clearing each child's click listener on detach drops the children's links to this
			// layout's listener.
			getChildAt(i).setOnClickListener(null);
		}
		if(textViews!=null){ 
			textViews.clear();
			textViews=null;
		}
		answerListener=null;
		super.onDetachedFromWindow();
	}
	@Override
	public void removeAllViews() {
		// The listeners are cleared before the children are removed; setAnserGroup relies on this
		// each time it rebuilds.
		int count=getChildCount();
		for(int i=0;i<count;i++){
			getChildAt(i).setOnClickListener(null);
		}
		super.removeAllViews();
	}
	public ArrayList<TextView> textViews;
	public void setAnserGroup(final List<QuestMsgData> list){
		removeAllViews(); 
		int space = CommonUtil.dpToPx(getContext(), 4);
		// A null list throws here; an empty list leaves the layout with no children.
		int count=list.size();
		for(int i=0;i<count;i++){
			final TextView view = new TextView(getContext());
			view.setGravity(Gravity.CENTER);
			view.setTextSize(15f);
			view.setText(list.get(i).getAnswer());
			view.setTextColor(getResources().getColor(R.color.color_ff3f6d));
			view.setBackgroundResource(R.drawable.button_question);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtil.dpToPx(getContext(), 50));
			// With space = 4dp, every button gets 8dp side margins. The first button gets an 8dp
			// top margin and the last an 8dp bottom margin, and other edges get 4dp, so
			// neighbouring buttons sit 8dp apart; a single item gets 8dp on all sides.
			params.setMargins(space*2, i==0?space*2:space,space*2, i==count-1?space*2:space);
			view.setLayoutParams(params);
			view.setTag(list.get(i));
			view.setOnClickListener(answerClickListener);
			addView(view);
		}
	}
	
public OnClickListener answerClickListener = new OnClickListener() {
	@Override
	public void onClick(View v) {
		// The tag set in setAnserGroup holds the item's data. setOnAnswer must have been called
		// before a click, and the listener is null again after detach.
		answerListener.onAnswerClick((QuestMsgData)v.getTag());
	}
};	

public void setOnAnswer( AnswerClickListener listener){
	answerListener=listener;
}
}
