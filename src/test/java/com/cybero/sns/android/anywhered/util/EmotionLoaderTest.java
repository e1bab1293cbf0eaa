/*
 * Loads the faces the app ships through EmotionLoader, under a plain Robolectric runner and
 * without the servers. It expects four faces in a single group, each naming a drawable that exists
 * in R.drawable.
 */
package com.cybero.sns.android.anywhered.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.model.FaceEntry;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmotionLoaderTest {

	@Test
	public void shippedFacesLoadWithTheirImages() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		HashMap<String, FaceEntry> faces = EmotionLoader.loadEmotionMap(context);
		assertEquals(4, faces.size());
		for (FaceEntry face : faces.values())
			assertNotEquals(0, R.drawable.class.getDeclaredField(face.getResourceName()).getInt(null));
		ArrayList<ArrayList<FaceEntry>> groups = EmotionLoader.loadEmotionGroups(context);
		// The same four faces must come back as one group.
		assertEquals(1, groups.size());
		assertEquals(4, groups.get(0).size());
	}
}
