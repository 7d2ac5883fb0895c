/*
 * Bookmark with title, URL, icon URL and timestamp; id starts at 0 and isCheck at false.
 */
package com.melsarix.browser.free.video.downloader.entity

/**
 *  book mark entity
 */
class BookmarkBean (var title: String,var url: String,var iconUrl: String,var timestamp: Long) {

    var id: Long = 0
    var isCheck: Boolean = false
}
