/*
 * Lists saved bookmarks and lets the user filter them by text, open one, or check several and
 * delete them. The presenter pushes data in through showBookmarks or showEmpty. The activity keeps
 * the full list in allBookmarks and gives the adapter either a copy of it or a filtered list
 * rebuilt on each keystroke. Check state lives on each BookmarkBean's isCheck flag, so the same
 * objects keep their marks across filtering, inverting and deleting. Check mode is switched from
 * the title bar, which shows the checkboxes and the bottom option bar together, and the delete
 * button sends the checked items back to the presenter.
 */
package com.melsarix.browser.free.video.downloader.screens.bookmark

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.View.OnClickListener
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsarix.browser.free.video.downloader.R
import com.melsarix.browser.free.video.downloader.base_screen.BaseActivity
import com.melsarix.browser.free.video.downloader.entity.BookmarkBean
import com.x.ui.widget.ClearEditText
import app.ads.ImageLoader
import app.ads.RxBus
import app.model.TextHolder
import app.mvp.bookmark.BookmarkListView
import app.mvp.bookmark.BookmarkModelImpl
import app.mvp.bookmark.BookmarkPresenter
import java.io.File

class BookmarkActivity : BaseActivity<BookmarkPresenter>(), BookmarkListView, OnClickListener,
    TextWatcher {

    private var adapter: BookmarkAdapter? = null
    /**
     * Unfiltered source for the search filter, replaced whole on each presenter callback.
     */
    private var allBookmarks: List<BookmarkBean>? = null
    /**
     * Rebuilt from scratch on every text change and handed to the adapter as its data list.
     */
    private var filteredBookmarks: MutableList<BookmarkBean>? = null

    override fun initView() {
        titleBar?.apply {
            setTitle(resources.getString(R.string.bottom_history_bookmark))
            setLeftIcon(
                R.drawable.ic_back_purple,
                object : OnClickListener {
                    // Entering check mode hides the back icon and shows the checkboxes and the
                    // bottom option bar. It also installs a right-side text button whose click
                    // reverses each of these steps.
                    override fun onClick(view: View?) {
                        titleBar?.setRightTextColor(R.color.deepGray)
                        titleBar?.setRightText("取消", object : OnClickListener {
                            override fun onClick(view: View?) {
                                titleBar?.setLeftIconVisible(true)
                                titleBar?.setRightTextVisible(false)
                                titleBar?.apply()
                                adapter?.setCheckMode(false)
                                findViewById<LinearLayout>(R.id.ll_bottom_option).apply {
                                    visibility = View.GONE
                                }
                            }
                        })
                        titleBar?.setLeftIconVisible(false)
                        titleBar?.setRightTextVisible(true)
                        titleBar?.apply()
                        adapter?.setCheckMode(true)
                        findViewById<LinearLayout>(R.id.ll_bottom_option).apply {
                            visibility = View.VISIBLE
                        }
                    }
                })
            apply()
        }

        findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = LinearLayoutManager(this@BookmarkActivity)
        }
        findViewById<TextView>(R.id.btn_check_all).apply {
            setOnClickListener(this@BookmarkActivity)
        }
        findViewById<TextView>(R.id.btn_delete_check).apply {
            setOnClickListener(this@BookmarkActivity)
        }

        // Created only once, so a repeated initView keeps the existing adapter and its check
        // state.
        if (null == adapter) {
            adapter = BookmarkAdapter()
        }
        findViewById<RecyclerView>(R.id.rv).adapter = adapter

    }

    override fun getLayoutId(): Int {
        return R.layout.act_bookmark
    }

    override fun createPresenter(): BookmarkPresenter {
        return BookmarkPresenter(this, BookmarkModelImpl())
    }

    override fun showBookmarks(bookmarks: List<BookmarkBean>) {
        adapter?.setNewData(bookmarks.toMutableList())

        // The presenter's list; the adapter holds its own copy.
        allBookmarks = bookmarks
        // The watcher is attached only here, so if only showEmpty has run, typing does not filter.
        findViewById<ClearEditText>(R.id.et).apply {
            addTextChangedListener(this@BookmarkActivity)
        }
    }

    override fun showEmpty() {
        adapter?.setNewData(ArrayList())
        allBookmarks = emptyList()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            findViewById<TextView>(R.id.btn_check_all).id -> {
                adapter?.invertAllChecks()
            }
            findViewById<TextView>(R.id.btn_delete_check).id -> {
                // Sends the checked items in adapter order; while a filter is active, only checked
                // items among the visible rows are sent.
                presenter?.deleteBookmarks(adapter?.getCheckedBookmarks()!!)
            }
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        //no ops
    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        filteredBookmarks = ArrayList<BookmarkBean>()
        val filterText = charSequence.toString()
        // Plain case-sensitive substring match on url or title. An empty filter matches every
        // bookmark, so clearing the box restores the full list. Example: "news" keeps a bookmark
        // whose url contains "news" but drops one that has "News" only in its title.
        allBookmarks?.forEach {
            if (it.url.contains(filterText) || it.title.contains(filterText)) filteredBookmarks?.add(it)
        }
        adapter?.setNewData(filteredBookmarks)
    }


    override fun afterTextChanged(editable: Editable?) {
        //no ops
    }

    inner class BookmarkAdapter :
        BaseQuickAdapter<BookmarkBean, BaseViewHolder>(R.layout.item_bookmark) {
        private var checkMode = false

        override fun convert(
            helper: BaseViewHolder,
            item: BookmarkBean
        ) {
            helper.setText(R.id.item_name, item.title)
            // The checkbox is hidden outside check mode; setCheckMode rebinds all rows, so this
            // line runs again.
            helper.setGone(R.id.checkbox, !checkMode)
            helper.setText(R.id.item_url, item.url)
            // iconUrl is treated as a local file path here.
            ImageLoader.loadFile(helper.getView(R.id.item_icon), File(item.iconUrl))
            helper.itemView.setOnClickListener(object : OnClickListener {
                override fun onClick(p0: View?) {
                    // Tapping a row posts its url on RxBus as a TextHolder and closes this screen.
                    RxBus.post(TextHolder(item.url))
                    finish()
                }
            })

        }

        override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
            super.onBindViewHolder(viewHolder, position)
            val checkBox = viewHolder.getView<CheckBox>(R.id.checkbox)
            // a recycled holder still carries the listener of its previous position
            checkBox.setOnCheckedChangeListener(null)
            // Without the detach above, assigning isChecked would fire the stale listener and
            // write into the previous item's flag.
            checkBox.isChecked = data[position].isCheck
            // Writes the user's toggles straight onto the bean, so the mark survives scrolling and
            // filtering.
            checkBox.setOnCheckedChangeListener { compoundButton, b ->
                data[position].isCheck = b
            }
        }

        /**
         * Inverts rather than selects: with 2 of 5 rows checked, 3 are checked afterwards. Only
         * rows in the current data list change, which while filtering is the filtered list.
         */
        fun invertAllChecks() {
            data.forEach {
                it.isCheck = !it.isCheck
            }
            notifyDataSetChanged()
        }

        fun getCheckedBookmarks(): MutableList<BookmarkBean>? {
            // Always returns a new list, empty when nothing is checked.
            var list = mutableListOf<BookmarkBean>()
            data.forEach {
                if (it.isCheck) list.add(it)
            }
            return list
        }

        fun setCheckMode(check: Boolean) {
            checkMode = check
            notifyDataSetChanged()
        }
    }
}
