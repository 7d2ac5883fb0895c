/*
 * Builds one shared Retrofit setup for the API and hands out service interfaces from it.
 * getInstance lazily creates the client, and createService builds Retrofit on first use. Retrofit
 * in turn builds an OkHttp client whose interceptor stamps each request with the session token and
 * device headers. When a call answers 401, the interceptor gets a new token through this same
 * client and stores it in UserSession.
 */
package app.ads

import app.ads.factory.ApiFactory
import app.api.ApiService
import app.search.SearchUrlResolver
import app.time.AppEnvironment
import app.ui.base.SignedFormRequest
import java.util.concurrent.TimeUnit

class ApiClient {
    companion object {
        private var instance: ApiClient? = null

        /** Base address of the API server; the system property "api.base" overrides it. */
        val BASE_URL: String
            get() = System.getProperty("api.base", "https://api.example/")

        /**
         * The null test outside the lock skips locking once the instance exists. The second test
         * inside stops two threads that both saw null from each creating a client.
         */
        fun getInstance(): ApiClient? {
            if (instance == null) {
                synchronized(SearchUrlResolver::class.java) {
                    if (instance == null) {
                        instance = ApiClient()
                    }
                }
            }
            return instance
        }
    }

    private var retrofit: retrofit2.Retrofit? = null

    /**
     * Combines the HTTP client below with the base address, the RxJava2 call adapter (so service
     * methods can return Observables) and the converter from ApiFactory. Calling it again replaces
     * the Retrofit object.
     */
    fun createRetrofit() {
        val builder = retrofit2.Retrofit.Builder()
        builder.client(createHttpClient())
        builder.baseUrl(BASE_URL)
        builder.addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
        builder.addConverterFactory(ApiFactory.create())

        retrofit = builder.build()
    }

    /**
     * Retrofit is built only on first use, so services created afterwards share one OkHttp client
     * and its interceptor.
     */
    fun <T> createService(clazz: Class<T>): T {
        if (retrofit == null) {
            createRetrofit()
        }
        return retrofit!!.create(clazz)
    }

    fun createHttpClient(): okhttp3.OkHttpClient {
        val builder = okhttp3.OkHttpClient.Builder()
        builder.connectTimeout(60, TimeUnit.SECONDS)
        builder.readTimeout(60, TimeUnit.SECONDS)
        builder.addInterceptor(object : okhttp3.Interceptor {
            override fun intercept(chain: okhttp3.Interceptor.Chain): okhttp3.Response {
                val requestBuilder = chain.request().newBuilder()
                // getToken falls back to the stored preference when the in-memory token is empty.
                requestBuilder.addHeader("Authorization", "Bearer ${UserSession.getInstance()?.getToken()}")
                requestBuilder.addHeader("x-tag", "YOUR_X_TAG")
                requestBuilder.addHeader("x-dl-os", "android")
                requestBuilder.addHeader("x-dl-version", "1.0.5+20200825")
                requestBuilder.addHeader("x-dl-country", AppEnvironment.getCountry())
                requestBuilder.addHeader("x-dl-lang", AppEnvironment.getLanguage())
                val request = requestBuilder.build()
                val response = chain.proceed(request)

                if (response.isSuccessful) {
                    return response
                } else {
                    // On 401 a new token is fetched synchronously through this same client and
                    // saved. The request is then retried once, with only its Authorization header
                    // replaced. Without a login body the 401 response is returned as it is; a 401
                    // to the login itself is not answered with another login.
                    if (response.code == 401 && !request.url.encodedPath.endsWith("v1/user/autologin")) {
                        //登录过期，重新调用自动登录接口
                        val service = createService(ApiService::class.java)
                        val loginBuilder =
                            SignedFormRequest().Builder()
                        loginBuilder.addParam("uuid", "${UserSession.getInstance()?.generateUuid()}")
                        // The login runs synchronously on the thread already serving the original
                        // call. Any exception it throws leaves intercept and fails that call.
                        val loginModel = service.autoLogin(loginBuilder.build()).execute()
                            .body() ?: return response
                        UserSession.getInstance()?.saveToken(loginModel.token ?: "")
                        val reRequestBuilder = request.newBuilder()
                        reRequestBuilder.header(
                            "Authorization",
                            "Bearer ${loginModel.token}"
                        )
                        val reRequest = reRequestBuilder.build()

                        // The failed response is closed so its body and connection are released
                        // before the request goes out again.
                        response.close()
                        return chain.proceed(reRequest)
                    }
                }

                // Any other failed response is sent once more with the original request
                response.close()
                return chain.proceed(request)
            }
        })
        return builder.build()
    }
}
