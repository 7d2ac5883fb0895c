/*
 * Loads resource drawables through AppCompat's drawable manager, sets their bounds and returns
 * tinted copies. tintDrawable mutates the drawable before wrapping it so the tint stays on this
 * instance. It tints through DrawableCompat on API 21+ and through an SRC_IN color filter below
 * that.
 */
package app.time

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.core.graphics.drawable.DrawableCompat

object DrawableUtils {
    /**
     * 获取Drawable
     */
    @SuppressLint("RestrictedApi")
    fun getDrawable(
        context: Context,
        resId: Int
    ): Drawable {
        val drawable = androidx.appcompat.widget.AppCompatDrawableManager.get().getDrawable(context, resId)
        // Only bitmap drawables get bounds set to their intrinsic size here; other drawables are
        // returned with their bounds unchanged.
        if (drawable is BitmapDrawable) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
        return drawable
    }

    /**
     * 设置Drawable的重新测量的边界尺寸
     */
    fun setDrawableBounds(drawable: Drawable?, w: Int, h: Int) {
        drawable?.setBounds(0, 0, w, h)
    }

    /**
     * 获取一个tint过的Drawable
     * NOTE: 使用PorterDuff.Mode.SRC_IN模式来tint
     */
    fun tintDrawable(
        drawable: Drawable?,
        tintColor: Int
    ): Drawable? {
        if (drawable != null) {
            // mutate() separates this drawable's state from others that share the same constant
            // state, so the tint stays local to it.
            val cloneDrawable = drawable.mutate()
            if (cloneDrawable != null) {
                val tintDrawable = DrawableCompat.wrap(cloneDrawable)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    DrawableCompat.setTint(tintDrawable, tintColor)
                } else {
                    tintDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
                }
                return tintDrawable
            }
        }
        return null
    }
}
