/*
 * Inflates every layout id in R.layout into a throwaway FrameLayout inside a bare Activity. It
 * collects each failure as the layout name with its innermost cause, then fails once with the
 * whole list.
 */
package com.cybero.sns.android.anywhered;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.cybero.sns.android.rpc.HessianTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(HessianTestRunner.class)
public class LayoutsInflateTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		List<String> failures = new ArrayList<String>();
		for (Field field : R.layout.class.getFields()) {
			try {
				// Attaching to a real parent lets the root layout params from the XML be applied
				// as they would be in the app.
				inflater.inflate(field.getInt(null), new FrameLayout(activity), true);
			} catch (Throwable e) {
				Throwable cause = e;
				// Walks to the root cause, since the reported throwable may wrap the real error
				// several levels deep.
				while (cause.getCause() != null)
					cause = cause.getCause();
				failures.add(field.getName() + ": " + cause);
			}
		}
		assertTrue(failures.size() + " layouts fail:\n" + join(failures), failures.isEmpty());
	}

	private static String join(List<String> lines) {
		StringBuilder out = new StringBuilder();
		for (String line : lines)
			out.append(line).append('\n');
		return out.toString();
	}
}
