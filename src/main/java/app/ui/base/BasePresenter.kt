package app.ui.base

import io.reactivex.disposables.CompositeDisposable

/**
 * Holds the view and the model. The screen forwards its lifecycle; subscriptions added to
 * disposables are disposed in onDestroy.
 */
open class BasePresenter<V : MvpView, M : RequestModel>(protected val view: V, protected val model: M) {
    protected val disposables = CompositeDisposable()

    open fun onViewCreated() {
    }

    open fun onStart() {
    }

    open fun onResume() {
    }

    open fun onPause() {
    }

    open fun onStop() {
    }

    open fun onDestroy() {
        disposables.dispose()
    }
}
