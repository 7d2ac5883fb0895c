/*
 * Holds one nullable token string, empty by default.
 */
package com.melsarix.browser.free.video.downloader.entity

class UserBean {
    var token : String ? = ""
}
