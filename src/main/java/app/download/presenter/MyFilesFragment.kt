/*
 * Shows one page of downloaded files, either favourites or completed files depending on the type
 * argument, through DownloadPresenter backed by a DownloadRepository. The presenter loads files
 * whenever the page becomes visible and calls back showFiles, showEmpty or removeFile. showFiles
 * mixes header rows in among the files before handing the list to FileListAdapter. Tapping a row
 * opens the player; the row menu opens FileMorePop, whose actions rename, favourite, delete, open
 * the source page or move the file, report the change to the presenter and then reload or redraw
 * the list.
 */
package app.download.presenter

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.CacheFileHelper
import app.ads.RxBus
import app.ads.ThreadPoolManager
import app.model.TextHolder
import app.time.FileUtils
import app.time.RelativeDateFormatter
import app.ui.base.BasePresenter
import app.ui.base.MvpFragment
import com.melsarix.browser.free.video.downloader.R
import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean
import com.melsarix.browser.free.video.downloader.screens.download.DelPop
import com.melsarix.browser.free.video.downloader.screens.my_files.FileMorePop
import com.melsarix.browser.free.video.downloader.screens.my_files.RenamePop
import com.melsarix.browser.free.video.downloader.screens.video.PlayVideoActivity
import com.melsarix.browser.free.video.downloader.ui.widget.EmptyView

class MyFilesFragment : MvpFragment<DownloadPresenter>(), MyFilesView {

    /**
     * Read from the arguments in initViews, and 0 when missing; only TYPE_FAVOURITE is told apart,
     * and any other value loads completed files.
     */
    private var fileType: Int = 0

    private var items: MutableList<DownloadFileBean>? = null

    private var adapter: FileListAdapter? = null

    /**
     * Created once per fragment and reused; its listener is rebound on every menu click, so the
     * callbacks always act on the tapped row's bean and pos.
     */
    private var morePop:FileMorePop? = null

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        fileType = arguments?.getInt("myFilefragmentArgs") ?: 0
        adapter = FileListAdapter()
        adapter?.onAttachedToRecyclerView(requireView().findViewById(R.id.rv))
        requireView().findViewById<RecyclerView>(R.id.rv).setLayoutManager(LinearLayoutManager(activity))
        adapter?.setEmptyView(EmptyView(requireActivity()))
        requireView().findViewById<RecyclerView>(R.id.rv).setAdapter(adapter)

