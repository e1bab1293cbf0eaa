/*
 * Renders cash order rows, each showing points, a formatted time and a status badge, with items
 * taken from the ItemListAdapter base through getItem. Each status code maps to a fixed label,
 * text color and background, and codes outside the known set show as unknown.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.CommonUtil;
import com.ixvodex.hissian.result.OrderData;

public class CashOrderAdapter extends ItemListAdapter<OrderData>{
	public LayoutInflater inflater;
	public Context context;

	public CashOrderAdapter(Context ctx) {
		super(ctx);
		this.context = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CashOrderHolder holder=null;
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.rechange_cash_item, null);
			holder=new CashOrderHolder();
			holder.pointsText=(TextView) convertView.findViewById(R.id.sumTextView);
			holder.timeText=(TextView) convertView.findViewById(R.id.timeTextView);
			holder.statusText=(TextView) convertView.findViewById(R.id.statusTextView);
			convertView.setTag(holder);
		}else {
			holder=(CashOrderHolder) convertView.getTag();
		}
		
		// A null item returns the row as it is, still showing whatever a recycled view last held.
		OrderData order=getItem(position);
		if(order==null) return convertView;
		
		// Points become text by string concatenation, with no further formatting.
		holder.pointsText.setText(order.getPoints()+"");
	
		// Codes -1 and 2 and any unknown code get the grey color and the cancel background; codes
		// 1, 3 and 4 get the pink color and the off background.
		switch (order.getStatus()) {
		case -1:// 取消
			holder.statusText.setText("取消");
			// mContext is not declared in this class; it comes from ItemListAdapter, separate from
			// the context field set in the constructor.
			holder.statusText.setTextColor(mContext.getResources().getColor(R.color.color_666666));
			// setPadding takes raw pixels, so this padding does not scale with screen density.
			holder.statusText.setPadding(6, 3, 6, 3);   
			holder.statusText.setBackgroundResource(R.drawable.list_exchange_cash_bt_cancel);
			break;
		case 2:// 审核不过
			holder.statusText.setText("审核不通过");
			holder.statusText.setTextColor(mContext.getResources().getColor(R.color.color_666666));
			holder.statusText.setPadding(6, 3, 6, 3);   
			holder.statusText.setBackgroundResource(R.drawable.list_exchange_cash_bt_cancel);
			break;
		case 1://审核中
			holder.statusText.setText("审核中");
			holder.statusText.setTextColor(mContext.getResources().getColor(R.color.color_ff5e83));
			holder.statusText.setPadding(6, 3, 6, 3);   
			holder.statusText.setBackgroundResource(R.drawable.list_exchange_cash_bt_off);
			break;
		case 3://发放中
			holder.statusText.setText("发放中");
			holder.statusText.setTextColor(mContext.getResources().getColor(R.color.color_ff5e83));
			holder.statusText.setPadding(6, 3, 6, 3);   
			holder.statusText.setBackgroundResource(R.drawable.list_exchange_cash_bt_off);
			break;
		case 4:// 成功
			holder.statusText.setText("成功");
			holder.statusText.setTextColor(mContext.getResources().getColor(R.color.color_ff5e83));
			holder.statusText.setPadding(6, 3, 6, 3);   
			holder.statusText.setBackgroundResource(R.drawable.list_exchange_cash_bt_off);
			break;
		
		// Any code not listed above, including 0, lands here.
		default:
			holder.statusText.setText("未知");
			holder.statusText.setTextColor(mContext.getResources().getColor(R.color.color_666666));
			holder.statusText.setPadding(6, 3, 6, 3);   
			holder.statusText.setBackgroundResource(R.drawable.list_exchange_cash_bt_cancel);
			break;
		}
		
		// A timetag of -1 skips formatting; if formatting throws, the exception is printed and the
		// time text keeps its previous value.
		if(order.getTimetag()!=-1){
			try {
				holder.timeText.setText(CommonUtil.formateDate2(order.getTimetag()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	/**
	 * Cached child views of one row; the class is an inner class, so each holder also refers to
	 * its adapter.
	 */
	class CashOrderHolder{
		TextView pointsText;
		TextView timeText;
		TextView statusText;
	}
}
