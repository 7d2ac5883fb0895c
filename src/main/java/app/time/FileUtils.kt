/*
 * File-system helpers: recursive delete, rename within the same directory, a storage summary and
 * size formatting in 1024-based units. getStorageInfo reads free and total bytes at the external
 * storage root and renders each value through formatSize.
 */
package app.time

import android.os.Environment
import android.os.StatFs
import app.core.ApplicationProvider
import java.io.File
import java.math.BigDecimal

object FileUtils {
    init {
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            ApplicationProvider.getApplication().filesDir
        } else {
            ApplicationProvider.getApplication().externalCacheDir
        }
    }

    /**
     * 递归删除文件夹目录
     */
    fun deleteRecursively(file: File?): Boolean {
        if (file == null) {
            return false
        }
        // Children are deleted depth first; the first failure stops the walk and returns false,
        // leaving the remaining entries in place.
        if (file.isDirectory) {
            val children = file.list()!!
            for (i in children.indices) {
                val success = deleteRecursively(File(file, children[i]))
                if (!success) {
                    return false
                }
            }
        }
        // isFile is only true for an existing file, so this condition always holds and the result
        // is that of file.delete(), which is false for a missing path.
        return if (!file.isFile || file.exists()) file.delete() else false
    }

    /**
     * 获取磁盘空间
     * 第一个值为剩余空间，第二个值为总空间，使用“/”分隔，且包含单位，如“1.11GB/2.22GB”
     */
    fun getStorageInfo(): String {
        val sdcardPath = Environment.getExternalStorageDirectory().toString()
        val stat = StatFs(sdcardPath)
        val availSize = stat.availableBytes
        val allSize = stat.totalBytes
        return formatSize(availSize) + "/" + formatSize(allSize)
    }

    /**
     * 重命名文件
     */
    fun renameFile(oldPath: String, newName: String) {
        val oldFile = File(oldPath)
        // The new name replaces everything after the last '/': renaming '/a/b/c.txt' to 'd.txt'
        // gives '/a/b/d.txt'. The result of renameTo is discarded.
        val newPath = oldPath.substring(0, oldPath.lastIndexOf("/")) + File.separator + newName
        val newFile = File(newPath)
        oldFile.renameTo(newFile)
    }

    /**
     * 磁盘空间单位转换，最终格式示例：“1.22KB”，“3.33GB”
     */
    fun formatSize(size: Long): String {
        if (size < 0) {
            return "unknown"
        }
        val kBytes = 1024.0
        val bytes = size.toDouble()
        // Each step divides by 1024 and truncates to two decimals before comparing: 1536 gives
        // 1.5KB, and 500 gives 500.0B because Double.toString keeps the trailing .0.
        if (bytes < kBytes) {
            return bytes.toString() + "B"
        }
        val floatKiloByte = BigDecimal(bytes / kBytes).setScale(
            2,
            BigDecimal.ROUND_DOWN
        ).toDouble()
        if (floatKiloByte < kBytes) {
            return floatKiloByte.toString() + "KB"
        }
        // This builds on the already truncated kilobyte value: 3,000,000 bytes gives 2929.68KB,
        // then 2.86MB.
        val floatMegaByte = BigDecimal(floatKiloByte / kBytes).setScale(
            2,
            BigDecimal.ROUND_DOWN
        ).toDouble()
        if (floatMegaByte < kBytes) {
            return floatMegaByte.toString() + "MB"
        }
        // Anything at or above 1024MB is shown in GB; there is no larger unit.
        return BigDecimal(floatMegaByte / kBytes).setScale(
            2,
            BigDecimal.ROUND_DOWN
        ).toDouble().toString() + "GB"
    }
}
