/*
 * Checks whether this app is the default handler for web links and opens the settings where the
 * user can change that. Both the check and the settings path resolve a VIEW intent for the same
 * fixed http URL with MATCH_DEFAULT_ONLY and read the resolved activity's package name. When no
 * default is set, the system resolver itself is returned. In that case openDefaultBrowserSettings
 * shows the chooser; otherwise it opens the app details screen of the current default.
 */
package app.ads

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

class DefaultBrowserHelper {

    companion object {
        fun isDefaultBrowser(context: Context): Boolean {
            val pm = context.getPackageManager()
            val filter = Intent(Intent.ACTION_VIEW)
            filter.setData(Uri.parse("http://www.setdefault.com"))
            // The !! throws when nothing can handle the URL at all.
            val info = pm.resolveActivity(filter, PackageManager.MATCH_DEFAULT_ONLY)!!
            return info.activityInfo.packageName == context.getPackageName()
        }

        fun openAppDetailsSettings(activity: Activity, packageName: String) {
            val settingsIntent = Intent()
            settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
            settingsIntent.setData(Uri.fromParts("package", packageName, null))
            // The result arrives in the calling Activity's onActivityResult with request code
            // 0x2711.
            activity.startActivityForResult(settingsIntent, 0x2711)
        }

        fun openDefaultBrowserSettings(context: Context) {
            val pm = context.getPackageManager()
            val filter = Intent(Intent.ACTION_VIEW)
            filter.setData(Uri.parse("http://www.setdefault.com"))
            val info = pm.resolveActivity(filter, PackageManager.MATCH_DEFAULT_ONLY)!!
            // The package name android means the system resolver was returned, so no default
            // browser is set yet.
            if (info.activityInfo.packageName == "android") {
                //弹框选择默认浏览器
                openDefaultAppChooser(context)
            } else if (context is Activity) {
                openAppDetailsSettings(context, info.activityInfo.packageName)
            } else {
                // A non-Activity context has no task to launch into, so FLAG_ACTIVITY_NEW_TASK is
                // added before startActivity.
                val settingsIntent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                settingsIntent.setData(Uri.fromParts("package", info.activityInfo.packageName, null))
                context.startActivity(settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }

        fun openDefaultAppChooser(context: Context) {
            try {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.putExtra("set_browser_congratulation", "set_browser_congratulation")
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse("http://www.setdefault.com")
                // The intent targets the platform resolver activity directly so that the link
                // chooser appears. Any exception from starting it is caught and printed.
                val componentName = ComponentName(
                    "android",
                    "com.android.internal.app.ResolverActivity"
                )
                intent.component = componentName
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
