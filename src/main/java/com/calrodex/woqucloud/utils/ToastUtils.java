package com.calrodex.woqucloud.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast is reused, so a new message replaces the one on screen. A duration that is not
 * Toast.LENGTH_LONG shows short.
 */
public class ToastUtils {
    private static Toast toast;

    public static void show(Context context, String msg, int duration) {
        int length = duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg, length);
        toast.show();
    }

    public static void show(Context context, int msg, int duration) {
        show(context, context.getString(msg), duration);
    }
}
