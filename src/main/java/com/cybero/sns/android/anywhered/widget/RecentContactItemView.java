/*
 * A list row that shows one contact's name and avatar and toggles the contact's selection when
 * tapped. The constructor stores the contact and inflates the layout. Each click flips the
 * contact's checked flag, keeps FriendListFragment.sharedSelectedIds in step with it and refreshes
 * the check icon.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.fragment.FriendListFragment;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.cybero.sns.android.anywhered.util.UserVipCacher;
import com.cybero.sns.android.model.UserDataExt;

public class RecentContactItemView extends LinearLayout {
	private TextView nameView;
	private ImageView photoView;
	private ImageView selectedView;

	private View topLine;
	private Context context;
	private UserDataExt contact;

	public RecentContactItemView(Context context, UserDataExt obj) {
		super(context);
		this.context = context;
		contact = obj;
		this.setOnClickListener(clickListener);
		initViews();
	}

	/**
	 * The avatar gets the "女" default only when the contact has a photo and its sex equals "女"; a
	 * missing photo or any other or null sex passes "男".
	 */
	private void initViews() {
		View.inflate(context, R.layout.recent_contacts_item, this);

		nameView = (TextView) this.findViewById(R.id.tv_userName);
		photoView = (ImageView) this.findViewById(R.id.iv_photo);
		selectedView = (ImageView) this.findViewById(R.id.iv_selected);
		topLine = (View) this.findViewById(R.id.topLine);

		if (contact.getName() != null) {
			nameView.setText(contact.getName());
		}
		if (contact == null || contact.getPhoto() == null) {
			if (contact == null) {
				ImageLoader.displayAvatar(context, null, "男", photoView, null);
			} else {
				ImageLoader.displayAvatar(context, contact.getPhoto(), "男", photoView, null);
			}
		} else {
			if (contact.getSex() == null || !contact.getSex().equals("女")) {
				ImageLoader.displayAvatar(context, contact.getPhoto(), "男", photoView, null);
			} else {
				ImageLoader.displayAvatar(context, contact.getPhoto(), "女", photoView, null);
			}
		} 
		
		
		// VIP contacts get vip_font_color and others black; without an id the layout's own text
		// color stays.
		if (contact.getId() != null) {
			Anywhered app = (Anywhered) context.getApplicationContext();
			UserVipCacher cacher = UserVipCacher.getInstance(app);
			if (cacher.isVip(contact.getId())) {
				nameView.setTextColor(context.getResources().getColor(R.color.vip_font_color));
			} else {
				nameView.setTextColor(context.getResources().getColor(R.color.black));
			}
		}

		topLine.setVisibility(View.VISIBLE);
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (contact.isChecked()) {
				contact.setChecked(false);
				// The contains checks keep each id in the shared set at most once, and removing an
				// absent id does nothing.
				if (FriendListFragment.sharedSelectedIds.contains(contact.getId())) {
					FriendListFragment.sharedSelectedIds.remove(contact.getId());
				}
			} else {
				contact.setChecked(true);
				if (!FriendListFragment.sharedSelectedIds.contains(contact.getId())) {
					FriendListFragment.sharedSelectedIds.add(contact.getId());
				}
			}
			updateSelection();
		}
	};

	/**
	 * Maps the contact's checked flag to the check or uncheck image.
	 */
	protected void updateSelection() {
		if (contact.isChecked()) {
			selectedView.setImageResource(R.drawable.check);
		} else {
			selectedView.setImageResource(R.drawable.uncheck);
		}
	}

}
