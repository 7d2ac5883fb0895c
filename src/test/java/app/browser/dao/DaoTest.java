package app.browser.dao;

import com.melsarix.browser.free.video.downloader.db.AppDatabase;
import com.melsarix.browser.free.video.downloader.entity.BookmarkBean;
import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean;
import com.melsarix.browser.free.video.downloader.entity.HistoryRecordsBean;
import com.melsarix.browser.free.video.downloader.entity.LabBean;

import androidx.room.EmptyResultSetException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Each job's database effect, through AppDatabase.getDatabase() on Robolectric's SQLite. A lookup
 * that finds nothing errors with EmptyResultSetException every time it runs, which is the branch
 * the callers take to store something new.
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
        db.close();
    }

    @Test
    public void downloads() {
        DownloadFileDao dao = db.getTaskDao();
        String url = "http://host/video.mp4";
        Single<DownloadFileBean> lookup = dao.getFileByUrl(url);
        assertThrows(EmptyResultSetException.class, lookup::blockingGet);
        assertThrows(EmptyResultSetException.class, lookup::blockingGet);

        // A queued download is stored and listed among the unfinished ones.
        DownloadFileBean queued = new DownloadFileBean();
        queued.setUrl(url);
        queued.setTitle("video");
        dao.deleteFiles(queued);
        DownloadFileBean stored = lookup.blockingGet();
        assertEquals("video", stored.getTitle());
        assertEquals(1, dao.getAllFile().blockingGet().size());
        assertEquals(0, dao.getAllCompletedFile().blockingGet().size());
        assertEquals(0, (int) dao.countFiles().blockingGet());

        // Finishing updates it by url: it leaves the download list for the finished ones.
        int updated = dao.updateByUrl(url, 1, 100, 2048L, "/files/video.mp4", "00:10", 5L, "")
                .blockingGet();
        assertEquals(1, updated);
        DownloadFileBean done = dao.getFileById(stored.getId()).blockingGet();
        assertEquals(1, done.isComplete());
        assertEquals(100, done.getProgress());
        assertEquals("/files/video.mp4", done.getFileUrl());
        assertEquals(0, dao.getAllFile().blockingGet().size());
        assertEquals(1, dao.getAllCompletedFile().blockingGet().size());
        assertEquals(1, (int) dao.countFiles().blockingGet());

        // Opening it clears the new flag by id, so the badge count drops; a rename goes alike.
        done.setNewFile(0);
        done.setTitle("renamed");
        assertEquals(1, (int) dao.update(done).blockingGet());
        assertEquals(0, (int) dao.countFiles().blockingGet());
        assertEquals("renamed", lookup.blockingGet().getTitle());

        // Favourite add and remove move it between type 2 and type 1.
        dao.deleteFile(done.getId());
        assertEquals(1, dao.getCompleteFileByType(2).blockingGet().size());
        assertEquals(0, dao.getCompleteFileByType(1).blockingGet().size());
        dao.deleteFileById(done.getId());
        assertEquals(0, dao.getCompleteFileByType(2).blockingGet().size());
        assertEquals(1, dao.getCompleteFileByType(1).blockingGet().size());

        // Delete removes the row; the lookup errors again.
        assertEquals(1, (int) dao.deleteByUrl(url).blockingGet());
        assertEquals(0, dao.getAllCompletedFile().blockingGet().size());
        assertThrows(EmptyResultSetException.class, lookup::blockingGet);
        assertThrows(EmptyResultSetException.class, dao.getFileById(done.getId())::blockingGet);
    }

    @Test
    public void history() {
        BookmarkDao dao = db.getHistoryDao();
        // A first visit: the lookup by title errors, so the record is inserted.
        HistoryRecordsBean visit = new HistoryRecordsBean("icon", "http://a/", "A", 100L, false);
        assertThrows(EmptyResultSetException.class, dao.findHistoryByTitle("A")::blockingGet);
        assertThrows(EmptyResultSetException.class, dao.findHistoryByTitle("A")::blockingGet);
        dao.deleteHistory(visit);

        // A revisit finds the title and refreshes its time in place.
        HistoryRecordsBean known = dao.findHistoryByTitle("A").blockingGet();
        known.setTimestamp(200L);
        assertEquals(1, (int) dao.insertHistory(known).blockingGet());
        dao.deleteHistory(new HistoryRecordsBean("icon", "http://b/", "B", 150L, false));

        List<HistoryRecordsBean> all = dao.getAllHistory().blockingGet();
        assertEquals(2, all.size());
        assertEquals("A", all.get(0).getTitle());
        assertEquals(200L, all.get(0).getTimestamp());
        assertEquals("B", all.get(1).getTitle());

        assertEquals(2, (int) dao.deleteHistoryList(all).blockingGet());
        assertTrue(dao.getAllHistory().blockingGet().isEmpty());
    }

    @Test
    public void bookmarks() {
        BookmarkDao dao = db.getHistoryDao();
        // From the browser page: the lookup by url errors, so a bookmark is created.
        Single<BookmarkBean> lookup = dao.getBookmarkByUrl("http://a/");
        assertThrows(EmptyResultSetException.class, lookup::blockingGet);
        assertThrows(EmptyResultSetException.class, lookup::blockingGet);
        dao.deleteBookmark(new BookmarkBean("A", "http://a/", "icon", 100L));

        // Adding it again refreshes the one bookmark.
        BookmarkBean found = lookup.blockingGet();
        found.setTimestamp(300L);
        dao.insertBookmark(found);

        // From the History screen's star: the record is flagged and a bookmark created.
        dao.deleteHistory(new HistoryRecordsBean("icon", "http://b/", "B", 100L, false));
        HistoryRecordsBean record = dao.findHistoryByTitle("B").blockingGet();
        record.setBookmark(1);
        assertEquals(1, (int) dao.insertHistory(record).blockingGet());
        new app.history.presenter.HistoryModel()
                .insertBookmark(new BookmarkBean("B", "http://b/", "icon", 200L));
        assertEquals(1, dao.findHistoryByTitle("B").blockingGet().getBookmark());

        List<BookmarkBean> all = dao.getAllBookmarks().blockingGet();
        assertEquals(2, all.size());
        assertEquals(300L, all.get(0).getTimestamp());
        assertEquals("http://b/", all.get(1).getUrl());

        // Removing by url and removing the checked list.
        assertEquals(1, (int) dao.deleteBookmarkByUrl("http://b/").blockingGet());
        assertEquals(1, (int) dao.deleteBookmarkList(Arrays.asList(found)).blockingGet());
        assertTrue(dao.getAllBookmarks().blockingGet().isEmpty());
        assertThrows(EmptyResultSetException.class, lookup::blockingGet);
    }

    @Test
    public void tabs() {
        LabDao dao = db.getBookmarkDao();
        dao.updateLab(lab(1, "http://b/"));
        dao.updateLab(lab(0, "http://a/"));
        List<LabBean> all = dao.getAllLabs().blockingGet();
        assertEquals(2, all.size());
        assertEquals("http://a/", all.get(0).getUrl());
        assertEquals("http://b/", all.get(1).getUrl());

        // Saving a tab takes the stored id from its position, then updates that row.
        LabBean saved = lab(1, "http://c/");
        saved.setId(dao.findLabByPosition(1).blockingGet().getId());
        dao.insertLab(saved);
        assertEquals("http://c/", dao.getAllLabs().blockingGet().get(1).getUrl());
        assertThrows(EmptyResultSetException.class, dao.findLabByPosition(5)::blockingGet);
        assertThrows(EmptyResultSetException.class, dao.findLabByPosition(5)::blockingGet);

        dao.deleteLab(saved);
        assertEquals(1, dao.getAllLabs().blockingGet().size());
        // Closing all tabs clears the table.
        assertEquals(1, (int) dao.countLabs().blockingGet());
        assertTrue(dao.getAllLabs().blockingGet().isEmpty());
    }

    private static LabBean lab(int position, String url) {
        LabBean lab = new LabBean();
        lab.setPosition(position);
        lab.setUrl(url);
        lab.setTitle("tab");
        return lab;
    }
}
