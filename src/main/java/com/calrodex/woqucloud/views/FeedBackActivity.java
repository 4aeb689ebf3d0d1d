/*
 * Collects feedback text and sends it, together with the phone number from SPUtil, through
 * HttpMethods. The confirm button rejects empty input with a toast; otherwise feedBack builds a
 * subscriber and passes it to addFeedback. The screen closes only when onNext delivers a result,
 * while an error shows its message and keeps the text for another try.
 */
package com.calrodex.woqucloud.views;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.core.BaseFragmentActivity;
import com.calrodex.woqucloud.network.HttpMethods;
import com.calrodex.woqucloud.utils.SPUtil;
import com.calrodex.woqucloud.utils.StringUtil;

import rx.Subscriber;

public class FeedBackActivity extends BaseFragmentActivity implements View.OnClickListener{

    private EditText et;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        enableBackBtn();
        setTitle("评价反馈");
        et = (EditText) findViewById(R.id.et);
        findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {//检测合法，用户反馈到服务器
            @Override
            public void onClick(View v) {
                if(StringUtil.isEmpty(et.getText().toString())) showToast("不能为空");
                else feedBack();
            }
        });
    }

    private void feedBack() {
        // Assigns the inherited subscriber field. The text is read again at send time, so it
        // matches what the check above saw.
        subscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showToast(e.getMessage());
            }

            @Override
            public void onNext(String o) {
                showToast("谢谢反馈");
                finish();
            }
        };
        HttpMethods.getInstance().addFeedback(subscriber, SPUtil.getTel(this), et.getText().toString());
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void backOption() {
        finish();
    }

    @Override
    public void onClick(View v) {

    }
}
