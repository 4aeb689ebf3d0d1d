/*
 * Runs the app once for a person to look at. It may seed a logged-in user, then launches
 * WelcomeActivity and waits for the screen it starts. It builds that screen with the same intent,
 * lets it settle for about 1.5 seconds, and prints the visible texts of both screens to standard
 * output.
 */
package com.calrodex.woqucloud;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodex.woqucloud.utils.SPUtil;
import com.calrodex.woqucloud.views.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the stub API server, launches the launcher activity with the
 * app pointed at it, follows where it leads and prints that screen. -Dwoqu.tel=PHONE starts as a
 * user who logged in before (the server gets that user with password "pass1234").
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // An empty woqu.tel, the default, leaves no stored phone, so the app starts as a new user.
        String tel = System.getProperty("woqu.tel", "");
        if (!tel.isEmpty()) {
            server.addUser(tel, "pass1234");
            SPUtil.setTel(app(), tel);
        }
        System.out.println("API server: " + server.baseUrl());
        final Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        print(welcome);
        final Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so the one seen inside the callback is kept
        // in a one-element array that the anonymous class can write.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(welcome).getNextStartedActivity();
                return next[0] != null;
            }
        });
        Activity screen = Robolectric.buildActivity(
                Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0])
                .setup().get();
        long end = System.currentTimeMillis() + 1500;
        // Each waitFor with an always-true condition just idles the main looper once; repeating it
        // with 50 ms sleeps lets answers from server threads reach the screen before it is
        // printed.
        while (System.currentTimeMillis() < end) {
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return true;
                }
            });
            Thread.sleep(50);
        }
        print(screen);
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden view hides its whole subtree, so it is skipped without visiting its children;
        // visible text views that hold text are listed in tree order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
