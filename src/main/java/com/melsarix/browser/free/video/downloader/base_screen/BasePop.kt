package com.melsarix.browser.free.video.downloader.base_screen

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import razerdp.basepopup.BasePopupWindow

abstract class BasePop(context: Context) : BasePopupWindow(context) {
    val popupContext: Context
    init {
        this.popupContext = context
        // Bottom is the default; subclasses can change it through applyGravity.
        setPopupGravity(Gravity.BOTTOM)
        // initViews runs from this constructor, before any subclass constructor body.
        initViews()
    }
    
    abstract fun initViews()
    abstract fun getLayoutId(): Int
    
    override fun onCreateShowAnimation(): Animation {
        // The popup slides up from one full height below into place over 300 ms, and dismissing
        // reverses the slide.
        return getTranslateVerticalAnimation(1f, 0f, 300)
    }
    
    override fun onCreateDismissAnimation(): Animation {
        return getTranslateVerticalAnimation(0f, 1.0f, 300)
    }
    
    override fun onCreateContentView(): View {
        return createPopupById(getLayoutId())
    }
    
    fun applyGravity(gravity: Int) {
        setPopupGravity(gravity)
    }
}
