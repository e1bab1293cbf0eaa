/*
 * Lets the user pick a birthday on a DatePicker capped at today, and shows the resulting age and
 * zodiac sign in two rows. The date shown first comes from the MODIFYUSERBIRTHDAY_BIRTHDAY extra,
 * or is 1 January 1990 when that extra is absent, 0 or -1. Each accepted pick goes through
 * updateBirthday, which stores the selection and its millisecond value. finish returns the
 * birthday, age and sign as the result only when a pick was accepted and it differs from that
 * first date.
 */
package com.cybero.sns.android.anywhered;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.app.CustomizedTitleActivity;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.cybero.sns.android.anywhered.widget.RowItemView;

import java.util.Calendar;

public class ModifyUserBirthdayActivity extends CustomizedTitleActivity {
	private static final boolean DEBUG = LogHelper.logEnabled;
	private static final String LOG_TAG = "ModifyUserBirthdayActivity";

	public LinearLayout inputLayout;

	public DatePicker datePicker;
	public RowItemView ageInput;
	public RowItemView constellationInput;
	public TextView constellationText;
	public TextView ageText;

	public String age;
	public long birthday;
	public String constellation;
	/**
	 * Holds today's date once onCreate runs; month is 0-based as in Calendar and DatePicker, so 0
	 * is January. The date-change listener compares picks against it.
	 */
	public int year = 1990;
	public int month = 0;
	public int day = 1;

	/**
	 * The date first shown in the picker; finish compares the final selection against it.
	 */
	public int initYear = 1990;
	public int initMonth = 0;
	public int initDay = 1;
	
	public int selYear = 0;
	public int selMonth = 0;
	public int selDay = 0; 
	
	public boolean changed;
	public long originalBirthday;

	/**
	 * Called only from the date listener for accepted picks; it also records the selection that
	 * finish checks.
	 */
	public void updateBirthday(int year, int month, int day) {
		/* 显示年龄 */
		age = "" + CommonUtil.getAge(year, month, day);
		ageText.setText(age);
		/* 显示星座 */
		constellation = "" + CommonUtil.getZodiacSign(month, day);
		constellationText.setText(constellation);
		
		selYear = year;
		selMonth = month;
		selDay = day;
		
		/* 保存用户生日 */
		birthday = CommonUtil.toMillis(selYear, selMonth, selDay);
	}

	@Override
	public void finish() {
		Intent intent = new Intent();
		// Otherwise no result is set, so the caller gets the default cancelled result. For
		// example, opening on 5 March 1985, moving away and then back to 5 March 1985 sets changed
		// but returns nothing.
		if (changed && birthday != 0) {
			if(selYear!=initYear || selMonth!=initMonth || selDay!=initDay){//当生日日期与上次选择日期一致时不返回
				intent.putExtra("MODIFYUSERBIRTHDAY_BIRTHDAY", birthday);
				intent.putExtra("MODIFYUSERBIRTHDAY_AGE", age);
				intent.putExtra("MODIFYUSERBIRTHDAY_CONSTELLATION", constellation);
				setResult(Activity.RESULT_OK, intent);
			}
		}
		super.finish();
	}
	
