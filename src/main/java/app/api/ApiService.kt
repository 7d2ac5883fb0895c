/*
 * Retrofit interface: each method maps to one HTTP request on a path relative to the client's base
 * URL, and nothing is sent until an Observable is subscribed or a Call is executed or enqueued.
 */
package app.api

import com.melsarix.browser.free.video.downloader.entity.AnalyzerRuleBean
import com.melsarix.browser.free.video.downloader.entity.ConfigBean
import com.melsarix.browser.free.video.downloader.entity.FeedbackBean
import com.melsarix.browser.free.video.downloader.entity.HomeRecommentBean
import com.melsarix.browser.free.video.downloader.entity.UserBean

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiService {

    @GET("v1/index")
    fun getHomeList(): Observable<List<HomeRecommentBean>>

    @GET("v1/config")
    fun getConfig(): Observable<ConfigBean>

    /**
     * The form-encoded body carries exactly two fields, comment and address.
     */
    @FormUrlEncoded
    @POST("v1/user/feedback")
    fun submitFeedback(@Field("comment") comment:String, @Field("address") address: String): Observable<FeedbackBean>

    @POST("v1/user/autologin")
    fun autoLogin(@Body params: RequestBody): Call<UserBean>

    /**
     * Same endpoint as autoLogin, but returned as an Observable instead of a Call.
     */
    @POST("v1/user/autologin")
    fun autoLoginRx(@Body params: RequestBody): Observable<UserBean>

    /**
     * Wrapping the bean in Response gives the caller the status code and headers, and non-2xx
     * replies arrive as values rather than errors.
     */
    @POST("v1/analyzer/rule")
    fun getAnalyzerRule(@Body param: RequestBody): Observable<Response<AnalyzerRuleBean>>

}
