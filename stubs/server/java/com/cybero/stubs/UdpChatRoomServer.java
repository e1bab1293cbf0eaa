/*
 * Stand-in for the UDP chat-room message server that com.ixvodex.msg.client.UDPClient talks to
 * (the hall and other chat rooms). Plain Java, no Android. It listens on 127.0.0.1 only, at the
 * port of the setting anywhered.udp.port (default 19090), and speaks the client's protocol: one
 * datagram is the JSON of one UDPObject through the app's PacketCodec. It answers hello (-1) with
 * a hello, takes echo replies (2) and push acknowledgements (3), logs users in and out of rooms
 * (-4, -5), answers "in room?" (-6), and relays sent messages (-3) to the room's other members.
 * Replies carry the request's seqId and cmd negated; a resent request gets the same reply again.
 * Members are kept in memory while the server runs.
 */
package com.cybero.stubs;

import com.cybero.sns.android.anywhered.util.PacketCodec;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvodex.hissian.result.Pair;
import com.ixvodex.msg.client.MsgResult;
import com.ixvodex.msg.client.impl.UDPObject;
import com.ixvodex.msg.share.Msg;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class UdpChatRoomServer implements Runnable {
	private final DatagramSocket mSocket;
	private final Gson mGson = new Gson();
	private final Map<String, SocketAddress> mAddresses = new HashMap<String, SocketAddress>();
	private final Map<String, Set<String>> mRooms = new HashMap<String, Set<String>>();
	private final Map<String, byte[]> mReplies = new LinkedHashMap<String, byte[]>() {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
			return size() > 1000;
		}
	};
	private volatile boolean mRun = true;

	public UdpChatRoomServer(int port) throws IOException {
		mSocket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
	}

	public int getPort() {
		return mSocket.getLocalPort();
	}

	public void start() {
		Thread t = new Thread(this, "UdpChatRoomServer");
		t.setDaemon(true);
		t.start();
	}

	public void stop() {
		mRun = false;
		mSocket.close();
	}

	@Override
	public void run() {
		byte[] buf = new byte[8192];
		while (mRun) {
			try {
				DatagramPacket dp = new DatagramPacket(buf, buf.length);
				mSocket.receive(dp);
				byte[] dt = Arrays.copyOf(dp.getData(), dp.getLength());
				UDPObject in = mGson.fromJson(new String(PacketCodec.decode(dt), "UTF-8"), UDPObject.class);
				if (in != null && in.getUid() != null && !"".equals(in.getUid())) {
					handle(in, dp.getSocketAddress());
				}
			} catch (Exception e) {
				if (mRun) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Pushes messages to every member of a room (for the stand-in backend, which posts hall
	 * messages the app sends through Hessian).
	 */
	public synchronized void pushToRoom(String roomId, List<Msg> msgs) throws Exception {
		push(roomId, msgs, null);
	}

	private synchronized void handle(UDPObject in, SocketAddress from) throws Exception {
		String uid = in.getUid();
		mAddresses.put(uid, from);
		String replyKey = uid + "/" + in.getSeqId();
		byte[] cached = mReplies.get(replyKey);
		if (cached != null) {
			send(cached, from);
			return;
		}
		String room = in.getRid();
		Object result;
		switch (in.getCmd()) {
		case -1:
			UDPObject hello = new UDPObject("", "", uid, -1);
			hello.setData("h");
			send(encode(hello), from);
			return;
		case 0:
			for (Set<String> members : mRooms.values()) {
				members.remove(uid);
			}
			mAddresses.remove(uid);
			System.out.println("[udp] " + uid + " exit");
			return;
		case -4:
			members(room).add(uid);
			result = new Pair<MsgResult, Queue<Msg>>(new MsgResult(), new LinkedList<Msg>());
			System.out.println("[udp] " + uid + " logged into " + room);
			break;
		case -5:
			members(room).remove(uid);
			result = new MsgResult();
			System.out.println("[udp] " + uid + " logged out of " + room);
			break;
		case -6:
			result = new Pair<MsgResult, Boolean>(new MsgResult(), members(room).contains(uid));
			break;
		case -3:
			List<Msg> msgs = mGson.fromJson(in.getData(), new TypeToken<LinkedList<Msg>>() {
			}.getType());
			push(room, msgs, uid);
			result = new MsgResult();
			break;
		default:
			// 2: echo reply, 3: acknowledgement of a push.
			return;
		}
		UDPObject reply = new UDPObject("", "", uid, -in.getCmd());
		reply.setSeqId(in.getSeqId());
		reply.setData(mGson.toJson(result));
		byte[] out = encode(reply);
		mReplies.put(replyKey, out);
		send(out, from);
	}

	private void push(String roomId, List<Msg> msgs, String exceptUid) throws Exception {
		if (msgs == null || msgs.isEmpty()) {
			return;
		}
		String data = mGson.toJson(msgs);
		for (String member : members(roomId)) {
			SocketAddress to = mAddresses.get(member);
			if (member.equals(exceptUid) || to == null) {
				continue;
			}
			UDPObject p = new UDPObject("", "", member, -3);
			p.setData(data);
			send(encode(p), to);
		}
		System.out.println("[udp] " + msgs.size() + " message(s) to room " + roomId);
	}

	private Set<String> members(String roomId) {
		Set<String> members = mRooms.get(roomId);
		if (members == null) {
			members = new LinkedHashSet<String>();
			mRooms.put(roomId, members);
		}
		return members;
	}

	private byte[] encode(UDPObject obj) throws Exception {
		return PacketCodec.encode(mGson.toJson(obj).getBytes("UTF-8"));
	}

	private void send(byte[] data, SocketAddress to) throws IOException {
		mSocket.send(new DatagramPacket(data, data.length, to));
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("anywhered.udp.port", 19090);
		UdpChatRoomServer server = new UdpChatRoomServer(port);
		System.out.println("UDP chat-room stand-in on 127.0.0.1:" + server.getPort());
		server.run();
	}
}
