/*
 * Holds one code string, empty by default.
 */
package com.melsarix.browser.free.video.downloader.entity

class FeedbackBean {

    var code : String? = ""
}
