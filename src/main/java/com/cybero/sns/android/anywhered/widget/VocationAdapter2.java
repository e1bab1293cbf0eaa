/*
 * Shows NoteHolder entries from its LoadingAdapter base as a list of names with one highlighted
 * row. selectedPosition marks that row, and setSelectedPosition refreshes the list so the check
 * icon moves.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.model.NoteHolder;

public class VocationAdapter2 extends LoadingAdapter<NoteHolder> {
    /**
     * -1 matches no position, so no row shows the icon until a selection is made.
     */
    private int selectedPosition = -1;
    private LayoutInflater inflater;

    public VocationAdapter2(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public void setSelectedPosition(int selected) {
        selectedPosition = selected;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem comes from ItemListAdapter; the cast assumes NoteHolder entries.
        NoteHolder item = (NoteHolder) getItem(position);
        VocationViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.vocation_list_item, null);
            holder = new VocationViewHolder();
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.vocationSelectImageView);
            holder.nameText = (TextView) convertView.findViewById(R.id.vocationNameTextView);
            convertView.setTag(holder);
        } else {
            holder = (VocationViewHolder) convertView.getTag();
        }
        holder.nameText.setText(item.getNote());
        // The icon is set in both branches so a recycled row does not keep another row's
        // highlight, and INVISIBLE keeps the icon's space.
        if (selectedPosition == position) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.INVISIBLE);
        }
        
        return convertView;
    }

    static class VocationViewHolder {
        ImageView selectIcon;
        TextView nameText;
    }
}
