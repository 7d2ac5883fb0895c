/*
 * Bookmark model type that adds no members to RequestModel.
 */
package app.mvp.bookmark

import app.ui.base.RequestModel

interface BookmarkListModel : RequestModel
