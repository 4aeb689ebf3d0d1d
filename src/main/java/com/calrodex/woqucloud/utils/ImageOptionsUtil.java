/*
 * Builds Universal Image Loader display options that cache images in memory and on disk and
 * respect EXIF orientation.
 */
package com.calrodex.woqucloud.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageOptionsUtil {
    /**
     * One drawable serves as the placeholder while loading, for an empty URI and after a failed
     * load.
     */
    public static DisplayImageOptions getImageOptions(int pic_id) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(pic_id)
                .showImageForEmptyUri(pic_id)
                .showImageOnFail(pic_id)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        return options;
    }

    /**
     * No placeholders are set, so the view is unchanged until loading ends; EXACTLY scales the
     * image down to the target size.
     */
    public static DisplayImageOptions getImageOptionsNull() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisk(true).considerExifParams(true)
                .build();
        return options;
    }
}
