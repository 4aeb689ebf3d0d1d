package com.calrodex.woqucloud.files;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.views.MainActivity;
import com.calrodex.woqucloud.views.PrintSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Document print settings: the local price and the saved one. */
public class PrintSettingTest extends FilesTestBase {

    /** Print settings of a new upload of a pdf with these pages, once the price table is in. */
    private static PrintSettingActivity settings(int pages) throws Exception {
        loggedIn();
        Intent i = new Intent(app(), PrintSettingActivity.class).putExtra("file", upload(pdf("/p.pdf", pages)));
        return priced(Robolectric.buildActivity(PrintSettingActivity.class, i).setup().get());
    }

    /** The screen once its price table is in. */
    private static PrintSettingActivity priced(final PrintSettingActivity a) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ReflectionHelpers.getField(a, "priceSystem") != null;
            }
        });
        return a;
    }

    private static String tap(PrintSettingActivity a, int id) {
        a.findViewById(id).performClick();
        return text(a.getWindow().getDecorView(), R.id.tv_price);
    }

    @Test
    public void optionsRepriceAndTheSavedPriceShowsInTheUploadList() throws Exception {
        PrintSettingActivity a = settings(10);
        // the server's price of 10 grey one-sided pages at 2 tenths each
        assertEquals("2.0元", text(a.getWindow().getDecorView(), R.id.tv_price));
        assertEquals("1.5元", tap(a, R.id.tv_double));        // 10 pages on 5 sheets, 3 tenths each
        assertEquals("0.9元", tap(a, R.id.iv_layout_add));    // 2 per sheet: 5 sides on 3 sheets
        assertEquals("1.8元", tap(a, R.id.iv_counts_add));    // 2 copies
        assertEquals("10.0元", tap(a, R.id.tv_cs));           // colour, one-sided: 5 sheets at 10, twice

        a.findViewById(R.id.tv_ensure).performClick();
        Intent main = next(a);
        assertEquals(1, main.getIntExtra("type", 0));
        final MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment f = m.getSupportFragmentManager().findFragmentByTag("tab1");
                return f != null && f.getView() != null
                        && ((ListView) f.getView().findViewById(R.id.lv_list)).getCount() == 1;
            }
        });
        View row = rows(m.getSupportFragmentManager().findFragmentByTag("tab1").getView(), R.id.lv_list).getChildAt(0);
        assertEquals("￥10.0", text(row, R.id.tv_price));
        assertEquals("彩色", text(row, R.id.tv_detail_color));
        assertEquals("单面", text(row, R.id.tv_detail_single));
        assertEquals("2版", text(row, R.id.tv_detail_layout));
        assertEquals("2份", text(row, R.id.tv_detail_count));
    }

    @Test
    public void anOptionTappedBeforeThePriceTableIsPricedByTheNextTap() throws Exception {
        loggedIn();
        Intent i = new Intent(app(), PrintSettingActivity.class).putExtra("file", upload(pdf("/p.pdf", 10)));
        PrintSettingActivity a;
        synchronized (server) {                                       // the price table has not come yet
            a = Robolectric.buildActivity(PrintSettingActivity.class, i).setup().get();
            a.findViewById(R.id.tv_cs).performClick();
        }
        assertEquals("20.0元", tap(priced(a), R.id.iv_counts_add));   // colour kept: 10 sheets at 10, twice
    }

    @Test
    public void colourBlocksDoubleSidedAndSheetsRoundUp() throws Exception {
        PrintSettingActivity a = settings(7);
        tap(a, R.id.iv_layout_add);
        assertEquals("0.4元", tap(a, R.id.iv_layout_add));   // 7 pages at 4 per sheet: 2 sheets
        assertEquals("4", text(a.getWindow().getDecorView(), R.id.tv_layout));
        assertEquals("0.3元", tap(a, R.id.tv_double));       // 2 sheets two-sided: 1 sheet
        assertEquals("2.0元", tap(a, R.id.tv_cs));           // colour goes one-sided
        assertEquals("2.0元", tap(a, R.id.tv_double));       // and stays so
        assertFalse(a.findViewById(R.id.tv_double).isSelected());
        assertTrue(a.findViewById(R.id.tv_single).isSelected());
    }
}
