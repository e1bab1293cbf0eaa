/*
 * Checks profile editing, commenting on a share and gift giving, mostly by calling the app's
 * tasks' doInBackground directly on the test thread and then reading the result back through
 * ActionClient. Each test signs up one or two accounts, and the calls that follow act as the one
 * signed up last.
 */
package com.cybero.sns.android.anywhered.tasks;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.cybero.sns.android.rpc.ActionClient;
import com.cybero.sns.android.rpc.HessianTestRunner;
import com.cybero.sns.android.rpc.TestAccounts;
import com.ixvodex.hissian.params.BaseParam;
import com.ixvodex.hissian.params.CommentParam;
import com.ixvodex.hissian.params.ShareParam;
import com.ixvodex.hissian.result.BaseData;
import com.ixvodex.hissian.result.CommentData;
import com.ixvodex.hissian.result.ShareData;
import com.ixvodex.hissian.result.UserData;
import com.ixvodex.hissian.result.UserGiftData;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Profile, shares with comments and gifts through the app's tasks, against the stand-in backend. */
@RunWith(HessianTestRunner.class)
@Config(application = Application.class)
public class SocialTasksTest {

	@BeforeClass
	public static void startServers() throws Exception {
		TestAccounts.startServers();
	}

	@Test
	public void editTheProfile() {
		TestAccounts.signUp("Eve", "女");
		// Of the positional arguments, the asserts below tie "Eve B." to the name, "SZU" to the
		// college and "hello there" to the sign.
		Object r = new CommitUserInfoTask(Robolectric.buildActivity(Activity.class).get(), null, "Eve B.", null, 0L, null, null, "广东",
				"深圳", null, null, "SZU", null, null, false, "hello there").doInBackground(new Void[0]);
		assertEquals("success", ((BaseData) r).getResult());
		UserData me = ActionClient.getInstance().getUserAction().myDetail(new BaseParam());
		assertEquals("Eve B.", me.getName());
		assertEquals("hello there", me.getSign());
		assertEquals("SZU", me.getCollege());
	}

	@Test
	public void postAShareAndCommentOnIt() {
		TestAccounts.signUp("Fay", "女");
		ShareParam share = new ShareParam();
		share.setContent("first post");
		// Posted with no image paths, through ActionClient directly rather than through a task.
		ShareData posted = ActionClient.getInstance().getActivityAction().addShareV3(share, new ArrayList<String>());
		assertEquals("success", posted.getResult());

		CommentParam c = new CommentParam();
		c.setShareId(posted.getId());
		c.setContent("nice");
		Object r = new AddCommentTask(RuntimeEnvironment.getApplication(), null, c, null).doInBackground(new Void[0]);
		assertEquals("success", ((BaseData) r).getResult());
		// actComments takes the ShareParam, so the share's id must be set on it before the lookup.
		share.setShareId(posted.getId());
		List<CommentData> comments = ActionClient.getInstance().getActivityAction().actComments(share).second;
		assertEquals(1, comments.size());
		assertEquals("nice", comments.get(0).getContent());
		// The share's own comment count must agree with the one comment listed.
		assertEquals(1, (int) ActionClient.getInstance().getActivityAction().shareDetail(posted.getId()).getCommCount());
	}

	@Test
	public void sendAGift() {
		int to = TestAccounts.signUp("Gil", "男");
		// Hal signs up last, so Hal is the giver and Gil, whose id is kept, is the receiver.
		TestAccounts.signUp("Hal", "女");
		long before = ActionClient.getInstance().getUserPointsAction().getUserPoints().getPoints();
		// Gift 1 in quantity 2 goes to Gil; the point drop checked below is 20, which is 10 per
		// unit with this backend.
		Object r = new GiftGivingTask(RuntimeEnvironment.getApplication(), null, 1, 2, "for you", to, null).doInBackground(new Void[0]);
		assertEquals("success", ((BaseData) r).getResult());
		assertEquals(before - 20, (long) ActionClient.getInstance().getUserPointsAction().getUserPoints().getPoints());
		BaseParam p = new BaseParam();
		p.setUserId(to);
		// Gifts are read by the receiver's id, set on a BaseParam.
		List<UserGiftData> gifts = ActionClient.getInstance().getUserPointsAction().getUserGifts(p).second;
		assertEquals(1, gifts.size());
		assertEquals(2, (int) gifts.get(0).getQty());
	}
}
