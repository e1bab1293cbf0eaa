/*
 * Builds its whole layout in code: a white vertical box with an optional title and message, then a
 * row of text buttons. Each button finishes the activity with its own result code and an intent
 * that echoes back the position the activity was opened with, so the caller knows which item the
 * answer is for.
 */
package com.easemob.chatchange.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A confirmation shown as a small activity: "title" and "msg" from the intent, an OK button and,
 * with "cancel" true, a cancel button. OK returns RESULT_OK with the intent's "position";
 * cancel or back returns RESULT_CANCELED.
 */
public class AlertDialog extends Activity {

	private int mPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to -1 when the caller sends no position; it is returned unchanged.
		mPosition = getIntent().getIntExtra("position", -1);
		String title = getIntent().getStringExtra("title");
		String msg = getIntent().getStringExtra("msg");
		boolean isCanceTitle = getIntent().getBooleanExtra("cancel", false);
		// 14 dp in pixels. At a density of 2 this is 28 px, used around the box and above and
		// below the message.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
				getResources().getDisplayMetrics());

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(padding, padding, padding, padding);
		if (title != null) {
			TextView titleView = new TextView(this);
			titleView.setText(title);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			titleView.setTextColor(Color.BLACK);
			layout.addView(titleView);
		}
		if (msg != null) {
			TextView msgView = new TextView(this);
			msgView.setText(msg);
			msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			msgView.setTextColor(Color.DKGRAY);
			msgView.setPadding(0, padding, 0, padding);
			layout.addView(msgView);
		}
		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		// The cancel button is added first, so it sits to the left of OK.
		if (isCanceTitle) {
			addButton(buttons, "取消", RESULT_CANCELED, padding);
		}
		addButton(buttons, "确定", RESULT_OK, padding);
		layout.addView(buttons);
		setContentView(layout);
	}

	private void addButton(LinearLayout buttons, String text, final int resultCode, int padding) {
		TextView button = new TextView(this);
		button.setText(text);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setTextColor(Color.DKGRAY);
		// With 28 px padding, a button gets 56 px at each side and 14 px above and below. Integer
		// division drops the half pixel for odd values.
		button.setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(resultCode, new Intent().putExtra("position", mPosition));
				finish();
			}
		});
		buttons.addView(button);
	}
}
