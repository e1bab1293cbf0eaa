package com.easemob.chatchange.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.FriendAndStrangerInfoActivity;
import com.cybero.sns.android.anywhered.LoginActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.rpc.HessianTestRunner;
import com.cybero.sns.android.rpc.TestAccounts;
import com.cybero.stubs.StubServers;
import com.easemob.applib.model.ConversationData;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.ixvodex.hissian.result.UserData;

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

	/**
	 * Runs once per class; the third test signs users up and logs in over these servers.
	 */
	@BeforeClass
	public static void startServers() throws Exception {
		StubServers.start();
	}

	@Test
	public void typedTextIsSentIntoTheConversationAndList() {
		// The chat partner goes in the "userId" extra, the same key chatUserOf reads; the
		// assertions below fetch the conversation back by this same id.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatMsgActivity.class).putExtra("userId", "2002");
		ChatMsgActivity activity = Robolectric.buildActivity(ChatMsgActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.MessageEditText)).setText("hello there");
		activity.findViewById(R.id.SendMessageButton).performClick();
		// Runs whatever the click posted to the main looper before the checks read the
		// conversation and the list.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		EMConversation conversation = EMClient.getInstance().chatManager().getConversation("2002");
		EMMessage last = conversation.getLastMessage();
		assertEquals("hello there", ((EMTextMessageBody) last.getBody()).getMessage());
		assertEquals(EMMessage.Status.SUCCESS, last.status());
		ListView list = (ListView) activity.findViewById(R.id.list);
		// The newest message must be the adapter's last row.
		assertEquals(last, list.getAdapter().getItem(list.getAdapter().getCount() - 1));
	}

	@Test
	public void voiceCallScreenOpensAndEndsOnHangUp() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceCallActivity.class).putExtra("username", "2002");
		ActivityController<VoiceCallActivity> controller = Robolectric.buildActivity(VoiceCallActivity.class, intent).setup();
		VoiceCallActivity activity = controller.get();
		// Lets the work posted during setup run before the hang-up button is clicked.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		activity.findViewById(R.id.iv_hungup).performClick();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(((TextView) activity.findViewById(R.id.tv_call_state)).getText().length() > 0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void chatOpensFromTheConversationListAndFromAProfile() throws Exception {
		// Gus exists only to be chatted with. Hana is registered last and then signs in through
		// the login screen with the shared test password. Gus's int id is turned into a String
		// because conversation ids are strings.
		String other = "" + TestAccounts.signUp("Gus", "男");
		String phone = TestAccounts.newPhone();
		TestAccounts.register(phone, "Hana", "女");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_account)).setText(phone);
		((EditText) login.findViewById(R.id.edit_password)).setText(TestAccounts.PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		for (int i = 0; i < 50 && shadowOf(login).peekNextStartedActivity() == null; i++)
			idle();
		// getNextStartedActivity consumes the intent, and the home screen is built from it.
		Intent main = shadowOf(login).getNextStartedActivity();
		SlidingFragmentActivity home = Robolectric.buildActivity(SlidingFragmentActivity.class, main).setup().get();
		idle();
		EMMessage received = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		received.setFrom(other);
		received.addBody(new EMTextMessageBody("hi"));
		EMClient.getInstance().chatManager().receiveMessage(received);

		// The message tab's conversation list: a tap on the row opens the chat with that user.
		home.tabBar.setSelect(3);
		idle();
		// The list fragment is found by its class name with 0 appended; this lookup relies on that
		// tag.
		ListView list = (ListView) home.getSupportFragmentManager()
				.findFragmentByTag(ChatAllHistoryFragment.class.getName() + 0).getView().findViewById(R.id.list);
		int row = 0;
		// Each row is a ConversationData, and the scan stops at the first row whose conversation
		// id equals Gus's id.
		while (!other.equals(((ConversationData) list.getAdapter().getItem(row)).getConversation().conversationId()))
			row++;
		// performItemClick needs the row's view, so the view is built here without a recycled one;
		// the position and the id passed are both the row.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		assertEquals(other, chatUserOf(shadowOf(home).getNextStartedActivity()));

		// That user's profile, opened with the user id as its callers do: the chat button opens the chat.
		Intent intent = new Intent(home, FriendAndStrangerInfoActivity.class)
				.putExtra(Anywhered.EXTRA_USER_ID, Integer.parseInt(other));
		// The profile takes the user id as an int under EXTRA_USER_ID, unlike the chat screen,
		// which gets a String.
		Activity profile = Robolectric.buildActivity(FriendAndStrangerInfoActivity.class, intent).setup().get();
		// Ten idles, about a second of sleeps, give the profile's background work time to finish
		// before the button is touched.
		for (int i = 0; i < 10; i++)
			idle();
		// The chat button is driven by a raw ACTION_UP touch at (0,0) rather than by performClick.
		profile.findViewById(R.id.BottomImageLayout3).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(other, chatUserOf(shadowOf(profile).getNextStartedActivity()));
	}

	/** The user a started chat screen is for: by id, or by the user record passed. */
	private static String chatUserOf(Intent started) {
		// The started intent must target ChatMsgActivity. Callers pass either a String "userId" or
		// a serialized UserData, so both forms are handled.
		assertEquals(ChatMsgActivity.class.getName(), started.getComponent().getClassName());
		if (started.hasExtra("userId"))
			return started.getStringExtra("userId");
		// Prefixing with "" turns the int id into the String form that the other branch returns.
		return "" + ((UserData) started.getSerializableExtra(Anywhered.EXTRA_USER_PARCEL)).getId();
	}

	private static void idle() throws InterruptedException {
		// The sleep lets other threads, such as server calls, make progress; idling then runs what
		// they posted to the main looper.
		Thread.sleep(100);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}
}
