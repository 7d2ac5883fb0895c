/*
 * Finds the process-wide Application through reflection on framework classes and caches it, so
 * code without a Context can still reach it. A main-thread Handler is built lazily from that same
 * Application.
 */
package app.core

import android.annotation.SuppressLint
import android.app.Application
import android.os.Handler

/**
 * Provides access to global [Application] from anywhere.
 */
object ApplicationProvider {
    /**
     * Kotlin's default synchronized lazy runs the lookup on first access and reuses the result; if
     * the lookup throws, nothing is cached and the next access tries again.
     */
    private val applicationLazy: Lazy<Application> = lazy { ApplicationProvider.loadApplication() }
    private val mainHandlerLazy: Lazy<Handler> = lazy { Handler(getApplication().mainLooper) }

    fun getApplication(): Application = getCachedApplication()

    fun getCachedApplication(): Application = applicationLazy.value

    @SuppressLint("PrivateApi")
    private fun loadApplication(): Application {
        var app: Application? = null
        // First, try to load current Application from AppGlobals
        try {
            val appGlobalsClass = Class.forName("android.app.AppGlobals")
            // A null result or any exception here, including the IllegalStateException thrown just
            // below, sends control to the ActivityThread attempt.
            app = appGlobalsClass.getMethod("getInitialApplication").invoke(null) as Application
            if (app == null) {
                throw IllegalStateException("Static initialization of Applications must be on main thread.")
            }
        } catch (e: Exception) {
            // Fall back to ActivityThread
            try {
                val activityThreadClass = Class.forName("android.app.ActivityThread")
                app = activityThreadClass.getMethod("currentApplication").invoke(null) as Application
            } catch (e2: Exception) {
            }
        }

        // If both attempts fail, app is still null and this throws, so the lazy stays
        // uninitialized.
        return app!!
    }
}
