/*
 * Hosts a four-page ViewPager tied to a TabLayout whose tabs carry a custom icon, title and count
 * badge. It subscribes to RxBus events to switch pages and to refresh the files badge whenever
 * DownloadChangedEvent arrives. Deep-link URLs reach the home page in two ways: as a fragment
 * argument at creation, or as a UrlHolder event for later intents. The back key is offered to the
 * home page first, and the app then exits on a second press within 2 seconds. Pause, resume and
 * destroy are forwarded to the current tab's nijarWebView, and the RxBus subscriptions are
 * disposed in onDestroy.
 */
package com.melsarix.browser.free.video.downloader.screens.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebIconDatabase
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.mopub.common.MoPub
import com.melsarix.browser.free.video.downloader.R
import app.pager.FragmentTabAdapter
import com.melsarix.browser.free.video.downloader.db.AppDatabase
import app.model.ShowDownloadsEvent
import app.model.DownloadChangedEvent
import app.model.TextHolder
import app.model.UrlHolder
import app.download.list.DownloadListFragment
import app.download.presenter.FileTabsFragment
import app.history.LabsFragment
import app.download.contract.SettingsFragment
import app.ads.AdManager
import app.ads.RxBus
import app.ads.SchedulerTransformers
import app.ads.UserSession
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.main_layout.*

class MainActivity : AppCompatActivity() {


    // Set in initFragments and kept so that back presses and lifecycle calls can reach the current
    // tab's web view.
    private var homeFragment: LabsFragment? = null

    // fragments, titles and tabIcons are parallel lists in the same order. setupTabs indexes
    // tabIcons by the title index, so a title added without an icon would throw an index error.
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()
    private fun setupTabs() {
        for (i in 0 until titles.size) {
            // Tabs exist only after setupWithViewPager has built them, so this must run after that
            // call.
            val tab = tabLayout!!.getTabAt(i)
            val tabView = layoutInflater.inflate(R.layout.tab_layout, null, false)
            val iconView = tabView.findViewById<ImageView>(R.id.iv)
            iconView.setImageResource(tabIcons[i])
            val textView = tabView.findViewById<TextView>(R.id.tv)
            textView.text = titles[i]
            tab?.setCustomView(tabView)
            if (i == 0) tab?.select()
        }
    }

    private fun initFragments() {
        homeFragment = LabsFragment()
        // A deep link URL is passed to LabsFragment as the "url" argument. The exact address
        // compared here is ignored.
        if (intent != null && intent.data != null && intent.dataString != "http://www.setdefault.com") {
            val bundle = Bundle()
            bundle.putString("url", intent.dataString)
            homeFragment!!.arguments = bundle
            println("-----------intent data oncreate " + intent.data)
        }
        fragments.add(homeFragment!!)
        fragments.add(DownloadListFragment())
        fragments.add(FileTabsFragment())
        fragments.add(SettingsFragment())
        titles.add(resources.getString(R.string.home))
        titles.add(resources.getString(R.string.tab_loading))
        titles.add(resources.getString(R.string.files))
        titles.add(resources.getString(R.string.settings))
        // A limit of 4 covers all four pages, so no page is torn down when the user swipes away
        // from it.
        vp.setOffscreenPageLimit(4)
        vp.adapter = FragmentTabAdapter(supportFragmentManager, fragments, titles)
        tabLayout.setupWithViewPager(vp)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    val position = tab.position
                    // Selecting any tab except files (2) clears that tab's badge. The files badge
                    // instead keeps showing the stored file count.
                    if (position != 2) setTabBadgeText(position, 0)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        setupTabs()
        // Login is started once the pages and tabs are in place.
        UserSession.getInstance()?.login()
    }

    private val tabIcons = arrayOf(
        R.drawable.ic_tab_browser,
        R.drawable.ic_tab_downloads,
        R.drawable.ic_tab_files,
        R.drawable.ic_tab_settings
    )

    private val disposables = CompositeDisposable()
    // Starts at 0, so the first back press always shows the toast rather than finishing.
    private var lastBackPressTime: Long = 0

