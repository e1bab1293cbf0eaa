/*
 * Logs a new account in through LoginActivity, opens SlidingFragmentActivity with the intent it
 * started, and selects tab 2, where the hall's send box lives. It opens the face panel, clicks the
 * first face cell built by the panel's adapter, checks that the face's text lands in the message
 * box, and sends it. It then polls the hall list, rebuilding each row's view, until some TextView
 * carries an ImageSpan over the face's text.
 */
package com.cybero.sns.android.anywhered.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.LoginActivity;
import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.app.SlidingFragmentActivity;
import com.cybero.sns.android.anywhered.widget.FaceAdapter;
import com.cybero.sns.android.anywhered.widget.FacePanelView;
import com.cybero.sns.android.rpc.HessianTestRunner;
import com.cybero.sns.android.rpc.TestAccounts;

import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The hall's face panel: a face chosen there and sent shows in the hall's list as its image. */
@RunWith(HessianTestRunner.class)
public class HallFaceTest {

	@BeforeClass
	public static void startServers() throws Exception {
		TestAccounts.startServers();
	}

	@Test
	public void aChosenFaceShowsAsItsImageInTheHall() throws Exception {
		String phone = TestAccounts.newPhone();
		TestAccounts.register(phone, "Fay", "女");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_account)).setText(phone);
		((EditText) login.findViewById(R.id.edit_password)).setText(TestAccounts.PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		for (int i = 0; i < 50 && shadowOf(login).peekNextStartedActivity() == null; i++)
			idle();
		Intent main = shadowOf(login).getNextStartedActivity();
		SlidingFragmentActivity activity = Robolectric.buildActivity(SlidingFragmentActivity.class, main).setup().get();
		// The views looked up below are only expected to exist after this tab is chosen and the
		// looper has run.
		activity.tabBar.setSelect(2);
		idle();

		activity.findViewById(R.id.sendMessageSquare).performClick();
		activity.findViewById(R.id.SelectTextOrFace).performClick();
		idle();
		// The first child of the face pager is taken as the first page of faces.
		FacePanelView faces = (FacePanelView) ((ViewPager) ((ViewGroup) activity.findViewById(R.id.chatFaceContaint))
				.findViewById(R.id.faceViewPager)).getChildAt(0);
		// The cell comes from the adapter rather than from the screen, so its tag is known to
		// belong to position 0.
		View cell = faces.getAdapter().getView(0, null, faces);
		faces.performItemClick(cell, 0, 0);
		String face = ((FaceAdapter.FaceTag) cell.getTag()).getText();
		EditText input = (EditText) activity.findViewById(R.id.MessageEditText);
		assertEquals(face, input.getText().toString());
		activity.findViewById(R.id.SendMessageButton).performClick();

		ListView list = (ListView) activity.findViewById(R.id.list);
		ImageSpan shown = null;
		// Up to 50 rounds of about 100 ms each; every round rebuilds all rows, since getView with
		// a null convertView makes a fresh view from the current data.
		for (int i = 0; i < 50 && shown == null; i++) {
			idle();
			for (int p = 0; p < list.getAdapter().getCount() && shown == null; p++)
				shown = faceIn(list.getAdapter().getView(p, null, list), face);
		}
		assertNotNull(shown);
	}

	/** The image span over the face's name in a text of the row, if any. */
	private static ImageSpan faceIn(View view, String face) {
		// Only a Spanned text can carry an ImageSpan, so a plain text is not searched.
		if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
			Spanned text = (Spanned) ((TextView) view).getText();
			int at = text.toString().indexOf(face);
			if (at >= 0) {
				// For a face found at index 4 whose text is 3 characters long, this asks for image
				// spans over characters 4 to 6 and returns the first one found.
				ImageSpan[] spans = text.getSpans(at, at + face.length(), ImageSpan.class);
				if (spans.length > 0)
					return spans[0];
			}
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ImageSpan span = faceIn(((ViewGroup) view).getChildAt(i), face);
				if (span != null)
					return span;
			}
		return null;
	}

	private static void idle() throws InterruptedException {
		Thread.sleep(100);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}
}
