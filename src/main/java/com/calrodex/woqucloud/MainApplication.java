package com.calrodex.woqucloud;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Holds the images that the scan screens hand on to each other: Image is the one being edited,
 * Image1 and Image2 the front and back of an ID card, and ExeType says where an edit goes back to
 * (2 for Image1, 3 for Image2).
 */
public class MainApplication extends Application {
    public Bitmap Image;
    public Bitmap Image1;
    public Bitmap Image2;
    public int ExeType;

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化图片加载
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
