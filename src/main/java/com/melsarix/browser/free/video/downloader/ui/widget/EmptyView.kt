package com.melsarix.browser.free.video.downloader.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.melsarix.browser.free.video.downloader.R

/**
 * The empty state of the download, file and search lists: a centred line of text.
 */
class EmptyView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attributeSet, defStyleAttr) {

    init {
        gravity = Gravity.CENTER
        setText(R.string.empty_list)
        setTextColor(ContextCompat.getColor(context, R.color.text_main_txt2))
    }
}