        if (morePop == null) {
            morePop = activity?.let { FileMorePop(it) }
        }
        adapter?.setOnItemClickListener(object : FileListAdapter.ItemClickListener {
            override fun onItemMenuClick(bean: DownloadFileBean, v: View, pos: Int) {
                morePop?.bindFile(bean)
                morePop?.setOnBtnClickListener(object : FileMorePop.Listener {
                    override fun onRemoveFromFavourites() {
                        // The row leaves the adapter at once, without waiting on the presenter.
                        adapter?.remove(bean)
                        presenter?.removeFromFavourites(bean)
                    }

                    override fun onRename() {
                        val renamePop = RenamePop(activity!!)
                        renamePop.bindFile(bean, object : RenamePop.Listener {
                            // The file on disk is renamed, then its new path and title are
                            // persisted; the row at pos is then redrawn.
                            override fun onRename(newName: String) {
                                FileUtils.renameFile(bean.fileUrl!!, newName)
                                // The new path keeps the old parent directory, e.g.
                                // /sdcard/dl/a.mp4 renamed to b.mp4 becomes /sdcard/dl/b.mp4.
                                bean.fileUrl = java.io.File(bean.fileUrl!!).parent + java.io.File.separator + newName
                                bean.title = newName
                                presenter?.updateFile(bean)
                                adapter?.notifyItemChanged(pos)
                                renamePop.dismiss()
                            }
                        })
                        renamePop.showPopupWindow()
                    }

                    override fun onAddToFavourites() {
                        presenter?.addToFavourites(bean)
                        // After favouriting, the page reloads: by type on the favourites page,
                        // otherwise completed files.
                        presenter?.run { if (fileType == DownloadFileBean.TYPE_FAVOURITE) loadFilesByType(fileType) else loadCompletedFiles() }
                    }

                    override fun onDelete() {
                        val ctx = activity ?: return
                        val popup = DelPop(ctx)
                        popup.withListener(object : DelPop.ConfirmListener {
                            // deleteLocal from the confirmation popup goes straight to
                            // deleteDownload; this page's list is then reloaded.
                            override fun onConfirm(deleteLocal: Boolean) {
                                presenter?.deleteDownload(bean, deleteLocal)
                                presenter?.run { if (fileType == DownloadFileBean.TYPE_FAVOURITE) loadFilesByType(fileType) else loadCompletedFiles() }
                            }
                        })
                        popup.showPopupWindow()
                    }

                    override fun onOpenSourcePage() {
                        // Publishes the source URL on RxBus; nothing here navigates.
                        RxBus.post(TextHolder(bean.sourceUrl ?: ""))
                    }

                    override fun onToggleUrl(hide: Boolean) {
                        activity?.let {
                            // The move runs on a pooled background thread under the task name
                            // "moveFile"; the returned path replaces the bean's path and is
                            // persisted, but the row is not redrawn here.
                            ThreadPoolManager.instance.execute("moveFile", Runnable {
                                val newPath = CacheFileHelper.moveToCacheDir(it, bean.fileUrl!!, hide, true)
                                bean.fileUrl = newPath
                                presenter?.updateFile(bean)
                            })
                        }
                    }
                })
                morePop?.showPopupWindow(v)
            }

            override fun onItemClick(bean: DownloadFileBean, pos: Int) {
                // A newFile value of 1 is cleared on both the bean and the adapter's item at pos,
                // then redrawn and persisted before the player opens with the bean's id.
                if (bean.newFile == 1) {
                    bean.newFile = 0
                    adapter?.data?.get(pos)?.newFile = 0
                    adapter?.notifyItemChanged(pos)
                    presenter?.updateFile(bean)
                }
                PlayVideoActivity.start(activity!!, bean.id)
            }
        })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Loads on every change to visible, so the list is fresh each time the tab is shown;
        // hiding the page does nothing.
        if (isVisibleToUser) {
            when (fileType) {
                DownloadFileBean.TYPE_FAVOURITE -> presenter?.loadFilesByType(fileType)
                else -> presenter?.loadCompletedFiles()
            }
        }
    }

    /**
     * Puts a type-2 header first and another after every fourth file, and a type-1 date row before
     * the first file and whenever a file's day differs from the previous file's. For example, five
     * files, three on day A and then two on day B, give [h2, dateA, f1, f2, f3, dateB, f4, h2,
     * f5]. Days are compared only with the previous file, so files out of day order repeat date
     * rows. An empty list gives just the leading type-2 row.
     */
    override fun showFiles(list: List<DownloadFileBean>) {
        items = ArrayList()
        val adModel = DownloadFileBean()
        adModel.header = 2
        items?.add(adModel)
        var fileCount = 0
        var lastTimeStamp: Long = 0
        list.forEachIndexed { index, it ->
            if (index == 0) {
                val datModel = DownloadFileBean()
                datModel.header = 1
                lastTimeStamp = it.timestamp
                datModel.timestamp = it.timestamp
                items?.add(datModel)
                items?.add(it)
                fileCount++
            } else {
                if (RelativeDateFormatter.isSameDay(it.timestamp, lastTimeStamp)) {
                    // 当前时间与上次时间是同一天, 就添加视频就可
                    // 把当前时间保存作为上次的时间
                    items?.add(it)
                    lastTimeStamp = it.timestamp
                    fileCount++
                } else {
                    // 不是同一天, 添加时间item
                    val datModel = DownloadFileBean()
                    datModel.header = 1
                    datModel.timestamp = it.timestamp
                    lastTimeStamp = it.timestamp
                    items?.add(datModel)
                    items?.add(it)
                    fileCount++
                }
            }
            // 每隔4个文件插入一个类型为2的header
            if (fileCount % 4 == 0) {
                val adModel = DownloadFileBean()
                adModel.header = 2
                items?.add(adModel)
            }
        }
        adapter?.setList(items)
    }

    override fun showEmpty() {
        // Replaces the adapter's rows with a new empty list, dropping the header rows too.
        adapter?.setList(java.util.ArrayList<DownloadFileBean>())
    }

    override fun removeFile(bean: DownloadFileBean) {
        adapter?.remove(bean)
        // Only header rows left (the ad and date rows showFiles adds) counts as no files left.
        if (adapter!!.data.none { it.header == 0 }) {
            this.showEmpty()
        }
    }

    override fun createPresenter(): BasePresenter<*, *> {
        // Each fragment gets its own presenter and repository.
        return DownloadPresenter(this, DownloadRepository())
    }

    companion object {
        /**
         * The type is stored under the same key that initViews reads back.
         */
        fun newInstance(type: Int): MyFilesFragment {
            val fragment = MyFilesFragment()
            val bundle = Bundle()
            bundle.putInt("myFilefragmentArgs", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override val layoutId: Int get() = R.layout.fragment_my_files
}
