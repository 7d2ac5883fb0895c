/*
 * Holds one DownloadEntity reference that can be read and replaced.
 */
package app.model

import com.melsarix.browser.free.video.downloader.entity.DownloadEntity

class EntityHolder(var entity:DownloadEntity)
