package app.ui.base

import app.ads.ApiClient
import app.api.ApiService
import okhttp3.FormBody
import okhttp3.RequestBody

/**
 * Base of the models that talk to the API server. api is null when the client cannot be built.
 */
open class SignedFormRequest {
    val api: ApiService? by lazy { ApiClient.getInstance()?.createService(ApiService::class.java) }

    /**
     * Collects form parameters into the request body the @Body endpoints take.
     */
    inner class Builder {
        private val form = FormBody.Builder()

        fun addParam(key: String, value: String) {
            form.add(key, value)
        }

        fun build(): RequestBody = form.build()
    }
}
