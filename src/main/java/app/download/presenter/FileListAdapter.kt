/*
 * Binds a list of downloaded files, date headings and native ad rows, choosing each row's layout
 * by item type. Ad rows register their FrameLayout in adSlots by layout position. While autoLoadAd
 * is true, each ad-row bind asks AdManager for a native ad, which goes into the first registered
 * slot without a child. File rows pass taps on the row and on its detail button to the listener
 * set through setOnItemClickListener; with none set, taps do nothing.
 */
package app.download.presenter

import android.util.SparseArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mopub.nativeads.NativeErrorCode
import com.melsarix.browser.free.video.downloader.R
import com.melsarix.browser.free.video.downloader.entity.DownloadFileBean

import app.ads.AdManager
import app.ads.ImageLoader
import core.ui.util.DensityUtil
import app.time.FileUtils
import app.time.RelativeDateFormatter

import java.util.ConcurrentModificationException

class FileListAdapter : BaseMultiItemQuickAdapter<DownloadFileBean, BaseViewHolder>() {
    var autoLoadAd: Boolean = true
    private var listener: ItemClickListener? = null
    /**
     * Maps a layout position to the FrameLayout of the ad row bound there; SparseArray keeps keys
     * sorted, so index order in onAdLoaded follows ascending position.
     */
    var adSlots: SparseArray<FrameLayout> = SparseArray()

    init {
        addItemType(0, R.layout.item_play_item_layout)
        addItemType(1, R.layout.item_date_title_layout)
        addItemType(2, R.layout.adview_item_layout)
    }

    public fun setOnItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    override fun convert(holder: BaseViewHolder, item: DownloadFileBean) {
        val position = holder.layoutPosition
        val viewType = getItemViewType(position)
        when (viewType) {
            2 -> {
                // Only the first view bound at a position is kept; a different holder bound at the
                // same position later does not replace it.
                if (adSlots.get(position, null) == null) {
                    adSlots.put(position, holder.itemView as FrameLayout)
                }
                if (autoLoadAd) {
                    // Each bind of an ad row starts a new request while autoLoadAd is true, so an
                    // ad row scrolled back into view can request again.
                    AdManager.getInstance().loadNativeAd(
                        context,
                        "YOUR_MOPUB_NATIVE_AD_UNIT_ID",
                        FileListAdapter::class.java.getSimpleName(),
                        object : AdManager.NativeAdCallback {
                            override fun onAdLoaded(nativeAdView: View) {
                                if (nativeAdView != null) {
                                    val size = adSlots.size()
                                    // With no slots a loaded ad is not placed.
                                    val lastIndex = size - 1
                                    if (lastIndex >= 0) {
                                        var index = 0

                                        // Puts the ad into the first empty ad slot; fails if the slots change meanwhile
                                        while (adSlots.size() == size) {
                                            // Example: slots at positions 3 and 10, with the one
                                            // at 3 already holding an ad: index 0 is skipped, and
                                            // the empty slot at index 1 receives the view.
                                            val key = adSlots.keyAt(index)
                                            val slot: FrameLayout = adSlots.valueAt(index)
                                            if (slot.childCount == 0) {
                                                slot.addView(nativeAdView)
                                                return
                                            }
                                            // Compares a position key to the slot count. With
                                            // filled slots at positions 0 and 1, key 1 equals 2 -
                                            // 1 and autoLoadAd turns off, while slots at 3 and 10
                                            // never match.
                                            if (key == adSlots.size() - 1) {
                                                autoLoadAd = false
                                            }
                                            if (index == lastIndex) {
                                                return
                                            }
                                            index++
                                        }
                                        throw ConcurrentModificationException()
                                    }
                                }
                            }

                            // Failed loads are dropped without retry; the slot stays empty until a
                            // later bind loads another ad.
                            override fun onAdFailed(errorCode: NativeErrorCode) {
                                //ignore
                            }
                        })
                }
            }
            0 -> {
                ImageLoader
                    .loadUrlWithTransform(
                        holder.getView<ImageView>(R.id.imgPreview),
                        item.converImg ?: "",
                        DensityUtil.dpToPx(context, 6f)
                    )
                holder.setVisible(
                    R.id.imgWatermark,
                    item.type == DownloadFileBean.TYPE_FAVOURITE
                )
                holder.setText(R.id.tvTitle, item.title)
                holder.setText(R.id.tvFileSize, FileUtils.formatSize(item.size))
                holder.setText(R.id.tvDuration, item.videoLength)
                // The row click reads adapterPosition when tapped, while the menu button below
                // passes position captured at bind time; the two can differ after items move.
                holder.itemView.setOnClickListener {
                    listener?.onItemClick(item, holder.adapterPosition)
                }
                holder.getView<ImageView>(R.id.btnDetail).setOnClickListener {
                    listener?.onItemMenuClick(item, it, position)
                }
                // The new badge shows only when newFile is exactly 1.
                holder.setGone(R.id.imgNew, item.newFile != 1)
            }
            else -> holder.setText(
                R.id.tvFileDate,
                RelativeDateFormatter.formatDate(context, getItem(position).timestamp)
            )
        }
    }

    interface ItemClickListener {

        fun onItemClick(item: DownloadFileBean, position: Int)

        fun onItemMenuClick(item: DownloadFileBean, button: View, position: Int)
    }
}
