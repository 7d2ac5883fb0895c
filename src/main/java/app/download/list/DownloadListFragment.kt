/*
 * Shows unfinished downloads in a RecyclerView and drives two download engines: OkDownload for
 * plain files and M3U8Downloader for HLS streams, picked by each bean's videoType. A new download
 * arrives as an EntityHolder on RxBus. After storage permission is granted, the presenter looks
 * the url up, and only when that lookup fails is a bean appended to the adapter, stored and
 * started. Engine callbacks write progress, speed and status into DownloadAdapter by row position.
 * On completion the bean goes to presenter.downloadFile, the user gets vibration and sound, and
 * DownloadChangedEvent is posted. A popup menu toggles a select mode in which checked rows are
 * deleted through the presenter.
 */
package app.download.list

import android.Manifest
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.Bundle
import android.util.SparseLongArray
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AnalyticsTracker
import app.ads.CacheFileHelper
import app.ads.ImageLoader
import app.ads.RxBus
import app.ads.SchedulerTransformers
import app.ads.SettingsPrefs
import app.ads.AdManager
import app.ads.AdManager.BannerAdCallback
import app.model.ShowDownloadsEvent
import app.model.DownloadChangedEvent
import app.model.EntityHolder
import app.model.TextHolder
import app.ui.base.BasePresenter
import app.ui.base.MvpFragment
import app.ui.base.MvpView
import app.ui.base.RequestModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView
import com.melsarix.browser.free.video.downloader.R
import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean
import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean.DOWNLOADSTATUS
import com.melsarix.browser.free.video.downloader.screens.download.DelPop
import com.melsarix.browser.free.video.downloader.screens.download.DownloadMorePop
import com.melsarix.browser.free.video.downloader.ui.widget.EmptyView
import app.core.ApplicationProvider
import core.ui.util.DensityUtil
import app.time.FileUtils
import common.time.VibrateHelper
import common.time.encrypt.MD5Util
import com.tbruyelle.rxpermissions2.RxPermissions
import jaygoo.library.m3u8downloader.M3U8Downloader
import jaygoo.library.m3u8downloader.M3U8DownloaderConfig
import jaygoo.library.m3u8downloader.OnM3U8DownloadListener
import jaygoo.library.m3u8downloader.bean.M3U8Task

class DownloadListFragment : MvpFragment<DownloadPresenter>(), DownloadView, View.OnClickListener {

    private var adapter: DownloadAdapter? = null
    private var morePop: DownloadMorePop? = null
    private var delPop: DelPop? = null
    /**
     * OkDownload tasks keyed by the MD5 of their url. Only the first task built for a url is
     * stored, and pauseAllDownloads cancels what is stored here.
     */
    private val taskMap = HashMap<String, DownloadTask>()
    private var firstShow = true
    /**
     * Holds the RxBus subscription made in setupDownloadEvents so that onDestroy can dispose it.
     */
    private var downloadEventDisposables = io.reactivex.disposables.CompositeDisposable()

    override fun createPresenter(): BasePresenter<out MvpView, out RequestModel> {
        return DownloadPresenter(this, DownloadModelImpl())
    }

    override val layoutId: Int
        get() = R.layout.fragment_download_list

    /**
     * 根据bean创建下载任务
     */
    fun createDownloadTask(pos:Int,bean: DownloadFileBean):DownloadTask{
        // Every url maps to one fixed file: the active cache dir plus MD5(url) + ".mp4". This is
        // what lets onPauseClick rebuild an equal task and find the running one. Progress
        // callbacks come at most every 30 ms, the Wi-Fi-only rule follows settings, and a file
        // already complete is passed without transferring again.
        val task = DownloadTask.Builder(bean.url!!, CacheFileHelper.getActiveDir(requireActivity()))
        task.setFilename(MD5Util.encode(bean.url!!) + ".mp4")
        task.setMinIntervalMillisCallbackProcess(30)
        task.setWifiRequired(SettingsPrefs.isJustWifiEnable())
        task.setPassIfAlreadyCompleted(true)

        val build = task.build()
        // The url is kept as the task's tag.
        build.setTag(bean.url)

        // A second build for the same url is returned but not stored, so the map keeps the first
        // task for that key.
        if(!taskMap.containsKey(MD5Util.encode(bean.url!!))){
            taskMap[MD5Util.encode(bean.url!!)] = build
        }
        return build
    }




