/*
 * Pairs an Int index with a LabBean; both fields can be replaced.
 */
package app.model

import com.melsarix.browser.free.video.downloader.entity.LabBean

class LabHolder(var index: Int,var lab: LabBean)
