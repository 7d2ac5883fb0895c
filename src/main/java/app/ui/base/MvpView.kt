package app.ui.base

/**
 * The view side of a screen. Activities and fragments implement it and create their presenter.
 */
interface MvpView {
    fun onViewShown()
    fun onViewStopped()
    fun getPageTitle(): String
    fun setPageTitle(title: String?)
    fun showToast(toastText: String)
    fun createPresenter(): BasePresenter<out MvpView, out RequestModel>
}
