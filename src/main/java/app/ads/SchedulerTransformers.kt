/*
 * Supplies one shared transformer that runs upstream work on the RxJava io scheduler and delivers
 * results on the Android main thread.
 */
package app.ads

class SchedulerTransformers private constructor() {

    companion object {

        fun <T> getIoMainTransformer(): io.reactivex.ObservableTransformer<T, T> {
            // One instance serves every element type. The cast is unchecked, but apply only
            // changes threads and never reads the items.
            return IoMainTransformer.instance as io.reactivex.ObservableTransformer<T, T>
        }
    }

    private class IoMainTransformer : io.reactivex.ObservableTransformer<Any, Any> {

        companion object {
            val instance = IoMainTransformer()
        }

        override fun apply(upstream: io.reactivex.Observable<Any>): io.reactivex.Observable<Any> {
            return upstream
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        }
    }
}
