/*
 * A popup of actions for one downloaded file that forwards each tap to a single Listener and then
 * dismisses itself. initViews wires the fixed rows to onClick. bindFile must run after it for each
 * file: it stores the file, relabels and rewires actionButton by the file's type, and labels the
 * link toggle from CacheFileHelper.isUnmarkedPath. onClick reads the stored file again when the
 * link toggle is tapped, so bindFile must come before that tap.
 */
package com.melsarix.browser.free.video.downloader.screens.my_files

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import app.ads.CacheFileHelper
import com.melsarix.browser.free.video.downloader.R
import com.melsarix.browser.free.video.downloader.base_screen.BasePop
import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean

class FileMorePop(context: Context) : BasePop(context), View.OnClickListener {

    /**
     * Set by bindFile; onClick reads its fileUrl for the link toggle and skips the callback while
     * the file or its url is null.
     */
    private var fileBean: DownloadFileBean? = null
    private var actionRow: View? = null
    private var actionButton: TextView? = null
    private var urlToggleView: TextView? = null
    private var listener: Listener? = null

    override fun getLayoutId(): Int
        = R.layout.pop_file_more

    override fun initViews() {
        actionButton = contentView.findViewById<TextView>(R.id.tvFolderView)
        actionRow = contentView.findViewById(R.id.llFolderView)
        urlToggleView = contentView.findViewById(R.id.tvShowLink)
        actionRow?.setOnClickListener(this)
        contentView.findViewById<View>(R.id.tvDiss).setOnClickListener(this)
        contentView.findViewById<View>(R.id.llShare).setOnClickListener(this)
        urlToggleView?.setOnClickListener(this)
    }

    fun getListener(): Listener? {
        return listener
    }

    fun bindFile(file: DownloadFileBean?) {
        fileBean = file
        // Type 1 labels the button with R.string.del and calls onAddToFavourites; a null file or
        // any other type gets the save-location label and onRemoveFromFavourites. Either tap also
        // dismisses the popup.
        if (file != null && file.type == 1) {
            actionButton?.text = context.getString(R.string.del)
            actionButton?.setOnClickListener {
                getListener()?.onAddToFavourites()
                dismiss()
            }
        } else {
            actionButton?.text = context.getString(R.string.qb_cookie_save_location)
            actionButton?.setOnClickListener {
                getListener()?.onRemoveFromFavourites()
                dismiss()
            }
        }
        // Needs a non-null file and fileUrl: a null file passes through the else branch above and
        // then throws here.
        if (CacheFileHelper.isUnmarkedPath(file!!.fileUrl!!)) {
            urlToggleView?.text = context.getString(R.string.hide_hidden_link)
        } else {
            urlToggleView?.text = context.getString(R.string.show_hidden_link)
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Same effect as setListener: both replace the one stored listener.
     */
    fun setOnBtnClickListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llFolderView -> {
                listener?.onOpenSourcePage()
            }
            R.id.llShare -> {
                listener?.onDelete()
            }
            R.id.tvDiss -> {
                listener?.onRename()
            }
            R.id.tvShowLink -> {
                val fileUrl = fileBean?.fileUrl
                if (fileUrl != null) {
                    // Passes the opposite of the current state, so for an unmarked path, whose
                    // label reads hide, it reports false.
                    listener?.onToggleUrl(!CacheFileHelper.isUnmarkedPath(fileUrl))
                }
            }
        }
        // Runs after every click, including ids not matched above.
        dismiss()
    }

    interface Listener {
        fun onRename()
        fun onAddToFavourites()
        fun onRemoveFromFavourites()
        fun onToggleUrl(visible: Boolean)
        fun onDelete()
        fun onOpenSourcePage()
    }

    override fun onCreateShowAnimation(): Animation {
        return createAnimation(true)
    }

    override fun onCreateDismissAnimation(): Animation {
        return createAnimation(false)
    }
}
