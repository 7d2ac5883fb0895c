package app.api

import com.melsarix.browser.free.video.downloader.entity.AnalyzerRuleBean
import com.melsarix.browser.free.video.downloader.entity.ConfigBean
import com.melsarix.browser.free.video.downloader.entity.FeedbackBean
import com.melsarix.browser.free.video.downloader.entity.HomeRecommentBean
import com.melsarix.browser.free.video.downloader.entity.UserBean

import f.a.e_2

import i.f0

import n.a0.c
import n.a0.f_2
import n.a0.m_2
import n.d_2
import n.t

/**
 * autoLogin and autoLoginRx share the path v1/user/autologin, so a change to that path must be
 * made in both.
 */
interface ApiService {

    @f_2("v1/index")
    fun getHomeList(): e_2<List<HomeRecommentBean>>

    @f_2("v1/config")
    fun getConfig(): e_2<ConfigBean>

    @n.a0.e_2
    @m_2("v1/user/feedback")
    fun submitFeedback(@c("comment") comment:String, @c("address") address: String): e_2<FeedbackBean>

    /**
     * Same endpoint as autoLoginRx below; only the returned wrapper type differs.
     */
    @m_2("v1/user/autologin")
    fun autoLogin(@n.a0.a params: f0): d_2<UserBean>

    @m_2("v1/user/autologin")
    fun autoLoginRx(@n.a0.a params: f0): e_2<UserBean>

    @m_2("v1/analyzer/rule")
    fun getAnalyzerRule(@n.a0.a param: f0): e_2<t<AnalyzerRuleBean>>

}
