/*
 * Runs one browser tab. Its LabBean from the arguments gives the first url. Each finished page
 * updates that bean, saves it and the history through HistoryPresenter, and runs an analyzer
 * script. The script reports videos through the "ninja" JavaScript bridge; the size of each link
 * is then looked up, and choosing a link posts it on RxBus. Bus events from other screens open
 * urls in the visible tab, update the tab count and reload the page after a desktop-mode change.
 */
package com.melsarix.browser.free.video.downloader.screens.home

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import app.ads.CacheFileHelper
import app.ads.RxBus
import app.ads.SettingsPrefs
import app.ads.ShareHelper
import app.history.HistoryModel
import app.history.HistoryPresenter
import app.history.LabView
import app.history.LabsFragment
import app.model.BoolBox
import app.model.EntityHolder
import app.model.ShowLabsEvent
import app.model.IntegerHolder
import app.model.TextHolder
import app.search.SearchUrlResolver
import app.time.CommonUtil
import app.time.FileUtils
import app.ui.base.BasePresenter
import app.ui.base.MvpFragment
import app.ui.base.MvpView
import app.ui.base.RequestModel
import com.google.gson.Gson
import com.melsarix.browser.free.video.downloader.R
import com.melsarix.browser.free.video.downloader.core.SnapApplication
import com.melsarix.browser.free.video.downloader.entity.AnalyzerRuleBean
import com.melsarix.browser.free.video.downloader.entity.DownloadEntity
import com.melsarix.browser.free.video.downloader.entity.HistoryRecordsBean
import com.melsarix.browser.free.video.downloader.entity.HomeRecommentBean
import com.melsarix.browser.free.video.downloader.entity.LabBean
import com.melsarix.browser.free.video.downloader.screens.feedback.FeedbackActivity
import com.melsarix.browser.free.video.downloader.screens.setting.CommentPop
import com.melsarix.browser.free.video.downloader.ui.widget.NijarWebView
import io.reactivex.functions.Consumer
import java.io.File

/**
 * One browser tab: an address field, the tab count, the "more" menu and a NijarWebView. Videos the
 * analyzer script finds on a page are offered for download.
 */
class HomeFragment : MvpFragment<HistoryPresenter>(), LabView, MorePop.MoreListener {
    override val layoutId: Int
        get() = R.layout.fragment_home

    var nijarWebView: NijarWebView? = null
        private set
    private var addressView: EditText? = null
    private var countView: TextView? = null
    private var videosView: TextView? = null
    private var recommendView: ListView? = null
    private var videoEntity: DownloadEntity? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Read once, on first use, from the "lab" argument; without one a fresh LabBean is used.
     * pageFinished and getLabBean write into this same object.
     */
    private val tabBean: LabBean by lazy { arguments?.getSerializable("lab") as? LabBean ?: LabBean() }

