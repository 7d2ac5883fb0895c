/*
 * Keeps a process-wide set of thread pools, one per key chosen by the caller, all sized from the
 * CPU count. A holder class creates the singleton on first access to instance. execute looks up or
 * builds the pool for a key and submits the task to it.
 */
package app.ads

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ThreadPoolManager private constructor() {
    companion object {
        val instance: ThreadPoolManager
            get() = ThreadPoolManagerHolder.holder.getInstance()
    }

    // One executor per key, created on first use
    private val threadPools: HashMap<String, ThreadPoolExecutor> = HashMap()
    private val cpuCount: Int = Runtime.getRuntime().availableProcessors()
    private val corePoolSize: Int
    private val maxPoolSize: Int
    private val keepAliveSeconds: Long
    private val queueCapacity: Int

    private object DiscardRejectPolicy : RejectedExecutionHandler {
        override fun rejectedExecution(runnable: Runnable, executor: ThreadPoolExecutor) {
            // Rejected tasks are only logged and then dropped, so the caller gets no error when a
            // pool and its queue are full.
            com.orhanobut.logger.Logger.d("${ThreadPoolManager.Companion}  RejectedExecutionHandler----")
        }
    }

    private class ThreadPoolManagerHolder {
        fun getInstance(): ThreadPoolManager {
            return instance
        }

        companion object {
            val holder = ThreadPoolManagerHolder()
            val instance = ThreadPoolManager()
        }
    }

    init {
        // Example: with 4 processors a pool keeps up to 5 core threads and can grow to 9. Extra
        // threads start only once the 128-slot queue is full.
        corePoolSize = cpuCount + 1
        maxPoolSize = cpuCount * 2 + 1
        keepAliveSeconds = 3L

        queueCapacity = 128
    }

    fun execute(type: String, runnable: Runnable) {
        getExecutor(type).execute(runnable)
    }

    fun getExecutor(type: String): ThreadPoolExecutor {
        var poolExecutor = threadPools[type]
        if (poolExecutor == null) {
            poolExecutor = ThreadPoolExecutor(
                this.corePoolSize,
                this.maxPoolSize,
                this.keepAliveSeconds,
                TimeUnit.SECONDS,
                ArrayBlockingQueue<Runnable>(this.queueCapacity),
                Executors.defaultThreadFactory(),
                DiscardRejectPolicy
            )
            // Even core threads end after 3 idle seconds, so an unused pool holds no threads.
            poolExecutor.allowCoreThreadTimeOut(true)
            this.threadPools[type] = poolExecutor
        }
        return poolExecutor
    }
}
