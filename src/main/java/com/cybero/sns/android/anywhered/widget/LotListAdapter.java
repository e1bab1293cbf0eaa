/*
 * Builds one row per fate group for a list: a title that opens the group's list screen, over a
 * horizontal strip of user cells. The static createUserView and bindUser are shared with
 * LotCategoryAdapter, so bindUser only works on a view laid out as createUserView lays it out,
 * with the photo first and the name second. Rows and cells are built in code rather than inflated.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.FriendAndStrangerInfoActivity;
import com.cybero.sns.android.anywhered.LotCategoryActivity;
import com.cybero.sns.android.anywhered.fragment.FateHallFragment;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.ixvodex.hissian.result.UserFateData;

/**
 * The fate hall's rows: a group's name over its two users. Tapping the name opens the group's
 * list (LotCategoryActivity, with the group's id and name); tapping a user opens that user.
 */
public class LotListAdapter extends ItemListAdapter<FateHallFragment.FateItemGroup> {

	private final FragmentActivity mActivity;

	public LotListAdapter(FragmentActivity activity, Anywhered app) {
		super(activity);
		mActivity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FateHallFragment.FateItemGroup group = getItem(position);
		// A new row is built on every call and convertView is not reused, so the row always
		// matches the group's current users.
		LinearLayout row = new LinearLayout(mActivity);
		row.setOrientation(LinearLayout.VERTICAL);
		int padding = dp(8);
		row.setPadding(padding, padding, padding, padding);

		TextView title = new TextView(mActivity);
		title.setText(group.typeName);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setPadding(0, 0, 0, padding);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, LotCategoryActivity.class);
				// The group is passed on as the extras "id" and "name".
				intent.putExtra("id", group.typeId);
				intent.putExtra("name", group.typeName);
				mActivity.startActivity(intent);
			}
		});
		row.addView(title);

		LinearLayout users = new LinearLayout(mActivity);
		users.setOrientation(LinearLayout.HORIZONTAL);
		for (UserFateData user : group.users) {
			View cell = createUserView(mActivity);
			bindUser(mActivity, cell, user);
			// Width 0 with weight 1 gives each user an equal share of the row, so two users take
			// half each.
			users.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		row.addView(users);
		return row;
	}

	/** An empty cell for a user's photo over the name. */
	static LinearLayout createUserView(Context context) {
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		// 150 dp converted to pixels, for example 450 px at density 3. The photo is a square of
		// this size, and bindUser reads the size back from its layout params.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150,
				context.getResources().getDisplayMetrics());
		ImageView photo = new ImageView(context);
		photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		cell.addView(photo, new LinearLayout.LayoutParams(size, size));
		TextView name = new TextView(context);
		name.setGravity(Gravity.CENTER);
		cell.addView(name);
		return cell;
	}

	/** Shows the user in a cell from createUserView; a tap opens the user. */
	static void bindUser(final Context context, View view, final UserFateData user) {
		LinearLayout cell = (LinearLayout) view;
		// Child 0 is the photo and child 1 the name, in the order createUserView adds them; a view
		// built any other way fails these casts.
		ImageView photo = (ImageView) cell.getChildAt(0);
		// The photo's pixel width from createUserView is passed as both the width and the height
		// for the avatar load.
		int size = photo.getLayoutParams().width;
		ImageLoader.displayAvatar(context, user.getPhoto(), user.getSex(), photo, size, size, null);
		((TextView) cell.getChildAt(1)).setText(user.getName());
		// The listener is set again on every bind, so a reused cell opens the user it now shows,
		// not the one it was first bound to.
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FriendAndStrangerInfoActivity.class);
				intent.putExtra(Anywhered.EXTRA_USER_ID, user.getId());
				intent.putExtra(Anywhered.EXTRA_USER_PHOTO, user.getPhoto());
				context.startActivity(intent);
			}
		});
	}

	private int dp(int value) {
		// Converts dp to whole pixels by truncation: 8 dp at density 1.5 is 12 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				mActivity.getResources().getDisplayMetrics());
	}
}
