/*
 * Hosts browser tabs ("labs") as HomeFragment pages in a ViewPager2 and keeps them matched to rows
 * stored through LabDao. On view creation it reads the stored labs and builds the pager. It then
 * listens on RxBus for events that show the tab popup, open a blank or URL tab, close all tabs,
 * switch pages or delete one tab, and after each count change it posts an IntegerHolder with the
 * new tab count. onStop writes each tab's order and the current tab back to the database.
 * addNewTab and addTabWithUrl dereference the adapter with !!, so initTabs or setupAdapter must
 * have built it first.
 */
package app.history

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.ads.RxBus
import app.browser.dao.LabDao
import app.model.NewLabEvent
import app.model.CloseAllLabsEvent
import app.model.ShowLabsEvent
import app.model.IndexHolder
import app.model.IntegerHolder
import app.model.LabHolder
import app.model.UrlHolder
import app.ui.base.BaseFragment
import com.melsarix.browser.free.video.downloader.R
import com.melsarix.browser.free.video.downloader.db.AppDatabase
import com.melsarix.browser.free.video.downloader.entity.LabBean
import com.melsarix.browser.free.video.downloader.screens.home.HomeFragment
import com.melsarix.browser.free.video.downloader.screens.home.LabPop
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class LabsFragment : BaseFragment() {
    override val layoutId: Int
        get() = R.layout.fragment_labs
    private var viewPager: ViewPager2? = null
    /**
     * Replaced wholesale by initTabs and setupAdapter; the event handlers always act on whichever
     * instance is current.
     */
    var adapter: TabAdapter? = null

    /**
     * Fetched once, when the fragment object is constructed.
     */
    val labDao: LabDao = AppDatabase.getDatabase().getLabDao()
    private var labPopup: LabPop? = null
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Keeps its own ordered list of HomeFragment instances, and page i always shows fragments[i].
     */
    inner class TabAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

        val fragments = ArrayList<HomeFragment>()
        override fun getItemCount(): Int = fragments.size

        // Each page is identified by the hash code of its fragment
        override fun getItemId(position: Int): Long {
            return fragments[position].hashCode().toLong()
        }

        /**
         * Must agree with getItemId, so that ids of removed fragments report false and
         * FragmentStateAdapter drops their saved state. The scan is linear in the tab count.
         */
        override fun containsItem(itemId: Long): Boolean {
            for (fragment in fragments) {
                if (fragment.hashCode().toLong() == itemId) {
                    return true
                }
            }
            return false
        }

        /**
         * A full data-set change, but because item ids are stable the pager can keep the fragments
         * it already created.
         */
        fun addTab(fragment: HomeFragment) {
            fragments.add(fragment)
            notifyDataSetChanged()
        }

        fun addTabs(list: MutableList<HomeFragment>) {
            fragments.addAll(list)
            notifyDataSetChanged()
        }

        /**
         * Example: with 5 tabs, removing index 2 leaves 3 and marks positions 2 and 3 as changed
         * so they rebind. An index outside the list throws. Removing the only tab immediately adds
         * a fresh main page tab, so the pager is never left empty.
         */
        fun removeTab(index: Int) {
            fragments.removeAt(index)
            notifyItemRemoved(index)
            notifyItemRangeChanged(index, fragments.size - index)
            if (fragments.size == 0) {
                addNewTab()
            }
        }

        /**
         * Returns the stored instance itself, so each page keeps the fragment that was created for
         * it.
         */
        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }
    }

    /**
     * Adds a main page tab at the end and inserts its lab row. Example: with 3 tabs the new lab
     * gets position 3, HomeFragment receives 4, and the pager then moves to index 3. The insert
     * runs on the calling thread.
     */
    private fun addNewTab() {
        val labBean = LabBean()
        val index = adapter!!.itemCount
        labBean.position = index
        labBean.title = context?.getString(R.string.main_page).toString()
        labBean.id = labDao.insertLab(labBean)
        val labFragment = HomeFragment.newInstance(labBean, index + 1)
        adapter?.addTab(labFragment)
        // Posted so the selection runs after the pager has handled the data-set change from
        // addTab.
        viewPager?.post {
            viewPager?.currentItem = index
        }
    }

    /**
     * Same steps as addNewTab, but the stored lab carries the given url and an empty title.
     */
    private fun addTabWithUrl(url: String) {
        val labBean = LabBean()
        val index = adapter!!.itemCount
        labBean.position = index
        labBean.url = url
        labBean.title = ""
        labBean.id = labDao.insertLab(labBean)
        val labFragment = HomeFragment.newInstance(labBean, index + 1)
        adapter?.addTab(labFragment)
        viewPager?.post {
            viewPager?.currentItem = index
        }
    }

    /**
     * Used when all tabs are closed. It builds an empty adapter, deletes every lab row, and on
     * success adds one main page tab, leaving a count of 1.
     */
    private fun setupAdapter() {
        adapter = TabAdapter(this)
        labDao.deleteAllLabs().subscribe(object : SingleObserver<Int> {
            override fun onSubscribe(d: Disposable) {}

            override fun onSuccess(t: Int) {
                // The pager switches to the new adapter only when rows were deleted.
                // Otherwise the previous adapter stays attached.
                if (t > 0) {
                    viewPager?.adapter = adapter
                    addNewTab()
                }
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }
        })
    }

    /**
     * Lets the current HomeFragment consume the back press. Returns null when the pager or adapter
     * is missing.
     */
    fun handleBackPress(): Boolean? {
        val index = viewPager?.currentItem
        return index?.let { adapter?.run { fragments[index].handleBackPress() } }
    }

    /**
     * getOrNull yields null rather than throwing when the current index is past the list end.
     */
    fun getCurrentTab(): HomeFragment? = viewPager?.let { adapter?.fragments?.getOrNull(it.currentItem) }

    /**
     * An empty list creates one main page tab with argument 1 and stores its row afterwards.
     * Otherwise the start page is the lab with curPosition 1; the last match wins, and 0 is used
     * if none matches. Every fragment receives the list size, so 3 stored labs each get 3.
     */
    private fun initTabs(list: MutableList<LabBean>) {
        adapter = TabAdapter(this)
        var index = 0
        if (list.size <= 0) {
            val labBean = LabBean()
            labBean.title = getString(R.string.main_page)
            adapter?.addTab(HomeFragment.newInstance(labBean, 1))
            labBean.id = labDao.insertLab(labBean)
        } else {
            val fragments = ArrayList<HomeFragment>()
            list.forEachIndexed { idx, labBean ->
                if (labBean.curPosition == 1) {
                    index = idx
                }
                fragments.add(HomeFragment.newInstance(labBean, list.size))
            }
            adapter?.addTabs(fragments)
        }
        // A non-empty "url" argument appends one more tab. Its posted selection runs after the one
        // below, so the new tab ends up selected.
        val url = arguments?.getString("url", "")
        if ((url?.length ?: 0) > 0) {
            addTabWithUrl(url!!)
        }
        // Swiping is off, so pages change only through setCurrentItem calls from events and tab
        // creation.
        viewPager?.setUserInputEnabled(false)
        viewPager?.adapter = adapter
        // Jumps without a scroll animation.
        viewPager?.setCurrentItem(index, false)
        // Keeps up to 3 pages on each side of the current one alive.
        viewPager?.offscreenPageLimit = 3
    }

    /**
     * The popup is created once and then reused; it stays null if the fragment has no activity.
     */
    private fun showLabPop(list: MutableList<LabBean>) {
        if (labPopup == null) {
            labPopup = activity?.run { LabPop(this) }
        }
        labPopup?.setData(list)
        viewPager?.let {
            labPopup?.setSelectedIndex(it.currentItem)
        }
        labPopup?.showPopupWindow()
    }

    /**
     * Reads on an IO thread and handles results on the main thread; errors are ignored.
     */
    private fun loadLabs(showPopup: Boolean) {
        // showPopup = true shows the tab popup. showPopup = false rebuilds the pager from the stored
        // labs.
        labDao.getAllLabs().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<MutableList<LabBean>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(t: MutableList<LabBean>) {
                    if (showPopup) {
                        showLabPop(t)
                    } else {
                        initTabs(t)
                    }
                }

                override fun onError(e: Throwable) {}
            })
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        viewPager = view.findViewById(R.id.viewpager_labs)
        loadLabs(false)
        // Each subscription is added to the fragment's disposables.
        disposables.add(RxBus.toObservable(ShowLabsEvent::class.java)
            .subscribe(object : Consumer<ShowLabsEvent> {
                override fun accept(event: ShowLabsEvent) {
                    loadLabs(true)
                }
            }))
        disposables.add(RxBus.toObservable(NewLabEvent::class.java)
            .subscribe(object : Consumer<NewLabEvent> {
                override fun accept(event: NewLabEvent) {
                    addNewTab()
                    // Example: adding to 3 tabs posts a count of 4.
                    RxBus.post(IntegerHolder(adapter?.itemCount))
                }
            }))
        disposables.add(RxBus.toObservable(UrlHolder::class.java)
            .subscribe(object : Consumer<UrlHolder> {
                override fun accept(event: UrlHolder) {
                    addTabWithUrl(event.url)
                    RxBus.post(IntegerHolder(adapter?.itemCount))
                }
            }))
        disposables.add(RxBus.toObservable(CloseAllLabsEvent::class.java)
            .subscribe(object : Consumer<CloseAllLabsEvent> {
                override fun accept(event: CloseAllLabsEvent) {
                    setupAdapter()
                    // Posts 0 without waiting for the deletion result that setupAdapter handles.
                    RxBus.post(IntegerHolder(0))
                }
            }))
        disposables.add(RxBus.toObservable(IndexHolder::class.java)
            .subscribe(object : Consumer<IndexHolder> {
                override fun accept(event: IndexHolder) {
                    viewPager?.currentItem = event.index
                }
            }))
        disposables.add(RxBus.toObservable(LabHolder::class.java)
            .subscribe(object : Consumer<LabHolder> {
                override fun accept(event: LabHolder) {
                    labDao.deleteLab(event.lab)
                    // event.index must be a valid pager index for removeTab.
                    adapter?.removeTab(event.index)
                    RxBus.post(IntegerHolder(adapter?.itemCount))
                }
            }))
    }

    override fun clearCache() {
        viewCache?.clear()
    }

    /**
     * Saves every tab in pager order, marking the one on screen with curPosition 1 so that
     * initTabs opens on it again.
     */
    override fun onStop() {
        adapter?.run {
            for (fragment in fragments) {
                val labBean = fragment.getLabBean()
                labBean.position = fragments.indexOf(fragment)
                // Compares against the tab on screen, so exactly the displayed page gets
                // curPosition 1 when the current index is valid.
                labBean.curPosition = if (fragment == getCurrentTab()) 1 else 0
                // Runs once per tab during onStop, on the lifecycle's main thread.
                labDao.updateLab(labBean)
            }
        }
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the base class has torn down the view.
        clearCache()
    }
}
