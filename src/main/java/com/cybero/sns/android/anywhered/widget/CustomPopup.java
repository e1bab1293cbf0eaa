/*
 * Builds a full-screen PopupWindow over a blurred screenshot of the host activity, with a card
 * that is either centred or pinned to the bottom and holds a title, a message, two buttons and an
 * optional close icon. PopupBuilder collects the settings, and create passes it to the
 * constructor, whose setUp call inflates the layout, applies the settings and links the builder
 * back to the finished popup through builder.popup. show and dismiss both go through that link.
 * Any dismissal finishes the host activity.
 */
package com.cybero.sns.android.anywhered.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;

/**
 * Class for creating a Popup window. Popup window is based on
 * PopupWindow class of Android, you can also add a blurry effect on the
 * background of it.
 */
public class CustomPopup {
	private PopupWindow popupWindow;
	private PopupBuilder builder;

	private TextView titleView;
	private TextView messageView;
	private Button negativeButton;
	private Button positiveButton;
	private Bitmap background;
	private RelativeLayout rootLayout;
	private RelativeLayout popContainer;
	
	/**
	 * Radius passed to FastBlur; setUp copies it from the builder, or uses 5 when the builder left
	 * it at 0.
	 */
	private int blurRadius;//模糊radius
	
	/**
	 * Y of the last touch-down on the root layout, compared with the card's bounds on touch-up.
	 */
	private float touchDownY;//点到X轴的距离

	public CustomPopup(PopupBuilder builder){
		this.builder = builder;
		// setUp returns this, so builder.popup ends up as this popup, and show and dismiss reach
		// it through the builder.
		builder.popup = this.setUp(builder);
	}

