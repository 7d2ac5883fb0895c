/*
 * Application-wide event bus. post pushes any object into one serialized PublishSubject, so it may
 * be called from any thread. toObservable gives each subscriber only the items of the given type
 * that are posted after it subscribes.
 */
package app.ads

object RxBus {

    /**
     * Created on first access.
     */
    private val subjectLazy: Lazy<io.reactivex.subjects.Subject<Any>> =
        lazy { io.reactivex.subjects.PublishSubject.create<Any>().toSerialized() }
    private val subject: io.reactivex.subjects.Subject<Any>
        get() = subjectLazy.value

    fun post(o: Any) {
        this.subject.onNext(o)
    }

    fun <T> toObservable(clazz: Class<T>): io.reactivex.Observable<T> {
        return this.subject.ofType(clazz)
    }
}
