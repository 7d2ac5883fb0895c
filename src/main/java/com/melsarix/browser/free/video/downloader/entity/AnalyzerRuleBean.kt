/*
 * Parse rule with a code string, a URL regex and a type defaulting to TYPE_NORMAL (1).
 */
package com.melsarix.browser.free.video.downloader.entity

/**
 * 解析规则
 */
class AnalyzerRuleBean {
    var universal_code : String?= ""
    var url_regex : String?= ""
    var type : Int = 1

    companion object {
        var TYPE_NORMAL = 1
        var TYPE_FIVE = 5
    }
}
