/*
 * Shows call history rows with an avatar, a name, the call date and time, and a formatted call
 * length, and starts a call to a row's user when its call button is tapped. getView stores each
 * row's CallDetailData as the button's tag and registers the adapter itself as the click listener,
 * and onClick reads that tag back to get the user id.
 */
package com.cybero.sns.android.anywhered.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.CallAndChatDoCallActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.ixvodex.hissian.result.CallDetailData;

import java.util.Calendar;

/**
 * 电聊历史adapter
 *
 */
public class CallHistoryAdapter extends ItemListAdapter<CallDetailData> implements View.OnClickListener {
	/**
	 * Avatar size and spacing in pixels, converted once from 75 dp and 5 dp.
	 */
	private int avatarSize, avatarSpacing;
	private LayoutInflater inflater;
	private Activity activity;
	
    //实例化
	public CallHistoryAdapter(Activity act) {
		super(act);
		inflater = LayoutInflater.from(act);
		this.activity = act;
		avatarSize = CommonUtil.dpToPx(activity, 75);
		avatarSpacing = CommonUtil.dpToPx(activity, 5);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CallHistoryViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.call_chat_history_item, null);
			holder = new CallHistoryViewHolder();
			//按ID压入对应的View
			holder.avatarView = (ImageView) convertView.findViewById(R.id.callHistoryUserIcon);
			holder.nameView = (TextView) convertView.findViewById(R.id.callHistoryUserName);
			holder.timeView = (TextView) convertView.findViewById(R.id.callHistoryTime);
			holder.durationView = (TextView) convertView.findViewById(R.id.callHistoryContinueTime);
			holder.callButton = (LinearLayout) convertView.findViewById(R.id.CallherBt);
			convertView.setTag(holder);
		}
		else {
			holder = (CallHistoryViewHolder) convertView.getTag();
		}
		// Unlike the call length, detail itself is not null-checked, so every item must be
		// non-null.
		final CallDetailData detail = getItem(position);
		holder.callButton.setTag(detail);
		//展示头像 imageLoader
		ImageLoader.displayAvatar(activity, detail.getPhoto(), detail.getSex(), holder.avatarView, avatarSize, avatarSize, avatarSpacing, null);
		holder.nameView.setText(detail.getName());
		
		// getCallTime is read as epoch milliseconds, and Calendar months start at 0, so one is
		// added: a call on 5 March at 09:07 shows as 03-05, then a tab, then 09:07.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(detail.getCallTime());
		String date = String.format("%02d-%02d", c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		String time = String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		holder.timeView.setText(date + "\t" + time);
		
		// The length is in seconds and a null counts as 0: 125 gives 2 minutes and 5 seconds, 120
		// gives just 2 minutes, and 45 gives 45 seconds.
		int tm = (detail.getCallTimeLen() == null ? 0 : detail.getCallTimeLen());
		//根据对话时间给holder.durationView 赋值
		String timespan = "";
		if (tm >= 60) {
			int mm = tm / 60;
			int ss = tm % 60;
			if (ss > 0) {
				timespan = mm + "分钟" + (tm - mm * 60) + "秒";
			}
			else {
				timespan = mm + "分钟";
			}
		}
		else {
			timespan = tm + "秒";
		}
		holder.durationView.setText(timespan);
		
		holder.callButton.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The id check limits this to the call button, and an item without a user id does nothing.
		switch (v.getId()) {
		case  R.id.CallherBt:
			CallDetailData detail = (CallDetailData) v.getTag();
			if(detail != null && detail.getUserId()!=null){
					CallAndChatDoCallActivity.start(activity , detail.getUserId() + "");
			}
			break;
		}
		
	}

	private static class CallHistoryViewHolder {
		ImageView avatarView;
		TextView nameView;
		TextView timeView;
		TextView durationView;
		LinearLayout callButton;
	}
}
