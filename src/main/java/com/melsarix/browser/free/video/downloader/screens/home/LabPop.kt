/*
 * Shows a popup anchored to the top of the screen that lists LabBean entries under a header row.
 * Header buttons post NewLabEvent or CloseAllLabsEvent on RxBus. Tapping a row posts IndexHolder,
 * and deleting a row posts LabHolder; each of these actions then dismisses the popup. The adapter
 * only exists after initViews runs, so setData and setSelectedIndex do nothing before then. The
 * selected row is marked by its title colour.
 */
package com.melsarix.browser.free.video.downloader.screens.home

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsarix.browser.free.video.downloader.R
import com.melsarix.browser.free.video.downloader.base_screen.BasePop
import com.melsarix.browser.free.video.downloader.entity.LabBean
import app.model.NewLabEvent
import app.model.CloseAllLabsEvent
import app.model.IndexHolder
import app.model.LabHolder
import app.ads.ImageLoader
import app.ads.RxBus
import java.io.File

class LabPop(context: Context) : BasePop(context) {
    override fun onCreateShowAnimation(): Animation = createAnimation(true)
    override fun onCreateDismissAnimation(): Animation = createAnimation(false)
    override fun getLayoutId(): Int = R.layout.pop_lab1

    /**
     * Stays null until initViews runs, so the safe calls in setData and setSelectedIndex are
     * silent no-ops before that.
     */
    private var adapter: LabAdapter? = null

    override fun initViews() {
        setPopupGravity(Gravity.TOP)
        adapter = LabAdapter()
        // The non-null assertion two lines down throws if the popup layout has no
        // R.id.recyclerView.
        recyclerView = contentView.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter?.onAttachedToRecyclerView(recyclerView!!)
        recyclerView?.adapter = adapter
        val hvs = View.inflate(context, R.layout.labs_header, null)
        hvs.findViewById<View>(R.id.ll_back).setOnClickListener {
            // Posts NewLabEvent before dismissing, so subscribers get the event while the popup is
            // still closing.
            RxBus.post(NewLabEvent())
            dismiss()
        }
        hvs.findViewById<View>(R.id.ll_close).setOnClickListener {
            dismiss()
        }
        hvs.findViewById<View>(R.id.ll_empty).setOnClickListener {
            // Clearing all entries is left to CloseAllLabsEvent subscribers; the adapter's own
            // list is not emptied here.
            RxBus.post(CloseAllLabsEvent())
            dismiss()
        }

        adapter?.apply {
            addHeaderView(hvs)
        }

    }

    private var recyclerView: RecyclerView? = null

    fun setSelectedIndex(index: Int?) {
        // A null index leaves the current highlight as it is.
        if (index == null) return
        adapter?.setSelectedPosition(index)
    }

    fun setData(data: List<LabBean>?) {
        adapter?.setList(data)
    }

    inner class LabAdapter : BaseQuickAdapter<LabBean, BaseViewHolder>(R.layout.item_lab_row) {

        /**
         * Holds a data index without the header offset. It starts at 0, so the first entry is
         * highlighted until setSelectedPosition is called.
         */
        private var selectedPosition = 0

        // Layout positions are offset by one for the header view.
        override fun convert(holder: BaseViewHolder, bean: LabBean) {
            ImageLoader.loadFileWithHolder(holder.getView<ImageView>(R.id.iv_img), File(bean.iconUrl), R.drawable.ic_image_placeholder)
            holder.setText(R.id.tv_title, bean.title)
            // The URL line is hidden for an empty url, but its text is still set.
            holder.setGone(R.id.tv_url, bean.url.isEmpty())
            holder.setText(R.id.tv_url, bean.url)
            holder.itemView.setOnClickListener {
                // For example, tapping the third entry (layoutPosition 3, since the header is at
                // 0) posts IndexHolder(2) and highlights data index 2.
                RxBus.post(IndexHolder(holder.layoutPosition - 1))
                setSelectedPosition(holder.layoutPosition - 1)
                dismiss()
            }
            holder.getView<View>(R.id.ll_delete).setOnClickListener {
                // Removes the bean from the adapter list first. It then broadcasts LabHolder with
                // the bean and its header-adjusted position.
                remove(bean)
                RxBus.post(LabHolder(holder.layoutPosition-1,bean))
                dismiss()
            }
            // Maps the data index back to a layout position: selectedPosition 2 matches the row at
            // layoutPosition 3.
            if (selectedPosition + 1 == holder.layoutPosition) {
                holder.setTextColor(R.id.tv_title, context.resources.getColor(R.color.colorPrimary))
            } else {
                holder.setTextColor(R.id.tv_title, context.resources.getColor(R.color.color_333))
            }
        }

        fun setSelectedPosition(index: Int) {
            this.selectedPosition = index
            // Rebinds every row, so the previous highlight is cleared along with the new one being
            // drawn.
            notifyDataSetChanged()
        }

    }
}
