package app.ads

import app.ads.factory.ApiFactory
import app.api.ApiService
import app.search.SearchUrlResolver
import app.time.AppEnvironment
import app.ui.base.SignedFormRequest
import com.melsarix.browser.free.video.downloader.entity.UserBean
import java.util.concurrent.TimeUnit

class ApiClient {
    companion object {
        private var instance: ApiClient? = null

        /** Base address of the API server; the system property "api.base" overrides it. */
        val BASE_URL: String
            get() = System.getProperty("api.base", "https://api.example/")

        /**
         * The null check is repeated inside the lock so two callers racing on first use still end
         * up sharing one instance.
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

    private var retrofit: n.u? = null

    fun createRetrofit() {
        val builder = n.u.b()
        builder.g(createHttpClient())
        builder.c(BASE_URL)
        builder.a(n.z.a.h_2.d())
        builder.b(ApiFactory.create())

        retrofit = builder.e()
    }

    fun <T> createService(clazz: Class<T>): T {
        // The client is built on the first service request, so callers never need to call
        // createRetrofit themselves.
        if (retrofit == null) {
            createRetrofit()
        }
        return retrofit!!.b(clazz)
    }

    fun createHttpClient(): i.c0 {
        val builder = i.c0.a()
        builder.c(60, TimeUnit.SECONDS)
        builder.H(60, TimeUnit.SECONDS)
        builder.a(object : i.z {
            override fun a(chain: i.z.a): i.g0? {
                val requestBuilder = chain.S().h()
                // With no session, the string template puts the text "null" after Bearer.
                requestBuilder.a("Authorization", "Bearer ${UserSession.getInstance()?.getToken()}")
                requestBuilder.a("x-tag", "YOUR_X_TAG")
                requestBuilder.a("x-dl-os", "android")
                requestBuilder.a("x-dl-version", "1.0.5+20200825")
                requestBuilder.a("x-dl-country", AppEnvironment.getInstance().country)
                requestBuilder.a("x-dl-lang", AppEnvironment.getInstance().language)
                val request = requestBuilder.b()
                val response = chain.a(request)

                // Successful responses are returned as they are.
                if (response.m()) {
                    return response
                } else {
                    // On 401 a new token is fetched synchronously through this same client and
                    // saved. The request is then retried once, with only its Authorization header
                    // replaced. A null login body throws at the !! below.
                    if (response.f() == 401) {
                        //登录过期，重新调用自动登录接口
                        val service = createService(ApiService::class.java)
                        val loginBuilder =
                            SignedFormRequest().Builder()
                        loginBuilder.addParam("uuid", "${UserSession.getInstance()?.generateUuid()}")
                        val loginModel = service.autoLogin(loginBuilder.build()).execute()
                            .a() as UserBean?
                        UserSession.getInstance()?.saveToken(loginModel!!.token)
                        val reRequestBuilder = request.h()
                        reRequestBuilder.d(
                            "Authorization",
                            "Bearer ${loginModel!!.token}"
                        )
                        val reRequest = reRequestBuilder.b()

                        // The failed response is closed before the retry so its body is released.
                        response.close()
                        return chain.a(reRequest)
                    }
                }

                // Any other failed response is sent once more with the original request
                response.close()
                return chain.a(request)
            }
        })
        return builder.b()
    }
}
