/*
 * Lets the user edit one text value, such as a name, company, school, group name or group intro,
 * and returns it to the caller. The starting text comes from the "MODIFYUSERNAME_NAME" extra, and
 * the length limit is chosen by the "MODIFYUSERNAME_TITLE" extra. onCreate fills the field and
 * shows the remaining-character count, and a text watcher recomputes that count on every edit.
 * finish() checks the text against the same limits. If the check fails, it shows a toast and keeps
 * the screen open. Otherwise it closes and returns the text as RESULT_OK only when it differs from
 * the original.
 */
package com.cybero.sns.android.anywhered;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cybero.sns.android.anywhered.app.CustomizedTitleActivity;

public class ModifyUserNameActivity extends CustomizedTitleActivity
{
	private static final String		TAG		= "ModifyUserNameActivity";
	private static final boolean	DEBUG	= LogHelper.logEnabled;

	private EditText				nameEditText;
	private TextView				countTextView;

	public String					originalName;					// 原始的名字
	public String					newName;						// 修改的名字
	private String					title;							// 修改的标题
	public boolean					modified;

	/**
	 * Returns the limit for the current title minus the text length: 30 for a name, 50 for a
	 * company or school, 10 for a group name and 70 for a group intro. For example, a 12-character
	 * name gives 30 - 12 = 18. A null text or an unmatched title gives 0. Text over the limit
	 * gives a negative value.
	 */
	private int getRemainingCount(final String text)
	{
		// textcount
		int n = 0;
		if ("修改名字".equals(title))	// 名字最大30
		{
			if (text != null)
			{
				n = 30 - text.length();
			}
		}
		else if ("修改公司".equals(title))
		{
			if (text != null)
			{
				n = 50 - text.length();
			}
		}
		else if ("修改学校".equals(title))
		{
			if (text != null)
			{
				n = 50 - text.length();
			}
		}
		else if ("群名称".equals(title))
		{
			if (text != null)
			{
				n = 10 - text.length();
			}
		}
		else if ("群介绍".equals(title))
		{
			if (text != null)
			{
				n = 70 - text.length();
			}
		}
		return n;
	}

	private void updateCount(final int count)
	{
		// A negative count means the text is over the limit, so it is shown in red; zero or more
		// is shown in white.
		if (count >= 0)
		{
			countTextView.setTextColor(getResources().getColor(R.color.white));
		}
		else
		{
			countTextView.setTextColor(getResources().getColor(R.color.red));
		}
		countTextView.setText(count + "");
	}

	@Override
	protected View inflateLayout()
	{
		return mInflater.inflate(R.layout.modify_user_name_activity, null);
	}

	@Override
	public void finish()
	{
		Intent data = new Intent();

		newName = nameEditText.getText().toString();
		if (newName != null)
		{
			if ("修改名字".equals(title))
			{
				// Both checks return before super.finish(), so an over-long or empty name leaves
				// the activity open with only the toast shown. Only the name title rejects empty
				// text.
				if (newName.length() > 30)
				{
					Toast.makeText(this, "名字最长30个字~", Toast.LENGTH_SHORT).show();
					return;
				}
				else if (newName.length() == 0)
				{
					Toast.makeText(this, "名字不能空啊", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			else if ("修改公司".equals(title))
			{
				if (newName.length() > 50)
				{
					Toast.makeText(this, "公司名字最长50个字~", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			else if ("修改学校".equals(title))
			{
				if (newName.length() > 50)
				{
					Toast.makeText(this, "学校名字最长50个字~", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			else if ("群名称".equals(title))
			{
				if (newName.length() > 10)
				{
					Toast.makeText(this, "群名字最长10个字~", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			else if ("群介绍".equals(title))
			{
				if (newName.length() > 70)
				{
					Toast.makeText(this, "群介绍最长70个字~", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// An unchanged value closes without calling setResult, so the caller receives no
			// "MODIFYUSERNAME_NAME" extra.
			if (!newName.equals(originalName)) // 名字改变
			{
				data.putExtra("MODIFYUSERNAME_NAME", newName);
				setResult(Activity.RESULT_OK, data);
			}
		}
		else if (originalName != null)
		{
			data.putExtra("MODIFYUSERNAME_NAME", "");
			setResult(Activity.RESULT_OK, data);
		}

		super.finish();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		if (DEBUG)
		{
			Log.d(TAG, "onCreate()");
		}
		super.onCreate(savedInstanceState);

		Intent data = getIntent();
		originalName = data.getStringExtra("MODIFYUSERNAME_NAME");
		title = data.getStringExtra("MODIFYUSERNAME_TITLE");

		nameEditText = (EditText) findViewById(R.id.modifyUserNameEditText);
		countTextView = (TextView) findViewById(R.id.modifyUserNameEditTextNo);

		// The default title is set first and replaced only when the caller passed one.
		setTitle("修改名字");
		if (title != null)
		{
			setTitle(title);
		}

		modified = false;

		// The original text is set before the watcher is attached, so filling the field does not
		// run afterTextChanged; the count is computed directly instead.
		nameEditText.setText(originalName);
		updateCount(getRemainingCount(originalName));
		nameEditText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(final Editable s)
			{
				newName = nameEditText.getText().toString();
				updateCount(getRemainingCount(newName));

			}

			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
			{
			}

			public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
			{
			}
		});
		// Focus and the soft keyboard are requested 200 ms later, with the cursor placed at the
		// end of the original text when there is one.
		new Handler().postDelayed(new Runnable() {
			public void run()
			{
				nameEditText.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) nameEditText.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				if (originalName != null)
				{
					nameEditText.setSelection(originalName.length());
					inputManager.showSoftInput(nameEditText, originalName.length());
				}
				else
				{
					inputManager.showSoftInput(nameEditText, 0);
				}
			}
		}, 200);
	}
}
