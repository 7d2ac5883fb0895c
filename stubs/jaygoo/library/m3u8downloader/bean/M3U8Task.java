// Stand-in for M3U8Downloader's task bean (jaygoo.library.m3u8downloader.bean.M3U8Task), not
// served here: the state of one url's download.
package jaygoo.library.m3u8downloader.bean;

public class M3U8Task {
    public static final int PENDING = 0;
    public static final int DOWNLOADING = 1;
    public static final int PAUSE = 2;
    public static final int SUCCESS = 3;
    public static final int ERROR = 4;

    private final String url;
    private volatile int state = PENDING;
    private volatile float progress;
    private volatile long speed;
    private volatile M3U8 m3U8;

    public M3U8Task(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Share of segments saved, from 0 to 1. */
    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /** Bytes per second over the last second. */
    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public M3U8 getM3U8() {
        return m3U8;
    }

    public void setM3U8(M3U8 m3U8) {
        this.m3U8 = m3U8;
    }
}
