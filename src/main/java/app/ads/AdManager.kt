/*
 * Keeps one shared manager that starts the MoPub SDK, then loads, shows and destroys three
 * keyword-tagged interstitials, loads native ads with loaders cached per caller key, and loads
 * banners. initSdk must run first: its completion callback sets the initialized flag and calls
 * loadInterstitials, and loadNativeAd returns early until the SDK reports itself initialized. Each
 * loading and showing path except createInterstitial, showVideoAd and showWatchingAd first reads
 * the "openad" preference (default true) through SpHelper and does nothing when it is false. The
 * listener classes send loads, clicks, shows and failures to AnalyticsTracker as single-entry
 * maps, and the interstitial listener reloads an ad after it is dismissed or fails.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.View
import app.time.SpHelper
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial
import com.mopub.mobileads.MoPubView
import com.mopub.nativeads.AdapterHelper
import com.mopub.nativeads.GooglePlayServicesAdRenderer
import com.mopub.nativeads.MediaViewBinder
import com.mopub.nativeads.MoPubNative
import com.mopub.nativeads.MoPubStaticNativeAdRenderer
import com.mopub.nativeads.MoPubVideoNativeAdRenderer
import com.mopub.nativeads.NativeAd
import com.mopub.nativeads.NativeErrorCode
import com.mopub.nativeads.ViewBinder
import com.melsarix.browser.free.video.downloader.R

/**
 * Instance fields hold the three named interstitials and the init flag, while the companion holds
 * the shared instance plus the native-loader map and the interstitial list.
 */
class AdManager {
    private val handler = Handler()
    /**
     * These three are set only by loadInterstitials, so showVideoAd and showWatchingAd do nothing
     * until it has run.
     */
    private var videoInterstitial: MoPubInterstitial? = null
    private var watchingInterstitial: MoPubInterstitial? = null
    private var splashInterstitial: MoPubInterstitial? = null

    /**
     * Set to true only from the SDK initialization callback in initSdk.
     */
    private var initialized = false

    fun isInitialized(): Boolean {
        return initialized
    }

    companion object {
        private var instance: AdManager? = null
        /**
         * Native loaders cached by the caller's key. The first loadNativeAd call for a key creates
         * the loader with that call's context, ad unit and callback, and later calls with the same
         * key reuse it, so a different callback or ad unit passed later is not used.
         */
        val nativeAds = HashMap<String, MoPubNative>()
        /**
         * Holds the interstitials from the latest loadInterstitials call in splash, video,
         * watching order, and showInterstitial walks them in that order.
         */
        private val interstitials = ArrayList<MoPubInterstitial>()

        /**
         * Lazily creates the instance on the first call and returns that same object on every
         * later call.
         */
        fun getInstance(): AdManager {
            if (instance == null) {
                instance = AdManager()
            }
            return instance!!
        }
    }

