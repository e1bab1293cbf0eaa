/*
 * Pages through a fixed list of prebuilt guide views. instantiateItem adds the page's view to the
 * container and returns that same view as the page key, which isViewFromObject matches by
 * identity, and destroyItem removes it again. A tap on a page reports its index to the optional
 * listener, and no pager state is saved or restored.
 */
package com.cybero.sns.android.anywhered.widget;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cybero.sns.android.anywhered.R;

import java.util.ArrayList;

public class RegistGuideAdapter extends PagerAdapter{
	/**
	 * The pages are the caller's views and are reused each time a page comes back, so getCount is
	 * simply their number.
	 */
	private ArrayList<View> views;
	private Activity activity;
	private OnGuideClickListener listener;
	
	public RegistGuideAdapter(ArrayList<View> views,Activity activity, OnGuideClickListener listener){
		this.views=views;
		this.activity=activity;
		this.listener = listener;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object arg2) {
		Log.i("RegistGuideAdapter", "destroyItem   "+position);
		// Removing the view here lets the same view be added again when the page returns; a view
		// that still has a parent cannot be added to another one.
		container.removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		container.addView(views.get(position), 0);
		Log.i("RegistGuideAdapter", "instantiateItem   "+position);
		if (position == 0) {
			ImageView bgImage = (ImageView) views.get(0).findViewById(R.id.guideImage);
		}
		if (position == 1) {
			ImageView bgImage = (ImageView) views.get(1).findViewById(R.id.guideImage);
		}
		if (position == 2) {

			ImageView bgImage = (ImageView) views.get(2).findViewById(R.id.guideImage);
		}
		// With a null listener, taps do nothing; otherwise the click handler is attached again
		// each time the page is created.
		if (listener != null) {
			views.get(position).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onGuideClick(position);
				}
			});
		}

		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View v, Object arg1) {
		// The page key is the view itself, so reference equality is enough.
		return v == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the pager saves no adapter state.
		return null;
	}
	
	public interface OnGuideClickListener{
		public void onGuideClick(int index);
	}
}
