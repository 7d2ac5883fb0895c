/*
 * Drives the files tab of the main screen through Robolectric against records each test inserts
 * itself. A test seeds the database with put, which writes a small file into the download folder,
 * marks its start and stores a row. openFilesTab then launches the app and switches to the tab.
 * list and loaded fetch a page's RecyclerView and wait for its rows, and menu opens a row's popup
 * and clicks one item, found by window. Assertions read back the adapter rows, flattened by rows,
 * and the records through dao, waiting with Host.runUntil wherever the app works in the
 * background.
 */
package app.download.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melsarix.browser.free.video.downloader.Host;
import com.melsarix.browser.free.video.downloader.R;
import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean;
import com.melsarix.browser.free.video.downloader.screens.my_files.MyFileSearchActivity;
import com.melsarix.browser.free.video.downloader.screens.video.PlayVideoActivity;

import app.ads.CacheFileHelper;
import app.ads.SettingsPrefs;
import app.browser.dao.DownloadFileDao;
import app.history.LabsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The files tab of MainActivity, its two pages, search, play and the per-file menu. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    /**
     * Prefix that put leaves over the start of a seeded file; head compares exactly this many
     * characters, so HEAD must be longer than it.
     */
    private static final String MARKER = "com.melsarix.browser.free.video.downloader";
    /**
     * Content of every seeded file; its first MARKER.length() characters are what the file must
     * start with again while the player has it open.
     */
    private static final String HEAD = "ORIGINAL-HEADER-OF-THE-VIDEO-FILE-0123456789-rest-of-the-video";
    /**
     * One day in milliseconds, 86,400,000; three of them put e.mp4 in an earlier date group than
     * the files seeded seconds apart.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * Task table of the fresh database made in setUp; put writes through it and the tests read
     * records back from it.
     */
    private DownloadFileDao dao;
    /**
     * Set by openFilesTab; fragment and the started-intent checks read it, so they need that call
     * first.
     */
    private FragmentActivity main;

    @Before
    public void setUp() throws Exception {
        // Dropping the cached database first keeps one test's rows out of the next.
        dao = Host.freshDatabase().getTaskDao();
        // A device with its shared storage mounted: the public folder lies there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A finished download as the downloads tab leaves it: a file in the download folder, its header marked. */
    private DownloadFileBean put(String title, long timestamp, int type) throws Exception {
        // The file goes into the app's active download folder, the one the show and hide steps
        // move it out of and back into.
        File file = new File(CacheFileHelper.Companion.getActiveDir(RuntimeEnvironment.getApplication()), title);
        Files.write(file.toPath(), HEAD.getBytes(StandardCharsets.UTF_8));
        // The URL built from the title is the key the bean is read back by, so titles must differ
        // within a test.
        DownloadFileBean bean = new DownloadFileBean("", "http://video/" + title, title, timestamp, 1, 100);
        bean.setFileUrl(file.getPath());
        bean.setSourceUrl(Host.base + "media/page.html");
        bean.setType(type);
        bean.setSize(file.length());
        // After this call the file begins with MARKER instead of HEAD, as the play test checks;
        // the returned value is stored as the record's first line.
        bean.setFileFirstLine(CacheFileHelper.Companion.stripMarkerToFile(file.getPath(), ""));
        dao.insertFiles(bean);
        // Reading back by URL returns the stored row, so callers get the id the database assigned.
        return dao.getFileByUrl(bean.getUrl()).blockingGet();
    }

    /**
     * Decodes the whole file and keeps the first MARKER.length() characters; a file shorter than
     * that throws StringIndexOutOfBoundsException rather than failing an assertion.
     */
    private static String head(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).substring(0, MARKER.length());
    }

    /** Opens the files tab of the main screen and returns its fragment. */
    private FileTabsFragment openFilesTab() throws Exception {
        // launch passes the splash screen and returns the screen it opens; page 2 of that screen's
        // pager is the files tab.
        main = (FragmentActivity) Host.launch();
        ((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(2);
        // Idling lets the pager attach the tab's fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(FileTabsFragment.class);
    }

    /**
     * Returns the first fragment of the given type among the activity's top-level fragments and
     * fails the test if none is attached; nested fragments are not searched.
     */
    private <T> T fragment(Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type);
    }

    /**
     * Page 0 of the tab's inner pager lists every finished file and page 1 the favourites; this
     * relies on the child fragment list holding the pages in that order, and requireView throws if
     * the page has no view yet.
     */
    private static RecyclerView list(FileTabsFragment tab, int page) {
        return tab.getChildFragmentManager().getFragments().get(page).requireView().findViewById(R.id.rv);
    }

    /**
     * Waits for more than one row, then measures and lays the list out at 1080 by 4000 pixels so
     * view holders exist; findViewHolderForAdapterPosition returns null for rows never laid out.
     */
    private static FileListAdapter loaded(RecyclerView rv) throws Exception {
        FileListAdapter adapter = (FileListAdapter) rv.getAdapter();
        assertTrue(Host.runUntil(() -> adapter.getData().size() > 1));
        // 4000 pixels of height keeps every row of these short lists on screen, so positions such
        // as 3 have a holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return adapter;
    }

    /**
     * Flattens the adapter into one line: header 0 is a file row shown by its title, 1 a date row
     * and any other value an ad row, so ad, date and a.mp4 give "ad date a.mp4".
     */
    private static String rows(FileListAdapter adapter) {
        StringBuilder s = new StringBuilder();
        for (DownloadFileBean b : adapter.getData()) {
            s.append(b.getHeader() == 0 ? b.getTitle() : b.getHeader() == 1 ? "date" : "ad").append(' ');
        }
        return s.toString().trim();
    }

    /** The newest window's view with this id (popups are windows of their own). */
    private static View window(int id) throws Exception {
        // found is an array so the lambda can set it; the scan runs from the last root name back,
        // so the newest popup wins over an older window holding the same id, and runUntil keeps
        // retrying while the popup is still being added.
        View[] found = new View[1];
        assertTrue("no window shows " + id, Host.runUntil(() -> {
            String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
            for (int i = names.length - 1; i >= 0 && found[0] == null; i--) {
                found[0] = find(WindowManagerGlobal.getInstance().getRootView(names[i]), id);
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /**
     * Depth-first search that returns the first shown view with the id; the instanceof test in the
     * loop condition stops at leaf views, and hidden matches are passed over so a hidden copy
     * cannot shadow the visible one.
     */
    private static View find(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Clicks the detail button of the row at position, which opens that file's popup, then clicks
     * item in the newest window; the row must be laid out or the holder is null. In these tests
     * llShare leads to delete, tvDiss to rename, tvShowLink to show and hide, tvFolderView to
     * favourite and llFolderView to the source page.
     */
    private static void menu(RecyclerView rv, int position, int item) throws Exception {
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btnDetail).performClick();
        window(item).performClick();
    }

    @Test
    public void listsFinishedFilesByDateWithAdRowsAndFavourites() throws Exception {
        // Type 2 marks a favourite (fileMenu sees 2 after a favourite add) and type 1 a plain
        // file; a to d are seconds apart, e three days back.
        long now = System.currentTimeMillis();
        put("a.mp4", now, 1);
        put("b.mp4", now - 1000, 2);
        put("c.mp4", now - 2000, 2);
        put("d.mp4", now - 3000, 1);
        put("e.mp4", now - 3 * DAY, 1);
        FileTabsFragment tab = openFilesTab();
        RecyclerView rv = list(tab, 0);
        FileListAdapter adapter = loaded(rv);
        // Each date group is preceded by an ad row and a date row, newest first, so positions run
        // ad 0, date 1, a.mp4 2, b.mp4 3.
        assertEquals("ad date a.mp4 b.mp4 c.mp4 d.mp4 ad date e.mp4", rows(adapter));
        assertEquals("b.mp4", ((TextView) rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tvTitle)).getText().toString());

        ((ViewPager) tab.requireView().findViewById(R.id.vp)).setCurrentItem(1);
        // Only the type 2 files, b.mp4 and c.mp4, show on the favourites page.
        RecyclerView favourites = list(tab, 1);
        FileListAdapter favouriteRows = loaded(favourites);
        assertEquals("ad date b.mp4 c.mp4", rows(favouriteRows));

        // A delete there takes the row at once, then reloads the favourites, not every finished file.
        boolean[] reloaded = {false};
        // Registered after the load so only later changes count; onChanged fires on a whole-list
        // change, not on single-row removals, so the flag proves a reload.
        favouriteRows.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloaded[0] = true;
            }
        });
        // Position 2 is b.mp4; the delete item asks for confirmation, answered by btn_yes in its
        // own window.
        menu(favourites, 2, R.id.llShare);
        window(R.id.btn_yes).performClick();
        assertTrue(Host.runUntil(() -> reloaded[0]));
        assertEquals("ad date c.mp4", rows(favouriteRows));
    }

    @Test
    public void searchesByTitle() throws Exception {
        long now = System.currentTimeMillis();
        put("Cats at home.mp4", now, 1);
        put("Dogs in the park.mp4", now - 1000, 1);
        FileTabsFragment tab = openFilesTab();
        // The search icon only starts the search screen; the test opens it itself from the
        // recorded intent.
        tab.requireView().findViewById(R.id.iv_top_right_search).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyFileSearchActivity.class.getName(), next.getComponent().getClassName());
        Activity search = Host.open(next);
        // Search rows begin with a date row and carry no ad row.
        FileListAdapter adapter = loaded(search.findViewById(R.id.rv));
        assertEquals("date Cats at home.mp4 Dogs in the park.mp4", rows(adapter));
        ((EditText) search.findViewById(R.id.et)).setText("Dogs");
        // Checked without waiting, so typing must update the adapter's data within setText.
        assertEquals("date Dogs in the park.mp4", rows(adapter));
    }

    @Test
    public void playRestoresTheHeaderWhilePlaying() throws Exception {
        DownloadFileBean bean = put("play.mp4", System.currentTimeMillis(), 1);
        // A seeded file starts with MARKER while no player has it open.
        assertEquals(MARKER, head(bean.getFileUrl()));
        RecyclerView rv = list(openFilesTab(), 0);
        loaded(rv);
        // The lone file sits at position 2, after the ad and date rows.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), next.getComponent().getClassName());
        // Opening the row clears the record's new-file flag in the background.
        assertTrue(Host.runUntil(() -> dao.getFileById(bean.getId()).blockingGet().getNewFile() == 0));

        // Registers a 60-second clip with no preparation delay for this path, so the shadow
        // MediaPlayer can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bean.getFileUrl()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The player is built from the intent the list sent, so it receives that file's extras.
        ActivityController<PlayVideoActivity> controller = Robolectric.buildActivity(PlayVideoActivity.class, next).setup();
        PlayVideoActivity player = controller.get();
        assertTrue(Host.runUntil(() -> player.isPrepared()));
        assertEquals(HEAD.substring(0, MARKER.length()), head(bean.getFileUrl()));
        // No ad fills: the player asks again in 5 seconds, until the screen is closed.
        Handler handler = player.getHandler();
        assertTrue(handler.hasMessages(player.getMessageWhat()));
        player.onBackPressed();
        // Back hands RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());

        // Tearing the player down writes MARKER back over the start and drops the pending retry
        // message.
        controller.pause().stop().destroy();
        assertEquals(MARKER, head(bean.getFileUrl()));
        assertFalse(handler.hasMessages(player.getMessageWhat()));
    }

    @Test
    public void fileMenu() throws Exception {
        long now = System.currentTimeMillis();
        // menu.mp4 is the newest file, so it stays at position 2 through every step; other.mp4
        // shows that the favourites page lists only the favourite.
        DownloadFileBean bean = put("menu.mp4", now, 1);
        put("other.mp4", now - 1000, 1);
        File hidden = new File(bean.getFileUrl());
        FileTabsFragment tab = openFilesTab();
        RecyclerView rv = list(tab, 0);
        loaded(rv);

        // Rename: the file on disk and the record.
        menu(rv, 2, R.id.tvDiss);
        ((EditText) window(R.id.et)).setText("renamed.mp4");
        window(R.id.tvConfirm).performClick();
        File renamed = new File(hidden.getParent(), "renamed.mp4");
        // The rename on disk is checked at once, the record only after runUntil, as it is stored
        // in the background.
        assertTrue(renamed.exists() && !hidden.exists());
        assertTrue(Host.runUntil(() -> "renamed.mp4".equals(dao.getFileById(bean.getId()).blockingGet().getTitle())));
        assertEquals(renamed.getPath(), dao.getFileById(bean.getId()).blockingGet().getFileUrl());

        // Show moves it to the public folder, hide back to the hidden one.
        File shown = new File(CacheFileHelper.Companion.getPublicDownloadDir(main), "renamed.mp4");
        menu(rv, 2, R.id.tvShowLink);
        // Moves run in the background: the stored path is awaited before the disk is checked.
        assertTrue(Host.runUntil(() -> shown.getPath().equals(dao.getFileById(bean.getId()).blockingGet().getFileUrl())));
        assertTrue(shown.exists() && !renamed.exists());
        menu(rv, 2, R.id.tvShowLink);
        assertTrue(Host.runUntil(() -> renamed.getPath().equals(dao.getFileById(bean.getId()).blockingGet().getFileUrl())));
        assertTrue(renamed.exists() && !shown.exists());

        // Favourite add, then remove from the favourites page.
        menu(rv, 2, R.id.tvFolderView);
        // Type 2 marks the record as a favourite.
        assertTrue(Host.runUntil(() -> dao.getFileById(bean.getId()).blockingGet().getType() == 2));
        ((ViewPager) tab.requireView().findViewById(R.id.vp)).setCurrentItem(1);
        RecyclerView favourites = list(tab, 1);
        // other.mp4 stays type 1, so only the renamed file appears.
        assertEquals("ad date renamed.mp4", rows(loaded(favourites)));
        menu(favourites, 2, R.id.tvFolderView);
        // Removal from the favourites page has set type 1 by the time the click returns.
        assertEquals(1, dao.getFileById(bean.getId()).blockingGet().getType());

        // Open the source page: the browser tab loads it.
        ((ViewPager) tab.requireView().findViewById(R.id.vp)).setCurrentItem(0);
        // The source-page item switches the main pager to page 0 and hands the record's source URL
        // to the browser tab's WebView.
        menu(rv, 2, R.id.llFolderView);
        // Idling lets the pager switch and the load request go through before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vp)).getCurrentItem());
        LabsFragment browser = fragment(LabsFragment.class);
        assertEquals(Host.base + "media/page.html",
                shadowOf(browser.getCurrentTab().getNijarWebView().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void deleteWithAndWithoutTheFile() throws Exception {
        long now = System.currentTimeMillis();
        // keep.mp4 is newer, so it is the first file row and the first delete takes its record.
        DownloadFileBean keep = put("keep.mp4", now, 1);
        DownloadFileBean gone = put("gone.mp4", now - 1000, 1);
        RecyclerView rv = list(openFilesTab(), 0);
        loaded(rv);

        menu(rv, 2, R.id.llShare);
        // Confirming with the checkbox left clear removes only the record; keep.mp4 stays on disk.
        window(R.id.btn_yes).performClick();
        assertTrue(Host.runUntil(() -> dao.getAllCompletedFile().blockingGet().size() == 1));
        assertTrue(new File(keep.getFileUrl()).exists());
        FileListAdapter adapter = (FileListAdapter) rv.getAdapter();
        // The list shrinks to gone.mp4's group, still led by an ad row and a date row.
        assertTrue(Host.runUntil(() -> rows(adapter).equals("ad date gone.mp4")));
        // Laid out again so position 2 holds gone.mp4's row instead of the removed one.
        loaded(rv);
        menu(rv, 2, R.id.llShare);
        ((CheckBox) window(R.id.checkbox)).setChecked(true);
        // With the checkbox set, the file is deleted from disk as well as the record.
        window(R.id.btn_yes).performClick();
        assertTrue(Host.runUntil(() -> dao.getAllCompletedFile().blockingGet().isEmpty()));
        assertFalse(new File(gone.getFileUrl()).exists());
    }

    @Test
    public void moveKeepsThePathWhenItFails() throws Exception {
        DownloadFileBean bean = put("blocked.mp4", System.currentTimeMillis(), 1);
        // A file stands where the public folder would be, so nothing can be moved into it.
        File folder = CacheFileHelper.Companion.getPublicDownloadDir(RuntimeEnvironment.getApplication());
        // delete succeeds only on an existing empty folder, and createNewFile then puts a plain
        // file at that path.
        assertTrue(folder.delete() && folder.createNewFile());
        // A bare Activity serves as the context moveToCacheDir takes.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // On failure the move returns the path it was given and leaves the file where it was.
        assertEquals(bean.getFileUrl(), CacheFileHelper.Companion.moveToCacheDir(activity, bean.getFileUrl(), true, true));
        assertTrue(new File(bean.getFileUrl()).exists());
    }

    @Test
    public void passwordLocksTheTab() throws Exception {
        // Set before the tab opens, so it starts locked.
        SettingsPrefs.INSTANCE.setPrivatePwd("1234");
        FileTabsFragment tab = openFilesTab();
        View lock = tab.requireView().findViewById(R.id.pwd_root);
        assertEquals(View.VISIBLE, lock.getVisibility());
        EditText pwd = tab.requireView().findViewById(R.id.et_pwd);
        pwd.setText("1111");
        tab.requireView().findViewById(R.id.btn_submit).performClick();
        // A wrong entry leaves the lock shown; only the stored 1234 hides it.
        assertEquals(View.VISIBLE, lock.getVisibility());
        pwd.setText("1234");
        tab.requireView().findViewById(R.id.btn_submit).performClick();
        assertEquals(View.GONE, lock.getVisibility());
    }
}
