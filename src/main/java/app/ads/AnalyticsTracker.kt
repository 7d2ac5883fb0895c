/*
 * Sends named analytics events through the Umeng MobclickAgent. The ad helpers and the two URL
 * helpers each choose a fixed event name and pass it to trackEvent, which hands the name and
 * attribute map straight to onEventObject. The URL helpers build a new map for each call holding
 * the URL and the current country.
 */
package app.ads

import android.content.Context
import app.time.AppEnvironment
import com.umeng.analytics.MobclickAgent
import java.util.HashMap

object AnalyticsTracker {

    fun trackBannerAd(context: Context, attrs: Map<String, String>) {
        trackEvent(context, "ad_banner", attrs)
    }

    fun trackInterstitialAd(context: Context, attrs: Map<String, String>) {
        trackEvent(context, "ad_interstitial", attrs)
    }

    fun trackNativeAd(context: Context, attrs: Map<String, String>) {
        trackEvent(context, "ad_native", attrs)
    }

    fun trackEvent(context: Context, name: String, attrs: Map<String, String>) {
        MobclickAgent.onEventObject(context, name, attrs)
    }

    fun trackUrlError(context: Context, url: String) {
        val map = HashMap<String, String>()
        map["url"] = url
        map["country"] = AppEnvironment.getCountry()
        trackEvent(context, "url_error", map)
    }

    fun trackUrlGo(context: Context, url: String) {
        val map = HashMap<String, String>()
        map["url"] = url
        map["country"] = AppEnvironment.getCountry()
        trackEvent(context, "url_go", map)
    }
}
