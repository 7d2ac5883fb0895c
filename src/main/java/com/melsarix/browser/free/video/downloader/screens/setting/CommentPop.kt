/*
 * Shows a centered popup with share and cancel actions: share calls ShareHelper.share and then
 * dismisses, while cancel only dismisses.
 */
package com.melsarix.browser.free.video.downloader.screens.setting

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation

import com.melsarix.browser.free.video.downloader.R
import com.melsarix.browser.free.video.downloader.base_screen.BasePop

import app.ads.ShareHelper

class CommentPop(context: Context) : BasePop(context) {
    override fun getLayoutId(): Int {
        return R.layout.pop_comment
    }

    /**
     * The show and dismiss animations both come from createAnimation, with true passed for showing
     * and false for dismissing.
     */
    override fun onCreateShowAnimation(): Animation {
        return createAnimation(true)
    }

    override fun initViews() {
        setPopupGravity(Gravity.CENTER)
        contentView.findViewById<View>(R.id.tvShare).setOnClickListener {
            ShareHelper.share(context)
            dismiss()
        }
        contentView.findViewById<View>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
    }

    override fun onCreateDismissAnimation(): Animation {
        return createAnimation(false)
    }
}