    /**
     * 播放下载完成声音
     */
    fun playCompleteSound() {
        // Returns at once when sound is turned off. Each call builds a new one-stream SoundPool:
        // through the Builder with the music legacy stream on API 21 and up, and through the old
        // constructor with the system stream below that.
        if (!SettingsPrefs.isSoundEnable()) return
        val soundPool: SoundPool
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val builder = SoundPool.Builder()
            builder.setMaxStreams(1)
            val attrBuilder = AudioAttributes.Builder()
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC)
            builder.setAudioAttributes(attrBuilder.build())
            soundPool = builder.build()
        } else {
            soundPool = SoundPool(1, AudioManager.STREAM_SYSTEM, 5)
        }
        // Loading is asynchronous, so playback is left to SoundLoadListener once the sample is
        // ready.
        soundPool.load(activity, R.raw.five_second, 1)
        soundPool.setOnLoadCompleteListener(SoundLoadListener)
    }


    /**
     * Plays sample id 1 at full left and right volume, priority 0, no loop, normal rate, whatever
     * status is reported.
     */
    object SoundLoadListener : SoundPool.OnLoadCompleteListener {
        override fun onLoadComplete(soundPool: SoundPool?, sampleId: Int, status: Int) {
            soundPool?.play(1, 1f, 1f, 0, 0, 1f)
        }
    }

    /**
     *  RxBus注册下载广播
     */
    private fun setupDownloadEvents() {
        // HLS files go to the same active dir as plain downloads, with 10-second connect and read
        // timeouts and three threads. The path is null when the fragment has no activity.
        val downloader = M3U8DownloaderConfig.build(ApplicationProvider.getApplication())
        val path = activity?.run {
           CacheFileHelper.getActiveDirPath(this)
        }
        downloader.setSaveDir(path)

        downloader.setConnTimeout(10000)
        downloader.setReadTimeout(10000)
        downloader.setThreadCount(3)
        downloader.setDebugMode(true)

        // Each EntityHolder on the bus is observed on the main thread through the IO/main
        // transformer. Every event triggers a storage permission request, whose answer goes to
        // PermissionResultConsumer together with that holder.
        downloadEventDisposables.add(RxBus.toObservable(EntityHolder::class.java).compose(SchedulerTransformers.getIoMainTransformer()).subscribe(object : io.reactivex.functions.Consumer<EntityHolder> {
            override fun accept(it: EntityHolder) {

                RxPermissions(this@DownloadListFragment)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(PermissionResultConsumer(this@DownloadListFragment, it))
            }
        }))
    }

    /**
     * Turns a granted permission into a fresh bean with zero progress and isComplete 0, copied
     * from the holder's entity, and asks the presenter whether the url is already known. A denial
     * only shows a toast.
     */
    class PermissionResultConsumer(private val fragment:DownloadListFragment, private val holder: EntityHolder?) :io.reactivex.functions.Consumer<Boolean>{
        override fun accept(granted: Boolean) {
            if (granted) {
                val bean = DownloadFileBean()
                val entity = holder?.entity
                // The !! throws when the holder or its entity is null, before any other field is
                // set; a missing cover is stored as empty.
                bean.converImg = entity!!.cover ?: ""
                bean.title = entity.mTitle
                bean.isComplete = 0
                bean.progress = 0
                bean.url = entity.downUrl
                bean.sourceUrl = entity.sourceUrl
                bean.videoType = entity.videoType

                // The Single's outcome decides the rest: success means the url is already stored,
                // and error means it is new. Nothing happens when the presenter is null.
                fragment.presenter?.getFileByUrl(bean.url!!)?.subscribe(DownloadFetchObserver(fragment,bean))
            } else {
                Toast.makeText(
                    fragment.requireActivity(),
                    fragment.getString(R.string.permission_denied),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * onSuccess only toasts that the file was already added. onError treats the url as new: it
     * adds a row, stores the bean and starts the download.
     */
    class DownloadFetchObserver(private val fragment: DownloadListFragment, private val bean: DownloadFileBean):io.reactivex.SingleObserver<DownloadFileBean> {
        override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
        }

        override fun onSuccess(t: DownloadFileBean) {
            fragment.activity?.resources?.getString(R.string.already_add)?.run {
                fragment.showToast(this)
            }
        }

        override fun onError(e: Throwable) {
            // ShowDownloadsEvent is posted before the row is added.
            RxBus.post(ShowDownloadsEvent())
            //处理类型
            if ("" == bean.videoType && (bean.url!!.contains("m3u8") || bean.url!!.contains("hls"))) {
                bean.videoType = "m3u8"
            }
            // The size before addData is the new row's index: with three rows, pos is 3. It is
            // null only when there is no adapter, in which case the HLS branch is skipped and
            // pos!! throws in the HTTP branch.
            val pos = fragment.adapter?.data?.size
            fragment.adapter?.addData(bean)
            fragment.presenter?.insertFile(bean)

            // The path is chosen by videoType, as on start and resume, so a url that contains
            // only "hls" takes the HLS branch too.
            if ("m3u8" == bean.videoType || "hls" == bean.videoType) {
                if (pos != null) {
                    fragment.startM3u8Download(pos, bean)
                }
            } else {
                val task = fragment.createDownloadTask(pos!!, bean)
                // The row shows DOWNLOADING before the task is queued.
                fragment.adapter?.updateStatus(pos, DownloadFileBean.DOWNLOADSTATUS.DOWNLOADING)
                fragment.startHttpTask(task, pos, bean)
            }
        }
    }

    /**
     * 暂停所有下载任务
     */
    fun pauseAllDownloads(){
        //普通文件
        taskMap.forEach {
            // Cancelling makes OkDownload report CANCELED to taskEnd, which sets that row to
            // PAUSE.
            it.value.cancel()
        }
        //m3u8文件
        adapter?.data?.forEachIndexed{pos,data->
            adapter?.updateStatus(pos, DownloadFileBean.DOWNLOADSTATUS.PAUSE)
            try {
                M3U8Downloader.getInstance().pause(data.url)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * 恢复所有下载任务
     */
    fun resumeAllDownloads(){
        // Rows with isComplete 1 are skipped.
        adapter?.data?.forEachIndexed { position, bean ->
            if (bean.isComplete != 1) {
                // The status is written straight to the bean first. Because updateStatus returns
                // early when the status is unchanged, this makes the DOWNLOADING update below
                // differ from the current status, so it redraws the row.
                bean.status = DownloadFileBean.DOWNLOADSTATUS.PAUSE
                if("m3u8" == bean.videoType||"hls" == bean.videoType){
                    startM3u8Download(position,bean)
                }else{
                   val task = createDownloadTask(position,bean)
                    startHttpTask(task,position,bean)
                }
                adapter?.updateStatus(position, DownloadFileBean.DOWNLOADSTATUS.DOWNLOADING)
            }
        }
    }

    /**
     * 开始M3U8下载任务
     */
    private fun startM3u8Download(pos:Int,bean:DownloadFileBean) {

        // One listener serves every HLS task; each callback finds its row by the reporting task's url.
        M3U8Downloader.getInstance().setOnM3U8DownloadListener(object : OnM3U8DownloadListener() {
            // Returns the first row whose url equals the task's url, or -1 when there is none or
            // the adapter is null. Adapter updates at -1 throw inside their own try blocks and
            // change nothing.
            fun rowOf(task: M3U8Task?): Int = adapter?.data?.indexOfFirst { it.url == task?.url } ?: -1

            override fun onDownloadPending(task: M3U8Task?) {
                super.onDownloadPending(task)
                adapter?.updateStatus(rowOf(task),DownloadFileBean.DOWNLOADSTATUS.DOWNLOADING)
            }

            override fun onDownloadProgress(task: M3U8Task?) {
                super.onDownloadProgress(task)
                // Progress is applied on the UI thread. The task's progress is a fraction, so 0.42
                // becomes 42, and its speed is formatted by FileUtils.formatSize.
                activity?.runOnUiThread {
                    val pos = rowOf(task)
                    task?.run {
                        adapter?.updateSpeed(pos, FileUtils.formatSize(getSpeed()))
                        val progress = (getProgress() * 100).toInt()
                        adapter?.updateProgress(pos, progress)
                    }
                    adapter?.updateStatus(pos,DownloadFileBean.DOWNLOADSTATUS.DOWNLOADING)
                }
            }

            override fun onDownloadSuccess(task: M3U8Task?) {
                super.onDownloadSuccess(task)
                activity?.runOnUiThread{
                    val pos = rowOf(task)
                    // When the row is already gone, nothing more is done. Otherwise the row is
                    // removed at once, and the size and playlist path from the M3U8 are handed to
                    // downloadFile with true; the HTTP path passes false.
                    val bean = adapter?.data?.getOrNull(pos) ?: return@runOnUiThread
                    adapter?.removeAt(pos)
                    task?.getM3U8()?.run {
                        bean.size = getFileSize()
                        bean.fileUrl = getM3u8FilePath()
                        presenter?.downloadFile(bean,true)
                    }
                    if (SettingsPrefs.isVibrateEnable()) {
                        activity?.let { VibrateHelper.vibrate(it,1000L) }
                    }
                    playCompleteSound()
                    RxBus.post(DownloadChangedEvent())
                }
            }

            // Any HLS error marks the row ERROR.
            override fun onDownloadError(task: M3U8Task?, throwable: Throwable?) {
                super.onDownloadError(task, throwable)
                adapter?.updateStatus(rowOf(task),DownloadFileBean.DOWNLOADSTATUS.ERROR)
            }
        })
        // The download starts only after the listener is set, so every callback for it goes
        // through rowOf.
        M3U8Downloader.getInstance().download(bean.url)
    }

    /**
     * 显示下载列表
     */
    override fun showFiles(result: List<DownloadFileBean>) {
        // Replaces the adapter's whole list with the files the presenter loaded.
        adapter?.setList(result)
    }

    /**
     * 下载任务
     */
    private fun startHttpTask(task: DownloadTask,pos:Int,bean: DownloadFileBean){
        // Shared by this task's callbacks: infoReady sets it, progress divides by it and COMPLETED
        // stores it as the file size.
        var total:Long = 0
        task.enqueue(object :DownloadListener4WithSpeed() {
            override fun taskStart(task: DownloadTask) {
            }

            override fun infoReady(task: DownloadTask, info: BreakpointInfo, fromBreakpoint: Boolean, model: Listener4SpeedAssistExtend.Listener4SpeedModel) {
                total = info.getTotalLength()
            }

            // Each block reports its speed string. updateSpeed throttles these to one refresh per
            // second per row.
            override fun progressBlock(task: DownloadTask, blockIndex: Int, increaseBytes: Long, blockSpeed: SpeedCalculator) {
                blockSpeed.speed()?.run {
                    adapter?.updateSpeed(pos,this)
                }
            }

            override fun progress(task: DownloadTask, currentOffset: Long, taskSpeed: SpeedCalculator) {
                // total is filled in by infoReady; with 5_242_880 of 10_485_760 bytes the percent is 0.5f
                // and the bar shows 50.
                val percent = currentOffset * 1.0f / total
                val progress = (percent * 100).toInt()
                adapter?.updateProgress(pos, progress)
            }

            override fun connectEnd(task: DownloadTask, blockIndex: Int, contentLength: Int, responseHeaderFields: MutableMap<String, MutableList<String>>) {
            }

            override fun connectStart(task: DownloadTask, blockIndex: Int, requestHeaderFields: MutableMap<String, MutableList<String>>) {
            }

            override fun blockEnd(task: DownloadTask, blockIndex: Int, info: BlockInfo, blockSpeed: SpeedCalculator) {
            }

            // Returns when the fragment is no longer added, because requireActivity would throw.
            // Otherwise the result is applied on the UI thread.
            override fun taskEnd(endedTask: DownloadTask, cause: EndCause, realCause: Exception?, taskSpeed: SpeedCalculator) {
                if (!isAdded) return
                requireActivity().runOnUiThread {
                    when(cause){
                        // A cancel, whether from pausing one row or pausing all, shows as PAUSE.
                        EndCause.CANCELED -> {
                            adapter?.updateStatus(pos, DownloadFileBean.DOWNLOADSTATUS.PAUSE)
                        }
                        EndCause.COMPLETED -> {
                            bean.size = total
                            // task is the enqueued task passed to startHttpTask, so its file is
                            // the MD5-named file from createDownloadTask.
                            bean.fileUrl = task.file?.absolutePath!!
                            presenter?.downloadFile(bean,false)
                            if (SettingsPrefs.isVibrateEnable()) {
                                activity?.let { VibrateHelper.vibrate(it,1000L) }
                            }
                            playCompleteSound()
                            RxBus.post(DownloadChangedEvent())
                            // COMPLITED is set last. It hides the row, and it empties the list
                            // when nothing unfinished remains.
                            adapter?.updateStatus(pos, DownloadFileBean.DOWNLOADSTATUS.COMPLITED)
                        }

                        // A busy task with the same identity shows ERROR, just like every other
                        // cause that is not handled here.
                        EndCause.SAME_TASK_BUSY -> {
                            adapter?.updateStatus(pos,DownloadFileBean.DOWNLOADSTATUS.ERROR)
                        }

                        else -> adapter?.updateStatus(pos,DownloadFileBean.DOWNLOADSTATUS.ERROR)

                    }
                }

            }

        })

    }

    override fun onClick(v: View?) {
        when(v?.id){
            //全部视频暂停下载,全部视频开始下载,全部视频多选
            R.id.iv_top_right_more->{
                activity?.apply {
                    // The popup and its listener are created once and reused on later taps.
                    if(morePop==null){
                        morePop = DownloadMorePop(this)
                        morePop?.setOnBtnClickListener(object :DownloadMorePop.OptionListener {
                            override fun onPauseAll() {
                                pauseAllDownloads()
                            }

                            override fun onStartAll() {
                                resumeAllDownloads()
                            }

                            // Entering select mode swaps the header: the more icon hides, and the
                            // done button and delete bar appear. The btn_compled case below
                            // reverses each change.
                            override fun onSelect() {
                                adapter?.toggleSelectMode()
                                requireView().findViewById<ImageView>(R.id.iv_top_right_more).visibility = View.GONE
                                requireView().findViewById<TextView>(R.id.btn_compled).visibility = View.VISIBLE
                                requireView().findViewById<LinearLayout>(R.id.ll_del_operation).visibility = View.VISIBLE
                            }
                        })
                    }
                    morePop?.showPopupWindow(requireView().findViewById<ImageView>(R.id.iv_top_right_more))

                }
            }
            //多选视频取消多选
            R.id.btn_compled->{
                adapter?.toggleSelectMode()
                requireView().findViewById<ImageView>(R.id.iv_top_right_more).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.btn_compled).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_del_operation).visibility = View.GONE
            }
            //全选视频
            R.id.btn_check_all->{

                adapter?.toggleCheckAll()
            }
            //删除视频
            R.id.btn_del_all->{
                activity?.apply {
                    if(delPop==null){
                        delPop = DelPop(this)
                        // Deletes every checked bean through the presenter with the user's
                        // delSource choice. Rows leave the adapter only when onFileDeleted is
                        // called back.
                        delPop?.withListener(object :DelPop.ConfirmListener{
                            override fun onConfirm(delSource: Boolean) {
                                adapter?.data?.forEach{
                                    if(it.isCheck){
                                        presenter?.deleteFile(it,delSource)
                                    }
                                }
                            }
                        })
                    }
                    delPop?.showPopupWindow()
                }
            }
        }
    }

    private var bannerView: MoPubView? = null
    override fun onDestroy() {
        // Disposing the subscription stops new download events from arriving. Any exception is
        // swallowed so that super.onDestroy still runs.
        try {
            downloadEventDisposables.dispose()
            bannerView?.destroy()
        }catch (e:Exception){

        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        firstShow = false
    }
    /**
     * UI表现
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {

        //可用空间大小
        requireView().findViewById<TextView>(R.id.tv_remaining)?.text=FileUtils.getStorageInfo()
        //多选按钮点击
        requireView().findViewById<ImageView>(R.id.iv_top_right_more).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_compled).setOnClickListener(this)
        //多选时候全选，例外按钮点击
        requireView().findViewById<TextView>(R.id.btn_check_all).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_del_all).setOnClickListener(this)
        //下载列表显示
        adapter = DownloadAdapter()
        adapter?.onAttachedToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_list))
        adapter?.setOnDownloadClickListener(object :DownloadAdapter.DownloadItemListener{
            // The engine is chosen the same way as in resume and in new downloads: "m3u8" or "hls"
            // use the HLS downloader, and anything else uses OkDownload.
            override fun onStartClick(bean: DownloadFileBean,pos:Int) {
                // use m3u8download
                if ("m3u8" == bean.videoType||"hls" == bean.videoType) {
                    startM3u8Download(pos,bean)
                } else {
                    val build = createDownloadTask(pos,bean)
                    build.setTag(bean.url)
                    adapter?.updateStatus(pos, DownloadFileBean.DOWNLOADSTATUS.DOWNLOADING)
                    startHttpTask(build,pos,bean)
                }
            }

            // For plain files, a task is rebuilt with the same url, dir and file name so the
            // dispatcher can find the running task and cancel it. When nothing is running, the
            // call does nothing.
            override fun onPauseClick(bean: DownloadFileBean,pos:Int) {
                if ("m3u8" == bean.videoType||"hls" == bean.videoType) {
                    M3U8Downloader.getInstance().pause(bean.url)
                } else {
                    val task = DownloadTask.Builder(bean.url!!, CacheFileHelper.getActiveDir(activity!!))
                    task.setFilename(MD5Util.encode(bean.url!!) + ".mp4")
                    task.setMinIntervalMillisCallbackProcess(30)
                    task.setPassIfAlreadyCompleted(true)
                    task.setWifiRequired(SettingsPrefs.isJustWifiEnable())
                    val build = task.build()
                    OkDownload.with().downloadDispatcher().findSameTask(build)?.cancel()
                }
                // The row shows PAUSE at once, without waiting for taskEnd.
                adapter!!.updateStatus(pos, DownloadFileBean.DOWNLOADSTATUS.PAUSE)
            }

            override fun onSourceClick(url: String) {
                // The source page url is posted on the bus as a TextHolder.
                RxBus.post(TextHolder(url))
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager=LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        adapter?.setEmptyView(EmptyView(requireActivity()))
        //设置RxBus通信
        setupDownloadEvents()
        //加载视频列表
        presenter?.loadFiles()
        //配置横幅广告视图
        bannerView=rootView?.findViewById(R.id.banner_view)
        // The banner callbacks only report analytics maps keyed load, error or click, and skip
        // reporting when the activity is gone.
        AdManager.getInstance().loadBannerAd(bannerView, "YOUR_MOPUB_AD_UNIT_ID", object : BannerAdCallback {
            override fun onBannerLoaded(bannerView: MoPubView) {
                val map = HashMap<String, String>()
                map["load"] = "onDownloadBannerLoaded"
                activity?.run {
                    AnalyticsTracker.trackBannerAd(this,map)
                }

            }

            override fun onBannerFailed(bannerView: MoPubView, errorCode: MoPubErrorCode) {
                super.onBannerFailed(bannerView, errorCode)
                val map = HashMap<String, String>()
                map["error"] = "onDownloadBanner error$errorCode"
                activity?.run {
                    AnalyticsTracker.trackBannerAd(this,map)
                }
            }

            override fun onBannerClicked(bannerView: MoPubView) {
                super.onBannerClicked(bannerView)
                val map = HashMap<String, String>()
                map["click"] = "onDownloadBannerClick"
                activity?.run {
                    AnalyticsTracker.trackBannerAd(this,map)
                }
            }
        })
    }


    /**
     * 删除某一项回调
     */
    override fun onFileDeleted(data: DownloadFileBean) {
        // Called back after the presenter deletes a file, and removes that bean's row.
        adapter?.remove(data)
    }

    /**
     * 下载列表adapter
     */
    class DownloadAdapter : BaseQuickAdapter<DownloadFileBean,BaseViewHolder>(R.layout.item_download) {

        private var selectMode = false
        /**
         * Time of the last speed refresh, keyed by row position.
         */
        private val lastUpdateTimes = SparseLongArray()
        var clickListener:DownloadItemListener? = null
            private set

        public override fun convert(holder: BaseViewHolder, bean: DownloadFileBean) {

            val linear = holder.getView<View>(R.id.ll_item_download)
            when{
                //完成状态，隐藏该项
                bean.status == DOWNLOADSTATUS.COMPLITED||bean.isComplete == 1 ->{
                    linear.visibility = View.GONE
                }
                else -> {
                    linear.visibility = View.VISIBLE
                    val action = holder.getView<ImageView>(R.id.iv_action)
                    val source = holder.getView<ImageView>(R.id.web_icon)
                    val progress = holder.getView<ProgressBar>(R.id.download_progress)
                    holder.setGone(R.id.item_checkbox, !selectMode)
                    holder.setText(R.id.txt_title, bean.title)
                    ImageLoader.loadUrlWithTransform(
                        holder.getView(R.id.cover_image),
                        bean.converImg ?: "",
                        DensityUtil.dpToPx(
                            context,
                            8f
                        )
                    )
                    progress.progress = bean.progress
                    holder.setText(R.id.txt_speed, bean.speed)
                    // A missing status is inferred from progress and written back to the bean: 37
                    // gives PAUSE and 100 gives COMPLITED.
                    if(bean.status == null){
                        when{
                            bean.progress<100->bean.status = DOWNLOADSTATUS.PAUSE
                            else->bean.status = DOWNLOADSTATUS.COMPLITED
                        }
                    }
                    holder.setVisible(R.id.txt_speed, true)
                    // In select mode, tapping the row flips its check and redraws every row. The
                    // action and source buttons get no new listeners in this mode.
                    if(selectMode){
                        holder.getView<CheckBox>(R.id.item_checkbox).isChecked=bean.isCheck
                        holder.itemView.setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                bean.isCheck = !bean.isCheck
                                notifyDataSetChanged()

                            }
                        })
                    }else{
                        //开始下载或者暂停下载
                        action.setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                when(bean.status){
                                    // The position is read when the click happens. PAUSE and ERROR
                                    // start the download, DOWNLOADING pauses it, and other
                                    // statuses do nothing.
                                    DOWNLOADSTATUS.PAUSE, DOWNLOADSTATUS.ERROR->clickListener?.onStartClick(bean,holder.adapterPosition)
                                    DOWNLOADSTATUS.DOWNLOADING->clickListener?.onPauseClick(bean,holder.adapterPosition)
                                    else -> {}
                                }
                            }
                        })
                        //跳转至源网页
                        source.setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                clickListener?.onSourceClick(bean.sourceUrl ?: "")
                            }
                        })
                    }
                    // Each of the three statuses sets its own icon and label. Any other status
                    // shows an empty label and leaves the action button as it was.
                    val statusText = when (bean.status) {
                        DOWNLOADSTATUS.DOWNLOADING -> {
                            action.visibility = View.VISIBLE
                            action.setImageResource(R.drawable.ic_pause)
                            context.getString(R.string.download_ing)
                        }
                        DOWNLOADSTATUS.PAUSE -> {
                            action.visibility = View.VISIBLE
                            action.setImageResource(R.drawable.ic_play)
                            context.getString(R.string.download_pause)
                        }
                        DOWNLOADSTATUS.ERROR -> {
                            action.visibility = View.VISIBLE
                            action.setImageResource(R.drawable.ic_re_down)
                            context.getString(R.string.download_retry)
                        }
                        else -> ""
                    }
                    holder.setText(R.id.txt_status, statusText)
                }

            }
        }

        /**
         * Checks are cleared on each switch, both entering and leaving select mode.
         */
        fun toggleSelectMode() {
            selectMode=!selectMode
            data.forEach {
                it.isCheck = false
            }
            notifyDataSetChanged()
        }

        /**
         * Each check is inverted on its own, so with 2 of 5 rows checked, the other 3 become the
         * checked ones.
         */
        fun toggleCheckAll() {
            data.forEach {
                it.isCheck = !it.isCheck
            }
            notifyDataSetChanged()
        }


        /**
         * The bean is updated first so that a rebind keeps the value. For a row with no bound view
         * the cast fails, the exception is swallowed, and only the data changes.
         */
        fun updateProgress(pos:Int,progress:Int){
            try {
                data[pos].progress = progress
                val progressBar = getViewByPosition(
                    pos, R.id.download_progress) as ProgressBar
                progressBar.progress = progress
            }catch (e:Exception){

            }
        }

        /**
         * Only the visible TextView changes and bean.speed is not written. Example: last refresh
         * at 10_000 ms; at 10_800 the update is skipped, and at 11_001 it is shown.
         */
        fun updateSpeed(pos: Int, speed:String) {
            try {
                val lastUpdateTime = lastUpdateTimes[pos, 0L]
                // 同一位置的速度每秒最多刷新一次
                if (System.currentTimeMillis() - lastUpdateTime > 1000 || lastUpdateTime == 0L) {
                    val speedView = getViewByPosition(
                        pos, R.id.txt_speed) as TextView
                    speedView.text = speed
                    lastUpdateTimes.put(pos,System.currentTimeMillis())
                }
            }catch (e:Exception){
            }
        }

        /**
         * An unchanged status returns early with no redraw. COMPLITED also sets isComplete to 1
         * and then checks the other rows.
         */
        fun updateStatus(pos: Int, status: DOWNLOADSTATUS) {
            try {
                if(getItem(pos).status == status){
                    return
                }
                getItem(pos).status = status
                if(status == DOWNLOADSTATUS.COMPLITED){
                    getItem(pos).isComplete = 1

                    var hasUnfinished = false
                    data.forEach {
                        if (it.isComplete != 1) {
                            hasUnfinished = true
                            return@forEach
                        }
                    }
                    // When no item is unfinished, the adapter is given an empty list; otherwise the
                    // whole list is redrawn because the finished row is now hidden.
                    if (!hasUnfinished) {
                        setList(mutableListOf())
                    }else{
                        notifyDataSetChanged()
                    }
                }else {
                    // Other statuses redraw only their own row.
                    notifyItemChanged(pos)
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        /**
         * Implemented by the fragment. onStartClick and onPauseClick get the bean with its current
         * position, and onSourceClick gets the source page url.
         */
        interface DownloadItemListener {

            fun onStartClick(bean: DownloadFileBean,pos:Int)
            fun onPauseClick(bean: DownloadFileBean,pos:Int)
            fun onSourceClick(link:String)

        }

        /**
         * This and setOnDownloadClickListener both set the same clickListener, so the later call
         * wins.
         */
        fun setListener(listener: DownloadItemListener) {
            this.clickListener = listener
        }
        fun setOnDownloadClickListener(clickListener:DownloadItemListener){
            this.clickListener = clickListener
        }

    }

}
