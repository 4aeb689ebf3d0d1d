/*
 * Binds one row of the album list per image folder. HolderAdapter inflates album_item only when no
 * recycled row exists, buildHolder caches the row's three views, and bindViewData fills them from
 * an ImageFloder each time a row is shown.
 */
package com.calrodex.woqucloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.bean.ImageFloder;

import java.util.List;

/**
 * 相册列表：每个文件夹一行，显示第一张图片、文件夹名和图片数量。
 */
public class AlbumAdapter extends HolderAdapter<ImageFloder> {
    public AlbumAdapter(Context context, List<ImageFloder> listData) {
        super(context, listData);
    }

    @Override
    public View buildConvertView(LayoutInflater layoutInflater) {
        // With a null root, the layout's root attributes are not resolved against a parent.
        // HolderAdapter calls this only when there is no recycled row to reuse.
        return layoutInflater.inflate(R.layout.album_item, null);
    }

    @Override
    public Object buildHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.coverIv = (ImageView) convertView.findViewById(R.id.iv_album_cover);
        holder.nameTv = (TextView) convertView.findViewById(R.id.tv_album_name);
        holder.countTv = (TextView) convertView.findViewById(R.id.tv_album_count);
        return holder;
    }

    @Override
    public void bindViewData(Object holder, ImageFloder floder, int position) {
        ViewHolder h = (ViewHolder) holder;
        // 名称与标题一致：去掉目录名前的 "/"
        h.nameTv.setText(floder.getName().replace("/", ""));
        // A folder count of 12 shows as 12张.
        h.countTv.setText(floder.getCount() + "张");
        // RGB_565 uses two bytes per pixel instead of the four of ARGB_8888. This halves the
        // memory for cover thumbnails but drops transparency.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage("file://" + floder.getFirstImagePath(), h.coverIv, options);
    }

    class ViewHolder {
        ImageView coverIv;
        TextView nameTv;
        TextView countTv;
    }
}
