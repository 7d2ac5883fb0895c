/*
 * A rename popup that shows a file's thumbnail and title and hands the edited name to a caller's
 * Listener. Its views are looked up in bindFile rather than initViews, so getNameInput returns
 * null until bindFile has run. Confirm only reports the name and leaves dismissing to the caller,
 * while Cancel dismisses.
 */
package com.melsarix.browser.free.video.downloader.screens.my_files

import android.content.Context
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import app.ads.ImageLoader
import core.ui.util.DensityUtil
import com.melsarix.browser.free.video.downloader.R
import com.melsarix.browser.free.video.downloader.base_screen.BasePop
import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean

class RenamePop(context: Context) : BasePop(context) {

    private var fileBean: DownloadFileBean? = null
    private var thumbnail: ImageView? = null
    private var nameInput: EditText? = null

    override fun getLayoutId(): Int
        = R.layout.pop_rename_file

    override fun initViews() {
    }

    fun getNameInput(): EditText? {
        return nameInput
    }

    /**
     * Requires a non-null file with a non-null converImg, or the unwrap below throws. The
     * thumbnail corners use 8dp converted to pixels.
     */
    fun bindFile(file: DownloadFileBean?, listener: Listener) {
        fileBean = file
        thumbnail = contentView.findViewById(R.id.iv)
        nameInput = contentView.findViewById(R.id.et)
        ImageLoader.loadUrlWithTransform(
            thumbnail!!,
            fileBean?.converImg!!,
            DensityUtil.dpToPx(context, 8.0f)
        )
        nameInput?.text = Editable.Factory().newEditable(fileBean?.title)
        contentView.findViewById<View>(R.id.tvConfirm).setOnClickListener {
            // Reads the field at tap time, so the name the user typed is sent, not the title set
            // here.
            listener.onRename(
                getNameInput()?.text.toString()
            )
        }
        contentView.findViewById<View>(R.id.tvCancel).setOnClickListener { dismiss() }
    }

    interface Listener {
        fun onRename(name: String)
    }
}
