/*
 * Base for the list adapters. getView either inflates a row and builds its holder once, or reuses
 * a recycled row and its holder. It then hands the holder and the row's item to the subclass's
 * bindViewData.
 */
package com.calrodex.woqucloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter that keeps each row's holder in its tag, so a recycled row is only bound again.
 */
public abstract class HolderAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> listData;
    private LayoutInflater layoutInflater;

    public HolderAdapter(Context context, List<T> listData) {
        this.context = context;
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setListData(List<T> listData) {
        this.listData = listData;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list can be shown before any data is set.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public T getItem(int position) {
        // Unlike getCount, this does not guard against a null list.
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an item when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object holder;
        // Subclasses are called in the order buildConvertView, buildHolder, bindViewData. The
        // holder is stored as the row's tag, so a recycled row skips findViewById.
        if (convertView == null) {
            convertView = buildConvertView(layoutInflater);
            holder = buildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = convertView.getTag();
        }
        // Binding runs on every call, including for recycled rows. bindViewData must therefore set
        // every view it uses, or values from an earlier row remain.
        bindViewData(holder, listData.get(position), position);
        return convertView;
    }

    public abstract View buildConvertView(LayoutInflater layoutInflater);

    public abstract Object buildHolder(View convertView);

    public abstract void bindViewData(Object holder, T t, int position);
}
