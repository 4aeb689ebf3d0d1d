/*
 * Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk, not served). This is billing:
 * the API it makes sends nothing anywhere and no money moves. A request is only written to the log
 * (tag "WXAPI") and answered as not handed to WeChat, so every payment stays unpaid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String TAG = "WXAPI";

    /**
     * The context is not touched: callers create the API in field initializers, before the
     * activity is attached.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LocalWXAPI(appId);
    }

    private static class LocalWXAPI implements IWXAPI {
        private String appId;

        LocalWXAPI(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            Log.i(TAG, "registerApp " + appId);
            return true;
        }

        @Override
        public boolean sendReq(PayReq req) {
            // 不发送：只记录，支付保持未付
            Log.i(TAG, "sendReq unpaid appId=" + appId + " prepayId=" + req.prepayId + " partnerId=" + req.partnerId
                    + " extData=" + req.extData);
            return false;
        }
    }
}
