/*
 * Shows uploaded or ordered files as list rows and tracks which rows the user has ticked.
 * buildConvertView inflates a row, buildHolder looks its views up once into a ViewHolder, and
 * bindViewData fills them from the UpLoadFile at that position. Two things decide whether the
 * option icon, tick icon and divider show: the mode passed to the constructor and the edit flag.
 * Ticked rows are kept as file ids in selectData, which the tick icons, selectAll and clearAll
 * change and which setSelectData redraws; only a tap on a tick icon notifies the listener.
 */
package com.calrodex.woqucloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.bean.UpLoadFile;
import com.calrodex.woqucloud.utils.StringUtil;
import com.calrodex.woqucloud.views.PhotoSettingActivity;
import com.calrodex.woqucloud.views.PrintSettingActivity;

import java.util.ArrayList;
import java.util.List;

public class UpLoadAdapter extends HolderAdapter<UpLoadFile> {

    /**
     * Code compares the type only against TYPE_ORDER, so any other value, TYPE_FILE included, gets
     * the file-mode layout: option icon shown and no divider.
     */
    public static final int TYPE_FILE = 0b01100101;
    public static final int TYPE_ORDER = 0b01100110;

    /**
     * Filled once per inflated row by buildHolder, so bindViewData can set texts without looking
     * the views up again.
     */
    class ViewHolder {
        TextView nameTv; // 文件名
        TextView pageTv; // 打印范围
        TextView singleTv; // 单双面
        TextView layoutTv; // 版式
        TextView colorTv; // 颜色
        TextView countTv; // 打印份数
        TextView moneyTv; // 花费

        TextView allPageTv; // 总页数

        ImageView optionIv; // 设置

        ImageView selectIv; // 选择

        ImageView iconIv;

        View divider; // 分割线
    }

    /**
     * When true, tick icons show and the option icon hides. setEdit does not redraw, so a caller
     * must refresh the list before the change appears.
     */
    private boolean isEdit = false; // 是否是编辑状态
    public listSelectListener listener;

    private int type;

    /**
     * Holds UpLoadFile ids, not positions, so a tick stays with the file rather than with a place
     * in the list.
     */
    private List<String> selectData = new ArrayList<>(); // 选中的

