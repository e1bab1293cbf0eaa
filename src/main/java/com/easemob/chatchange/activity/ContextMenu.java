package com.easemob.chatchange.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;

/**
 * The long-press menu of a chat message. A text message offers copy (result 1) and delete
 * (result 2), any other message only delete; the chosen result goes back with the message's
 * "position". Closing without a choice returns RESULT_CANCELED.
 */
public class ContextMenu extends Activity {

	private int mPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPosition = getIntent().getIntExtra("position", -1);
		int type = getIntent().getIntExtra("type", -1);
		LinearLayout menu = new LinearLayout(this);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(Color.WHITE);
		if (type == EMMessage.Type.TXT.ordinal()) {
			addItem(menu, "复制", 1);
		}
		addItem(menu, "删除", 2);
		setContentView(menu);
	}

	private void addItem(LinearLayout menu, String title, final int resultCode) {
		TextView item = new TextView(this);
		item.setText(title);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		item.setTextColor(Color.DKGRAY);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
				getResources().getDisplayMetrics());
		item.setPadding(padding * 2, padding, padding * 2, padding);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(resultCode, new Intent().putExtra("position", mPosition));
				finish();
			}
		});
		menu.addView(item);
	}
}
