/*
 * Robolectric tests that open the downloads tab of MainActivity and feed it videos the way a
 * browser page would. Each test then follows the result through the list adapter's rows and their
 * status text, the stored DownloadFileBean rows read through TaskDao, and the files on disk. Media
 * comes from the shared Host server or from a local server built in the static block, whose slow
 * and missing paths let tests catch a transfer midway or make it fail. Every wait goes through
 * Host.runUntil because downloads and conversion finish on other threads. setUp resets the
 * database, OkDownload, the fake disk statistics, the recorded sounds and the hold flag, and
 * tearDown destroys the activity that open created.
 */
package app.download.list;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.liulishuo.okdownload.StatusUtil;
import com.melsarix.browser.free.video.downloader.Host;
import com.melsarix.browser.free.video.downloader.R;
import com.melsarix.browser.free.video.downloader.db.AppDatabase;
import com.melsarix.browser.free.video.downloader.entity.DownloadEntity;
import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean;
import com.melsarix.browser.free.video.downloader.screens.main.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import api.ApiServer;
import app.ads.RxBus;
import app.ads.SettingsPrefs;
import app.download.presenter.MyFilesFragment;
import app.model.EntityHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The downloads tab from MainActivity: EntityHolder on RxBus, OkDownload for HTTP, M3U8 then RxFFmpeg for HLS. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadsTest.Sounds.class)
public class DownloadsTest {
    /** Sound pools whose loaded sample the app's load listener played. */
    @Implements(SoundPool.class)
    public static class Sounds extends ShadowSoundPool {
        /**
         * Shared by every shadowed pool; synchronized so appends and the test's read don't race;
         * cleared in setUp.
         */
        static final List<Integer> played = Collections.synchronizedList(new ArrayList<>());
        /**
         * Resource id from this pool's most recent load; the listener hook reports that id, so a
         * sample is caught only when the app loads before it registers the listener.
         */
        private int res;

        @Implementation
        protected int load(Context context, int resId, int priority) {
            res = resId;
            return super.load(context, resId, priority);
        }

