/*
 * Closes itself as soon as it is created, so launching it shows no screen of its own.
 */
package com.melsarix.browser.free.video.downloader.screens

import android.app.Activity
import android.os.Bundle

class SetDefaultActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }

}
