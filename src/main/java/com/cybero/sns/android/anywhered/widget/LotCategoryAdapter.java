package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.view.View;

import com.ixvodex.hissian.result.UserFateData;

/**
 * The users of one fate group, in the columns the list sets; a tap on a user opens that user.
 */
public class LotCategoryAdapter extends MultiColumnAdapter<UserFateData> {

	public LotCategoryAdapter(Context context, int categoryId) {
		super(context);
	}

	@Override
	public View createItemView(int position, View view) {
		// A recycled view is bound again in place.
		if (view == null) {
			view = LotListAdapter.createUserView(mContext);
		}
		LotListAdapter.bindUser(mContext, view, getItem(position));
		return view;
	}
}
