/*
 * Shows the private chat screen with ChatFragment as its content and its own title bar.
 * customTitleLayout inflates the title and assigns the base title fields, with left and right
 * listeners wired in. onCreate then styles that title and hides the right button.
 */
package com.cybero.sns.android.anywhered;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.app.BaseFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.ChatFragment;

public class RequestChatActivity extends BaseFragmentActivity {
	
	@Override
	protected View customTitleLayout() {	
		
		View v = LayoutInflater.from(this).inflate(R.layout.app_title_private_chat, null);
		// These base fields are assigned here, so the base title setters used in onCreate act on
		// this layout.
		mTitleTextView = (TextView)v.findViewById(R.id.app_title_text);
		mLeftTitleButton = (TextView)v.findViewById(R.id.app_title_left_btn);
		mLeftTitleButton.setOnClickListener(new RequestChatLeftClickListener(this));
		mRightTitleButton = (TextView)v.findViewById(R.id.app_title_right_btn);
		mRightTitleButton.setOnClickListener(new RequestChatRightClickListener(this));
		
		return v;
		
	}
	
	@Override
	protected void inflateLayout() {
		this.addDefaultFragment(new ChatFragment());
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setTitle("私聊");
		// mTitleTextView must already have been assigned by customTitleLayout when super.onCreate
		// returns, or this line has no view to color.
		mTitleTextView.setTextColor(Color.BLACK);
		this.setLeftTitleButtonImage(R.drawable.nav_head_icon_back, 52, -1);
		this.setLeftTitleButtonText("");
		// The right button is hidden, so its listener fires only if something shows it again.
		this.showRightTitleButton(false);
		
	}
	

	/** Back closes the chat. */
	static class RequestChatLeftClickListener implements View.OnClickListener {
		private final RequestChatActivity mActivity;

		RequestChatLeftClickListener(RequestChatActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onClick(View v) {
			mActivity.finish();
		}
	}

	/** The right title button, hidden on this screen, goes to the base handling. */
	static class RequestChatRightClickListener implements View.OnClickListener {
		private final RequestChatActivity mActivity;

		RequestChatRightClickListener(RequestChatActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onClick(View v) {
			mActivity.onRightTitleButtonClicked(v);
		}
	}
}
