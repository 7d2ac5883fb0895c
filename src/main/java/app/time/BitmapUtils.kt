/*
 * Renders drawables to bitmaps and writes bitmaps to disk as PNG. saveBitmap scales the image with
 * toScaledPng and hands the bytes to writeBytes, which creates any missing directories and the
 * file. saveBitmapAndGetPath wraps saveBitmap and returns the absolute path. createTintedBitmap
 * tints a resource drawable and renders it through drawableToBitmap.
 */
package app.time

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.core.graphics.drawable.DrawableCompat
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

object BitmapUtils {

    fun toScaledPng(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        val maxSize = 600f
        // Scaling keeps the aspect ratio, fits the longer side into 600 pixels and never enlarges:
        // a 1200x800 bitmap gets min(1, min(0.5, 0.75)) = 0.5 and becomes 600x400, while a 300x200
        // bitmap keeps a scale of 1.
        val scale = Math.min(1f, Math.min(maxSize / bitmap.width, maxSize / bitmap.height))
        val matrix = Matrix()
        matrix.postScale(scale, scale)
        // Filtering is off, so scaled pixels are sampled without smoothing; PNG is lossless, so
        // the quality value of 100 has no effect.
        Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrix,
            false
        ).compress(Bitmap.CompressFormat.PNG, 100, stream)
        return stream.toByteArray()
    }

    /**
     * 保存Bitmap并返回绝对地址
     */
    fun saveBitmapAndGetPath(context: Context, bitmap: Bitmap, path: String): String {
        val file = File(path)
        saveBitmap(bitmap, file.absolutePath)
        return file.absolutePath
    }

    private fun writeBytes(bytes: ByteArray, path: String): Boolean {
        var os: FileOutputStream? = null
        var out: BufferedOutputStream? = null
        try {
            val icon = File(path)
            // Missing parent directories and the file itself are created before the stream is
            // opened; opening a FileOutputStream this way truncates any existing content.
            if (!icon.parentFile.exists()) {
                icon.parentFile.mkdirs()
            }
            if (!icon.exists()) {
                icon.createNewFile()
            }
            os = FileOutputStream(icon)
            out = BufferedOutputStream(os)
            out.write(bytes)
            // The finally block closes the buffered stream first, which flushes its bytes, and
            // then the underlying stream; any exception is printed and the method returns false.
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            out?.close()
            os?.close()
        }
        return false
    }

    fun createTintedBitmap(context: Context?, resId: Int, tintColor: Int): Bitmap? {
        val drawableManager = androidx.appcompat.widget.AppCompatDrawableManager.get()
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        val drawable = DrawableCompat.wrap(drawableManager.getDrawable(context!!, resId).mutate())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.setTint(drawable, tintColor)
        } else {
            drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
        }
        return drawableToBitmap(drawable)
    }

    fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        }
        // The bitmap takes the drawable's intrinsic size, and the drawable's bounds are set to
        // fill it before drawing.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * 保存Bitmap，格式为png
     * @return 是否成功
     */
    fun saveBitmap(bitmap: Bitmap?, path: String): Boolean {
        return if (bitmap == null) {
            false
        } else writeBytes(toScaledPng(bitmap), path)
    }
}