    companion object {
        fun newInstance(labBean: LabBean, count: Int): HomeFragment {
            val fragment = HomeFragment()
            val bundle = Bundle()
            bundle.putSerializable("lab", labBean)
            bundle.putInt("count", count)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createPresenter(): BasePresenter<out MvpView, out RequestModel> {
        return HistoryPresenter(this, HistoryModel())
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        nijarWebView = view.findViewById(R.id.home_webview)
        addressView = view.findViewById(R.id.et_address)
        countView = view.findViewById(R.id.tv_tab_count)
        videosView = view.findViewById(R.id.tv_videos)
        recommendView = view.findViewById(R.id.lv_recommend)
        // Falls back to 1 when no count was passed.
        countView?.text = (arguments?.getInt("count", 1) ?: 1).toString()

        nijarWebView?.setDeskMode(SnapApplication.getInstance().isDeskMode)
        // Page scripts reach VideoReport as window.ninja, e.g. ninja.onVideoFound(json).
        nijarWebView?.webView?.addJavascriptInterface(VideoReport(), "ninja")
        nijarWebView?.setWebviewClient(object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                addressView?.setText(url)
                // A new page drops the previous page's found videos and hides their button.
                videoEntity = null
                videosView?.visibility = View.GONE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Nothing is saved for a page without a url.
                if (view == null || url.isNullOrEmpty()) return
                pageFinished(view, url)
            }
        })

        // Confirming the address field loads the text: a url as it is, words as a search.
        addressView?.setOnEditorActionListener { v, _, _ ->
            val text = v.text.toString().trim()
            if (text.isNotEmpty()) {
                openUrl(SearchUrlResolver.getInstance().resolve(text))
            }
            // Returning true consumes the action for every key, empty text included.
            true
        }
        countView?.setOnClickListener { RxBus.post(ShowLabsEvent()) }
        view.findViewById<View>(R.id.iv_more)?.setOnClickListener {
            val pop = MorePop(requireActivity())
            pop.setListener(this)
            pop.showPopupWindow(it)
        }
        videosView?.setOnClickListener { showVideos() }
        view.findViewById<View>(R.id.iv_bookmark)?.setOnClickListener {
            // getLabBean first copies the live url and title into the tab, so the bookmark gets
            // the current page.
            val page = getLabBean()
            presenter?.addBookmark(HistoryRecordsBean("", page.url, page.title, System.currentTimeMillis(), false))
        }

        // These subscriptions live in disposables, which BaseFragment clears in onDestroyView.
        disposables.add(RxBus.toObservable(TextHolder::class.java)
            .subscribe(object : Consumer<TextHolder> {
                override fun accept(holder: TextHolder) {
                    // Only the tab on screen opens the url.
                    if ((parentFragment as? LabsFragment)?.getCurrentTab() == this@HomeFragment) {
                        openUrl(holder.text)
                    }
                }
            }))
        disposables.add(RxBus.toObservable(IntegerHolder::class.java)
            .subscribe(object : Consumer<IntegerHolder> {
                override fun accept(holder: IntegerHolder) {
                    // Each tab updates its own counter with the same value; a null value leaves
                    // the counter empty.
                    countView?.text = holder.value?.toString()
                }
            }))
        disposables.add(RxBus.toObservable(BoolBox::class.java)
            .subscribe(object : Consumer<BoolBox> {
                override fun accept(box: BoolBox) {
                    // The mode is read again from the application, not from the event, and then
                    // the page reloads in that mode.
                    nijarWebView?.setDeskMode(SnapApplication.getInstance().isDeskMode)
                    nijarWebView?.webView?.reload()
                }
            }))

        // A tab with no url shows recommendations instead of a page.
        if (tabBean.url.isEmpty()) {
            presenter?.loadRecommendations()
        } else {
            openUrl(tabBean.url)
        }
    }

    private fun openUrl(url: String) {
        recommendView?.visibility = View.GONE
        nijarWebView?.loadPage(url)
    }

    private fun pageFinished(view: WebView, url: String) {
        // An empty or missing page title falls back to the url, so a page without a title is
        // listed by its address.
        val title = view.title.takeUnless { it.isNullOrEmpty() } ?: url
        // In private-watch mode the visit is not written to history, but the tab itself is still
        // saved.
        if (!SettingsPrefs.isWatchPrivate()) {
            presenter?.saveHistory(HistoryRecordsBean("", url, title, System.currentTimeMillis(), false))
        }
        // The tab bean takes the last finished page before saveLab stores it.
        tabBean.url = url
        tabBean.title = title
        presenter?.saveLab(tabBean)
        presenter?.applyAnalyzerRule(view)
    }

