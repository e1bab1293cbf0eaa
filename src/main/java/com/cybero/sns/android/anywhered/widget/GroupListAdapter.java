/*
 * Turns a list of GroupBaseData records into list rows, where the ids -100, -101 and -102 mark
 * special rows rather than real groups. getView takes the record from getGroup, inflates a layout
 * chosen by its id through createItemView when no recycled view is given, and then always calls
 * bindView. bindView sets the name on every row. The -100 row also gets a click handler that opens
 * group creation for members or offers membership to others, and ordinary rows also get a photo
 * and a member count.
 */
package com.cybero.sns.android.anywhered.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.CreatGroupActivity;
import com.cybero.sns.android.anywhered.MemberShipActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.DialogHelper;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.ixvodex.hissian.result.GroupBaseData;
import com.easemob.chatchange.widget.CustomDialog;

import java.util.List;

/**
 * 
 * 群组列表的适配器
 * 
 */
public class GroupListAdapter extends ItemListAdapter {
	// 用于加载列表项布局
	private LayoutInflater inflater;
	

	/**
	 * Used to start activities and build dialogs from click handlers; the -100 row casts it to
	 * Activity, so that row needs an Activity here.
	 */
	private Context context;

	public GroupListAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@SuppressLint("InflateParams")
	protected View createItemView(Integer viewType) {

		View view = null;

		if (viewType != null) {
			// Each special id picks its own layout: -100 uses type3, -101 type2, -102 type4, and
			// any other id, an ordinary group, uses type1.
			if (viewType.intValue() == -100) {
				view = inflater.inflate(R.layout.group_list_item_type3, null);
			}
			else if(viewType.intValue() == -101){
				view = inflater.inflate(R.layout.group_list_item_type2, null);
			}
			else if(viewType.intValue() == -102){
				view = inflater.inflate(R.layout.group_list_item_type4, null);
			}
			else{
				view = inflater.inflate(R.layout.group_list_item_type1, null);
			}
		}
		return view;
		
	}

	private class GroupViewHolder {
		TextView nameView;//名稱及創建群組欄，或加入群組欄
		ImageView photoView;//該群組頭像
		TextView	countView;
	}

	/**
	 * Returns null when no list is set; otherwise the element is cast to GroupBaseData, so the
	 * list must hold only that type.
	 */
	public GroupBaseData getGroup(int position) {
		return this.getList() == null ? null : (GroupBaseData) this.getList()
				.get(position);
	}
    @SuppressWarnings("unchecked")
	@Override
	public List getList() {
		return super.getList();
	}

	protected void bindView(View view, GroupViewHolder holder,GroupBaseData group) {
		
		
		Integer id = group.getId();
		System.out.println("当前群的数据:"+group);
		// Views are looked up again on every bind and stored in the holder, so the holder only
		// carries the latest lookups.
		holder.nameView = (TextView) view.findViewById(R.id.UserNameTextView);
		// A null or empty name clears the text so a recycled row does not keep the previous
		// group's name.
		if (TextUtils.isEmpty(group.getGrpName())) {// 群组名称为空
			holder.nameView.setText("");
		} else {
			// 显示当前群组 的名字

			holder.nameView.setText(group.getGrpName());
		}
		if (id.intValue() == -100) {// 创建群组项
			holder.nameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//判断是否为会员
					if ( PreferenceCacheHelper.isNewVip(context)) {
						// 跳转到认证方式
						if (DialogHelper
								.redirectToComplement((Activity) context, true)) {
							
						} else {
							// Reached only for members when redirectToComplement returns false;
							// when it returns true this handler starts nothing itself.
							Intent intent = new Intent(context,
									CreatGroupActivity.class);
							context.startActivity(intent);
						}

					} else {// 不是会员
						// Non-members get a dialog instead of the creation screen; the positive
						// button opens the membership screen and the negative one only dismisses.
						CustomDialog.Builder customBuilder = new CustomDialog.Builder(
								context);
						customBuilder
								.setContentView(LayoutInflater.from(context)
										.inflate(R.layout.dialog_no_title_vip,
												null));
						customBuilder.setMessage("会员专属服务，您需要成为会员才能创建群组哦！请开通会员！");
						customBuilder.setTitle("注意");
						customBuilder.setPositiveButton(
								context.getString(R.string.open_the_vip),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										Intent intent = new Intent(context,
												MemberShipActivity.class);
										intent.putExtra("orderFromUser",
												PreferenceCacheHelper
														.getUserId(context));
										intent.putExtra("orderOrigin", 15);
										context.startActivity(intent);
										dialog.dismiss();
									}
								});
						customBuilder.setNegativeButton(
								context.getString(R.string.continue_to_single),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						customBuilder.create().show();
					}
					

				}
			});

		} else if (id.intValue() == -101 ||id.intValue() == -102) {

			
		} else {
			
			holder.photoView = (ImageView) view
					.findViewById(R.id.UserPhotoImageView);
			
			// 显示群组头像：默认图片、加载失败图片、宽高及圆角
			ImageLoader.displayImage(context,
					group.getPhoto(),
					holder.photoView,
					R.drawable.group_default_pic1,//默认的图片
					R.drawable.pic_loading_fail_round,//加载失败的图片
					CommonUtil.dpToPx(context, 54),
					CommonUtil.dpToPx(context, 54),
					CommonUtil.dpToPx(context, 3),
					null);
			 
			  //判断当前群的人数
			holder.countView=(TextView)view.findViewById(R.id.tv_count);
			// A null member count shows as zero, so 12 members gives "( 12 )" and no count gives
			// "( 0 )".
			if(group.getCurMemCount()!=null){
				holder.countView.setText("( "+group.getCurMemCount()+" )");
			}else{
				holder.countView.setText("( "+0+" )");
			}
		}
	}

	@Override
	public void setList(List list) {
		super.setList(list);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public Object getItem(int position) {
		return this.getGroup(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public int getItemViewType(int position) {

		// Special ids map to their own negative types and ordinary groups to 0; a missing group or
		// id gives -1, so five distinct values can come back, the same count getViewTypeCount
		// reports.
		GroupBaseData group = this.getGroup(position);
		int type = 0;
		if (group != null && group.getId() != null) {
			if (group.getId().intValue() == -100) {
				type = -100;
			} else if (group.getId().intValue() == -101) {
				type = -101;
			}else if (group.getId().intValue() == -102) {
				type = -102;
			}
		}else{
			type=-1;
		}
		return type;
	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		GroupBaseData group = this.getGroup(position);
		// Only a fresh row is inflated and tagged; a recycled view reuses its holder, and bindView
		// refreshes both. With no view and no group, null is returned unbound.
		if (convertView == null) {
			holder = new GroupViewHolder();
			if(group!=null){
				convertView = this.createItemView(group.getId());
			}else{
				convertView=null;
				return convertView;
			}
			
			
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		this.bindView(convertView, holder, group);
		
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public boolean hasStableIds() {
		return super.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty();
	}

}
