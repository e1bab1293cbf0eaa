package com.easemob.chatchange.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

/**
 * The call timer of the call screens, counting from its base as "mm:ss" (or "h:mm:ss").
 */
public class MyChronometer extends Chronometer {

	public MyChronometer(Context context) {
		super(context);
	}

	public MyChronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyChronometer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
