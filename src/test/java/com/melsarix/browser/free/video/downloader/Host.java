package com.melsarix.browser.free.video.downloader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.melsarix.browser.free.video.downloader.db.AppDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import api.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/** The host's part for the README's start and the tests: the API stand-in, the launcher, the main looper. */
public final class Host {
    public static final ApiServer server = new ApiServer();
    public static final String base;

    static {
        try {
            base = server.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("api.base", base);
    }

    private Host() {
    }

    /** Runs the main looper (its clock too) and lets background threads work until the condition holds, at most 30 s. */
    public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    /** Starts the manifest's launcher activity and runs the main looper until it opens the next screen. */
    public static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity splash = open(main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        Activity activity = next[0] == null ? splash : open(next[0]);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Android creates the manifest's providers, Robolectric does not: OkDownload's hands it this test's context. */
    public static void startOkDownload() throws Exception {
        Field singleton = com.liulishuo.okdownload.OkDownload.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class);
    }

    /** The database singleton outlives a test's application: drop it so each test gets its own file. */
    public static AppDatabase freshDatabase() throws Exception {
        Field cached = AppDatabase.class.getDeclaredField("instance");
        cached.setAccessible(true);
        cached.set(null, null);
        return AppDatabase.Companion.getDatabase();
    }
}
