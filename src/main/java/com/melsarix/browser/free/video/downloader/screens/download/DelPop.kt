/*
 * A centered confirmation popup for deleting. The cancel button only dismisses. The confirm button
 * passes the checkbox state to the ConfirmListener as deleteFile and then dismisses. initViews
 * captures the checkbox and routes both buttons to onClick. The listener is set through
 * withListener, which returns the popup for chaining, or through setListener. Show and dismiss use
 * BasePop's createAnimation with true and false.
 */
package com.melsarix.browser.free.video.downloader.screens.download

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.CheckBox
import com.melsarix.browser.free.video.downloader.R
import com.melsarix.browser.free.video.downloader.base_screen.BasePop

class DelPop(context: Context) : BasePop(context), View.OnClickListener {

    private var checkBox: CheckBox? = null
    private var listener: ConfirmListener? = null
    override fun getLayoutId(): Int {
        return R.layout.pop_delete
    }

    override fun initViews() {
        setPopupGravity(Gravity.CENTER)
        checkBox = contentView.findViewById(R.id.checkbox)
        contentView.findViewById<View>(R.id.btn_cancel)
            .setOnClickListener(this)
        contentView.findViewById<View>(R.id.btn_yes)
            .setOnClickListener(this)
    }

    fun withListener(listener: ConfirmListener): DelPop {
        this.listener = listener
        return this
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_cancel -> {
                dismiss()
            }
            R.id.btn_yes -> {
                // The listener runs before dismiss; if none was set, confirming only closes the
                // popup.
                listener?.onConfirm(checkBox!!.isChecked)
                dismiss()
            }
        }
    }

    fun setListener(listener: ConfirmListener) {
        this.listener = listener
    }

    override fun onCreateShowAnimation(): Animation {
        return createAnimation(true)
    }

    override fun onCreateDismissAnimation(): Animation {
        return createAnimation(false)
    }

    interface ConfirmListener {
        fun onConfirm(deleteFile: Boolean)
    }

}
