/*
 * Tracks whether the user is touching the view or stopped less than three seconds ago, and exposes
 * this through isWaitting. The first move starts a background thread that polls while the finger
 * is down, then counts down after release. A new touch during the countdown restarts the wait.
 * onTouch returns false so the view still handles every event.
 */
package com.calrodex.woqucloud.widgets;

import android.view.MotionEvent;
import android.view.View;

public class ViewPagerOnTouchListener implements View.OnTouchListener {

    //等待时间：millisecond
    private int bufferringTime;
    private volatile boolean isFinishedTouch;
    private volatile boolean isWaitting;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // The flag keeps the thread to one per touch session.
                if (!isWaitting) {
                    waitting();
                    isWaitting = true;
                }
                isFinishedTouch = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isFinishedTouch = true;
                break;
        }
        return false;
    }

    private void waitting() {
        // 启动多线程等待
        new Thread() {
            public void run() {
                while (!isFinishedTouch) {
                    while (!isFinishedTouch) {
                        try {
                            sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    bufferringTime = 3000;
                    // 3000 ms in 30 ms steps is 100 sleeps; if touch resumes, the break returns to
                    // the outer loop and polling starts again.
                    while ((bufferringTime -= 30) >= 0) {
                        if (!isFinishedTouch) {
                            break;
                        }
                        try {
                            sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                isWaitting = false;
            }
        }.start();
    }

    public boolean isWaitting() {
        return isWaitting;
    }
}
