/*
 * Chooses and prepares download folders, either a hidden queue folder under the external cache or
 * a public VideoDownload folder, based on the ishidedir preference, and moves files between them.
 * Two methods swap the first bytes of a file. stripMarkerToFile overwrites a file's header with
 * the marker string's UTF-8 bytes and saves the displaced bytes to a time-named file in the queue
 * folder. replaceMarkerBytes writes saved bytes back over the header, and both use the same marker
 * so the byte counts match. It also recreates an empty ninja.js in the queue folder and deletes
 * directory trees.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.os.Environment
import app.core.ApplicationProvider
import app.time.SpHelper
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.RandomAccessFile

class CacheFileHelper {

    companion object {
        /**
         * 根据 ishidedir 设置获得当前的下载目录
         * */
        fun getActiveDir(context: Context): File {
            // SpHelper is re-initialised from its stored application context before each read, and
            // the !! throws if that context was never set. The preference defaults to true, so the
            // hidden queue folder is used until the setting is turned off.
            val appContext = SpHelper.getAppContext()!!
            SpHelper.init(appContext)
            val isHide = SpHelper.getPreferences().getBoolean("ishidedir", true)
            return if (isHide) {
                getQueueDir(context)
            } else {
                getPublicDownloadDir(context)
            }
        }

        /**
         * Makes the same choice as getActiveDir but returns the absolute path string.
         */
        fun getActiveDirPath(context: Context): String {
            val appContext = SpHelper.getAppContext()!!
            SpHelper.init(appContext)
            val isHide = SpHelper.getPreferences().getBoolean("ishidedir", true)
            return if (isHide) {
                getQueueDir(context).absolutePath
            } else {
                getPublicDownloadDir(context).absolutePath
            }
        }

        /**
         * 获得隐藏的 下载目录
         * */
        fun getQueueDir(context: Context): File {
            val queueDirFile = File(context.externalCacheDir, "queue")
            // mkdir creates only the last folder level and its result is ignored, so the returned
            // folder is not guaranteed to exist.
            if (!queueDirFile.exists()) {
                queueDirFile.mkdir()
            }

            return queueDirFile
        }

        /**
         * 公共存储空间的VideoDownload目录
         * */
        fun getPublicDownloadDir(context: Context): File {
            // When external storage is not mounted, the folder is placed under the app's internal
            // filesDir instead.
            val path = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                Environment.getExternalStorageDirectory().absolutePath
            } else {
                context.filesDir.absolutePath
            }
            val file = File(path, "VideoDownload")
            if (!file.exists()) {
                file.mkdir()
            }
            return file
        }

        /**
         * 判断路径中是否不含标记字符串
         * */
        fun isUnmarkedPath(path: String): Boolean {
            // True when the path lacks the marker string used by the header swap methods below.
            return !path.contains("com.melsarix.browser.free.video.downloader")
        }


        /**
         * 用另一个文件开头的字节替换文件开头标记长度的字节。
         */
        fun replaceMarkerBytes(
            filePath: String, fileName: String
        ) { // 打开原始文件
            // Mode rw creates filePath if it is missing, and since this call is outside the try, a
            // FileNotFoundException reaches the caller.
            val randomAccessFile = RandomAccessFile(filePath, "rw")
            try { // 要替换的字节数与标记长度相同
                val originalBytes =
                    "com.melsarix.browser.free.video.downloader".toByteArray(Charsets.UTF_8)

                // The buffer length equals the marker's UTF-8 byte count, the same count
                // stripMarkerToFile saves.
                val sourceBytes = ByteArray(originalBytes.size)
                // 打开要读取的文件
                val inputStream = FileInputStream(fileName)
                val inputStreamReader = InputStreamReader(inputStream)
                val bufferedReader = BufferedReader(inputStreamReader)

                // 读取文件内容
                inputStream.read(sourceBytes)

                // 将原始文件开头的字节替换为读取到的字节
                randomAccessFile.seek(0) // 移动指针到文件开始
                // If the source file is shorter than the marker, the unread tail of the buffer
                // stays zero and those zeros are written too.
                randomAccessFile.write(sourceBytes)
                randomAccessFile.close()
                // 关闭流
                inputStream.close()
                inputStreamReader.close()
                bufferedReader.close()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // This second close runs on both paths; closing an already closed RandomAccessFile
                // has no effect.
                randomAccessFile.close()
            }
        }

        /**
         * 把文件开头替换为标记字节，原来的字节保存到队列文件夹中的新文件。
         */
        fun stripMarkerToFile(filePath: String, fileName: String): String {
            try { // 打开原始文件
                val randomAccessFile = RandomAccessFile(filePath, "rw")

                // 读取原始文件开头标记长度的字节
                val sourceBytes = ByteArray(
                    "com.melsarix.browser.free.video.downloader".toByteArray(Charsets.UTF_8).size
                )
                // For a file shorter than the marker, only the available bytes are read and the
                // rest of the buffer stays zero.
                randomAccessFile.read(sourceBytes, 0, sourceBytes.size)
                randomAccessFile.seek(0) // 移动指针到文件开始
                val originalBytes =
                    "com.melsarix.browser.free.video.downloader".toByteArray(Charsets.UTF_8)
                // Writing from offset 0 replaces the header just read, and it extends the file if
                // the file was shorter than the marker.
                randomAccessFile.write(originalBytes)
                randomAccessFile.close()
                // Only an empty fileName saves the original header, to a new queue-folder file
                // named by the current time in milliseconds, and that path is returned. Any other
                // fileName, or an IOException, ends with an empty string.
                if (fileName.isEmpty()) {
                    val destDirPath =
                        getQueueDir(ApplicationProvider.getApplication()).absolutePath
                    val newFilePath = "${destDirPath}${File.separator}${System.currentTimeMillis()}"

                    val outputStream = FileOutputStream(newFilePath)
                    outputStream.write(sourceBytes)
                    outputStream.flush()
                    outputStream.close()
                    return newFilePath
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return ""
        }


        /**
         * 把传入路径的文件移动到公共目录或queue文件夹
         */
        fun moveToCacheDir(
            context: Activity, currentPath: String, toPublicDir: Boolean, skip: Boolean
        ): String {
            try {
                val sourceFile = File(currentPath)
                if (!sourceFile.exists()) {
                    return currentPath
                }
                if (!sourceFile.isFile) {
                    return currentPath
                }
                if (!sourceFile.canRead()) {
                    return currentPath
                }
                // Keeps the text after the last slash as the name. With no slash, lastIndexOf
                // gives -1 and the whole path is kept.
                val rStart = currentPath.lastIndexOf("/")
                val newFileName =
                    currentPath.subSequence(rStart + 1, currentPath.length).toString()
                val newFilePath = if (toPublicDir) {
                    // 放在公共空间
                    getPublicDownloadDir(context).absolutePath + File.separator + newFileName
                } else {
                    getQueueDir(context).absolutePath + File.separator + newFileName
                }
                val targetFile = File(newFilePath)
                // An existing file at the target is never overwritten.
                if (targetFile.exists()) {
                    return currentPath
                }

                // Every failure path returns currentPath unchanged, so a caller can compare the
                // result with its input to tell whether the file moved.
                return if (sourceFile.renameTo(targetFile)) newFilePath else currentPath
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return currentPath
        }

        @Throws(IOException::class)
        fun createNinjaJsFile(context: Context): File {
            // Any existing ninja.js is deleted and a new empty one is created. createNewFile may
            // throw the IOException declared above.
            val destNinjaJs = File(getQueueDir(context).absolutePath + "/ninja.js")
            if (destNinjaJs.exists()) {
                destNinjaJs.delete()
            }
            destNinjaJs.createNewFile()
            return destNinjaJs
        }

        /**
         * 递归删除目录中的文件，目录为空时删除目录
         * */
        fun deleteDirectoryTree(file: File?) {
            if (file == null) {
                return
            }
            if (!file.exists()) {
                return
            }
            if (!file.isDirectory) {
                return
            }
            if (file.exists()) {
                if (file.isDirectory) {
                    // listFiles returns null on an I/O error, and the !! then throws. Files are
                    // deleted directly and subdirectories are recursed into, so each child
                    // directory is removed once it is empty.
                    val files: Array<File> = file.listFiles()!!
                    for (i in files.indices) {
                        if (files[i].isFile) {
                            files[i].delete()
                        } else if (files[i].isDirectory) {
                            deleteDirectoryTree(files[i])
                        }
                    }
                }
            }
            if (file.isDirectory) {
                val files = file.listFiles()
                // The directory itself is deleted only when nothing is left in it, for example
                // when no undeletable file remains.
                if (files!!.isEmpty()) {
                    file.delete()
                }
            }
        }
    }
}
