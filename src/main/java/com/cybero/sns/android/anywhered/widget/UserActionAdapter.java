/*
 * Renders a list of users with an action button on each row and forwards taps to an
 * ActionListener. The mode passed to the constructor picks the button: modes 1 and 3 show a follow
 * button or a disabled status label based on the user's relation, and mode 2 shows blacklist text
 * and hides the location. getView writes the row position into the tags of the clickable area and
 * the button, and two shared click listeners read that tag back and look the user up through
 * getItem. A null item renders as a load-more footer whose text and spinner follow the flag set by
 * setSearching.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.ixvodex.hissian.result.UserData;

public class UserActionAdapter extends LoadingAdapter<UserData> {
	private LayoutInflater inflater;
	private Context context;
	private int layoutRes;
	private ActionListener listener;
	private int mode;
	private boolean searching;
	
	/**
	 * One instance serves every row's action button; the Integer position tag set in getView
	 * selects the user passed on.
	 */
	private View.OnClickListener actionClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			Integer position = (Integer) view.getTag();
			listener.onActionClick((UserData) getItem(position));
		}
	};
	
	/**
	 * One instance serves every row's clickable area; it does nothing when no listener was given.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(listener != null) {
				Integer position = (Integer) view.getTag();
				listener.onItemClick((UserData) getItem(position));
			}
		}
	};
	
	/**
	 * mode drives getView: 1 and 3 are relation-based, 2 is the blacklist toggle, and any other
	 * value leaves the button and location fields as the layout or a recycled row set them.
	 */
	public UserActionAdapter(Context c, ActionListener al, int mode) {
		super(c);
		this.context = c;
		this.inflater = LayoutInflater.from(context);
		this.layoutRes = R.layout.op_list_item;
		this.listener = al;
		this.mode = mode;
	}
	
	/**
	 * Redraws the list so the footer row switches between its idle text and its searching text
	 * with a progress bar.
	 */
	public void setSearching(boolean searching) {
		this.searching = searching;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowHolder rh = null;
		
		if(convertView != null && convertView.getTag() != null) {
			rh = (RowHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(layoutRes, null);
			rh = new RowHolder();
			rh.dataLayout = (LinearLayout) convertView.findViewById(R.id.DataLayout);
			rh.clickableArea = (LinearLayout) convertView.findViewById(R.id.ListItemClickableArea);
			rh.icon = (ImageView) convertView.findViewById(R.id.UserIconImageView);
			rh.nameText = (TextView) convertView.findViewById(R.id.UserNameTextView);
			rh.provinceText = (TextView) convertView.findViewById(R.id.ProvinceTextView);
			rh.cityText = (TextView) convertView.findViewById(R.id.CityTextView);
			rh.actionButton = (Button) convertView.findViewById(R.id.ActionButton);
			rh.moreLayout = (LinearLayout) convertView.findViewById(R.id.MoreLayout);
			rh.moreText = (TextView) convertView.findViewById(R.id.moreTextView);
			rh.moreProgress = (ProgressBar) convertView.findViewById(R.id.moreProgressBar);
			
			convertView.setTag(rh);
			
			// Listeners are attached only when a row is first inflated; they still work after
			// recycling because each click reads the position from the tag refreshed on every
			// bind.
			rh.clickableArea.setOnClickListener(itemClickListener);
			rh.actionButton.setOnClickListener(actionClickListener);
		}
		
		UserData user = (UserData) getItem(position);
		// For the footer row the position tags are not rewritten.
		if (user == null) {
			rh.dataLayout.setVisibility(View.GONE);
			rh.moreLayout.setVisibility(View.VISIBLE);
			if (searching) {
				rh.moreText.setText(context.getResources().getString(R.string.searching_more));
				rh.moreProgress.setVisibility(View.VISIBLE);
			} else {
				rh.moreText.setText(context.getResources().getString(R.string.search_more));
				rh.moreProgress.setVisibility(View.GONE);
			}
		} else {
			rh.dataLayout.setVisibility(View.VISIBLE);
			rh.moreLayout.setVisibility(View.GONE);
			
			ImageLoader.displayAvatar(context, user.getPhoto(), user.getSex(), rh.icon, null);
			// A null relation is handled like an unknown one: the follow button is enabled.
			Integer type = user.getRelation();
			
			if(mode == 1) {
				// Pending, friends and already-following each get a disabled button with a status
				// label; every other relation value enables the follow button.
				if(type != null) {
					if(type.equals(Anywhered.RELATION_PENDING_THEM)) {
						rh.actionButton.setBackgroundResource(R.drawable.button_mini_disable);
						rh.actionButton.setText("√  已 申 请");
						rh.actionButton.setEnabled(false);
					} else if (type.equals(Anywhered.RELATION_FREINDS)) {
						rh.actionButton.setBackgroundResource(R.drawable.button_friend_disable);
						rh.actionButton.setText("√ 已是好友");
						rh.actionButton.setEnabled(false);
					} else if (type.equals(Anywhered.RELATION_I_FOLLOW)) {
						rh.actionButton.setBackgroundResource(R.drawable.button_friend_disable);
						rh.actionButton.setText("√ 已关注");
						rh.actionButton.setEnabled(false);
					} else {
						rh.actionButton.setBackgroundResource(R.drawable.button_mini_selector);
						rh.actionButton.setEnabled(true);
						rh.actionButton.setText("+ 加关注");
					}
				} else {
					rh.actionButton.setBackgroundResource(R.drawable.button_mini_selector);
					rh.actionButton.setEnabled(true);
					rh.actionButton.setText("+ 加关注");
				}
				
				rh.provinceText.setText(user.getProvince());
				rh.cityText.setText(user.getCity());

			} else if (mode == 3) {
				if(type != null) {
					if(type.equals(Anywhered.RELATION_PENDING_THEM)) {
						rh.actionButton.setBackgroundResource(R.drawable.button_mini_disable);
						rh.actionButton.setText("√  已 申 请");
						rh.actionButton.setEnabled(false);
					} else if (type.equals(Anywhered.RELATION_FREINDS)) {
						rh.actionButton.setBackgroundResource(R.drawable.button_friend_disable);
						rh.actionButton.setText("√ 已是好友");
						rh.actionButton.setEnabled(false);
					} else if (type.equals(Anywhered.RELATION_I_FOLLOW)) {
						rh.actionButton.setBackgroundResource(R.drawable.button_friend_disable);
						rh.actionButton.setText("√ 已关注");
						rh.actionButton.setEnabled(false);
					} else {
						rh.actionButton.setBackgroundResource(R.drawable.button_mini_selector);
						rh.actionButton.setEnabled(true);
						rh.actionButton.setText("+ 加关注");
					}
				} else {
					rh.actionButton.setBackgroundResource(R.drawable.button_mini_selector);
					rh.actionButton.setEnabled(true);
					rh.actionButton.setText("+ 加关注");
				}
				
				rh.provinceText.setText(user.getProvince());
				rh.cityText.setText(user.getCity());
			
			} else if (mode == 2) {
				// The constant is compared against the user's flag, so a null flag falls through
				// to the add-to-blacklist text.
				if (Anywhered.RELATION_IS_BLACK_USER.equals(user.getIsBlack())) {
					rh.actionButton.setText("从黑名单解除");
				} else {
					rh.actionButton.setText("加入黑名单");
				}
				rh.provinceText.setVisibility(View.GONE);
				rh.cityText.setVisibility(View.GONE);
			}
			
			// Must run on every bind, because a recycled view still holds the position of the row
			// it last showed.
			rh.clickableArea.setTag(Integer.valueOf(position));
			
			String name = user.getRemark();
			// Only null is checked, so name Robert with remark Bob gives "Robert(Bob)", and an
			// empty remark gives "Robert()".
			if(name!=null){
				name=user.getName()+"("+name+")";
			}else{
				name=user.getName();
			}
			rh.nameText.setText(name);
			
			rh.actionButton.setTag(Integer.valueOf(position));
		}
		
		return convertView;
	}

	/**
	 * Receives the UserData of the tapped row: onActionClick for the button, onItemClick for the
	 * rest of the row.
	 */
	public static interface ActionListener {
		void onActionClick(UserData userData);
		void onItemClick(UserData userData);
	}
	
	/**
	 * Subviews of one inflated row, kept as the view tag so recycled rows skip findViewById.
	 */
	static class RowHolder {
		LinearLayout dataLayout;
		LinearLayout clickableArea;
		ImageView icon;
		TextView nameText;
		TextView provinceText;
		TextView cityText;
		Button actionButton;
		LinearLayout moreLayout;
		TextView moreText;
		ProgressBar moreProgress;
	}
}
