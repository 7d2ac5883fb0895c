/*
 * Model with no members of its own; behaviour comes from SignedFormRequest.
 */
package app.download.contract

import app.ui.base.SignedFormRequest

class SettingsModel : SignedFormRequest(), DownloadViewContract {
}
