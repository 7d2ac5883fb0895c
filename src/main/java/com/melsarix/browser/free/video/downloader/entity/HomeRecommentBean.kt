package com.melsarix.browser.free.video.downloader.entity

/**
 * One home-page recommendation from the api's index list.
 */
class HomeRecommentBean {
    var title : String?= ""
    var url : String?= ""
    var icon : String?= ""
}
