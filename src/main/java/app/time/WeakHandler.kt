/*
 * Forwards every message to the callback's call() through a weak reference; once the callback is
 * collected, messages are ignored.
 */
package app.time

import android.os.Handler
import android.os.Message
import java.lang.ref.WeakReference

class WeakHandler<T : CallbackTimer.Callback?>(callback: T) : Handler() {
    private val callbackRef: WeakReference<T>
    override fun handleMessage(msg: Message) {
        val callback = callbackRef.get()
        callback?.call()
    }

    init {
        callbackRef = WeakReference(callback)
    }
}
