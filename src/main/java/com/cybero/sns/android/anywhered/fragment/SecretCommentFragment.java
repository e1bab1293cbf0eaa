package com.cybero.sns.android.anywhered.fragment;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

/**
 * The comment box of SecretCommentActivity. The secret service (ISecretAction) offers no call to
 * post a comment, so submitting tells the user so.
 */
public class SecretCommentFragment extends BaseFragment {

	private EditText mCommentEdit;

	@Override
	public void inflateLayout() {
		FrameLayout layout = new FrameLayout(getActivity());
		mCommentEdit = new EditText(getActivity());
		mCommentEdit.setGravity(Gravity.TOP);
		mCommentEdit.setHint("写下你的评论");
		mCommentEdit.setMinLines(5);
		layout.addView(mCommentEdit, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		addContentView(layout);
	}

	public void submitComment() {
		if (TextUtils.isEmpty(mCommentEdit.getText().toString().trim())) {
			Toast.makeText(getActivity(), "请输入评论内容", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), "暂不支持评论秘密", Toast.LENGTH_SHORT).show();
		}
	}
}
