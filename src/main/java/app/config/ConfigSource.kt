/*
 * Model contract: one method that returns configuration as an Observable.
 */
package app.config

import app.ui.base.RequestModel
import com.melsarix.browser.free.video.downloader.entity.ConfigBean

interface ConfigSource : RequestModel {
    fun fetchConfig(): io.reactivex.Observable<ConfigBean>
}
