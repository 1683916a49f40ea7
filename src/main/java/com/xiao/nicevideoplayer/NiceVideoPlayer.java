/*
 * Plays one URL inside a view: start creates a MediaPlayer, prepares it asynchronously and starts
 * it once it is ready, drawing onto a TextureView added beneath the controller. A private state
 * field drives every branch, and each change goes through setState so the controller's play icon
 * follows it. The Surface and the player are created independently, so whichever appears second is
 * wired to the other. Starting registers this view with NiceVideoPlayerManager, which releases any
 * other player that was current.
 */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * 视频播放器：在 TextureView 上用 android.media.MediaPlayer 播放 setUp 给的地址，控制器盖在视频上。
 * ijkplayer 不可用，setPlayerType 只为调用方保留，始终用 MediaPlayer。
 */
public class NiceVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int TYPE_IJK = 111;

    /**
     * PREPARING counts as playing for isPlaying, so the controller shows pause while a video
     * loads.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;
    private static final int STATE_COMPLETED = 4;
    private static final int STATE_ERROR = 5;

    /**
     * onPlayer fires each time playback begins or resumes, while onPause fires only when pause()
     * leaves PLAYING or PREPARING, not on completion, error or release.
     */
    public interface PlayerStateListener {
        void onPlayer();

        void onPause();
    }

    private int mState = STATE_IDLE;
    private String mUrl;
    private Map<String, String> mHeaders;
    private MediaPlayer mMediaPlayer;
    /**
     * True once the current MediaPlayer has reported onPrepared, and reset whenever that player is
     * released.
     */
    private boolean mPrepared;
    private TextureView mTextureView;
    private Surface mSurface;
    private TxVideoPlayerController mController;
    private PlayerStateListener mListener;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setPlayerType(int playerType) {
        //只有 MediaPlayer
    }

    /**
     * Only stores the values, which take effect at the next start from IDLE or ERROR, not on a
     * player already built.
     */
    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    public void setController(TxVideoPlayerController controller) {
        if (mController != null) {
            removeView(mController);
        }
        mController = controller;
        mController.setNiceVideoPlayer(this);
        addView(mController, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The controller is given this player before its icon is refreshed, since updatePlayState
        // reads it.
        mController.updatePlayState();
    }

    public void setPlayerStateListener(PlayerStateListener listener) {
        mListener = listener;
    }

    /**
     * 正在播放或准备中（准备好后自动播放）
     */
    public boolean isPlaying() {
        return mState == STATE_PLAYING || mState == STATE_PREPARING;
    }

    /**
     * 空闲时异步准备并在准备好后播放；暂停或播完时继续播放。
     */
    public void start() {
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        // When the video was paused before preparation finished, going back to PREPARING lets
        // onPrepared start playback when it arrives.
        if (mState == STATE_PAUSED && !mPrepared) {
            setState(STATE_PREPARING);
            return;
        }
        // A prepared player resumes in place, and from COMPLETED MediaPlayer.start plays again
        // from the beginning. Example: start, then pause while loading, then onPrepared fires and
        // keeps it paused, then start again and this branch runs.
        if (mState == STATE_PAUSED || mState == STATE_COMPLETED) {
            mMediaPlayer.start();
            onPlaying();
            return;
        }
        // Calls while PREPARING or PLAYING do nothing beyond the manager registration above.
        if (mState != STATE_IDLE && mState != STATE_ERROR) {
            return;
        }
        // After an error the old player is dropped and a new one is built from the stored URL and
        // headers.
        releasePlayer();
        addTextureView();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                // 准备中被暂停的，准备好后保持暂停
                if (mState == STATE_PREPARING) {
                    mp.start();
                    onPlaying();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_COMPLETED);
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("NiceVideoPlayer", "onError: " + what + ", " + extra);
                setState(STATE_ERROR);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        // The TextureView may not have its surface yet, in which case onSurfaceTextureAvailable
        // attaches it later.
        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        try {
            mMediaPlayer.setDataSource(getContext(), Uri.parse(mUrl == null ? "" : mUrl), mHeaders);
            setState(STATE_PREPARING);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e("NiceVideoPlayer", "打开视频失败: " + mUrl, e);
            setState(STATE_ERROR);
        }
    }

    /**
     * In IDLE, PAUSED, COMPLETED or ERROR this does nothing.
     */
    public void pause() {
        if (mState == STATE_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_PAUSED);
            if (mListener != null) {
                mListener.onPause();
            }
        } else if (mState == STATE_PREPARING) {
            setState(STATE_PAUSED);
            if (mListener != null) {
                mListener.onPause();
            }
        }
    }

    /**
     * 释放播放器，回到空闲状态，setUp 的地址保留。
     */
    public void release() {
        releasePlayer();
        if (mTextureView != null) {
            removeView(mTextureView);
            mTextureView = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Going to IDLE means the next start builds a fresh player and TextureView.
        setState(STATE_IDLE);
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPrepared = false;
        }
    }

    private void onPlaying() {
        setState(STATE_PLAYING);
        if (mListener != null) {
            mListener.onPlayer();
        }
    }

    private void setState(int state) {
        mState = state;
        if (mController != null) {
            mController.updatePlayState();
        }
    }

    private void addTextureView() {
        if (mTextureView == null) {
            mTextureView = new TextureView(getContext());
            mTextureView.setSurfaceTextureListener(this);
            // Index 0 keeps the video under the controller added by setController.
            addView(mTextureView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mMediaPlayer != null) {
            // The player is detached before the Surface is released so it does not keep drawing
            // into a released Surface, and returning true lets the TextureView release the
            // SurfaceTexture.
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
