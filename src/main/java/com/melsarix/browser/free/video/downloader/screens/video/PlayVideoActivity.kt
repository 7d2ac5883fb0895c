/*
 * Plays one downloaded file, chosen by its id. onCreate calls setupPlayer, which loads the
 * DownloadFileBean on an IO thread. Back on the main thread, it patches the file with
 * CacheFileHelper, and startPlayback then configures and starts the GSY player. A native ad is
 * requested at the same time, retried through the handler when it fails, and attached to the
 * player when the user stops playback. Player and lifecycle callbacks set isPrepared and isPaused,
 * which gate rotation handling and release. onDestroy cancels the lookup and pending retries and
 * reverses the patch.
 */
package com.melsarix.browser.free.video.downloader.screens.video

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.mopub.nativeads.NativeErrorCode
import com.melsarix.browser.free.video.downloader.R
import com.melsarix.browser.free.video.downloader.db.AppDatabase
import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean
import app.ads.AdManager
import app.ads.CacheFileHelper
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.LockClickListener
import com.shuyu.gsyvideoplayer.player.PlayerFactory

import io.reactivex.SingleObserver

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

public class PlayVideoActivity : AppCompatActivity() {

    var player: MGsyPlayer? = null
    var isPrepared = false
    var isPaused = false
    var orientationUtils: OrientationUtils? = null
    var fileId: Long? = null
    var downloadFile: DownloadFileBean? = null
    var adView: View? = null
    /**
     * Only messages with this what value make the handler call loadAd.
     */
    val messageWhat = 101
    var handler: Handler? = null
    private var lookup: io.reactivex.disposables.Disposable? = null

    init {
        // Built with the no-argument Handler constructor, so it runs on the looper of the thread
        // that constructs the activity. Returning false does not consume the message.
        handler = Handler(object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                if (msg.what == messageWhat) {
                    loadAd()
                }
                return false
            }

        });
    }

    companion object {
        /**
         * The id goes in as the "id" extra that setupPlayer reads. Request code 10001 lets the
         * caller match the RESULT_OK set in onBackPressed.
         */
        fun start(activity: Activity, id: Long) {
            var intent = Intent(activity, PlayVideoActivity::class.java)
            intent.putExtra("id", id)
            activity.startActivityForResult(intent, 10001)
        }
    }

    /**
     * A loaded view is only stored here; it is attached when onClickStop or onClickStopFullscreen fires.
     */
    private fun loadAd() {
        AdManager.getInstance().loadNativeAd(
            this, "YOUR_AD_UNIT_ID", javaClass.name,
            object : AdManager.NativeAdCallback {
                override fun onAdLoaded(v: View) {
                    v?.let {
                        adView = v
                    }
                }

                override fun onAdFailed(code: NativeErrorCode) {
                    // Retries every 5 seconds until an ad loads or the screen is destroyed.
                    handler?.sendEmptyMessageDelayed(messageWhat, 5000)
                }
            })

    }

    private fun setupPlayer(savedInstanceState: Bundle?) {

        // The Exo2 backend must be chosen before build(player) runs in startPlayback.
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
        player = findViewById(R.id.video_player_gsy)
        orientationUtils = OrientationUtils(this, player)
        orientationUtils?.setEnable(false)
        // If the extra is missing the id is -1, and it is still looked up. Any error from the
        // Single closes the screen through onError.
        fileId = intent.getLongExtra("id", -1)
        val dao = AppDatabase.getDatabase().getTaskDao()
        dao.getFileById(fileId!!)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<DownloadFileBean> {
                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                    // The Disposable is kept so onDestroy can cancel a lookup that is still
                    // running, before it calls back into a destroyed activity.
                    lookup = d
                }

                override fun onSuccess(t: DownloadFileBean) {
                    downloadFile = t
                    // Paired with stripMarkerToFile in onDestroy, which runs only when downloadFile
                    // was set here.
                    CacheFileHelper.replaceMarkerBytes(t.fileUrl!!, t.fileFirstLine!!)
                    // Playback starts only after the marker bytes are replaced, so the player
                    // always opens the patched file.
                    startPlayback(t.fileUrl, t.title)
                }

                override fun onError(e: Throwable) {
                    finish()
                }
            })

        //加载广告
        loadAd()

        AdManager.getInstance().showVideoAd()


    }

    fun startPlayback(fileUrl: String?, fileTitle: String?) {
        GSYVideoOptionBuilder()
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setAutoFullWithSize(false)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setUrl(fileUrl)
            .setCacheWithPlay(false)
            .setVideoTitle(fileTitle)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String, vararg objects: Any) {
                    super.onPrepared(url, *objects)
                    // Orientation stays disabled from setupPlayer until onPrepared fires. isPrepared also
                    // gates release and configuration handling.
                    orientationUtils?.setEnable(true)
                    isPrepared = true
                }

                // adView stays null until loadAd succeeds, so a stop before then shows no ad. Each
                // later stop moves the same view back into the slot.
                override fun onClickStop(url: String, vararg objects: Any) {
                    super.onClickStop(url, *objects)
                    adView?.let {
                        player?.addAdView(it)
                    }
                }

                override fun onClickStopFullscreen(url: String, vararg objects: Any) {
                    super.onClickStopFullscreen(url, *objects)
                    adView?.let {
                        player?.addAdView(it)
                    }
                }

                override fun onQuitFullscreen(url: String, vararg objects: Any) {
                    super.onQuitFullscreen(url, *objects)
                    orientationUtils?.backToProtVideo()
                }

            }).setLockClickListener(object : LockClickListener {
                // Locking the screen turns automatic orientation off, and unlocking turns it back
                // on. This matters for onConfigurationChanged below.
                override fun onClick(view: View?, lock: Boolean) {
                    if (orientationUtils != null) {//配合下方的onConfigurationChanged
                        orientationUtils?.setEnable(!lock)
                    }
                }

            })
            .build(player)
        //增加返回按钮
        player?.backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }

        })

