/*
 * Shows the account's name, phone number and balance, loads recharge options into a grid, and
 * starts a WeChat payment for the chosen amount. Tapping a grid entry opens a RechargePopWindow
 * for that amount, which reports back through wechatPay with a PayJson. wechatPay fills the shared
 * PayReq and sends it through msgApi.
 */
package com.calrodex.woqucloud.views;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.adapter.RechargeAdapter;
import com.calrodex.woqucloud.bean.PayJson;
import com.calrodex.woqucloud.bean.UserInfo;
import com.calrodex.woqucloud.core.BaseFragmentActivity;
import com.calrodex.woqucloud.network.HttpMethods;
import com.calrodex.woqucloud.utils.RechargePopWindow;
import com.calrodex.woqucloud.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class RechargeActivity extends BaseFragmentActivity implements
        RechargePopWindow.rechargeListener {

    private TextView nameTv, telTv, moneyTv;
    private GridView rechargeGv;
    private RechargeAdapter adapter;
    private List<String> data = new ArrayList<>();
    private RechargePopWindow rechargePopWindow;
    /**
     * Created when the field is initialized, with the activity as context; initData registers the
     * app id before any payment request is sent.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    PayReq req;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("账户充值");
        nameTv = (TextView) findViewById(R.id.tv_name);
        telTv = (TextView) findViewById(R.id.tv_phone);
        moneyTv = (TextView) findViewById(R.id.tv_money);
        rechargeGv = (GridView) findViewById(R.id.gv_recharge);
        rechargeGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The amount is the part of the entry before its first colon, so "50:5" passes
                // "50" to the popup.
                String string = data.get(position).toString();
                String money = string.split(":")[0];
                rechargePopWindow = new RechargePopWindow(
                        RechargeActivity.this, money);
                rechargePopWindow.showSharePop(rechargeGv);
                // The listener is set after the popup is shown; wechatPay is the callback that
                // this listener reaches.
                rechargePopWindow.setListener(RechargeActivity.this);
            }
        });
        enableBackBtn();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        req = new PayReq();
        getRecharge();
        // The name comes from the user-info JSON stored by SPUtil. The balance is user_score
        // divided by 10, so "125" shows as 12.5.
        UserInfo userInfo = JSON.parseObject(SPUtil.getInfo(this), UserInfo.class);
        telTv.setText(SPUtil.getTel(this));
        nameTv.setText(userInfo.getWx_name());
        moneyTv.setText("" + Double.parseDouble(userInfo.getUser_score()) / 10);
    }

    private void getRecharge() {
        subscriber = new Subscriber<List<String>>() {
            @Override
            public void onCompleted() {
            }

            // Errors are ignored, which leaves the grid without an adapter and with nothing to
            // tap.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(List<String> strings) {
                // data is replaced by the server list, so click positions index the same list the
                // adapter shows.
                data = strings;
                adapter = new RechargeAdapter(RechargeActivity.this, data);
                rechargeGv.setAdapter(adapter);
            }
        };
        HttpMethods.getInstance().getRecharge(subscriber, SPUtil.getTel(RechargeActivity.this));
    }

    @Override
    public void backOption() {
        finish();
    }

    @Override
    public void wechatPay(PayJson payJson) {
        req.appId="YOUR_WECHAT_APP_ID";
        req.partnerId=payJson.getPartnerid();
        req.prepayId=payJson.getPrepayid();
        req.packageValue = "Sign=WXPay";
        req.nonceStr=payJson.getNoncestr();
        // The timestamp is converted to a string for the request, and the partner id, prepay id,
        // nonce and signature are copied as they come in the PayJson.
        req.timeStamp=String.valueOf(payJson.getTimestamp());
        req.sign=payJson.getSign();
        msgApi.sendReq(req);
    }
}
