/*
 * Tests the main activity under Robolectric. setUp fills the database with one completed download,
 * which gives the files badge something to count. One test covers the four bottom tabs, the badge,
 * auto-login against Host.server, and the double-press back exit. Others check that VIEW intents,
 * at launch and through onNewIntent, load their url in the current browser tab. The last checks
 * that the API client passes a 401 through when the base url points at a server that refuses
 * everything.
 */
package com.melsarix.browser.free.video.downloader.screens.main;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.melsarix.browser.free.video.downloader.Host;
import com.melsarix.browser.free.video.downloader.R;
import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean;
import com.melsarix.browser.free.video.downloader.screens.home.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import okhttp3.Request;

import java.net.InetSocketAddress;
import java.util.Arrays;

import app.ads.ApiClient;
import app.ads.UserSession;
import app.history.LabsFragment;
import app.time.SpHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs, files badge, back-to-exit, VIEW intents and auto-login. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        // complete set to 1 marks this task as finished; the badge test expects it counted as one.
        DownloadFileBean done = new DownloadFileBean();
        done.setUrl(Host.base + "media/sample.mp4");
        done.setTitle("sample");
        done.setComplete(1);
        Host.freshDatabase().getTaskDao().insertFiles(done);
    }

    @Test
    public void tabsBadgeBackAndLogin() throws Exception {
        MainActivity main = (MainActivity) Host.launch();
        // The files tab holds a TabLayout with the same id: take the main layout's own, its last child.
        ViewGroup root = (ViewGroup) main.findViewById(R.id.vp).getParent();
        // Relies on the main layout placing its TabLayout as the last child of the pager's parent.
        TabLayout tabs = (TabLayout) root.getChildAt(root.getChildCount() - 1);
        assertEquals(4, tabs.getTabCount());
        String[] titles = new String[4];
        for (int i = 0; i < 4; i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            titles[i] = ((TextView) tab.findViewById(R.id.tv)).getText().toString();
            // Each tab's custom view must also hold a drawable in its icon view.
            assertNotNull(((ImageView) tab.findViewById(R.id.iv)).getDrawable());
        }
        assertEquals(Arrays.asList("Browser", "Downloads", "Files", "Settings"), Arrays.asList(titles));

        // The finished new file counts on the files badge; opening the files tab leaves the count showing.
        TextView badge = tabs.getTabAt(2).getCustomView().findViewById(R.id.tab_badge);
        // The badge fills in later from the database, so its visibility is awaited before the
        // count is read.
        assertTrue(Host.runUntil(() -> badge.getVisibility() == View.VISIBLE));
        assertEquals("1", badge.getText().toString());
        tabs.getTabAt(2).select();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        // Auto-login stores the token the server issued for this device.
        String uuid = UserSession.Companion.getInstance().generateUuid();
        assertTrue(Host.runUntil(() -> Host.server.getToken(uuid) != null
                && Host.server.getToken(uuid).equals(SpHelper.Companion.get("token", ""))));

        // Back: a toast first; a second press after 2 s only toasts again; one within 2 s exits.
        tabs.getTabAt(1).select();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.app_back), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        Thread.sleep(2100); // the app reads the wall clock
        // Clearing the recorded toast proves the second press made a fresh toast, not the first
        // one left over.
        ShadowToast.reset();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.app_back), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // This press comes right after the previous one, inside the 2 s window, so the activity
        // finishes.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void viewIntentOpensUrlInBrowserTab() throws Exception {
        String url = Host.base + "media/page.html";
        MainActivity main = (MainActivity) Host.open(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Polls until the current tab's web view has been asked to load the intent's url.
        assertTrue(Host.runUntil(() -> url.equals(loadedUrl(main))));

        // A later VIEW intent opens its url in a new browser tab too.
        String next = Host.base + "v1/agreement.html";
        // onNewIntent is called directly, as for an activity already running. The current tab must
        // then have requested the new url.
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(next)));
        assertTrue(Host.runUntil(() -> next.equals(loadedUrl(main))));
    }

    /**
     * Returns the last url requested by the current tab's web view. It returns null while
     * LabsFragment, its tab or the web view is not there yet, so callers poll it.
     */
    private static String loadedUrl(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LabsFragment) {
                HomeFragment tab = ((LabsFragment) f).getCurrentTab();
                if (tab != null && tab.getNijarWebView() != null && tab.getNijarWebView().getWebView() != null) {
                    return shadowOf(tab.getNijarWebView().getWebView()).getLastLoadedUrl();
                }
            }
        }
        return null;
    }

    @Test
    public void refusedLoginLeavesThe401() throws Exception {
        // A server that refuses every request, the auto-login included.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path answers 401 with no body, -1 as length, and closes the exchange.
        refusing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
        });
        refusing.start();
        // Port 0 gave a free port, and api.base is pointed at it. The request below is built from
        // ApiClient's BASE_URL after that, so it goes to the refusing server.
        System.setProperty("api.base", "http://127.0.0.1:" + refusing.getAddress().getPort() + "/");
        try {
            Request index = new Request.Builder().url(ApiClient.Companion.getBASE_URL() + "v1/index").build();
            // The client from createHttpClient must hand back the 401 response as its code, so the
            // caller sees the refusal.
            assertEquals(401, new ApiClient().createHttpClient().newCall(index).execute().code());
        } finally {
            // In finally, so api.base returns to Host.base and the server stops even when the
            // assertion fails.
            System.setProperty("api.base", Host.base);
            refusing.stop(0);
        }
    }
}
