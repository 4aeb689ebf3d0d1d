package com.calrodex.woqucloud.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.bean.UpLoadFile;
import com.calrodex.woqucloud.core.BaseFragmentActivity;
import com.calrodex.woqucloud.network.HttpClient;
import com.calrodex.woqucloud.network.RequestUtil;
import com.calrodex.woqucloud.utils.ImageOptionsUtil;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片预览
 */
public class PhotoActivity extends BaseFragmentActivity implements View.OnClickListener {
    private String uri;
    private ImageView photoIv;
    private File file;
    private boolean isUpload;
    private ProgressBar progressV;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("打印照片");
        photoIv = (ImageView) findViewById(R.id.iv_photo);
        progressV = (ProgressBar) findViewById(R.id.progress);
        enableBackBtn();
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.iv_option).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        uri = getIntent().getStringExtra("uri");
        ImageLoader.getInstance().displayImage(uri, photoIv, ImageOptionsUtil.getImageOptionsNull());
        if (uri.contains("file://")) {
            findViewById(R.id.iv_option).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.iv_option)).setImageDrawable(getResources().getDrawable(R.mipmap.ico_print_w));
            file = new File(uri.replace("file://", ""));
        }
    }

    @Override
    public void backOption() {
        HttpClient.cancel();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_option:
                // Taps during an upload show a toast instead of starting a second one.
                if (isUpload) {
                    showToast("上传中...");
                    return;
                }
                upload();
                break;
        }
    }

    private void upload() {
        isUpload = true;
        progressV.setVisibility(View.VISIBLE);
        RequestUtil.upload(this, file, file.getName(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Only status 1 counts as success; other statuses show a fixed failure toast
                    // rather than the server's message.
                    if (response.getInt("status") == 1) {
                        UpLoadFile data = JSON.parseObject(response.getString("result"), UpLoadFile.class);
                        Intent intent = new Intent(PhotoActivity.this, PhotoSettingActivity.class);
                        intent.putExtra("file", data);
                        startActivity(intent);
                        // Result 103 goes to the caller that started this activity for result, and
                        // it is set before finish.
                        setResult(103);
                        finish();
                    } else {
                        showToast("上传失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                showToast("上传失败");
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Percentage of bytes sent; for example, 300 of 1200 gives 25.
                progressV.setProgress((int) (bytesWritten * 100 / totalSize));
            }

            @Override
            public void onFinish() {
                // Reset after success or failure so another upload can start.
                isUpload = false;
                progressV.setVisibility(View.GONE);
            }
        });
    }
}
