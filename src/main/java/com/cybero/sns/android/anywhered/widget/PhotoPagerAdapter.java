/*
 * Pager adapter that shows one photo per page as a centered, bounds-adjusted ImageView and loads
 * the large variant of each photo URL. Each page's ImageView is also its key object.
 * getItemPosition returns POSITION_NONE, so setPhotos causes every page to be rebuilt.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.ixvodex.hissian.result.PhotoData;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

	private List<PhotoData> photos;
	private Context context;

	public PhotoPagerAdapter(Context context, List<PhotoData> photos) {
		this.context = context;
		this.photos = photos;
	}

	public void setPhotos(List<PhotoData> photos) {
		this.photos = photos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matches because instantiateItem returns the added ImageView itself as the page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView photoImage = null;
		if (photos != null) {
			PhotoData photo = photos.get(position);
			photoImage = new ImageView(context);
			photoImage.setScaleType(ScaleType.CENTER_INSIDE);
			photoImage.setAdjustViewBounds(true);
			container.addView(photoImage, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			String url = null;
			// A URL ending in _mid.jpg is loaded as its _big.jpg variant, e.g. a/1_mid.jpg becomes
			// a/1_big.jpg.
			if (photo.getUrl() != null && photo.getUrl().endsWith("_mid.jpg")) {
				url = photo.getUrl().replace("_mid.jpg", "_big.jpg");
			}
			ImageLoader.displayImage(context, url, photoImage, null);
		}
		return photoImage;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager destroy and recreate all pages after
		// notifyDataSetChanged, so new photos replace old ones.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the ImageView that instantiateItem added for this page.
		container.removeView((View) object);
	}

}
