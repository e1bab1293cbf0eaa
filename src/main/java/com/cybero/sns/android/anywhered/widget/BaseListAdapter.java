/*
 * Base adapter for list views that holds a list of items and leaves the binding of one row to
 * subclasses through convert. getView picks a layout id, passes it with the recycled view to
 * ViewHolder.obtain, then calls convert with the holder, the item and its position. setItems and
 * addItems change the backing list and call notifyDataSetChanged so the list redraws.
 */
package com.cybero.sns.android.anywhered.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    private List<T> items;
    private int layoutId;
    
    public BaseListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        // A null list is replaced by an empty one, so getItem and addItems can use the list
        // without a null check; a non-null list is kept by reference, not copied.
        this.items = items == null ? new ArrayList<T>() : items;
        if(layoutId != 0) {
            this.layoutId = layoutId;
        }
    }
    
    public abstract void convert(ViewHolder viewHolder, T item, int position);
    
    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
        this.notifyDataSetChanged();
    }
    
    public void addItems(List<T> items) {
        // Appends into the same list object that was passed in, so the caller's list grows too.
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }
    
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }
    
    public T getItem(int position) {
        return items.get(position);
    }
    
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if(viewTypeSelector != null) {
            return viewTypeSelector.select(items.get(position), position);
        } else {
            return super.getItemViewType(position);
        }
    }
    
    
    public View getView(int position, View convertView, ViewGroup parent) {
        int layoutTypeId = getItemViewType(position);
        // With a selector present, the view type it returns is used directly as the layout
        // resource id and overwrites layoutId.
        if(viewTypeSelector != null) {
            layoutId = layoutTypeId;
        } 
        ViewHolder viewHolder = ViewHolder.obtain(context, convertView, parent, layoutId);
        convert(viewHolder, getItem(position), position);
        return viewHolder.getView();
    }
    
    private ViewTypeSelector<T> viewTypeSelector;
    public interface ViewTypeSelector<T>{
        int select(T item, int position);
    }
    
}
