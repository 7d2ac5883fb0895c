// Stand-in for GSYVideoPlayer's base player view (com.shuyu.gsyvideoplayer.video.base), not served
// here. A FrameLayout that inflates the subclass's getLayoutId(), plays the url it is set up with
// through android.media.MediaPlayer on a SurfaceView in "surface_container", and drives the
// optional controls "start", "title", "back", "current", "total", "progress" (SeekBar),
// "fullscreen" and "lock_screen" found by name. startWindowFullscreen shows a copy of the player
// (made with the (Context) constructor) over the activity's content; the copy shares the first
// player's MediaPlayer.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.util.Locale;

public abstract class GSYBaseVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {
    /**
     * These values match the library's, which also has a buffering state (3) that this stub never
     * enters.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** True in the copy shown by startWindowFullscreen. */
    protected boolean mIfCurrentIsFullscreen;
    /**
     * mIsTouchWiget, mRotateViewAuto, mLockLand, mAutoFullWithSize and mShowFullAnimation are
     * stored but never read in this stub, so there are no touch gestures, no auto rotation and no
     * fullscreen animation, unlike the library's player, which acts on them.
     */
    protected boolean mIsTouchWiget = true;
    protected boolean mRotateViewAuto = true;
    protected boolean mLockLand;
    protected boolean mAutoFullWithSize;
    protected boolean mShowFullAnimation = true;
    protected boolean mNeedLockFull;
    /**
     * mCache is only passed on to the fullscreen copy; playback here never caches, unlike the
     * library with cacheWithPlay set.
     */
    protected boolean mCache;
    protected boolean mLockCurScreen;
    protected String mUrl;
    protected String mTitle;
    protected VideoAllCallBack mVideoAllCallBack;
    protected LockClickListener mLockClickListener;
    protected int mCurrentState = CURRENT_STATE_NORMAL;

