/*
 * Runs the red-packet and purchase tasks by calling doInBackground directly on the test thread,
 * with a plain Application as the app. After each signUp, the calls that follow act as the account
 * just signed up, as the assertions rely on. One test sends a 20-coin packet for two users and
 * opens it as another user. The other places a VIP order and a points purchase and checks that
 * neither changes the account.
 */
package com.cybero.sns.android.anywhered.tasks;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.rpc.HessianTestRunner;
import com.cybero.sns.android.rpc.TestAccounts;
import com.ixvodex.hissian.params.BuyParam;
import com.ixvodex.hissian.params.RedPkgParam;
import com.ixvodex.hissian.result.BasePoints;
import com.ixvodex.hissian.result.BuyOrderData;
import com.ixvodex.hissian.result.ObtainRedPkgDetailData;
import com.ixvodex.hissian.result.RedPkgBaseData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Red packets and purchases through the app's tasks, against the stand-in backend. */
@RunWith(HessianTestRunner.class)
@Config(application = Application.class)
public class PointsTasksTest {

	@BeforeClass
	public static void startServers() throws Exception {
		TestAccounts.startServers();
	}

	@Test
	public void openARedPacket() {
		TestAccounts.signUp("Ida", "女");
		RedPkgParam p = new RedPkgParam();
		p.setType(2);
		p.setUsers(2);
		p.setCoins(20L);
		p.setComment("good luck");
		RedPkgBaseData sent = (RedPkgBaseData) new SendRedPacketTask(RuntimeEnvironment.getApplication(), null, p).doInBackground(new Void[0]);
		assertEquals("success", sent.getResult());

		TestAccounts.signUp("Jon", "男");
		// The balance is read before opening, so the gain is checked as a difference whatever Jon
		// started with.
		long coins = ActionClient.getInstance().getUserPointsAction().getUserPoints().getCoins();
		ObtainRedPkgDetailData opened = (ObtainRedPkgDetailData) new OpenRedPkgTask(sent.getRedPkgId(), null).doInBackground(new Void[0]);
		assertEquals("success", opened.getResult());
		// 20 coins over 2 users gives 10 each, the share this test expects for the first opener.
		assertEquals(10L, (long) opened.getMyCoins());
		assertEquals(coins + 10, (long) ActionClient.getInstance().getUserPointsAction().getUserPoints().getCoins());
		// Opening the same packet a second time as Jon is answered with error code 901.
		assertEquals(901, (int) ActionClient.getInstance().getRedPkgAction().openRedPkg(sent.getRedPkgId()).getErrcode());
		ObtainRedPkgDetailData detail = (ObtainRedPkgDetailData) new ObtainRedPkgDetailTask(Robolectric.buildActivity(Activity.class).get(),
				null, sent.getRedPkgId()).doInBackground(new Void[0]);
		// One entry, since only Jon has opened the packet.
		assertEquals(1, detail.getDetails().size());
	}

	@Test
	public void purchasesAreAnsweredUnpaid() {
		TestAccounts.signUp("Kim", "男");
		BasePoints before = ActionClient.getInstance().getUserPointsAction().getUserPoints();
		BuyParam vip = new BuyParam();
		vip.setId(1);
		vip.setMoney(30.0);
		vip.setGoodsType((short) 1);
		BuyOrderData order = (BuyOrderData) new BuyOrderTask(RuntimeEnvironment.getApplication(), null, vip).doInBackground(new Void[0]);
		// The order comes back with result "failure" and trade status 0, and the points order
		// below also stays at status 0, so the VIP level and points stay as they were.
		assertEquals("failure", order.getResult());
		assertEquals(0, (int) order.getTradeStatus());
		BuyParam points = new BuyParam();
		points.setId(1);
		points.setPoints(600L);
		points.setGoodsType((short) 0);
		BuyOrderData order2 = (BuyOrderData) new BuyPointsTask(RuntimeEnvironment.getApplication(), null, points).doInBackground(new Void[0]);
		assertEquals(0, (int) ActionClient.getInstance().getUserPointsAction().getOrderStatus(order2.getOrderId()).getTradeStatus());
		BasePoints after = ActionClient.getInstance().getUserPointsAction().getUserPoints();
		assertEquals(0, (int) after.getVip());
		assertEquals(before.getPoints(), after.getPoints());
	}
}