//设置旋转
        player!!.fullscreenButton
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //直接横屏
                    orientationUtils?.resolveByClick()
                    //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                    player?.startWindowFullscreen(this@PlayVideoActivity, false, false)
                }

            })

        player?.startPlayLogic()
    }

    override fun onBackPressed() {
        // Portrait is restored first. If window fullscreen was active, backFromWindowFull leaves
        // it and consumes the press. Only otherwise does the activity return RESULT_OK and close.
        orientationUtils?.backToProtVideo()
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun onPause() {
        // Pausing goes through getCurrentPlayer rather than player itself, so the view that is on
        // screen is paused. isPaused then blocks rotation handling until onResume clears it.
        player!!.getCurrentPlayer().onVideoPause()
        super.onPause()
        isPaused = true
    }

    override fun onResume() {
        player!!.getCurrentPlayer().onVideoResume(false)
        super.onResume()
        isPaused = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing queued messages stops a pending five-second retry from calling loadAd after
        // destroy. With handler null, a later onAdFailed does nothing because of the safe call.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        // Without this, a lookup still in flight could call startPlayback on a destroyed screen.
        lookup?.dispose()
        // The player is released only if onPrepared fired.
        if (isPrepared) {
            player!!.getCurrentPlayer().release()
        }
        if (downloadFile != null) {
            downloadFile?.let {
                CacheFileHelper.stripMarkerToFile(it.fileUrl!!, it.fileFirstLine!!)
            }

        }
        if (orientationUtils != null)
            // Releases the orientation listener that OrientationUtils registered in setupPlayer.
            orientationUtils?.releaseListener()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //如果旋转了就全屏
        if (isPrepared && !isPaused) {
            player?.onConfigurationChanged(this, newConfig, orientationUtils, true, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is set before setContentView so the first layout already has no status bar.
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(getLayoutId())
        setupPlayer(savedInstanceState)
    }

    fun getLayoutId() = R.layout.activity_play_video
}
