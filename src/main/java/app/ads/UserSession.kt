/*
 * Holds the API bearer token, both in memory and in the "token" preference. login reuses a stored
 * token, or else asks the auto-login endpoint for one asynchronously. getToken reloads from
 * preferences while the in-memory value is empty. ApiClient's interceptor reads the token this way
 * and saves replacements through saveToken.
 */
package app.ads

import android.provider.Settings
import app.api.ApiService
import app.time.SpHelper
import app.ui.base.SignedFormRequest
import com.melsarix.browser.free.video.downloader.core.SnapApplication
import com.melsarix.browser.free.video.downloader.entity.UserBean
import java.util.UUID

class UserSession {

    private var token = ""

    companion object {
        private var instance: UserSession? = null

        fun getInstance(): UserSession? {
            if (Companion.instance == null) {
                synchronized(UserSession::class.java) {
                    if (Companion.instance == null) {
                        Companion.instance = UserSession()
                    }
                }
            }
            return Companion.instance
        }
    }

    fun login() {
        val spHelper = SpHelper.getInstance()
        spHelper.init(spHelper.context!!)
        val save = spHelper.preferences.getString("token", "") as String
        // A non-empty stored token is reused without contacting the server.
        if (save.length > 0) {
            token = save
            println("------------已经登录过啦")
        } else {
            val builder = SignedFormRequest().Builder()
            builder.addParam("uuid", generateUuid())
            val service = ApiClient.getInstance()!!.createService(ApiService::class.java)
            // The request runs on the io scheduler and its result is handled on the main thread.
            // onError is empty, so a failed login leaves the token empty until a later call
            // succeeds.
            service.autoLoginRx(builder.build())
                .compose(
                    SchedulerTransformers.getIoMainTransformer()
                )
                .subscribe(object : io.reactivex.observers.DisposableObserver<UserBean>() {
                    override fun onNext(loginModel: UserBean) {
                        println("--------token is${if (loginModel.token == null) "null" else " received"}")
                        setToken(loginModel.token!!)
                        SpHelper.getInstance().edit("token", loginModel.token)
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }

                })
        }
    }

    fun getAndroidId(): String {
        return Settings.Secure.getString(
            SnapApplication.getInstance().contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: ""
    }

    fun generateUuid(): String {
        val androidId = getAndroidId()
        // Derives the UUID from the Android ID's hash: the hash fills the high 64 bits, and the
        // same hash shifted left by 32 fills the low 64 bits. For a hash of 1 this gives
        // 00000000-0000-0001-0000-000100000000.
        return UUID(androidId.hashCode().toLong(), androidId.hashCode().toLong() shl 32).toString()
    }

    fun getToken(): String {
        if (token.isEmpty()) {
            val spHelper = SpHelper.getInstance()
            spHelper.init(spHelper.context!!)
            token = spHelper.preferences.getString("token", "") as String
        }
        return token
    }

    /**
     * Changes only the in-memory copy. saveToken also writes the preference, so the token survives
     * a restart.
     */
    fun setToken(token: String) {
        this.token = token
    }

    fun saveToken(token: String) {
        this.token = token
        SpHelper.getInstance().edit("token", token)
    }
}
