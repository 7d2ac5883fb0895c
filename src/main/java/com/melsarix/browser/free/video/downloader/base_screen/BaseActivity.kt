/*
 * Base screen for presenter-driven activities. onCreate builds the presenter, sets the layout from
 * getLayoutId, styles the status bar, wires an optional title bar and a keyboard listener, then
 * hands over to initView. Each lifecycle callback is forwarded to the presenter, and onDestroy
 * releases the presenter and the keyboard subscription. A layout that includes a title_root view
 * gets a TitleBar; its chainable setters only record values until apply writes them onto the
 * header views. The activity's base context is wrapped by the language manager before anything
 * else uses it.
 */
package com.melsarix.browser.free.video.downloader.base_screen

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import app.tools.android.system.KeyboardObserver
import app.time.LanguageManager
import app.ui.base.BasePresenter
import app.ui.base.MvpView
import app.ui.base.RequestModel
import com.gyf.immersionbar.ImmersionBar
import com.melsarix.browser.free.video.downloader.R
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle

abstract class BaseActivity<T : BasePresenter<out MvpView, out RequestModel>> : AppCompatActivity(), MvpView {
    
    init {
        // Creates the lifecycle provider bound to this activity's lifecycle owner
        AndroidLifecycle.createLifecycleProvider(lifecycleOwner)
    }
    
    /**
     * Exists only between onCreate and onDestroy; code running outside that span must expect null.
     */
    var presenter: T? = null
        private set
    
    private var baseTitleView: View? = null
    var titleBar: TitleBar? = null
        private set
    private var keyboardObserver: KeyboardObserver.Subscription? = null
    /**
     * Read by the init block during construction, before onCreate has run.
     */
    open val lifecycleOwner: LifecycleOwner
        get() = this
    
    fun getBaseTitle() = baseTitleView
    fun setBaseTitle(view: View?) {
        this.baseTitleView = view
    }
    
    override fun onViewShown() {
    }
    
    override fun onViewStopped() {
    }
    
    override fun getPageTitle(): String {
        return ""
    }
    
    override fun setPageTitle(title: String?) {
    }
    
    /**
     * Wrapping here, before any resources load, makes strings and layouts of this activity resolve
     * with the locale the language manager supplies.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageManager.LocaleContextWrapper.wrapContext(newBase));
    }
    
    override fun showToast(toastText: String) {
        Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show()
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built before setContentView so it already exists when onViewCreated and initView run
        // further down.
        presenter = createPresenter() as? T
        setContentView(getLayoutId())
        // Dark status bar icons on the toolbar colour, with fitsSystemWindows keeping content
        // clear of the status bar.
        with(ImmersionBar.with(this)) {
            statusBarDarkFont(true, 0.2f)
            statusBarColor(R.color.toolbar_color_2)
            fitsSystemWindows(true)
            init()
        }
        // Must follow setContentView, since the lookup searches the layout just set; a layout
        // without title_root leaves titleBar null.
        setBaseTitle(findViewById(R.id.title_root))
        if (getBaseTitle() != null) {
            // Only the back flag is recorded here; nothing is shown until a subclass calls
            // titleBar?.apply().
            titleBar = TitleBar(this).setShowBack(true)
        }
        presenter?.onViewCreated()
        // Keyboard changes are routed to the open onKeyboardShown and onKeyboardHidden hooks; the
        // subscription is kept so onDestroy can dispose it.
        keyboardObserver = KeyboardObserver.Attacher.attach(this, object : KeyboardObserver.Listener {
            override fun onVisibilityChanged(visible: Boolean) {
                if (visible) onKeyboardShown() else onKeyboardHidden()
            }
        })
        // Runs last, so subclasses can use presenter and titleBar inside it.
        initView()
    }
    
    open fun onKeyboardHidden() {
    
    }
    
    open fun onKeyboardShown() {
    
    }
    
    abstract fun getLayoutId(): Int
    abstract fun initView()
    
    /**
     * Presenter and keyboard subscription are released before super.onDestroy; with presenter set
     * to null, later presenter?. calls do nothing.
     */
    override fun onDestroy() {
        presenter?.onDestroy()
        presenter = null
        keyboardObserver?.dispose()
        super.onDestroy()
    }
    
    /**
     * Pause and stop reach the presenter before super, while start and resume reach it after
     * super.
     */
    override fun onPause() {
        presenter?.onPause()
        super.onPause()
    }
    
    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }
    
    override fun onStart() {
        super.onStart()
        presenter?.onStart()
    }
    
    override fun onStop() {
        presenter?.onStop()
        super.onStop()
    }
    
    /**
     * Stores header settings in fields and writes them to the title views only in apply; as an
     * inner class it uses the activity's resources, getBaseTitle and onBackPressed.
     */
    inner class TitleBar(context: Context) {
        private var titleView: TextView? = null
        private var leftIcon: ImageView? = null
        private var rightIcon: ImageView? = null
        private var rightTextView: TextView? = null
        private var backIcon: ImageView? = null
        
        var title: String? = null
        /**
         * Colour resource id, not a colour value: apply passes it to resources.getColor, and 0
         * keeps the layout's colour, as with rightTextColor.
         */
        var titleColor: Int = 0
        /**
         * -1 means unset; apply uses an icon only when its res id is above 0 and binds the
         * matching click listener only together with it.
         */
        var leftIconRes: Int = -1
        var rightIconRes: Int = -1
        var leftClickListener: View.OnClickListener? = null
        var rightIconClickListener: View.OnClickListener? = null
        var rightTextClickListener: View.OnClickListener? = null
        var rightText: String? = null
        var rightTextColor: Int = 0
        var showBack: Boolean = false
        /**
         * Unlike the icon ids, any value other than -1 is applied, 0 included.
         */
        var backIconRes: Int = -1
        
        init {
            // Construction fails with a RuntimeException when no title_root view was found.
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
            // The right-text listener is attached only with non-empty text, so a listener given
            // with empty text is ignored.
            if (!TextUtils.isEmpty(rightText)) {
                rightTextView?.text = rightText
                rightTextView?.setOnClickListener(rightTextClickListener)
            }
            // The back click goes through the activity's onBackPressed, including any subclass
            // override of it.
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
        
        fun setTitle(title: String): TitleBar {
            this.title = title
            return this
        }
        
        fun setLeftIcon(leftIconRes: Int, clickListener: View.OnClickListener): TitleBar {
            this.leftIconRes = leftIconRes
            this.leftClickListener = clickListener
            return this
        }
        
        fun setRightText(text: String, clickListener: View.OnClickListener): TitleBar {
            this.rightText = text
            this.rightTextClickListener = clickListener
            return this
        }
        
        fun setRightTextColor(rightTextColor: Int): TitleBar {
            this.rightTextColor = rightTextColor
            return this
        }
        
        fun setShowBack(showBack: Boolean): TitleBar {
            this.showBack = showBack
            return this
        }
        
        /**
         * Takes effect at once without apply; GONE removes the icon from layout instead of only
         * hiding it.
         */
        fun setLeftIconVisible(visible: Boolean) {
            if (visible) leftIcon?.visibility = View.VISIBLE
            else leftIcon?.visibility = View.GONE
        }
        
        fun setRightTextVisible(visible: Boolean) {
            if (visible) rightTextView?.visibility = View.VISIBLE
            else rightTextView?.visibility = View.GONE
        }
    }
}
