/*
 * Base bottom popup. Construction sets the content view from getLayoutId, places the popup at the
 * bottom and calls initViews, so subclasses look up their views there. Show and dismiss slide the
 * popup vertically by its own height over 300 ms, and subclasses can switch to the fade from
 * createAnimation.
 */
package com.melsarix.browser.free.video.downloader.base_screen

import android.content.Context
import android.view.Gravity
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import razerdp.basepopup.BasePopupWindow

abstract class BasePop(context: Context) : BasePopupWindow(context) {
    val popupContext: Context
    init {
        this.popupContext = context
        // getLayoutId and initViews are called from the constructor, so implementations must not
        // depend on state the subclass sets up later.
        setContentView(getLayoutId())
        setPopupGravity(Gravity.BOTTOM)
        initViews()
    }
    
    abstract fun initViews()
    abstract fun getLayoutId(): Int
    
    override fun onCreateShowAnimation(): Animation {
        // fromY 1 to 0 relative to self: the popup starts one full height below its final place
        // and rises into it, while dismiss runs 0 to 1 and sinks out.
        return getTranslateVerticalAnimation(1f, 0f, 300)
    }
    
    override fun onCreateDismissAnimation(): Animation {
        return getTranslateVerticalAnimation(0f, 1.0f, 300)
    }
    
    private fun getTranslateVerticalAnimation(fromY: Float, toY: Float, duration: Int): Animation {
        val anim = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY)
        anim.duration = duration.toLong()
        return anim
    }

    /**
     * A 300 ms fade in (show) or out.
     */
    fun createAnimation(show: Boolean): Animation {
        val anim = if (show) AlphaAnimation(0f, 1f) else AlphaAnimation(1f, 0f)
        anim.duration = 300
        return anim
    }
    
    /**
     * Lets subclasses replace the BOTTOM default, as BaseTipPop does with CENTER.
     */
    fun applyGravity(gravity: Int) {
        setPopupGravity(gravity)
    }
}
