/*
 * Shows one picture filling the screen, scaled to fit while keeping its proportions, loaded by
 * Picasso from the URL in the activity's intent.
 */
package com.cybero.sns.android.anywhered.fragment;

import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * The group picture of GroupPhotoActivity, full size, from the EXTRA_GROUP_PHOTO extra of the
 * activity's intent.
 */
public class GroupPhotoFragment extends BaseFragment {

	@Override
	public void inflateLayout() {
		FrameLayout layout = new FrameLayout(getActivity());
		ImageView image = new ImageView(getActivity());
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		layout.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		String photo = getActivity().getIntent().getStringExtra("com.cybero.sns.android.anywhere.Anywhered.EXTRA_GROUP_PHOTO");
		// With a missing or empty extra no load starts and the view stays blank.
		if (!TextUtils.isEmpty(photo)) {
			Picasso.with(getActivity()).load(photo).into(image);
		}
		addContentView(layout);
	}
}
