/*
 * Home screen with shortcut buttons to other activities and a banner carousel loaded from the
 * server. A single-thread scheduled executor runs ScrollTask every five seconds. ScrollTask posts
 * to a main-thread Handler to move the ViewPager forward one page, but only while the touch
 * listener is not waiting and banners have arrived. The page-change listener wraps the carousel:
 * when scrolling settles on the last page it jumps to page 1, and when it settles on page 0 it
 * jumps to the second-to-last page. onStop shuts the executor down and onStart builds a new one,
 * so the timer only runs while the fragment is started.
 */
package com.calrodex.woqucloud.views.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.adapter.BannerPagerAdapter;
import com.calrodex.woqucloud.bean.Banner;
import com.calrodex.woqucloud.core.BaseFragment;
import com.calrodex.woqucloud.network.HttpMethods;
import com.calrodex.woqucloud.utils.SPUtil;
import com.calrodex.woqucloud.views.CopyMainActivity;
import com.calrodex.woqucloud.views.FileCenterActivity;
import com.calrodex.woqucloud.views.MapActivity;
import com.calrodex.woqucloud.views.SelectImgActivity;
import com.calrodex.woqucloud.views.WebActivity;
import com.calrodex.woqucloud.widgets.ViewPagerOnTouchListener;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;

public class PrintFragment extends BaseFragment implements View.OnClickListener {

    private ImageView optionIv;
    private ViewPager bannerVp;
    private ViewPagerOnTouchListener touchListener;
    private BannerPagerAdapter bannerAdapter = null;
    /**
     * Bound to the looper of the thread that creates the fragment. ScrollTask runs on the executor
     * thread, so it goes through this Handler to touch views.
     */
    private Handler handler = new Handler();
    private ScheduledExecutorService executor;

    @Override
    protected int getLayoutId() {
        return R.layout.print_fragment;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        setTitle("窝趣打印");
        view.findViewById(R.id.iv_home_file).setOnClickListener(this);
        view.findViewById(R.id.iv_home_photo).setOnClickListener(this);
        view.findViewById(R.id.iv_home_copy).setOnClickListener(this);
        view.findViewById(R.id.iv_home_cloud).setOnClickListener(this);
        view.findViewById(R.id.rl_guide).setOnClickListener(this);
        optionIv = (ImageView) view.findViewById(R.id.iv_option);
        optionIv.setImageDrawable(getResources().getDrawable(R.mipmap.ico_location));
        optionIv.setVisibility(View.VISIBLE);
        optionIv.setOnClickListener(this);
        bannerVp = (ViewPager) view.findViewById(R.id.vp_banner);
        bannerVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                bannerAdapter.setINDEX(position);
                if (position != 0) {
                    if (position == bannerAdapter.getCount() - 1) {
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Wrapping only happens once a scroll is idle, so the jump is not visible
                // mid-swipe. With a count of 5, settling on item 4 jumps to 1, and settling on 0
                // jumps to 3. The second check then sees the new item and does nothing more.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (bannerVp.getCurrentItem() == bannerAdapter.getCount() - 1) {
                        bannerVp.setCurrentItem(1, false);
                    }
                    if (bannerVp.getCurrentItem() == 0) {
                        bannerVp.setCurrentItem(bannerAdapter.getCount() - 2, false);
                    }
                }
            }
        });
        // ScrollTask reads this listener on every tick, so it must be set before the executor
        // starts.
        touchListener=new ViewPagerOnTouchListener();
        bannerVp.setOnTouchListener(touchListener);
        // The first tick comes after 1 second and the rest every 5 seconds. Because of the null
        // check, later calls to initViews keep the existing executor.
        if (executor==null){
            executor = Executors.newSingleThreadScheduledExecutor();
            executor.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
        }

    }

    @Override
    protected void initListeners() {
        optionIv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getBanner();
    }

    private void getBanner() {
        subscriber=new Subscriber<List<Banner>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<Banner> banners) {
                fillBanner(banners);
            }
        };

        // Errors are ignored, so if the request fails the banner simply stays without an adapter.
        HttpMethods.getInstance().getIndexImg(subscriber, SPUtil.getTel(getActivity()));
    }

    private void fillBanner(List<Banner> banners) {
        // Each response replaces the adapter. Until the first one arrives, bannerAdapter stays
        // null, which ScrollTask checks for.
        bannerAdapter = new BannerPagerAdapter(getActivity(),
                banners);
        bannerVp.setAdapter(bannerAdapter);
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.iv_option:
                i.setClass(getActivity(), MapActivity.class);
                startActivity(i);
                break;
            case R.id.rl_guide:
                i.setClass(getActivity(), WebActivity.class);
                i.putExtra("url", "http://www.printshop.example/index.php/app/index/guide");
                startActivity(i);
                break;
            case R.id.iv_home_file:
                i.setClass(getActivity(), FileCenterActivity.class);
                startActivity(i);
                break;
            case R.id.iv_home_photo:
                i.setClass(getActivity(), SelectImgActivity.class);
                // Started for a result with request code 0x65 (101), so the chosen images come
                // back to this fragment tagged with that code.
                startActivityForResult(i, 0x65);
                break;
            case R.id.iv_home_copy:
                i.setClass(getActivity(), CopyMainActivity.class);
                startActivity(i);
                break;
            case R.id.iv_home_cloud:
                // The cloud entry opens nothing and only shows a toast.
                showToast("敬请期待");
                break;
        }
    }


    @Override
    public void onStop() {
        if (executor != null) {
            // shutdownNow cancels the repeating task and interrupts a run in progress, so no page
            // changes are posted while the fragment is stopped.
            executor.shutdownNow();
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        // Rebuilt only if initViews has already created an executor. Any live one is shut down
        // first so two timers never advance the pager at once. The schedule is the same as before,
        // given in milliseconds: 1 s delay, then every 5 s.
        if (executor != null) {
            if (executor.isShutdown() == false)
                executor.shutdownNow();

            executor = Executors.newSingleThreadScheduledExecutor();
            executor.scheduleAtFixedRate(new PrintFragment.ScrollTask(), 1000L,
                    5000L, TimeUnit.MILLISECONDS);
        }
        super.onStart();
    }

    class ScrollTask implements Runnable {
        @Override
        public void run() {
            // Ticks are skipped while touchListener reports waiting, and before any banners load.
            // This check runs on the executor thread.
            if (!touchListener.isWaitting()) {
                if (bannerAdapter != null)
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Moves one page forward and stays put on the last index. With a count
                            // of 5, item 2 goes to 3, and item 4 stays at 4.
                            bannerVp.setCurrentItem(
                                    bannerVp.getCurrentItem() == bannerAdapter
                                            .getCount() - 1 ? bannerVp
                                            .getCurrentItem() : bannerVp
                                            .getCurrentItem() + 1);
                        }
                    });
            }
        }
    }
}
