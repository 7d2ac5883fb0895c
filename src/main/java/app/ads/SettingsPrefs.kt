/*
 * Keeps app settings as keyed values in SharedPreferences through SpHelper. Each getter reads
 * through getValue, which re-initializes SpHelper from its stored context on every call. Each
 * setter writes directly with SpHelper.put. clearCache is separate from the stored settings and
 * clears AgentWeb's disk cache.
 */
package app.ads

import android.content.Context
import app.time.SpHelper
import com.just.agentweb.AgentWebConfig

object SettingsPrefs {
    /**
     * This returns the object itself, so SettingsPrefs.instance and SettingsPrefs refer to the
     * same singleton.
     */
    val instance: SettingsPrefs get() = this

    fun isPrivatePwdOpen(): Boolean =
        getValue("privatepwdopen", false)

    fun setPrivatePwdOpen(open: Boolean) {
        SpHelper.put("privatepwdopen", open)
    }

    /**
     * This is the only boolean setting that defaults to true.
     */
    fun isHideDir(): Boolean =
        getValue("ishidedir", true)

    fun setHideDir(hide: Boolean) {
        SpHelper.put("ishidedir", hide)
    }

    fun isJustWifiEnable(): Boolean =
        getValue("justwifienable", false)

    fun setJustWifiEnable(wifi: Boolean) {
        SpHelper.put("justwifienable", wifi)
    }

    /**
     * The key "privatgepwd" must stay identical in this getter and in setPrivatePwd. Changing the
     * spelling in either place would lose values that are already stored.
     */
    fun getPrivatePwd(): String =
        getValue("privatgepwd", "")

    fun setPrivatePwd(pwd: String) {
        SpHelper.put("privatgepwd", pwd)
        // Saving a password also turns the switch on, so isPrivatePwdOpen returns true afterwards.
        setPrivatePwdOpen(true)
    }

    fun isVibrateEnable(): Boolean =
        getValue("vibrateenable", false)

    fun setVibrateEnable(vibrate: Boolean) {
        SpHelper.put("vibrateenable", vibrate)
    }

    /**
     * The search engine defaults to 1 when nothing has been stored.
     */
    fun getSearchEngine(): Int =
        getValue("searchengine", 1)

    fun setSearchEngine(engine: Int) {
        SpHelper.put("searchengine", engine)
    }

    /**
     * The voice-notify switch: whether a finished download plays its sound.
     */
    fun isSoundEnable(): Boolean =
        getValue("soundenable", false)

    fun setSoundEnable(sound: Boolean) {
        SpHelper.put("soundenable", sound)
    }

    fun isWatchPrivate(): Boolean =
        getValue("watchprivate", false)

    fun setWatchPrivate(watch: Boolean) {
        SpHelper.put("watchprivate", watch)
    }

    fun clearCache(context: Context) {
        // The application context is passed here, not the caller's context.
        AgentWebConfig.clearDiskCache(context.getApplicationContext())
    }

    // Reads a value of the requested type from the shared preferences, falling back to the given default.
    private inline fun <reified T> getValue(key: String, default: T): T {
        // The !! throws if SpHelper holds no context yet, so SpHelper must be given a context
        // before any getter runs.
        val context = SpHelper.getContext()!!
        SpHelper.init(context)
        val preferences = SpHelper.getPreferences()
        // The reified T selects the matching typed getter. For example, getValue("searchengine",
        // 1) infers Int and calls getInt with default 1.
        val value: Any? = when (T::class) {
            Int::class -> preferences.getInt(key, default as? Int ?: 0)
            String::class -> preferences.getString(key, default as? String ?: "")
            Long::class -> preferences.getLong(key, default as? Long ?: 0L)
            Float::class -> preferences.getFloat(key, default as? Float ?: 0.0f)
            Boolean::class -> preferences.getBoolean(key, default as? Boolean ?: false)
            else -> throw IllegalArgumentException("SharedPreferences \u7c7b\u578b\u9519\u8bef")
        }
        // This cast is unchecked, which is safe only because each branch above returns the type T
        // selected.
        return value as T
    }
}
