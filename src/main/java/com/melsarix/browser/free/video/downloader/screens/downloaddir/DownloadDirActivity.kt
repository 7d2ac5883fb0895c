/*
 * Lets the user choose between two download directories, a hidden one and a public one, and saves
 * the choice through SettingsPrefs.isHideDir and setHideDir. initData draws the check mark from
 * the saved flag and shows the public directory's path. onClick updates both the mark and the
 * saved flag when the user picks the other option.
 */
package com.melsarix.browser.free.video.downloader.screens.downloaddir

import android.os.Bundle
import android.view.View
import com.melsarix.browser.free.video.downloader.R
import com.melsarix.browser.free.video.downloader.base_screen.BaseMvcActivity
import app.ads.CacheFileHelper
import app.ads.SettingsPrefs
import kotlinx.android.synthetic.main.activity_download_dir.*

class DownloadDirActivity : BaseMvcActivity(), View.OnClickListener {

    override fun initData(savedInstanceState: Bundle?) {
        titleBar?.apply {
            setTitle(getString(R.string.download_folder_title))
            apply()
        }
        // The mark follows the stored flag before any click, so reopening the screen shows the
        // last saved choice.
        updateDirIcon(SettingsPrefs.isHideDir())
        val publicFile = CacheFileHelper.getPublicDownloadDir(this)
        tv_public_dir.text = publicFile.absolutePath
        btn_choose_hide.setOnClickListener(this)
        btn_choose_public.setOnClickListener(this)
    }

    // Shows the check mark next to the currently selected download directory.
    fun updateDirIcon(chooseHide: Boolean) {
        if (chooseHide) {
            iv_hide_dir.visibility = View.VISIBLE
            iv_public_dir.visibility = View.GONE
        } else {
            iv_hide_dir.visibility = View.GONE
            iv_public_dir.visibility = View.VISIBLE
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_download_dir

    override fun onClick(v: View?) {
        val id = v?.id
        // Picking the option that is already selected returns early, so neither the icons nor the
        // preference are written again.
        if (id == btn_choose_hide.id) {
            if (SettingsPrefs.isHideDir()) {
                return
            }
            updateDirIcon(true)
            SettingsPrefs.setHideDir(true)
        } else if (id == btn_choose_public.id) {
            if (!SettingsPrefs.isHideDir()) {
                return
            }
            updateDirIcon(false)
            SettingsPrefs.setHideDir(false)
        }
    }
}