	private CustomPopup setUp(final PopupBuilder builder){
		if(builder == null)
			return this;
		
		View contentView = null;
		// A layoutRes of 0 selects the default layout; a custom layout must contain the same view
		// ids, since they are used without checks.
		if(builder.layoutRes != 0){
			contentView = builder.activity.getLayoutInflater().inflate(builder.layoutRes, null,false);
		}else{
			contentView = builder.activity.getLayoutInflater().inflate(R.layout.mypop_layout, null,false);
		}
		
		// The window covers the whole screen and is focusable; the visible card is the ll_pop
		// container inside it.
		popupWindow = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
		popContainer = (RelativeLayout) contentView.findViewById(R.id.ll_pop);
		rootLayout = (RelativeLayout) contentView.findViewById(R.id.rl_root_pop);
		titleView = (TextView) contentView.findViewById(R.id.title);
		messageView = (TextView) contentView.findViewById(R.id.message);
		negativeButton = (Button) contentView.findViewById(R.id.negativeButton);
		positiveButton = (Button) contentView.findViewById(R.id.positiveButton);
		closeView = (ImageView) contentView.findViewById(R.id.iv_close);

		if(builder.titleText != null)
			titleView.setText(builder.titleText);
		
		if(builder.messageText != null)
			messageView.setText(builder.messageText);

		// Set before captureBackground runs below, because the capture reads this radius.
		blurRadius = builder.blurRadius != 0 ? builder.blurRadius : 5;
		
		if(builder.titleSize != 0)
			titleView.setTextSize(builder.titleSize);
		if(builder.messageSize != 0)
			messageView.setTextSize(builder.messageSize);
	
		//关闭Dismiss后finish
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				// A dismissal by button, close icon or outside tap finishes the activity that
				// opened the popup.
				builder.activity.finish();
			}
		});

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// gravityMode defaults to CENTER, which centres the card with 30 dp side margins; any
		// other mode pins the card to the bottom.
		if (builder.gravityMode.equals("CENTER")) {
			params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			params.leftMargin = CommonUtil.dpToPx(builder.activity, 30);
			params.rightMargin = CommonUtil.dpToPx(builder.activity, 30);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		}

		popContainer.setLayoutParams(params);

		// On a new popup background is still null, so a capture is always attempted; any exception
		// falls back to the plain colour below.
		if (background == null) {
			try {
				background = captureBackground();
			} catch (Exception e) {
			}
		}

		if (background == null){
			rootLayout.setBackgroundResource(R.color.bg_pop);
		}
		else{
			rootLayout.setBackgroundDrawable(new BitmapDrawable(background));
		}

		// Returning true consumes every touch on the root; only BOTTOM mode dismisses, and only
		// when the touch began above the card, while CENTER mode ignores outside taps.
		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// we need to know the ACTION_DOWN on the empty area to
					// dismiss the popup
					touchDownY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					if (builder.gravityMode.equals("CENTER")) {
						if (touchDownY >= popContainer.getTop()
								&& touchDownY <= popContainer.getBottom()) {
							// clicked on popupContainer area, do nothing
						} else {
							// do nothing
						}
					} else if (builder.gravityMode.equals("BOTTOM")) {
						if (touchDownY >= popContainer.getTop()) {
							// clicked on popupContainer area, do nothing
						} else {
							popupWindow.dismiss();
						}
					}
					break;
				}

				return true;
			}
		});
		
		if(builder.showClose){
			closeView.setVisibility(View.VISIBLE);
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
		}

		// Both buttons share one listener, which can tell them apart by view id.
		if(builder.buttonClickListener != null){
			negativeButton.setOnClickListener(builder.buttonClickListener);
			positiveButton.setOnClickListener(builder.buttonClickListener);
		}
		
		// A tap on the card passes this popup to the builder's listener when one is set.
		popContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(builder.popupClickListener != null)
					builder.popupClickListener.onPopupClick(CustomPopup.this);
			}
		});
		return this;
	}

    //捕获当前Activity为模糊背景
	private Bitmap captureBackground() {
		// view is an Android view instance
		View view = builder.activity.getWindow().getDecorView();
		// The drawing cache snapshots the whole decor view; a region the size of the screen is cut
		// from its top-left corner and blurred.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();

		Rect frame = new Rect();
		builder.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		int[] dimension = CommonUtil.getScreenSize(builder.activity);

		Bitmap slice = Bitmap.createBitmap(bitmap, 0, 0,
				dimension[0], dimension[1]);
		
		// The cache is released once the slice has been taken.
		view.destroyDrawingCache();
		final Bitmap blurredBitmap = FastBlur.blur(slice, blurRadius);
		return blurredBitmap==null ? null : blurredBitmap;
	}

	public static class PopupBuilder {
		protected Context context;
		protected View.OnClickListener buttonClickListener;
		protected OnPopupClickListener popupClickListener;
		private boolean showClose;
		private int layoutRes;
		protected boolean cancelable;
		protected CustomPopup popup;
		protected Activity activity;
		protected String titleText, messageText, gravityMode="CENTER";
		protected int titleSize,messageSize,blurRadius;

		public PopupBuilder(Context context) {
			// The context must be an Activity, since it is cast here and later used to inflate,
			// capture the screen and finish.
			this.activity = (Activity) context;
			this.context = context;
			this.cancelable = true;
		}


		public PopupBuilder setBlurRadius(int radius){
			this.blurRadius = radius;
			return this;
		}

		public PopupBuilder setButtonListener(View.OnClickListener listener){
			buttonClickListener = listener;
			return this;
		}
		
		public PopupBuilder setMessage(String text){
			messageText = text;
			return this;
		}
		
		public CustomPopup create () {
			return new CustomPopup(this);
		}
		
		/**
		 * Builds a new popup on each call and shows it at once.
		 */
		public CustomPopup show(View rootView) {
			CustomPopup popup = this.create();
			popup.show(rootView);
			return popup;
		}
		public PopupBuilder setLayoutRes(int layoutRes){
			this.layoutRes = layoutRes;
			return this;
		}
	}


	private ImageView closeView;
	/**
	 * Pop的关闭函数
	 */
	public void dismiss(){
		// Goes through the builder's link to this popup and does nothing if the builder or the
		// link is null.
		if(builder!=null && builder.popup!=null)
			builder.popup.popupWindow.dismiss();
	}

	/**
	 * 拉起对应的View
	 * @param rootView
	 */
	public void show(View rootView){
		// Shows the full-screen window centred with no offset; rootView only supplies the window
		// to attach to.
		builder.popup.popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Popup Click Listener
	 */
	public interface OnPopupClickListener{
		public void onPopupClick(CustomPopup popup);
	}

}
