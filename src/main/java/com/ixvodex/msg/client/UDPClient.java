/*
 * Keeps a UDP link to a chat-room server and exposes request/reply calls over it. Two background
 * threads share the socket and a status field: ReceiveWorker opens, reads and tears down the
 * socket, and HelloWorker sends heartbeats and pauses the link after a minute in background.
 * Public calls first wait in checkUdp for the link, then send a JSON, Secret-encoded UDPObject and
 * poll a seqId-keyed cache that ReceiveWorker fills with replies. Timestamps, counters and
 * udpStatus are read and written from the caller thread and both workers, and stop() ends both
 * loops.
 */
package com.ixvodex.msg.client;

import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.ixvodex.msg.client.cache.Cache;
import com.ixvodex.msg.client.cache.CacheFactory;
import com.ixvodex.msg.client.impl.Config;
import com.ixvodex.msg.client.impl.HexUtil;
import com.ixvodex.msg.client.impl.Secret;
import com.ixvodex.msg.client.impl.UDPObject;
import com.ixvodex.msg.client.impl.chatroom.LoginRequest;
import com.ixvodex.msg.share.Msg;
import com.ixvodex.hissian.result.Pair;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class UDPClient implements UDPService {
	/**
	 * App status values, stamped into every outgoing packet and used by checkPauseUdp to decide
	 * when to pause the link.
	 */
	public static final int APP_STATUS_NA = 0;
	public static final int APP_STATUS_FRONT = 1;
	public static final int APP_STATUS_BACKGROUND = 2;

	/**
	 * Receive buffer per packet; DatagramPacket discards bytes of a longer datagram beyond this
	 * length.
	 */
	private static final int BUFFER_SIZE = 8192;

	/**
	 * Link states: initUdp moves NULL to INITING to INITED, the first received packet makes it
	 * ONLINE, stopUdp returns it to NULL unless it is PAUSE, and resumeUdp turns PAUSE back into
	 * NULL.
	 */
	public static final int UDP_STATUS_NULL = 0;
	public static final int UDP_STATUS_INITING = 1;
	public static final int UDP_STATUS_INITED = 2;
	public static final int UDP_STATUS_ONLINE = 3;
	public static final int UDP_STATUS_PAUSE = 4;
	/**
	 * Replies to this client's own requests, keyed by seqId; process puts them and sendAndReceived
	 * removes them. Static, so every instance shares it.
	 */
	private static final Cache<String, UDPObject> returnResult = CacheFactory
			.getUdpReceivedCache();
	/**
	 * seqIds already seen by process, mapped to the reply to resend on a duplicate (the ack from
	 * doSendMsg) or to null.
	 */
	private static final Cache<String, UDPObject> repeatUDPObject = CacheFactory
			.getUdpRepeatCache();
	private static final Cache<String, String> msgRepeatCache = CacheFactory
			.getMsgRepeatCache();
	/**
	 * Static and overwritten by each constructor, so the last client built decides logging for all
	 * instances.
	 */
	private static boolean isDebug = false;
	/**
	 * Last OK answer from inChatRoom, handed back for calls made within 6 seconds of the previous
	 * query.
	 */
	private Pair<MsgResult, Boolean> lastInChatRoomResult;
	/**
	 * Consecutive failed sends; more than 20 forces background status, which leads to a pause.
	 */
	int sendDataErrorCount = 0;

	// One setting points the client at the chat-room server, in debug and release alike.
	private static String DEFAULT_HOST = System.getProperty("anywhered.udp.host", "127.0.0.1");
	private static String DEFAULT_TEST_HOST = DEFAULT_HOST;

	private Config config = null;
	private Thread receiveThread = null;
	private Thread echoThread = null;

	/**
	 * Connected in initUdp and set to null by stopUdp; sendData and process use it without the
	 * lock, so it can become null between calls.
	 */
	private DatagramSocket ds = null;
	/**
	 * Volatile so both worker loops see the false written by stop().
	 */
	private volatile boolean run = true;
	/**
	 * Refreshed by every received packet; isOffLine compares its age with the config timeout.
	 */
	private long lastReceivedTime = System.currentTimeMillis();
	/**
	 * Stamped by every send; HelloWorker sends a heartbeat once it is older than the echo
	 * interval.
	 */
	private long lastRequestTime = 0;
	/**
	 * Counts sends that follow a quiet gap; any received packet resets it, and 5 marks the link
	 * offline.
	 */
	private int errorCount = 0;
	private UDPClientListener uDPClientListener = null;
	private int udpServerPort = Integer.getInteger("anywhered.udp.port", 19090);
	private String currentServiceHost = DEFAULT_HOST;

	private int appStatus = APP_STATUS_NA;
	private long lastChangeAppStatusTime = 0;
	private int udpStatus = UDP_STATUS_NULL;
	/**
	 * Number of worker threads started so far, sent in every packet.
	 */
	private int initWorkerCount = 0;
	private boolean logining = false;
	/**
	 * Login throttle stamp; failed logins reset it to 0 so a retry is not blocked.
	 */
	private long lastLoginChatRoomOKTime = 0;
	private long lastInChatRoomTime = 0;
	/**
	 * Consecutive failures of initUdp and process; either going past 20 forces background status.
	 */
	private int initUdpErrorCount = 0;
	private int processErrorCount = 0;
	/**
	 * Loop stamps of the two workers, checked by checkUdp as a watchdog.
	 */
	private long lastReceiveWorkerTime = System.currentTimeMillis();
	private long lastHelloWorkerTime = System.currentTimeMillis();

	/**
	 * Starts both workers right away, so the socket is opened on ReceiveWorker shortly after
	 * construction, not here.
	 */
	public UDPClient(UDPClientListener uDPClientListener, boolean isDebug1) {
		isDebug = isDebug1;
		if (isDebug1) {
			currentServiceHost = DEFAULT_TEST_HOST;
		}
		this.uDPClientListener = uDPClientListener;
		this.config = new Config(isDebug1);
		this.lastReceivedTime = System.currentTimeMillis();
		this.run = true;
		initWorker();
	}

	/**
	 * 增加错误计数
	 */
	private void addErrorCount() {
		// Only a send more than 5 seconds after the previous one counts: sends at t=0 and t=6s
		// with no packet between make errorCount 1, while a send at t=3s adds nothing.
		if (System.currentTimeMillis() - lastRequestTime > 5000) {
			errorCount++;
		}
	}

	/**
	 * 是否要暂停
	 * @return
	 */
	private boolean checkPauseUdp() {
		// Pauses only after a full minute in background: backgrounded at t=0, the check first
		// returns true at about t=60s.
		if (isAppBackground()
				&& System.currentTimeMillis() - lastChangeAppStatusTime > 60000) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否udp初始化是否成功
	 * @return
	 */
	private MsgResult checkUdp() {
		MsgResult ret = new MsgResult();
		// If either worker has not run its loop for 10 minutes, initWorker replaces whichever
		// thread is dead; this is done only when the link is up.
		if (System.currentTimeMillis() - lastHelloWorkerTime > 1000 * 60 * 10
				|| System.currentTimeMillis() - lastReceiveWorkerTime > 1000 * 60 * 10) {
			log("[WARN]后台线程长时间没跑，开始重新初始化");
			if (isUdpInited() || isUdpOnline()) {
				initWorker();
			}
		}
		// 如果是暂停的，需要重新恢复
		if (isUdpPause()) {
			resumeUdp();
		}
		// 如果还未初始化
		if (!isUdpInited() && !isUdpOnline()) {
			// Waits up to 50 × 100 ms = 5 seconds for ReceiveWorker to bring the link up, then
			// answers -5 if it did not.
			for (int i = 0; i < 50; i++) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					log("checkUdp", e);
				}
				// 只要有一个状态是初始化完成或者在线的状态就可以了。
				if (isUdpInited() || isUdpOnline()) {
					return ret;
				}
			}
			{
				ret.setResult(-5);
				ret.setDesc("网络不可用");
			}
		}
		return ret;
	}

	/**
	 * 回应Echo
	 * @param echo
	 */
	private void doEcho(UDPObject echo) {
		// Answers with command 2, the same seqId and an empty JSON string as data.
		try {
			String ch = ";" + this.toString();
			UDPObject requestObj = new UDPObject(uDPClientListener.getUid(),
					uDPClientListener.getSid(), "", 2);
			requestObj.setSeqId(echo.getSeqId());
			requestObj.setData(toJson(""));
			sendData(requestObj);
		} catch (Throwable e) {
			log("doEcho", e);
		}
	}

	private void doHello(UDPObject echo) {
		try {
			log("doHello:" + echo);
		} catch (Throwable e) {
			log("doHello", e);
		}
	}

	/**
	 * Acks with command 3 and the same seqId before delivering, and stores the ack so a resent
	 * packet with this seqId gets the ack again in process instead of being delivered twice.
	 */
	private void doSendMsg(UDPObject echo) {
		String ch = "doSendMsg(" + echo + ")";
		try {
			UDPObject requestObj = new UDPObject(uDPClientListener.getUid(),
					uDPClientListener.getSid(), "", 3);
			requestObj.setSeqId(echo.getSeqId());
			sendData(requestObj);
			repeatUDPObject.put(echo.getSeqId(), requestObj);
			if (uDPClientListener != null) {
				Gson gson = new Gson();
				LinkedList<Msg> list = null;
				try {
					// On unparsable data the ack has already gone out, so the messages are dropped
					// after logging.
					list = gson.fromJson(echo.getData(),
							new TypeToken<LinkedList<Msg>>() {
							}.getType());
				} catch (Throwable e) {
					log("doSendMsg, json error：" + ch, e);
				}
				if (list != null) {
					for (Msg msg : list) {
						// Hall messages and chat-room messages go to separate listener callbacks;
						// any other message is only logged.
						if (msg.isHallChatroom()) {
							this.uDPClientListener.receivedHallMsg(msg);
						} else if (msg.isChatroom()) {
							this.uDPClientListener.receivedChatRoomMsg(msg);
						} else {
							log("[WARN]收到不合法的消息");
						}
					}
				}
			}
			CommonUtil.logInfo("UDPClient收到消息：" + echo.getData());
		} catch (Throwable e) {
			log("doSendMsg", e);
		}
	}

	/**
	 * 发送Hello
	 * @param cmdType
	 */
	private void hello(String cmdType) {
		try {
			// Called from initUdp after the status is INITED, so checkUdp returns at once there;
			// from HelloWorker it may wait up to 5 seconds.
			lastRequestTime = System.currentTimeMillis();
			MsgResult connectResult = checkUdp();
			if (connectResult.isOK()) {
				if (ds != null) {
					log(new Date() + "hello:"
							+ ds.getRemoteSocketAddress().toString()
							+ ";errorCount:" + errorCount);
				}
				UDPObject requestObj = new UDPObject(
						uDPClientListener.getUid(),
						uDPClientListener.getSid(), "", -1);
				// The caller's tag travels as the data: initUdp passes "r" and HelloWorker passes
				// "h".
				requestObj.setData(cmdType);
				sendData(requestObj);
			}
		} catch (Throwable e) {
			log("hello", e);
		}
	}

	/**
	 * 初始化UDP
	 * @return
	 */
	private synchronized boolean initUdp() {
		// Acts only from NULL. The socket binds an ephemeral port and is connected so it only
		// talks to the server; the status stays INITING until connect succeeds.
		boolean ok = false;
		try {
			// Resetting the receive time and error count first keeps isOffLine from tearing down
			// the new socket on the next ReceiveWorker pass.
			lastReceivedTime = System.currentTimeMillis();
			this.errorCount = 0;
			lastRequestTime = 0;
			log("udp 初始化...:" + System.currentTimeMillis());
			if (isUdpNull() && !isUdpIniting()) {
				udpStatus = UDP_STATUS_INITING;
				ds = new DatagramSocket(0);
				ds.setSoTimeout(config.getTimeout());
				ds.connect(InetAddress.getByName(currentServiceHost),
						udpServerPort);
				udpStatus = UDP_STATUS_INITED;
				hello("r");
				log("udp 初始化 ok:" + System.currentTimeMillis());
				ok = true;
				initUdpErrorCount = 0;
			}
		} catch (Throwable e) {
			initUdpErrorCount++;
			// A permission error on the socket, or more than 20 failures in a row, marks the app
			// as background so the link pauses a minute later instead of retrying forever.
			if (e instanceof SocketException && e.getMessage() != null) {
				if (e.getMessage().indexOf("Operation not permitted") >= 0) {
					appOnBackground();
				}
			}
			if (initUdpErrorCount > 20) {
				appOnBackground();
			}
			// Closing resets the status to NULL so the next ReceiveWorker pass retries; the 5
			// second sleep runs while this method still holds the lock.
			stopUdp();
			try {
				Thread.sleep(5000);
			} catch (InterruptedException ie) {
			}
			log("initUdp", e);
		}
		return ok;
	}

	/**
	 * 初始化Worker
	 */
	private void initWorker() {
		// Only threads that are missing or dead are replaced, so repeat calls never start a second
		// live worker of either kind.
		if (receiveThread == null || !receiveThread.isAlive()) {
			initWorkerCount++;
			receiveThread = new Thread(new ReceiveWorker());
			receiveThread.setName("" + System.currentTimeMillis());
			receiveThread.start();
		}
		if (echoThread == null || !echoThread.isAlive()) {
			initWorkerCount++;
			echoThread = new Thread(new HelloWorker());
			echoThread.setName("" + System.currentTimeMillis());
			echoThread.start();
		}
	}

	private boolean isAppBackground() {
		return appStatus == APP_STATUS_BACKGROUND;
	}

	private boolean isAppFront() {
		return appStatus == APP_STATUS_FRONT;
	}

	private boolean isOffLine() {
		// Offline when no packet has arrived within the config timeout (in the same milliseconds
		// as the socket timeout) or after 5 counted send errors.
		boolean offline = System.currentTimeMillis() - lastReceivedTime > config
				.getTimeout() ? true : false;
		return offline || (errorCount >= 5);
	}

	private boolean isUdpInited() {
		return udpStatus == UDP_STATUS_INITED;
	}

	private boolean isUdpIniting() {
		return udpStatus == UDP_STATUS_INITING;
	}

	private boolean isUdpNull() {
		return udpStatus == UDP_STATUS_NULL;
	}

	private boolean isUdpOnline() {
		return udpStatus == UDP_STATUS_ONLINE;
	}

	private boolean isUdpPause() {
		return udpStatus == UDP_STATUS_PAUSE;
	}

	public static void log(String msg) {
		if (isDebug) {
			System.out.println(msg);
		}
	}

	public static void log(String msg, Throwable t) {
		if (isDebug) {
			System.out.print(msg);
			t.printStackTrace();
		}
	}

	/**
	 * The status must become PAUSE before stopUdp, which leaves PAUSE in place; in the other order
	 * the link would drop to NULL and reconnect.
	 */
	private void pauseUdp() {
		if (udpStatus != UDP_STATUS_PAUSE) {
			udpStatus = UDP_STATUS_PAUSE;
			// 暂停UDP
			stopUdp();
		}
	}

	/**
	 * 处理接收到的消息
	 * 
	 * @return true表示正常，false表示出错
	 */
	private boolean process() {
		// Blocks in receive up to the socket timeout; a timeout lands in the catch like any other
		// error, so a quiet server means the socket is closed and reopened.
		boolean rt = true;
		try {
			byte[] datas = new byte[BUFFER_SIZE];
			DatagramPacket dp = new DatagramPacket(datas, datas.length);
			ds.receive(dp);
			// Any datagram, even a duplicate or one for another account, refreshes liveness and
			// marks the link ONLINE.
			this.lastReceivedTime = System.currentTimeMillis();
			this.errorCount = 0;
			udpStatus = UDP_STATUS_ONLINE;
			int len = dp.getLength();
			byte[] dt = new byte[len];
			System.arraycopy(dp.getData(), 0, dt, 0, len);
			log("[DEBUG]收到信息:" + HexUtil.bytes2HexStr(dt));
			String st = new String(Secret.decode(uDPClientListener, dt),
					"utf-8");
			UDPObject data = this.toObj(st, UDPObject.class);
			if (data == null) {

			} else {
				// First sighting of a seqId records null; a repeat resends the stored reply if
				// there is one and is dropped. Example: a command -3 packet with seqId "a" stores
				// null, then doSendMsg stores its ack; a resend of "a" gets that ack back.
				if (!"".equals(data.getSeqId()) && data.getSeqId() != null) {
					if (repeatUDPObject.containsCache(data.getSeqId())) {
						if (repeatUDPObject.get(data.getSeqId()) != null) {
							sendData(repeatUDPObject.get(data.getSeqId()));
						}
						log("[WARN]重复包:" + data);
						return true;
					} else {
						repeatUDPObject.put(data.getSeqId(), null);
					}
				}
				// Packets addressed to a different uid than the listener's are dropped.
				if (data.getRid() != null
						&& data.getRid().equals(uDPClientListener.getUid())) {

				} else {
					log("[WARN]帐号不匹配:" + data.getRid() + "; "
							+ uDPClientListener.getUid());
					return true;
				}
				switch (data.getCmd()) {
				case -3:
					doSendMsg(data);
					break;
				case -2:
					doEcho(data);
					break;
				case -1:
					doHello(data);
					break;
				default:
					// Commands other than -3, -2 and -1 are taken as replies and parked for
					// sendAndReceived under their seqId.
					returnResult.put(data.getSeqId(), data);
					break;
				}
			}
			processErrorCount = 0;
		} catch (Throwable e) {
			processErrorCount++;
			if (processErrorCount > 20) {
				appOnBackground();
			}
			// Any failure closes the socket; ReceiveWorker then waits 5 seconds and reinitializes.
			stopUdp();
			rt = false;
			log("stopUdp", e);
		}
		return rt;
	}

	private void resumeUdp() {
		// Only a paused link is released, to NULL, so ReceiveWorker opens a new socket.
		if (udpStatus == UDP_STATUS_PAUSE) {
			// 恢复UDP
			udpStatus = UDP_STATUS_NULL;
		}
	}

	private UDPObject sendAndReceived(UDPObject udpObj) {
		// Two attempts with the same seqId: the first waits 50 × 100 ms = 5 s, the second 100 ×
		// 100 ms = 10 s, so a missing reply returns null after about 15 seconds.
		long ct = System.currentTimeMillis();
		for (int j = 0; j < 2; j++) {
			sendData(udpObj);
			for (int i = 0; i < (j + 1) * 50; i++) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					log("sendAndReceived", e);
				}
				// Removing the reply means each one is handed out once.
				UDPObject data = returnResult.remove(udpObj.getSeqId());
				if (data != null) {
					log("[DEBUG] sendAndReceived ok, cost="
							+ (System.currentTimeMillis() - ct) + ";"
							+ udpObj);
					return data;
				}
			}
		}
		log("[DEBUG] sendAndReceived timeout" + udpObj);
		return null;
	}

	private void sendData(UDPObject udpObj) {
		// The error check runs before the stamp so the gap is measured from the previous send.
		addErrorCount();
		lastRequestTime = System.currentTimeMillis();
		if (udpObj != null && ds != null) {
			try {
				// Without a uid nothing is sent, though the error count and stamp were already
				// updated.
				if (uDPClientListener.getUid() == null
						|| "".equals(uDPClientListener.getUid())) {
					return;
				}
				udpObj.setCv(uDPClientListener.getClientVersion());
				// Heartbeats go out with an empty sid; other packets carry the listener's current
				// sid.
				if (udpObj.isHello()) {
					udpObj.setSid("");
				} else {
					udpObj.setSid(uDPClientListener.getSid());
				}
				udpObj.setUid(uDPClientListener.getUid());
				udpObj.setAs(appStatus);
				udpObj.setUs(udpStatus);
				udpObj.setIwc(initWorkerCount);
				udpObj.addSendTimes();
				byte[] data = toJson(udpObj).getBytes("utf-8");
				data = Secret.encode(uDPClientListener, data);
				log("发送信息:" + HexUtil.bytes2HexStr(data));
				DatagramPacket datapg = new DatagramPacket(data, data.length,
						ds.getInetAddress(), ds.getPort());
				ds.send(datapg);
				sendDataErrorCount = 0;
			} catch (Throwable e) {
				sendDataErrorCount++;
				if (sendDataErrorCount > 20) {
					appOnBackground();
				}
				// A send failure closes the socket, which also makes the waiting public call time
				// out.
				stopUdp();
				log("sendData", e);
			}
		} else {
			log("[WARN]sendData(" + udpObj + ") ,ds is null");
		}
	}

	/**
	 * Shares the lock with initUdp, so a close cannot interleave with socket setup.
	 */
	private synchronized void stopUdp() {
		try {
			if (ds != null) {
				try {
					ds.close();
				} catch (Throwable e) {
					log("stopUdp", e);
				}
				ds = null;
			}
			if (!isUdpPause()) {
				udpStatus = UDP_STATUS_NULL;
			}
		} catch (Throwable t) {
			log("stopUdp", t);
		}
	}

	private static String toJson(Object obj) {
		Gson gson = new GsonBuilder().create();
		return gson.toJson(obj);
	}

	/**
	 * Returns null for malformed JSON, which process then ignores.
	 */
	private static <F> F toObj(String json, Class<F> cls) {
		Gson gson = new GsonBuilder().create();
		F obj = null;
		try {
			obj = gson.fromJson(json, cls);
		} catch (Throwable e) {
			log("toObj", e);
		}
		return obj;
	}

	/**
	 * 设置APP退到后台
	 */
	public void appOnBackground() {
		// The time is stamped only on a real change, so repeated calls do not push the pause back.
		if (appStatus != APP_STATUS_BACKGROUND) {
			appStatus = APP_STATUS_BACKGROUND;
			lastChangeAppStatusTime = System.currentTimeMillis();
		}
	}

	/**
	 * 设置APP到前台
	 */
	public void appOnFront() {
		if (appStatus != APP_STATUS_FRONT) {
			appStatus = APP_STATUS_FRONT;
			lastChangeAppStatusTime = System.currentTimeMillis();
		}
		// Runs even when already in front, so any public call un-pauses the link.
		resumeUdp();
	}

	/**
	 * 停止
	 */
	public void exit() {
		// Sends command 0 once and does not wait for a reply.
		try {
			UDPObject requestObj = null;
			requestObj = new UDPObject(uDPClientListener.getUid(),
					uDPClientListener.getSid(), "", 0);
			sendData(requestObj);
		} catch (Throwable e) {
			log("exit", e);
		}
	}

	/**
	 * 判断聊天室是否在线
	 *
	 * @param chatRoomId
	 * @return (MsgResult, Boolean)表示(结果，在线情况)
	 */
	@Override
	public synchronized Pair<MsgResult, Boolean> inChatRoom(String chatRoomId) {
		// Throttled to one server query per 6 seconds, stamped before the request: a call at t=3s
		// after a query at t=0 gets the cached OK result, or -7 if that query failed.
		appOnFront();
		MsgResult ret = checkUdp();
		if (ret.isOK()) {
			if (System.currentTimeMillis() - lastInChatRoomTime < 6000) {
				if (lastInChatRoomResult != null) {
					return lastInChatRoomResult;
				}else{
					return new Pair<>(new MsgResult(-7), false);
				}
			}else{
				lastInChatRoomTime = System.currentTimeMillis();
			}
			try {
				UDPObject udpObj = new UDPObject(uDPClientListener.getUid(),
						uDPClientListener.getSid(), chatRoomId,
						-6);
				udpObj.setData(toJson(chatRoomId));
				UDPObject data = sendAndReceived(udpObj);
				if (data == null) {
					ret.setResult(-5);
					return new Pair<>(ret, null);
				} else {
					try {
						Gson gson = new Gson();
						Pair<MsgResult, Boolean> jsonRt;
						jsonRt = gson.fromJson(
								data.getData(),
								new TypeToken<Pair<MsgResult, Boolean>>() {
								}.getType());
						if (jsonRt != null) {
							// Only OK answers are cached; failures are returned but not reused.
							if (jsonRt.first.isOK()) {
								lastInChatRoomResult = jsonRt;
							}
							return jsonRt;
						} else {
							ret.setResult(-1);
							ret.setDesc("没有返回正确的结果");
						}
					} catch (Throwable e) {
						ret.setResult(-4);
						ret.setDesc(e.getMessage());
						log("inChatRoom", e);
					}
					return new Pair<>(ret, null);
				}
			} catch (Throwable t) {
				log("inChatRoom", t);
				ret.setResult(-4);
				ret.setDesc(t.getMessage());
				return new Pair<>(ret, null);
			}
		}
		return new Pair<>(ret, null);
	}

	/**
	 * 进入房间
	 *
	 * @param chatRoomId
	 * @param nickName
	 * @param sex
	 * @return Pair<MsgResult, Queue<Msg>>
	 */
	@Override
	public synchronized Pair<MsgResult, Queue<Msg>> loginChatRoom(
			String chatRoomId, String nickName, String sex) {
		appOnFront();
		// Throttled to one attempt per 15 seconds. Every failure path resets the stamp, so after a
		// success at t=0 a call at t=10s gets -7, but after a failure a retry runs at once.
		if (System.currentTimeMillis() - lastLoginChatRoomOKTime < 1000 * 15) {
			return new Pair<>(new MsgResult(-7), null);
		}else{
			lastLoginChatRoomOKTime = System.currentTimeMillis();
		}
		try {
			MsgResult ret = new MsgResult();
			try {
				logining = true;
				ret = checkUdp();
				if (ret.isOK()) {
					UDPObject udpObj = new UDPObject(
							uDPClientListener.getUid(),
							uDPClientListener.getSid(), chatRoomId, -4);
					LoginRequest loginRequest = new LoginRequest();
					loginRequest.setNickName(nickName);
					loginRequest.setChatRoomId(chatRoomId);
					loginRequest.setSex(sex);
					udpObj.setData(toJson(loginRequest));
					UDPObject data = sendAndReceived(udpObj);
					if (data == null) {
						ret.setResult(-5);
						return new Pair<>(ret, null);
					} else {
						try {
							Gson gson = new Gson();
							Pair<MsgResult, Queue<Msg>> jsonRt;
							jsonRt = gson.fromJson(
									data.getData(),
									new TypeToken<Pair<MsgResult, Queue<Msg>>>() {
									}.getType());
							if (jsonRt != null && jsonRt.first != null) {
								if (jsonRt.first.isOK()) {
									// A successful login clears the inChatRoom cache so the next
									// check asks the server.
									lastInChatRoomTime = 0;
									lastInChatRoomResult = null;
									return jsonRt;
								} else {
									lastLoginChatRoomOKTime = 0;
									return jsonRt;
								}
							} else {
								ret.setResult(-1);
								ret.setDesc("没有返回正确的结果");
								lastLoginChatRoomOKTime = 0;
							}
						} catch (Throwable e) {
							lastLoginChatRoomOKTime = 0;
							ret.setResult(-4);
							ret.setDesc(e.getMessage());
							log("loginChatRoom", e);
						}
						return new Pair<>(ret, null);
					}
				} else {
					lastLoginChatRoomOKTime = 0;
					return new Pair<>(ret, null);
				}
			} catch (Throwable t) {
				lastLoginChatRoomOKTime = 0;
				log("loginChatRoom", t);
				ret.setResult(-4);
				ret.setDesc(t.getMessage());
				return new Pair<>(ret, null);
			}
		} finally {
			logining = false;
		}
	}

	/**
	 * 退出聊天室
	 *
	 * @param chatRoomId
	 * @return MsgResult
	 */
	@Override
	public synchronized MsgResult logoutChatRoom(String chatRoomId) {
		appOnFront();
		MsgResult loginResult;
		if (logining) return new MsgResult();
		// Logging out lifts the login throttle so an immediate re-login is allowed.
		lastLoginChatRoomOKTime = 0;
		loginResult = checkUdp();
		if (loginResult.isOK()) {
			try {
				UDPObject udpObj = new UDPObject(uDPClientListener.getUid(),
						uDPClientListener.getSid(), chatRoomId,
						-5);
				udpObj.setData(toJson(chatRoomId));
				UDPObject data = sendAndReceived(udpObj);
				if (data == null) {
					loginResult.setResult(-5);
					return loginResult;
				} else {
					Gson gson = new Gson();
					try {
						MsgResult jsonRt = gson.fromJson(data.getData(),
								new TypeToken<MsgResult>() {
								}.getType());
						if (jsonRt != null) {
							// Any parsed answer clears the inChatRoom cache.
							lastInChatRoomTime = 0;
							lastInChatRoomResult = null;
							return jsonRt;
						} else {
							loginResult.setResult(-1);
							loginResult.setDesc("没有返回正确的结果");
						}
					} catch (Throwable e) {
						log("logoutChatRoom", e);
						loginResult.setResult(-4);
						loginResult.setDesc(e.getMessage());
					}
					return loginResult;
				}
			} catch (Throwable t) {
				log("logoutChatRoom", t);
				loginResult.setResult(-4);
				loginResult.setDesc(t.getMessage());
				return loginResult;
			}
		} else {
			return loginResult;
		}
	}

	/**
	 * 发送消息
	 *
	 * @param msg
	 * @return MsgResult
	 */
	@Override
	public MsgResult sendMessages(Msg msg) {
		MsgResult ret = new MsgResult();
		try {
			LinkedList<Msg> list = new LinkedList<Msg>();
			list.add(msg);
			ret = sendMessages(list);
		} catch (Throwable e) {
			log("sendMessages", e);
			ret.setResult(-4);
			ret.setDesc(e.getMessage());
		}
		return ret;
	}

	/**
	 * 发送消息
	 *
	 * @param list
	 * @return MsgResult
	 */
	@Override
	public MsgResult sendMessages(List<Msg> list) {
		// Not synchronized, unlike the chat-room calls. The first message's receiver is the
		// target; an empty list throws and yields -4. Only a timeout changes the result, since the
		// reply's content is not read.
		MsgResult ret = checkUdp();
		if (ret.isOK()) {
			try {
				String receiverId = list.get(0).getReceiver();
				UDPObject udpObj = new UDPObject(uDPClientListener.getUid(),
						uDPClientListener.getSid(), receiverId,
						-3);
				udpObj.setData(toJson(list));
				UDPObject data = sendAndReceived(udpObj);
				if (data == null) {
					ret.setResult(-5);
				}
			} catch (Throwable t) {
				log("sendMessages", t);
				ret.setResult(-4);
				ret.setDesc(t.getMessage());
			}
		}
		return ret;
	}

	/**
	 * 停止工作
	 */
	public void stop() {
		// The exit packet is sent before the socket closes; both workers leave their loops at
		// their next check of run.
		exit();
		run = false;
		stopUdp();
		CacheFactory.stop();
	}

	/**
	 * 发送心跳的Worker
	 * 
	 */
	public class HelloWorker implements Runnable {
		@Override
		public void run() {
			// Every 3 seconds: pause after a minute in background, and send a heartbeat once
			// nothing has been sent for the echo interval (seconds, hence × 1000).
			while (run == true) {
				lastHelloWorkerTime = System.currentTimeMillis();
				try {
					try {
						Thread.sleep(3000);
					} catch (Throwable t) {
						t.printStackTrace();
					}
					{
						if (checkPauseUdp()) {
							log("[debug] HelloWorker pauseUdp");
							pauseUdp();
						}
						if (System.currentTimeMillis() - lastRequestTime > config
								.getEchoTimeInterval() * 1000) {
							hello("h");
						}
					}
				} catch (Throwable t) {
					log("HelloWorker", t);
				}
			}
			log("HelloWorker stopped.");
		}
	}

	/**
	 * 接收线程
	 */
	private class ReceiveWorker implements Runnable {
		@Override
		public void run() {
			// Each pass tears down an offline link, pauses if due, then reads when the link is up,
			// idles 1 second while paused, or else opens a socket; failed reads and opens back off
			// 5 seconds.
			while (run) {
				lastReceiveWorkerTime = System.currentTimeMillis();
				try {
					if (isOffLine()) {
						log("[debug] stopUdp");
						stopUdp();
					}
					if (checkPauseUdp()) {
						log("[debug] pauseUdp");
						pauseUdp();
					}
					if (isUdpInited() || isUdpOnline()) {
						log("[debug] process");
						boolean ok = process();
						if (!ok) {
							try {
								Thread.sleep(5000);
							} catch (Throwable t) {
								log("ReceiveWorker", t);
							}
						}
					} else {
						if (isUdpPause()) {
							log("[debug] isUdpPause");
							try {
								Thread.sleep(1000);
							} catch (Throwable t) {
								log("ReceiveWorker2", t);
							}
						} else {
							log("[debug] init :" + System.currentTimeMillis());
							boolean ok = initUdp();
							if (!ok) {
								try {
									Thread.sleep(5000);
								} catch (Throwable t) {
									log("ReceiveWorker3", t);
								}
							}
						}
					}
				} catch (Throwable t) {
					stopUdp();
					log("ReceiveWorker", t);
					try {
						Thread.sleep(5000);
					} catch (Throwable t2) {
						log("ReceiveWorker4", t2);
					}
					log("ReceiveWorker5", t);
				}
			}
			log("ReceiveWorker stopped.");
		}
	}
}
