/*
 * Lists orders as rows. Each row holds its files, shown through an UpLoadAdapter in an
 * ActivityLinearLayout, and a pickup code or a print time. It also holds the order time, the price
 * and a cancel button. The type given to the constructor decides whether cancel is shown. Tapping
 * cancel opens a confirmation dialog. Confirming sends the order id to HttpMethods.cancelOrder,
 * and the subscriber reports the result.
 */
package com.calrodex.woqucloud.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.bean.OrderDetail;
import com.calrodex.woqucloud.network.HttpMethods;
import com.calrodex.woqucloud.utils.StringUtil;
import com.calrodex.woqucloud.utils.ToastUtils;
import com.calrodex.woqucloud.views.MainActivity;
import com.calrodex.woqucloud.widgets.ActivityLinearLayout;

import java.util.List;

import rx.Subscriber;

public class OrderAdapter extends HolderAdapter<OrderDetail> {
    private String type;
    /**
     * The type is compared with "3" on every bind, so it must not be null.
     */
    public OrderAdapter(Context context, List<OrderDetail> listData,String type) {
        super(context, listData);
        this.type=type;
    }

    @Override
    public View buildConvertView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.order_list_item, null);
    }

    @Override
    public Object buildHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.codeTv = (TextView)convertView.findViewById(R.id.tv_order_code);
        holder.orderTimeTv = (TextView)convertView.findViewById(R.id.tv_order_time);
        holder.printTimeTv = (TextView)convertView.findViewById(R.id.tv_order_print_time);
        holder.moneyTv = (TextView)convertView.findViewById(R.id.tv_order_price);
        holder.cancelTv = (TextView)convertView.findViewById(R.id.tv_order_cancel);
        holder.filesLl = (ActivityLinearLayout)convertView.findViewById(R.id.ll_files);
        holder.divider =convertView.findViewById(R.id.divider);
        return holder;
    }

    @Override
    public void bindViewData(Object holder, OrderDetail orderDetail, final int position) {
        // removeAllViews clears a recycled row's previous file views, also when this order has no
        // file list.
        if (listData.get(position).getFiles() != null){
            // A new UpLoadAdapter is built for each bind and given the range 0 to the file count,
            // so every file of the order is shown. The divider appears only when a file list
            // exists.
            UpLoadAdapter temp = new UpLoadAdapter(context,listData.get(position).getFiles(),UpLoadAdapter.TYPE_ORDER);
            ((ViewHolder)holder).filesLl.removeAllViews();
            ((ViewHolder)holder).filesLl.setAdapter(temp, 0, listData.get(position).getFiles().size());
            ((ViewHolder)holder).divider.setVisibility(View.VISIBLE);
        }else{
            ((ViewHolder)holder).filesLl.removeAllViews();
            ((ViewHolder)holder).divider.setVisibility(View.GONE);
        }
        // An empty print time shows the pickup code; otherwise the print time is shown. Each
        // branch clears the other field so a reused holder keeps no stale text.
        if (StringUtil.isEmpty(listData.get(position).getPrint_time())){
            ((ViewHolder)holder).codeTv.setText("取件码："+listData.get(position).getNumber());
            ((ViewHolder)holder).printTimeTv.setText("");
        }else{
            ((ViewHolder)holder).printTimeTv.setText("打印时间："+listData.get(position).getPrint_time());
            ((ViewHolder)holder).codeTv.setText("");
        }
        ((ViewHolder)holder).orderTimeTv.setText("下单时间："+listData.get(position).getTime());
        ((ViewHolder)holder).moneyTv.setText("￥"+(Double.parseDouble(listData.get(position).getPrice())/10));
        // Only type "3" shows the cancel button; the listener below is attached for every type.
        if (type.equals("3")){
            ((ViewHolder)holder).cancelTv.setVisibility(View.VISIBLE);
        }else{
            ((ViewHolder)holder).cancelTv.setVisibility(View.GONE);
        }
        ((ViewHolder)holder).cancelTv.setOnClickListener(new View.OnClickListener() {
            // The position is captured at bind time, so the dialog acts on whichever order sits at
            // that position when it is confirmed.
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setMessage("确定删除订单？")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The id is read from the list when the user confirms, not
                                        // when the dialog opens.
                                        cancelOrder(listData.get(position).getId());
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }

                                })
                        .show();
            }
        });
    }

    /**
     * On success this shows a toast and refreshes the list through MainActivity, so the context
     * must be a MainActivity. An error shows its message.
     */
    private void cancelOrder(String id){
        // onCompleted does nothing; the result is handled only in onNext and onError.
        Subscriber<String> subscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show(context,e.getMessage(),2000);
            }

            @Override
            public void onNext(String string) {
                ToastUtils.show(context,"撤销成功",2000);
                ((MainActivity)context).listFragment.onRefresh();
            }
        };

        // The request runs inside HttpMethods, and its outcome reaches this adapter only through
        // the subscriber's callbacks.
        HttpMethods.getInstance().cancelOrder(subscriber, id);
    }

    class ViewHolder{
        TextView codeTv;
        TextView orderTimeTv;
        TextView printTimeTv;
        TextView moneyTv;
        TextView cancelTv;
        ActivityLinearLayout filesLl;
        View divider;
    }
}
