/*
 * Lists call statistic rows, each showing an avatar, a name, a money amount and a minute count,
 * and lets the current user switch their own call availability on or off from their own row.
 * getView compares the cached user id with each row's user id, and only the matching row shows the
 * toggle button, whose tag holds that row's status. A tap on the toggle starts a
 * CallChatSwitchTask, either directly to open or after a confirm dialog to close.
 * switchCallCallback handles the reply: on success it saves the new switch value into the cached
 * settings, updates the status of the first list item and notifies the fragment through
 * settingsCallback.
 */
package com.cybero.sns.android.anywhered.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.BindPhoneAndEmailActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.fragment.CallStatListFragment;
import com.cybero.sns.android.anywhered.tasks.CallChatSwitchTask;
import com.cybero.sns.android.anywhered.tasks.TaskCallback;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.CallStatData;
import com.ixvodex.hissian.result.SettingData;

/**
 * 想和我打电话列表
 */
public class CallFemanAdapter extends ItemListAdapter<CallStatData> {

	/**
	 * Pixel sizes converted once from 75 dp and 3 dp in the constructor and passed to every avatar
	 * load.
	 */
	private int avatarSize, avatarPadding;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Called after each successful switch without a null check, so it must be non-null.
	 */
	private CallStatListFragment.StatusCallback settingsCallback;
	
