/*
 * Shows a paged list of records for the phone number stored by SPUtil and loads the next page when
 * the user scrolls to the bottom. getRecord requests the current page through HttpMethods, and
 * fillRecord appends the rows and advances the page. isLoad keeps a second request from starting
 * while one is running, isFinish stops scroll loading after an empty page, and onRefresh resets
 * both the page and the list before fetching again.
 */
package com.calrodex.woqucloud.views;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.adapter.RecordAdapter;
import com.calrodex.woqucloud.bean.Record;
import com.calrodex.woqucloud.core.BaseFragmentActivity;
import com.calrodex.woqucloud.network.HttpMethods;
import com.calrodex.woqucloud.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class RecordActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ListView recordLv;
	private RecordAdapter adapter;
	private int page=1;
	private List<Record> records=new ArrayList<Record>();
	private boolean isLoad=false;
	private boolean isFinish=false;
	/**
	 * Set by onScroll to the index just past the last visible row. When it equals totalCount, the
	 * final row is on screen: with first visible 10, 8 visible and 18 total, both values are 18.
	 */
	private int lastItem;
	private int totalCount=0;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_record;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		enableBackBtn();
		setTitle("消费记录");
		recordLv= (ListView) findViewById(R.id.lv_list);
		recordLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fetching only once scrolling stops keeps a fling from firing a request for every
				// scroll frame.
				if (lastItem == totalCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (!isFinish&&!isLoad) {
						getRecord();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
				totalCount=totalItemCount;
			}
		});
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData() {
		getRecord();
	}

	private void getRecord(){
		swLay.setRefreshing(true);
		// Set before the request so scroll and refresh cannot start a parallel fetch. onCompleted
		// or onError clears it.
		isLoad=true;
		subscriber =new Subscriber<List<Record>>() {
			@Override
			public void onCompleted() {
				isLoad=false;
				swLay.setRefreshing(false);
			}

			@Override
			public void onError(Throwable e) {
				isLoad=false;
				swLay.setRefreshing(false);
			}

			@Override
			public void onNext(List<Record> data) {
				fillRecord(data);
			}
		};
		HttpMethods.getInstance().getScoreList(subscriber, SPUtil.getTel(this),page);
	}

	private void fillRecord(List<Record> data){
		records.addAll(data);
		// The page only advances on a non-empty result. If page 1 returns 20 rows, the next call
		// asks for page 2.
		if (!data.isEmpty()){
			page++;
		}
		// The adapter is built on the first result and reused afterwards, always backed by the
		// records list.
		if (adapter==null){
			adapter=new RecordAdapter(this,records);
			recordLv.setAdapter(adapter);
		}else{
			adapter.setData(records);
			adapter.notifyDataSetChanged();
		}
		// An empty page marks the end, which blocks further scroll loads until onRefresh clears
		// isFinish.
		if (data==null||data.size()==0){
			isFinish=true;
		}
	}

	@Override
	public void backOption() {
		finish();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRefresh() {
		// A refresh during a running fetch is ignored, so records is never cleared under an active
		// request.
		if (!isLoad){
			isFinish=false;
			page=1;
			records.clear();
			getRecord();
		}
	}
}
