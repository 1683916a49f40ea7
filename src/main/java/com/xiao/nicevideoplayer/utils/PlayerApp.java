/*
 * Lazily created process-wide holder for the application Context: getInstance builds the single
 * object under a lock, and init must be called before getContext returns anything but null.
 */
package com.xiao.nicevideoplayer.utils;

import android.content.Context;

public class PlayerApp {

    private static PlayerApp instance;
    private static final byte[] SYNC = new byte[1];
    private Context context;

    public static PlayerApp getInstance() {
        if (null == instance) {
            synchronized (SYNC) {
                if (null == instance) {
                    instance = new PlayerApp();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
