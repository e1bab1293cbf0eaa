/*
 * Keeps one TCP connection to the game server while clients are bound. Binding or startSession
 * loads the user and starts a ConnectThread, which opens the socket, starts a ReadThread and
 * schedules the heartbeat task on the main handler. Outgoing messages go through enqueueMsg into
 * an urgent or normal queue, and a SendThread drains one of these queues per run through sendMsg2;
 * a failed write tears the socket down and reconnects, and after seven failures it broadcasts a
 * finish instead. The ReadThread cuts incoming bytes into frames, decodes each by its command
 * number and re-broadcasts it locally. The threads share lastActivityTime, needLogin, retryCount,
 * connecting and stopped, which decide whether a login or a heartbeat is sent and whether sending
 * goes ahead.
 */
package com.cybero.sns.android.anywhered;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.cybero.sns.android.anywhered.util.JsonUtil2;
import com.cybero.sns.android.anywhered.util.ServiceBinder;
import com.cybero.sns.android.anywhered.util.PreferenceCacheHelper;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.util.MarryConfigHelper;
import com.ixvodex.hissian.result.UserData;
import com.ixvodex.hissian.tcpbean.BaseMsg;
import com.ixvodex.hissian.tcpbean.ConfirmMsg;
import com.ixvodex.hissian.tcpbean.HeartBeatMsg;
import com.ixvodex.hissian.tcpbean.LoginMsg;
import com.ixvodex.hissian.tcpbean.LogoutMsg;
import com.ixvodex.hissian.tcpbean.PromptMsg;
import com.ixvodex.hissian.tcpbean.SeatChangedMsg;
import com.ixvodex.hissian.tcpbean.SeatedUserWagerMsg;
import com.ixvodex.hissian.tcpbean.WagerMsg;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

public class GameGoldFlowerTcpServise extends Service {
	/**
	 * Normal-priority outgoing messages; a SendThread only drains this queue when urgentSendQueue
	 * is empty at the moment the thread starts.
	 */
	private ConcurrentLinkedQueue sendQueue;
	private ConcurrentLinkedQueue urgentSendQueue;
	/**
	 * Host and port are filled by loadServerAddress from a "host:port" config entry; while the
	 * host is empty or the port is not positive, enqueueMsg and connectSocket do nothing.
	 */
	public static String serverHost = null;
	public static int serverPort = -1;
	private WeakReference<Socket> socketRef;
	private LocalBroadcastManager broadcastManager;
	public ServiceBinder binder;
	public boolean stopped = false;
	public int retryCount = 0;
	public boolean active = false;
	/**
	 * Set on each successful write and each received frame; the heartbeat task measures idle time
	 * from it.
	 */
	private long lastActivityTime = 0;
	/**
	 * Set to true on each connect and cleared by the first successful write; it decides whether
	 * the heartbeat task sends a LoginMsg or a HeartBeatMsg.
	 */
	private boolean needLogin = true;
	private UserData user;
	private Handler mainHandler = new Handler();
	private SendThread sendThread;
	private ReadThread readThread;
	private boolean connecting = false;
	/**
	 * Runs on the main thread while active. At 5000 ms idle or more it enqueues a login or
	 * heartbeat and does not repost itself; the SendThread reposts it after a successful write.
	 * Otherwise it reposts after idle + 2500 ms. For example, at 1000 ms idle it runs again 3500
	 * ms later (4500 ms idle), reposts for 7000 ms, and sends at 11500 ms idle.
	 */
	private Runnable heartBeatTask = new Runnable() {
		@Override
		public void run() {
			Log.d("GameGoldFlowerTcpS", "heartBeatRunnable:");
			if (active) {

				long time = System.currentTimeMillis() - lastActivityTime;
				if (time >= 5000) {
					if (needLogin) {
						LoginMsg msg = new LoginMsg();
						msg.setUserId(user.getId());
						enqueueMsg(msg);

					} else {
						HeartBeatMsg msg = new HeartBeatMsg();
						msg.setUserId(user.getId());
						enqueueMsg(msg);
					}
				} else {
					// the clock went backwards: check again right away
					if (System.currentTimeMillis() - lastActivityTime < 0) {
						mainHandler.post(this);
						Log
								.d("GameGoldFlowerTcpS",
										"initSocket+mHandler.post(this);");
					} else {
						mainHandler.postDelayed(this, time + 2500);
						Log
								.d("GameGoldFlowerTcpS",
										"initSocket+mHandler.postDelayed(this,time);");
					}
				}
			}
		}
	};

