package app.time

/**
 * The app's version code and name, as AppEnvironment reads them from the package.
 */
object CommonUtil {
    fun aGetVcode(): Int = AppEnvironment.getVersionCode()

    fun aGetVname(): String? = AppEnvironment.getVersionName()
}
