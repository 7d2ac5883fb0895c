/*
 * Base for activities without a presenter. onCreate sets the layout from getLayoutId, applies dark
 * status bar icons on the toolbar colour, builds an MvcTitleBar when the layout has a title_root
 * view, and then calls initData with the saved state. The title bar keeps header settings in
 * public fields and copies them to the header views only when apply is called; only title and back
 * have chainable setters, and the other settings are assigned through the fields.
 */
package com.melsarix.browser.free.video.downloader.base_screen

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.melsarix.browser.free.video.downloader.R

abstract class BaseMvcActivity : AppCompatActivity() {
    private var baseTitleView: View? = null
    var titleBar: MvcTitleBar? = null
        private set
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        with(ImmersionBar.with(this)) {
            statusBarDarkFont(true, 0.2f)
            statusBarColor(R.color.toolbar_color_2)
            fitsSystemWindows(true)
            init()
        }
        // Read after setContentView; without title_root, titleBar stays null and subclasses must
        // check it.
        baseTitleView = findViewById(R.id.title_root)
        if (baseTitleView != null) {
            // Back is marked for display but only appears once apply runs.
            titleBar = MvcTitleBar(this).setShowBack(true)
        }
        // Last step, so the title bar and content views exist when subclasses load data;
        // savedInstanceState is null on a fresh start.
        initData(savedInstanceState)
    }
    
    abstract fun getLayoutId(): Int
    abstract fun initData(savedInstanceState: Bundle?)
    
    fun getBaseTitle() = baseTitleView
    
    /**
     * Replacing the header view later does not rebuild titleBar; an existing MvcTitleBar keeps the
     * views it found when it was constructed.
     */
    fun setBaseTitle(view: View?) {
        this.baseTitleView = view
    }
    
    inner class MvcTitleBar(context: Context) {
        private var titleView: TextView? = null
        private var leftIcon: ImageView? = null
        private var rightIcon: ImageView? = null
        private var rightTextView: TextView? = null
        private var backIcon: ImageView? = null
        
        var title: String? = null
        var titleColor: Int = 0
        var leftIconRes: Int = -1
        var rightIconRes: Int = -1
        var leftClickListener: View.OnClickListener? = null
        var rightIconClickListener: View.OnClickListener? = null
        var rightTextClickListener: View.OnClickListener? = null
        var rightText: String? = null
        var rightTextColor: Int = 0
        var showBack: Boolean = false
        var backIconRes: Int = -1
        
        /**
         * Throws a RuntimeException when built without a title_root view, then looks up the five
         * header children once.
         */
        init {
            if (getBaseTitle() == null) {
                throw RuntimeException("没有 include base title")
            }
            titleView = getBaseTitle()!!.findViewById<TextView>(R.id.tv_title)
            leftIcon = getBaseTitle()!!.findViewById<ImageView>(R.id.iv_left)
            rightIcon = getBaseTitle()!!.findViewById<ImageView>(R.id.iv_right)
            rightTextView = getBaseTitle()!!.findViewById<TextView>(R.id.tv_right)
            backIcon = getBaseTitle()!!.findViewById<ImageView>(R.id.iv_back)
        }
        
        fun apply() {
            if (!TextUtils.isEmpty(title)) {
                titleView?.text = title
            }
            // titleColor and rightTextColor are colour resource ids for resources.getColor, where
            // 0 keeps the layout colour; icon ids must be above 0, while backIconRes only has to
            // differ from -1.
            if (titleColor > 0) {
                titleView?.setTextColor(resources.getColor(titleColor))
            }
            if (leftIconRes > 0) {
                leftIcon?.setImageResource(leftIconRes)
                leftIcon?.setOnClickListener(leftClickListener)
            }
            if (rightIconRes > 0) {
                rightIcon?.setImageResource(rightIconRes)
                rightIcon?.setOnClickListener(rightIconClickListener)
            }
            if (rightTextColor > 0) {
                rightTextView?.setTextColor(resources.getColor(rightTextColor))
            }
            if (!TextUtils.isEmpty(rightText)) {
                rightTextView?.text = rightText
                rightTextView?.setOnClickListener(rightTextClickListener)
            }
            // The back click calls the enclosing activity's onBackPressed.
            if (showBack) {
                backIcon?.visibility = View.VISIBLE
                backIcon?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        onBackPressed()
                    }
                })
            }
            if (backIconRes != -1) {
                backIcon?.setImageResource(backIconRes)
            }
        }
        
        fun setTitle(title: String): MvcTitleBar {
            this.title = title
            return this
        }
        
        fun setShowBack(showBack: Boolean): MvcTitleBar {
            this.showBack = showBack
            return this
        }
    }
}
