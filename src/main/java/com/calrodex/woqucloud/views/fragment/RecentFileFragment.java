/*
 * Lists the recently used files read from RecentService when the data loads. Tapping a row opens
 * FileOptionActivity with that file's path. The same list backs both the adapter and the click
 * lookup.
 */
package com.calrodex.woqucloud.views.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.adapter.FileAdapter;
import com.calrodex.woqucloud.bean.FileInfo;
import com.calrodex.woqucloud.core.BaseFragment;
import com.calrodex.woqucloud.sqlite.RecentService;
import com.calrodex.woqucloud.views.FileOptionActivity;

import java.util.ArrayList;
import java.util.List;

public class RecentFileFragment extends BaseFragment implements View.OnClickListener {

    private ListView fileLv;
    /**
     * Starts empty and is replaced by whatever RecentService returns in initData.
     */
    private List<FileInfo> data = new ArrayList<>();
    private FileAdapter adapter;
    private RecentService recentService;
    private View nodataV;

    @Override
    protected int getLayoutId() {
        return R.layout.recent_file_fragment;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        nodataV = view.findViewById(R.id.iv_no_data);
        fileLv = (ListView) view.findViewById(R.id.lv_file);
        fileLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent optionIntent = new Intent(getActivity(), FileOptionActivity.class);
                // The position indexes the same list that was handed to FileAdapter, so each row
                // maps to its own entry and its path.
                optionIntent.putExtra("path", data.get(position).getPath());
                startActivity(optionIntent);
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // The recent files are read once here. Nothing else in this class reloads them.
        recentService = new RecentService(getActivity());
        data = recentService.getRecentFiles();
        // A null or empty result sets no adapter and shows the no-data image instead.
        if (data != null && data.size() > 0) {
            adapter = new FileAdapter(getActivity(), data);
            fileLv.setAdapter(adapter);
            nodataV.setVisibility(View.GONE);
        } else {
            nodataV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
