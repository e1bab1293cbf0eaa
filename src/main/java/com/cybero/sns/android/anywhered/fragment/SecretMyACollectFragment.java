package com.cybero.sns.android.anywhered.fragment;

import android.os.Bundle;
import android.view.View;

/**
 * "我的秘密" / "我的收藏" / "我的看板" of SecretMyACollectActivity. The secret service
 * (ISecretAction) offers no call, so the list stays empty.
 */
public class SecretMyACollectFragment extends RefreshableListFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setEnableQueryMore(false);
		showEmptyText("暂无内容");
	}

	@Override
	public void refresh2() {
		super.refresh2();
		onLoadComplete(false);
		showEmptyText("暂无内容");
	}

	public void refreshList() {
		manualRefresh2(true);
	}
}
