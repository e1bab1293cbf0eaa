/*
 * Hosts a SecretDraftFragment for writing a secret under a custom title bar. The right button
 * ("放飞") calls the fragment's publish. Back and every other path through finish hit a guard: the
 * screen closes at once when the fragment reports that it is published or its content is empty.
 * Otherwise a confirm dialog appears, and its positive button discards the draft and calls finish
 * again, so the screen still closes only when the guard passes.
 */
package com.cybero.sns.android.anywhered;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.app.BaseFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.SecretDraftFragment;
import com.cybero.sns.android.anywhered.util.DialogHelper;

public class CreatSecretActivity extends BaseFragmentActivity {
	/**
	 * Kept as a field because publish, the finish guard and the discard listener all reach it.
	 */
	SecretDraftFragment secretFragment;
	@Override
	protected void inflateLayout() {
		secretFragment = new SecretDraftFragment();
		addDefaultFragment(secretFragment);
		

	}
	@Override
	protected View customTitleLayout() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(2130903363, null);
		mTitleTextView = (TextView) v.findViewById(R.id.common_line_text);
		mLeftTitleButton = (TextView) v.findViewById(R.id.common_line_back);
		mLeftTitleButton.setOnClickListener(new LeftTitleClickListener(this));
		mRightTitleButton = (TextView) v.findViewById(R.id.common_line_more);
		mRightTitleButton.setOnClickListener(new RightTitleClickListener(this));
		return v;
	}
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setTitle("发布秘密");
		mTitleTextView.setTextColor(Color.BLACK);
		setLeftTitleButtonImage(2130838670, 28, 28);
		setLeftTitleButtonText("");
		setRightTitleButtonText("放飞");
		setRightTitleButtonImage(2130838677, 50, 28);
		showRightTitleButton(true);
	}
	@Override
    protected void onRightTitleButtonClicked(View v) {
		super.onRightTitleButtonClicked(v);
		// The superclass's handling runs first, then the draft is published.
		secretFragment.publish();
	}
	@Override
	public void finish() {
		// Checks whether the draft can be dropped without asking. Anything else goes through the
		// dialog, whose listener decides whether to discard.
		if(secretFragment.published || secretFragment.isContentEmpty()){
			super.finish();
		}else{
			DialogHelper.showConfirmDialog(this, "注意", "你还有未发布的秘密，是否要放弃？", "取消", "确定", new DiscardConfirmListener(this));
		}
	}

	/** Back: the same as finish(), which asks before a draft is dropped. */
	static class LeftTitleClickListener implements View.OnClickListener {
		private final CreatSecretActivity mActivity;

		LeftTitleClickListener(CreatSecretActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onClick(View v) {
			mActivity.finish();
		}
	}

	/** "放飞": publishes the draft. */
	static class RightTitleClickListener implements View.OnClickListener {
		private final CreatSecretActivity mActivity;

		RightTitleClickListener(CreatSecretActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onClick(View v) {
			// Goes through the activity's override, so the superclass runs before publish.
			mActivity.onRightTitleButtonClicked(v);
		}
	}

	/** "确定" (BUTTON_POSITIVE) drops the unpublished draft and closes the screen; "取消" stays. */
	static class DiscardConfirmListener implements DialogInterface.OnClickListener {
		private final CreatSecretActivity mActivity;

		DiscardConfirmListener(CreatSecretActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// discard runs before finish so the guard in finish sees the discarded state.
				mActivity.secretFragment.discard();
				mActivity.finish();
			}
		}
	}
}
