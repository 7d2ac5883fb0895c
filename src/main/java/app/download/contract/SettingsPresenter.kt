package app.download.contract

import app.ui.base.BasePresenter

/**
 * The fragment is passed as view, and the model is passed as the second argument.
 */
class SettingsPresenter(view: DownloadModelContract, model: DownloadViewContract) :
    BasePresenter<DownloadModelContract, DownloadViewContract>(view, model) {

}
