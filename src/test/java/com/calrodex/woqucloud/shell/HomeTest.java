/*
 * Checks the home screen and the printer map against the stub ApiServer. The banner pager and the
 * printer list are filled only once the server answers, so each test polls with waitFor() until
 * the adapter is set before reading views from it. The map test adds two printers at chosen
 * distances and fakes a GPS fix at the server's default point, so which rows appear shows the
 * distance filter. Clicks are checked through next(), the intent the activity started last.
 */
package com.calrodex.woqucloud.shell;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.adapter.BannerPagerAdapter;
import com.calrodex.woqucloud.stub.ApiServer;
import com.calrodex.woqucloud.views.MainActivity;
import com.calrodex.woqucloud.views.MapActivity;
import com.calrodex.woqucloud.views.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home banners and guide, nearby printers. */
public class HomeTest extends ShellTestBase {

    @Test
    public void homeShowsServerBannersAndTapsOpenWebPages() {
        loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager vp = (ViewPager) main.findViewById(R.id.vp_banner);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return vp.getAdapter() != null;
            }
        });
        BannerPagerAdapter adapter = (BannerPagerAdapter) vp.getAdapter();
        // The three banners served plus two more pages; the view at position 1 is checked as the
        // first banner.
        assertEquals(3 + 2, adapter.getCount());
        View first = (View) adapter.instantiateItem(vp, 1);
        assertEquals("上传文件，就近取件", text(first, R.id.tv_banner));
        first.performClick();
        Intent web = next(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The banner's target page is built from the stub server's base URL, so it resolves
        // against the same server.
        assertEquals(server.baseUrl() + "page/1", web.getStringExtra("url"));
        main.findViewById(R.id.rl_guide).performClick();
        assertTrue(next(main).getStringExtra("url").endsWith("/guide"));
        main.findViewById(R.id.iv_option).performClick();
        assertEquals(MapActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void printersListsThoseWithinDistanceOnly() {
        loggedIn();
        // 约 1 公里和约 11 公里外
        server.addPrinter("近处测试打印机", ApiServer.DEFAULT_LON + 0.01, ApiServer.DEFAULT_LAT, 42, 7);
        server.addPrinter("远处测试打印机", ApiServer.DEFAULT_LON + 0.13, ApiServer.DEFAULT_LAT, 42, 7);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(ApiServer.DEFAULT_LON);
        here.setLatitude(ApiServer.DEFAULT_LAT);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The map reads the last known GPS location, so the provider is enabled and the fix is set
        // before the activity is built.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        final ListView lv = (ListView) map.findViewById(R.id.lv_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter() != null;
            }
        });
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            // Each row is flattened to "name|paper" so one contains() check covers both fields of
            // the near printer.
            rows.add(text(row, R.id.tv_name) + "|" + text(row, R.id.tv_paper));
        }
        assertTrue(rows.toString(), rows.contains("近处测试打印机|剩余A4纸42张，照片纸7张"));
        // Printers the stub server already holds: one is expected in range, and the one checked
        // below is expected out of range.
        assertTrue(rows.toString().contains("图书馆一楼打印机"));
        assertFalse(rows.toString().contains("远处测试打印机"));
        assertFalse(rows.toString().contains("东区校区打印机"));
    }

    @Test
    public void printersWithoutLocationShowsMessage() {
        loggedIn();
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        // No location is set in this test, so the tip is shown and the list never gets an adapter.
        assertEquals(View.VISIBLE, map.findViewById(R.id.tv_tip).getVisibility());
        assertEquals("无法获取当前位置，请打开定位后重试", text(map.findViewById(android.R.id.content), R.id.tv_tip));
        assertEquals(null, ((ListView) map.findViewById(R.id.lv_list)).getAdapter());
    }
}
