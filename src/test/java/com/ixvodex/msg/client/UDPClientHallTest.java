package com.ixvodex.msg.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cybero.sns.android.anywhered.util.PacketCodec;
import com.cybero.stubs.UdpChatRoomServer;
import com.ixvodex.msg.share.Msg;
import com.ixvodex.msg.share.TextBody;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Two clients log into the hall on the stand-in server; a message one sends reaches the other's
 * UDPClientListener.receivedHallMsg. Robolectric, because receiving a push reaches the Anywhered
 * class (through CommonUtil.logInfo), which loads the native library in the sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UDPClientHallTest {

	private static class Listener implements UDPClientListener {
		private final String mUid;
		private final LinkedBlockingQueue<Msg> mHallMsgs = new LinkedBlockingQueue<Msg>();

		Listener(String uid) {
			mUid = uid;
		}

		// As Anywhered does.
		@Override
		public byte[] decode(byte[] data) throws Exception {
			return PacketCodec.decode(data);
		}

		@Override
		public byte[] encode(byte[] data) throws Exception {
			return PacketCodec.encode(data);
		}

		@Override
		public long getClientVersion() {
			return 1;
		}

		@Override
		public String getSid() {
			return null;
		}

		@Override
		public String getUid() {
			return mUid;
		}

		@Override
		public boolean receivedChatRoomMsg(Msg msg) {
			return false;
		}

		@Override
		public boolean receivedHallMsg(Msg msg) {
			mHallMsgs.add(msg);
			return true;
		}
	}

	/**
	 * loginChatRoom and the socket set-up lock the same client: a login that comes first waits 5 s
	 * and answers -5, so give the set-up a moment and try again.
	 */
	private static MsgResult loginHall(UDPClient client) throws InterruptedException {
		MsgResult result = null;
		for (int i = 0; i < 3 && (result == null || result.getResult() == -5); i++) {
			Thread.sleep(500);
			result = client.loginChatRoom(Msg.HALL_CHATROOM_ID, "nick", "男").first;
		}
		return result;
	}

	@Test
	public void messageSentInHallReachesOtherMember() throws Exception {
		UdpChatRoomServer server = new UdpChatRoomServer(0);
		server.start();
		System.setProperty("anywhered.udp.port", "" + server.getPort());
		Listener la = new Listener("1001");
		Listener lb = new Listener("1002");
		UDPClient a = new UDPClient(la, false);
		UDPClient b = new UDPClient(lb, false);
		try {
			assertTrue(loginHall(a).isOK());
			assertTrue(loginHall(b).isOK());
			assertTrue(b.inChatRoom(Msg.HALL_CHATROOM_ID).second);

			Msg msg = new Msg();
			msg.setType(Msg.Type.CHATROOM);
			msg.setcType(Msg.ContentType.TXT);
			msg.setSender("1001");
			msg.setReceiver(Msg.HALL_CHATROOM_ID);
			TextBody body = new TextBody();
			body.setMessage("hello hall");
			msg.setTextBody(body);
			assertTrue(a.sendMessages(msg).isOK());

			Msg got = lb.mHallMsgs.poll(10, TimeUnit.SECONDS);
			assertNotNull(got);
			assertEquals(msg.getId(), got.getId());
			assertEquals("hello hall", got.getTextBody().getMessage());
		} finally {
			a.stop();
			b.stop();
			server.stop();
			System.clearProperty("anywhered.udp.port");
		}
	}
}
