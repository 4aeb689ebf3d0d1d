/*
 * Drives the account tab of the main screen, and the recharge, records and feedback screens, under
 * Robolectric against the stub API server, checking what each screen shows and which screen or
 * request it starts next. Each test first logs in and seeds any server state it needs, such as a
 * balance or a newer version, before it builds the screen, because the screens read that state as
 * they load. Tests that raise the server's latest version set it back to "1.0" in a finally block,
 * so other tests still see that version.
 */
package com.calrodex.woqucloud.shell;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.utils.FileUtil;
import com.calrodex.woqucloud.utils.SPUtil;
import com.calrodex.woqucloud.views.FeedBackActivity;
import com.calrodex.woqucloud.views.LoginActivity;
import com.calrodex.woqucloud.views.MainActivity;
import com.calrodex.woqucloud.views.RechargeActivity;
import com.calrodex.woqucloud.views.RecordActivity;
import com.calrodex.woqucloud.views.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account tab and the screens it opens: update, recharge, records, feedback. */
public class UserScreensTest extends ShellTestBase {

    @Test
    public void accountShowsNamePhoneAndBalance() {
        String tel = loggedIn();
        // Money is kept in tenths of a yuan, so 355 should read as 35.5 on the balance line.
        server.addBalance(tel, 355);
        MainActivity main = mainOn(R.id.tv_tab_user);
        waitText(main.findViewById(android.R.id.content), R.id.tv_money, "35.5");
        // For an 11-digit number, substring(7) keeps the last four digits, which matches the name
        // the server gives a new user.
        assertEquals("用户" + tel.substring(7), text(main.findViewById(android.R.id.content), R.id.tv_name));
        assertEquals(tel, text(main.findViewById(android.R.id.content), R.id.tv_phone));
    }

