/*
 * Reads and writes the user's token, phone number, cached user-info JSON and a files string in the
 * private app_user SharedPreferences file. Each setter commits synchronously, so the value is
 * stored when it returns. Each getter returns an empty string when its key was never set.
 */
package com.calrodex.woqucloud.utils;

import android.content.Context;

public class SPUtil {
    //设置token
    public static void setToken(Context context, String token){
        context.getSharedPreferences("app_user",Context.MODE_PRIVATE).edit().putString("token",token).commit();
    }
    //获取token
    public static String getToken(Context context){
        return context.getSharedPreferences("app_user",Context.MODE_PRIVATE).getString("token","");
    }
    //设置tel
    public static void setTel(Context context, String tel){
        context.getSharedPreferences("app_user",Context.MODE_PRIVATE).edit().putString("tel",tel).commit();
    }
    //获取Tel
    public static String getTel(Context context){
        return context.getSharedPreferences("app_user",Context.MODE_PRIVATE).getString("tel","");
    }

    //设置info
    public static void setInfo(Context context, String info){
        // Stores the JSON that SubmitPopWindow parses back into UserInfo to show the balance.
        context.getSharedPreferences("app_user",Context.MODE_PRIVATE).edit().putString("info",info).commit();
    }
    //获取info
    public static String getInfo(Context context){
        return context.getSharedPreferences("app_user",Context.MODE_PRIVATE).getString("info","");
    }

    //设置files
    public static void setFiles(Context context, String info){
        context.getSharedPreferences("app_user",Context.MODE_PRIVATE).edit().putString("files",info).commit();
    }
    //获取files
    public static String getFiles(Context context){
        return context.getSharedPreferences("app_user",Context.MODE_PRIVATE).getString("files","");
    }
}