	/**
	 * Takes the body of the frame through the shared decoder and turns it into a trimmed string
	 * using the platform default charset. It then parses that JSON into the class for command
	 * types 1 to 8; any other type returns null.
	 */
	public BaseMsg decodeMsg(int msgType, byte[] msg) {
		byte[] trueMsg = Anywhered.decoder.getBody(msg);
		String json = new String(Arrays.copyOfRange(trueMsg, 0, trueMsg.length))
				.trim();
		BaseMsg ob = null;
		switch (msgType) {
		case 1:
			ob = JsonUtil2.fromJson(json, LoginMsg.class);
			break;
		case 2:
			ob = JsonUtil2.fromJson(json, HeartBeatMsg.class);
			break;
		case 3:

			ob = JsonUtil2.fromJson(json, LogoutMsg.class);
			break;
		case 4:
			ob = JsonUtil2.fromJson(json, WagerMsg.class);
			break;
		case 5:

			ob = JsonUtil2.fromJson(json, ConfirmMsg.class);
			break;
		case 6:

			ob = JsonUtil2.fromJson(json, SeatChangedMsg.class);

			break;
		case 7:

			ob = JsonUtil2.fromJson(json, SeatedUserWagerMsg.class);

			break;
		case 8:

			ob = JsonUtil2.fromJson(json, PromptMsg.class);

			break;
		default:
			break;
		}
		return ob;

	}

	/**
	 * Does the same work as startSession, but leaves stopped as it is.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		this.user = PreferenceCacheHelper.getUserData(getApplication());
		new ConnectThread().start();
		active = true;
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Both queues must exist before any enqueueMsg call. The server address is read only once,
		// here.
		broadcastManager = LocalBroadcastManager.getInstance(this);
		binder = new ServiceBinder(this);
		sendQueue = new ConcurrentLinkedQueue();
		urgentSendQueue = new ConcurrentLinkedQueue();
		loadServerAddress();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		broadcastManager = null;

		if (sendQueue != null) {
			sendQueue.clear();
			sendQueue = null;
		}
		if (urgentSendQueue != null) {
			urgentSendQueue.clear();
			urgentSendQueue = null;
		}
		user = null;
		mainHandler = null;
	}

	/**
	 * Clearing active stops the heartbeat task and enqueueMsg from doing anything. Closing the
	 * socket ends the ReadThread's blocking read.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		Log.d("GameGoldFlowerTcpS", "onUnbind");
		active = false;

		closeSocket(socketRef);
		if (sendThread != null) {
			try {
				mainHandler.removeCallbacks(heartBeatTask);
				if (urgentSendQueue != null)
					urgentSendQueue.clear();
				if (sendQueue != null)
					sendQueue.clear();
				sendThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onUnbind(intent);
	}

	/**
	 * Resetting stopped lets SendThread loops and reconnects run again after an earlier finish.
	 */
	public void startSession() {
		this.user = PreferenceCacheHelper.getUserData(getApplication());
		new ConnectThread().start();
		active = true;
		stopped = false;
	}

	public void enqueueMsg(BaseMsg msg) {
		enqueueMsg(msg, false);
	}

	public void broadcastMsg(BaseMsg msg, String action) {
		Log.d("GameGoldFlowerTcpS", "doSomeThing:" + action);
		Intent intent = null;// Create the intent

		intent = new Intent(action);

		intent.putExtra("message", msg);

		if (broadcastManager != null) {
			broadcastManager.sendBroadcast(intent);
		}
	}

