/*
 * Shows a web page inside this screen. initData reads the launching intent's "url" extra and loads
 * it in an AgentWeb instance. That instance fills the layout's web container in both directions,
 * shows the default progress indicator and is not kept in any field.
 */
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
        val url = intent.getStringExtra("url")
        AgentWeb.with(this)
            .setAgentWebParent(web, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator()
            .interceptUnkownUrl()
            .createAgentWeb()
            .ready()
            .go(url)
    }

}
