/*
 * Runs the splash screen: it asks the presenter to load config, stores the returned share,
 * version, agreement, privacy and open-ad values in SpHelper, and may download a newer analyzer
 * script before counting down. The countdown is a chain of jumpMessageWhat messages on one
 * Handler, started by showError and re-posted once per second while the skip label shows the
 * seconds left. On the first tick where AdManager is initialized, one interstitial is requested.
 * Tapping the skip label, dismissing the ad or reaching the end of the countdown calls
 * navigateToMain, which opens MainActivity and finishes.
 */
package com.melsarix.browser.free.video.downloader.screens.splash

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.TextView

import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial
import com.melsarix.browser.free.video.downloader.R
import com.melsarix.browser.free.video.downloader.base_screen.BaseActivity
import com.melsarix.browser.free.video.downloader.entity.ConfigBean
import com.melsarix.browser.free.video.downloader.screens.main.MainActivity

import app.ads.AdManager
import app.ads.AnalyticsTracker
import app.ads.ApiClient
import app.ads.CacheFileHelper
import app.config.ConfigModel
import app.config.ConfigPresenter
import app.config.ConfigView
import app.time.SpHelper
import app.ui.base.BasePresenter
import app.ui.base.MvpView
import app.ui.base.RequestModel

import io.reactivex.disposables.Disposable

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import java.io.FileWriter
import java.io.IOException
import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity<ConfigPresenter>(), ConfigView{

    override fun getLayoutId(): Int {
        return R.layout.activty_spalsh

    }

    var disposable: Disposable? = null


    /**
     * Each config field is saved under its own SpHelper key, then analyzer_version is compared
     * with the stored jsversion, which defaults to 1. For example, stored 1 and server 3 downloads
     * the script and later saves 3, while server 1 skips the download and starts the countdown at
     * once.
     */
    override fun showConfig(configBean: ConfigBean) {
        SpHelper.put("sharecontent", configBean.share_content)
        SpHelper.put("sharetitle", configBean.share_title)
        SpHelper.put("versioncode", configBean.version)
        SpHelper.put("u_agree", configBean.u_agree)
        SpHelper.put("uprivate", configBean.u_privacy)
        SpHelper.put("openad", configBean.open_ad)

        val version = SpHelper.get("jsversion", 1)
        if (configBean.analyzer_version > version) {
            downloadAnalyzer(configBean.analyzer_version)
        } else {
            showError()
        }
    }

    /**
     * The skip label can navigate at any time. Nothing counts down until showError runs, which in
     * this class follows the config result.
     */
    override fun initView() {
        findViewById<TextView>(R.id.tv_jump).setOnClickListener { v -> navigateToMain() }
        presenter?.loadConfig()
    }

    private var interstitialAd: MoPubInterstitial? = null


    /**
     * Holds the seconds left and is reset to skipSeconds when it reaches zero, so a later chain
     * starts full again.
     */
    private var remainingSeconds = skipSeconds

    /**
     * Removing pending ticks first stops a queued message from calling this again after the skip
     * label or the ad dismissal already did.
     */
    private fun navigateToMain() {
        handler.removeMessages(jumpMessageWhat)
        if (interstitialAd != null) {
            interstitialAd!!.destroy()
        }
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private var adRequested = false
    private var adShown = false
    /**
     * Handles one countdown tick per message. With skipSeconds 5, the ticks show skip 4, 3, 2, 1
     * and 0 a second apart, and the sixth tick, five seconds after the first, navigates. Returning
     * false lets Handler.handleMessage run as well.
     */
    private val handler = Handler(Handler.Callback { msg ->
        if (msg.what == jumpMessageWhat) {
            if (remainingSeconds <= 0) {
                remainingSeconds = skipSeconds
                navigateToMain()
            } else {
                remainingSeconds--
                val tv = findViewById<TextView>(R.id.tv_jump)
                if (tv.visibility != View.VISIBLE) {
                    tv.visibility = View.VISIBLE
                }
                tv.text = ("skip $remainingSeconds")

                // adRequested limits this to one interstitial per activity, created on the first
                // tick where AdManager reports it is initialized. Later ticks skip this block.
                if (AdManager.getInstance().isInitialized() && !adRequested) {
                    // Create and load interstitial ad
                    adRequested = true
                    interstitialAd = AdManager.getInstance().createInterstitial(
                        this,
                        object : MoPubInterstitial.InterstitialAdListener {
                            override fun onInterstitialLoaded(interstitial: MoPubInterstitial?) {

                                val map = HashMap<String,String>()
                                map.put("load", "splash interstitial load")
                                AnalyticsTracker.trackInterstitialAd(this@SplashActivity,map)

                                // Removing the pending tick stops the countdown while the ad is on
                                // screen, so navigation then waits for onInterstitialDismissed.
                                if (!adShown) {
                                    interstitial?.show()
                                    try{
                                        msg.target?.removeMessages(jumpMessageWhat)
                                    }catch (e:Exception){
                                        e.printStackTrace()
                                    }
                                }
                            }

                            override fun onInterstitialFailed(
                                interstitial: MoPubInterstitial?,
                                errorCode: MoPubErrorCode?
                            ) {
                                // A failed load is retried at once while the countdown keeps
                                // running, so either a later load shows the ad or the timer
                                // navigates first.
                                interstitial?.load()
                                println("------mopub error:$errorCode")

                                val map = HashMap<String,String>()
                                map.put("error", "splash interstitial Failed $errorCode")
                                AnalyticsTracker.trackInterstitialAd(this@SplashActivity,map)
                            }

                            override fun onInterstitialShown(interstitial: MoPubInterstitial?) {

                                val map = HashMap<String,String>()
                                map.put("show", interstitial?.keywords+" interstitial show")
                                AnalyticsTracker.trackInterstitialAd(this@SplashActivity,map)

                            }

                            override fun onInterstitialClicked(interstitial: MoPubInterstitial?) {

                                val map = HashMap<String,String>()
                                map.put("click", "splash interstitial click")
                                AnalyticsTracker.trackInterstitialAd(this@SplashActivity,map)
                            }

                            override fun onInterstitialDismissed(interstitial: MoPubInterstitial?) {
                                // Navigate to main activity when ad is dismissed
                                navigateToMain()
                            }
                        }
                    )
                }

                // Re-posting here keeps the chain going; the navigate branch does not re-post,
                // which ends it.
                msg.target.sendEmptyMessageDelayed(jumpMessageWhat, 1000)
            }
        }
        false
    })

    /**
     * The OkHttp callbacks run off the main thread, but showError only sends a message to the
     * handler built with the activity, so the countdown ticks still run there whatever the
     * outcome. The connect timeout is 5 seconds.
     */
    private fun downloadAnalyzer(version: Int) {
        val okHttpClient = OkHttpClient.Builder().apply {
            connectTimeout(5L, TimeUnit.SECONDS)
        }.build()

        val request = Request.Builder().url("${ApiClient.BASE_URL}v1/analyzer").build()

        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                println("--------------error")
                showError()
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    println("--------------success")
                    try {
                        // jsversion is saved only after the body has been written, so a failed
                        // write keeps the old number and the next launch tries again. The
                        // exception is swallowed, and finally still starts the countdown.
                        FileWriter(CacheFileHelper.createNinjaJsFile(this@SplashActivity)).use { file ->
                            file.write(response.body?.string())
                        }
                        SpHelper.put("jsversion", version)
                    } catch (e: Exception) {
                    } finally {
                        showError()
                    }
                } else {
                    // The unsuccessful response is closed to release it, and the countdown starts
                    // without touching the cached script.
                    response.close()
                    showError()
                }
            }

        })
    }

    override fun createPresenter(): BasePresenter<out MvpView, out RequestModel> {
        return ConfigPresenter(this, ConfigModel())
    }

    /**
     * Sends one tick to start the countdown. Pending ticks are not removed, so a second call runs
     * two chains that share remainingSeconds.
     */
    override fun showError() {
        handler.sendEmptyMessage(jumpMessageWhat)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
        // Clearing every message stops a pending tick from navigating after the activity is gone.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        /**
         * jumpMessageWhat marks countdown ticks, and skipSeconds is the length of the countdown in
         * seconds.
         */
        private const val jumpMessageWhat = 10001
        private const val skipSeconds = 5
    }
}