    private MediaPlayer mediaPlayer;
    private boolean pausedByHost;
    private GSYBaseVideoPlayer fullWindowPlayer;
    private GSYBaseVideoPlayer smallPlayer;
    private SurfaceHolder surfaceHolder;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private View startButton;
    private View backButton;
    private View fullscreenButton;
    private View lockButton;
    private TextView titleView;
    private TextView currentView;
    private TextView totalView;
    private SeekBar progressBar;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    private void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        View container = find("surface_container");
        if (container instanceof ViewGroup) {
            SurfaceView surfaceView = new SurfaceView(context);
            surfaceView.getHolder().addCallback(this);
            ((ViewGroup) container).addView(surfaceView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        startButton = find("start");
        backButton = find("back");
        fullscreenButton = find("fullscreen");
        lockButton = find("lock_screen");
        View view = find("title");
        titleView = view instanceof TextView ? (TextView) view : null;
        view = find("current");
        currentView = view instanceof TextView ? (TextView) view : null;
        view = find("total");
        totalView = view instanceof TextView ? (TextView) view : null;
        view = find("progress");
        progressBar = view instanceof SeekBar ? (SeekBar) view : null;

        if (startButton != null) {
            startButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickStart();
                }
            });
        }
        if (progressBar != null) {
            progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    MediaPlayer player = engine().mediaPlayer;
                    int state = engine().mCurrentState;
                    if (player != null && (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE)) {
                        player.seekTo((int) ((long) seekBar.getProgress() * player.getDuration() / seekBar.getMax()));
                    }
                }
            });
        }
        if (lockButton != null) {
            lockButton.setVisibility(GONE);
            lockButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLockCurScreen = !mLockCurScreen;
                    int visibility = mLockCurScreen ? GONE : VISIBLE;
                    for (View control : new View[]{startButton, progressBar, fullscreenButton, backButton}) {
                        if (control != null) {
                            control.setVisibility(visibility);
                        }
                    }
                    if (mLockClickListener != null) {
                        mLockClickListener.onClick(v, mLockCurScreen);
                    }
                }
            });
        }
    }

    private View find(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    /** The player that owns the MediaPlayer: the first one, also for its fullscreen copy. */
    private GSYBaseVideoPlayer engine() {
        return smallPlayer != null ? smallPlayer : this;
    }

    public void setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mCache = cacheWithPlay;
        mTitle = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        mLockClickListener = lockClickListener;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /**
     * When the layout has no such view, this stub and getFullscreenButton hand back a new detached
     * View rather than null, so listeners set on it have no effect.
     */
    public View getBackButton() {
        return backButton != null ? backButton : new View(getContext());
    }

    public View getFullscreenButton() {
        return fullscreenButton != null ? fullscreenButton : new View(getContext());
    }

    public GSYBaseVideoPlayer getFullWindowPlayer() {
        return engine().fullWindowPlayer;
    }

    /** The fullscreen copy while it is shown, otherwise the first player. */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        GSYBaseVideoPlayer engine = engine();
        return engine.fullWindowPlayer != null ? engine.fullWindowPlayer : engine;
    }

    public void startPlayLogic() {
        GSYBaseVideoPlayer engine = engine();
        engine.releaseMediaPlayer();
        if (engine.mUrl == null) {
            engine.setState(CURRENT_STATE_ERROR);
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        engine.mediaPlayer = player;
        engine.setState(CURRENT_STATE_PREPAREING);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                GSYBaseVideoPlayer engine = engine();
                if (mp != engine.mediaPlayer) {
                    return;
                }
                mp.start();
                engine.setState(CURRENT_STATE_PLAYING);
                engine.updateProgress();
                if (engine.mVideoAllCallBack != null) {
                    engine.mVideoAllCallBack.onPrepared(engine.mUrl, engine.mTitle, getCurrentPlayer());
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                GSYBaseVideoPlayer engine = engine();
                engine.setState(CURRENT_STATE_AUTO_COMPLETE);
                engine.updateProgress();
                if (engine.mVideoAllCallBack != null) {
                    engine.mVideoAllCallBack.onAutoComplete(engine.mUrl, engine.mTitle, getCurrentPlayer());
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                engine().playError();
                return true;
            }
        });
        try {
            String url = engine.mUrl;
            player.setDataSource(url.startsWith("file://") ? Uri.parse(url).getPath() : url);
            SurfaceHolder holder = getCurrentPlayer().surfaceHolder;
            if (holder != null) {
                player.setDisplay(holder);
            }
            player.prepareAsync();
        } catch (Exception e) {
            engine.playError();
        }
    }

    private void playError() {
        releaseMediaPlayer();
        setState(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mUrl, mTitle, getCurrentPlayer());
        }
    }

    /** The start button: pause while playing, resume while paused, otherwise play from the start. */
    private void clickStart() {
        GSYBaseVideoPlayer engine = engine();
        VideoAllCallBack callBack = engine.mVideoAllCallBack;
        if (engine.mCurrentState == CURRENT_STATE_PLAYING) {
            engine.mediaPlayer.pause();
            engine.setState(CURRENT_STATE_PAUSE);
            if (callBack != null) {
                if (mIfCurrentIsFullscreen) {
                    callBack.onClickStopFullscreen(engine.mUrl, engine.mTitle, this);
                } else {
                    callBack.onClickStop(engine.mUrl, engine.mTitle, this);
                }
            }
        } else if (engine.mCurrentState == CURRENT_STATE_PAUSE) {
            engine.mediaPlayer.start();
            engine.setState(CURRENT_STATE_PLAYING);
            if (callBack != null) {
                if (mIfCurrentIsFullscreen) {
                    callBack.onClickResumeFullscreen(engine.mUrl, engine.mTitle, this);
                } else {
                    callBack.onClickResume(engine.mUrl, engine.mTitle, this);
                }
            }
        } else if (engine.mCurrentState != CURRENT_STATE_PREPAREING) {
            startPlayLogic();
        }
    }

    public void onVideoPause() {
        GSYBaseVideoPlayer engine = engine();
        if (engine.mCurrentState == CURRENT_STATE_PLAYING && engine.mediaPlayer != null) {
            engine.mediaPlayer.pause();
            engine.setState(CURRENT_STATE_PAUSE);
            engine.pausedByHost = true;
        }
    }

    /**
     * seek is ignored in this stub, unlike the library, where it chooses whether to seek back to
     * the position saved at pause.
     */
    public void onVideoResume(boolean seek) {
        GSYBaseVideoPlayer engine = engine();
        if (engine.pausedByHost && engine.mCurrentState == CURRENT_STATE_PAUSE && engine.mediaPlayer != null) {
            engine.mediaPlayer.start();
            engine.setState(CURRENT_STATE_PLAYING);
        }
        engine.pausedByHost = false;
    }

    public void release() {
        GSYBaseVideoPlayer engine = engine();
        engine.releaseMediaPlayer();
        engine.setState(CURRENT_STATE_NORMAL);
    }

    private void releaseMediaPlayer() {
        handler.removeCallbacks(ticker);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setState(int state) {
        mCurrentState = state;
        for (GSYBaseVideoPlayer view : new GSYBaseVideoPlayer[]{this, fullWindowPlayer}) {
            if (view != null && view.startButton != null) {
                view.startButton.setSelected(state == CURRENT_STATE_PLAYING);
            }
        }
        handler.removeCallbacks(ticker);
        if (state == CURRENT_STATE_PLAYING) {
            handler.postDelayed(ticker, 500);
        }
    }

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                handler.postDelayed(this, 500);
            }
        }
    };

    /** Shows position, duration and progress of the MediaPlayer on the current player view. */
    private void updateProgress() {
        if (mediaPlayer == null) {
            return;
        }
        int duration = mediaPlayer.getDuration();
        int position = mCurrentState == CURRENT_STATE_AUTO_COMPLETE ? duration : mediaPlayer.getCurrentPosition();
        GSYBaseVideoPlayer view = getCurrentPlayer();
        if (view.currentView != null) {
            view.currentView.setText(formatTime(position));
        }
        if (view.totalView != null) {
            view.totalView.setText(formatTime(duration));
        }
        if (view.progressBar != null && duration > 0) {
            view.progressBar.setProgress((int) ((long) position * view.progressBar.getMax() / duration));
        }
    }

    private static String formatTime(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Shows a fullscreen copy of this player over the activity's content and plays on it. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // actionBar and statusBar are ignored here; the library hides the action bar and status
        // bar for fullscreen according to them.
        GSYBaseVideoPlayer engine = engine();
        if (engine.fullWindowPlayer != null) {
            return engine.fullWindowPlayer;
        }
        Activity activity = activityOf(context);
        if (activity == null) {
            return null;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        final GSYBaseVideoPlayer copy;
        try {
            copy = engine.getClass().getConstructor(Context.class).newInstance(activity);
        } catch (Exception e) {
            return null;
        }
        copy.mIfCurrentIsFullscreen = true;
        copy.smallPlayer = engine;
        copy.mNeedLockFull = engine.mNeedLockFull;
        copy.mLockClickListener = engine.mLockClickListener;
        copy.mVideoAllCallBack = engine.mVideoAllCallBack;
        copy.setUp(engine.mUrl, engine.mCache, engine.mTitle);
        copy.setBackgroundColor(Color.BLACK);
        if (copy.lockButton != null && copy.mNeedLockFull) {
            copy.lockButton.setVisibility(VISIBLE);
        }
        OnClickListener back = new OnClickListener() {
            @Override
            public void onClick(View v) {
                GSYVideoManager.backFromWindowFull(v.getContext());
            }
        };
        if (copy.backButton != null) {
            copy.backButton.setOnClickListener(back);
        }
        if (copy.fullscreenButton != null) {
            copy.fullscreenButton.setOnClickListener(back);
        }
        engine.fullWindowPlayer = copy;
        content.addView(copy, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        engine.setState(engine.mCurrentState);
        engine.updateProgress();
        if (engine.mVideoAllCallBack != null) {
            engine.mVideoAllCallBack.onEnterFullscreen(engine.mUrl, engine.mTitle, copy);
        }
        return copy;
    }

    /** Removes the fullscreen copy and plays on the first player again. */
    public void clearFullscreenLayout() {
        GSYBaseVideoPlayer engine = engine();
        GSYBaseVideoPlayer copy = engine.fullWindowPlayer;
        if (copy == null) {
            return;
        }
        engine.fullWindowPlayer = null;
        if (copy.getParent() instanceof ViewGroup) {
            ((ViewGroup) copy.getParent()).removeView(copy);
        }
        if (engine.mediaPlayer != null) {
            engine.mediaPlayer.setDisplay(engine.surfaceHolder);
        }
        engine.updateProgress();
        if (engine.mVideoAllCallBack != null) {
            engine.mVideoAllCallBack.onQuitFullscreen(engine.mUrl, engine.mTitle, engine);
        }
    }

    /** Landscape shows the fullscreen copy, portrait leaves it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig == null) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (engine().fullWindowPlayer == null) {
                startWindowFullscreen(activity, hideActionBar, hideStatusBar);
            }
        } else if (engine().fullWindowPlayer != null) {
            clearFullscreenLayout();
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        MediaPlayer player = engine().mediaPlayer;
        if (player != null && getCurrentPlayer() == this) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        MediaPlayer player = engine().mediaPlayer;
        if (player != null && getCurrentPlayer() == this) {
            player.setDisplay(null);
        }
        surfaceHolder = null;
    }
}
