/*
 * Stand-in for the TCP card-game ("fried golden flower") server that
 * com.cybero.sns.android.anywhered.GameGoldFlowerTcpServise connects to at the address the
 * backend's remote config names (friedGoldenFlowerTcpServer = 127.0.0.1:<port>). Plain Java, no
 * Android, listening on 127.0.0.1 only. It reads the client's frames with the app's FrameBuffer /
 * FrameParser (E8 len len E8 hdrSum flags cmd json sum 16) and answers in the same frames built
 * with the app's FrameBuilder, as CommonUtil.encodeMessage builds them: login (1) is answered and
 * followed by the seats (6), heartbeat (2) by the server time, logout (3) is answered and the
 * connection closed, a wager (4) is confirmed (5) and shown to the other players as a seated
 * user's wager (7). Before login every message is answered with ConfirmMsg errCode -3. Seat and
 * wager changes made through the Hessian fgfAction are pushed to every logged-in player.
 */
package com.cybero.stubs;

import static com.cybero.stubs.StubBackend.set;

import com.google.gson.Gson;
import com.ixvodex.hissian.frame.FrameBuffer;
import com.ixvodex.hissian.frame.FrameBuilder;
import com.ixvodex.hissian.frame.FrameParser;
import com.ixvodex.hissian.frame.PacketFlags;
import com.ixvodex.hissian.frame.PacketHeader;
import com.ixvodex.hissian.result.FGFSeat;
import com.ixvodex.hissian.tcpbean.BaseMsg;
import com.ixvodex.hissian.tcpbean.ConfirmMsg;
import com.ixvodex.hissian.tcpbean.HeartBeatMsg;
import com.ixvodex.hissian.tcpbean.LoginMsg;
import com.ixvodex.hissian.tcpbean.LogoutMsg;
import com.ixvodex.hissian.tcpbean.PromptMsg;
import com.ixvodex.hissian.tcpbean.SeatChangedMsg;
import com.ixvodex.hissian.tcpbean.SeatedUserWagerMsg;
import com.ixvodex.hissian.tcpbean.WagerMsg;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameTcpServer implements Runnable {
	private static final Class<?>[] TYPES = { null, LoginMsg.class, HeartBeatMsg.class, LogoutMsg.class, WagerMsg.class,
			ConfirmMsg.class, SeatChangedMsg.class, SeatedUserWagerMsg.class, PromptMsg.class };
	private static final List<Player> sPlayers = new CopyOnWriteArrayList<Player>();
	private static final Gson GSON = new Gson();
	private final ServerSocket mServer;

	/** One connection; mUserId is set once it has logged in. */
	static class Player {
		final Socket mSocket;
		Integer mUserId;

		Player(Socket socket) {
			mSocket = socket;
		}

		synchronized void send(BaseMsg msg) {
			try {
				OutputStream out = mSocket.getOutputStream();
				out.write(encode(msg));
				out.flush();
			} catch (IOException e) {
				sPlayers.remove(this);
			}
		}
	}

	public GameTcpServer(int port) throws IOException {
		mServer = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		StubBackend.sGamePort = getPort();
	}

	public int getPort() { return mServer.getLocalPort(); }

	public void start() {
		Thread t = new Thread(this, "GameTcpServer");
		t.setDaemon(true);
		t.start();
	}

	@Override
	public void run() {
		while (!mServer.isClosed()) {
			try {
				final Player p = new Player(mServer.accept());
				sPlayers.add(p);
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						serve(p);
					}
				}, "GameTcpConnection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!mServer.isClosed()) { e.printStackTrace(); }
			}
		}
	}

	private void serve(Player p) {
		FrameParser parser = new FrameParser();
		FrameBuffer buffer = new FrameBuffer(parser);
		try {
			InputStream in = p.mSocket.getInputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				Vector<byte[]> frames = buffer.append(buf, 0, n);
				for (byte[] frame : frames) {
					int type = parser.getCommand(frame);
					if (type >= 1 && type < TYPES.length) {
						BaseMsg msg = (BaseMsg) GSON.fromJson(new String(parser.getBody(frame), "UTF-8"), TYPES[type]);
						synchronized (StubBackend.class) {
							if (!handle(p, msg)) { return; }
						}
					}
				}
			}
		} catch (IOException e) {
			// the player went away
		} finally {
			sPlayers.remove(p);
			try {
				p.mSocket.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
	}

	/** Answers one message; false ends the connection. */
	private boolean handle(Player p, BaseMsg msg) {
		if (msg instanceof LoginMsg) {
			boolean known = StubBackend.user(msg.getUserId()) != null;
			p.mUserId = known ? msg.getUserId() : p.mUserId;
			p.send(set(new LoginMsg(), "userId", msg.getUserId(), "request", 0, "errCode", known ? 0 : BaseMsg.errorCode.USERID_NOT_EXIST));
			if (known) { p.send(set(new SeatChangedMsg(), "seats", PlayServices.FgfAction.seats())); }
		} else if (p.mUserId == null) {
			p.send(set(new ConfirmMsg(), "userId", msg.getUserId(), "errCode", BaseMsg.errorCode.USERID_UNLOGIN, "errDesc", "未登录"));
		} else if (msg instanceof HeartBeatMsg) {
			p.send(set(new HeartBeatMsg(), "userId", p.mUserId, "request", 0, "serverTime", System.currentTimeMillis()));
		} else if (msg instanceof LogoutMsg) {
			p.send(set(new LogoutMsg(), "userId", p.mUserId, "request", 0));
			return false;
		} else if (msg instanceof WagerMsg) {
			WagerMsg w = (WagerMsg) msg;
			p.send(set(new ConfirmMsg(), "userId", p.mUserId));
			int seat = PlayServices.FgfAction.seatOf(p.mUserId);
			if (seat >= 0) {
				broadcast(set(new SeatedUserWagerMsg(), "seatNo", seat, "wager1", w.getWager1(), "wager2", w.getWager2(), "wager3", w.getWager3(), "wager4", w.getWager4()),
						p);
			}
		}
		return true;
	}

	private static void broadcast(BaseMsg msg, Player except) {
		for (Player p : new ArrayList<Player>(sPlayers)) {
			if (p != except && p.mUserId != null) { p.send(msg); }
		}
	}

	/** Tells every player the seats (after a seat was taken or a game ended). */
	static void seatsChanged(List<FGFSeat> seats, Integer killedUserId) {
		broadcast(set(new SeatChangedMsg(), "seats", seats, "killedUserId", killedUserId), null);
	}

	/** Tells every player a seated user's wagers on spots 1-4. */
	static void seatWagered(int seat, Map<Integer, Long> w, long total) {
		broadcast(set(new SeatedUserWagerMsg(), "seatNo", seat, "wager1", w.get(1), "wager2", w.get(2), "wager3", w.get(3), "wager4", w.get(4), "totalWager", total),
				null);
	}

	/** The frame the client parses, built as the client builds its own (CommonUtil.encodeMessage). */
	static byte[] encode(BaseMsg msg) throws IOException {
		int type = msg.getMsgType();
		byte seq = (byte) (type == 1 ? 1 : type == 2 ? 2 : type == 3 ? 4 : 3);
		PacketHeader header = new PacketHeader((byte) 0x80, (byte) (msg.getRequest() == 1 ? 0x00 : 0x40), seq);
		return new FrameBuilder().build(header, new PacketFlags(1, 1, 1), (byte) type, GSON.toJson(msg).getBytes("UTF-8"));
	}
}
