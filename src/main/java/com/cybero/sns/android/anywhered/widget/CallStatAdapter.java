/*
 * Lists users to call, each row showing an avatar, a name, a count of callers and a minute total,
 * plus a call button. A tap starts a call to the row's user only when
 * PreferenceCacheHelper.isNewVip reports membership, and only if no member tap happened within
 * roughly the last three seconds. Non-members get a dialog that leads to the membership page
 * instead. Each row's CallStatData reaches the single shared click listener as the button's tag.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.CallAndChatDoCallActivity;
import com.cybero.sns.android.anywhered.MemberShipActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.ixvodex.hissian.result.CallStatData;
import com.easemob.chatchange.widget.CustomDialog;

/**
 * 打电话列表
 */
public class CallStatAdapter extends ItemListAdapter<CallStatData> {

	private int avatarSize, avatarPadding;
	private LayoutInflater inflater;
	
    private Context context;
    /**
     * Time of the last member tap on any row's call button, shared by all rows; it starts at 0, so
     * the first tap always passes the check.
     */
    private long lastCallTime;
	public CallStatAdapter(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		avatarSize = CommonUtil.dpToPx(context, 76);
		avatarPadding = CommonUtil.dpToPx(context, 5);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CallStatViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.callandchat_list_item, null);
			holder = new CallStatViewHolder();
			holder.avatarView = (ImageView) convertView.findViewById(R.id.UserIconImageView);
			holder.nameView = (TextView) convertView.findViewById(R.id.UserNameTextView);
			holder.timeView = (TextView) convertView.findViewById(R.id.TimeTextView);
			holder.countView = (TextView) convertView.findViewById(R.id.CountTextView);
			holder.callButton = (LinearLayout) convertView.findViewById(R.id.CallherBt);
			// Attached only when the row is inflated; the one shared listener finds its item
			// through the tag, not the position.
			holder.callButton.setOnClickListener(clickListener);
			convertView.setTag(holder);
		}
		else {
			holder = (CallStatViewHolder) convertView.getTag();
		}
		CallStatData stat = getItem(position);
		// Set before the null check, so a null item also replaces the tag a recycled row held, and
		// a click on that row then does nothing.
		holder.callButton.setTag(stat);
		
		if (stat != null) {
			ImageLoader.displayAvatar(context, stat.getPhoto(), stat.getSex(), holder.avatarView, avatarSize, avatarSize, avatarPadding, null);
			if (!TextUtils.isEmpty(stat.getName())) {
				holder.nameView.setText(stat.getName());
				holder.nameView.setVisibility(View.VISIBLE);
			}
			else {
				holder.nameView.setVisibility(View.GONE);
			}
			// Null counts and lengths show as 0 rather than hiding the text.
			if (stat.getCallUsers() != null) {
				holder.countView.setText(stat.getCallUsers()+"位帅哥");
			}
			else {
				holder.countView.setText("0位帅哥");
			}
			if (stat.getCallTimeLen() != null) {
				holder.timeView.setText(stat.getCallTimeLen()+"分钟");
			}
			else {
				holder.timeView.setText("0分钟");
			}
			
			holder.callButton.setTag(stat);
		}
		return convertView;
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CallStatData stat = (CallStatData) v.getTag();
			if(stat != null && stat.getUserId()!=null){
				//判断是否是VIP
				if(PreferenceCacheHelper.isNewVip(context)){
					// Elapsed time is cut to whole seconds before the comparison, so at least 3000
					// ms must pass: 2999 ms gives 2, which is not above 2, and shows the wait
					// toast.
					if((System.currentTimeMillis()-lastCallTime)/1000>2 ){
						CallAndChatDoCallActivity.start(context , stat.getUserId() + "");
					}else{
						Toast.makeText(context, "正在准备中，请稍等一下", Toast.LENGTH_SHORT).show();
					}
					// Updated on blocked taps too, so repeated tapping keeps restarting the wait.
					lastCallTime = System.currentTimeMillis();
				}else{
					CustomDialog.Builder builder = new CustomDialog.Builder(context);
					builder.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_no_title_vip, null));
					builder.setMessage("会员专属服务，您需要成为会员才能跟美女帅哥打电话哦！请开通会员！");
					builder.setTitle("注意");
					builder.setPositiveButton(context.getString(R.string.open_the_vip),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(context,MemberShipActivity.class);
									// The membership page receives the tapped user's id and the
									// origin value 4.
									intent.putExtra("orderFromUser", stat.getUserId());
									intent.putExtra("orderOrigin", 4);
		    						context.startActivity(intent);
									dialog.dismiss();
								}
							});

					builder.setNegativeButton(context.getString(R.string.continue_to_single),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			}
		}
	};

	private class CallStatViewHolder {
		private ImageView avatarView;
		private TextView countView;
		private TextView nameView;
		private TextView timeView;
		private LinearLayout callButton;
	}

}
