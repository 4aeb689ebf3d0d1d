/*
 * Shows the account's records, one record_item row each, with the stored amount converted to yuan
 * for display.
 */
package com.calrodex.woqucloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.bean.Record;

import java.util.List;

/**
 * 消费记录列表：说明、金额(元)、时间
 */
public class RecordAdapter extends HolderAdapter<Record> {
    public RecordAdapter(Context context, List<Record> listData) {
        super(context, listData);
    }

    /**
     * This only replaces the list. The rows change after the caller invokes notifyDataSetChanged.
     */
    public void setData(List<Record> data) {
        setListData(data);
    }

    @Override
    public View buildConvertView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.record_item, null);
    }

    @Override
    public Object buildHolder(View convertView) {
        // The holder caches the three text views that bindViewData refills on every reuse.
        ViewHolder holder = new ViewHolder();
        holder.remarkTv = (TextView) convertView.findViewById(R.id.tv_remark);
        holder.scoreTv = (TextView) convertView.findViewById(R.id.tv_score);
        holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
        return holder;
    }

    /**
     * The score string must parse as a number, or Double.parseDouble throws. As another example, 5
     * shows as 0.5元.
     */
    @Override
    public void bindViewData(Object holder, Record record, int position) {
        // 金额以角为单位，如 "350" 显示 35.0元
        ((ViewHolder) holder).remarkTv.setText(record.getRemark());
        ((ViewHolder) holder).scoreTv.setText(Double.parseDouble(record.getScore()) / 10 + "元");
        ((ViewHolder) holder).timeTv.setText(record.getTime());
    }

    class ViewHolder {
        TextView remarkTv;
        TextView scoreTv;
        TextView timeTv;
    }
}
