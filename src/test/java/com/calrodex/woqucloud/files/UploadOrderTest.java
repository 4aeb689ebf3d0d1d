/*
 * Covers the upload list on tab1 and the order list on tab2 of MainActivity against the test
 * server, as a user reaches them. Uploads go through the base class's upload(). main() and
 * waitRows() block until a tab's fragment exists, its swipe refresh has stopped and its list holds
 * an exact row count, so list-changing steps are asserted only after reloads finish. pay() taps
 * order on tab1 and picks a way in the popup. paidOrder() chains a funded balance, one upload and
 * a balance payment into an orders tab holding one row, the start point for the order tests.
 */
package com.calrodex.woqucloud.files;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.adapter.OrderAdapter;
import com.calrodex.woqucloud.bean.OrderDetail;
import com.calrodex.woqucloud.bean.UpLoadFile;
import com.calrodex.woqucloud.views.MainActivity;
import com.calrodex.woqucloud.views.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upload list (edit, delete, pay) and the orders (cancel, finished). */
public class UploadOrderTest extends FilesTestBase {

    /** The main screen on the tab an extra "type" picks, once its list holds that many rows. */
    private static MainActivity main(Intent i, int rows) {
        MainActivity m = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        // An extra "type" of 1 picks tab1; any other value, including a missing extra read as 0,
        // picks tab2.
        waitRows(m, i.getIntExtra("type", 0) == 1 ? "tab1" : "tab2", rows);
        return m;
    }