	@Override
	protected View inflateLayout() {
		return mInflater.inflate(R.layout.modify_user_birthday_activity, null);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (DEBUG) {
			Log.d(LOG_TAG, "onCreate()");
		}
		
		super.onCreate(savedInstanceState);
		setTitle("修改生日");

		final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		final View birthdayLayout = findViewById(R.id.BirthdayLayout);

		// Touching the layout hides the keyboard left open by typing into the picker and moves
		// focus out of it; returning false lets the touch carry on as usual.
		birthdayLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// check if in edit mode, if so hide input method
				final View view = datePicker.getFocusedChild();
				if (view != null) {
					inputMethodManager.hideSoftInputFromWindow(
							view.getWindowToken(), 0);
					birthdayLayout.requestFocus();
				}
				return false;
			}
		});

		inputLayout = (LinearLayout)findViewById(R.id.modifyUserBirthdayLinearLayout);

		/* 创建年龄Row */
		ageInput = new RowItemView(this, "年龄", false, false, R.drawable.all_input_off, 10, 10);
		ageText = ageInput.addValueText("");

		/* 创建星座Row */
		constellationInput = new RowItemView(this, "星座", false, false, R.drawable.all_input_off, 10, 10);
		constellationText = constellationInput.addValueText("");

		/* 布局 */
		LinearLayout.LayoutParams rowItemViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rowItemViewLayoutParams.setMargins(0, CommonUtil.dpToPx(this, 5.0F), 0, CommonUtil.dpToPx(this, 5.0F));
		inputLayout.addView(ageInput, rowItemViewLayoutParams);
		inputLayout.addView(constellationInput, rowItemViewLayoutParams);

		datePicker = (DatePicker) findViewById(R.id.birhdayDatePicker);

		changed = false;

		Calendar date = Calendar.getInstance();
		if (date != null) {
			try {
				// A zero component keeps the field's default value; for month that default is also
				// 0, so the outcome is today's date either way.
				if (date.get(Calendar.YEAR) != 0) {
					year = date.get(Calendar.YEAR);//获取当前年份一天时间为初始显示
				}
				if (date.get(Calendar.MONTH) != 0) {
					month = date.get(Calendar.MONTH);
				}
				if (date.get(Calendar.DAY_OF_MONTH) != 0) {
					day = date.get(Calendar.DAY_OF_MONTH);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/* 限制日期上限 */
		if(android.os.Build.VERSION.SDK_INT>=11){//DatePicker.setMaxDate() is only available from API 11
			// From API 11 on, the picker cannot go past the current moment.
			datePicker.setMaxDate(date.getTimeInMillis());

		}

		/* 判断是否初始生日不为空,转换初始日期 */
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("MODIFYUSERBIRTHDAY_BIRTHDAY")) {
			originalBirthday = getIntent().getLongExtra("MODIFYUSERBIRTHDAY_BIRTHDAY", 0);
			// 0 and -1 both mean no stored birthday, and a value that CommonUtil.toDateParts fails
			// on also falls back to 1 January 1990.
			if (originalBirthday != 0 && originalBirthday != -1) {
				try {
					/* 分解时间(年,月,日) */
					int[] ints = CommonUtil.toDateParts(originalBirthday);
					initYear = ints[0];
					initMonth = ints[1];
					initDay = ints[2];
				} catch (Exception e) {
					initYear = 1990;
					initMonth = 0;
					initDay = 1;
				}
			} else {
				initYear = 1990;
				initMonth = 0;
				initDay = 1;
			}
			/* 显示年龄和星座 */
			ageText.setText("" + CommonUtil.getAge(initYear, initMonth, initDay));
			constellationText.setText("" + CommonUtil.getZodiacSign(initMonth, initDay));
		}

		/* 设置显示选择器(默认为今天日期,若初始日期不为空,则显示该初始日期) */
		try {
			datePicker.init(initYear, initMonth, initDay, new DatePicker.OnDateChangedListener() {
				@Override
				public void onDateChanged(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					// When getAge gives 0 or less, the pick is kept only if it is strictly before
					// today, and a later pick snaps the picker back to today. The equality test
					// makes that snap-back pass through unhandled if it reaches this listener, and
					// a pick equal to today changes nothing.
					if (CommonUtil.getAge(year, monthOfYear, dayOfMonth) <= 0 ) {
						if(year!=ModifyUserBirthdayActivity.this.year||monthOfYear!=month||dayOfMonth!=day){
							long oadte = CommonUtil.toMillis(ModifyUserBirthdayActivity.this.year, month, day);//原日期
							long newdte = CommonUtil.toMillis(year, monthOfYear, dayOfMonth);//所选新日期
							if (oadte > newdte) {//所选日期小于原日期时怎么改都行
								updateBirthday(year, monthOfYear, dayOfMonth);
								changed = true;
							} else {
								datePicker.updateDate(ModifyUserBirthdayActivity.this.year, month, day);
							}
						}
					} else {
						// Any date with a positive age is accepted.
						updateBirthday(year, monthOfYear, dayOfMonth);
						changed = true;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
