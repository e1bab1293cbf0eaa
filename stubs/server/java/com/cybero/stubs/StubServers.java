/*
 * Starts the stand-ins for the app's own servers, all on 127.0.0.1: the Hessian backend with the
 * upload endpoint (StubHttpServer, port of the setting anywhered.rpc.host, default 18080), the
 * TCP card-game server (GameTcpServer, setting anywhered.game.port, default 19100) and the UDP
 * chat-room server (UdpChatRoomServer, setting anywhered.udp.port, default 19090). start() runs
 * them in this process on daemon threads, once (for tests); main() starts them and waits.
 */
package com.cybero.stubs;

import com.ixvodex.hissian.interfaces.IActivityAction;
import com.ixvodex.hissian.interfaces.IAdAction;
import com.ixvodex.hissian.interfaces.IAlbumAction;
import com.ixvodex.hissian.interfaces.IBlackSettingAction;
import com.ixvodex.hissian.interfaces.ICallAction;
import com.ixvodex.hissian.interfaces.IChanceAction;
import com.ixvodex.hissian.interfaces.IChatMsgAction;
import com.ixvodex.hissian.interfaces.IFateAction;
import com.ixvodex.hissian.interfaces.IFriedGoldenFlowerAction;
import com.ixvodex.hissian.interfaces.IFriendAction;
import com.ixvodex.hissian.interfaces.IGroupAction;
import com.ixvodex.hissian.interfaces.ILabelAction;
import com.ixvodex.hissian.interfaces.IPkMarryAction;
import com.ixvodex.hissian.interfaces.IRedPkgAction;
import com.ixvodex.hissian.interfaces.IRoomChatAction;
import com.ixvodex.hissian.interfaces.ISysResources;
import com.ixvodex.hissian.interfaces.ITaskAction;
import com.ixvodex.hissian.interfaces.IUserAction;
import com.ixvodex.hissian.interfaces.IUserNewAction;
import com.ixvodex.hissian.interfaces.IUserPointsAction;
import com.ixvodex.hissian.interfaces.IVerifyCodeAction;
import com.ixvodex.hissian.interfaces.IWeiboAction;

public class StubServers {
	private static StubHttpServer sHttp;

	public static synchronized void start() throws Exception {
		if (sHttp != null) { return; }
		// Hessian loads the app's classes through the context class loader, which the server threads
		// inherit: make it the loader of these classes (under Robolectric the two differ).
		Thread current = Thread.currentThread();
		ClassLoader old = current.getContextClassLoader();
		current.setContextClassLoader(StubServers.class.getClassLoader());
		try {
			startAll();
		} finally {
			current.setContextClassLoader(old);
		}
	}

	private static void startAll() throws Exception {
		String host = System.getProperty("anywhered.rpc.host", "127.0.0.1:18080");
		StubHttpServer http = new StubHttpServer(Integer.parseInt(host.substring(host.lastIndexOf(':') + 1)));
		serve(http, "userAction", IUserAction.class, new AccountServices.UserAction(), "registUser", "registUserV2",
				"registUserV3", "login", "checkPhoneNoExistOrLogin", "verifySoft", "version", "logout", "uploadToken",
				"touristLogin", "firstLogin");
		serve(http, "userNewAction", IUserNewAction.class, new AccountServices.UserNewAction(), "regist", "registWithPhoto");
		serve(http, "verifyAction", IVerifyCodeAction.class, new AccountServices.VerifyCodeAction(), "getVerifyCode");
		serve(http, "weiboAction", IWeiboAction.class, new AccountServices.WeiboAction(), "weiboLogin", "weiboInfo",
				"weiboUsed", "weiboInvalid");
		serve(http, "friendAction", IFriendAction.class, new SocialServices.FriendAction());
		serve(http, "albumAction", IAlbumAction.class, new SocialServices.AlbumAction());
		serve(http, "chanceAction", IChanceAction.class, new SocialServices.ChanceAction());
		serve(http, "fateAction", IFateAction.class, new SocialServices.FateAction());
		serve(http, "activityAction", IActivityAction.class, new SocialServices.ActivityAction());
		serve(http, "groupAction", IGroupAction.class, new SocialServices.GroupAction());
		serve(http, "labelAction", ILabelAction.class, new SocialServices.LabelAction());
		serve(http, "chatAction", IChatMsgAction.class, new SocialServices.ChatMsgAction());
		serve(http, "roomChatAction", IRoomChatAction.class, new SocialServices.RoomChatAction());
		serve(http, "blackSettingAction", IBlackSettingAction.class, new SocialServices.BlackSettingAction(), "getHelp",
				"getParamSetting", "checkAppUpdate", "appeal", "uploadDeviceMac", "mopan");
		serve(http, "pointsAction", IUserPointsAction.class, new PointsServices.PointsAction());
		serve(http, "redPkgAction", IRedPkgAction.class, new PointsServices.RedPkgAction());
		serve(http, "taskAction", ITaskAction.class, new PointsServices.TaskAction());
		serve(http, "adAction", IAdAction.class, new PointsServices.AdAction(), "loadAd");
		serve(http, "sysResources", ISysResources.class, new PointsServices.SysResources(), "loadSysGiftGifs");
		serve(http, "callAction", ICallAction.class, new PlayServices.CallAction());
		serve(http, "pkMarryAction", IPkMarryAction.class, new PlayServices.PkMarryAction());
		serve(http, "fgfAction", IFriedGoldenFlowerAction.class, new PlayServices.FgfAction());
		GameTcpServer game = new GameTcpServer(Integer.getInteger("anywhered.game.port", 19100));
		UdpChatRoomServer udp = new UdpChatRoomServer(Integer.getInteger("anywhered.udp.port", 19090));
		StubBackend.sUdp = udp;
		http.start();
		game.start();
		udp.start();
		sHttp = http;
		System.out.println("Stand-in servers on 127.0.0.1: backend and upload http://127.0.0.1:" + http.getPort()
				+ "/dreamrunner/, card game tcp " + game.getPort() + ", chat room udp " + udp.getPort());
	}

	/** Serves impl at /dreamrunner/<name>; only the methods named open answer without a session. */
	private static <T> void serve(StubHttpServer http, String name, Class<T> api, T impl, String... open) {
		http.addService(name, api, StubBackend.guard(api, impl, open));
	}

	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}
}