    /** Waits until the tab's list is loaded with that many rows; answers the list laid out. */
    private static ListView waitRows(final MainActivity m, final String tab, final int rows) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View v = view(m, tab);
                // The refresh spinner must also be off: a count that matches during a reload could
                // change once the reload ends.
                return v != null && !((SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout)).isRefreshing()
                        && ((ListView) v.findViewById(R.id.lv_list)).getCount() == rows;
            }
        });
        // rows() lays the list out, so getChildAt works on the answer.
        return rows(view(m, tab), R.id.lv_list);
    }

    private static MainActivity uploads(int rows) {
        return main(new Intent(app(), MainActivity.class).putExtra("type", 1), rows);
    }

    private static View view(MainActivity m, String tag) {
        // Before the fragment is added there is no tag match, so this answers null and waitRows
        // keeps polling.
        return m.getSupportFragmentManager().findFragmentByTag(tag) == null ? null
                : m.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Taps order, then a way to pay in the popup; answers the popup. */
    private static PopupWindow pay(MainActivity m, int way) {
        view(m, "tab1").findViewById(R.id.tv_upload).performClick();
        // The popup comes from the application shadow, the latest popup shown anywhere in the app.
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        pop.getContentView().findViewById(way).performClick();
        return pop;
    }

    /** A user's order of one 3-page pdf paid from the balance: the orders tab showing it. */
    private static MainActivity paidOrder() throws Exception {
        // The balance is credited to the user that loggedIn() answers, enough for the 3-page order
        // below.
        server.addBalance(loggedIn(), 1000);
        upload(pdf("/a.pdf", 3));
        MainActivity m = uploads(1);
        pay(m, R.id.rl_yue);
        // The intent started after payment opens the main screen on the orders tab, expected to
        // hold the single order.
        return main(next(m), 1);
    }

    @Test
    public void editModeSelectsSelectsAllAndDeletes() throws Exception {
        loggedIn();
        upload(pdf("/a.pdf", 1));
        UpLoadFile b = upload(pdf("/b.pdf", 1));
        MainActivity m = uploads(2);
        View v = view(m, "tab1");
        View bar = v.findViewById(R.id.rl_container);
        // Edit mode hides the bottom navigation.
        v.findViewById(R.id.tv_option).performClick();
        assertEquals(View.GONE, m.findViewById(R.id.ll_nav).getVisibility());
        ListView lv = rows(v, R.id.lv_list);
        lv.getChildAt(0).findViewById(R.id.iv_selector).performClick();
        // Selecting one row updates the count label and marks delete as selected.
        assertEquals("已选1项", text(bar, R.id.tv_item_counts));
        assertTrue(bar.findViewById(R.id.tv_delete).isSelected());
        // The bar's selector toggles select all: the first tap shows the select-all label and the
        // second clears back to 0 selected with delete unmarked.
        bar.findViewById(R.id.iv_selector).performClick();
        assertEquals("全选", text(bar, R.id.tv_item_counts));
        bar.findViewById(R.id.iv_selector).performClick();
        assertEquals("已选0项", text(bar, R.id.tv_item_counts));
        assertFalse(bar.findViewById(R.id.tv_delete).isSelected());

        rows(v, R.id.lv_list).getChildAt(0).findViewById(R.id.iv_selector).performClick();
        // Row 0 is deleted, and the remaining row must be b, so row 0 held the first upload,
        // a.pdf.
        bar.findViewById(R.id.tv_delete).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(b.getName(), text(waitRows(m, "tab1", 1).getChildAt(0), R.id.tv_name));
        // After deletion the selection count resets to 0.
        assertEquals("已选0项", text(bar, R.id.tv_item_counts));
    }

    @Test
    public void balancePaymentMovesTheOrderToUnfinishedWithItsCode() throws Exception {
        MainActivity m = paidOrder();
        View order = rows(view(m, "tab2"), R.id.lv_list).getChildAt(0);
        assertTrue(text(order, R.id.tv_order_code).matches("取件码：\\d{6}"));
        // Three pages at 2 tenths each, the default grey one-sided rate, gives 0.6.
        assertEquals("￥0.6", text(order, R.id.tv_order_price));
        assertEquals(View.VISIBLE, order.findViewById(R.id.tv_order_cancel).getVisibility());
        // Paying moves the file out of the upload list, which is now empty.
        uploads(0);
    }

    @Test
    public void aRecycledOrderRowDropsTheFilesOfTheOrderBefore() throws Exception {
        MainActivity m = paidOrder();
        OrderDetail paid = (OrderDetail) ((ListView) view(m, "tab2").findViewById(R.id.lv_list)).getAdapter().getItem(0);
        // A JSON round trip gives a separate copy of the paid order, whose files are then dropped.
        OrderDetail bare = JSON.parseObject(JSON.toJSONString(paid), OrderDetail.class);
        bare.setFiles(null);
        OrderAdapter adapter = new OrderAdapter(m, Arrays.asList(paid, bare), "3");
        View row = adapter.getView(0, null, null);
        // The paid order's row holds one file view.
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.ll_files)).getChildCount());
        // Reusing that row as convertView for the order with no files leaves no file views, so the
        // adapter clears the old order's files first.
        assertEquals(0, ((ViewGroup) adapter.getView(1, row, null).findViewById(R.id.ll_files)).getChildCount());
    }

    @Test
    public void aShortBalanceShowsTheServerMessage() throws Exception {
        loggedIn();
        upload(pdf("/a.pdf", 3));
        // No balance was added, so the server refuses the payment.
        final PopupWindow pop = pay(uploads(1), R.id.rl_yue);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "余额不足".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(pop.isShowing());
        uploads(1);
    }

    @Test
    public void weChatAndAlipayLeaveTheOrderUnpaid() throws Exception {
        loggedIn();
        upload(pdf("/a.pdf", 3));
        final PopupWindow pop = pay(uploads(1), R.id.tv_wechat);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Choosing WeChat closes the popup without paying.
                return !pop.isShowing();
            }
        });
        MainActivity m = uploads(1);
        pay(m, R.id.tv_alipay);
        Intent web = next(m);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Alipay goes through a web page whose url contains pay/alipay.
        assertTrue(web.getStringExtra("url").contains("pay/alipay"));
        uploads(1);
        // Neither way created a paid order, so the orders tab is empty.
        main(new Intent(app(), MainActivity.class).putExtra("type", 2), 0);
    }

    @Test
    public void cancelRemovesAnUnfinishedOrder() throws Exception {
        MainActivity m = paidOrder();
        // Cancel asks for confirmation; the positive button confirms it.
        rows(view(m, "tab2"), R.id.lv_list).getChildAt(0).findViewById(R.id.tv_order_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitRows(m, "tab2", 0);
        assertEquals("撤销成功", ShadowToast.getTextOfLatestToast());
        // With no orders left the empty-state image shows.
        assertEquals(View.VISIBLE, view(m, "tab2").findViewById(R.id.iv_no_data).getVisibility());
    }

    @Test
    public void aPrintedOrderShowsUnderFinished() throws Exception {
        MainActivity m = paidOrder();
        String id = ((com.calrodex.woqucloud.bean.OrderDetail) ((ListView) view(m, "tab2").findViewById(R.id.lv_list))
                .getAdapter().getItem(0)).getId();
        // The server is told the order was printed, which moves it out of the unfinished list.
        post("printOrder", "id=" + id);
        // The right button switches the orders tab to finished orders and stays selected.
        view(m, "tab2").findViewById(R.id.tv_right_btn).performClick();
        View order = waitRows(m, "tab2", 1).getChildAt(0);
        assertTrue(text(order, R.id.tv_order_print_time).startsWith("打印时间："));
        // A finished order shows no pickup code and no cancel button.
        assertEquals("", text(order, R.id.tv_order_code));
        assertEquals(View.GONE, order.findViewById(R.id.tv_order_cancel).getVisibility());
        assertTrue(view(m, "tab2").findViewById(R.id.tv_right_btn).isSelected());
    }
}
