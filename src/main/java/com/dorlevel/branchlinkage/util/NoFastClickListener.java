/*
 * Click listener that runs click only if more than 500 ms have passed since the previous tap.
 */
package com.dorlevel.branchlinkage.util;

import android.view.View;

public abstract class NoFastClickListener implements View.OnClickListener {
    /**
     * Static, so a tap on any instance blocks all others too.
     */
    private static long lastclicktime = 0;
    private static final int click_intervals = 500;

    @Override
    public synchronized void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastclicktime > click_intervals) {
            lastclicktime = now;
            click(v);
        } else {
            // Suppressed taps also reset the timer: taps at 0, 300 and 600 ms fire only the first.
            lastclicktime = now;
        }
    }

    public abstract void click(View v);
}
