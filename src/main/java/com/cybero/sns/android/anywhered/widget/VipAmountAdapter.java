/*
 * Lists purchasable VIP periods, each row showing the period unit and price beside a buy button.
 * setItems keeps the caller's list and refreshes; each bind tags the button with its BuyVipData,
 * so the BuyClickListener can read the chosen item back with v.getTag().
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
import com.ixvodex.hissian.result.BuyVipData;

import java.util.List;

public class VipAmountAdapter extends BaseAdapter {

    private List<BuyVipData> items = null;
    private LayoutInflater inflater;
    private BuyClickListener listener;

    public VipAmountAdapter(Context context, BuyClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public void setItems(List<BuyVipData> items) {
        // The list is stored, not copied, so later edits to it appear on the next refresh.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list means no rows until setItems is called.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a missing list or a position past the end instead of throwing.
        if (items == null || items.size() == 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AmountViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.vip_amount_item, null);
            holder = new AmountViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.amountIconImageView);
            holder.period = (TextView) convertView.findViewById(R.id.vipPeriodTextView);
            holder.amount = (TextView) convertView.findViewById(R.id.amountTextView);
            holder.buyButton = (Button) convertView.findViewById(R.id.buyButton);
            convertView.setTag(holder);
        } else {
            holder = (AmountViewHolder) convertView.getTag();
        }
        BuyVipData item = (BuyVipData) getItem(position);
        holder.period.setText(item.getUnit());
        // For a price of 30 the amount text reads (30元).
        holder.amount.setText("(" + item.getPrice() + "元)");
        holder.buyButton.setTag(item);
        // A new listener is attached on every bind; it forwards the button itself, whose tag
        // carries this row's item.
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBuyClick(v);
            }
        });
        return convertView;
    }

    public static class AmountViewHolder {
        ImageView icon;
        TextView period;
        TextView amount;
        Button buyButton;
    }

    public static interface BuyClickListener {
        void onBuyClick(View v);
    }
}
