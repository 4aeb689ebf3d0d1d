package com.calrodex.woqucloud.bean;

/**
 * A payment's answer: the Alipay page to open, or the WeChat request to send.
 */
public class RechargeInfo {
    private String pay_url;
    private PayJson pay_json;

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public PayJson getPay_json() {
        return pay_json;
    }

    public void setPay_json(PayJson pay_json) {
        this.pay_json = pay_json;
    }

}
