/*
 * Hosts a GroupPhotoFragment under the title "群头像". That title is replaced by the group name when
 * the starting intent carries it, and the screen closes when there is no intent.
 */
package com.cybero.sns.android.anywhered;

import android.content.Intent;
import android.os.Bundle;

import com.cybero.sns.android.anywhered.app.BaseFragmentActivity;
import com.cybero.sns.android.anywhered.fragment.GroupPhotoFragment;

public class GroupPhotoActivity extends BaseFragmentActivity {

	private GroupPhotoFragment photoFragment;

	@Override
	protected void inflateLayout() {
		photoFragment = new GroupPhotoFragment();
		addDefaultFragment(photoFragment);

	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setTitle("群头像");

		final Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle2 = intent.getExtras();
			// The key must match exactly the full string the sender used; when the key is absent,
			// the default title stays.
			if (bundle2
					.containsKey("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_NAME")) {

				String groupTitle = bundle2.getString("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_NAME")
						.toString();
				setTitle(groupTitle);
			}
		} else {
			finish();
		}
	}
}
