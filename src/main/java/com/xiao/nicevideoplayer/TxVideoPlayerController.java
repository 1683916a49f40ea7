/*
 * Inflates layout_video_controller and wires its two buttons: the play button toggles the attached
 * NiceVideoPlayer between pause and start, and the share button calls the registered
 * VideoShareListener.
 */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 盖在视频上的控制器：标题、播放/暂停、分享。
 */
public class TxVideoPlayerController extends FrameLayout {
    public interface VideoShareListener {
        void onShareClick();
    }

    private NiceVideoPlayer mNiceVideoPlayer;
    private TextView mTitle;
    private ImageView mPlay;
    private VideoShareListener mShareListener;

    public TxVideoPlayerController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_video_controller, this, true);
        mTitle = findViewById(R.id.tv_video_title);
        mPlay = findViewById(R.id.iv_video_play);
        mPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before setController attaches a player are ignored.
                if (mNiceVideoPlayer == null) {
                    return;
                }
                // isPlaying is also true while preparing, so a click during loading pauses. start
                // then resumes, or from IDLE or ERROR opens the video.
                if (mNiceVideoPlayer.isPlaying()) {
                    mNiceVideoPlayer.pause();
                } else {
                    mNiceVideoPlayer.start();
                }
            }
        });
        findViewById(R.id.iv_video_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the share click does nothing.
                if (mShareListener != null) {
                    mShareListener.onShareClick();
                }
            }
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setVideoShareListener(VideoShareListener listener) {
        mShareListener = listener;
    }

    /**
     * NiceVideoPlayer.setController 时交给控制器的播放器
     */
    void setNiceVideoPlayer(NiceVideoPlayer niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
    }

    /**
     * 播放状态变化时由播放器调用，切换播放/暂停图标
     */
    void updatePlayState() {
        // Example: after pause() during loading the state is PAUSED, isPlaying is false, and the
        // play icon is shown; without a player the play icon is shown too.
        mPlay.setImageResource(mNiceVideoPlayer != null && mNiceVideoPlayer.isPlaying()
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
