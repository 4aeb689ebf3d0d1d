package com.calrodex.woqucloud.shell;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.calrodex.woqucloud.AppTestBase;
import com.calrodex.woqucloud.views.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;


/** Waits on what the screens show, and the main screen opened on a tab. */
abstract class ShellTestBase extends AppTestBase {

    static void waitToast(final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static void waitText(final View root, final int id, final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(root, id));
            }
        });
    }

    /** The main screen of a logged-in user, on the tab whose bar item is tapped. */
    static MainActivity mainOn(int tabId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tabId).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
        return main;
    }

    /** The user's open order id, asked of the server as UploadFragment asks it. */
    static String openOrderId(String tel) throws Exception {
        return JSON.parseObject(post("getOrder", "tel=" + tel + "&status=2")).getJSONArray("result").getJSONObject(0).getString("id");
    }
}
