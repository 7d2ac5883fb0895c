// Stand-in for M3U8Downloader (jaygoo.library.m3u8downloader.M3U8Downloader), not served here.
// download(url) fetches the HLS playlist with OkHttp (a master playlist's first variant is
// followed), saves its segments into <save dir>/<md5 of url>/ with the configured number of
// threads, writes local.m3u8 there naming the saved files, and reports pending, progress/speed,
// success or error to the listener on the main thread. Segments already saved are kept, so a
// download started again after pause(url) goes on where it stopped.
package jaygoo.library.m3u8downloader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.io.FileWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import jaygoo.library.m3u8downloader.bean.M3U8;
import jaygoo.library.m3u8downloader.bean.M3U8Task;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps one Job per url in a concurrent map, so download ignores a url that is already running,
 * and pause removes the job before cancelling it. Each Job runs on its own thread: it fetches the
 * playlist, maps every segment line to a numbered .ts file in the md5-named folder, and downloads
 * the segments through a fixed pool of the configured size, skipping files that already have
 * bytes. local.m3u8 is written only after every future has returned. Each segment is written to a
 * .part file first and renamed when complete. Cancelling sets a flag, cancels open OkHttp calls
 * and shuts down the pool; a paused job then ends with neither a success nor an error callback,
 * while any other failure removes the job and reports onDownloadError.
 */
public class M3U8Downloader {
    private static final String TAG = "M3U8Downloader";
    private static final M3U8Downloader INSTANCE = new M3U8Downloader();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Job> jobs = new ConcurrentHashMap<>();
    private volatile OnM3U8DownloadListener listener;

    public static M3U8Downloader getInstance() {
        return INSTANCE;
    }

    public void setOnM3U8DownloadListener(OnM3U8DownloadListener listener) {
        this.listener = listener;
    }

    /** Starts downloading the playlist at url; nothing happens while that url is already running. */
    public void download(String url) {
        if (url == null || jobs.containsKey(url)) {
            return;
        }
        Job job = new Job(url);
        if (jobs.putIfAbsent(url, job) != null) {
            return;
        }
        notifyPending(job.task);
        new Thread(job, TAG).start();
    }

    /** Stops the download of url; the segments saved so far stay. */
    public void pause(String url) {
        Job job = url == null ? null : jobs.remove(url);
        if (job != null) {
            job.cancel();
        }
    }

