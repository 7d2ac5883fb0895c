/*
 * Stores typed values in one private preferences file. The shared instance and the companion's
 * static calls reach the same file, because the instance members only forward to the companion.
 * init must run before any read or write, since every access goes through getPreferences.
 */
package app.time

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's preferences file. init (done in SnapApplication.onCreate) hands it the application
 * context; put/edit pick the typed writer from the value, get the typed reader from the default.
 * A null value removes the key, so a later read gives the default.
 */
class SpHelper private constructor() {
    val context: Context?
        get() = appContext

    val preferences: SharedPreferences
        get() = Companion.getPreferences()

    fun init(context: Context) {
        Companion.init(context)
    }

    fun edit(key: String, value: Any?) {
        Companion.put(key, value)
    }

    operator fun <T> get(key: String, default: T): T = Companion.get(key, default)

    companion object {
        private const val NAME = "sp_app"
        private var appContext: Context? = null
        private val helper = SpHelper()

        fun init(context: Context) {
            // Keeps the application context so no activity is held for the life of the process;
            // the fallback covers a context whose applicationContext is null.
            appContext = context.applicationContext ?: context
        }

        fun getContext(): Context? = appContext

        fun getAppContext(): Context? = appContext

        // Throws if init has not run yet, because appContext is still null.
        fun getPreferences(): SharedPreferences =
            appContext!!.getSharedPreferences(NAME, Context.MODE_PRIVATE)

        fun getInstance(): SpHelper = helper

        @get:JvmName("instance")
        val instance: SpHelper
            get() = helper

        fun put(key: String, value: Any?) {
            val editor = getPreferences().edit()
            // The value's runtime type picks the writer; anything not matched above is stored as
            // its toString text.
            when (value) {
                null -> editor.remove(key)
                is Boolean -> editor.putBoolean(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                else -> editor.putString(key, value.toString())
            }
            // apply changes the in-memory values at once and writes to disk in the background, so
            // a get right after sees the new value.
            editor.apply()
        }

        @Suppress("UNCHECKED_CAST")
        fun <T> get(key: String, default: T): T {
            val preferences = getPreferences()
            // The default's type picks the reader, so get("k", 0) reads an Int; a null default
            // falls through to getString.
            return when (default) {
                is Boolean -> preferences.getBoolean(key, default)
                is Int -> preferences.getInt(key, default)
                is Long -> preferences.getLong(key, default)
                is Float -> preferences.getFloat(key, default)
                else -> preferences.getString(key, default as String?)
            } as T
        }
    }
}