    /**
     * Back goes back in the page while it can.
     */
    fun handleBackPress(): Boolean {
        // false tells the caller to handle back itself. This happens when the page has no back
        // history or no web view exists yet.
        val webView = nijarWebView?.webView ?: return false
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    fun getLabBean(): LabBean {
        // The live web view wins over the stored values; an empty title keeps the previous one.
        nijarWebView?.webView?.let { webView ->
            webView.url?.let { tabBean.url = it }
            webView.title?.takeUnless { it.isEmpty() }?.let { tabBean.title = it }
        }
        return tabBean
    }

    override fun showHistory(list: List<HistoryRecordsBean>) {}

    override fun showEmpty() {}

    /**
     * Runs the rule's script when its url_regex matches the page, the stored analyzer script
     * otherwise.
     */
    override fun showAnalyzerResult(webView: WebView, rule: AnalyzerRuleBean?) {
        val url = webView.url ?: return
        val matches = rule?.url_regex?.let { Regex(it).containsMatchIn(url) } ?: false
        val script = if (matches) {
            rule?.universal_code
        } else {
            // Otherwise the script cached as ninja.js in the queue directory runs; a missing file
            // means no script runs.
            val file = File(CacheFileHelper.getQueueDir(webView.context), "ninja.js")
            if (file.exists()) file.readText() else null
        }
        if (!script.isNullOrEmpty()) {
            webView.evaluateJavascript(script, null)
        }
    }

    override fun showRecommendations(list: List<HomeRecommentBean>) {
        val context = context ?: return
        recommendView?.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, list.map { it.title })
        // Rows follow the order of the same list, so position maps straight to its bean; an item
        // without a url does nothing.
        recommendView?.setOnItemClickListener { _, _, position, _ -> list[position].url?.let { openUrl(it) } }
        // Shown only while no page has loaded, so a late reply does not cover a page that is
        // already open.
        if (nijarWebView?.webView?.url.isNullOrEmpty()) {
            recommendView?.visibility = View.VISIBLE
        }
    }

    /**
     * The size of link [position] of the found video; called on an OkHttp thread.
     */
    override fun showFileSize(size: Long, position: Int, download: Boolean) {
        mainHandler.post {
            // Posted to the main thread, where videoEntity is written. If a newer page replaced or
            // dropped the entity, getOrNull and the null checks skip a stale or out-of-range
            // position.
            videoEntity?.links?.getOrNull(position)?.size = FileUtils.formatSize(size)
        }
    }

    /**
     * The analyzer script reports what it found as DownloadEntity JSON.
     */
    inner class VideoReport {
        @JavascriptInterface
        fun onVideoFound(json: String) {
            // Bridge calls arrive off the main thread, so only parsing happens here and the UI
            // work is posted. JSON that parses to null is dropped.
            val entity = Gson().fromJson(json, DownloadEntity::class.java) ?: return
            mainHandler.post { showVideoFound(entity) }
        }
    }

    private fun showVideoFound(entity: DownloadEntity) {
        val links = entity.links
        // The posted work may run after the fragment has left its activity, where getString would
        // fail, so it returns. A report with no links also shows nothing.
        if (!isAdded || links.isNullOrEmpty()) return
        videoEntity = entity
        videosView?.text = getString(R.string.videos_found, links.size)
        videosView?.visibility = View.VISIBLE
        // Each link's index travels with its size request, so showFileSize can set the size on the
        // matching link.
        links.forEachIndexed { index, album ->
            album.url?.let { presenter?.checkFileSize(it, index, false) }
        }
    }

    /**
     * Lists the found links; choosing one hands it to the downloads tab.
     */
    private fun showVideos() {
        val entity = videoEntity ?: return
        val links = entity.links ?: return
        // Each row is the title, the quality (or the type when quality is empty) and the size. For
        // example, title Clip, empty quality, type mp4 and size 12 MB give "Clip [mp4] 12 MB".
        val items = links.map { "${entity.title} [${it.quality.takeUnless { q -> q.isNullOrEmpty() } ?: it.type}] ${it.size}" }
        AlertDialog.Builder(requireActivity())
            .setItems(items.toTypedArray()) { _, which ->
                val chosen = DownloadEntity()
                chosen.title = entity.title
                chosen.cover = entity.cover
                chosen.sourceUrl = entity.sourceUrl
                chosen.links = links
                // albumIndex marks the picked row, while links keeps the whole list, so the posted
                // entity still carries every found link.
                chosen.albumIndex = which
                RxBus.post(EntityHolder(chosen))
            }
            .show()
    }

    override fun onShareClicked() {
        activity?.let { ShareHelper.share(it) }
    }

    override fun onRateClicked() {
        activity?.let { CommentPop(it).showPopupWindow() }
    }

    override fun onFeedbackClicked() {
        startActivity(Intent(activity, FeedbackActivity::class.java))
    }

    override fun onAboutClicked() {
        // A missing version name shows just the app name.
        showToast("${getString(R.string.app_name)} ${CommonUtil.getVersionName().orEmpty()}")
    }
}
