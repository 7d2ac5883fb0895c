/*
 * Binds a presenter to a fragment's lifecycle. The presenter's start and resume follow the
 * fragment's own, while pause, stop and destroy reach the presenter before the fragment's.
 * rootView holds the view only between onViewCreated and onDestroyView.
 */
package app.ui.base

import android.os.Bundle
import android.view.View

/**
 * A BaseFragment with a presenter: created in onCreate (before initViews), given onViewCreated after
 * initViews, and told of the fragment's lifecycle as BaseActivity does.
 */
abstract class MvpFragment<P : BasePresenter<out MvpView, out RequestModel>> : BaseFragment(), MvpView {
    var presenter: P? = null
        private set
    var rootView: View? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If createPresenter returns a type other than P, presenter stays null and every presenter
        // call below is skipped.
        @Suppress("UNCHECKED_CAST")
        presenter = createPresenter() as? P
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set before super so initViews can already read rootView.
        rootView = view
        super.onViewCreated(view, savedInstanceState)
        presenter?.onViewCreated()
    }

    override fun onViewShown() {
    }

    override fun onViewStopped() {
    }

    override fun getPageTitle(): String {
        return ""
    }

    override fun setPageTitle(title: String?) {
    }

    override fun onStart() {
        super.onStart()
        presenter?.onStart()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onPause() {
        presenter?.onPause()
        super.onPause()
    }

    override fun onStop() {
        presenter?.onStop()
        super.onStop()
    }

    override fun onDestroyView() {
        rootView = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter?.onDestroy()
        // Cleared so the destroyed presenter is not reached again.
        presenter = null
        super.onDestroy()
    }
}
