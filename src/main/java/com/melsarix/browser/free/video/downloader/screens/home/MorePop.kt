/*
 * Shows an overflow menu popup that fades in and out over 100 ms and routes all menu entries to
 * one onClick handler. Clicks open the history, bookmark or help screens, clear the cache through
 * SettingsPrefs, or forward to a MoreListener supplied by setListener. Every onClick call ends by
 * dismissing the popup. The two switches handle their own clicks instead: they store their state
 * and broadcast it on RxBus without closing the popup.
 */
package com.melsarix.browser.free.video.downloader.screens.home

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.google.android.material.switchmaterial.SwitchMaterial
import com.melsarix.browser.free.video.downloader.R
import com.melsarix.browser.free.video.downloader.base_screen.BasePop
import com.melsarix.browser.free.video.downloader.core.SnapApplication
import app.model.BoolBox
import app.model.FlagBox
import com.melsarix.browser.free.video.downloader.screens.bookmark.BookmarkActivity
import com.melsarix.browser.free.video.downloader.screens.help.HowToDownloadActivity
import com.melsarix.browser.free.video.downloader.screens.history.HistoryActivity
import app.ads.RxBus
import app.ads.SettingsPrefs

class MorePop(context: Context) : BasePop(context), View.OnClickListener {
    override fun onCreateShowAnimation(): Animation {
        val anim = AlphaAnimation(0f, 1f)
        anim.duration = 100
        anim.interpolator = AccelerateInterpolator()
        return anim
    }

    override fun onCreateDismissAnimation(): Animation {
        val anim = AlphaAnimation(1f, 0f)
        anim.duration = 100
        anim.interpolator = AccelerateInterpolator()
        return anim
    }

    override fun getLayoutId(): Int = R.layout.pop_writing

    /**
     * Only these four actions are left to the host. Every other entry is handled inside the popup.
     */
    interface MoreListener {
        fun onShareClicked()
        fun onRateClicked()
        fun onFeedbackClicked()
        fun onAboutClicked()
    }

    override fun initViews() {
        historyView = contentView.findViewById(R.id.history_view)
        rateView = contentView.findViewById(R.id.rate_view)
        shareView = contentView.findViewById(R.id.share_view)
        // first_switch drives desk mode and second_switch drives private mode.
        deskModeSwitch = contentView.findViewById<SwitchMaterial>(R.id.first_switch)
        privateModeSwitch = contentView.findViewById<SwitchMaterial>(R.id.second_switch)
        bookmarkView = contentView.findViewById(R.id.bookmark_view)
        feedbackView = contentView.findViewById(R.id.feedback_view)
        cacheView = contentView.findViewById(R.id.cache_view)
        aboutView = contentView.findViewById(R.id.about_view)
        // The help icon is not kept in a field, so onClick matches it against R.id.ic_help
        // directly.
        contentView.findViewById<View>(R.id.ic_help).setOnClickListener(this)
        historyView?.setOnClickListener(this)
        rateView?.setOnClickListener(this)
        shareView?.setOnClickListener(this)
        bookmarkView?.setOnClickListener(this)
        feedbackView?.setOnClickListener(this)
        cacheView?.setOnClickListener(this)
        aboutView?.setOnClickListener(this)
        // In a click listener isChecked already holds the toggled value. It is written to
        // SnapApplication.isDeskMode and broadcast as BoolBox.
        deskModeSwitch?.setOnClickListener {
            val checked = deskModeSwitch?.isChecked ?: return@setOnClickListener
            SnapApplication.getInstance().isDeskMode = checked
            RxBus.post(BoolBox(checked))
        }
        // Shows the stored private-mode setting each time the views are initialised.
        privateModeSwitch?.isChecked = SettingsPrefs.isWatchPrivate()
        privateModeSwitch?.setOnClickListener {
            val checked =  privateModeSwitch?.isChecked ?: return@setOnClickListener
            // Persists the value through SettingsPrefs before broadcasting FlagBox, so subscribers
            // that read the preference already see the new value.
            SettingsPrefs.setWatchPrivate(checked)
            RxBus.post(FlagBox(checked))
        }
    }

    private var deskModeSwitch: SwitchMaterial? = null
    private var privateModeSwitch: SwitchMaterial? = null
    private var historyView: View? = null
    private var rateView: View? = null
    private var shareView: View? = null
    private var bookmarkView: View? = null
    private var feedbackView: View? = null
    private var cacheView: View? = null
    private var aboutView: View? = null

    /**
     * Null until setListener is called. Until then, share, rate, feedback and about clicks only
     * dismiss the popup.
     */
    private var listener: MoreListener? = null

    fun setListener(listener: MoreListener) {
        this.listener = listener
    }

    /**
     * Compares the clicked view's id with each stored view's id in turn, and the first match wins.
     * A null v yields a null id, which matches only a view that is itself null.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == rateView?.id) listener?.onRateClicked()
        else if (id == shareView?.id) listener?.onShareClicked()
        else if (id == historyView?.id) context?.startActivity(Intent(context, HistoryActivity::class.java))
        else if (id == bookmarkView?.id) context?.startActivity(Intent(context, BookmarkActivity::class.java))
        else if (id == feedbackView?.id) listener?.onFeedbackClicked()
        else if (id == cacheView?.id) context?.let { SettingsPrefs.clearCache(it) }
        else if (id == R.id.ic_help) context?.startActivity(Intent(context, HowToDownloadActivity::class.java))
        else if (id == aboutView?.id) listener?.onAboutClicked()
        // Runs for every click, including ids that matched no branch.
        dismiss()
    }

}
