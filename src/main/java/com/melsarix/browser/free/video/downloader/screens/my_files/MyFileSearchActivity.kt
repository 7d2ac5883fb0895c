/*
 * A search screen over completed downloads. The presenter's loadCompletedFiles call in initView
 * delivers files to showFiles, which keeps them in allFiles and shows them grouped by day. Every
 * text change rebuilds filteredFiles from allFiles and hands a freshly grouped copy to the
 * adapter. allFiles stays the source, while the adapter only sees grouped lists that mix files
 * with header and separator entries.
 */
package com.melsarix.browser.free.video.downloader.screens.my_files

import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.download.presenter.DownloadPresenter
import app.download.presenter.DownloadRepository
import app.download.presenter.FileListAdapter
import app.download.presenter.MyFilesView
import app.ui.base.BasePresenter
import app.ui.base.MvpView
import app.ui.base.RequestModel
import app.time.RelativeDateFormatter
import com.melsarix.browser.free.video.downloader.R
import com.melsarix.browser.free.video.downloader.base_screen.BaseActivity
import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean
import com.melsarix.browser.free.video.downloader.ui.widget.EmptyView
import com.x.ui.widget.ClearEditText

class MyFileSearchActivity : BaseActivity<DownloadPresenter>(), MyFilesView,
    TextWatcher {
    /**
     * Only grows: showFiles appends each delivered batch, so a second delivery adds its files
     * again beside the first.
     */
    private val allFiles: MutableList<DownloadFileBean> = ArrayList()
    private var filteredFiles: MutableList<DownloadFileBean>? = null
    private var adapter: FileListAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_my_file_search
    }

    override fun createPresenter(): BasePresenter<out MvpView, out RequestModel> {
        return DownloadPresenter(this, DownloadRepository())
    }

    override fun initView() {
        // Registers this activity as the TextWatcher, so onTextChanged runs the filter on each
        // edit.
        findViewById<ClearEditText>(R.id.et)!!.addTextChangedListener(this)
        findViewById<RecyclerView>(R.id.rv)!!.layoutManager = LinearLayoutManager(this)
        adapter = FileListAdapter()
        adapter!!.onAttachedToRecyclerView(findViewById<RecyclerView>(R.id.rv))
        adapter!!.setEmptyView(EmptyView(this))
        findViewById<RecyclerView>(R.id.rv)!!.adapter = adapter
        presenter?.loadCompletedFiles()
    }

    override fun showFiles(files: List<DownloadFileBean>) {
        allFiles.addAll(files)
        adapter?.setList(groupByDate(allFiles))
    }

    override fun showEmpty() {}

    override fun removeFile(bean: DownloadFileBean) {}

    // Puts a date header (1) before each new day and a separator entry (2) after every third file.
    fun groupByDate(fileBeans: List<DownloadFileBean>): List<DownloadFileBean> {
        var lastDate: Long = 0
        var i = 0
        var count = 0
        val list: MutableList<DownloadFileBean> = ArrayList()
        // A header is added only when the day differs from the last header's day, so two runs of
        // the same day with another day between them get separate headers. Example: A and B on day
        // 1, then C and D on day 2, give header, A, B, header, C, separator, D, because count
        // reaches 3 at C.
        for (bean in fileBeans) {
            if (i == 0) {
                val weekBean = DownloadFileBean()
                weekBean.header = 1
                lastDate = bean.timestamp
                weekBean.timestamp = bean.timestamp
                list.add(weekBean)
                list.add(bean)
                count++
            } else if (RelativeDateFormatter.isSameDay(bean.timestamp, lastDate)) {
                list.add(bean)
                count++
            } else {
                val header = DownloadFileBean()
                header.header = 1
                header.timestamp = bean.timestamp
                list.add(header)
                lastDate = bean.timestamp
                list.add(bean)
                count++
            }
            // count includes files only, never headers or separators, so a separator follows the
            // 3rd, 6th, 9th file and so on.
            if (count % 3 == 0) {
                val bean2 = DownloadFileBean()
                bean2.header = 2
                list.add(bean2)
            }
            i++
        }
        return list
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        filteredFiles = ArrayList()
        for (bean in allFiles) {
            // Case-sensitive substring match; an empty query matches every file, and a null title
            // throws.
            if (bean.title!!.contains(s.toString())) {
                filteredFiles?.add(bean)
            }
        }
        adapter?.setList(groupByDate(filteredFiles!!))
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
