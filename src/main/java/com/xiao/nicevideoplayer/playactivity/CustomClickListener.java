package com.xiao.nicevideoplayer.playactivity;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that tells a single tap from a second tap soon after the first.
 */
public abstract class CustomClickListener implements View.OnClickListener {
    private static final long FAST_CLICK_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < FAST_CLICK_TIME) {
            onFastClick();
        } else {
            onSingleClick();
        }
        lastClickTime = now;
    }

    protected abstract void onSingleClick();

    protected abstract void onFastClick();
}
