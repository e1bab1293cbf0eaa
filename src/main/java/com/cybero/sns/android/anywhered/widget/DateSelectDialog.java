/*
 * Modal dialog wrapping the package's DatePicker with OK and Cancel buttons. The constructor
 * inflates datedialoglayout and routes both buttons to this dialog's onClick. The setters seed the
 * picker, turning 1-based months into its 0-based form, and OK passes the picker's year, month and
 * day to the DateSelectListener before closing.
 */
package com.cybero.sns.android.anywhered.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;

import java.util.Calendar;

public class DateSelectDialog extends Dialog implements
		android.view.View.OnClickListener {

	public interface DateSelectListener {
		public void onDateSelected(int year, int month, int day);
	}

	private DatePicker datePicker;
	private DateSelectListener listener;
	private View contentView;
	private String title;
	private TextView titleView;
	private Button okButton;
	private Context context;

	public DateSelectDialog(Context context, String title) {
		super(context, R.style.MyDialog);
		this.title = title;
		this.context = context;
		init(context);
		// The back key closes the dialog, but a touch outside the window does not.
		setCanceledOnTouchOutside(false);
		setCancelable(true);
	}

	private void init(Context context) {
		contentView = LayoutInflater.from(context).inflate(
				R.layout.datedialoglayout, null);
		setContentView(contentView);
		titleView = (TextView) contentView.findViewById(R.id.titleView);
		titleView.setText(title);
		okButton = (Button) contentView.findViewById(R.id.okButton);
		Button cancelButton = (Button) contentView.findViewById(R.id.cancelButton);
		// Looked up through the dialog, which works only because setContentView already ran.
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	/** Month is 1-based here and converted to the picker's 0-based month. */
	public void setDate(int year, int month, int day) {
		datePicker.setDate(year, month-1, day);
	}

	public void setListener(DateSelectListener listener) {
		this.listener = listener;
	}

	public void setCalendar(Calendar c) {
		datePicker.setCalendar(c);
	}
	
	/**
	 * Same month shift as setDate, e.g. 3 (March) becomes 2.
	 */
	public void setDisplayDate(int fromyear, int framenth, int fromdate) {
		datePicker.setDisplayDate(fromyear,framenth -1,fromdate);
	}
	
	/** Builds a calendar from a 1-based month and applies it. */
	public void setDateWithCalendar(int year, int month , int day) {
		Calendar c = Calendar.getInstance();
		// Calendar months are 0-based, so a month of 12 is stored as 11.
		c.set(year, month - 1, day);
		setCalendar(c);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancelButton) {
			dismiss();
		} else if (v.getId() == R.id.okButton) {
				// With no listener set, OK just closes the dialog; the month is passed on exactly
				// as the picker returns it.
				if (listener != null) {
					int year = datePicker.getYear();
					int month = datePicker.getMonth();
					int day = datePicker.getDay();
					listener.onDateSelected(year, month, day);
				}
				dismiss();
		}
	}
}
