/*
 * Declares an empty contract that only inherits MvpView's members.
 */
package app.download.contract

import app.ui.base.MvpView

interface DownloadModelContract: MvpView {
}
