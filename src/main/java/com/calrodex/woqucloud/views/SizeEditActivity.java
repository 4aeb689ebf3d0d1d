/*
 * Shows the ID photo chosen into one of two MainApplication slots. On next, it hands a copy of
 * that photo to IDEditActivity through the shared Image field and closes itself. It also loads
 * OpenCV while the preview is shown.
 */
package com.calrodex.woqucloud.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calrodex.woqucloud.MainApplication;
import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.core.BaseFragmentActivity;

import org.opencv.android.OpenCVLoader;

/**
 * 证件照预览：显示刚选取的图片（ExeType 2 为正面 Image1，3 为反面 Image2），
 * 确定后把它作为 Image 交给 IDEditActivity 编辑，编辑结果由 IDEditActivity 按 ExeType 存回。
 */
public class SizeEditActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * The slot's bitmap itself, kept for display and as the source of the copy handed on.
     */
    private Bitmap picked;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_size_edit;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("证件照预览");
        enableBackBtn();
    }

    @Override
    protected void initData() {
        MainApplication application = (MainApplication) getApplication();
        // Only ExeType 2 selects Image1; any other value, not just 3, selects Image2.
        picked = application.ExeType == 2 ? application.Image1 : application.Image2;
        // The return keeps an empty slot from reaching setImageBitmap once the screen is
        // finishing.
        if (picked == null) {
            showToast("图片读取失败");
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.iv_size_img)).setImageBitmap(picked);
        // 每张证件照都经过这里：先加载 OpenCV，不编辑直接返回时 IDSaveImgActivity 合成 A4 也要用
        OpenCVLoader.initDebug();
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_size_next).setOnClickListener(this);
    }

    @Override
    public void backOption() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_size_next:
                // The copy is mutable (copy's second argument is true), so edits never touch the
                // slot's bitmap.
                MainApplication application = (MainApplication) getApplication();
                // 交给编辑页的是副本：IDEditActivity 确定时会回收槽位里原来的图片
                application.Image = picked.copy(picked.getConfig(), true);
                startActivity(new Intent(this, IDEditActivity.class));
                // 编辑完成后直接回到证件扫描页
                finish();
                break;
        }
    }
}
