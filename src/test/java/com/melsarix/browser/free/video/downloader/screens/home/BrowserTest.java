/*
 * Drives the browser tab of the main screen under Robolectric. setUp gives a fresh database,
 * search engine 3 and the launched app, then waits for LabsFragment's current HomeFragment to have
 * a view. The helpers type into the address field, act as the web view finishing a page, tap tab
 * views, and pick views out of the popup a tap opened. The tests then check loaded urls, the
 * history, bookmark, lab and task tables, and the screens started. The shown field carries the
 * last popup from pop to the next tap, which waits for it to close.
 */
package com.melsarix.browser.free.video.downloader.screens.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.melsarix.browser.free.video.downloader.Host;
import com.melsarix.browser.free.video.downloader.R;
import com.melsarix.browser.free.video.downloader.db.AppDatabase;
import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean;
import com.melsarix.browser.free.video.downloader.entity.LabBean;
import com.melsarix.browser.free.video.downloader.screens.bookmark.BookmarkActivity;
import com.melsarix.browser.free.video.downloader.screens.help.HowToDownloadActivity;
import com.melsarix.browser.free.video.downloader.screens.history.HistoryActivity;
import com.melsarix.browser.free.video.downloader.screens.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import app.ads.SettingsPrefs;
import app.history.LabsFragment;
import app.search.SearchUrlResolver;
import app.search.engines.BaiduSearchEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private Activity main;
    /**
     * The popup the last pop call found. tap waits for it to be dismissed, and labRow reads the
     * tab switcher's list from its content.
     */
    private PopupWindow shown;

    @Before
    public void setUp() throws Exception {
        Host.freshDatabase();
        SettingsPrefs.INSTANCE.setSearchEngine(3);
        main = Host.launch();
        // The first tab appears only after the launch settles. Every helper dereferences tab() and
        // its view, so both must exist before a test body runs.
        assertTrue(Host.runUntil(() -> tab() != null && tab().getView() != null));
    }

    @After
    public void tearDown() {
        // The resolver comes from InstanceHolder rather than from the prefs set in setUp, so its
        // engine is set back to BaiduSearchEngine after every test.
        SearchUrlResolver.InstanceHolder.getInstance().setEngine(new BaiduSearchEngine());
    }

    /**
     * Returns the first fragment of the given type among the support fragment manager's direct
     * fragments, or null when none matches. Nested child fragments are not searched.
     */
    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private LabsFragment labs() {
        return fragment(main, LabsFragment.class);
    }

    private HomeFragment tab() {
        return labs().getCurrentTab();
    }

    private WebView web() {
        return tab().getNijarWebView().getWebView();
    }

    private String loaded() {
        // The last url the shadow web view was asked to load. The tests compare requests, not
        // rendered content.
        return shadowOf(web()).getLastLoadedUrl();
    }

    private static void idle() {
        // Runs every task due on the main looper, so posted UI work has happened before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the address field and confirms, as the keyboard's Go key does. */
    private void type(String text) {
        EditText address = tab().getView().findViewById(R.id.et_address);
        address.setText(text);
        // The editor action submits the text. The address field's listener decides between a url
        // and a search, and idle lets any work it posts run before loaded() is read.
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
    }

    /** The host's part: the page the web view loaded has finished. */
    private void finished() {
        WebView web = web();
        // Pushing the url into the shadow's history before onPageFinished gives the page a
        // back-forward entry. The back-key test needs that entry for its goBack.
        shadowOf(web).pushEntryToHistory(loaded());
        // Calls the app's own WebViewClient with the loaded url. This is the hook the search test
        // relies on to record history and the tab's lab row.
        shadowOf(web).getWebViewClient().onPageFinished(web, loaded());
        idle();
    }

    private void tap(int id) throws InterruptedException {
        // Once a popup has been shown, waits for it to be dismissed so this click lands on the tab
        // and not while that popup is still up.
        if (shown != null) assertTrue(Host.runUntil(() -> !shown.isShowing()));
        tab().getView().findViewById(id).performClick();
        idle();
    }

    /** A view of the popup the last tap opened. */
    private View pop(int id) throws InterruptedException {
        // A one-element array lets the lambda keep the popup it found, since a lambda can capture
        // only effectively final locals.
        PopupWindow[] latest = new PopupWindow[1];
        // Polls until Robolectric's latest popup exists and is showing. An earlier, dismissed
        // popup fails isShowing, so the wait covers a popup opened by posted work.
        assertTrue(Host.runUntil(() -> (latest[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && latest[0].isShowing()));
        // Remembered so the next tap waits for this popup to close.
        shown = latest[0];
        return shown.getContentView().findViewById(id);
    }

    private static List<LabBean> labRows() {
        // blockingGet waits on the DAO's RxJava result, so rows are read synchronously inside the
        // test.
        return AppDatabase.Companion.getDatabase().getLabDao().getAllLabs().blockingGet();
    }

    private static boolean inHistory(String url) {
        // True if any history row's url equals the given one exactly.
        return AppDatabase.Companion.getDatabase().getHistoryDao().getAllHistory().blockingGet().stream().anyMatch(h -> url.equals(h.getUrl()));
    }

    @Test
    public void searchRecommendationsHistoryAndPrivate() throws Exception {
        // An empty tab shows v1/index's recommendations; opening one loads it.
        ListView recommend = tab().getView().findViewById(R.id.lv_recommend);
        // Waits until the recommendation list is visible with exactly two items.
        assertTrue(Host.runUntil(() -> recommend.getVisibility() == View.VISIBLE && recommend.getCount() == 2));
        // performItemClick with the first child at position 0 fires the list's item listener as a
        // tap would.
        recommend.performItemClick(recommend.getChildAt(0), 0, 0);
        idle();
        assertEquals(Host.base + "media/page.html", loaded());

        // Words become the chosen engine's (Google, 3) search url, encoded.
        type("cats & dogs");
        // The url doubles as the failure message. In the encoded query, spaces become + and &
        // becomes %26, and the trailing & shows q is followed by further parameters.
        assertTrue(loaded(), loaded().startsWith("https://www.google.com/search?") && loaded().contains("q=cats+%26+dogs&"));

        // A finished page lands in history and in the tab's lab_info row.
        String url = Host.base + "pages/one.html";
        type(url);
        finished();
        // The database writes may land after the page finishes, so the check polls. The only tab's
        // lab row must carry the finished url.
        assertTrue(Host.runUntil(() -> inHistory(url) && url.equals(labRows().get(0).getUrl())));
        // Still one row: loading in the same tab updates its lab row rather than adding one.
        assertEquals(1, labRows().size());

        // The star bookmarks the page.
        tap(R.id.iv_bookmark);
        assertTrue(Host.runUntil(() -> AppDatabase.Companion.getDatabase().getHistoryDao().getAllBookmarks().blockingGet()
                .stream().anyMatch(b -> url.equals(b.getUrl()))));

        // The private switch keeps the next page out of history; the tab still follows it.
        tap(R.id.iv_more);
        // Clicking second_switch in the more popup must set SettingsPrefs' watch-private flag.
        pop(R.id.second_switch).performClick();
        assertTrue(SettingsPrefs.INSTANCE.isWatchPrivate());
        String secret = Host.base + "pages/two.html";
        type(secret);
        finished();
        // get(0) is the current tab's row because this test has only one tab.
        assertTrue(Host.runUntil(() -> secret.equals(labRows().get(0).getUrl())));
        // Checked only after the lab row shows the secret url, so the finish has been handled
        // before history is checked for its absence.
        assertFalse(inHistory(secret));
    }

    @Test
    public void reportedVideoIsQueuedInDownloads() throws Exception {
        type(Host.base + "media/page.html");
        finished();
        // The page's rule (rules.jsonl: it loads v1/analyzer) is run in the page.
        assertTrue(Host.runUntil(() -> String.valueOf(shadowOf(web()).getLastEvaluatedJavascript()).contains("'" + Host.base + "v1/analyzer'")));

        // The script reports a video; its size is checked and offered.
        String video = Host.base + "media/sample.mp4";
        ((HomeFragment.VideoReport) shadowOf(web()).getJavascriptInterface("ninja")).onVideoFound(
                "{\"title\":\"Sample\",\"cover\":\"\",\"sourceUrl\":\"" + loaded() + "\",\"albumIndex\":0,"
                        + "\"links\":[{\"url\":\"" + video + "\",\"quality\":\"\",\"type\":\"mp4\",\"size\":\"\"}]}");
        // The report leaves size empty. The 200.0KB in the dialog item below comes from the app's
        // own size check, and tv_videos turns visible once the report is handled.
        TextView videos = tab().getView().findViewById(R.id.tv_videos);
        assertTrue(Host.runUntil(() -> videos.getVisibility() == View.VISIBLE));
        AlertDialog[] dialog = new AlertDialog[1];
        // Each pass dismisses the previous dialog and taps again, because the item text only gains
        // the size once the check ends. The wait ends when item 0 reads the title, the type in
        // brackets, and the size.
        assertTrue(Host.runUntil(() -> {
            if (dialog[0] != null) dialog[0].dismiss();
            videos.performClick();
            dialog[0] = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            return String.valueOf(dialog[0].getListView().getAdapter().getItem(0)).equals("Sample [mp4] 200.0KB");
        }));

        // Choosing it queues it in the downloads tab (the user has granted storage).
        Host.startOkDownload();
        // Both storage permissions are granted first, so choosing the item goes straight on to
        // queueing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(dialog[0]).clickOnItem(0);
        // The downloads tab opens and stores the task (its row leaves the list when the download ends).
        assertTrue(Host.runUntil(() -> ((ViewPager) main.findViewById(R.id.vp)).getCurrentItem() == 1
                && AppDatabase.Companion.getDatabase().getTaskDao().getFileByUrl(video).onErrorReturnItem(new DownloadFileBean()).blockingGet().getId() > 0));
        // Inside the wait, onErrorReturnItem turned a missing row into an empty bean that fails
        // the id check. Now the row exists, and its stored title must be the report's.
        assertEquals("Sample", AppDatabase.Companion.getDatabase().getTaskDao().getFileByUrl(video).blockingGet().getTitle());
    }

    @Test
    public void historyOpensItsUrlAndBackGoesBackInThePage() throws Exception {
        String first = Host.base + "pages/first.html";
        String second = Host.base + "pages/second.html";
        type(first);
        finished();
        type(second);
        finished();
        // Both pages must be in history, and each has a history entry in the web view from
        // finished().
        assertTrue(Host.runUntil(() -> inHistory(first) && inHistory(second)));

        // Back goes back in the page, then not: the main screen asks for a second press to exit.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The first press calls goBack once on the web view, and onKeyDown returns false.
        assertEquals(1, shadowOf(web()).getGoBackInvocations());
        // The second press does not call goBack again; the count below stays 1. It returns true
        // and shows the app_back toast instead.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(main.getString(R.string.app_back), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(web()).getGoBackInvocations());

        // From the History screen (reached through "more"), a record loads its url in the browser tab.
        ((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(1);
        // The main pager was moved to page 1 first, so the later check for page 0 shows the
        // history row switched back to the browser.
        tap(R.id.iv_more);
        pop(R.id.history_view).performClick();
        // Robolectric only records the started intent, so Host.open launches it as an activity the
        // test can use.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), next.getComponent().getClassName());
        Activity historyScreen = Host.open(next);
        RecyclerView rows = historyScreen.findViewById(R.id.rv);
        // Waits until the history list has laid out at least three children before scanning them
        // for the first page's row.
        assertTrue(Host.runUntil(() -> rows.getChildCount() >= 3));
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView address = rows.getChildAt(i).findViewById(R.id.item_web_address);
            // Children without item_web_address are skipped. If the url appears in more than one
            // row, the last match wins.
            if (address != null && first.equals(address.getText().toString())) row = rows.getChildAt(i);
        }
        assertNotNull(row);
        row.performClick();
        idle();
        assertEquals(first, loaded());
        // The row click loaded the url, switched the main pager to the browser page and finished
        // the history screen.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vp)).getCurrentItem());
        assertTrue(historyScreen.isFinishing());
    }

    /**
     * Looks the tab up at adapter position index + 1, because the switcher's list has one item
     * before the tabs. Rows come from the last popup shown.
     */
    private View labRow(int index) throws InterruptedException {
        RecyclerView rows = shown.getContentView().findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        // findViewHolderForAdapterPosition stays null until the popup's list has laid out that
        // position, hence the wait.
        assertTrue(Host.runUntil(() -> (holder[0] = rows.findViewHolderForAdapterPosition(index + 1)) != null));
        return holder[0].itemView;
    }

    /** Opens a new tab from the tab switcher and loads a page in it. */
    private void newTab(String page) throws InterruptedException {
        // The count taken first lets the wait require exactly one more tab, with the new one, at
        // index before, as current.
        int before = labs().getAdapter().getItemCount();
        tap(R.id.tv_tab_count);
        // In the switcher popup, ll_back adds a tab.
        pop(R.id.ll_back).performClick();
        assertTrue(Host.runUntil(() -> labs().getAdapter().getItemCount() == before + 1 && tab() != null && tab().getView() != null
                && labs().getAdapter().getFragments().indexOf(tab()) == before));
        type(page);
        finished();
    }

    @Test
    public void tabSwitcherAndTabsPersist() throws Exception {
        TextView count = tab().getView().findViewById(R.id.tv_tab_count);
        assertEquals("1", count.getText().toString());
        String[] pages = new String[4];
        for (int i = 0; i < pages.length; i++) pages[i] = Host.base + "pages/tab" + i + ".html";
        type(pages[0]);
        finished();
        newTab(pages[1]);
        newTab(pages[2]);
        // One lab row per open tab.
        assertEquals(3, labRows().size());
        assertEquals("3", ((TextView) tab().getView().findViewById(R.id.tv_tab_count)).getText().toString());

        // Close the middle one; a new tab with a fourth page takes no other tab's row.
        tap(R.id.tv_tab_count);
        // pop only records the popup as shown; nothing in it is clicked here, and labRow then
        // reads its list.
        pop(R.id.ll_back);
        // labRow(1) is the second tab, at adapter position 2, which holds pages[1].
        labRow(1).findViewById(R.id.ll_delete).performClick();
        assertTrue(Host.runUntil(() -> labs().getAdapter().getItemCount() == 2 && labRows().size() == 2));
        newTab(pages[3]);
        // The new tab's row has pages[3] while pages[2]'s row survives, so the new tab took no
        // other tab's row.
        assertTrue(Host.runUntil(() -> labRows().stream().anyMatch(l -> pages[3].equals(l.getUrl()))));
        assertTrue(labRows().stream().anyMatch(l -> pages[2].equals(l.getUrl())));

        // Switch to the second tab, then leave: a new main screen restores the tabs in order, on that tab.
        tap(R.id.tv_tab_count);
        pop(R.id.ll_back);
        // Clicking the row selects tab index 1, which after the deletion holds pages[2].
        labRow(1).performClick();
        assertTrue(Host.runUntil(() -> labs().getAdapter().getFragments().indexOf(tab()) == 1));
        // Stops the first main activity before a second MainActivity is built, which must restore
        // the tabs.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        LabsFragment restored = fragment(again.get(), LabsFragment.class);
        assertTrue(Host.runUntil(() -> restored.getAdapter() != null && restored.getAdapter().getItemCount() == 3
                && restored.getAdapter().getFragments().stream().allMatch(f -> f.getView() != null)));
        // pages[1] was closed, so the restored tabs are the other three in their original order.
        String[] kept = {pages[0], pages[2], pages[3]};
        for (int i = 0; i < kept.length; i++) {
            assertEquals(kept[i], shadowOf(restored.getAdapter().getFragments().get(i).getNijarWebView().getWebView()).getLastLoadedUrl());
        }
        // The restored current tab is index 1, the one selected before leaving.
        assertEquals(1, restored.getAdapter().getFragments().indexOf(restored.getCurrentTab()));
        // The second activity is torn down and the first restarted, so the remaining steps act on
        // main again.
        again.pause().stop().destroy();
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(main);

        // Close all: one fresh tab is left.
        tap(R.id.tv_tab_count);
        pop(R.id.ll_empty).performClick();
        // After closing all, a single tab is left whose lab row url is empty.
        assertTrue(Host.runUntil(() -> labs().getAdapter().getItemCount() == 1 && labRows().size() == 1
                && labRows().get(0).getUrl().isEmpty() && tab() != null && tab().getView() != null));
    }

    @Test
    public void moreMenu() throws Exception {
        // Parallel arrays: the popup view at each index must start the screen class at the same
        // index.
        int[] opens = {R.id.history_view, R.id.bookmark_view, R.id.ic_help};
        Class<?>[] screens = {HistoryActivity.class, BookmarkActivity.class, HowToDownloadActivity.class};
        for (int i = 0; i < opens.length; i++) {
            tap(R.id.iv_more);
            pop(opens[i]).performClick();
            // Each menu click must close the popup before the started activity is checked.
            assertTrue(Host.runUntil(() -> !shown.isShowing()));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        tap(R.id.iv_more);
        pop(R.id.about_view).performClick();
        assertEquals("Browser 1.0", ShadowToast.getTextOfLatestToast());
        tap(R.id.iv_more);
        pop(R.id.share_view).performClick();
        // Share wraps its intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

        // Cache: the web view's cache folders go, as from Settings.
        File cache = new File(main.getCacheDir(), "WebView/Default");
        // mkdirs must create the folder, so WebView/Default exists under the cache dir before the
        // action.
        assertTrue(cache.mkdirs());
        tap(R.id.iv_more);
        pop(R.id.cache_view).performClick();
        // The parent WebView folder must be gone, not just Default, so the cache action removes
        // the whole WebView folder.
        assertFalse(cache.getParentFile().exists());

        // Desktop mode: the page reloads with the desktop agent; off restores the phone's.
        String phone = web().getSettings().getUserAgentString();
        tap(R.id.iv_more);
        pop(R.id.first_switch).performClick();
        idle();
        // Desktop mode sets the literal agent PC and triggers exactly one reload.
        assertEquals("PC", web().getSettings().getUserAgentString());
        assertEquals(1, shadowOf(web()).getReloadInvocations());
        // The popup is still showing after the switch, so the same switch is clicked again through
        // shown to turn desktop mode off.
        shown.getContentView().findViewById(R.id.first_switch).performClick();
        idle();
        assertEquals(phone, web().getSettings().getUserAgentString());
    }
}
