/*
 * Shows a full-screen checkout popup and submits an order through the channel the user taps:
 * WeChat, Alipay or account balance. The constructor inflates the layout, shows the amount and
 * balance, and creates a WeChat API handle. The balance comes from cached user-info JSON in
 * SPUtil, or from a server call that then fills that cache. A channel click stores type and calls
 * toRecharge, which submits phone number, type and order id. On a reply the popup closes; with a
 * listener set, balance and Alipay outcomes go to it, while WeChat receives a PayReq built from
 * the pay JSON.
 */
package com.calrodex.woqucloud.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.bean.PayJson;
import com.calrodex.woqucloud.bean.RechargeInfo;
import com.calrodex.woqucloud.bean.UserInfo;
import com.calrodex.woqucloud.network.HttpMethods;

import rx.Subscriber;

public class SubmitPopWindow implements View.OnClickListener {
    private Context context;
    private View rechargeView;
    private PopupWindow rechargePw;
    private submitOrderListener listener;
    /**
     * Sends the PayReq built in toRecharge to the WeChat client.
     */
    final IWXAPI msgApi;
    /**
     * One request object, overwritten on every WeChat payment.
     */
    PayReq req = new PayReq();

    public submitOrderListener getListener() {
        return listener;
    }

    public void setListener(submitOrderListener listener) {
        this.listener = listener;
    }

    private TextView moneyTv;
    private String money;
    private String id;
    /**
     * Channel of the last click, read again in the reply callback to choose the branch.
     */
    private String type;

    public SubmitPopWindow(Context context, String money,String id) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rechargeView = inflater.inflate(R.layout.submit_pop, null);
        this.money = money;
        this.id = id;
        initView();
        msgApi = WXAPIFactory.createWXAPI(context, null);
    }

    private void initView() {
        rechargeView.findViewById(R.id.tv_wechat).setOnClickListener(this);
        rechargeView.findViewById(R.id.tv_alipay).setOnClickListener(this);
        rechargeView.findViewById(R.id.rl_bg).setOnClickListener(this);
        rechargeView.findViewById(R.id.rl_yue).setOnClickListener(this);
        moneyTv = (TextView) rechargeView.findViewById(R.id.tv_price);
        // money is shown divided by ten, so "100" appears as ￥10.0; it must parse as a number or
        // the constructor throws.
        moneyTv.setText("￥" + (Double.parseDouble(money)/10));
        // Cached info is used when present, so the balance may lag the server; only an empty cache
        // triggers a fetch.
        if (!StringUtil.isEmpty(SPUtil.getInfo(context))) {
            UserInfo userInfo = JSON.parseObject(SPUtil.getInfo(context),UserInfo.class);
            TextView yueTv = (TextView) rechargeView.findViewById(R.id.tv_yue);
            // user_score is shown on the same divided-by-ten scale as the amount.
            yueTv.setText("我的余额： ￥" + (Double.parseDouble(userInfo.getUser_score())/10));
        } else {
            getUserInfo();
        }
    }

    /**
     * Asynchronous: the balance view keeps its layout text until onNext runs, and on error it is
     * never filled.
     */
    private void getUserInfo() {
        Subscriber<UserInfo> subscriber = new Subscriber<UserInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(UserInfo userInfo) {
                TextView yueTv = (TextView) rechargeView.findViewById(R.id.tv_yue);
                yueTv.setText("我的余额： ￥" + (Double.parseDouble(userInfo.getUser_score())/10));
                // Caching the reply lets the next popup show the balance without a request.
                SPUtil.setInfo(context, JSON.toJSONString(userInfo));
            }
        };
        HttpMethods.getInstance().getUserInfo(subscriber,SPUtil.getTel(context));
    }

    public void showSharePop(View view) {
        if (rechargePw == null) {
            rechargePw = new PopupWindow(rechargeView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            rechargePw.setBackgroundDrawable(new BitmapDrawable());
            rechargePw.setAnimationStyle(R.style.optionPopupAnimation);
        }

        rechargePw.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


    public void dismissSharePop() {
        if (rechargePw != null) {
            rechargePw.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping rl_bg only closes the popup.
            case R.id.rl_bg:
                dismissSharePop();
                break;
            case R.id.tv_wechat:
                type = "wxpay";
                toRecharge();
                break;
            case R.id.tv_alipay:
                type = "alipay";
                toRecharge();
                break;
            case R.id.rl_yue:
                type = "accountpay";
                toRecharge();
                break;
            default:
                break;
        }
    }

    private void toRecharge() {
        Subscriber<RechargeInfo> subscriber = new Subscriber<RechargeInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show(context,e.getMessage(),2000);
            }

            @Override
            public void onNext(RechargeInfo rechargeInfo) {
                // Closed on each successful reply, before the listener check.
                dismissSharePop();
                // With no listener nothing further happens, not even the WeChat request.
                if (listener != null) {
                    if (type.equals("accountpay")) {
                        listener.onAccountSuccess(id);
                    } else if (type.equals("alipay")) {
                        listener.onAlipaySuccess(rechargeInfo.getPay_url(), id);
                    } else {
                        PayJson payJson = rechargeInfo.getPay_json();
                        // Builds the WeChat SDK app-pay request. packageValue is the fixed
                        // Sign=WXPay value, and the rest comes from the server's pay JSON, with
                        // the timestamp turned into text as PayReq expects.
                        req.appId = ConfigUtil.MMAPPID;
                        req.partnerId = payJson.getPartnerid();
                        req.prepayId = payJson.getPrepayid();
                        req.packageValue = "Sign=WXPay";
                        req.nonceStr = payJson.getNoncestr();
                        req.timeStamp = String.valueOf(payJson.getTimestamp());
                        req.sign = payJson.getSign();
                        req.extData = "1002";
                        msgApi.sendReq(req);
                    }
                }
            }
        };
        // Submits an existing order by id; money is only displayed here, never sent.
        HttpMethods.getInstance().submitOrder(subscriber, SPUtil.getTel(context),type,id);
    }

    /**
     * 支付接口
     */
    public interface submitOrderListener {
        //余额支付
        void onAccountSuccess(String order_id);

        //支付宝商城充值
        void onAlipaySuccess(String pay_url, String order_id);
    }
}
