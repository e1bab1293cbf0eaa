package com.cybero.sns.android.anywhered.fragment;

import android.os.Bundle;
import android.view.View;

/**
 * "我的动态" / "我的评论" of SecretActACommentActivity. The secret service (ISecretAction) offers
 * no call, so the list stays empty.
 */
public class SecretACommentFragment extends RefreshableListFragment {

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

	/** The title's "清空" button; the list holds nothing to clear. */
	public void clearAll() {
		showEmptyText("暂无内容");
	}
}
