/*
 * Three NumberPicker wheels over one Calendar. A change on any wheel rebuilds the date in
 * onValueChange. update then clamps that date to the bounds and narrows each wheel's range to the
 * dates allowed in the chosen year and month. The month wheel shows 1 to 12, while the Calendar
 * holds 0 to 11.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Year, month and day wheels. setDisplayDate sets the earliest date that can be picked, setDate
 * the latest, and setCalendar the date shown; months are 0-based in and out, as in Calendar.
 */
public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

	private final NumberPicker mYearPicker;
	private final NumberPicker mMonthPicker;
	private final NumberPicker mDayPicker;
	/**
	 * mCurrent is the date shown, and mMin and mMax bound it. They start at 1 January a hundred
	 * years back and at the moment of construction.
	 */
	private final Calendar mCurrent = Calendar.getInstance();
	private final Calendar mMin = Calendar.getInstance();
	private final Calendar mMax = Calendar.getInstance();

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mMin.set(mCurrent.get(Calendar.YEAR) - 100, Calendar.JANUARY, 1);
		mYearPicker = addPicker(context);
		mMonthPicker = addPicker(context);
		mDayPicker = addPicker(context);
		update();
	}

	private NumberPicker addPicker(Context context) {
		NumberPicker picker = new NumberPicker(context);
		// Keeps focus away from the picker's own text field, so typing into a wheel is not
		// offered.
		picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		picker.setOnValueChangedListener(this);
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	public void setDate(int year, int month, int day) {
		mMax.set(year, month, day);
		update();
	}

	public void setDisplayDate(int year, int month, int day) {
		mMin.set(year, month, day);
		update();
	}

	public void setCalendar(Calendar calendar) {
		// Only the time value is copied, so later changes to the caller's Calendar do not reach
		// the wheels.
		mCurrent.setTimeInMillis(calendar.getTimeInMillis());
		update();
	}

	public int getYear() {
		return mCurrent.get(Calendar.YEAR);
	}

	public int getMonth() {
		return mCurrent.get(Calendar.MONTH);
	}

	public int getDay() {
		return mCurrent.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// All three wheels are read whichever wheel moved, and the month wheel's 1-based value is
		// made 0-based.
		int year = mYearPicker.getValue();
		int month = mMonthPicker.getValue() - 1;
		int day = mDayPicker.getValue();
		// Keeps the day within the chosen month, e.g. 31 becomes 30 in April.
		Calendar first = Calendar.getInstance();
		first.set(year, month, 1);
		day = Math.min(day, first.getActualMaximum(Calendar.DAY_OF_MONTH));
		mCurrent.set(year, month, day);
		update();
	}

	/** Keeps the date within the bounds and sets each wheel's range and value. */
	private void update() {
		// The comparisons include the time of day, and a date outside the bounds snaps to the
		// bound itself.
		if (mCurrent.before(mMin)) {
			mCurrent.setTimeInMillis(mMin.getTimeInMillis());
		} else if (mCurrent.after(mMax)) {
			mCurrent.setTimeInMillis(mMax.getTimeInMillis());
		}
		int year = getYear();
		int month = getMonth();
		setRange(mYearPicker, mMin.get(Calendar.YEAR), mMax.get(Calendar.YEAR), year);
		// Months are cut only in a bound's year. With a minimum of 15 March and that year chosen,
		// the month wheel runs 3 to 12, and in March the day wheel runs 15 to 31.
		int firstMonth = year == mMin.get(Calendar.YEAR) ? mMin.get(Calendar.MONTH) : 0;
		int lastMonth = year == mMax.get(Calendar.YEAR) ? mMax.get(Calendar.MONTH) : 11;
		setRange(mMonthPicker, firstMonth + 1, lastMonth + 1, month + 1);
		boolean minMonth = year == mMin.get(Calendar.YEAR) && month == mMin.get(Calendar.MONTH);
		boolean maxMonth = year == mMax.get(Calendar.YEAR) && month == mMax.get(Calendar.MONTH);
		int firstDay = minMonth ? mMin.get(Calendar.DAY_OF_MONTH) : 1;
		// Away from the bounds, the last day is the month's real length, such as 28 or 29 in
		// February.
		int lastDay = maxMonth ? mMax.get(Calendar.DAY_OF_MONTH) : mCurrent.getActualMaximum(Calendar.DAY_OF_MONTH);
		setRange(mDayPicker, firstDay, lastDay, getDay());
	}

	private void setRange(NumberPicker picker, int min, int max, int value) {
		// The bounds are set in an order that never leaves min above max.
		if (min > picker.getMaxValue()) {
			picker.setMaxValue(max);
			picker.setMinValue(min);
		} else {
			picker.setMinValue(min);
			picker.setMaxValue(max);
		}
		// The value is already in range, because update clamps mCurrent before the ranges are set.
		picker.setValue(value);
	}
}
