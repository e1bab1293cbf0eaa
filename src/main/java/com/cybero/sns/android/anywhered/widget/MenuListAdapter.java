/*
 * Shows a list of LevelTag items, each as a title with a state icon. Rows are inflated once and
 * their views cached in a holder tag for reuse. Whether an item is enabled decides both the title
 * colour and which icon is shown.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.model.LevelTag;

import java.util.List;

public class MenuListAdapter extends BaseAdapter {
	private Context context;
	private List<LevelTag> items;
	private LayoutInflater inflater;

	public MenuListAdapter(Context context, List<LevelTag> items, ListView lv) {
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Count and item lookups read the list passed in, so later changes to that list show up on
		// the next refresh.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever items move.
		return position;
	}

	class MenuViewHolder {
		TextView title;
		ImageView icon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MenuViewHolder h;
		if (convertView == null) {
			h = new MenuViewHolder();
			convertView = inflater.inflate(R.layout.listmenu, null);
			h.title = (TextView) convertView.findViewById(R.id.tv);
			h.icon = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(h);
		} else {
			h = (MenuViewHolder) convertView.getTag();
		}
		LevelTag item = items.get(position);
		h.title.setText(item.getName());

		// Both branches set colour and icon, so a recycled row never keeps the previous item's
		// state: enabled items get the pink colour resource and the selected icon, others black
		// text and the normal icon.
		if (item.isEnabled()) {
			h.title.setTextColor(context.getResources().getColor(R.color.ff5d84));
			h.icon.setImageResource(R.drawable.list_item_select);
		}else{
			h.icon.setImageResource(R.drawable.list_item_nomal);
			h.title.setTextColor(Color.BLACK);
		}

		return convertView;
	}

}
