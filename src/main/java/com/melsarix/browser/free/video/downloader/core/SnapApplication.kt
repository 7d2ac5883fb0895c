package com.melsarix.browser.free.video.downloader.core

import com.kochava.base.Tracker
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import d.t.b
import e.j.a.c
import app.time.l_2
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeConfig

class SnapApplication : b() {
    companion object {
        private var instance: SnapApplication? = null

        fun getInstanceOrNull(): SnapApplication? = instance

        /**
         * Throws NullPointerException if called before onCreate has set instance.
         */
        fun getApplication(): SnapApplication = getInstanceOrNull()!!
    }

    override fun onCreate() {
        super.onCreate()
        // Set first so getApplication works for everything initialised below in this method.
        instance = this
        AutoSize.initCompatMultiProcess(this)
        // Sizes are computed from the full device screen and ignore the system font scale.
        AutoSizeConfig.getInstance().isUseDeviceSize = true
        AutoSizeConfig.getInstance().isExcludeFontScale = true
        l_2.d(this)
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

        Tracker.configure(Tracker.Configuration(applicationContext).setAppGuid("YOUR_KOCHAVA_APP_GUID"))
        var imageLoader = c.d(this)
        val config = e.j.a.d.c.a()
        config.d(15000)
        config.e(15000)
        imageLoader.b(e.j.a.d.c.b(config))
        imageLoader.a()
    }

    var ready = false
}
