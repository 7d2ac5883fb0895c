/*
 * Bookmark model with an empty body; its members come from SignedFormRequest and
 * BookmarkListModel.
 */
package app.mvp.bookmark

import app.ui.base.SignedFormRequest

class BookmarkModelImpl : SignedFormRequest(), BookmarkListModel
