package app.tools.android.system

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches an activity's window and reports when the soft keyboard shows or hides (the
 * visible frame shrinks by more than 15% of the window). The last state reported by any
 * activity is kept in isKeyboardVisible.
 */
object KeyboardObserver {
    @Volatile
    var isKeyboardVisible = false
        private set

    interface Listener {
        fun onVisibilityChanged(visible: Boolean)
    }

    interface Subscription {
        fun dispose()
    }

    object Attacher {
        fun attach(activity: Activity, listener: Listener): Subscription {
            val root: View = activity.window.decorView
            var visible = false
            val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                val frame = Rect()
                root.getWindowVisibleDisplayFrame(frame)
                val height = root.rootView.height
                val shown = height > 0 && height - frame.bottom > height * 0.15
                if (shown != visible) {
                    visible = shown
                    isKeyboardVisible = shown
                    listener.onVisibilityChanged(shown)
                }
            }
            root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            return object : Subscription {
                override fun dispose() {
                    root.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
                    if (visible) isKeyboardVisible = false
                }
            }
        }
    }
}
