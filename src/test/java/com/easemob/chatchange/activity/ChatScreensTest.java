package com.easemob.chatchange.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.rpc.HessianTestRunner;
import com.cybero.stubs.StubServers;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(HessianTestRunner.class)
public class ChatScreensTest {

	@BeforeClass
	public static void startServers() throws Exception {
		StubServers.start();
	}

	@Test
	public void typedTextIsSentIntoTheConversationAndList() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatMsgActivity.class).putExtra("userId", "2002");
		ChatMsgActivity activity = Robolectric.buildActivity(ChatMsgActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.MessageEditText)).setText("hello there");
		activity.findViewById(R.id.SendMessageButton).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		EMConversation conversation = EMClient.getInstance().chatManager().getConversation("2002");
		EMMessage last = conversation.getLastMessage();
		assertEquals("hello there", ((EMTextMessageBody) last.getBody()).getMessage());
		assertEquals(EMMessage.Status.SUCCESS, last.status());
		ListView list = (ListView) activity.findViewById(R.id.list);
		assertEquals(last, list.getAdapter().getItem(list.getAdapter().getCount() - 1));
	}

	@Test
	public void voiceCallScreenOpensAndEndsOnHangUp() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceCallActivity.class).putExtra("username", "2002");
		ActivityController<VoiceCallActivity> controller = Robolectric.buildActivity(VoiceCallActivity.class, intent).setup();
		VoiceCallActivity activity = controller.get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		activity.findViewById(R.id.iv_hungup).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(((TextView) activity.findViewById(R.id.tv_call_state)).getText().length() > 0);
		assertTrue(activity.isFinishing());
	}
}
