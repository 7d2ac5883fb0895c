/*
 * Opens the system share chooser for plain text. The message comes from the "sharecontent"
 * preference and the chooser title from "sharetitle".
 */
package app.ads

import android.content.Context
import android.content.Intent
import app.time.SpHelper

object ShareHelper {

    fun share(context: Context) {
        val sendIntent = Intent(Intent.ACTION_SEND)
        val contentHelper = SpHelper.getInstance()
        // init receives the helper's own stored context, so that context must already be set, or
        // the !! throws.
        contentHelper.init(contentHelper.context!!)
        sendIntent.putExtra(
            Intent.EXTRA_TEXT,
            contentHelper.preferences.getString("sharecontent", "") as String
        )
        sendIntent.type = "text/plain"
        val titleHelper = SpHelper.getInstance()
        titleHelper.init(titleHelper.context!!)
        val shareIntent = Intent.createChooser(
            sendIntent, titleHelper.preferences.getString("sharetitle", "") as String
        )
        context.startActivity(shareIntent)
    }
}
