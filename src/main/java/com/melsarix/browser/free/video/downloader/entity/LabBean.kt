/*
 * Serializable entry with URL, title, icon URL and id, plus two position counters starting at 0.
 */
package com.melsarix.browser.free.video.downloader.entity

import java.io.Serializable

/**
 *  lab bean
 */

class LabBean: Serializable{
    var url = ""
    var title = ""
    var iconUrl = ""
    var id : Long = 0L

    var position = 0
    var curPosition = 0
}
