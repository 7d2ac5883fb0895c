package com.melsarix.browser.free.video.downloader.screens

import android.os.Bundle
import android.widget.FrameLayout
import com.just.agentweb.AgentWeb
import com.melsarix.browser.free.video.downloader.R
import com.melsarix.browser.free.video.downloader.base_screen.BaseMvcActivity
import kotlinx.android.synthetic.main.act_web.*

class WebActivity : BaseMvcActivity() {

    override fun getLayoutId(): Int {
        return R.layout.act_web
    }

    override fun initData(bundle: Bundle?) {
        // Null when the launching intent has no "url" extra.
        val url = intent.getStringExtra("url")
        // -1, -1 is MATCH_PARENT for both sides, so the page fills the web container.
        AgentWeb.with(this)
            .setAgentWebParent(web, FrameLayout.LayoutParams(-1, -1))
            .useDefaultIndicator()
            .interceptUnkownUrl()
            .createAgentWeb()
            .ready()
            .go(url)
    }

}
