/*
 * Lists the current user's orders, fetched from the server for the phone number stored in SPUtil.
 * Two tab buttons switch the `type` field between "3" (left) and "1" (right) and then refetch. The
 * `type` field is shared: getOrders sends it with the request and fillOrders passes it to the
 * adapter, so the tab and the rows stay in step. Each response replaces the whole adapter, and an
 * image is shown when the list is empty.
 */
package com.calrodex.woqucloud.views.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.adapter.OrderAdapter;
import com.calrodex.woqucloud.bean.OrderDetail;
import com.calrodex.woqucloud.core.BaseFragment;
import com.calrodex.woqucloud.network.HttpMethods;
import com.calrodex.woqucloud.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Order type codes. Each is sent to HttpMethods.getOrder and also passed to OrderAdapter.
     */
    public static final String UNFINISH_TYPE = "3";
    public static final String FINISH_TYPE = "1";

    /**
     * Starts as UNFINISH_TYPE to match the left button, which initListeners marks selected.
     */
    private String type = UNFINISH_TYPE;

    View leftBtn,rightBtn;
    private ListView orderLv;

    private OrderAdapter adapter;
    private List<OrderDetail> data;
    private ImageView nodataV;

    @Override
    protected int getLayoutId() {
        return R.layout.list_fragment;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        leftBtn = view.findViewById(R.id.tv_left_btn);
        rightBtn = view.findViewById(R.id.tv_right_btn);
        orderLv = (ListView) view.findViewById(R.id.lv_list);
        nodataV = (ImageView) view.findViewById(R.id.iv_no_data);
    }

    @Override
    protected void initListeners() {
        // Relies on initViews having already assigned leftBtn and rightBtn, or these calls fail on
        // null.
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        leftBtn.setSelected(true);
    }

    @Override
    protected void initData() {
        getOrders();
    }

    private void getOrders() {
        // The indicator stays on until the subscriber reaches onCompleted or onError. On an error
        // the list keeps its previous contents.
        swLay.setRefreshing(true);
        // Stored in the inherited subscriber field, so each fetch replaces the previous subscriber
        // there.
        subscriber=new Subscriber<List<OrderDetail>>() {
            @Override
            public void onCompleted() {
                swLay.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swLay.setRefreshing(false);
            }

            @Override
            public void onNext(List<OrderDetail> data) {
                ListFragment.this.data = data;
                // A null response is turned into an empty list, so fillOrders shows the no-data
                // image instead of handing null to the adapter.
                if (ListFragment.this.data==null) {
                    ListFragment.this.data=new ArrayList<OrderDetail>();
                }
                fillOrders();
            }
        };
        HttpMethods.getInstance().getOrder(subscriber, SPUtil.getTel(getActivity()), type);
    }

    private void fillOrders() {
        if (data == null || data.size() == 0) {
            nodataV.setVisibility(View.VISIBLE);
        } else {
            nodataV.setVisibility(View.GONE);
        }
        // A fresh adapter is built with the current type on every fetch, so after a tab switch the
        // rows use the new code.
        adapter = new OrderAdapter(getActivity(), data, type);
        orderLv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_left_btn:
                leftBtn.setSelected(true);
                rightBtn.setSelected(false);
                // The type must be set before onRefresh, because getOrders reads it when it builds
                // the request.
                type=UNFINISH_TYPE;
                onRefresh();
                break;
            case R.id.tv_right_btn:
                leftBtn.setSelected(false);
                rightBtn.setSelected(true);
                type=FINISH_TYPE;
                onRefresh();
                break;
        }
    }

    @Override
    public void onRefresh() {
        getOrders();
    }
}
