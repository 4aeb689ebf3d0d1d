package com.calrodex.woqucloud;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.calrodex.woqucloud.stub.ApiServer;
import com.calrodex.woqucloud.utils.SPUtil;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test runs the app under Robolectric against the stub API server, which starts once per
 * run on 127.0.0.1 and points the app's API root at itself. Tests share one sandbox
 * configuration: no @Config that changes the sdk or shadows (OpenCV's natives bind to one loader).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final ApiServer server = ApiServer.get();
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1000000));

    /**
     * Takes every window down once a test is over. An answer or banner step that lands later
     * would otherwise lay out a screen while Robolectric builds the next test's application.
     */
    @After
    public void closeWindows() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A phone number no other test uses. */
    protected static String newTel() {
        return String.format("139%08d", phones.incrementAndGet() % 100000000);
    }

    /** Registers a user on the server and stores its phone as a login does. */
    protected static String loggedIn() {
        String tel = newTel();
        server.addUser(tel, "pass1234");
        SPUtil.setTel(app(), tel);
        return tel;
    }

    /** Runs the main looper until the condition holds: answers arrive from other threads. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The activity a started next, once it has. */
    protected static Intent next(final Activity a) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(a).getNextStartedActivity();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A form POST straight to the stub server (run-only calls, or asking what it holds); its body. */
    protected static String post(String call, String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + call).openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(query.getBytes("UTF-8"));
        out.close();
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
