/*
 * Shows browsing history grouped by day, with an edit mode for selecting and deleting entries. The
 * presenter delivers data through showHistory or showEmpty, and showHistory inserts a date header
 * bean before each day's first record, then hands the flat list to RecordAdapter. The title bar's
 * left icon enters edit mode and swaps in a right-hand text that leaves it again, and both paths
 * toggle the adapter's checkboxes and the bottom option bar together. Bookmark changes and
 * deletions go back through the presenter, while tapping a record posts its URL on RxBus and
 * closes the screen.
 */
package com.melsarix.browser.free.video.downloader.screens.history

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import app.model.TextHolder
import app.ui.base.BasePresenter
import app.ui.base.MvpView
import app.ui.base.RequestModel
import app.history.presenter.HistoryModel
import app.history.presenter.HistoryPresenter
import app.history.presenter.HistoryView
import app.ads.ImageLoader
import app.ads.RxBus
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.time.RelativeDateFormatter
import com.melsarix.browser.free.video.downloader.R
import com.melsarix.browser.free.video.downloader.base_screen.BaseActivity
import com.melsarix.browser.free.video.downloader.entity.HistoryRecordsBean
import kotlinx.android.synthetic.main.activity_history.*
import java.io.File

class HistoryActivity : BaseActivity<HistoryPresenter>(), HistoryView, View.OnClickListener {

