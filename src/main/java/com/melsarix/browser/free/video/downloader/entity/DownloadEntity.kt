/*
 * Video found for download, with albumIndex picking which Album in links the derived properties
 * read.
 */
package com.melsarix.browser.free.video.downloader.entity

import android.text.TextUtils

class DownloadEntity {
    var title : String?= ""
    var cover : String?= ""
    var albumIndex : Int = 0 //如果links 里面有多个视频，用这个变量指定
    var links : List<Album>? = null
    val downUrl : String
    get() {
        // Throws if links or the chosen url is null, or if albumIndex is out of range.
        return links?.get(albumIndex)?.url!!
    }

    val mTitle : String?
    get() {
        var quality = links?.get(albumIndex)?.quality
        if (TextUtils.isEmpty(quality)) {
            return title
        }else {
            // Quality 720p and title Clip give [720p]Clip.
            return "[${links?.get(albumIndex)?.quality}]${title}"
        }
    }
    val videoType : String
    get() {
        return links?.get(albumIndex)?.type!!
    }
    var sourceUrl : String?= ""
    class Album {
        var url : String?= ""
        var quality : String?= ""
        var type : String?= ""
        var size : String?= ""
    }
}
