/*
 * Stand-in for the WeChat SDK's PayReq (com.tencent.mm.sdk, not served): only the fields that
 * RechargeActivity and SubmitPopWindow fill in.
 */
package com.tencent.mm.sdk.modelpay;

/**
 * 微信支付请求：服务端签好的参数
 */
public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    public String extData;
}