    private void notifyPending(final M3U8Task task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnM3U8DownloadListener l = listener;
                if (l != null) {
                    l.onDownloadPending(task);
                }
            }
        });
    }

    private void notifyProgress(final M3U8Task task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnM3U8DownloadListener l = listener;
                if (l != null) {
                    l.onDownloadProgress(task);
                }
            }
        });
    }

    private void notifySuccess(final M3U8Task task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnM3U8DownloadListener l = listener;
                if (l != null) {
                    l.onDownloadSuccess(task);
                }
            }
        });
    }

    private void notifyError(final M3U8Task task, final Throwable error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnM3U8DownloadListener l = listener;
                if (l != null) {
                    l.onDownloadError(task, error);
                }
            }
        });
    }

    private static void log(String message) {
        if (M3U8DownloaderConfig.get().isDebugMode()) {
            Log.d(TAG, message);
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private final class Job implements Runnable {
        final M3U8Task task;
        private final List<Call> calls = new CopyOnWriteArrayList<>();
        private volatile boolean cancelled;
        private volatile ExecutorService pool;
        private long bytes;
        private long lastBytes;
        private long lastTime;
        private int done;

        Job(String url) {
            task = new M3U8Task(url);
        }

        void cancel() {
            cancelled = true;
            task.setState(M3U8Task.PAUSE);
            for (Call call : calls) {
                call.cancel();
            }
            ExecutorService p = pool;
            if (p != null) {
                p.shutdownNow();
            }
        }

        @Override
        public void run() {
            M3U8DownloaderConfig config = M3U8DownloaderConfig.get();
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(config.getConnTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
                    .build();
            try {
                HttpUrl playlistUrl = HttpUrl.get(task.getUrl());
                String text = fetchText(client, playlistUrl);
                if (text.contains("#EXT-X-STREAM-INF")) {
                    playlistUrl = playlistUrl.resolve(firstUri(text));
                    text = fetchText(client, playlistUrl);
                }
                File dir = new File(config.getSaveDir(), md5(task.getUrl()));
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                String[] lines = text.split("\r?\n");
                final List<HttpUrl> urls = new ArrayList<>();
                final List<File> files = new ArrayList<>();
                StringBuilder local = new StringBuilder();
                for (String raw : lines) {
                    String line = raw.trim();
                    if (line.isEmpty()) {
                        continue;
                    }
                    if (line.startsWith("#")) {
                        local.append(line).append('\n');
                        continue;
                    }
                    HttpUrl segmentUrl = playlistUrl.resolve(line);
                    if (segmentUrl == null) {
                        throw new IOException("bad segment " + line);
                    }
                    File file = new File(dir, urls.size() + ".ts");
                    urls.add(segmentUrl);
                    files.add(file);
                    local.append(file.getAbsolutePath()).append('\n');
                }
                if (urls.isEmpty()) {
                    throw new IOException("no segments in " + playlistUrl);
                }
                task.setState(M3U8Task.DOWNLOADING);
                lastTime = System.currentTimeMillis();
                pool = Executors.newFixedThreadPool(config.getThreadCount());
                List<Future<Long>> futures = new ArrayList<>();
                for (int i = 0; i < urls.size(); i++) {
                    final HttpUrl segmentUrl = urls.get(i);
                    final File file = files.get(i);
                    final OkHttpClient c = client;
                    final int total = urls.size();
                    futures.add(pool.submit(new Callable<Long>() {
                        @Override
                        public Long call() throws Exception {
                            long size = file.length() > 0 ? 0 : fetchFile(c, segmentUrl, file);
                            segmentDone(size, total);
                            return file.length();
                        }
                    }));
                }
                long fileSize = 0;
                for (Future<Long> future : futures) {
                    try {
                        fileSize += future.get();
                    } catch (ExecutionException e) {
                        throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                    }
                }
                if (cancelled) {
                    return;
                }
                File playlist = new File(dir, "local.m3u8");
                Writer writer = new FileWriter(playlist);
                try {
                    writer.write(local.toString());
                } finally {
                    writer.close();
                }
                M3U8 m3u8 = new M3U8();
                m3u8.setDirFilePath(dir.getAbsolutePath());
                m3u8.setM3u8FilePath(playlist.getAbsolutePath());
                m3u8.setFileSize(fileSize);
                task.setM3U8(m3u8);
                task.setProgress(1f);
                task.setState(M3U8Task.SUCCESS);
                jobs.remove(task.getUrl(), this);
                log("saved " + task.getUrl() + " to " + playlist);
                notifySuccess(task);
            } catch (Exception e) {
                if (cancelled) {
                    log("paused " + task.getUrl());
                    return;
                }
                task.setState(M3U8Task.ERROR);
                jobs.remove(task.getUrl(), this);
                log("failed " + task.getUrl() + ": " + e);
                notifyError(task, e);
            } finally {
                ExecutorService p = pool;
                if (p != null) {
                    p.shutdownNow();
                }
            }
        }

        private synchronized void segmentDone(long size, int total) {
            if (cancelled) {
                return;
            }
            done++;
            bytes += size;
            long now = System.currentTimeMillis();
            if (now - lastTime >= 1000 || task.getSpeed() == 0) {
                task.setSpeed((bytes - lastBytes) * 1000 / Math.max(1, now - lastTime));
                lastBytes = bytes;
                lastTime = now;
            }
            task.setProgress(done / (float) total);
            notifyProgress(task);
        }

        private Response execute(OkHttpClient client, HttpUrl url) throws IOException {
            if (cancelled) {
                throw new IOException("paused");
            }
            Call call = client.newCall(new Request.Builder().url(url).build());
            calls.add(call);
            Response response = call.execute();
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return response;
        }

        private String fetchText(OkHttpClient client, HttpUrl url) throws IOException {
            Response response = execute(client, url);
            try {
                return response.body().string();
            } finally {
                response.close();
            }
        }

        private long fetchFile(OkHttpClient client, HttpUrl url, File file) throws IOException {
            File part = new File(file.getPath() + ".part");
            long size = 0;
            Response response = execute(client, url);
            try {
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        size += n;
                    }
                } finally {
                    out.close();
                }
            } finally {
                response.close();
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot save " + file);
            }
            return size;
        }

        private String firstUri(String text) throws IOException {
            boolean afterStreamInf = false;
            for (String raw : text.split("\r?\n")) {
                String line = raw.trim();
                if (line.startsWith("#EXT-X-STREAM-INF")) {
                    afterStreamInf = true;
                } else if (afterStreamInf && !line.isEmpty() && !line.startsWith("#")) {
                    return line;
                }
            }
            throw new IOException("no variant in master playlist");
        }
    }
}
