package com.cybero.sns.android.anywhered.widget.navigationbar;

import android.content.Context;

/**
 * The middle tab, with a larger round icon.
 */
public class SpecialTabRound extends SpecialTab {

	public SpecialTabRound(Context context) {
		super(context, 40);
	}
}
