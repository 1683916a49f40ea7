package com.xiao.nicevideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

/** SKELETON: to be written. */
public class NiceVideoPlayer extends FrameLayout {
    public static final int TYPE_IJK = 111;
    public static final int TYPE_NATIVE = 222;

    public interface PlayerStateListener {
        void onPlayer();

        void onPause();
    }

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerType(int playerType) {
    }

    public void setUp(String url, Map<String, String> headers) {
    }

    public void setController(TxVideoPlayerController controller) {
    }

    public void setPlayerStateListener(PlayerStateListener listener) {
    }

    public void start() {
    }

    public void pause() {
    }

    public void release() {
    }
}
