/*
 * Runs a java.util.Timer that, after delay and then every period milliseconds, sends an empty
 * Message to a WeakHandler built from the callback passed to the first start. Calling start while
 * the timer runs changes nothing. stop cancels the timer, so a later start schedules a new one.
 */
package app.time

import android.os.Message
import java.util.Timer
import java.util.TimerTask

class CallbackTimer<T : CallbackTimer.Callback?> {
    var handler: WeakHandler<*>? = null
    var timer: Timer? = null
    var timerTask: TimerTask? = null
    fun start(callback: T, delay: Long, period: Long) {
        if (handler == null) {
            handler = WeakHandler<T>(callback)
        }
        if (timer == null) {
            timer = Timer()
            timerTask = object : TimerTask() {
                override fun run() {
                    handler?.sendMessage(Message.obtain())
                }
            }
            timer?.let { t->t.schedule(timerTask!!, delay, period) }
        }
    }

    fun stop() {
        // Stop does nothing if the timer was never started. The handler is kept for the next
        // start.
        timer?.also { t->
            t.cancel()
            timerTask!!.cancel()
            t.purge()
            timer = null
            timerTask = null
        }

    }

    interface Callback {
        fun call()
    }
}
