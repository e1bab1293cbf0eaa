package com.cybero.sns.android.anywhered.widget;

import android.content.Context;

/**
 * An ItemListAdapter over data beans; CommentFragment fills it through setItems.
 */
public abstract class BaseDataAdapter<T> extends ItemListAdapter<T> {

	public BaseDataAdapter(Context context) {
		super(context);
	}
}
