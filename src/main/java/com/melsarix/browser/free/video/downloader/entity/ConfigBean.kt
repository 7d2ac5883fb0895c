/*
 * Mutable configuration holder; strings default to empty, version and analyzer_version to 1,
 * v_force to 3 and open_ad to true.
 */
package com.melsarix.browser.free.video.downloader.entity

class ConfigBean {
    var version : Int = 1
    var v_download : String?= ""
    var v_force : Int = 3
    var v_content : String?= ""
    var u_agree : String?= ""
    var u_privacy : String?= ""
    var share_content : String?= ""
    var share_title : String?= ""
    var analyzer_version : Int = 1
    var open_ad : Boolean = true
}
