package app.ads

object RxBus {

    /**
     * Both are created on first access, but post and toObservable only ever use the first one.
     */
    private val subjectLazy: Lazy<f.a.c0.a<Any>> =
        lazy { f.a.c0.b.A<Any>().y() }
    private val secondaryBusLazy: Lazy<f.a.e0.d_2<Any>> =
        lazy { f.a.e0.b.D<Any>().B() }
    private val subject: f.a.c0.a<Any>
        get() = subjectLazy.value

    fun post(o: Any) {
        this.subject.onNext(o)
    }

    fun <T> toObservable(clazz: Class<T>): f.a.e_2<T> {
        return this.subject.l(clazz)
    }
}
