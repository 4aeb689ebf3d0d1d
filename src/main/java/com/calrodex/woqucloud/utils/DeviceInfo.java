/*
 * Static helpers that read display metrics, a system dimension and the package version from a
 * Context.
 */
package com.calrodex.woqucloud.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceInfo {
    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 状态栏高度，取不到时为0
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when no such resource exists, which is what the > 0 check
        // catches.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getScreentWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 当前版本名；withPrefix 时前面加 "V"
     */
    public static String getVersionName(Context context, boolean withPrefix) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return withPrefix ? "V" + name : name;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty string, with no V prefix even when withPrefix is
            // set.
            return "";
        }
    }
}
