/*
 * Pages through a list of image chat messages, one full-image view per page, for the ShowBigImage
 * activity. Each page is inflated on demand, shows the message's image through ChatImageLoader,
 * closes the activity on tap and opens a one-item menu on long press. Choosing that menu item
 * calls the long-click listener supplied by the caller.
 */
package com.cybero.sns.android.anywhered.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.ChatImageLoader;
import com.easemob.chatchange.activity.ShowBigImage;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
	
	
	private List<EMMessage> messages;
	
	private ShowBigImage activity;
	
	/**
	 * The single menu entry shown in saveDialog.
	 */
	final CharSequence[] menuItems = { "保存到本地"}; 
	
	private OnImageLongClickListener longClickListener;
	
	/**
	 * Built once in the constructor and shown again on each long press of any page.
	 */
	private AlertDialog saveDialog;
	private int placeholderRes = R.drawable.pic_loading;
	public interface OnImageLongClickListener { 
		void longClick();
	}
	
	public ImagePagerAdapter(Activity activity,List<EMMessage> messages, OnImageLongClickListener listener) {
		this.messages = messages;
		// The cast requires the activity to be a ShowBigImage; any other activity throws
		// ClassCastException here.
		this.activity = (ShowBigImage)activity;
		this.longClickListener = listener;
		saveDialog = new AlertDialog.Builder(this.activity)
        .setItems(menuItems, new DialogInterface.OnClickListener() { 
            @Override
            public void onClick(DialogInterface dialog, int which) { 
             // The listener fires when the menu item is chosen, not on the long press itself; a
             // null listener makes the choice do nothing.
             if(longClickListener!=null){
        	
        	 longClickListener.longClick();
             }
            } 
        }) 
        .create();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page's key object is its root view, as returned by instantiateItem, so it can be
		// removed directly.
		container.removeView((View) object);
	}
	

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(container.getContext(), R.layout.image_pager_item, null);
		// Each message at position must carry an EMImageMessageBody, since the body is cast to
		// that type below.
		final EMMessage message = messages.get(position);
		ImageView ivPicture = (ImageView) view.findViewById(R.id.image);
		ivPicture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
				
			}
		});
		ivPicture.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				saveDialog.show();
				// Returning false leaves the long-click event unconsumed.
				return false;
			}
		});
		EMImageMessageBody body = (EMImageMessageBody) message.getBody();
		ChatImageLoader.showBigImage(activity, body, ivPicture);
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Keys are the page views themselves, so identity comparison is enough.
		return view == object;
	}
}