	public CallFemanAdapter(Context context, CallStatListFragment.StatusCallback settingsCallback) {
		super(context);
		inflater = LayoutInflater.from(context);
		this.context = context;
		avatarSize = CommonUtil.dpToPx(context, 75);
		avatarPadding = CommonUtil.dpToPx(context, 3);
		
		this.settingsCallback = settingsCallback;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CallFemanViewHolder holder = null;
		// Rows are recycled: only a fresh inflate looks up the child views and attaches the toggle
		// listener, and later calls reuse the holder kept in the view's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.callandchat_feman_list_item, null);
			holder = new CallFemanViewHolder();
			holder.avatarView = (ImageView) convertView.findViewById(R.id.UserIconImageView);
			holder.nameView = (TextView) convertView.findViewById(R.id.UserNameTextView);
			holder.statusView = (TextView) convertView.findViewById(R.id.StatusTextView);
			holder.countView = (TextView) convertView.findViewById(R.id.CountTextView);
			holder.moneyView = (TextView) convertView.findViewById(R.id.MoneyTextView);
			holder.callButton = (TextView) convertView.findViewById(R.id.openCallherBt);
			holder.countLayout = (LinearLayout) convertView.findViewById(R.id.CountLayout);
			holder.callButton.setOnClickListener(toggleClickListener);
			convertView.setTag(holder);
		}
		else {
			holder = (CallFemanViewHolder) convertView.getTag();
		}
		CallStatData stat = getItem(position);
		// When the item is null, a recycled row keeps whatever the previous item showed.
		if (stat != null) {
			ImageLoader.displayAvatar(context, stat.getPhoto(), stat.getSex(), holder.avatarView, avatarSize, avatarSize, avatarPadding, null);
			if (!TextUtils.isEmpty(stat.getName())) {
				holder.nameView.setText(stat.getName());
				holder.nameView.setVisibility(View.VISIBLE);
			}
			else {
				holder.nameView.setVisibility(View.GONE);
			}
			// Only the current user's own row gets the toggle, and the button tag records the
			// status so the click listener can read it back as an Integer.
			if(PreferenceCacheHelper.getUserId(context) == stat.getUserId()){
				if(stat.getStatus() == 0){
					holder.callButton.setText("马上开启");
					holder.callButton.setTag(0);
					holder.statusView.setText("已关闭");
				}else if(stat.getStatus() == 1){
					holder.callButton.setText("关闭电聊");
					holder.callButton.setTag(1);
					holder.statusView.setText("已开启");
				}
				holder.callButton.setVisibility(View.VISIBLE);
			}else{
				// Other users' rows hide the toggle and show the count layout instead.
				holder.callButton.setVisibility(View.GONE);
				holder.countLayout.setVisibility(View.VISIBLE);
				holder.statusView.setText("正在通话中");
			}
			
			// A null amount or length falls back to the text for 1 rather than hiding the view.
			if(stat.getMoney()!=null){
				holder.moneyView.setText(stat.getMoney()+"元");
			}else{
				holder.moneyView.setText("1元");
			}
			if (stat.getCallTimeLen() != null) {
				holder.countView.setText(stat.getCallTimeLen()+"分钟");
			}
			else {
				holder.countView.setText("1分钟");
			}
		}
		return convertView;
	}

	/**
	 * Receives the result of every CallChatSwitchTask started below; the result is read as
	 * BaseData and, on success, also as SettingData.
	 */
	private TaskCallback switchCallCallback = new TaskCallback() {
		@Override
		public void onResult(int action, Object result, Exception e)
				throws Exception {
			if(result != null){
				BaseData data =(BaseData) result;
				if("success".equals(data.getResult())){
					// The update only happens when the list is non-empty, and it always changes
					// item 0, not the row whose button was tapped.
					if(getDataList() != null && getDataList().size() > 0){
						SettingData settingData =(SettingData) result;
						// A null switch value leaves the cached settings alone; otherwise the
						// cached SettingData is read, changed and written back.
						if(settingData.getSwitchCall() != null){
							//更新静态数据
							SettingData staticSettingData=PreferenceCacheHelper.getSettingData(context);
							staticSettingData.setSwitchCall(settingData.getSwitchCall());
							PreferenceCacheHelper.setSettingInfo(context,staticSettingData);
						}
						// Action 147 sets item 0 to status 1 and 148 sets it to 0; any other
						// action code changes no item and does not notify the callback.
						if(action == 147){
							//成功,此处需要修改ITEM的开关状态
							getDataList().get(0).setStatus(1);
							notifyDataSetChanged();
							settingsCallback.onStatusChanged();
						}else if(action == 148){
							//成功,此处需要修改ITEM的开关状态
							getDataList().get(0).setStatus(0);
							notifyDataSetChanged();
							settingsCallback.onStatusChanged();
						}
					}
				}else{
					// Failures branch on the error code: 811 offers a binding dialog, 815
					// redirects to profile completion, and any other code, or no code, shows the
					// server description, or a generic failure text when that is empty.
					if(data.getErrcode() != null){
						int erroCode = data.getErrcode();
						if(erroCode == 811){//没有绑定手机或邮箱
	                    	// The context is cast to Activity here and in the click listener, so
	                    	// the adapter must be built with an Activity.
	                    	DialogHelper.showConfirmDialog((Activity) context,
	                    			"注意", data.getDesc(), -1, "取消", "绑定", new DialogHelper.ButtonCallback() {
	    		    			@Override
	    		    			public void onButton2Clicked() {
	    		    				Intent intent = new Intent(context,BindPhoneAndEmailActivity.class);
	    		    				intent.putExtra("ISPHONE", 1); // 要绑定进来的是手机的，不是邮箱的；
	    		    				((Activity)context).startActivityForResult(intent, -1);
	    		    			}
	    		    			@Override
	    		    			public void onButton1Clicked() {
	    		    			}
	    		    		}).show();
	                    }else if(erroCode == 815){//没有填写个人信息
	                    	DialogHelper.redirectToComplement((Activity)context,true);
	                    }else{
	                    	if(!TextUtils.isEmpty(data.getDesc())){
	                    		Toast.makeText(context, data.getDesc(), Toast.LENGTH_SHORT).show();
	                    	}else{
	                    		Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
	                    	}
	                    }
					}else{
						if(!TextUtils.isEmpty(data.getDesc())){
                    		Toast.makeText(context, data.getDesc(), Toast.LENGTH_SHORT).show();
                    	}else{
                    		Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                    	}
					}
				}
			}
		}
	};
	
	private View.OnClickListener toggleClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A status of 0 opens after the profile check, and 1 asks for confirmation before
			// closing.
			int status = (Integer) v.getTag();
			if (status == 0) {//关闭状态
				// The switch task starts only when redirectToComplement returns false.
				if(!DialogHelper.redirectToComplement((Activity)context,true)){//判断信息完整性
					new CallChatSwitchTask(true, switchCallCallback).executeN();
				}
			}else if(status == 1){
				DialogHelper.showConfirmDialog((Activity) context, "注意", "若关闭，则不能使用电聊功能，不能获取丰厚奖励，确定关闭？",
						-1, "取消", "关闭", new DialogHelper.ButtonCallback() {
					@Override
					public void onButton1Clicked() {
					}
					@Override
					public void onButton2Clicked() {
						// Passing false asks the task to close; the same callback handles both
						// directions.
						new CallChatSwitchTask(false, switchCallCallback).executeN();
					}
				}).show();
			}
		}
	};
	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	private class CallFemanViewHolder {
		private ImageView avatarView;
		private TextView countView;
		private TextView nameView;
		private TextView statusView;
		private TextView moneyView;
		
		private TextView callButton;
		private LinearLayout countLayout;
	}

}
