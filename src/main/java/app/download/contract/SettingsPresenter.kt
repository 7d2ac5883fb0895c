package app.download.contract

import app.ui.base.BasePresenter

/**
 * The fragment is passed as keepRef, and the model is passed as the second argument.
 */
class SettingsPresenter(keepRef: DownloadModelContract, model: DownloadViewContract) :
    BasePresenter<DownloadModelContract, DownloadViewContract>(keepRef, model) {

}
