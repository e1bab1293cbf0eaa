/*
 * Shows and sends the text messages of a one-to-one Hyphenate (EMClient) conversation.
 * inflateLayout reads the peer id from the activity's intent and builds a list over mLines plus an
 * input bar. onResume and each send rebuild mLines from all messages of the conversation and
 * refresh the adapter. Only text bodies are listed, and lines the user sent carry a "我：" prefix.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * The private chat of RequestChatActivity with the user named by the EXTRA_USER_ID extra: the
 * text messages of that conversation and a box to send one.
 */
public class ChatFragment extends BaseFragment {

	private String mChatId;
	/**
	 * Backing list of the adapter; it is cleared and refilled in place, never replaced, so the
	 * adapter keeps seeing it.
	 */
	private final List<String> mLines = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;
	private EditText mInputEdit;

	@Override
	public void inflateLayout() {
		// The id arrives as an int extra and becomes the string that getConversation and setTo
		// take; a missing extra gives "0".
		mChatId = String.valueOf(getActivity().getIntent().getIntExtra(Anywhered.EXTRA_USER_ID, 0));

		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		ListView listView = new ListView(getActivity());
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mLines);
		listView.setAdapter(mAdapter);
		// Height 0 with weight 1 lets the list take all the height the input bar leaves.
		layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout inputBar = new LinearLayout(getActivity());
		inputBar.setOrientation(LinearLayout.HORIZONTAL);
		mInputEdit = new EditText(getActivity());
		inputBar.addView(mInputEdit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button sendButton = new Button(getActivity());
		sendButton.setText("发送");
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText();
			}
		});
		inputBar.addView(sendButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(inputBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addContentView(layout);
	}

	@Override
	public void onResume() {
		super.onResume();
		showMessages();
	}

	private void showMessages() {
		mLines.clear();
		// The true argument creates the conversation when none exists yet, so a first chat lists
		// nothing instead of failing.
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(mChatId,
				EMConversation.EMConversationType.Chat, true);
		for (EMMessage message : conversation.getAllMessages()) {
			EMMessageBody body = message.getBody();
			if (body instanceof EMTextMessageBody) {
				String text = ((EMTextMessageBody) body).getMessage();
				mLines.add(message.direct() == EMMessage.Direct.SEND ? "我：" + text : text);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	private void sendText() {
		String text = mInputEdit.getText().toString();
		// Blank or whitespace-only input is ignored; otherwise the untrimmed text is sent.
		if (TextUtils.isEmpty(text.trim())) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new EMTextMessageBody(text));
		message.setTo(mChatId);
		EMClient.getInstance().chatManager().sendMessage(message);
		mInputEdit.setText("");
		// Rebuilt right after sending, so the new message shows at once.
		showMessages();
	}
}
