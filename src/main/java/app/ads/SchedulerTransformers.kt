package app.ads

class SchedulerTransformers private constructor() {

    companion object {

        /**
         * One stateless instance serves every T through an unchecked cast.
         */
        fun <T> getIoMainTransformer(): f.a.i_2<T, T> {
            return IoMainTransformer.instance as f.a.i_2<T, T>
        }
    }

    private class IoMainTransformer : f.a.i_2<Any, Any> {

        companion object {
            val instance = IoMainTransformer()
        }

        override fun a(upstream: f.a.e_2<Any>): f.a.e_2<Any> {
            return upstream
                .u(f.a.d0.a.b())
                .j(f.a.v.b.a.a())
        }
    }
}