	/**
	 * Messages are accepted only with a known address and an active session. A null message on the
	 * normal path is not queued but still wakes the sender; connectSocket relies on this after
	 * each connect.
	 */
	public void enqueueMsg(BaseMsg msg, boolean isUrgent) {
		// do not add null msg
		if (!TextUtils.isEmpty(serverHost) && serverPort > 0 && active) {

			Log.d(
					"safeSengMsg",
					"safeSengMsg:"
							+ (msg == null ? "msg==null" : msg.toString()));

			if (isUrgent)
				urgentSendQueue.add(msg);
			else {
				if (msg != null)
					sendQueue.add(msg);
			}
			// A terminated thread is replaced and a NEW one is started; any other state leaves the
			// existing thread to go on draining.
			if (sendThread != null) {
				if (sendThread.getState() == Thread.State.TERMINATED) {
					sendThread = null;
					sendThread = new SendThread();
					sendThread.start();
				} else if (sendThread.getState() == Thread.State.NEW) {
					sendThread.start();
				} else if (sendThread.getState() == Thread.State.BLOCKED) {
					sendThread.resume();
				}

			} else {
				sendThread = new SendThread();
				sendThread.start();
			}
			Log.d(
					"safeSengMsg",
					"safeSengMsg:"
							+ (msg == null ? "msg==null" : msg.toString()));
		}
	}

	/**
	 * Writes the encoded message and returns false if there is no live socket, the message is
	 * null, output is closed or the write throws. Only a success updates lastActivityTime.
	 */
	public boolean sendMsg2(BaseMsg msg) {
		Log.d("GameGoldFlowerTcpS",
				"sendMsg:" + (msg == null ? "msg==null?" : msg.toString()));
		boolean isSuccess = false;
		if (socketRef != null && socketRef.get() != null && msg != null) {
			Socket s = socketRef.get();
			try {
				if (s.isClosed() || s.isOutputShutdown())
					return isSuccess;
				OutputStream os = s.getOutputStream();
				os.write(CommonUtil.encodeMessage(msg));
				os.flush();
			} catch (Exception e) {
				Log.d("GameGoldFlowerTcpS",
						"sendMsg+e:" + Log.getStackTraceString(e));
				e.printStackTrace();
				return isSuccess;
			}
			isSuccess = true;
			lastActivityTime = System.currentTimeMillis();
		}
		return isSuccess;
	}

	/**
	 * Does nothing for a null reference, a cleared reference or a socket that is already closed;
	 * close errors are only logged.
	 */
	private void closeSocket(WeakReference<Socket> sockets) {

		Log.d("GameGoldFlowerTcpS", "releaseLastSocket");
		if (sockets != null) {
			try {
				Socket s = sockets.get();
				if (s != null && !s.isClosed())
					s.close();

			} catch (Exception e) {
				e.printStackTrace();
				Log.d("GameGoldFlowerTcpS", "releaseLastSocket+e:"
						+ Log.getStackTraceString(e));
			}
		}
	}

