/*
 * Lists files as rows with an icon chosen from the file-name suffix, the name, and a formatted
 * time that is hidden when empty. The HolderAdapter base calls buildConvertView and buildHolder to
 * set up a row, and bindViewData to fill it.
 */
package com.calrodex.woqucloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.bean.FileInfo;
import com.calrodex.woqucloud.utils.StringUtil;

import java.util.List;

public class FileAdapter extends HolderAdapter<FileInfo> {
    private boolean isUpLoad;

    public FileAdapter(Context context, List<FileInfo> listData) {
        super(context, listData);
    }
    @Override
    public View buildConvertView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.file_list_item, null);
    }

    @Override
    public Object buildHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.iconIv = (ImageView)convertView.findViewById(R.id.iv_icon);
        holder.nameTv = (TextView)convertView.findViewById(R.id.tv_name);
        holder.timeTv = (TextView)convertView.findViewById(R.id.tv_time);
        return holder;
    }

    /**
     * Every value is read from listData.get(position), not from the fileInfo argument.
     */
    @Override
    public void bindViewData(Object holder, FileInfo fileInfo, final int position) {
        ((ViewHolder) holder).iconIv.setImageDrawable(context.getResources().getDrawable(StringUtil.getFileIconBySuffix(StringUtil.getSuffix(listData.get(position).getName()))));
        ((ViewHolder) holder).nameTv.setText(listData.get(position).getName());
        // Both branches set the time view's visibility, so a reused holder never keeps the
        // previous row's GONE or VISIBLE state.
        if (!StringUtil.isEmpty(listData.get(position).getTime())){
            ((ViewHolder) holder).timeTv.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).timeTv.setText(StringUtil.tranReviewTime(listData.get(position).getTime()));
        }else{
            ((ViewHolder) holder).timeTv.setVisibility(View.GONE);
        }
    }

    class ViewHolder{
        ImageView iconIv;
        TextView nameTv;
        TextView timeTv;
    }
}
