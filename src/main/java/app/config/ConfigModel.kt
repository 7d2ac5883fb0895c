/*
 * Supplies app configuration by calling the inherited api and moving the result through the
 * IO-to-main scheduler transformer.
 */
package app.config

import app.ads.SchedulerTransformers
import app.ui.base.SignedFormRequest
import com.melsarix.browser.free.video.downloader.entity.ConfigBean

class ConfigModel : SignedFormRequest(), ConfigSource {


    override fun fetchConfig(): io.reactivex.Observable<ConfigBean> {
        return api!!.getConfig().compose(SchedulerTransformers.getIoMainTransformer())
    }

}
