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

	public int getPort() {
		return mServer.getLocalPort();
	}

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
				if (!mServer.isClosed()) {
					e.printStackTrace();
				}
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
						if (!handle(p, msg)) {
							return;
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
			LoginMsg reply = new LoginMsg();
			reply.setUserId(msg.getUserId());
			reply.setRequest(0);
			if (StubBackend.user(msg.getUserId()) == null) {
				reply.setErrCode(BaseMsg.errorCode.USERID_NOT_EXIST, "没有这个用户");
				p.send(reply);
				return true;
			}
			p.mUserId = msg.getUserId();
			p.send(reply);
			SeatChangedMsg seats = new SeatChangedMsg();
			seats.setSeats(PlayServices.FgfAction.seats());
			p.send(seats);
			System.out.println("[game] " + p.mUserId + " logged in");
			return true;
		}
		if (p.mUserId == null) {
			ConfirmMsg c = new ConfirmMsg();
			c.setUserId(msg.getUserId());
			c.setErrCode(BaseMsg.errorCode.USERID_UNLOGIN, "未登录");
			p.send(c);
			return true;
		}
		if (msg instanceof HeartBeatMsg) {
			HeartBeatMsg beat = new HeartBeatMsg();
			beat.setUserId(p.mUserId);
			beat.setRequest(0);
			beat.setServerTime(System.currentTimeMillis());
			p.send(beat);
		} else if (msg instanceof LogoutMsg) {
			LogoutMsg bye = new LogoutMsg();
			bye.setUserId(p.mUserId);
			bye.setRequest(0);
			p.send(bye);
			return false;
		} else if (msg instanceof WagerMsg) {
			WagerMsg w = (WagerMsg) msg;
			ConfirmMsg c = new ConfirmMsg();
			c.setUserId(p.mUserId);
			p.send(c);
			int seat = PlayServices.FgfAction.seatOf(p.mUserId);
			if (seat >= 0) {
				SeatedUserWagerMsg s = seatWager(seat);
				s.setWager1(w.getWager1());
				s.setWager2(w.getWager2());
				s.setWager3(w.getWager3());
				s.setWager4(w.getWager4());
				broadcast(s, p);
			}
		}
		return true;
	}

	private static SeatedUserWagerMsg seatWager(int seat) {
		SeatedUserWagerMsg s = new SeatedUserWagerMsg();
		s.setSeatNo(seat);
		return s;
	}

	private static void broadcast(BaseMsg msg, Player except) {
		for (Player p : new ArrayList<Player>(sPlayers)) {
			if (p != except && p.mUserId != null) {
				p.send(msg);
			}
		}
	}

	/** Tells every player the seats (after a seat was taken or a game ended). */
	static void seatsChanged(List<FGFSeat> seats, Integer killedUserId) {
		SeatChangedMsg msg = new SeatChangedMsg();
		msg.setSeats(seats);
		msg.setKilledUserId(killedUserId);
		broadcast(msg, null);
	}

	/** Tells every player a seated user's wagers on spots 1-4. */
	static void seatWagered(int seat, Map<Integer, Long> wagers, long total) {
		SeatedUserWagerMsg s = seatWager(seat);
		s.setWager1(wagers.get(1));
		s.setWager2(wagers.get(2));
		s.setWager3(wagers.get(3));
		s.setWager4(wagers.get(4));
		s.setTotalWager(total);
		broadcast(s, null);
	}

	/** The frame the client parses, built as the client builds its own (CommonUtil.encodeMessage). */
	static byte[] encode(BaseMsg msg) throws IOException {
		int type = msg.getMsgType();
		byte seq = (byte) (type == 1 ? 1 : type == 2 ? 2 : type == 3 ? 4 : 3);
		PacketHeader header = new PacketHeader((byte) 0x80, (byte) (msg.getRequest() == 1 ? 0x00 : 0x40), seq);
		return new FrameBuilder().build(header, new PacketFlags(1, 1, 1), (byte) type, GSON.toJson(msg).getBytes("UTF-8"));
	}
}
