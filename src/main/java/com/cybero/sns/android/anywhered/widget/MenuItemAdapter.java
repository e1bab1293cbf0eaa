/*
 * Renders each MsgCounts item as a menu row with an icon and a label, reusing recycled rows
 * through a ViewHolder stored in the view tag.
 */
package com.cybero.sns.android.anywhered.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.model.MsgCounts;

public class MenuItemAdapter extends ItemListAdapter<MsgCounts> {
	
	private LayoutInflater inflater;
	private static class ViewHolder {
		ImageView iconView;
		TextView labelView;
	}
	
	public interface OnMenuItemSelectListener {
		public void onMenuItemSelect(int menuId);
	}
	
	protected MenuItemAdapter() {
		super(null);
	}

 
	/**
	 * getCount serves as the drawable resource id; when it is null, the icon is set to GONE so it
	 * takes no space. A null name leaves the label untouched, so a recycled row keeps the previous
	 * item's text.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		if (convertView!=null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = inflater.inflate(R.layout.menu_item, null);
			holder = new ViewHolder();
			holder.iconView = (ImageView) view.findViewById(R.id.IconImageView);
			holder.labelView = (TextView) view.findViewById(R.id.LabelTextView);
			view.setTag(holder);
		}
		
		MsgCounts menu = getItem(position);
		
		//图标
		if(menu.getCount()!=null){
			holder.iconView.setImageResource(menu.getCount());
			holder.iconView.setVisibility(View.VISIBLE);
		}else{
			holder.iconView.setVisibility(View.GONE);
		}
		
		
		//标题
		if(menu.getName()!=null){
			holder.labelView.setText(menu.getName());
		}
		return view;
	}

}
