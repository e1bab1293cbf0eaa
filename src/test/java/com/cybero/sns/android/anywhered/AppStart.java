/*
 * Starts the servers, then opens MainActivity under Robolectric and follows the chain of screens
 * that each one starts by itself, up to five. For each screen it runs the main looper until the
 * screen finishes, starts another screen, or ten one-second rounds pass. It then prints the class
 * name and every non-empty text in the screen's visible view tree. The intent a screen started
 * becomes the next screen's intent, so the run ends early when a screen starts nothing.
 */
package com.cybero.sns.android.anywhered;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.cybero.sns.android.rpc.HessianTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (not a test; `mvn test` leaves it out): starts the stand-in servers, then runs the app
 * from the manifest's launcher, following each screen it opens by itself and printing what the screen shows.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(HessianTestRunner.class)
public class AppStart {

	@Test
	public void run() throws Exception {
		com.cybero.stubs.StubServers.start();
		Class<? extends Activity> next = MainActivity.class;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), next);
		for (int screens = 0; intent != null && screens < 5; screens++) {
			Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
			// Each round advances the main looper by one second of scheduled work, so delayed
			// posts fire without real waiting.
			for (int i = 0; i < 10 && !activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() == null; i++)
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			System.out.println("== " + activity.getClass().getSimpleName());
			StringBuilder texts = new StringBuilder();
			// peekDecorView returns null for a window with no decor yet, and skipping that case
			// avoids building an empty one.
			if (activity.getWindow() != null && activity.getWindow().peekDecorView() != null)
				collectTexts(activity.getWindow().getDecorView(), texts);
			System.out.println(texts);
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void collectTexts(View view, StringBuilder out) {
		// Invisible and gone views are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append("  ").append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), out);
	}
}
