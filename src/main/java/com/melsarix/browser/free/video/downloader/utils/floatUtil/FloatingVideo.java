/*
 * A video player view that keeps all of StandardGSYVideoPlayer's behaviour and only supplies the
 * app's own layout.
 */
package com.melsarix.browser.free.video.downloader.utils.floatUtil;

import android.content.Context;
import android.util.AttributeSet;

import com.melsarix.browser.free.video.downloader.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The player of FloatPlayerView, on the app's player layout.
 */
public class FloatingVideo extends StandardGSYVideoPlayer {
    public FloatingVideo(Context context) {
        super(context);
    }

    /**
     * The two-argument constructor is the one that layout inflation calls.
     */
    public FloatingVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_gsy_player;
    }
}
