/*
 * View contract: receive loaded configuration, or a signal that loading failed.
 */
package app.config

import app.ui.base.MvpView
import com.melsarix.browser.free.video.downloader.entity.ConfigBean

interface ConfigView : MvpView {
    fun showConfig(result: ConfigBean)
    fun showError()
}
