/*
 * Empty marker posted on RxBus after DownloadPresenter saves a download's row.
 */
package app.model

class DownloadChangedEvent