    /**
     * Holds headers and records together; it is first assigned in showHistory, so reading it
     * earlier throws.
     */
    lateinit var records: MutableList<HistoryRecordsBean>
    private var adapter: RecordAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_history
    }

    override fun createPresenter(): BasePresenter<out MvpView, out RequestModel> {
        return HistoryPresenter(this, HistoryModel())
    }

    override fun initView() {
        titleBar?.apply {
            setTitle(resources.getString(R.string.history))
            setLeftIcon(R.drawable.ic_arrow_back_24dp) {
                titleBar?.setRightTextColor(R.color.color_white)
                // Clicking the right-hand text undoes the edit-mode steps below: back icon shown,
                // checkboxes hidden, bottom bar gone.
                titleBar?.setRightText("取消") {
                    titleBar?.setLeftIconVisible(true)
                    titleBar?.setRightTextVisible(false)
                    titleBar?.apply()
                    adapter?.apply {
                        setEditMode(false)
                    }
                    ll_bottom_option.visibility = View.GONE
                }
                titleBar?.setLeftIconVisible(false)
                titleBar?.setRightTextVisible(true)
                titleBar?.apply()
                adapter?.apply {
                    setEditMode(true)
                }
                ll_bottom_option.visibility = View.VISIBLE
            }
            apply()
        }
        rv.layoutManager = LinearLayoutManager(this)
        btn_check_all.setOnClickListener(this)
        btn_delete_check.setOnClickListener(this)

        // Creating the adapter only when absent keeps one instance if initView runs again.
        if(adapter == null){
            adapter = RecordAdapter(this)
        }
        rv.adapter = adapter
    }

    override fun showEmpty() {
        adapter?.setNewData(ArrayList())
    }

    override fun showHistory(records: MutableList<HistoryRecordsBean>) {
        this.records = ArrayList()
        // Each record is compared with the record before it, not with the header. For example,
        // times day1 09:00, day1 18:00, day2 08:00 give header, record, record, header, record.
        var preTime: Long = 0
        // A date header is inserted before the first record of each day
        records.forEachIndexed { index, record ->
            if(index == 0){
                // header = 1 marks a date row; copying the record's timestamp gives the adapter
                // the day to label.
                val header = HistoryRecordsBean()
                header.header = 1
                header.timestamp = record.timestamp
                preTime = record.timestamp
                this.records.add(header)
                this.records.add(record)
            }else{
                if(RelativeDateFormatter.isSameDay(record.timestamp, preTime)){
                    this.records.add(record)
                    preTime = record.timestamp
                }else{
                    val header = HistoryRecordsBean()
                    header.header = 1
                    header.timestamp = record.timestamp
                    preTime = record.timestamp
                    this.records.add(header)
                    this.records.add(record)
                }

            }
        }
        // An empty input list leaves this.records empty, so the adapter shows no rows.
        adapter?.setNewData(this.records)
    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        when {
            // Each bean's flag is flipped rather than set, so already checked rows become
            // unchecked and header beans flip too.
            viewId != null && viewId == btn_check_all.id -> adapter?.invertSelection()
            // getCheckedRecords builds a new list and never returns null; the !! only throws when
            // no adapter exists.
            viewId != null && viewId == btn_delete_check.id -> presenter?.deleteRecords(adapter?.getCheckedRecords()!!)
        }
    }

    class RecordAdapter(private val activity: HistoryActivity) : BaseMultiItemQuickAdapter<HistoryRecordsBean, BaseViewHolder>() {

        private var editMode = false

        init {
            // View type 0 is a record row and type 1 a date header row.
            addItemType(0, R.layout.item_history_record)
            addItemType(1, R.layout.item_history_date)
        }

        override fun convert(holder: BaseViewHolder, bean: HistoryRecordsBean) {
            val pos = holder.adapterPosition
            if (getItemViewType(pos) == 0) {
                val checkbox = holder.getView<CheckBox>(R.id.checkbox)
                // Detach the recycled listener so restoring the state does not touch another record
                checkbox.setOnCheckedChangeListener(null)
                // The listener below captures pos from this bind, so it writes the check state
                // into data at that index.
                checkbox.isChecked = data[pos].isCheck
                checkbox.setOnCheckedChangeListener { _, _ ->
                    data[pos].isCheck = checkbox.isChecked
                }
                holder.setText(R.id.item_web_title, bean.title)
                holder.setText(R.id.item_web_address, bean.url)
                // The checkbox shows only in edit mode; setEditMode rebinds every row so this
                // takes effect at once.
                holder.setGone(R.id.checkbox, !editMode)
                ImageLoader.loadFile(holder.getView(R.id.item_web_icon), File(bean.websiteImg))
                holder.getView<ImageView>(R.id.item_iv_bookmark).setImageResource(if(bean.getIsBookmark()) R.drawable.ic_bookmarks_24dp else R.drawable.ic_bookmarks_outline_24dp)
                holder.getView<ImageView>(R.id.item_iv_bookmark).setOnClickListener{
                    if(!bean.getIsBookmark()){
                        activity.presenter?.addBookmark(bean)
                        // The local flag is changed right after the presenter call so
                        // notifyItemChanged redraws the icon without reloading the list.
                        bean.bookmark = 1
                    }else{
                        activity.presenter?.removeBookmark(bean)
                        bean.bookmark = 0
                    }
                    notifyItemChanged(pos)
                }
                holder.itemView.setOnClickListener {
                    // The URL goes to whichever RxBus subscriber handles TextHolder, and this
                    // screen then closes.
                    RxBus.post(TextHolder(bean.url))
                    activity.finish()
                }
            } else {
                // Header rows show their stored timestamp as a date formatted by
                // RelativeDateFormatter.
                holder.setText(R.id.title, RelativeDateFormatter.formatDate(context, getItem(pos).timestamp))
            }
        }

        fun getCheckedRecords(): List<HistoryRecordsBean> {
            val checkedRecords = ArrayList<HistoryRecordsBean>()
            // Any checked bean is returned in list order, header beans included.
            data.forEach { bean ->
                if (bean.isCheck) {
                    checkedRecords.add(bean)
                }
            }
            return checkedRecords
        }

        fun invertSelection() {
            data.forEach { bean -> bean.isCheck = !bean.isCheck }
            // A full refresh redraws every checkbox with the flipped state.
            notifyDataSetChanged()
        }

        fun setEditMode(editMode: Boolean) {
            this.editMode = editMode
            notifyDataSetChanged()
        }

    }

}
