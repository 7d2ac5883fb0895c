package com.melsarix.browser.free.video.downloader.screens.my_files

import com.melsarix.browser.free.video.downloader.R
import com.melsarix.browser.free.video.downloader.base_screen.BasePop

class PwdPop protected constructor() : BasePop(null) {
    override val layoutId2: Int
        get() = R.layout.pop_file_pwd

    override fun initViews() {}
}
