/*
 * Centered confirm dialog with a title, a message and cancel and submit buttons, fading in and out
 * instead of sliding. Either button dismisses it, and submit first notifies the single registered
 * SubmitListener.
 */
package com.melsarix.browser.free.video.downloader.base_screen

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import com.melsarix.browser.free.video.downloader.R

class BaseTipPop(context: Context) : BasePop(context), View.OnClickListener {
    private var titleText: TextView? = null
    private var messageText: TextView? = null
    private var listener: SubmitListener? = null
    
    override fun initViews() {
        // Overrides the bottom gravity that BasePop sets just before calling initViews.
        applyGravity(Gravity.CENTER)
        titleText = contentView.findViewById<TextView>(R.id.tv_tip_title)
        messageText = contentView.findViewById<TextView>(R.id.tv_message)
        contentView.findViewById<View>(R.id.btn_cancel).setOnClickListener(this)
        contentView.findViewById<View>(R.id.btn_submit).setOnClickListener(this)
    }
    
    override fun getLayoutId(): Int {
        return R.layout.pop_tip
    }
    
    override fun onCreateShowAnimation(): Animation {
        return createAnimation(true)
    }
    
    override fun onCreateDismissAnimation(): Animation {
        return createAnimation(false)
    }
    
    /**
     * Writes to the view found in initViews and does nothing if that lookup gave null.
     */
    fun setMessage(message: String) {
        messageText?.text = message
    }
    
    fun setTitle(title: String) {
        titleText?.text = title
    }
    
    /**
     * Dismiss follows the switch for every click, so cancel only closes; submit calls the listener
     * first, and without a listener it just closes.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_submit -> {
                listener?.onSubmit()
            }
            R.id.btn_cancel -> {
            
            }
        }
        dismiss()
    }
    
    /**
     * Both setters write the same single field, so whichever is called last wins.
     */
    fun setListener(listener: SubmitListener) {
        this.listener = listener
    }
    
    fun setOnSubmitClickListener(listener: SubmitListener) {
        this.listener = listener
    }
    
    interface SubmitListener {
        fun onSubmit()
    }
}
