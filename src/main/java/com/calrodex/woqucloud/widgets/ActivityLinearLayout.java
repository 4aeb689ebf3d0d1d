/*
 * Fills a LinearLayout from a BaseAdapter without view recycling. setAdapter inserts a block of
 * adapter views, and notifyDataSetChanged swaps one child for a freshly built view.
 */
package com.calrodex.woqucloud.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class ActivityLinearLayout extends LinearLayout {

    private BaseAdapter adapter;
    private int datasize;

    public BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * Inserts views for adapter positions position through position+datasize-1 at the same child
     * indexes, so at least position children must already exist; e.g. position 2 and datasize 3
     * add items 2 to 4 at indexes 2 to 4.
     */
    public void setAdapter(BaseAdapter adapter, int position, int datasize) {
        this.adapter = adapter;
        this.datasize = datasize;
        bindLinearLayout(position);
    }

    public ActivityLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActivityLinearLayout(Context context) {
        this(context, null);
    }

    private void bindLinearLayout(int position) {
        if (datasize > 0) {
            for (int i = 0; i < datasize; i++) {
                View v = adapter.getView(i + position, null, null);
                addView(v, i + position);
            }
        }
    }

    /**
     * Adapter position and child index must match; getView gets no convertView, so a new view is
     * built each time.
     */
    public void notifyDataSetChanged(int position) {
        removeViewAt(position);
        View v = adapter.getView(position, null, null);
        addView(v, position);
    }
}
