package com.cybero.sns.android.anywhered.util;

import android.text.TextWatcher;

/**
 * A TextWatcher that ignores the changes before and during an edit; users override
 * afterTextChanged.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
