// Stand-in for M3U8Downloader's settings (jaygoo.library.m3u8downloader.M3U8DownloaderConfig), not
// served here: save folder, timeouts, thread count and debug logging for M3U8Downloader.
package jaygoo.library.m3u8downloader;

import android.content.Context;

import java.io.File;

/**
 * One shared settings object with chained setters, read by M3U8Downloader when each job starts;
 * build fills in the save folder only if none is set, and thread counts below 1 become 1.
 */
public class M3U8DownloaderConfig {
    private static final M3U8DownloaderConfig INSTANCE = new M3U8DownloaderConfig();

    private String saveDir;
    private int connTimeout = 10000;
    private int readTimeout = 30000;
    private int threadCount = 3;
    private boolean debugMode;

    /** The shared settings; the save folder defaults to files/m3u8 of the app. */
    public static M3U8DownloaderConfig build(Context context) {
        if (INSTANCE.saveDir == null) {
            INSTANCE.saveDir = new File(context.getFilesDir(), "m3u8").getAbsolutePath();
        }
        return INSTANCE;
    }

    static M3U8DownloaderConfig get() {
        return INSTANCE;
    }

    public M3U8DownloaderConfig setSaveDir(String saveDir) {
        if (saveDir != null) {
            this.saveDir = saveDir;
        }
        return this;
    }

    public M3U8DownloaderConfig setConnTimeout(int connTimeout) {
        this.connTimeout = connTimeout;
        return this;
    }

    public M3U8DownloaderConfig setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public M3U8DownloaderConfig setThreadCount(int threadCount) {
        this.threadCount = Math.max(1, threadCount);
        return this;
    }

    public M3U8DownloaderConfig setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public int getConnTimeout() {
        return connTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public boolean isDebugMode() {
        return debugMode;
    }
}
