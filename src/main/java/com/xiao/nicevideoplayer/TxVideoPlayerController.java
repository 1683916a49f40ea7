package com.xiao.nicevideoplayer;

import android.content.Context;
import android.widget.FrameLayout;

/** SKELETON: to be written. */
public class TxVideoPlayerController extends FrameLayout {
    public interface VideoShareListener {
        void onShareClick();
    }

    public TxVideoPlayerController(Context context) {
        super(context);
    }

    public void setTitle(String title) {
    }

    public void setVideoShareListener(VideoShareListener listener) {
    }
}