    /**
     * 加载组件内的插页广告
     * @param context Context
     * @param adUnitId String
     */
    fun loadNativeAd(context: Context?, adUnitId: String?, key: String, callback: NativeAdCallback?) {
        // Returns without calling the callback when there is no context, when the SDK is not
        // initialized, or when the "openad" preference is false.
        if (context == null) return
        if (!MoPub.isSdkInitialized()) {
            return
        }

        // SpHelper.getContext() must already return a context, or the !! throws
        // NullPointerException before the preference is read.
        val spContext = SpHelper.getContext()!!
        SpHelper.init(spContext)
        if(!SpHelper.getPreferences().getBoolean("openad",true)){
            return
        }

        if (MoPub.isSdkInitialized()) {
            // Example: the first call with key "home" builds a MoPubNative whose listener wraps
            // this call's callback and stores it, and a second call with "home" takes the stored
            // loader. adUnitId must be non-null on the first call for a key.
            val moPubNative = if (nativeAds[key] == null) {
                val adListener = NativeAdLoader(context,callback)
                val moPubNative = MoPubNative(context, adUnitId!!, adListener)
                nativeAds[key] = moPubNative
                moPubNative
            } else {
                nativeAds[key]
            }


            // Binding for static native ads. The video and Google Play Services binders below
            // reuse these view ids on the view_native_video_ad layout.
            val nativeViewBinder = ViewBinder.Builder(R.layout.view_native_ad)
                    .titleId(R.id.native_title)
                    .textId(R.id.native_text)
                    .mainImageId(R.id.native_main_image)
                    .iconImageId(R.id.native_icon_image)
                    .callToActionId(R.id.native_cta)
                    .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                    .sponsoredTextId(R.id.native_sponsored_text_view)
                    .build()
            val adRenderer = MoPubStaticNativeAdRenderer(nativeViewBinder)


            val videoViewBinder = MediaViewBinder.Builder(R.layout.view_native_video_ad)
                    .titleId(R.id.native_title)
                    .textId(R.id.native_text)
                    .mediaLayoutId(R.id.native_video_view)
                    .iconImageId(R.id.native_icon_image)
                    .callToActionId(R.id.native_cta)
                    .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                    .sponsoredTextId(R.id.native_sponsored_text_view)
                    .build()

            val videoRenderer = MoPubVideoNativeAdRenderer(videoViewBinder)

            // Same as the video binder but without a sponsored-text view, used by the Google Play
            // Services renderer.
            val admobBinder = MediaViewBinder.Builder(R.layout.view_native_video_ad)
                    .titleId(R.id.native_title)
                    .textId(R.id.native_text)
                    .mediaLayoutId(R.id.native_video_view)
                    .iconImageId(R.id.native_icon_image)
                    .callToActionId(R.id.native_cta)
                    .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                    .build()
            val admobRenderer = GooglePlayServicesAdRenderer(admobBinder)



            // Renderers are registered on every call, including calls that reuse a cached loader.
            // makeRequest then fetches an ad, and the result goes to the listener set when the
            // loader was created.
            moPubNative?.registerAdRenderer(admobRenderer)
            moPubNative?.registerAdRenderer(adRenderer)
            moPubNative?.registerAdRenderer(videoRenderer)
            moPubNative?.makeRequest()

        }

    }

    /**
     * A caller gets either a ready ad view or the failure code.
     */
    interface NativeAdCallback {
        fun onAdFailed(errorCode: NativeErrorCode)
        fun onAdLoaded(view: View)
    }

    /**
     * Passes MoPub native results on to a NativeAdCallback and logs each outcome. The context is
     * the one from the loadNativeAd call that created the loader.
     */
    class NativeAdLoader(private val context: Context, private val callback: NativeAdCallback?)
        : MoPubNative.MoPubNativeNetworkListener {

        /**
         * Logs the error code under "error", then passes the code to the callback if one was
         * given.
         */
        override fun onNativeFail(errorCode: NativeErrorCode) {
            // Ad request failed.
            val trackingMap = HashMap<String,String>()
            trackingMap.put( "error","native err: ${errorCode.toString()}")

            AnalyticsTracker.trackNativeAd(context, trackingMap)

            callback?.onAdFailed(errorCode)
        }

        override fun onNativeLoad(ad: NativeAd) {

            val trackingMap = HashMap<String,String>()
            trackingMap.put( "load","native load")

            AnalyticsTracker.trackNativeAd(context, trackingMap)

            // Setup event listener.
            val moPubNativeEventListener = object : NativeAd.MoPubNativeEventListener {
                // Impressions are not logged; only clicks are.
                override fun onImpression(view: View) {
                }

                override fun onClick(view: View) {
                    val trackingMap = HashMap<String,String>()
                    trackingMap.put( "click","native click")

                    AnalyticsTracker.trackNativeAd(context, trackingMap)
                }
            }
            // AdapterHelper builds the view from the loaded ad. The event listener is attached
            // before the view goes to the callback, so clicks on the shown view are logged.
            val adapterHelper = AdapterHelper(context, 0, 2)
            val adView = adapterHelper.getAdView(null, null, ad, ViewBinder.Builder(0).build())
            ad.setMoPubNativeEventListener(moPubNativeEventListener)
            callback?.onAdLoaded(adView)
        }
    }


