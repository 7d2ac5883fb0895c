/*
 * Download task record used as a list item; header doubles as the item view type, and status holds
 * ERROR, DOWNLOADING, COMPLITED or PAUSE once set.
 */
package com.melsarix.browser.free.video.downloader.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 *  download task entity
 */

data class DownloadFileBean(
    var converImg: String?,
    var url: String?,
    var title: String?,
    var timestamp: Long,
    var isComplete: Int,
    var progress: Int,
        ) : MultiItemEntity {
    /**
     * Builds an empty record: empty strings and zero timestamp, completion and progress.
     */
    constructor() :this(converImg = "",url = "",title ="",timestamp = 0,isComplete = 0,progress = 0)

    var id: Long = 0
    var header: Int = 0
    var size: Long = 0
    var fileUrl : String?= ""
    var sourceUrl : String?= ""
    var status: DOWNLOADSTATUS? = null
    var type = 1
    var videoType : String ?= ""
    var videoLength : String ?= ""
    var speed : String ?= ""
    var newFile : Int = 1
    var fileFirstLine : String ?= ""
    var fileFirstLintInt : Int = 0
    var isCheck: Boolean = false

    /**
     * Mirrors header, so setting header selects which layout a multi-type adapter uses.
     */
    override val itemType: Int
        get() = header


    enum class DOWNLOADSTATUS {
        ERROR,
        DOWNLOADING,
        COMPLITED,
        PAUSE
    }

    companion object {
        const val TYPE_FAVOURITE = 2
        const val TYPE_ALL = 1
    }
}
