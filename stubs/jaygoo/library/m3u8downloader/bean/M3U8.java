// Stand-in for M3U8Downloader's playlist bean (jaygoo.library.m3u8downloader.bean.M3U8), not served
// here: the downloaded playlist's folder, local playlist file and size on disk.
package jaygoo.library.m3u8downloader.bean;

public class M3U8 {
    private String dirFilePath;
    private String m3u8FilePath;
    private long fileSize;

    public String getDirFilePath() {
        return dirFilePath;
    }

    public void setDirFilePath(String dirFilePath) {
        this.dirFilePath = dirFilePath;
    }

    /** The local playlist, whose segment lines name the saved segment files. */
    public String getM3u8FilePath() {
        return m3u8FilePath;
    }

    public void setM3u8FilePath(String m3u8FilePath) {
        this.m3u8FilePath = m3u8FilePath;
    }

    /** Bytes of all saved segments. */
    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
