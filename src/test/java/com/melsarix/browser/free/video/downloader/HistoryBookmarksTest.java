/*
 * Drives the history and bookmark screens with Robolectric against a fresh database, checking rows
 * on screen and records in the database after each action. Every test seeds records through dao
 * and opens a screen with open, which waits until the list holds the expected number of rows. It
 * then reads rows through row and acts through click, both of which idle the main looper. A screen
 * asked to open a page posts a TextHolder on RxBus; the subscription made in setUp records its
 * text in opened, and tearDown disposes it, so each test sees only its own posts.
 */
package com.melsarix.browser.free.video.downloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsarix.browser.free.video.downloader.entity.BookmarkBean;
import com.melsarix.browser.free.video.downloader.entity.HistoryRecordsBean;
import com.melsarix.browser.free.video.downloader.screens.bookmark.BookmarkActivity;
import com.melsarix.browser.free.video.downloader.screens.history.HistoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import app.ads.RxBus;
import app.browser.dao.BookmarkDao;
import app.model.TextHolder;
import app.time.RelativeDateFormatter;
import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryBookmarksTest {
    /**
     * Spacing of the seeded visits: one hour keeps B on A's day, 72 hours puts C three days back.
     */
    private static final long HOUR = 3600_000L;
    private BookmarkDao dao;
    private final List<String> opened = new ArrayList<>();
    private Disposable bus;

    @Before
    public void setUp() throws Exception {
        // Reset so each test starts with no history and no bookmarks.
        dao = Host.freshDatabase().getHistoryDao();
        bus = RxBus.INSTANCE.toObservable(TextHolder.class).subscribe(holder -> opened.add(holder.getText()));
    }

    @After
    public void tearDown() {
        bus.dispose();
    }

    /**
     * activity is an out parameter: the caller gets the screen through activity[0] and the list as
     * the result; fails the test if the adapter never reaches rows items within runUntil's limit.
     */
    private static RecyclerView open(Class<? extends Activity> type, int rows, Activity[] activity) throws Exception {
        activity[0] = Host.open(new Intent(RuntimeEnvironment.getApplication(), type));
        RecyclerView list = activity[0].findViewById(R.id.rv);
        assertTrue(Host.runUntil(() -> list.getAdapter().getItemCount() == rows));
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Idling first lets pending binding finish so the holder exists; for a row never laid out
        // the lookup returns null and this throws.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(View view) {
        // Idling after the click runs the work it posts, so assertions can follow at once.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private List<String> historyTitles() {
        // Reads the stored history, blocking, so deletions can be checked in the database as well
        // as on screen.
        return dao.getAllHistory().blockingGet().stream().map(HistoryRecordsBean::getTitle).collect(Collectors.toList());
    }

    @Test
    public void historyGroupsByDayTogglesBookmarkDeletesCheckedAndOpens() throws Exception {
        Calendar noon = Calendar.getInstance();
        // Noon keeps B, an hour earlier, on A's calendar day whenever the test runs.
        noon.set(Calendar.HOUR_OF_DAY, 12);
        long today = noon.getTimeInMillis();
        long earlier = today - 72 * HOUR;
        dao.insertHistory(new HistoryRecordsBean("", "https://a.example/", "A", today, false),
                new HistoryRecordsBean("", "https://b.example/", "B", today - HOUR, false),
                new HistoryRecordsBean("", "https://c.example/", "C", earlier, false));
        Activity[] history = new Activity[1];
        // Five rows: a date row, A, B, a date row, C.
        RecyclerView list = open(HistoryActivity.class, 5, history);
        // Date rows use the app's own formatter, so the expected text follows its wording for
        // today and for three days ago.
        assertEquals(RelativeDateFormatter.INSTANCE.formatDate(history[0], today), text(row(list, 0), R.id.title));
        assertEquals("B", text(row(list, 2), R.id.item_web_title));
        assertEquals(RelativeDateFormatter.INSTANCE.formatDate(history[0], earlier), text(row(list, 3), R.id.title));
        assertEquals("C", text(row(list, 4), R.id.item_web_title));

        // Row 1 is A; the first click bookmarks its URL and sets its history flag to 1, the second
        // click undoes both, each checked right after the looper idles.
        click(row(list, 1).findViewById(R.id.item_iv_bookmark));
        assertEquals("https://a.example/", dao.getAllBookmarks().blockingGet().get(0).getUrl());
        assertEquals(1, dao.findHistoryByTitle("A").blockingGet().getBookmark());
        click(row(list, 1).findViewById(R.id.item_iv_bookmark));
        assertTrue(dao.getAllBookmarks().blockingGet().isEmpty());
        assertEquals(0, dao.findHistoryByTitle("A").blockingGet().getBookmark());

        // iv_left enters selection mode and shows the bottom bar.
        history[0].findViewById(R.id.iv_left).performClick();
        assertEquals(View.VISIBLE, history[0].findViewById(R.id.ll_bottom_option).getVisibility());
        history[0].findViewById(R.id.btn_check_all).performClick();
        // Check all, then clearing B's box, leaves A and C selected.
        row(list, 2).findViewById(R.id.checkbox).performClick();
        history[0].findViewById(R.id.btn_delete_check).performClick();
        // Two rows remain: B's date row and B.
        assertTrue(Host.runUntil(() -> list.getAdapter().getItemCount() == 2));
        assertEquals(Arrays.asList("B"), historyTitles());

        // Opening B posts its URL on the bus and closes the history screen.
        row(list, 1).performClick();
        assertEquals(Arrays.asList("https://b.example/"), opened);
        assertTrue(history[0].isFinishing());
    }

    @Test
    public void bookmarksFilterDeleteCheckedAndOpen() throws Exception {
        dao.insertBookmark(new BookmarkBean("News", "https://news.example/", "", 3),
                new BookmarkBean("Mail", "https://mail.example/", "", 2),
                new BookmarkBean("Maps", "https://maps.example/", "", 1));
        Activity[] bookmarks = new Activity[1];
        RecyclerView list = open(BookmarkActivity.class, 3, bookmarks);
        // News is the first row for this seed.
        assertEquals("News", text(row(list, 0), R.id.item_name));

        ((EditText) bookmarks[0].findViewById(R.id.et)).setText("ma");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("https://mail.example/", text(row(list, 0), R.id.item_url));

        bookmarks[0].findViewById(R.id.iv_left).performClick();
        // With the filter on, check all selects only the two shown bookmarks, so one record is
        // left.
        bookmarks[0].findViewById(R.id.btn_check_all).performClick();
        bookmarks[0].findViewById(R.id.btn_delete_check).performClick();
        assertTrue(Host.runUntil(() -> list.getAdapter().getItemCount() == 1));
        assertEquals(1, dao.getAllBookmarks().blockingGet().size());

        // After the delete the list shows News at row 0; clicking it posts its URL and finishes
        // the screen.
        row(list, 0).performClick();
        assertEquals(Arrays.asList("https://news.example/"), opened);
        assertTrue(bookmarks[0].isFinishing());
    }

    @Test
    public void bookmarksAllDeletedStayGoneWhenFiltering() throws Exception {
        dao.insertBookmark(new BookmarkBean("News", "https://news.example/", "", 3));
        Activity[] bookmarks = new Activity[1];
        RecyclerView list = open(BookmarkActivity.class, 1, bookmarks);
        bookmarks[0].findViewById(R.id.iv_left).performClick();
        bookmarks[0].findViewById(R.id.btn_check_all).performClick();
        bookmarks[0].findViewById(R.id.btn_delete_check).performClick();
        assertTrue(Host.runUntil(() -> list.getAdapter().getItemCount() == 0));
        ((EditText) bookmarks[0].findViewById(R.id.et)).setText("News");
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
