/*
 * A click listener that ignores clicks, so views using it consume taps.
 */
package com.melsarix.browser.free.video.downloader.screens.password

import android.view.View

object PwdActivityNoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}
