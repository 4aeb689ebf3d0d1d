/*
 * Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk, not served): only the calls that
 * RechargeActivity and SubmitPopWindow make.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    /**
     * 注册应用id
     */
    boolean registerApp(String appId);

    /**
     * 发起请求；返回 false 表示未交给微信
     */
    boolean sendReq(PayReq req);
}
