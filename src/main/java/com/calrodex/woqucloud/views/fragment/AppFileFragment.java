/*
 * Shows four folder shortcuts, and each one opens FileActivity with a different folder path in the
 * "path" extra.
 */
package com.calrodex.woqucloud.views.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.core.BaseFragment;
import com.calrodex.woqucloud.views.FileActivity;

public class AppFileFragment extends BaseFragment implements View.OnClickListener {


    @Override
    protected int getLayoutId() {
        return R.layout.app_file_fragment;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.rl_woqu).setOnClickListener(this);
        view.findViewById(R.id.rl_wechat).setOnClickListener(this);
        view.findViewById(R.id.rl_qq).setOnClickListener(this);
        view.findViewById(R.id.rl_download).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // One Intent is built before the switch, and each case only sets its own "path" extra. A
        // click on any other view id matches no case, so nothing is started.
        Intent i = new Intent(getActivity(),FileActivity.class);
        switch (v.getId()) {
            case R.id.rl_woqu:
                // These paths begin and end with a slash, for example "/Download/". How
                // FileActivity turns them into a real directory is up to that activity.
                i.putExtra("path", "/woqu/");
                startActivity(i);
                break;
            case R.id.rl_wechat:
                i.putExtra("path", "/tencent/MicroMsg/Download/");
                startActivity(i);
                break;
            case R.id.rl_qq:
                i.putExtra("path", "/tencent/QQfile_recv/");
                startActivity(i);
                break;
            case R.id.rl_download:
                i.putExtra("path", "/Download/");
                startActivity(i);
                break;
        }
    }
}
