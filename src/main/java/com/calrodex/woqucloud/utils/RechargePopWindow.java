/*
 * Shows a full-screen recharge popup for a given amount and asks the server to create the recharge
 * once the user picks WeChat or Alipay. The layout is inflated in the constructor; the PopupWindow
 * is built on the first show and reused after that. A payment click stores type and calls
 * toRecharge, which sends the saved phone number, type and amount through HttpMethods. The reply
 * either opens its pay URL in WebActivity or passes its pay JSON to the listener.
 */
package com.calrodex.woqucloud.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.bean.PayJson;
import com.calrodex.woqucloud.bean.RechargeInfo;
import com.calrodex.woqucloud.network.HttpMethods;
import com.calrodex.woqucloud.views.WebActivity;

import rx.Subscriber;

public class RechargePopWindow implements View.OnClickListener{
    private Context context;
    private View rechargeView;
    private PopupWindow rechargePw;
    /**
     * Optional; without it, a reply that carries only pay JSON does nothing.
     */
    private rechargeListener listener;

    public rechargeListener getListener() {
        return listener;
    }

    public void setListener(rechargeListener listener) {
        this.listener = listener;
    }

    private TextView moneyTv;
    private String money;
    /**
     * Channel of the latest click, read by toRecharge; null until a payment option is tapped.
     */
    private String type;

    public RechargePopWindow(Context context,String money) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rechargeView = inflater.inflate(R.layout.recharge_pop, null);
        this.money = money;
        initView();
    }

    private void initView() {
        rechargeView.findViewById(R.id.tv_wechat).setOnClickListener(this);
        rechargeView.findViewById(R.id.tv_alipay).setOnClickListener(this);
        rechargeView.findViewById(R.id.rl_bg).setOnClickListener(this);
        moneyTv = (TextView) rechargeView.findViewById(R.id.tv_price);
        // The amount is shown as passed in, with no scaling.
        moneyTv.setText("￥"+money);
    }

    public void showSharePop(View view) {
        if (rechargePw == null) {
            rechargePw = new PopupWindow(rechargeView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // A background drawable is set so the focusable window can be closed by outside
            // touches and the back key.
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
            // Tapping rl_bg only closes the popup; no request is sent.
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
                // A non-blank pay URL wins: it is opened in WebActivity, and any pay JSON in the
                // same reply is ignored. The popup is left open in both branches.
                if (!StringUtil.isEmpty(rechargeInfo.getPay_url())) {
                    Intent intent = new Intent(context,WebActivity.class);
                    intent.putExtra("url",rechargeInfo.getPay_url());
                    context.startActivity(intent);
                } else if (rechargeInfo.getPay_json() != null && listener != null) {
                    listener.wechatPay(rechargeInfo.getPay_json());
                }
            }
        };
        // The phone number saved by SPUtil.setTel identifies the user; an empty string is sent if
        // none was saved.
        HttpMethods.getInstance().toRecharge(subscriber, SPUtil.getTel(context),type,money);
    }

    /**
     * 充值接口
     */
    public interface rechargeListener {
        //微信充值
        void wechatPay(PayJson payJson);
    }
}
