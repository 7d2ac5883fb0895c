/*
 * Starts process-wide services when the application is created and exposes the running instance
 * statically. onCreate stores the instance, then sets up screen-size adaptation, shared
 * preferences, analytics, tracking and the file downloader, while the ad SDK waits for the first
 * activity through a one-shot lifecycle callback.
 */
package com.melsarix.browser.free.video.downloader.core

import android.app.Activity
import android.os.Bundle
import app.ads.AdManager
import com.kochava.base.Tracker
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import androidx.multidex.MultiDexApplication
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection
import app.time.SpHelper
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeConfig

class SnapApplication : MultiDexApplication() {
    companion object {
        private var instance: SnapApplication? = null

        fun getInstanceOrNull(): SnapApplication? = instance

        /**
         * Throws NullPointerException before onCreate has stored the instance; use
         * getInstanceOrNull to check first.
         */
        fun getApplication(): SnapApplication = getInstanceOrNull()!!

        fun getInstance(): SnapApplication = getApplication()
    }

    override fun onCreate() {
        super.onCreate()
        // Set first so code reached during the rest of setup can already call getApplication.
        instance = this
        AutoSize.initCompatMultiProcess(this)
        AutoSizeConfig.getInstance().isUseDeviceSize = true
        AutoSizeConfig.getInstance().isExcludeFontScale = true
        SpHelper.init(this)
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

        Tracker.configure(Tracker.Configuration(applicationContext).setAppGuid("YOUR_KOCHAVA_APP_GUID"))
        var downloaderSetup = FileDownloader.setupOnApplicationOnCreate(this)
        val config = FileDownloadUrlConnection.Configuration()
        // 15000 ms is 15 seconds for both connect and read; the creator takes effect only when
        // commit() runs.
        config.connectTimeout(15000)
        config.readTimeout(15000)
        downloaderSetup.connectionCreator(FileDownloadUrlConnection.Creator(config))
        downloaderSetup.commit()
        // The ad SDK starts with the app's first activity (its interstitials need an Activity).
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Unregistering before the init means only the first created activity starts the
                // ad SDK.
                unregisterActivityLifecycleCallbacks(this)
                AdManager.getInstance().initSdk(activity)
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * Not persisted, so it is false again on each new process.
     */
    var isDeskMode = false
}
