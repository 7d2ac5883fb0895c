/*
 * Robolectric tests of the Room DAOs, each on a freshly built database. History and bookmark rows
 * are read back, changed and updated, and the row count must stay one. A tab row is overwritten by
 * giving a new bean the id of the tab found at the same position.
 */
package app.browser.dao;

import com.melsarix.browser.free.video.downloader.db.AppDatabase;
import com.melsarix.browser.free.video.downloader.entity.BookmarkBean;
import com.melsarix.browser.free.video.downloader.entity.HistoryRecordsBean;
import com.melsarix.browser.free.video.downloader.entity.LabBean;

import androidx.room.EmptyResultSetException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/**
 * The database paths that no screen test takes: a revisited page and a bookmark added again are
 * refreshed in place, and a tab saved without its id finds it by position.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    private AppDatabase db;

    @Before
    public void openDatabase() throws Exception {
        // The singleton outlives a test's application; drop it so this test gets its own file.
        Field cached = AppDatabase.class.getDeclaredField("instance");
        cached.setAccessible(true);
        cached.set(null, null);
        db = AppDatabase.Companion.getDatabase();
    }

    @After
    public void closeDatabase() {
        // Closing after each test releases the database before the next test clears the singleton.
        db.close();
    }

    @Test
    public void revisitAndBookmarkAgainRefreshInPlace() {
        BookmarkDao dao = db.getHistoryDao();
        dao.insertHistory(new HistoryRecordsBean("icon", "http://a/", "A", 100L, false));
        // blockingGet waits on the test thread for the Single's result.
        HistoryRecordsBean known = dao.findHistoryByTitle("A").blockingGet();
        known.setTimestamp(200L);
        // 1 is the number of rows the update changed.
        assertEquals(1, (int) dao.updateHistory(known).blockingGet());
        List<HistoryRecordsBean> all = dao.getAllHistory().blockingGet();
        // Still one row, so the update changed the record in place rather than adding a second
        // visit.
        assertEquals(1, all.size());
        assertEquals(200L, all.get(0).getTimestamp());

        dao.insertBookmark(new BookmarkBean("A", "http://a/", "icon", 100L));
        BookmarkBean found = dao.getBookmarkByUrl("http://a/").blockingGet();
        found.setTimestamp(300L);
        dao.updateBookmark(found);
        List<BookmarkBean> bookmarks = dao.getAllBookmarks().blockingGet();
        assertEquals(1, bookmarks.size());
        assertEquals(300L, bookmarks.get(0).getTimestamp());
    }

    @Test
    public void tabSavedWithoutItsIdFindsItByPosition() {
        LabDao dao = db.getLabDao();
        dao.insertLab(lab(0, "http://a/"));
        dao.insertLab(lab(1, "http://b/"));
        LabBean saved = lab(1, "http://c/");
        // The new bean takes the stored tab's id, looked up by position 1, before it is passed to
        // updateLab.
        saved.setId(dao.findLabByPosition(1).blockingGet().getId());
        dao.updateLab(saved);
        assertEquals("http://c/", dao.getAllLabs().blockingGet().get(1).getUrl());
        // A position with no tab makes the Single fail with EmptyResultSetException instead of
        // giving null.
        assertThrows(EmptyResultSetException.class, dao.findLabByPosition(5)::blockingGet);
    }

    /**
     * The test tabs differ only in position and url; the title is always "tab".
     */
    private static LabBean lab(int position, String url) {
        LabBean lab = new LabBean();
        lab.setPosition(position);
        lab.setUrl(url);
        lab.setTitle("tab");
        return lab;
    }
}
