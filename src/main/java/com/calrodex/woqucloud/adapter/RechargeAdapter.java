/*
 * Lists recharge options from strings in the form "pay:get". The first part is shown with 元, and
 * the second part is parsed, scaled by 10/100 and shown with ￥. For example, "50:600" shows "50元"
 * and "￥60.0".
 */
package com.calrodex.woqucloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calrodex.woqucloud.R;

import java.util.List;

public class RechargeAdapter extends HolderAdapter<String> {
    public RechargeAdapter(Context context, List<String> listData) {
        super(context, listData);
    }

    @Override
    public View buildConvertView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.recharge_item, null);
    }

    @Override
    public Object buildHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.payTv = (TextView)convertView.findViewById(R.id.tv_pay );
        holder.getTv = (TextView)convertView.findViewById(R.id.tv_get);
        return holder;
    }

    @Override
    public void bindViewData(Object holder, String s, int position) {
        // Each entry needs a colon and a numeric second part; otherwise money[1] is out of range
        // or parseDouble throws.
        String[] money = listData.get(position).split(":");
        ((ViewHolder)holder).payTv.setText(money[0]+"元");
        ((ViewHolder)holder).getTv.setText("￥"+Double.parseDouble(money[1])*10/100);

    }

    class ViewHolder{
        TextView payTv;
        TextView getTv;
    }
}
