/*
 * Binds group statistics records to rows of a list. Each row is inflated once from the hot-group
 * layout, its child views are cached in a holder stored as the row's tag, and recycled rows reuse
 * that holder. Missing fields fall back to empty text or zero counts, and the group photo is
 * loaded through ImageLoader. Most other adapter methods just pass through to the superclass.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.ixvodex.hissian.result.GroupStaticsData;

import java.util.List;

public class HotGroupAdapter extends ItemListAdapter{
	private LayoutInflater mInflater;
	
	private int mPhotoSize;
	private int mGroupRoundCorner;
	private Context mContext;
	public HotGroupAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);		
		this.mContext=context;
		// Photo size of 75 dp and corner value of 5 dp are converted to pixels once and passed to
		// ImageLoader for every row.
		mPhotoSize = CommonUtil.dpToPx(context, 75);
		mGroupRoundCorner = CommonUtil.dpToPx(context, 5);
	}
	
	/**
	 * Holds one row's child views so findViewById runs only when the row is first inflated.
	 */
	static class GroupViewHolder{
		TextView groupName;
		ImageView groupIcon;
		TextView groupCount;
		TextView manCount;
		TextView womanCount;
		TextView signature;
	}
	
	public GroupStaticsData getGroup (int position) {
		
		// Casts the item at position to GroupStaticsData; returns null only when the superclass
		// list itself is null.
		return getGroups()==null ? null : (GroupStaticsData)getGroups().get(position);
	}
	@Override
	public List getGroups() {
		return super.getGroups();
	}
	@Override
	public void setGroups(List list) {
		super.setGroups(list);
	}
	@Override
	public int getCount() {
		return super.getCount();
	}
	@Override
	public Object getItem(int position) {
	    return getGroup(position);
	}
	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		GroupStaticsData group=getGroup(position);
		// 这里是用 setTag 方法将ViewHolder传递进去的
		if(convertView ==null){
			holder = new GroupViewHolder();
			
			// Without a group, no row is inflated and the convertView, null here, is returned
			// unchanged.
			if(group!=null){
				convertView = mInflater.inflate(R.layout.hot_group_list_item, null);
				holder.groupName = (TextView)convertView.findViewById(R.id.GroupNameTextView);
				holder.groupIcon = (ImageView)convertView.findViewById(R.id.GroupIconImageView);
				holder.groupCount=(TextView)convertView.findViewById(R.id.GroupCountTextView);
				holder.manCount=(TextView)convertView.findViewById(R.id.manCountTextView);
				holder.womanCount=(TextView)convertView.findViewById(R.id.womanCountTextView);
				holder.signature=(TextView)convertView.findViewById(R.id.SignatureTextView);
				convertView.setTag(holder);
			}else{
				return convertView;
			}
		}else{
			// A recycled row already carries the holder set at inflation time.
			holder = (GroupViewHolder)convertView.getTag();
		}
		
		// Each field has its own null fallback, so a recycled row never keeps a previous group's
		// text: a null current member count shows 在线0人.
		if(group!=null){
			if(group.getGrpName()!=null){
				holder.groupName.setText(group.getGrpName());				
			}else{
				holder.groupName.setText("");
			}
			
			if(group.getGrpDesc()!=null){
				holder.signature.setText(group.getGrpDesc());				
			}else{
				holder.signature.setText("");
			}
			
			if(group.getCurMemCount()!=null){
				holder.groupCount.setText("在线"+group.getCurMemCount()+"人");				
			}else{
				holder.groupCount.setText("在线0人");
			}
			
			if(group.getFemaleMemberCount()!=null){
				holder.womanCount.setText(group.getFemaleMemberCount()+"人");				
			}else{
				holder.womanCount.setText("0人");
			}
			
			if(group.getMaleMemberCount()!=null){
				holder.manCount.setText(group.getMaleMemberCount()+"人");				
			}else{
				holder.manCount.setText("0人");
			}
			
			// A null photo skips the loader; the default and failure drawables are passed in along
			// with the pixel sizes.
			if(group.getPhoto()!=null){
              ImageLoader.displayImage(mContext, group.getPhoto(), holder.groupIcon, R.drawable.group_default_pic1, R.drawable.pic_loading_fail_round, mPhotoSize, mPhotoSize, mGroupRoundCorner, null);
			}
		}
		return convertView;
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
