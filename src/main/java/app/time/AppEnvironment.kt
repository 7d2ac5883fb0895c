/*
 * Reads package and locale facts from the Application that ApplicationProvider supplies. Version
 * code, version name and package name are computed once through lazy holders and then reused.
 * Country and language are read from the current configuration on every call, so they follow
 * configuration changes. If the package lookup fails, the version values fall back to 0 or an
 * empty string.
 */
package app.time

import android.content.pm.PackageManager
import android.os.Build
import app.core.ApplicationProvider

/**
 * App runtime environment info.
 */
object AppEnvironment {
    /**
     * On NameNotFoundException the stack trace is printed and 0 is cached for the rest of the
     * process.
     */
    private val versionCodeLazy: Lazy<Int> = lazy {
        var pkgVersionCode = 0
        try {
            pkgVersionCode = ApplicationProvider.getApplication().packageManager
                .getPackageInfo(ApplicationProvider.getApplication().packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        pkgVersionCode
    }
    private val versionNameLazy: Lazy<String> = lazy {
        var pkgVersionName = ""
        try {
            // A null versionName becomes an empty string, so this value is never null.
            pkgVersionName = ApplicationProvider.getApplication().packageManager
                .getPackageInfo(ApplicationProvider.getApplication().packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        pkgVersionName
    }
    private val packageNameLazy: Lazy<String> = lazy {
        ApplicationProvider.getApplication().packageName
    }

    fun getVersionCode(): Int = loadVersionCode()

    fun getVersionName(): String = loadVersionName()

    /**
     * From API 24 the first entry of the locale list is the primary locale; older releases expose
     * only the single locale field.
     */
    fun getCountry(): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            ApplicationProvider.getApplication().resources.configuration.locales[0].country
        else
            ApplicationProvider.getApplication().resources.configuration.locale.country

    fun getLanguage(): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            ApplicationProvider.getApplication().resources.configuration.locales[0].language
        else
            ApplicationProvider.getApplication().resources.configuration.locale.language

    fun getPackageName(): String = loadPackageName()

    private fun loadVersionCode(): Int = versionCodeLazy.value

    private fun loadVersionName(): String = versionNameLazy.value

    private fun loadPackageName(): String = packageNameLazy.value
}
