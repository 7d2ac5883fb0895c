/*
 * A popup that only inflates R.layout.pop_file_pwd; it wires no views and has no behaviour of its
 * own.
 */
package com.melsarix.browser.free.video.downloader.screens.my_files

import android.content.Context
import com.melsarix.browser.free.video.downloader.R
import com.melsarix.browser.free.video.downloader.base_screen.BasePop

class PwdPop(context: Context) : BasePop(context) {
    override fun getLayoutId(): Int
        = R.layout.pop_file_pwd

    override fun initViews() {}
}