	/**
	 * Splits the entry on ":", so "host:9000" gives serverHost "host" and serverPort 9000. A
	 * missing entry leaves both unset. A malformed one is caught, possibly after serverHost has
	 * already been set.
	 */
	private void loadServerAddress() {
		try {
			String addressStr = MarryConfigHelper
					.getConfig("friedGoldenFlowerTcpServer");
			if (!TextUtils.isEmpty(addressStr)) {
				String[] addressArr = TextUtils.split(addressStr, ":");
				serverHost = addressArr[0];
				serverPort = Integer.parseInt(addressArr[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class ConnectThread extends Thread {
		@Override
		public void run() {
			super.run();
			GameGoldFlowerTcpServise.this.connectSocket();
		}
	}

	/**
	 * Makes up to three attempts. Failures 1 and 2 broadcast prompt type 3 with "1/3" or "2/3" and
	 * wait 300 ms; the third failure broadcasts a finish and sets stopped. On success it starts a
	 * reader for the new socket, schedules the heartbeat in 300 ms, requires a login and wakes the
	 * sender.
	 */
	private void connectSocket() {
		if (!TextUtils.isEmpty(serverHost) && serverPort > 0) {
			int retry = 0;
			Socket socket = null;
			// try retry 3 times
			while (retry < 3) {
				try {
					// While this is true, SendThread loops do not start draining, so nothing is
					// written during a connect.
					connecting = true;
					retry++;
					Log.d("GameGoldFlowerTcpS", "initSocket");
					socket = new Socket(serverHost, serverPort);
					socketRef = new WeakReference<Socket>(socket);
					readThread = new ReadThread(socket);
					readThread.start();
					Log
							.d(
									"GameGoldFlowerTcpS",
									"initSocket+mHandler.postDelayed(heartBeatRunnable, 2000)");
					mainHandler.postDelayed(heartBeatTask, 300);
					needLogin = true;
					enqueueMsg(null, false);
					connecting = false;
					break;
				} catch (Exception e) {
					connecting = false;
					Log.d("GameGoldFlowerTcpS",
							"initSocket+e:" + Log.getStackTraceString(e));
					e.printStackTrace();
					if (retry < 3) {
						PromptMsg errMsg = new PromptMsg();
						errMsg.setErrDesc("连接断开，正在尝试重连" + retry + "/3");
						errMsg.setPromptType(3);
						broadcastMsg(errMsg, "com.gametcpservise.promptMsg");
						try {
							Thread.sleep(300);
						} catch (Exception e2) {
						}
					} else {
						LogoutMsg msg = new LogoutMsg();
						broadcastMsg(msg, "com.gametcpservise.finish");
						stopped = true;
					}

				}
			}
		}
	}

	/**
	 * Picks the urgent queue if it holds anything, otherwise the normal queue, and drains it while
	 * no connect is running and the session is not stopped. Each success reposts the heartbeat
	 * task at once; because lastActivityTime was just updated, that task only reschedules itself.
	 * After a failure it breaks, so the rest of the queue waits for the next wake-up.
	 */
	class SendThread extends Thread {
		@Override
		public void run() {
			ConcurrentLinkedQueue currentQueue = urgentSendQueue;
			if (currentQueue != null && currentQueue.size() > 0) {
				currentQueue = urgentSendQueue;
			} else {
				currentQueue = sendQueue;
			}
			boolean isSuccess = false;
			while (currentQueue != null && currentQueue.size() > 0
					&& connecting == false && stopped == false) {
				BaseMsg msg = (BaseMsg) currentQueue.poll();
				isSuccess = GameGoldFlowerTcpServise.this.sendMsg2(msg);
				if (isSuccess) {
					needLogin = false;
					retryCount = 0;
					Log.d("GameGoldFlowerTcpS", "isSuccess:sendMsg(msg);");
					mainHandler.removeCallbacks(heartBeatTask);
					Log.d("GameGoldFlowerTcpS",
							"initSocket+mHandler.post(heartBeatRunnable");
					mainHandler.post(heartBeatTask);
				} else {
					mainHandler.removeCallbacks(heartBeatTask);
					if (readThread != null)
						readThread.shutdown();
					closeSocket(socketRef);
					// Any successful write or received frame resets retryCount, so this limit
					// counts failed writes that happen with no traffic in between.
					if (retryCount < 7 && stopped == false) {
						new ConnectThread().start();
						needLogin = true;
						retryCount++;
						Log.d("GameGoldFlowerTcpS", "tryTime:" + retryCount);
					} else {
						LogoutMsg msg1 = new LogoutMsg();
						broadcastMsg(msg1, "com.gametcpservise.finish");
						stopped = true;
						Log.d("GameGoldFlowerTcpS", "finish:");
					}
					break;
				}

			}
		}
	}

	/**
	 * Holds its own reference to the socket it was started with, so shutdown closes only that
	 * socket and not a newer one.
	 */
	public class ReadThread extends Thread {
		private boolean reading = true;
		private WeakReference<Socket> socketRef;

		public ReadThread(Socket socket) {
			socketRef = new WeakReference<Socket>(socket);
		}

		public void shutdown() {
			reading = false;
			GameGoldFlowerTcpServise.this.closeSocket(socketRef);
		}

		public void run() {
			super.run();
			Socket socket = socketRef.get();
			if (socket != null) {
				try {

					InputStream inputStream = socket.getInputStream();
					byte[] buffer = new byte[4096];

					while (!socket.isClosed() && !socket.isInputShutdown()
							&& reading) {
						// The read blocks; -1 means the server closed the stream and ends the
						// loop. An exception from a socket closed elsewhere also ends the thread.
						int len = inputStream.read(buffer);
						if (len == -1) {
							break;
						}
						if (len > 0) {

							// Each chunk goes to the shared frame buffer, and every byte array it
							// returns is handled as one frame whose command number selects the
							// decoder class and the broadcast action.
							Vector frames = Anywhered.frameBuffer.append(buffer, 0,
									len);
							int size = frames.size();
							for (int i = 0; i < size; ++i) {
								byte[] tmp = (byte[]) frames.get(i);
								int type = Anywhered.decoder.getCommand(tmp);
								// Every frame counts as activity: it delays the next heartbeat and
								// resets the reconnect counter.
								lastActivityTime = System.currentTimeMillis();
								retryCount = 0;
								Log.d("GameGoldFlowerTcpS", "ReadThread:type:"
										+ type + "sendTime:" + lastActivityTime);
								switch (type) {
								case 1:
									LoginMsg loginMsg = (LoginMsg) decodeMsg(
											type, tmp);
									broadcastMsg(loginMsg,
											"com.gametcpservise.login");
									break;
								case 2:
									HeartBeatMsg heartBeatMsg = (HeartBeatMsg) decodeMsg(
											type, tmp);
									broadcastMsg(heartBeatMsg,
											"com.gametcpservise.heart");
									break;
								case 3:
									LogoutMsg logoutMsg = (LogoutMsg) decodeMsg(
											type, tmp);
									broadcastMsg(logoutMsg,
											"com.gametcpservise.finish");
									break;
								case 4:
									WagerMsg wagerMsg = (WagerMsg) decodeMsg(
											type, tmp);
									broadcastMsg(wagerMsg,
											"com.gametcpservise.wagerMsg");
									break;
								case 5:
									ConfirmMsg msg = (ConfirmMsg) decodeMsg(
											type, tmp);
									// Error code -3 causes a LoginMsg to be queued on the urgent
									// queue, so it goes out ahead of normal messages. The confirm
									// is still broadcast afterwards.
									if (msg.getErrCode() == -3) {
										LoginMsg msg1 = new LoginMsg();
										msg1.setUserId(user.getId());
										enqueueMsg(msg1, true);
									}
									broadcastMsg(msg,
											"com.gametcpservise.confirmMsg");
									break;
								case 6:
									SeatChangedMsg scmsg = (SeatChangedMsg) decodeMsg(
											type, tmp);
									broadcastMsg(scmsg,
											"com.gametcpservise.seatuserchangeMsg");
									break;
								case 7:
									SeatedUserWagerMsg swmsg = (SeatedUserWagerMsg) decodeMsg(
											type, tmp);
									broadcastMsg(swmsg,
											"com.gametcpservise.seatuserwagerMsg");
									break;

								case 8:
									PromptMsg promptMsg = (PromptMsg) decodeMsg(
											type, tmp);
									broadcastMsg(promptMsg,
											"com.gametcpservise.promptMsg");
									break;
								default:
									break;
								}

							}

						}

					}
				} catch (Exception e) {
					Log.d("GameGoldFlowerTcpS", "ReadThread:Exception "
							+ Log.getStackTraceString(e));
					e.printStackTrace();
				}
			}
		}
	}
}