    @Test
    public void clearCacheEmptiesWoquAndScanner() throws Exception {
        loggedIn();
        // Writes a file of 1048576 bytes into each cache folder, so the two together make the
        // 2.0MB that the toast must report.
        File woqu = new File(FileUtil.getPath(app()) + "/woqu/cache/a.pdf");
        File scan = new File(FileUtil.getPath(app()) + "/Scanner/b.jpg");
        woqu.getParentFile().mkdirs();
        scan.getParentFile().mkdirs();
        for (File f : new File[]{woqu, scan}) {
            FileOutputStream out = new FileOutputStream(f);
            out.write(new byte[1048576]);
            out.close();
        }
        MainActivity main = mainOn(R.id.tv_tab_user);
        main.findViewById(R.id.rl_clean_cache).performClick();
        // The folders themselves must be gone, not just the files in them.
        assertFalse(new File(FileUtil.getPath(app()) + "/woqu/").exists());
        assertFalse(new File(FileUtil.getPath(app()) + "/Scanner/").exists());
        // This is checked right after the click with no wait, so the deletion and its toast must
        // finish inside the click handler.
        assertEquals("已清理2.0MB缓存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutReturnsToLogin() {
        loggedIn();
        MainActivity main = mainOn(R.id.tv_tab_user);
        main.findViewById(R.id.tv_log_out).performClick();
        // Logging out must open the login screen, clear the stored phone number to "" and finish
        // the main screen.
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        assertEquals("", SPUtil.getTel(app()));
        assertTrue(main.isFinishing());
    }

    /** Taps 检查更新 and answers the dialog that offers the update. */
    private static AlertDialog askUpdate(MainActivity main) {
        main.findViewById(R.id.rl_update).performClick();
        // The version check answers later from the server, so this waits until a dialog exists and
        // then returns the newest one.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void updateDownloadsNewerVersionAndAsksToInstall() {
        loggedIn();
        // A version above the installed one, so that the update dialog appears.
        server.setLatestVersion("9.1");
        try {
            MainActivity main = mainOn(R.id.tv_tab_user);
            AlertDialog ask = askUpdate(main);
            assertEquals("是否更新到9.1?", shadowOf(ask).getMessage().toString());
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent install = next(main);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The install intent carries a file URI; its path shows where the download was saved,
            // named woqu plus the version plus .apk, and a non-zero length shows that bytes were
            // written.
            File apk = new File(Uri.parse(install.getDataString()).getPath());
            assertEquals(FileUtil.getPath(app()) + "/woqu/woqu9.1.apk", apk.getPath());
            assertTrue(apk.length() > 0);
        } finally {
            server.setLatestVersion("1.0");
        }
    }

    @Test
    public void updateComparesVersionPartsAsNumbers() {
        loggedIn();
        // Sets the installed version to 1.9 through Robolectric's package manager. "1.10" counts
        // as newer only if each part is compared as a number (10 > 9); compared as text, "1.10"
        // sorts below "1.9".
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.9";
        server.setLatestVersion("1.10");
        try {
            assertEquals("是否更新到1.10?", shadowOf(askUpdate(mainOn(R.id.tv_tab_user))).getMessage().toString());
        } finally {
            server.setLatestVersion("1.0");
        }
    }

    @Test
    public void updateSaysCurrentWhenEqual() {
        loggedIn();
        MainActivity main = mainOn(R.id.tv_tab_user);
        main.findViewById(R.id.rl_update).performClick();
        waitToast("当前已为最新版本");
        // With the server left at "1.0", only the "already latest" toast may appear and no dialog
        // is created.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rechargeOptionReachesWechatStandInAndAlipayPage() {
        loggedIn();
        MainActivity main = mainOn(R.id.tv_tab_user);
        // The recharge row is tapped only after the account tab has stored the user's info, so the
        // recharge screen starts from that stored state.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !SPUtil.getInfo(app()).isEmpty();
            }
        });
        main.findViewById(R.id.rl_recharge).performClick();
        // The recharge screen is built from the intent the main screen started, so it gets the
        // extras that screen passed.
        RechargeActivity r = Robolectric.buildActivity(RechargeActivity.class, next(main)).setup().get();
        final GridView gv = (GridView) r.findViewById(R.id.gv_recharge);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return gv.getAdapter() != null;
            }
        });
        // The server offers four amounts; its first entry "10:100" must show as "10元".
        assertEquals(4, gv.getAdapter().getCount());
        assertEquals("10元", text(gv.getAdapter().getView(0, null, gv), R.id.tv_pay));
        gv.performItemClick(null, 0, 0);
        // Tapping the first amount opens a payment popup priced at ￥10.
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertEquals("￥10", text(pop.getContentView(), R.id.tv_price));
        pop.getContentView().findViewById(R.id.tv_wechat).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WXAPI")) {
                    if (item.msg.startsWith("sendReq unpaid") && item.msg.contains("prepayId=wx")) return true;
                }
                return false;
            }
        });
        pop.getContentView().findViewById(R.id.tv_alipay).performClick();
        Intent pay = next(r);
        assertEquals(WebActivity.class.getName(), pay.getComponent().getClassName());
        // The server appends a 0 to the yuan amount, so 10 yuan goes to the Alipay page as
        // amount=100 tenths.
        assertTrue(pay.getStringExtra("url").contains("pay/alipay?") && pay.getStringExtra("url").contains("amount=100"));
    }

    @Test
    public void recordsPageThroughServerRecords() throws Exception {
        String tel = loggedIn();
        // Twelve top-ups of 10 to 120 tenths. Records come newest first, ten to a page, so page
        // one starts at 120 (12.0元) and row 11 holds 10 (1.0元).
        for (int i = 1; i <= 12; i++) {
            server.addBalance(tel, i * 10);
        }
        RecordActivity a = Robolectric.buildActivity(RecordActivity.class).setup().get();
        final ListView lv = (ListView) a.findViewById(R.id.lv_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter() != null && lv.getAdapter().getCount() == 10;
            }
        });
        assertEquals("12.0元", text(lv.getAdapter().getView(0, null, lv), R.id.tv_score));
        // 滑到底：加载第二页
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        AbsListView.OnScrollListener l = (AbsListView.OnScrollListener) f.get(lv);
        // First row 0 with 10 rows visible out of 10 reports that the list's end is on screen; the
        // idle state that follows should trigger the fetch of page two.
        l.onScroll(lv, 0, 10, 10);
        l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter().getCount() == 12;
            }
        });
        assertEquals("1.0元", text(lv.getAdapter().getView(11, null, lv), R.id.tv_score));
        // 下拉刷新：重新从第一页开始
        a.onRefresh();
        // A refresh must replace the list with page one again, so the count drops from 12 back to
        // 10 instead of growing.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lv.getAdapter().getCount() == 10;
            }
        });
    }

    @Test
    public void feedbackSendsText() {
        loggedIn();
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et)).setText("打印机缺纸");
        a.findViewById(R.id.tv_ensure).performClick();
        // Sending must show the thank-you toast and then close the screen.
        waitToast("谢谢反馈");
        assertTrue(a.isFinishing());
    }

    @Test
    public void feedbackRefusesEmptyText() {
        loggedIn();
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et)).setText("  ");
        // Text made only of spaces counts as empty. The toast is checked at once with no wait, so
        // the refusal has to come from the screen itself, before any request.
        a.findViewById(R.id.tv_ensure).performClick();
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
