/*
 * Shows banners in a ViewPager with one extra page before the first and after the last, and
 * getDataIndex maps each pager position to a banner. A page's view is built once, cached in a list
 * indexed by pager position, and left in the container when the pager destroys it, so later visits
 * reuse it. clearViews empties that cache. Because getItemPosition marks every page as changed, a
 * data-set change after clearViews rebuilds each page from the current banners. Tapping a page
 * opens WebActivity with that banner's link as the "url" extra.
 */
package com.calrodex.woqucloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.bean.Banner;
import com.calrodex.woqucloud.utils.ImageOptionsUtil;
import com.calrodex.woqucloud.views.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    /**
     * Page views indexed by pager position; a null slot is a position whose view has not been
     * built yet.
     */
    private List<View> views;
    private int INDEX;

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }


    public void setINDEX(int INDEX) {
        this.INDEX = INDEX;
    }

    private Context mContext;

    private List<Banner> banners;
    private OnItemClickListeners onItemClickListeners;
    /**
     * The banner list is read on every getCount call, so it must not be null.
     */
    public BannerPagerAdapter(Context mContext, List<Banner> banners) {
        this.mContext = mContext;
        setBanners(banners);
        views = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // The two extra pages wrap around: with three banners the count is 5, and positions 0 and
        // 4 show the last and the first banner.
        return banners.size()+2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Cached views stay in the container; a view dropped by clearViews is removed.
        if (!views.contains(object)) {
            container.removeView((View) object);
        }
    }


    @Override
    public int getItemPosition(Object object) {
        // After notifyDataSetChanged the pager destroys and re-instantiates every page; a view
        // still in the cache is returned as it was.
        return POSITION_NONE;
    }//这个方法用来更新数据，通知数据改变

    public void clearViews() {
        views.clear();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        int index = getDataIndex(position);
        //处理完全滑动过后view还未释放的问题，这里建立一个list专门放view，当view为空时创建
        while (views.size() <= position) {
            views.add(null);
        }
        View view = views.get(position);
        //判断view是否已经存在，如果不存在，则创建一个view
        if (view == null) {
            view = getNewImage(index);
            views.set(position, view);
            final ViewGroup p;
            // addView needs a view without a parent, so the view is detached from any earlier
            // parent first.
            p = (ViewGroup) view.getParent();
            if (p != null) {
                p.removeView(view);
            }
            ImageLoader.getInstance().displayImage(banners.get(index).getPath(), (ImageView) view.findViewById(R.id.iv_banner), ImageOptionsUtil.getImageOptionsNull());
            ((TextView) view.findViewById(R.id.tv_banner)).setText(banners.get(index).getContent());

            container.addView(view);
        }
        return view;
    }

    /**
     * Three banners give positions 0 to 4 the indexes 2, 0, 1, 2, 0. Position 4 first becomes 3,
     * which equals the size and wraps to 0. Position 0 takes size - 1, so the list must hold at
     * least one banner.
     */
    private int getDataIndex(int position) {
        int newPosition= 0;
        if (position>0){
            newPosition=position-1;
        }else{
            newPosition=banners.size()-1;
        }
        if (newPosition == banners.size()) {
            newPosition = 0;
        }
        return newPosition;
    }

    private View getNewImage(final int index) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.banner_item,null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, WebActivity.class);
                // The link comes from the banner list as it is at tap time, at the index fixed
                // when the page was built.
                intent.putExtra("url",getBanners().get(index).getHref());
                mContext.startActivity(intent);
            }
        });
        return view;
    }
    public interface OnItemClickListeners{
        void itemOnClickListen(int position);
    }

    public OnItemClickListeners getOnItemClickListeners() {
        return onItemClickListeners;
    }

    public void setOnItemClickListeners(OnItemClickListeners onItemClickListeners) {
        this.onItemClickListeners = onItemClickListeners;
    }

    public void getAdDetail(String eventId){
    }
    /**
     * Returns true only when Integer.parseInt accepts the string: "12" and "-3" give true; "1.5",
     * "" and null give false.
     */
    public boolean isInteger(String str) {
        boolean isInt = false;
        try {
            Integer.parseInt(str);
            isInt = true;
        } catch (NumberFormatException e) {
            isInt = false;
        }
        return isInt;
    }
}
