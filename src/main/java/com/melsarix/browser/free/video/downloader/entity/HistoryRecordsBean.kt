/*
 * Browsing history entry shown as a multi-type list item; header sets its type.
 */
package com.melsarix.browser.free.video.downloader.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 *  browsing history record entity
 */

class HistoryRecordsBean(
    var websiteImg: String,
    var url: String,
    var title: String,
    var timestamp: Long,
    var isLike: Boolean,
        ) : MultiItemEntity {

    fun checkSelf() : Boolean {
        // Valid only when both url and title are non-empty; websiteImg and timestamp are not
        // checked.
        if (url.isNotEmpty() && title.isNotEmpty()) {
            return true
        }

        return false
    }

    constructor() :this(websiteImg = "",url = "",title ="",timestamp = 0,isLike = false)

    var id: Long = 0
    var header: Int = 0
    var time: String = ""
    var bookmark: Int = 0
    var isCheck: Boolean = false

    override val itemType: Int
        get() = header

    fun getIsBookmark() : Boolean {
        // Only the value 1 counts as bookmarked; 0 or any other value returns false.
        return bookmark == 1
    }

}
