/*
 * A clickable RelativeLayout that works as a styled button item: when enabled and holding a child
 * with id ai_box, it shows that child on each press and posts a delayed FadeOutTask for it through
 * one Handler shared by all instances. The text color and icon spacing are read from XML
 * attributes only when an AttributeSet is given, and the inner text and image children are found
 * by id on each call.
 */
package com.cybero.sns.android.anywhered.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvodex.android.secret.R;

/**
 * 提供可响应点击的样式的按钮项
 */
public class ActionView extends RelativeLayout {
	/**
	 * Filled from styleable indexes 0 and 1 in readStyle; with the one-argument constructor they
	 * keep null and 0.
	 */
	private ColorStateList textColor = null;
	private int iconSpacing = 0;
	private Context context;

	public ActionView(Context context) {
		super(context);
		initView(context);
	}

	public ActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readStyle(context, attrs);
		initView(context);
	}

	public ActionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readStyle(context, attrs);
		initView(context);
	}

	/**
	 * Runs after readStyle in every constructor; setClickable makes the layout receive press and
	 * click events itself, and density and the platform fade-out animation are cached here.
	 */
	private void initView(Context context) {
		this.context = context;
		setClickable(true);

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		density = metrics.density;

		fadeAnimation = AnimationUtils.loadAnimation(context,
				android.R.anim.fade_out);
	}

	private void readStyle(Context context, AttributeSet attrs) {
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.mytype);

		textColor = a.getColorStateList(0);
		iconSpacing = a.getDimensionPixelSize(1,
				0);

		// Returns the TypedArray to the framework's pool, so it must not be read after this line.
		a.recycle();
	}

	Runnable hideTask = new HideTask(this);
	Animation fadeAnimation;
	/**
	 * Static, so every ActionView posts to the same queue, bound to the Looper of the thread that
	 * first loads this class.
	 */
	static Handler handler = new Handler();

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return super.onTouchEvent(event);

		boolean handled = false;

		final View box = findViewById(R.id.ai_box);

		if (null != box) {
			// show the highlight box on press and hide it again shortly after
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				box.setVisibility(View.VISIBLE);
				// Each ACTION_DOWN posts its own task 300 ms later, so three quick presses queue
				// three tasks.
				handler.postDelayed(new FadeOutTask(this, box), 300);
				handled = super.onTouchEvent(event);
			} else {
				handled = super.onTouchEvent(event);
			}
		}

		return handled;
	}

	public void setInnerTextViewSize(int size) {
		TextView textView = (TextView) findViewById(R.id.ai_text);
		if (null != textView) {
			// TextView.setTextSize(float) reads the value as scaled pixels (sp), so 14 means 14sp.
			textView.setTextSize(size);
		}
	}

	private float density;

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// A null listener is ignored, so passing null cannot clear a listener already set.
		if (null != l)
			super.setOnClickListener(l);
	}

	public TextView getInnerTextView() {
		// Returns null when the layout has no child with this id.
		return (TextView) findViewById(R.id.ai_text);
	}

	public ImageView getInnerImageView() {
		return (ImageView) findViewById(R.id.ai_image);
	}
}
