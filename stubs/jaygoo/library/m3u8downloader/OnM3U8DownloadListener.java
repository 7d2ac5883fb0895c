// Stand-in for M3U8Downloader's listener (jaygoo.library.m3u8downloader.OnM3U8DownloadListener),
// not served here. M3U8Downloader calls these on the main thread.
package jaygoo.library.m3u8downloader;

import jaygoo.library.m3u8downloader.bean.M3U8Task;

public abstract class OnM3U8DownloadListener {
    /** The download of the task was accepted and waits to start. */
    public void onDownloadPending(M3U8Task task) {
    }

    /** Progress and speed of the task changed. */
    public void onDownloadProgress(M3U8Task task) {
    }

    /** All segments are saved and the local playlist is written (task.getM3U8()). */
    public void onDownloadSuccess(M3U8Task task) {
    }

    public void onDownloadError(M3U8Task task, Throwable errorMsg) {
    }
}
