package com.calrodex.woqucloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calrodex.woqucloud.R;

import java.util.List;

public class SelectImgAdapter extends BaseAdapter {
    private List<String> data;//SD卡中所有图片


    private String dirpath;//当前文件夹路径


    private LayoutInflater inflater = null;
    private Context context;
    /**
     * Used as the height, in pixels, of both the image and the camera views.
     */
    private int itemWidth;
    private int index = 0;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public String getDirpath() {
        return dirpath;
    }

    public void setDirpath(String dirpath) {
        this.dirpath = dirpath;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public SelectImgAdapter(Context context, List<String> data, int itemWidth, String dirpath) {
        this.data = data;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.itemWidth = itemWidth;
        this.dirpath = dirpath;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=new ViewHolder();
        convertView = inflater.inflate(R.layout.selectimg_item, null);
        holder.imgIv=(ImageView)convertView.findViewById(R.id.iv_img);
        holder.camIv=(ImageView)convertView.findViewById(R.id.iv_cam);
        holder.bgIv=(ImageView)convertView.findViewById(R.id.iv_bg);
        // 重置ImageView高为 itemWidth
        ViewGroup.LayoutParams lp = holder.imgIv.getLayoutParams();
        lp.height = itemWidth;
        holder.imgIv.setLayoutParams(lp);
        holder.camIv.setLayoutParams(lp);
        //优化性能
        DisplayImageOptions options
                = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The "camera" entry loads no image; since the row is freshly inflated, no earlier picture
        // remains in imgIv.
        if (data.get(position).equals("camera")){
            holder.camIv.setVisibility(View.VISIBLE);
            holder.bgIv.setVisibility(View.GONE);

        }else{
            holder.camIv.setVisibility(View.GONE);
            holder.bgIv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("file://"+dirpath+data.get(position),holder.imgIv, options);
        }
        return convertView;
    }
    class ViewHolder{
        ImageView imgIv;
        ImageView camIv;
        ImageView bgIv;
    }

}
