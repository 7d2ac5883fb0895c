/*
 * A popup of three option buttons whose clicks are forwarded to an OptionListener. onClick maps
 * btn_delete to onStartAll, btn_pause_resume to onPauseAll and btn_disable_autoerase to onSelect.
 * If no listener was set, a click only closes the popup. The listener is supplied through
 * setOnBtnClickListener, and the show and dismiss animations come from BasePop's createAnimation.
 */
package com.melsarix.browser.free.video.downloader.screens.download

import android.content.Context
import android.view.View
import android.view.animation.Animation
import com.melsarix.browser.free.video.downloader.R
import com.melsarix.browser.free.video.downloader.base_screen.BasePop

class DownloadMorePop(context: Context) : BasePop(context), View.OnClickListener {

    private var listener: OptionListener? = null
    override fun getLayoutId(): Int {
        return R.layout.popup_download_more
    }

    override fun initViews() {
        contentView.findViewById<View>(R.id.btn_delete)
            .setOnClickListener(this)
        contentView.findViewById<View>(R.id.btn_pause_resume)
            .setOnClickListener(this)
        contentView.findViewById<View>(R.id.btn_disable_autoerase)
            .setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_delete -> {
                listener?.onStartAll()
            }
            R.id.btn_pause_resume -> {
                listener?.onPauseAll()
            }
            R.id.btn_disable_autoerase -> {
                listener?.onSelect()
            }
        }
        // Runs after every click routed here, so the popup closes whichever branch matched, or if
        // none did.
        dismiss()
    }

    fun setOnBtnClickListener(listener: OptionListener) {
        this.listener = listener
    }

    override fun onCreateShowAnimation(): Animation {
        return createAnimation(true)
    }

    override fun onCreateDismissAnimation(): Animation {
        return createAnimation(false)
    }

    interface OptionListener {
        fun onPauseAll()
        fun onStartAll()
        fun onSelect()
    }

}
