/*
 * Asks the model for configuration and passes the outcome to the view: each emitted ConfigBean
 * goes to showConfig, and any error goes to showError.
 */
package app.config

import app.ui.base.BasePresenter
import com.melsarix.browser.free.video.downloader.entity.ConfigBean

class ConfigPresenter(view: ConfigView, model: ConfigSource)
    : BasePresenter<ConfigView, ConfigSource>(view, model) {

    fun loadConfig() {
        model.fetchConfig().subscribe( object : io.reactivex.observers.DisposableObserver<ConfigBean>() {
            override fun onNext(data: ConfigBean) {
                data?.let {
                    view.showConfig(it)
                }
            }

            override fun onError(e: Throwable) {
                view.showError()
            }

            // Completion needs no action, because the view has already received each item.
            override fun onComplete() {
            }

        })

    }

}