    // A count of 0 or less makes the badge INVISIBLE, which keeps its space in the layout. Its
    // text is still set, for example to "0".
    private fun setTabBadgeText(position: Int, count: Int) {
        val tab = tabLayout!!.getTabAt(position)
        val customView = tab?.customView
        val badge = customView?.findViewById<TextView>(R.id.tab_badge)
        if (count > 0) {
            badge?.setVisibility(View.VISIBLE)
        } else {
            badge?.setVisibility(View.INVISIBLE)
        }
        badge?.setText(count.toString())
    }

    private fun loadFileCount() {
        // The count is queried on an io thread and delivered on the main thread. The observer is
        // typed Any, so the result is cast to Number. Errors are ignored and leave the badge
        // unchanged.
        AppDatabase.getDatabase().getTaskDao().countFiles().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Any> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(o: Any) {
                    val size = (o as Number).toInt()
                    setTabBadgeText(2, size)
                }

                override fun onError(e: Throwable) {}
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10001) {
            AdManager.getInstance()?.showVideoAd()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_layout)
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true, 0.2f)
        immersionBar.statusBarColor(R.color.colorPrimary)
        immersionBar.init()
        // The result is delivered through the main thread's queue, so it arrives after onCreate
        // returns and the tabs built in initFragments exist by then.
        loadFileCount()
        // TextHolder switches to the home page, ShowDownloadsEvent to the downloads page.
        disposables.add(RxBus.toObservable(TextHolder::class.java).subscribe { vp!!.setCurrentItem(0, true) })
        disposables.add(RxBus.toObservable(ShowDownloadsEvent::class.java).compose(SchedulerTransformers.getIoMainTransformer())
            .subscribe {
                vp!!.setCurrentItem(1, true)
            })
        // Without a WebView provider (none under Robolectric) getInstance() throws UnsupportedOperationException.
        runCatching { WebIconDatabase.getInstance().open(getDir("icons", Context.MODE_PRIVATE).path) }
        initFragments()
        // Each download change triggers a fresh count query and badge update.
        disposables.add(RxBus.toObservable(DownloadChangedEvent::class.java).compose(SchedulerTransformers.getIoMainTransformer()).subscribe { loadFileCount() })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops every RxBus subscription added in onCreate. A disposed
        // CompositeDisposable also disposes anything added to it later.
        disposables.dispose()
        MoPub.onDestroy(this);
        AdManager.getInstance()?.destroyInterstitials()
        homeFragment?.getCurrentTab()?.nijarWebView?.destroyWebView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if ((keyCode == KeyEvent.KEYCODE_BACK) ) {
            if (tabLayout.selectedTabPosition == 0) {
                // When the home page handles back itself, for example by navigating within its
                // tab, no toast is shown and the activity stays open.
                if (homeFragment?.handleBackPress() == true) return false
            }
            // For example, presses 1500 ms apart finish the activity, while presses 2500 ms apart
            // show the toast again and restart the window.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(this, getString(R.string.app_back), Toast.LENGTH_SHORT).show()
                lastBackPressTime = System.currentTimeMillis()
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Any new intent switches to the home page first, even one without data.
        vp!!.setCurrentItem(0, true);
        println("-----------intent data onNewIntent " + intent?.data)
        if (intent?.data != null && intent.dataString != "http://www.setdefault.com") {
            // Posting the URL to the view's queue delays the UrlHolder event until this call has
            // returned.
            vp!!.post(IntentRunnable(intent))
        }
    }

    override fun onStart() {
        super.onStart()
    }


    override fun onStop() {
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
        homeFragment?.getCurrentTab()?.nijarWebView?.pauseWebView()
    }

    override fun onResume() {
        super.onResume()
        homeFragment?.getCurrentTab()?.nijarWebView?.resumeWebView()
    }

    // A nested class with no reference to the activity; it only reads the intent's data string
    // when run.
    class IntentRunnable(private val intent: Intent) : Runnable {
        override fun run() {
            val dataString = intent.dataString
            if (dataString != null) RxBus.post(UrlHolder(dataString))
        }
    }

}
