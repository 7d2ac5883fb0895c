/*
 * Wraps a WebView and a ProgressBar taken from the vg_webview layout and configures them once in
 * init through initSettings. The chrome client set there drives the progress bar and forwards
 * progress, icon and title events to an optional WebChromeListener, which can be set before or
 * after init. Lifecycle, loading and client methods delegate to the inner WebView and do nothing
 * when it is null. setDeskMode switches between a fixed user agent and the one captured when
 * settings were applied.
 */
package com.melsarix.browser.free.video.downloader.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.melsarix.browser.free.video.downloader.R

class NijarWebView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr){

    var webView: WebView? = null
        private set
    private var progressBar: ProgressBar? = null
    /**
     * Filled from the WebView's user agent in initSettings; setDeskMode(false) writes back
     * whatever this holds, so assigning it changes what "leaving desk mode" restores.
     */
    var defaultUserAgent: String = ""
    /**
     * Backing field for both setWebChromeClient and nijarWebChromeClient, so either one replaces
     * the listener set through the other.
     */
    private var chromeClient: WebChromeListener? = null

    init {
        inflate(context, R.layout.vg_webview, this)
        webView = findViewById(R.id.wv_main)
        progressBar = findViewById(R.id.pb)

        // Must run after the findViewById calls, because initSettings works only on a non-null
        // webView.
        initSettings()
    }


    fun destroyWebView(){
        webView?.destroy()
    }

    fun loadPage(url:String){
        webView?.loadUrl(url)
    }

    fun pauseWebView(){
        webView?.onPause()
    }
    fun resumeWebView(){
        webView?.onResume()
    }


    /**
     * Reads the current user agent before changing other settings, so calling it again while desk
     * mode is on would capture the desk-mode value as the default.
     */
    fun initSettings() {
        webView?.let { wv->
            wv.settings.apply {
                defaultUserAgent = userAgentString
                javaScriptEnabled = true
                useWideViewPort = true
                loadWithOverviewMode = true
                // 不支持缩放
                setSupportZoom(false)
                // 不显示缩放控件
                setDisplayZoomControls(false);
                //缓存模式
                cacheMode = WebSettings.LOAD_DEFAULT
                // 允许访问文件
                allowFileAccess = true
                loadsImagesAutomatically = true
                defaultTextEncodingName = "utf-8"
                mediaPlaybackRequiresUserGesture = true
                //开启 DOM storage API 功能
                domStorageEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
            }
            // Each call installs a new chrome client on the WebView, replacing any client set on
            // it earlier.
            wv.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    // For example, progress 40 shows the bar at 40, and the later 100 hides it; a
                    // page that never reports 100 leaves the bar visible.
                    if (newProgress == 100) {
                        progressBar?.visibility = View.GONE//加载完毕进度条消失
                    } else {
                        progressBar?.visibility = View.VISIBLE//开始加载网页时显示进度条
                        progressBar?.progress = newProgress//设置进度值
                    }
                    // The listener is looked up on every event, so one set after init still
                    // receives later callbacks.
                    nijarWebChromeClient?.onProgressChanged(view,newProgress)
                }

                override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
                    super.onReceivedIcon(view, icon)
                    nijarWebChromeClient?.onReceivedIcon(view,icon)
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    nijarWebChromeClient?.onReceivedTitle(view,title)
                }
            }
        }
    }

    var pb: ProgressBar?
        get() = progressBar
        set(value) {
            progressBar = value
        }


    /**
     * Assigning a new view here does not apply initSettings or the chrome client to it.
     */
    var wv: WebView?
        get() = webView
        set(value) {
            webView = value
        }

    fun setDeskMode(isDeskMode:Boolean){
        if(isDeskMode){
            webView?.settings?.userAgentString = "PC"
        }else{
            webView?.settings?.userAgentString = defaultUserAgent
        }
    }

    fun setWebChromeClient(client:WebChromeListener?){
        chromeClient = client
    }

    /**
     * The client goes straight to the inner WebView; nothing is kept here, so it is lost if wv is
     * later replaced.
     */
    fun setWebviewClient(client: WebViewClient?){
        webView?.webViewClient = client
    }

    var nijarWebChromeClient: WebChromeListener?
        get() = chromeClient
        set(value) {
            this.chromeClient = value
        }

    /**
     * Receives the same three events the inner chrome client gets, after the progress bar has been
     * updated.
     */
    interface  WebChromeListener{
        fun onProgressChanged(view: WebView?, newProgress: Int)
        fun onReceivedIcon(view: WebView?, icon: Bitmap?)
        fun onReceivedTitle(view: WebView?, title: String?)
    }
}
