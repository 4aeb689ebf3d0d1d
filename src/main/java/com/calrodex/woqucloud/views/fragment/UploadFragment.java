/*
 * Shows the files of the user's pending order, fetched with order type "2". It lets the user enter
 * edit mode to select and delete files, or open SubmitPopWindow to pay for the order. The fields
 * orderDetail, data and adapter are shared by all the handlers and are reset on each fetch. The
 * tv_option click enters edit mode, and backOption leaves it, including after either payment
 * callback succeeds. Every selection change goes through onSelect, which updates the count text
 * and uses deleteTv's selected state as the delete gate.
 */
package com.calrodex.woqucloud.views.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.adapter.UpLoadAdapter;
import com.calrodex.woqucloud.bean.OrderDetail;
import com.calrodex.woqucloud.bean.UpLoadFile;
import com.calrodex.woqucloud.core.BaseFragment;
import com.calrodex.woqucloud.network.HttpMethods;
import com.calrodex.woqucloud.utils.SPUtil;
import com.calrodex.woqucloud.utils.SubmitPopWindow;
import com.calrodex.woqucloud.views.MainActivity;
import com.calrodex.woqucloud.views.WebActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class UploadFragment extends BaseFragment implements View.OnClickListener, UpLoadAdapter.listSelectListener, SubmitPopWindow.submitOrderListener {

    private UpLoadAdapter adapter;
    private ListView uploadLv;
    private List<UpLoadFile> data = new ArrayList<>();
    private ImageView nodataV;
    private ImageView allSelectIv;
    private TextView countsTv, deleteTv;
    /**
     * Holds the first order from the last fetch, or null when none came back. The upload click
     * reads its price and id.
     */
    private OrderDetail orderDetail;
    private SubmitPopWindow submitpopwindow;
    /**
     * The root view, kept so click handlers and callbacks can find views after initViews.
     */
    private View self;

    @Override
    protected int getLayoutId() {
        return R.layout.upload_fragment;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        setTitle("上传列表");
        this.self = view;
        uploadLv = (ListView) view.findViewById(R.id.lv_list);
        ((TextView) view.findViewById(R.id.tv_option)).setText("编辑/下单");
        // Hidden until fillUpLoadFiles finds at least one file.
        view.findViewById(R.id.tv_option).setVisibility(View.GONE);
        view.findViewById(R.id.tv_option).setOnClickListener(this);
        view.findViewById(R.id.rl_container).setOnClickListener(this);
        nodataV = (ImageView) view.findViewById(R.id.iv_no_data);
        countsTv = (TextView) view.findViewById(R.id.tv_item_counts);
        allSelectIv = (ImageView) view.findViewById(R.id.iv_selector);
        deleteTv = (TextView) view.findViewById(R.id.tv_delete);
    }

    @Override
    protected void initListeners() {
        allSelectIv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        self.findViewById(R.id.tv_upload).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getUpLoadFiles();
    }

    private void getUpLoadFiles() {
        swLay.setRefreshing(true);
        subscriber = new Subscriber<List<OrderDetail>>() {

            @Override
            public void onCompleted() {
                swLay.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swLay.setRefreshing(false);
                showToast(e.getMessage());
            }

            @Override
            public void onNext(List<OrderDetail> orderDetails) {
                // Only the first order is used, and its price and id feed the submit popup. With
                // no order there is no file list either.
                orderDetail = orderDetails.isEmpty() ? null : orderDetails.get(0);
                // data is non-empty only when orderDetail is non-null, which the upload click
                // relies on.
                data = orderDetail == null ? null : orderDetail.getFiles();
                if (data == null) {
                    data = new ArrayList<UpLoadFile>();
                }
                fillUpLoadFiles();
            }
        };
        // Reuses the order endpoint with type "2", and the response's first order supplies the
        // file list.
        HttpMethods.getInstance().getOrder(subscriber , SPUtil.getTel(getActivity()), "2");
    }

    private void fillUpLoadFiles() {
        // data is never null here, because onNext replaces null with an empty list.
        if (data.size() == 0) {
            nodataV.setVisibility(View.VISIBLE);
            self.findViewById(R.id.tv_option).setVisibility(View.GONE);
        } else {
            self.findViewById(R.id.tv_option).setVisibility(View.VISIBLE);
            nodataV.setVisibility(View.GONE);
        }
        // The adapter is created once. Later fetches swap its list and clear the selection, which
        // keeps the listener and ListView binding intact.
        if (adapter == null) {
            adapter = new UpLoadAdapter(getActivity(), data, UpLoadAdapter.TYPE_FILE);
            adapter.setListener(UploadFragment.this);
            uploadLv.setAdapter(adapter);
        } else {
            adapter.setListData(data);
            adapter.clearAll();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_option:
                // Enters edit mode: the back button is enabled, the option text is blanked, the
                // adapter shows edit controls, and MainActivity's navigation is hidden.
                enableBackBtn();
                ((TextView) self.findViewById(R.id.tv_option)).setText("");
                adapter.setEdit(true);
                adapter.notifyDataSetChanged();
                ((MainActivity) getActivity()).hideNav();
                break;
            case R.id.iv_selector:
                // Toggle. On select-all, onSelect runs first and resets allSelectIv and the count
                // text. Then the count text is overwritten and allSelectIv is marked selected, so
                // this order matters.
                if (!allSelectIv.isSelected()) {
                    if (adapter != null) {
                        adapter.selectAll();
                        onSelect();
                        countsTv.setText("全选");
                    }
                    allSelectIv.setSelected(true);
                } else {
                    if (adapter != null) {
                        adapter.clearAll();
                        onSelect();
                    }
                    allSelectIv.setSelected(false);
                }
                break;
            case R.id.tv_delete:
                // deleteTv is selected only when onSelect has seen at least one selected item, so
                // an empty selection never sends a delete.
                if (deleteTv.isSelected()) {
                    deleteFile();
                }
                break;
            case R.id.tv_upload:
                // Because data is non-empty, orderDetail is known to be non-null below.
                if (data == null || data.size() <= 0 || data.get(0) == null) {
                    showToast("没有文件！");
                    break;
                }
                submitpopwindow = new SubmitPopWindow(getActivity(), orderDetail.getPrice(),orderDetail.getId());
                submitpopwindow.setListener(this);
                submitpopwindow.showSharePop(uploadLv);
                break;

        }
    }

    private void deleteFile() {
        // Ids are joined with a trailing comma. For example, selected ids "7" and "9" give "7,9,",
        // and no selection gives "".
        String ids = "";
        if (adapter != null) {
            for (String id : adapter.getSelectData()) {
                ids += id + ",";
            }
        }
        subscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showToast(e.getMessage());
            }

            @Override
            public void onNext(String string) {
                // On success the list is refetched, the selection is cleared, and onSelect resets
                // the count text and the delete gate.
                showToast("删除成功！");
                onRefresh();
                adapter.clearAll();
                adapter.notifyDataSetChanged();
                onSelect();
            }
        };

        HttpMethods.getInstance().deleteFile(subscriber, ids);

    }

    @Override
    public void backOption() {
        // Undoes the edit mode set by the tv_option click. The adapter is used here before the
        // null check further down.
        disableBackBtn();
        ((TextView) self.findViewById(R.id.tv_option)).setText("编辑/下单");
        adapter.setEdit(false);
        adapter.notifyDataSetChanged();
        ((MainActivity) getActivity()).showNav();
        if (adapter != null) {
            // The adapter's selection list is cleared in place and then set back on the adapter.
            adapter.getSelectData().clear();
            adapter.setSelectData(adapter.getSelectData());
        }
        deleteTv.setSelected(false);
    }

    @Override
    public void onSelect() {
        if (adapter != null) {
            // The selected count is placed between fixed texts, for example 3 selected items.
            // allSelectIv is always cleared, even when every item is selected.
            countsTv.setText("已选" + adapter.getSelectData().size() + "项");
            allSelectIv.setSelected(false);
            if (adapter.getSelectData().size() > 0) {
                deleteTv.setSelected(true);
            } else {
                deleteTv.setSelected(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        getUpLoadFiles();
    }

    @Override
    public void onAccountSuccess(String sendId) {
        backOption();
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("orderid", sendId);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    @Override
    public void onAlipaySuccess(String url,String orderid) {
        backOption();
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("orderid",orderid);
        startActivity(intent);
    }
}
