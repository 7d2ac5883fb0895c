package app.time

/**
 * The app's version code and name, as AppEnvironment reads them from the package.
 */
object CommonUtil {
    fun getVersionCode(): Int = AppEnvironment.getVersionCode()

    fun getVersionName(): String? = AppEnvironment.getVersionName()
}
