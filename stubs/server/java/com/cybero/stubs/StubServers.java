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
	private static GameTcpServer sGame;
	private static UdpChatRoomServer sUdp;

	public static synchronized void start() throws Exception {
		if (sHttp != null) {
			return;
		}
		String host = System.getProperty("anywhered.rpc.host", "127.0.0.1:18080");
		StubHttpServer http = new StubHttpServer(Integer.parseInt(host.substring(host.lastIndexOf(':') + 1)));
		http.addService("userAction", IUserAction.class, StubBackend.guard(IUserAction.class, new AccountServices.UserAction(),
				"registUser", "registUserV2", "registUserV3", "login", "checkPhoneNoExistOrLogin", "verifySoft", "version", "logout",
				"uploadToken", "touristLogin", "firstLogin"));
		http.addService("userNewAction", IUserNewAction.class,
				StubBackend.guard(IUserNewAction.class, new AccountServices.UserNewAction(), "regist", "registWithPhoto"));
		http.addService("verifyAction", IVerifyCodeAction.class,
				StubBackend.guard(IVerifyCodeAction.class, new AccountServices.VerifyCodeAction(), "getVerifyCode"));
		http.addService("weiboAction", IWeiboAction.class, StubBackend.guard(IWeiboAction.class, new AccountServices.WeiboAction(),
				"weiboLogin", "weiboInfo", "weiboUsed", "weiboInvalid"));
		http.addService("friendAction", IFriendAction.class, StubBackend.guard(IFriendAction.class, new SocialServices.FriendAction()));
		http.addService("albumAction", IAlbumAction.class, StubBackend.guard(IAlbumAction.class, new SocialServices.AlbumAction()));
		http.addService("chanceAction", IChanceAction.class, StubBackend.guard(IChanceAction.class, new SocialServices.ChanceAction()));
		http.addService("fateAction", IFateAction.class, StubBackend.guard(IFateAction.class, new SocialServices.FateAction()));
		http.addService("activityAction", IActivityAction.class,
				StubBackend.guard(IActivityAction.class, new SocialServices.ActivityAction()));
		http.addService("groupAction", IGroupAction.class, StubBackend.guard(IGroupAction.class, new SocialServices.GroupAction()));
		http.addService("chatAction", IChatMsgAction.class, StubBackend.guard(IChatMsgAction.class, new SocialServices.ChatMsgAction()));
		http.addService("roomChatAction", IRoomChatAction.class,
				StubBackend.guard(IRoomChatAction.class, new SocialServices.RoomChatAction()));
		http.addService("blackSettingAction", IBlackSettingAction.class, StubBackend.guard(IBlackSettingAction.class,
				new SocialServices.BlackSettingAction(), "getHelp", "getParamSetting", "checkAppUpdate", "appeal", "uploadDeviceMac", "mopan"));
		http.addService("pointsAction", IUserPointsAction.class,
				StubBackend.guard(IUserPointsAction.class, new PointsServices.PointsAction()));
		http.addService("redPkgAction", IRedPkgAction.class, StubBackend.guard(IRedPkgAction.class, new PointsServices.RedPkgAction()));
		http.addService("taskAction", ITaskAction.class, StubBackend.guard(ITaskAction.class, new PointsServices.TaskAction()));
		http.addService("adAction", IAdAction.class, StubBackend.guard(IAdAction.class, new PointsServices.AdAction(), "loadAd"));
		http.addService("sysResources", ISysResources.class,
				StubBackend.guard(ISysResources.class, new PointsServices.SysResources(), "loadSysGiftGifs"));
		http.addService("callAction", ICallAction.class, StubBackend.guard(ICallAction.class, new PlayServices.CallAction()));
		http.addService("pkMarryAction", IPkMarryAction.class, StubBackend.guard(IPkMarryAction.class, new PlayServices.PkMarryAction()));
		http.addService("fgfAction", IFriedGoldenFlowerAction.class,
				StubBackend.guard(IFriedGoldenFlowerAction.class, new PlayServices.FgfAction()));
		GameTcpServer game = new GameTcpServer(Integer.getInteger("anywhered.game.port", 19100));
		UdpChatRoomServer udp = new UdpChatRoomServer(Integer.getInteger("anywhered.udp.port", 19090));
		http.start();
		game.start();
		udp.start();
		sHttp = http;
		sGame = game;
		sUdp = udp;
		System.out.println("Stand-in servers on 127.0.0.1: backend and upload http://127.0.0.1:" + http.getPort()
				+ "/dreamrunner/, card game tcp " + game.getPort() + ", chat room udp " + udp.getPort());
	}

	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}
}
