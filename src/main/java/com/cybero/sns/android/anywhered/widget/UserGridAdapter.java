/*
 * Builds grid cells for UserData in a MultiColumnAdapter, one square cell per user showing avatar,
 * distance and photo count. The two sex drawables are loaded and given bounds once in the
 * constructor and then shared by every cell. The screen width read there fixes the cell size.
 * onComplete refreshes the grid when an asynchronous load finishes.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.ixvodex.hissian.result.UserData;

public class UserGridAdapter extends MultiColumnAdapter<UserData> {
	static class GridViewHolder {
		LinearLayout dataLayout;
		ImageView icon;
		TextView distance;
		TextView photoCount;
		ProgressBar iconProgress;
		LinearLayout moreLayout;
		TextView moreText;
		ProgressBar moreProgress;
	}

	private LayoutInflater inflater;
	/**
	 * Kept with bounds already set, because setCompoundDrawables draws nothing for a drawable
	 * whose bounds are empty.
	 */
	private Drawable female;
	private Drawable male;
	/**
	 * Screen width in pixels, captured once; cell size is derived from it.
	 */
	private int width;
	private String viewType = "normal";
	private Context context2;

	public UserGridAdapter(Context context) {
		super(context);
		this.inflater = LayoutInflater.from(context);
		this.female = context.getResources().getDrawable(R.drawable.camera_oy_3);
		this.female.setBounds(0, 0, this.female.getMinimumWidth(), this.female.getMinimumHeight());
		this.male = context.getResources().getDrawable(R.drawable.camera_oy_2);
		this.male.setBounds(0, 0, this.male.getMinimumWidth(), this.male.getMinimumHeight());
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		this.width = dm.widthPixels;
		this.context2 = context;
	}

	@Override
	public View createItemView(int position, View convertView) {
		View view;
		GridViewHolder holder;
		// Sizing happens only when a cell is first inflated, since a recycled cell keeps the
		// layout params it was given.
		if (convertView == null) {
			view = this.inflater.inflate(R.layout.mbc_user_grid_item, null);
			holder = new GridViewHolder();
			holder.dataLayout = ((LinearLayout) view.findViewById(R.id.DataLayout));
			holder.icon = ((ImageView) view.findViewById(R.id.IconImageView));
			LinearLayout.LayoutParams parame = (LinearLayout.LayoutParams) holder.dataLayout.getLayoutParams();
			// Four square cells per row after a 10-pixel allowance. On a 1080-pixel-wide screen,
			// (1080 - 10) / 4 = 267 with integer division, so each cell is 267 × 267.
			parame.width = (parame.height = (this.width - 10) / 4);
			holder.dataLayout.setLayoutParams(parame);
			holder.distance = ((TextView) view.findViewById(R.id.DistanceTextView));
			holder.photoCount = ((TextView) view.findViewById(R.id.PhotoNumberTextView));
			holder.moreLayout = ((LinearLayout) view.findViewById(R.id.MoreLayout));
			holder.moreText = ((TextView) view.findViewById(R.id.MoreUserTextView));
			holder.moreProgress = ((ProgressBar) view.findViewById(R.id.MoreUserProgressbar));
			holder.iconProgress = ((ProgressBar) view.findViewById(R.id.IconProgressView));
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (GridViewHolder) convertView.getTag();
		}
		UserData userModel = (UserData) getItem(position);
		if (userModel != null) {
			// Data cells show the data layout (0 is VISIBLE) and hide the load-more layout (8 is
			// GONE); a null item leaves the recycled cell as it was.
			holder.dataLayout.setVisibility(0);
			holder.moreLayout.setVisibility(8);
			holder.distance.setText(userModel.getDistance());
			// Only the exact string "女" picks the female drawable; any other value, including
			// null, gets the male one.
			if ((userModel.getSex() != null) && (userModel.getSex().equals("女"))) {
				holder.photoCount.setCompoundDrawables(this.female, null, null, null);
			} else {
				holder.photoCount.setCompoundDrawables(this.male, null, null, null);
			}
			// The count is the size of the photos list; a null list leaves the text from whatever
			// the cell showed before.
			if (userModel.getPhotos() != null) {
				holder.photoCount.setText(String.valueOf(userModel.getPhotos().size()));
			}
			ImageLoader.displayAvatar(context2, userModel.getPhoto(), userModel.getSex(), holder.icon, null);
		}
		return view;
	}

	@Override
	public void onComplete(Object data, Object result) {
		notifyDataSetChanged();
	}
}
