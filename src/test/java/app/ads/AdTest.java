/*
 * Robolectric tests of ad loading where every request is answered with no fill. The first test
 * builds the test activity from a cleared AdManager and waits for all three interstitial failures
 * among the recorded analytics events. The second loads a native ad and checks that its error code
 * reaches both the callback and the events. The helper events filters the recorded event maps by
 * name and key.
 */
package app.ads;

import android.app.Activity;
import android.view.View;

import com.melsarix.browser.free.video.downloader.AdTestActivity;
import com.melsarix.browser.free.video.downloader.Host;
import com.mopub.common.MoPub;
import com.mopub.nativeads.NativeErrorCode;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Ads through the ad stand-in ("no fill"), the failure events AdManager records, and MediaUtils' duration format. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
    @Test
    public void adTestActivityInitialisesAdsAndLeavesOnBack() throws Exception {
        // AdManager keeps a single instance; nulling that field makes the activity start from an
        // uninitialised manager.
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Events left by earlier tests would otherwise satisfy the checks below.
        MobclickAgent.getEvents().clear();
        Activity activity = Robolectric.buildActivity(AdTestActivity.class).setup().get();
        assertTrue(Host.runUntil(() -> AdManager.Companion.getInstance().isInitialized()));
        // The three interstitials were asked for and answered "no fill".
        assertTrue(Host.runUntil(() -> events("ad_interstitial", "error").containsAll(Arrays.asList(
                "SplashAd interstitial Failed NO_FILL", "VideoAd interstitial Failed NO_FILL",
                "WatchingAd interstitial Failed NO_FILL"))));

        activity.onBackPressed();
        // Back with nothing to go back to finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nativeFailureRecordsCodeAndDurationsReadAsHours() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MobclickAgent.getEvents().clear();
        assertTrue(Host.runUntil(MoPub::isSdkInitialized));
        List<NativeErrorCode> failed = new ArrayList<>();
        // The nanoTime suffix makes the third argument differ on every run.
        AdManager.Companion.getInstance().loadNativeAd(activity, "unit", "AdTest" + System.nanoTime(),
                new AdManager.NativeAdCallback() {
                    public void onAdFailed(NativeErrorCode errorCode) {
                        failed.add(errorCode);
                    }

                    public void onAdLoaded(View view) {
                    }
                });
        assertTrue(Host.runUntil(() -> !failed.isEmpty()));
        assertEquals(NativeErrorCode.NETWORK_NO_FILL, failed.get(0));
        // The event text is "native err: " followed by the name of the error code.
        assertEquals("native err: NETWORK_NO_FILL", events("ad_native", "error").get(0));

        // formatDuration takes seconds, so 125 is 2 min 5 s, "02:05". The hours field appears from
        // 3600 on, so 3725 is 1 h 2 min 5 s, "01:02:05".
        assertEquals("02:05", MediaUtils.Companion.formatDuration(125));
        assertEquals("01:00:00", MediaUtils.Companion.formatDuration(3600));
        assertEquals("01:02:05", MediaUtils.Companion.formatDuration(3725));
    }

    private static List<Object> events(String name, String key) {
        List<Object> found = new ArrayList<>();
        // The list itself is locked while it is read, so additions made under the same lock cannot
        // interleave with the loop.
        synchronized (MobclickAgent.getEvents()) {
            for (Map<String, Object> event : MobclickAgent.getEvents()) {
                if (name.equals(event.get("event")) && event.containsKey(key)) {
                    found.add(event.get(key));
                }
            }
        }
        return found;
    }
}
