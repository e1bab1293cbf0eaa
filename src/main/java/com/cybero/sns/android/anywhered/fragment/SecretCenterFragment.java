package com.cybero.sns.android.anywhered.fragment;

import android.os.Bundle;
import android.view.View;

/**
 * The secret centre list of SecretCenterActivity. The secret service (ISecretAction) offers no
 * call, so the list stays empty.
 */
public class SecretCenterFragment extends RefreshableListFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setEnableQueryMore(false);
		showEmptyText("暂无秘密");
	}

	@Override
	public void refresh2() {
		super.refresh2();
		onLoadComplete(false);
		showEmptyText("暂无秘密");
	}
}
