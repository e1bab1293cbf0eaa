/*
 * List adapter for a grid of received gifts. setItems keeps at most the first three entries,
 * orders them from highest to lowest quantity and hands them to the LoadingAdapter base. getView
 * binds each entry's picture and an "X"-prefixed count into a recycled cell.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.anywhered.util.ImageLoader;
import com.ixvodex.hissian.result.GiftQtyData;

import java.util.ArrayList;
import java.util.List;

public class GiftGridAdapter extends LoadingAdapter<GiftQtyData> {

    private LayoutInflater inflater;
    private Context context;

    public GiftGridAdapter(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    
    @Override
    public void setItems(List<GiftQtyData> items) {
        // Caps the list at three entries; only lists with more than one item are copied and
        // sorted, so a single-item or empty list passes through unchanged.
        int maxSize = items.size() > 3 ? 3 : items.size();
        if (items.size() > 1) {
            List<GiftQtyData> newItems = new ArrayList<GiftQtyData>();
            for (int i = 0; i < maxSize; i ++) {
                newItems.add(items.get(i));
            }
            // 降序排序
            for (int i = 0; i < newItems.size(); i ++) {
                for (int j = i + 1; j < newItems.size(); j ++) {
                    if (newItems.get(i).getQty() < newItems.get(j).getQty()) {
                        GiftQtyData temp = newItems.get(i);
                        newItems.set(i, newItems.get(j));
                        newItems.set(j, temp);
                    }
                }
            }
            super.setItems(newItems);
        } else {
            super.setItems(items);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder viewHolder = null;
        // A view is reused only if it carries a tag; otherwise a new cell is inflated and its
        // holder is stored in the tag.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new GiftViewHolder();
            convertView = inflater.inflate(R.layout.receive_gift_item_grid, null);
            viewHolder.giftImage = (ImageView) convertView.findViewById(R.id.giftImageView);
            viewHolder.countText = (TextView) convertView.findViewById(R.id.giftCountTextView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GiftViewHolder) convertView.getTag();
        }
        GiftQtyData data = (GiftQtyData) getItem(position);
        if (data != null) {
            // Null fields are not bound, so a recycled cell keeps whatever that view last showed
            // for them.
            if (data.getPicture() != null) {
                ImageLoader.displayImage(context, data.getPicture(), viewHolder.giftImage, -1, -1, null);
            }
            if (data.getQty() != null) {
                viewHolder.countText.setText("X" + data.getQty());
            }
        }
        return convertView;
    }
    
    public final class GiftViewHolder {
        ImageView giftImage;
        TextView countText;
    }

}
