/*
 * Directory fragments with leading and trailing slashes, ready to append to a base path, and the
 * app id that SubmitPopWindow puts into WeChat pay requests.
 */
package com.calrodex.woqucloud.utils;

public class ConfigUtil {
    public static final String CACHEPATH = "/woqu/cache/";
    public static final String WOQUPATH = "/woqu/";
    public static final String QQPATH = "/tencent/QQfile_recv/";
    public static final String MMPATH = "/tencent/MicroMsg/Download/";
    public static final String DOWNLOADPATH = "/Download/";
    public static final String SCANNERPATH = "/Scanner/";
    public static final String MMAPPID = "YOUR_WECHAT_APP_ID";// 微信开放平台应用id
}