        @Implementation
        protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
            super.setOnLoadCompleteListener(listener);
            // Marks the load as complete at once, which runs the app's listener; a sample that
            // listener played is then recorded.
            notifyResourceLoaded(res, true);
            if (wasResourcePlayed(res)) played.add(res);
        }
    }

    /** A second server: /slow/* sends half of the asked range of the sample video, then the rest slowly while hold is set; /missing answers 404. */
    static final byte[] VIDEO = ApiServer.video();
    /**
     * Volatile because the test thread sets it while server threads read it mid-response; while
     * true, each 512-byte chunk waits 50 ms.
     */
    static volatile boolean hold;
    /**
     * Counts requests to /missing from server threads, so a test can tell whether the app asked
     * again after failing.
     */
    static final AtomicInteger missingHits = new AtomicInteger();
    static final String secondBase;

    static {
        try {
            // Port 0 lets the system pick a free loopback port; secondBase is built from the one
            // chosen.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // A cached thread pool serves requests in parallel, so two slow downloads don't queue
            // behind each other.
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/", exchange -> {
                try (OutputStream out = exchange.getResponseBody()) {
                    if (exchange.getRequestURI().getPath().startsWith("/missing")) {
                        missingHits.incrementAndGet();
                        // A length of -1 means no body; returning closes the stream through
                        // try-with-resources.
                        exchange.sendResponseHeaders(404, -1);
                        return;
                    }
                    String range = exchange.getRequestHeaders().getFirst("Range");
                    // A missing or malformed Range reads as the whole file; "bytes=100-" gives
                    // start 100 and end VIDEO.length - 1, and "bytes=0-99" gives 0 to 99.
                    Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
                    int start = m.matches() ? Integer.parseInt(m.group(1)) : 0;
                    int end = m.matches() && !m.group(2).isEmpty() ? Integer.parseInt(m.group(2)) : VIDEO.length - 1;
                    exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
                    if (m.matches()) exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + VIDEO.length);
                    // A range request gets 206 with Content-Range and a plain request gets 200;
                    // either way the length is end - start + 1.
                    exchange.sendResponseHeaders(m.matches() ? 206 : 200, end - start + 1);
                    // For bytes 0-99, half is 50, so 50 bytes go out at once and the rest in
                    // chunks; a one-byte range puts half past end, sending it whole and skipping
                    // the loop.
                    int half = end > start ? start + (end + 1 - start) / 2 : end + 1;
                    out.write(VIDEO, start, half - start);
                    out.flush();
                    // The remaining bytes go out 512 at a time, with the last chunk trimmed to
                    // what is left; the wait while hold is set keeps a transfer running long
                    // enough to pause it.
                    for (int at = half; at <= end; at += 512) {
                        if (hold) Thread.sleep(50);
                        out.write(VIDEO, at, Math.min(512, end + 1 - at));
                        out.flush();
                    }
                } catch (Exception ignored) {
                }
            });
            server.start();
            secondBase = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        } catch (Exception e) {
            // A failure here fails class initialization, so every test in the class errors instead
            // of running without the server.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Kept as a controller so tearDown can pause, stop and destroy the activity that each test
     * created.
     */
    private ActivityController<MainActivity> main;
    private TabLayout tabs;
    private DownloadListFragment downloads;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Host.freshDatabase();
        Host.startOkDownload();
        // Robolectric's fake StatFs uses 4096-byte blocks: 2048 blocks make 8 MB in total and 1024
        // available blocks make 4 MB, shown as 4.0MB/8.0MB.
        ShadowStatFs.registerStats("/", 2048, 1024, 1024);
        Sounds.played.clear();
        hold = false;
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Granted by default; the first test revokes storage again to walk through the permission
        // request.
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE);
    }

    @After
    public void tearDown() {
        hold = false;
        // Null when a test failed before open, so only a created activity is torn down.
        if (main != null) main.pause().stop().destroy();
    }

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The TabLayout is found as a sibling of the view pager; if several siblings are
        // TabLayouts, the last one wins.
        ViewGroup root = (ViewGroup) main.get().findViewById(R.id.vp).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof TabLayout) tabs = (TabLayout) root.getChildAt(i);
        }
        // Index 1 is the downloads tab; idling lets the fragment transaction finish, so the
        // fragment and its list exist below.
        tabs.getTabAt(1).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // get() throws if no DownloadListFragment is attached, failing the test at once.
        downloads = (DownloadListFragment) main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DownloadListFragment).findFirst().get();
        list = downloads.requireView().findViewById(R.id.rv_list);
    }

    /** What the browser page posts for a chosen video. */
    private static void post(String url, String title, String type) {
        // Delegates with an empty cover; the HLS test calls the four-argument form with null to
        // stand for a page without one.
        post(url, title, type, "");
    }

    private static void post(String url, String title, String type, String cover) {
        // Each post carries a single link whose type string the app reads; the HLS test also sends
        // an empty type, leaving the url alone to name the format.
        DownloadEntity.Album album = new DownloadEntity.Album();
        album.setUrl(url);
        album.setType(type);
        DownloadEntity entity = new DownloadEntity();
        entity.setTitle(title);
        entity.setCover(cover);
        entity.setLinks(Collections.singletonList(album));
        entity.setSourceUrl(Host.base + "media/page.html");
        RxBus.INSTANCE.post(new EntityHolder(entity));
    }

    private List<DownloadFileBean> rows() {
        // Reads the adapter's data, not the RecyclerView's children, so rows not yet laid out
        // still count.
        return ((DownloadListFragment.DownloadAdapter) list.getAdapter()).getData();
    }

    private View row(int pos) {
        try {
            // The wait's result is ignored; if the holder never appears, the next line throws a
            // NullPointerException.
            Host.runUntil(() -> list.findViewHolderForAdapterPosition(pos) != null);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private String status(int pos) {
        return ((TextView) row(pos).findViewById(R.id.txt_status)).getText().toString();
    }

    private static DownloadFileBean stored(String url) {
        try {
            // A lookup for an absent url throws from blockingGet; that is mapped to null so
            // callers can test for a missing row.
            return AppDatabase.Companion.getDatabase().getTaskDao().getFileByUrl(url).blockingGet();
        } catch (RuntimeException missing) {
            return null;
        }
    }

    private static boolean finished(String url) {
        DownloadFileBean bean = stored(url);
        // Finished means marked complete (1) and at 100 percent; either alone isn't enough.
        return bean != null && bean.isComplete() == 1 && bean.getProgress() == 100;
    }

    private static View popupButton(int id) {
        // Reads from whichever popup was shown last, without waiting; callers click it right after
        // the click that opens it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void httpDownloadReachesFilesWithVibrateAndSound() throws Exception {
        SettingsPrefs.INSTANCE.setVibrateEnable(true);
        SettingsPrefs.INSTANCE.setSoundEnable(true);
        open();
        TextView free = downloads.requireView().findViewById(R.id.tv_remaining);
        assertEquals("4.0MB/8.0MB", free.getText().toString());

        // The first download asks for storage; it starts once the user's answer grants it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String url = Host.base + "media/sample.mp4";
        post(url, "Sample", "mp4");
        // The download waits for permission: the activity must request it, and no database row may
        // exist yet.
        assertTrue(Host.runUntil(() -> shadowOf(main.get()).getLastRequestedPermission() != null));
        assertNull(stored(url));
        ShadowActivity.PermissionsRequest asked = shadowOf(main.get()).getLastRequestedPermission();
        // The shadow is granted before the callback is delivered, so any check the app makes in
        // that callback already sees the permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        main.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // A finished download leaves the downloading list, so completion means a finished stored
        // row and an empty list.
        assertTrue(Host.runUntil(() -> finished(url) && rows().isEmpty()));
        // The file on disk must hold exactly the sample's bytes.
        assertEquals(VIDEO.length, new File(stored(url).getFileUrl()).length());
        // Completion must request a 1000 ms vibration and play five_second exactly once.
        assertEquals(1000L, shadowOf((Vibrator) main.get().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(Collections.singletonList(R.raw.five_second), Sounds.played);

        tabs.getTabAt(2).select();
        // Tab 2 holds its files view inside a child fragment manager, so the search goes one level
        // down for a MyFilesFragment with a view whose list shows the title.
        assertTrue(Host.runUntil(() -> main.get().getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(f -> f instanceof MyFilesFragment && f.getView() != null)
                .anyMatch(f -> {
                    ArrayList<View> shown = new ArrayList<>();
                    f.requireView().findViewById(R.id.rv).findViewsWithText(shown, "Sample", View.FIND_VIEWS_WITH_TEXT);
                    return !shown.isEmpty();
                })));
    }

    @Test
    public void wifiOnlyWaitsForWifiAndSilentSettingsStaySilent() throws Exception {
        SettingsPrefs.INSTANCE.setJustWifiEnable(true);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        open();
        String url = Host.base + "media/sample.mp4?wifi";
        post(url, "Wifi", "mp4");
        String retry = main.get().getString(R.string.download_retry);
        // With Wi-Fi-only on and a mobile network active, the row shows the retry status instead
        // of downloading, and nothing is stored as finished.
        assertTrue(Host.runUntil(() -> rows().size() == 1 && retry.equals(status(0))));
        assertFalse(finished(url));

        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // After the switch to Wi-Fi, the row's action button starts it again.
        row(0).findViewById(R.id.iv_action).performClick();
        assertTrue(Host.runUntil(() -> finished(url) && rows().isEmpty()));
        // This test enables neither vibration nor sound, so completion does neither.
        assertEquals(0L, shadowOf((Vibrator) main.get().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(Sounds.played.isEmpty());
    }

    @Test
    public void pauseAndResumeOneThenAll() throws Exception {
        String waiting = secondBase + "slow/a.mp4";
        String running = secondBase + "slow/b.mp4";
        DownloadFileBean stopped = new DownloadFileBean();
        stopped.setUrl(waiting);
        stopped.setTitle("A");
        // Row A goes straight into the database before the tab opens, with no progress, so the
        // list shows it paused at position 0.
        AppDatabase.Companion.getDatabase().getTaskDao().insertFiles(stopped);
        // Hold is set before B starts so that its second half trickles in and it stays running
        // long enough to be paused.
        hold = true;
        open();
        post(running, "B", "mp4");
        String busy = main.get().getString(R.string.download_ing);
        String paused = main.get().getString(R.string.download_pause);
        // B sits at position 1 and must have some progress and the busy status.
        assertTrue(Host.runUntil(() -> rows().size() == 2 && rows().get(1).getProgress() > 0 && busy.equals(status(1))));
        assertEquals(paused, status(0));

        row(1).findViewById(R.id.iv_action).performClick();
        // Pausing B must update its status and also leave OkDownload's task neither running nor
        // pending.
        assertTrue(Host.runUntil(() -> paused.equals(status(1)) && idle(running)));
        row(1).findViewById(R.id.iv_action).performClick();
        assertTrue(Host.runUntil(() -> busy.equals(status(1)) && !idle(running)));

        downloads.requireView().findViewById(R.id.iv_top_right_more).performClick();
        popupButton(R.id.btn_pause_resume).performClick();
        // The menu's pause/resume-all button pauses every row, including A, and stops B's task.
        assertTrue(Host.runUntil(() -> paused.equals(status(0)) && paused.equals(status(1)) && idle(running)));
        assertFalse(finished(waiting) || finished(running));

        // Once hold is cleared and the menu's btn_delete entry is clicked, the test expects A and
        // B both to finish and leave the list, with B's file holding every byte.
        hold = false;
        downloads.requireView().findViewById(R.id.iv_top_right_more).performClick();
        popupButton(R.id.btn_delete).performClick();
        assertTrue(Host.runUntil(() -> finished(waiting) && finished(running) && rows().isEmpty()));
        assertEquals(VIDEO.length, new File(stored(running).getFileUrl()).length());
    }

    private boolean idle(String url) {
        // Looks the task up the way the app names it: by url, in the active download folder, under
        // the MD5 of the url plus .mp4; a different name would make the status unknown, which
        // counts as idle.
        StatusUtil.Status status = StatusUtil.getStatus(url, app.ads.CacheFileHelper.Companion.getActiveDirPath(main.get()),
                common.time.encrypt.MD5Util.INSTANCE.encode(url) + ".mp4");
        // Completed, idle and unknown all count as idle; only a running or pending task does not.
        return status != StatusUtil.Status.RUNNING && status != StatusUtil.Status.PENDING;
    }

    @Test
    public void selectCheckAllAndDeleteWithAndWithoutTheFile() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        List<File> files = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            File file = new File(dir, name + ".mp4");
            assertTrue(file.createNewFile());
            files.add(file);
            DownloadFileBean bean = new DownloadFileBean();
            bean.setUrl(Host.base + "media/" + name + ".mp4");
            bean.setTitle(name);
            bean.setProgress(40);
            bean.setFileUrl(file.getPath());
            // Each row points at a real empty file and sits at 40 percent, so all three show in
            // the downloading list.
            AppDatabase.Companion.getDatabase().getTaskDao().insertFiles(bean);
        }
        open();
        assertTrue(Host.runUntil(() -> rows().size() == 3));
        downloads.requireView().findViewById(R.id.iv_top_right_more).performClick();
        // This menu entry puts the list into selection mode: checkboxes appear on the rows, along
        // with the delete bar.
        popupButton(R.id.btn_disable_autoerase).performClick();
        assertTrue(Host.runUntil(() -> row(0).findViewById(R.id.item_checkbox).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, downloads.requireView().findViewById(R.id.ll_del_operation).getVisibility());

        row(0).performClick();
        downloads.requireView().findViewById(R.id.btn_del_all).performClick();
        popupButton(R.id.checkbox).performClick();
        // Selecting row a and confirming after clicking the popup's checkbox deletes both its
        // database row and its file.
        popupButton(R.id.btn_yes).performClick();
        assertTrue(Host.runUntil(() -> rows().size() == 2 && stored(Host.base + "media/a.mp4") == null));
        assertFalse(files.get(0).exists());

        // Check-all selects the two remaining rows.
        downloads.requireView().findViewById(R.id.btn_check_all).performClick();
        downloads.requireView().findViewById(R.id.btn_del_all).performClick();
        popupButton(R.id.checkbox).performClick();
        popupButton(R.id.btn_yes).performClick();
        assertTrue(Host.runUntil(() -> rows().isEmpty() && stored(Host.base + "media/c.mp4") == null));
        // This second deletion, after the same checkbox click, removes the rows but keeps b and c
        // on disk.
        assertTrue(files.get(1).exists() && files.get(2).exists());
    }

    @Test
    public void hlsDownloadsBecomeOneMp4EachInTheirOwnRows() throws Exception {
        open();
        String first = Host.base + "media/sample.m3u8?first";
        // The query strings keep the two m3u8 urls distinct, so each gets its own row and output
        // file.
        String second = Host.base + "media/sample.m3u8?second";
        post(first, "First clip", "m3u8");
        post(second, "Second", "m3u8");
        // A url that names hls only (its "m3u8" percent-encoded) and no type, from a page without a cover.
        String third = Host.base + "media/sample.%6d3u8?hls";
        post(third, "Third", "", null);
        // All three must finish and leave the list, and the first two must point at mp4 files; the
        // third's file name is checked below.
        assertTrue(Host.runUntil(() -> finished(first) && finished(second) && finished(third) && rows().isEmpty()
                && stored(first).getFileUrl().endsWith(".mp4") && stored(second).getFileUrl().endsWith(".mp4")));
        assertEquals("Third.mp4", new File(stored(third).getFileUrl()).getName());
        File mp4 = new File(stored(first).getFileUrl());
        // Spaces are dropped from the title when naming the file: "First clip" becomes
        // Firstclip.mp4.
        assertEquals("Firstclip.mp4", mp4.getName());
        // The mp4 must be exactly the segment count times the first segment's length.
        assertEquals(ApiServer.SEGMENT_COUNT * ApiServer.segment(0).length, mp4.length());
        assertEquals("Second.mp4", new File(stored(second).getFileUrl()).getName());
        // No subdirectory may remain beside the mp4s, so the HLS downloads leave no folder behind.
        File[] left = mp4.getParentFile().listFiles(File::isDirectory);
        assertEquals(0, left == null ? 0 : left.length);
    }

    @Test
    public void hlsKeptUnconvertedWhenConversionFails() throws Exception {
        open();
        // A title too long for a file name: the mp4 cannot be written.
        String url = Host.base + "media/sample.m3u8?long";
        // A new char array is all '\0', so replacing each with 'x' gives a 300-character title.
        post(url, new String(new char[300]).replace('\0', 'x'), "m3u8");
        // The row still finishes, but its file is the downloaded playlist ending in local.m3u8
        // instead of an mp4.
        assertTrue(Host.runUntil(() -> finished(url) && stored(url).getFileUrl().endsWith("local.m3u8")));
        assertTrue(new File(stored(url).getFileUrl()).isFile());
    }

    @Test
    public void failedHttpDownloadShowsRetryAndStops() throws Exception {
        open();
        // Reset because the counter is static and carries counts from earlier tests.
        missingHits.set(0);
        post(secondBase + "missing.mp4", "Missing", "mp4");
        String retry = main.get().getString(R.string.download_retry);
        assertTrue(Host.runUntil(() -> rows().size() == 1 && retry.equals(status(0))));
        int hits = missingHits.get();
        long since = System.currentTimeMillis();
        // After the retry status shows, waits up to 2 seconds for another request to /missing;
        // none may arrive, so the failure doesn't trigger a retry on its own.
        Host.runUntil(() -> missingHits.get() > hits || System.currentTimeMillis() - since > 2000);
        assertEquals(hits, missingHits.get());
        assertEquals(retry, status(0));
    }
}
