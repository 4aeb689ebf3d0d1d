package com.calrodex.woqucloud.shell;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calrodex.woqucloud.AppTestBase;
import com.calrodex.woqucloud.views.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Waits on what the screens show, and the main screen opened on a tab. */
abstract class ShellTestBase extends AppTestBase {

    /** The activity a started next, once it has. */
    static Intent next(final Activity a) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(a).getNextStartedActivity();
    }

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

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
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
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "getOrder").openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(("tel=" + tel + "&status=2").getBytes("UTF-8"));
        out.close();
        String body = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        return JSON.parseObject(body).getJSONArray("result").getJSONObject(0).getString("id");
    }
}
