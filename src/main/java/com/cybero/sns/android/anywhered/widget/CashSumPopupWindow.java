/*
 * Drop-down of exchangeable cash sums. setData stores the balance and the sums, and showSelector
 * builds one TextView row per sum under the anchor. A tap on an enabled row closes the list and
 * then passes that sum to the listener. With no sums set, showSelector only asks the listener to
 * load them and shows nothing.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvodex.hissian.result.CashExchangeCfgData;

import java.util.List;

/**
 * Drops a list of the cash sums that can be exchanged below a view. Sums that need more than the
 * balance are greyed out; choosing another tells the CashSumListener (the context) and closes the
 * list. Without sums yet, it asks the listener to load them instead.
 */
public class CashSumPopupWindow extends PopupWindow {

	public interface CashSumListener {
		void onLoadCashConfig();

		void onCashSumSelected(CashExchangeCfgData cfgData);
	}

	private final Context mContext;
	private final CashSumListener mListener;
	private final LinearLayout mList;
	private Double mBalance;
	private List<CashExchangeCfgData> mConfigs;

	public CashSumPopupWindow(Context context) {
		super(context);
		mContext = context;
		// The context must implement CashSumListener; any other context throws ClassCastException
		// here.
		mListener = (CashSumListener) context;
		mList = new LinearLayout(context);
		mList.setOrientation(LinearLayout.VERTICAL);
		mList.setBackgroundColor(Color.WHITE);
		setContentView(mList);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setData(Double balance, List<CashExchangeCfgData> configs) {
		mBalance = balance;
		mConfigs = configs;
	}

	public void showSelector(View anchor) {
		if (mConfigs == null || mConfigs.isEmpty()) {
			mListener.onLoadCashConfig();
			return;
		}
		// Rows are rebuilt on each showing, so data passed to setData appear the next time the
		// list opens.
		mList.removeAllViews();
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				mContext.getResources().getDisplayMetrics());
		for (final CashExchangeCfgData config : mConfigs) {
			TextView row = new TextView(mContext);
			// A sum without a name shows its money value instead.
			row.setText(config.getName() != null ? config.getName() : config.getMoney() + "");
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			row.setPadding(padding, padding, padding, padding);
			// A row is enabled when either the balance or the sum's account cash is unknown. With
			// a balance of 50.0, a sum needing 100 is disabled and grey, and one needing 30 is
			// not.
			boolean affordable = mBalance == null || config.getAccountCash() == null
					|| config.getAccountCash() <= mBalance;
			// Disabled rows ignore taps, so their click listener never runs.
			row.setEnabled(affordable);
			row.setTextColor(affordable ? Color.DKGRAY : Color.LTGRAY);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					mListener.onCashSumSelected(config);
				}
			});
			mList.addView(row);
		}
		// The list is made as wide as the anchor before it drops below it.
		setWidth(anchor.getWidth());
		showAsDropDown(anchor);
	}
}
