/*
 * Reads a local video's length with MediaMetadataRetriever and formats whole seconds as a clock
 * string. getVideoDuration converts milliseconds to seconds and passes them to formatDuration. Any
 * failure while reading, such as a missing file or absent duration metadata, is printed and falls
 * through to the blank result at the end.
 */
package app.ads

import android.media.MediaMetadataRetriever
import android.net.Uri
import com.melsarix.browser.free.video.downloader.core.SnapApplication
import java.io.File

class MediaUtils {
    companion object {

        fun getVideoDuration(localPath: String): String {
            val retriever = MediaMetadataRetriever()
            try {
                // The data source is opened with the application context from SnapApplication.
                retriever.setDataSource(
                    SnapApplication.getInstance(),
                    Uri.fromFile(File(localPath))
                )
                val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                // The metadata is in milliseconds, and integer division truncates: 125900 ms
                // becomes 125 s. Null metadata makes !! throw, which the catch below handles.
                val durationInt = duration!!.toInt() / 1000
                return formatDuration(durationInt)
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                // The finally block releases the retriever on both the success and the failure
                // path.
                retriever.release()
            }
            return ""
        }

        fun formatDuration(duration: Int): String {
            // Examples: 125 gives "02:05", 3600 gives "01:00:00", 3630 gives "01:00:30", 3725
            // gives "01:02:05".
            var minutes = 0
            var hour = 0
            // This holds the remainder within the current hour.
            var seconds = duration % 3600
            if (duration >= 3600) {
                hour = duration / 3600
                if (seconds != 0) {
                    // Tracing 3725: hour is 1, seconds is 125, so minutes becomes 2 and seconds
                    // becomes 5.
                    if (seconds >= 60) {
                        minutes = seconds / 60
                        seconds %= 60
                    } else {
                        // For a remainder under 60, such as 3630, seconds stays 30 and minutes is
                        // 0.
                        minutes = 0
                    }
                } else {
                    seconds = 0
                    minutes = 0
                }
            } else {
                // Tracing 125 under one hour: minutes is 2 and seconds is 5.
                minutes = duration / 60
                seconds = duration % 60
            }

            // The hour field appears only when it is nonzero. Each field is zero-padded to two
            // digits, but a value over 99 prints in full, so 360000 gives "100:00:00".
            return if (hour == 0) {
                val sm = if (minutes < 10) "0" + minutes else minutes.toString()
                val ss = if (seconds < 10) "0" + seconds else seconds.toString()
                sm + ":" + ss
            } else {
                val sh = if (hour < 10) "0" + hour else hour.toString()
                val sm = if (minutes < 10) "0" + minutes else minutes.toString()
                val ss = if (seconds < 10) "0" + seconds else seconds.toString()
                sh + ":" + sm + ":" + ss
            }
        }
    }
}
