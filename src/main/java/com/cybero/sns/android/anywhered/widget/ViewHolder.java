/*
 * Generic holder that tags itself onto a row view and caches child lookups, so adapters can bind
 * rows with chained setter calls. obtain either inflates a fresh row or returns the holder already
 * tagged on a recycled one; findView looks each id up once and then serves it from a SparseArray.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybero.sns.android.anywhered.util.ImageLoader;

public class ViewHolder {
    private final SparseArray<View> views;
    private View view;
    private Context context;


    public ViewHolder(Context mContext, View convertView) {
        this.context = mContext;
        this.view = convertView;
        views = new SparseArray<View>();
        // obtain relies on this tag; a recycled view not created through this class would fail the
        // cast there.
        this.view.setTag(this);
    }

    public static ViewHolder obtain(Context mContext, View convertView,
                                    ViewGroup parent, int layoutId) {

        if (convertView == null) {
            // Passing parent with false applies its layout parameters without attaching the view.
            View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
            return new ViewHolder(mContext, view);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getView() {
        return this.view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment.
        View childView = views.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            views.put(id, childView);
        }
        return (T) childView;
    }

    public ViewHolder setImageResource2(int id, int resId) {
        ImageView image = findView(id);
        image.setImageResource(resId);
        return this;
    }


    public ViewHolder setOnClickListener2(int id, View.OnClickListener listener) {
        View childView = findView(id);
        childView.setOnClickListener(listener);
        return this;
    }

    public ViewHolder setText2(int id, CharSequence charSequence) {
        TextView text = findView(id);
        text.setText(charSequence);
        return this;
    }

    public ViewHolder setAvatar(int id, String url, String sex) {
        ImageView image = findView(id);
        String tempSex;
        // An empty or null sex falls back to a fixed default before the avatar loads.
        if (TextUtils.isEmpty(sex)) {
            tempSex = "男";
        } else {
            tempSex = sex;
        }
        ImageLoader.displayAvatar(context, url, tempSex, image, null);
        return this;
    }

    public ViewHolder setVisible(int id, boolean visible) {
        View childView = findView(id);
        // false uses GONE, so the hidden view also gives up its space.
        childView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
