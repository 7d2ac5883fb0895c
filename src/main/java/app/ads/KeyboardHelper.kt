package app.ads

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.tools.android.system.KeyboardObserver

/**
 * Soft-keyboard helper for the password and feedback screens.
 */
object KeyboardHelper {
    /**
     * Hides the keyboard of the activity's focused view (or its window).
     */
    fun hideKeyboardOf(activity: Activity) {
        hideKeyboard(activity.currentFocus ?: activity.window.decorView)
    }

    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun isKeyboardShown(): Boolean = KeyboardObserver.isKeyboardVisible
}