    public UpLoadAdapter(Context context, List<UpLoadFile> listData, int type) {
        super(context, listData);
        this.type = type;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public listSelectListener getListener() {
        return listener;
    }

    public void setListener(listSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live list, so a caller that changes it changes the adapter's selection too, but
     * without a redraw.
     */
    public List<String> getSelectData() {
        return selectData;
    }

    /**
     * Replaces the list and redraws every row; the other methods pass the same list back in only
     * to trigger that redraw.
     */
    public void setSelectData(List<String> selectData) {
        this.selectData = selectData;
        notifyDataSetChanged();
    }

    /**
     * 全选
     */
    public void selectAll() {
        // Emptying first keeps each id in the list once; a duplicated id would need one tick-icon
        // tap per copy to untick. For three files the list ends up holding their three ids.
        clearAll();
        for (UpLoadFile file : listData) {
            selectData.add(file.getId());
        }
        setSelectData(selectData);
    }

    /**
     * 清空
     */
    public void clearAll() {
        // Clears in place, so a list obtained earlier from getSelectData also ends up empty.
        selectData.clear();
        setSelectData(selectData);
    }

    @Override
    public View buildConvertView(LayoutInflater layoutInflater) {
        // Inflated with no parent, so the layout parameters on the item layout's root are not
        // applied.
        return layoutInflater.inflate(R.layout.upload_list_item, null);
    }

    @Override
    public Object buildHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
        holder.pageTv = (TextView) convertView.findViewById(R.id.tv_detail_page);
        holder.singleTv = (TextView) convertView.findViewById(R.id.tv_detail_single);
        holder.layoutTv = (TextView) convertView.findViewById(R.id.tv_detail_layout);
        holder.colorTv = (TextView) convertView.findViewById(R.id.tv_detail_color);
        holder.countTv = (TextView) convertView.findViewById(R.id.tv_detail_count);
        holder.moneyTv = (TextView) convertView.findViewById(R.id.tv_price);
        holder.allPageTv = (TextView) convertView.findViewById(R.id.tv_all_pages);
        holder.optionIv = (ImageView) convertView.findViewById(R.id.iv_option);
        holder.selectIv = (ImageView) convertView.findViewById(R.id.iv_selector);
        holder.iconIv = (ImageView) convertView.findViewById(R.id.iv_icon);
        holder.divider = convertView.findViewById(R.id.divider);
        return holder;
    }

    @Override
    public void bindViewData(Object holder, final UpLoadFile upLoadFile, final int position) {
        ((ViewHolder) holder).optionIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The target screen is chosen at tap time from the list entry at this position:
                // image files open PhotoSettingActivity and everything else opens
                // PrintSettingActivity. The file goes along as a Serializable extra under "file",
                // with request code 101, which requires context to be an Activity.
                Intent intent = new Intent(context, PrintSettingActivity.class);
                if (listData.get(position).getFile_type().equals("img")) {
                    //图片
                    intent.setClass(context, PhotoSettingActivity.class);
                }
                intent.putExtra("file", listData.get(position));
                ((Activity) context).startActivityForResult(intent, 101);
            }
        });

        // The option icon shows only in file mode and outside editing.
        if (isEdit || type == TYPE_ORDER) {
            ((ViewHolder) holder).optionIv.setVisibility(View.GONE);
        } else {
            ((ViewHolder) holder).optionIv.setVisibility(View.VISIBLE);
        }

        if (type == TYPE_ORDER) {
            ((ViewHolder) holder).divider.setVisibility(View.VISIBLE);
        } else {
            ((ViewHolder) holder).divider.setVisibility(View.GONE);
        }

        if (isEdit) {
            ((ViewHolder) holder).selectIv.setVisibility(View.VISIBLE);
        } else {
            ((ViewHolder) holder).selectIv.setVisibility(View.GONE);
        }

        // Only "0" shows black and white; any other value, including an unknown one, shows colour.
        // The color string must not be null.
        if (listData.get(position).getColor().equals("0")) {
            ((ViewHolder) holder).colorTv.setText("黑白");
        } else {
            ((ViewHolder) holder).colorTv.setText("彩色");
        }

        // Same rule for sides: "0" shows single-sided and anything else double-sided.
        if (listData.get(position).getIsdouble_side().equals("0")) {
            ((ViewHolder) holder).singleTv.setText("单面");
        } else {
            ((ViewHolder) holder).singleTv.setText("双面");
        }

        // The same pagespersheet value gets the 寸 suffix for images and 版 otherwise. The next
        // lines show the range as "1-" plus total_pages (for example "1-12") and the price divided
        // by ten, so a price of "35" shows as "￥3.5". A price that does not parse as a number
        // throws NumberFormatException.
        if (listData.get(position).getFile_type().equals("img")) {
            ((ViewHolder) holder).layoutTv.setText(listData.get(position).getPagespersheet() + "寸");
        } else {
            ((ViewHolder) holder).layoutTv.setText(listData.get(position).getPagespersheet() + "版");
        }

        ((ViewHolder) holder).pageTv.setText("1-" + listData.get(position).getTotal_pages());
        ((ViewHolder) holder).nameTv.setText(listData.get(position).getName());
        ((ViewHolder) holder).allPageTv.setText(listData.get(position).getPages() + "页");
        ((ViewHolder) holder).countTv.setText(listData.get(position).getQuantity() + "份");
        ((ViewHolder) holder).moneyTv.setText("￥" + Double.parseDouble(listData.get(position).getPrice()) / 10.0);

        ((ViewHolder) holder).iconIv.setImageDrawable(context.getResources().getDrawable(
                StringUtil.getFileIcon(listData.get(position).getFile_type())));


        // Both branches set the tick state, so the row reflects only this file's id, whatever the
        // view showed before.
        if (selectData.contains(listData.get(position).getId())) {
            ((ViewHolder) holder).selectIv.setSelected(true);
        } else {
            ((ViewHolder) holder).selectIv.setSelected(false);
        }

        ((ViewHolder) holder).selectIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles this file's id. setSelectData then redraws the tick icons, and only
                // after that is the listener told, so it sees the updated list.
                if (selectData.contains(listData.get(position).getId())) {
                    selectData.remove(listData.get(position).getId());
                } else {
                    selectData.add(listData.get(position).getId());
                }

                setSelectData(selectData);
                if (listener != null) {
                    listener.onSelect();
                }
            }
        });
    }

    /**
     * Called only after a tap on a tick icon; selectAll, clearAll and setSelectData do not call
     * it.
     */
    public interface listSelectListener {
        void onSelect();
    }
}
