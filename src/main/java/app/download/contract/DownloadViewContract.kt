/*
 * Declares an empty contract that adds nothing beyond RequestModel's members.
 */
package app.download.contract

import app.ui.base.RequestModel

interface DownloadViewContract: RequestModel {
}