    /**
     * The location settings are applied before the SDK starts. Start-up is asynchronous, so
     * isInitialized stays false and no interstitials load until onInitializationFinished runs.
     */
    fun initSdk(activity: Activity) {
        MoPub.setLocationAwareness(MoPub.LocationAwareness.TRUNCATED)
        MoPub.setLocationPrecision(4)
        val adUnitId = "YOUR_MOPUB_SDK_AD_UNIT_ID"

        val sdkConfiguration = SdkConfiguration.Builder(adUnitId).build()
        // The same activity is later passed to loadInterstitials, so the interstitials are created
        // with it.
        MoPub.initializeSdk(activity, sdkConfiguration, object: SdkInitializationListener {
            override fun onInitializationFinished() {
                setInitialized(true)
                // 初始化完毕的回调
                loadInterstitials(activity)
            }
        })

    }

    /**
     * Rebuilds all three interstitials on each call by clearing the list and putting fresh objects
     * in the fields. The previous objects are not destroyed here, and destroyInterstitials acts
     * only on the current list.
     */
    fun loadInterstitials(activity: Activity) {
        val spContext = SpHelper.getContext()!!
        SpHelper.init(spContext)
        if(!SpHelper.getPreferences().getBoolean("openad",true)){
            return
        }
        // 初始化完毕后，加载插页广告
        if (interstitials.size > 0) {
            interstitials.clear()
        }
        // One listener serves all three ads and tells them apart only by their keywords in the
        // tracking messages.
        val listener = InterstitialListener(activity)

        splashInterstitial = MoPubInterstitial(activity, "YOUR_SPLASH_AD_UNIT_ID")
        videoInterstitial = MoPubInterstitial(activity, "YOUR_VIDEO_AD_UNIT_ID")
        watchingInterstitial = MoPubInterstitial(activity, "YOUR_WATCHING_AD_UNIT_ID")

        // The keywords become the labels in the analytics messages, for example "SplashAd
        // interstitial load".
        splashInterstitial?.setKeywords("SplashAd")
        videoInterstitial?.setKeywords("VideoAd")
        watchingInterstitial?.setKeywords("WatchingAd")

        splashInterstitial?.setInterstitialAdListener(listener)
        videoInterstitial?.setInterstitialAdListener(listener)
        watchingInterstitial?.setInterstitialAdListener(listener)

        interstitials.add(splashInterstitial!!)
        interstitials.add(videoInterstitial!!)
        interstitials.add(watchingInterstitial!!)

        // All three loads start at once, and their results arrive through the shared listener.
        for (i in interstitials) {
            i.load()
        }

    }

