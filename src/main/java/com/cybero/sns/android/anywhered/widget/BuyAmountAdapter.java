/*
 * Lists coin or point top-up amounts as rows, each with an icon, a units label, a yuan price, an
 * optional badge and a buy button. The mode given to the constructor picks the source: 2 reads the
 * coin list and any other value reads the point list, and getCount, getItem and getView all branch
 * on it the same way. Data arrives through setCoinData or setPointData; each one replaces the list
 * reference and redraws the rows. A tap on a row's button goes to the shared OnBuyClickListener
 * with the button, and the button's tag holds that row's data item.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.ixvodex.hissian.result.BuyCoinData;
import com.ixvodex.hissian.result.BuyPointData;

import java.util.List;

/**
 * 充值币与积分数量
 * 
 */
public class BuyAmountAdapter extends BaseAdapter {

	/**
	 * Only one of these two lists is read, the one chosen by mode; filling the other one changes
	 * nothing on screen.
	 */
	private List<BuyPointData> pointList = null;
	private List<BuyCoinData> coinList = null;
	
	private LayoutInflater inflater;
	/**
	 * Receives every buy tap from every row; onClick calls it directly, so it must be non-null
	 * before any button can be tapped.
	 */
	private OnBuyClickListener listener;
	/**
	 * Set only in the constructor; 2 selects coins, every other value selects points.
	 */
	private int mode;

	public BuyAmountAdapter(Context context, OnBuyClickListener listener,int mode) {
		inflater = LayoutInflater.from(context);
		this.listener = listener;
		this.mode=mode;       //模式，2 为币值充值列表
	}
	
	/**
	 * Keeps the caller's list by reference and redraws; null makes the point mode show zero rows.
	 */
	public void setPointData(List<BuyPointData> data){
		pointList=data;
		notifyDataSetChanged();
	}
	
	public void setCoinData(List<BuyCoinData> data){
		coinList=data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows rather than an error.
		int count=0;
		if(mode==2){
			if(coinList!=null) 
				count= coinList.size();
		}else{
			if(pointList!=null) 
				count= pointList.size();
		}	
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object obj=null;
		if(mode==2){
			// Returns null instead of throwing when the list is null or empty, or when the
			// position is at or past its end.
			if (coinList==null || coinList.size() == 0 || position >= coinList.size()){
				return obj;
			}
			obj=coinList.get(position);
		}else{
			if (pointList==null || pointList.size() == 0 || position >= pointList.size()){
				return obj;
			}
			obj=pointList.get(position);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BuyAmountHolder holder = null;
		// A new row inflates and caches its five child views once; a recycled row takes the holder
		// back from its tag, so every field below is written on each bind to overwrite what an
		// earlier row left.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.recharge_amount_coin_item,
					null);
			holder = new BuyAmountHolder();
			holder.iconImage = (ImageView) convertView
					.findViewById(R.id.amountIconImageView);
			holder.pointsText = (TextView) convertView
					.findViewById(R.id.pointsTextView);
			holder.amountText = (TextView) convertView
					.findViewById(R.id.amountTextView);
			holder.buyButton = (Button) convertView
					.findViewById(R.id.buyButton);
			holder.labelImage = (ImageView) convertView
					.findViewById(R.id.recharge_label);
			convertView.setTag(holder);
		} else {
			holder = (BuyAmountHolder) convertView.getTag();
		}
		if(mode==2){
			// The last two rows get their own icons and all others get the normal one; with five
			// coins, positions 0 to 2 are normal, 3 is to_last and 4 is last, and with one coin
			// position 0 is last because size minus 2 is -1.
			if (position == coinList.size() - 2) {
				holder.iconImage.setImageResource(R.drawable.coin_to_last_label);
			} else if (position == coinList.size() - 1) {
				holder.iconImage.setImageResource(R.drawable.coin_last_label);
			} else {
				holder.iconImage.setImageResource(R.drawable.coin_normal_label);
			}

			BuyCoinData item = (BuyCoinData) getItem(position);
			// A negative coin count or missing units blanks the label; otherwise the units string
			// is shown on its own, without the count.
			if (item.getCoins() < 0 || item.getUnits() == null){
				holder.pointsText.setText("");
			}else{
				holder.pointsText.setText(item.getUnits());
			}
			
			// The price is formatted with two decimals in the default locale, so 12.5 shows as
			// ￥12.50; a negative price leaves the text empty.
			if (item.getMoney() >= 0) {
				holder.amountText.setText("￥"+ String.format("%.2f", item.getMoney()));
			} else {
				holder.amountText.setText("");
			}
			// The item rides on the button's tag so the listener can tell which amount was chosen
			// from the view it receives.
			holder.buyButton.setTag(item);
			// Type 1 and type 2 show different badges; any other value, or null, hides the badge,
			// which also clears a badge left on a recycled row.
			if(item.getType()!=null){
				if(item.getType().intValue()==1){
					holder.labelImage.setImageResource(R.drawable.labe_one);
					holder.labelImage.setVisibility(View.VISIBLE);
				}else if(item.getType().intValue()==2){
					holder.labelImage.setImageResource(R.drawable.label_last);
					holder.labelImage.setVisibility(View.VISIBLE);
				}else{
					holder.labelImage.setVisibility(View.GONE);
				}
			}else{
				holder.labelImage.setVisibility(View.GONE);
			}
		}else{
			// Same last-two icon rule as the coin branch, with the score drawables.
			if (position == pointList.size() - 2) {
				holder.iconImage.setImageResource(R.drawable.score_to_last_label);
			} else if (position == pointList.size() - 1) {
				holder.iconImage.setImageResource(R.drawable.score_last_label);
			} else {
				holder.iconImage.setImageResource(R.drawable.score_normal_label);
			}
			BuyPointData item = (BuyPointData) getItem(position);
			// This branch checks the point count before showing the units, just as the coin branch
			// checks the coin count.
			if (item.getPoints() < 0 || item.getUnits() == null){
				holder.pointsText.setText("");
			}else{
				holder.pointsText.setText(item.getUnits());
			}
			
			if (item.getMoney() >= 0) {
				holder.amountText.setText("￥"+ String.format("%.2f", item.getMoney()));
			} else {
				holder.amountText.setText("");
			}
			holder.buyButton.setTag(item);
			if(item.getType()!=null){
				if(item.getType().intValue()==1){
					holder.labelImage.setImageResource(R.drawable.labe_one);
					holder.labelImage.setVisibility(View.VISIBLE);
				}else if(item.getType().intValue()==2){
					holder.labelImage.setImageResource(R.drawable.label_last);
					holder.labelImage.setVisibility(View.VISIBLE);
				}else{
					holder.labelImage.setVisibility(View.GONE);
				}
			}else{
				holder.labelImage.setVisibility(View.GONE);
			}
		}
		// A fresh listener is attached on every bind; which row was tapped comes from the button
		// tag, not from this closure.
		holder.buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					listener.onBuyClick(v);
			}
		});

		return convertView;
	}

	/**
	 * Cached child views of one row, kept as the row view's tag.
	 */
	public static class BuyAmountHolder {
		ImageView iconImage;
		TextView pointsText;
		TextView amountText;
		Button buyButton;
		ImageView labelImage;
	}

	/**
	 * 购买按钮的点击监听器
	 * 
	 */
	public static interface OnBuyClickListener {
		/**
		 * Gets the tapped buy button; its tag is that row's BuyCoinData or BuyPointData, depending
		 * on the adapter's mode.
		 */
		void onBuyClick(View v);
	}
}
