/*
 * Lists printers near the device. initData takes the newest last-known fix from the enabled
 * location providers, and getApm sends its longitude, latitude and a fixed radius to the server
 * through HttpMethods. The subscriber then either fills the list or shows a message. The tip text
 * is the only feedback: no fix, a failed request and an empty answer all end there, while a
 * non-empty answer hides the tip and sets a fresh adapter.
 */
package com.calrodex.woqucloud.views;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.adapter.HolderAdapter;
import com.calrodex.woqucloud.bean.Apm;
import com.calrodex.woqucloud.core.BaseFragmentActivity;
import com.calrodex.woqucloud.network.HttpMethods;

import java.util.List;

import rx.Subscriber;

/**
 * 附近打印机：按设备最后已知的位置向服务器查询一定距离内的打印机，列出名称和剩余纸张。
 */
public class MapActivity extends BaseFragmentActivity {
    /**
     * 查询半径(公里)
     */
    private static final String DISTANCE = "5";

    private ListView apmLv;
    private TextView tipTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        enableBackBtn();
        setTitle("附近打印机");
        apmLv = (ListView) findViewById(R.id.lv_list);
        tipTv = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        Location location = getLastLocation();
        // With no fix there is nothing to send, so the request is skipped and only the tip is
        // shown.
        if (location == null) {
            showTip("无法获取当前位置，请打开定位后重试");
            return;
        }
        getApm(location);
    }

    /**
     * 各定位源中最新的最后已知位置，没有时为 null
     */
    private Location getLastLocation() {
        // getProviders(true) returns only enabled providers, and each is asked for its cached fix;
        // the fix with the largest getTime wins, e.g. a GPS fix at 1000 ms and a network fix at
        // 2000 ms gives the network fix. A provider that throws SecurityException counts as having
        // no fix, so without permission the method returns null rather than failing.
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            Location l;
            try {
                l = lm.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                // 没有定位权限
                l = null;
            }
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    private void getApm(Location location) {
        subscriber = new Subscriber<List<Apm>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The exception's own message becomes the tip, and the list is left as it was.
                showTip(e.getMessage());
            }

            @Override
            public void onNext(List<Apm> apms) {
                // A null answer is treated the same as an empty one.
                if (apms == null || apms.isEmpty()) {
                    showTip("附近没有打印机");
                    return;
                }
                tipTv.setVisibility(View.GONE);
                apmLv.setAdapter(new HolderAdapter<Apm>(MapActivity.this, apms) {
                    @Override
                    public View buildConvertView(LayoutInflater layoutInflater) {
                        return layoutInflater.inflate(R.layout.map_item, null);
                    }

                    @Override
                    public Object buildHolder(View convertView) {
                        // The holder is a two-element TextView array with the name at index 0 and
                        // the paper counts at index 1; bindViewData reads it by those indexes, so
                        // the order here and there must match.
                        return new TextView[]{(TextView) convertView.findViewById(R.id.tv_name),
                                (TextView) convertView.findViewById(R.id.tv_paper)};
                    }

                    @Override
                    public void bindViewData(Object holder, Apm apm, int position) {
                        TextView[] tvs = (TextView[]) holder;
                        tvs[0].setText(apm.getAtm_name());
                        tvs[1].setText("剩余A4纸" + apm.getA4_num() + "张，照片纸" + apm.getPhoto_num() + "张");
                    }
                });
            }
        };
        // Longitude is passed before latitude, then the radius as a string.
        HttpMethods.getInstance().getApmByLL(subscriber, String.valueOf(location.getLongitude()),
                String.valueOf(location.getLatitude()), DISTANCE);
    }

    private void showTip(String tip) {
        tipTv.setText(tip);
        tipTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void backOption() {
        finish();
    }
}