    /**
     * Destroys only the ads in the current list and leaves the list and fields as they are. An
     * exception from any destroy stops the loop and is printed.
     */
    fun destroyInterstitials() {
        try {
            for (i in interstitials) {
                i.destroy()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Keeps each interstitial loaded by calling load again on the same object after a dismissal or
     * a failure, and logs shows, clicks, loads and failures with the keyword label.
     */
    class InterstitialListener(val activity: Activity) : MoPubInterstitial.InterstitialAdListener {
        override fun onInterstitialDismissed(interstitial: MoPubInterstitial?) {
            interstitial?.load()
        }

        override fun onInterstitialShown(interstitial: MoPubInterstitial?) {
            val trackingMap = HashMap<String,String>()
            trackingMap.put( "show","${interstitial?.keywords} interstitial show")

            AnalyticsTracker.trackInterstitialAd(activity, trackingMap)
        }

        override fun onInterstitialClicked(interstitial: MoPubInterstitial?) {
            val trackingMap = HashMap<String,String>()
            trackingMap.put( "click","${interstitial?.keywords} interstitial click")

            AnalyticsTracker.trackInterstitialAd(activity, trackingMap)
        }

        override fun onInterstitialLoaded(interstitial: MoPubInterstitial?) {
            val trackingMap = HashMap<String,String>()
            trackingMap.put( "load","${interstitial?.keywords} interstitial load")

            AnalyticsTracker.trackInterstitialAd(activity, trackingMap)
        }

        /**
         * Each failure triggers an immediate reload, a console line and one analytics entry.
         */
        override fun onInterstitialFailed(interstitial: MoPubInterstitial?, errorCode: MoPubErrorCode?) {
            // 重新加载
            interstitial?.load()
            val errorMsg = "------mopub error:$errorCode"
            println(errorMsg)

            val trackingMap = HashMap<String,String>()
            trackingMap.put( "error","${interstitial?.keywords} interstitial Failed ${errorCode.toString()}")

            AnalyticsTracker.trackInterstitialAd(activity, trackingMap)
        }
    }

    /**
     * Sets a 90-high ad size, the ad unit and the listener, then loads. A null bannerView turns
     * every step into a no-op, and a false "openad" preference skips them before the view is
     * touched.
     */
    fun loadBannerAd(bannerView: MoPubView?, adUnitId: String?, callback: BannerAdCallback?) {
        val spContext = SpHelper.getContext()!!
        SpHelper.init(spContext)
        if(!SpHelper.getPreferences().getBoolean("openad",true)){
            return
        }
        bannerView?.setAdSize(MoPubView.MoPubAdSize.HEIGHT_90)
        bannerView?.setAdUnitId(adUnitId)
        bannerView?.setBannerAdListener(callback)
        bannerView?.loadAd()
    }

    /**
     * The default empty bodies let implementers override only the banner events they need.
     */
    interface BannerAdCallback : MoPubView.BannerAdListener {

        override fun onBannerLoaded(banner: MoPubView) {

        }

        override fun onBannerFailed(banner: MoPubView, errorCode: MoPubErrorCode) {

        }

        override fun onBannerClicked(banner: MoPubView) {
        }

        override fun onBannerExpanded(banner: MoPubView) {
        }

    }


    fun setInitialized(initialized: Boolean) {
        this.initialized = initialized
    }

    /**
     * Shows at most one ad: the first ready one in splash, video, watching order. Example: if
     * splash is still loading and video is ready, video shows. If none is ready, nothing happens.
     */
    fun showInterstitial() {
        val spContext = SpHelper.getContext()!!
        SpHelper.init(spContext)
        if(!SpHelper.getPreferences().getBoolean("openad",true)){
            return
        }
        for (interstitial in interstitials) {
            if (interstitial.isReady) {
                interstitial.show()
                break
            }
        }

    }

    /**
     * Builds a separate splash-keyword interstitial that is not in the shared list, so
     * destroyInterstitials does not touch it. It is already loading when returned and skips the
     * "openad" check.
     */
    fun createInterstitial(activity: Activity, listener: MoPubInterstitial.InterstitialAdListener?): MoPubInterstitial? {
        val interstitial = MoPubInterstitial(activity, "YOUR_SPLASH_AD_UNIT_ID")
        interstitial.setInterstitialAdListener(listener)
        interstitial.setKeywords("SplashAd")
        interstitial.load()
        return interstitial
    }


    /**
     * Shows only the video ad, only after loadInterstitials has run and only when the ad is ready.
     * There is no preference check.
     */
    fun showVideoAd() {
        if (videoInterstitial != null && videoInterstitial!!.isReady) {
            videoInterstitial?.show()
        }
    }

    /**
     * Same as showVideoAd, for the watching ad.
     */
    fun showWatchingAd() {
        if (watchingInterstitial != null && watchingInterstitial!!.isReady) {
            watchingInterstitial?.show()
        }
    }

}
