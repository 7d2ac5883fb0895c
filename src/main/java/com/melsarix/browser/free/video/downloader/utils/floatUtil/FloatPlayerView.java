/*
 * Hosts one FloatingVideo that fills this frame and is centred in it. Every constructor calls
 * initPlayer, which creates the player, adds it as a child and sets up a fixed source and title.
 */
package com.melsarix.browser.free.video.downloader.utils.floatUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

public class FloatPlayerView extends FrameLayout {
    public FloatingVideo player;

    public FloatPlayerView(Context context) {
        super(context);
        initPlayer();
    }

    /**
     * Runs once per construction, so player is non-null once any constructor returns.
     */
    public final void initPlayer() {
        player = new FloatingVideo(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        this.addView(player, layoutParams);
        player.setUp("http://9890.vod.myqcloud.com/9890_4e292f9a3dd011e6b4078980237cc3d3.f20.mp4",
                true, "测试视频");
        player.setIsTouchWiget(false);
    }

    public FloatPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer();
    }

    public FloatPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer();
    }
}
