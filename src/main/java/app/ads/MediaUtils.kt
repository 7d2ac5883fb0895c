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
                retriever.setDataSource(
                    SnapApplication.getInstance(),
                    Uri.fromFile(File(localPath))
                )
                val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                // The metadata value is in milliseconds and integer division truncates: 125900 ms
                // gives 125 s. A missing or non-numeric value throws, is caught, and "" is
                // returned.
                val durationInt = duration!!.toInt() / 1000
                return formatDuration(durationInt)
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                // Runs on both success and failure, so the retriever is always released.
                retriever.release()
            }
            return ""
        }

        fun formatDuration(duration: Int): String {
            // Here second holds whole minutes and minute holds leftover seconds. Examples: 125
            // gives "02:05", 3600 gives "01:00:00", 3630 gives "01:00:30", 3725 gives "01:02:05".
            var second = 0
            var hour = 0
            var minute = duration % 3600
            if (duration >= 3600) {
                hour = duration / 3600
                if (minute != 0) {
                    if (minute >= 60) {
                        second = minute / 60
                        minute %= 60
                        if (minute == 0) minute = 0
                    } else {
                        second = 0
                    }
                } else {
                    minute = 0
                    second = 0
                }
            } else {
                second = duration / 60
                minute = duration % 60
                if (minute == 0) minute = 0
            }

            return if (hour == 0) {
                val sh = if (second < 10) "0" + second else second.toString()
                val sm = if (minute < 10) "0" + minute else minute.toString()
                sh + ":" + sm
            } else {
                val sh = if (hour < 10) "0" + hour else hour.toString()
                val sm = if (second < 10) "0" + second else second.toString()
                val ss = if (minute < 10) "0" + minute else minute.toString()
                sh + ":" + sm + ":" + ss
            }
        }
    }
}
