/*
 * Checks the app's start through the launcher with Robolectric: the splash screen fetches the
 * server config and the analyzer script, stores their values, counts down and hands over to the
 * main screen, and leaving it early stops that countdown. The first test swaps the data folder of
 * Host's server by reflection so it serves an edited copy. It also resets AdManager so its setup
 * is seen anew, and records created activities so the splash can be inspected after launch returns
 * the main screen.
 */
package com.melsarix.browser.free.video.downloader;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melsarix.browser.free.video.downloader.screens.main.MainActivity;
import com.melsarix.browser.free.video.downloader.screens.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ads.AdManager;
import app.ads.CacheFileHelper;
import app.time.SpHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start through the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() throws Exception {
        // Each test starts on its own database file.
        Host.freshDatabase();
    }

    @Test
    public void splashStoresConfigFetchesAnalyzerAndOpensMain() throws Exception {
        // Serve a config whose open_ad is false, so the stored value is the config's and not a literal.
        File data = Files.createTempDirectory("api").toFile();
        // Copies the stock responses from stubs/api, relative to the working directory; listFiles
        // returns null and the loop throws if that folder is missing.
        for (File f : new File("stubs/api").listFiles()) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        File config = new File(data, "config.json");
        // The replace only takes effect if the file holds exactly "open_ad": true; otherwise
        // config.json is unchanged and the openad check below fails.
        Files.write(config.toPath(), new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8)
                .replace("\"open_ad\": true", "\"open_ad\": false").getBytes(StandardCharsets.UTF_8));
        // The server reads its responses from this field, so swapping it changes what launch
        // fetches.
        Field dataDir = Host.server.getClass().getDeclaredField("dataDir");
        dataDir.setAccessible(true);
        Object served = dataDir.get(Host.server);
        Field adManager = AdManager.class.getDeclaredField("instance");
        adManager.setAccessible(true);
        // Clearing the singleton means isInitialized reflects this launch, not an earlier test.
        adManager.set(null, null);
        List<Activity> created = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        // Records every created activity; the first is the splash, since launch returns only the
        // screen it leads to.
        app.registerActivityLifecycleCallbacks(new Callbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                created.add(activity);
            }
        });
        Activity main;
        dataDir.set(Host.server, data);
        // The original folder is put back in finally, so a failing launch does not leave the
        // edited data for later tests.
        try {
            main = Host.launch();
        } finally {
            dataDir.set(Host.server, served);
        }

        assertTrue(main instanceof MainActivity);
        Activity splash = created.get(0);
        assertTrue(splash instanceof SplashActivity);
        assertTrue(splash.isFinishing());
        TextView skip = splash.findViewById(R.id.tv_jump);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // "skip 0" shows the countdown ran to its end before the main screen opened.
        assertEquals("skip 0", skip.getText().toString());
        assertTrue(AdManager.Companion.getInstance().isInitialized());

        // These values come from the served config and are stored by the splash.
        assertEquals("Video downloader browser", SpHelper.Companion.get("sharetitle", ""));
        assertEquals("Download videos from the web with this browser: " + Host.base, SpHelper.Companion.get("sharecontent", ""));
        assertEquals(1, (int) SpHelper.Companion.get("versioncode", 0));
        assertEquals("agreement.html", SpHelper.Companion.get("u_agree", ""));
        assertEquals("privacy.html", SpHelper.Companion.get("uprivate", ""));
        assertFalse(SpHelper.Companion.get("openad", true));
        // analyzer_version 2 is newer than the default 1: the script is fetched into queue/ninja.js.
        assertEquals(2, (int) SpHelper.Companion.get("jsversion", 1));
        File ninja = new File(CacheFileHelper.Companion.getQueueDir(app), "ninja.js");
        assertEquals(new String(Files.readAllBytes(new File("stubs/api/ninja.js").toPath()), StandardCharsets.UTF_8),
                new String(Files.readAllBytes(ninja.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void leavingTheSplashStopsTheCountdown() throws Exception {
        // Built directly, without launch, so the test controls its lifecycle.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        TextView skip = controller.get().findViewById(R.id.tv_jump);
        // The skip label appears once the countdown has started.
        assertTrue(Host.runUntil(() -> skip.getVisibility() == View.VISIBLE));
        controller.pause().stop().destroy();
        // Ten seconds of looper time pass after destroy; no activity may be started in that time.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /**
     * Empty bodies for every callback but onActivityCreated, which stays abstract, so an anonymous
     * subclass implements only that one.
     */
    private abstract static class Callbacks implements Application.ActivityLifecycleCallbacks {
        public void onActivityStarted(Activity activity) {}
        public void onActivityResumed(Activity activity) {}
        public void onActivityPaused(Activity activity) {}
        public void onActivityStopped(Activity activity) {}
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
        public void onActivityDestroyed(Activity activity) {}
    }
}
