/*
 * Drives the hall in both directions with two UDP clients. The app's own client is logged into the
 * hall by ChatRoomLoginTask as Ann; a second UDPClient is built here as Bob, with a listener that
 * queues every hall message it gets. Ann's post through RoomSendMessageTask must arrive in Bob's
 * queue with her id and text. Bob's text reply must then show up in Anywhered.getHxMsg as a
 * message with the same id and text.
 */
package com.cybero.sns.android.anywhered.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.util.PacketCodec;
import com.cybero.sns.android.rpc.HessianTestRunner;
import com.cybero.sns.android.rpc.TestAccounts;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.ixvodex.hissian.params.HallChatParam;
import com.ixvodex.hissian.result.HallMsgBringTopData;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.msg.client.MsgResult;
import com.ixvodex.msg.client.UDPClient;
import com.ixvodex.msg.client.UDPClientListener;
import com.ixvodex.msg.share.DictCode;
import com.ixvodex.msg.share.Msg;
import com.ixvodex.msg.share.TextBody;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The hall job: the app joins "hall" through ChatRoomLoginTask on its own UDPClient, posts a message
 * as ChatSquareFragment does (RoomSendMessageTask), and another member of the room receives it; a
 * message that member sends reaches the app's hall messages (Anywhered.receivedHallMsg).
 */
@RunWith(HessianTestRunner.class)
public class HallChatTest {

	@BeforeClass
	public static void startServers() throws Exception {
		TestAccounts.startServers();
	}

	@Test
	public void hallMessagesGoBothWays() throws Exception {
		// Filled by the second client's listener and read with a timed poll, so the test thread
		// waits for delivery without locking of its own.
		final LinkedBlockingQueue<Msg> received = new LinkedBlockingQueue<Msg>();
		final String bob = "" + TestAccounts.signUp("Bob", "男");
		UDPClient other = new UDPClient(new UDPClientListener() {
			public byte[] decode(byte[] data) throws Exception { return PacketCodec.decode(data); }
			public byte[] encode(byte[] data) throws Exception { return PacketCodec.encode(data); }
			public long getClientVersion() { return 1; }
			// No session id is supplied to this client; getUid returns Bob's id.
			public String getSid() { return null; }
			public String getUid() { return bob; }
			public boolean receivedChatRoomMsg(Msg msg) { return false; }
			public boolean receivedHallMsg(Msg msg) { return received.add(msg); }
		}, false);
		int ann = TestAccounts.signUp("Ann", "女");
		// Only the Application is needed, so the activity is created but never set up.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		((Anywhered) activity.getApplication()).setUid("" + ann);
		try {
			// doInBackground is called directly, so the login runs on the test thread and its
			// result is available at once.
			Pair<MsgResult, ?> login = (Pair<MsgResult, ?>) new ChatRoomLoginTask(activity, null).doInBackground(new Void[0]);
			assertTrue(login.first.isOK());
			assertTrue(other.loginChatRoom(Msg.HALL_CHATROOM_ID, "Bob", "男").first.isOK());

			HallChatParam param = new HallChatParam();
			param.setContext("hello hall");
			param.setTopFlag(0);
			Object sent = new RoomSendMessageTask(null, param).doInBackground(new Void[0]);
			assertEquals("success", ((HallMsgBringTopData) sent).getResult());
			// Waits up to ten seconds; null means Bob never got the post.
			Msg got = received.poll(10, TimeUnit.SECONDS);
			assertNotNull(got);
			assertEquals("" + ann, got.getSender());
			assertEquals("hello hall", got.getTextBody().getMessage());

			Msg reply = new Msg();
			reply.setType(Msg.Type.CHATROOM);
			reply.setcType(Msg.ContentType.TXT);
			reply.setSender(bob);
			reply.setReceiver(Msg.HALL_CHATROOM_ID);
			TextBody body = new TextBody();
			body.setMessage("hi Ann");
			reply.setTextBody(body);
			// The sub-type is stored as the string form of the int code.
			reply.getAttribute().put(DictCode.msgExtKey.subMsgType, "" + DictCode.msgType.TYPE_RICHTXT);
			assertTrue(other.sendMessages(reply).isOK());
			EMMessage shown = null;
			// Up to 100 checks 100 ms apart, about ten seconds, matching on the reply's id.
			for (int i = 0; i < 100 && shown == null; i++) {
				Thread.sleep(100);
				for (EMMessage m : Anywhered.getHxMsg()) {
					if (reply.getId().equals(m.getMsgId())) {
						shown = m;
					}
				}
			}
			assertNotNull(shown);
			assertEquals("hi Ann", ((EMTextMessageBody) shown.getBody()).getMessage());
		} finally {
			other.stop();
		}
	}
}
