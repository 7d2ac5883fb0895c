/*
 * Base of the app's fragments. A subclass supplies a layout and a setup step; the base inflates
 * the layout, calls the setup step and ties RxJava subscriptions to the lifetime of the view.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable

/**
 * Inflates layoutId and runs initViews once the view exists (so requireView works there).
 * Subscriptions added to disposables are cleared with the view.
 */
abstract class BaseFragment : Fragment() {
    val disposables = CompositeDisposable()

    abstract val layoutId: Int

    abstract fun initViews(view: View, savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view, savedInstanceState)
    }

    open fun showToast(toastText: String) {
        Toast.makeText(context ?: return, toastText, Toast.LENGTH_SHORT).show()
    }

    open fun clearCache() {
    }

    override fun onDestroyView() {
        // clear, not dispose, so the same container accepts new subscriptions when the view is
        // created again.
        disposables.clear()
        super.onDestroyView()
    }
}
