/*
 * Full-screen screen without a title bar that shows a help image. Any key press or touch hides the
 * image and closes the screen.
 */
package com.cybero.sns.android.anywhered;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * 软件使用帮助信息图
 *
 */
public class CoverHelpActivity extends Activity{
	
	private ImageView coverImage; 
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();
		// Defaults to -1 when the extra is absent, and the image is only replaced when the extra
		// is given.
		int flag = intent.getIntExtra("ACTIVITY_FLAG", -1);
		
		setContentView(2130903104);
		
		coverImage = (ImageView) findViewById(R.id.cover_image_view);
		
		if (flag != -1) {
			try {
				coverImage.setImageResource(-1);
			} catch (Exception e) {
				// If setting the image fails, the screen closes instead of staying open.
				finish();
			}
			
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		coverImage.setVisibility(View.INVISIBLE);
		finish();
		// finish runs before the superclass sees the key, so every key, including back, closes the
		// screen.
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		coverImage.setVisibility(View.INVISIBLE);
		finish();
		// Reports the touch as handled.
		return true;
		
	}
	
}
