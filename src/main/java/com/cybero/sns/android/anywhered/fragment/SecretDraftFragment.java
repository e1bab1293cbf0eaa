package com.cybero.sns.android.anywhered.fragment;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

/**
 * The draft of CreatSecretActivity. The secret service (ISecretAction) offers no call to publish,
 * so publishing tells the user so and published stays false.
 */
public class SecretDraftFragment extends BaseFragment {

	/** True once the draft went out; CreatSecretActivity then closes without asking. */
	public boolean published = false;

	private EditText mContentEdit;

	@Override
	public void inflateLayout() {
		FrameLayout layout = new FrameLayout(getActivity());
		mContentEdit = new EditText(getActivity());
		mContentEdit.setGravity(Gravity.TOP);
		mContentEdit.setHint("说出你的秘密");
		mContentEdit.setMinLines(6);
		layout.addView(mContentEdit, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		addContentView(layout);
	}

	public boolean isContentEmpty() {
		return mContentEdit == null || TextUtils.isEmpty(mContentEdit.getText().toString().trim());
	}

	public void publish() {
		if (isContentEmpty()) {
			Toast.makeText(getActivity(), "请输入秘密内容", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), "暂不支持发布秘密", Toast.LENGTH_SHORT).show();
		}
	}

	/** Drops the draft, so the activity can close. */
	public void discard() {
		if (mContentEdit != null) {
			mContentEdit.setText("");
		}
	}
}
