/*
 * Shows a paged guide of four download steps, each with a title, an image and a description.
 * initData builds the four HowToDownloadItem entries from string and drawable resources and hands
 * them to HowToDownloadAdapter on vp. It then keeps tv_index updated with the current page and
 * binds vpi to vp. The adapter fills one item layout per page.
 */
package com.melsarix.browser.free.video.downloader.screens.help

import android.os.Bundle
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melsarix.browser.free.video.downloader.R
import com.melsarix.browser.free.video.downloader.base_screen.BaseMvcActivity
import kotlinx.android.synthetic.main.activity_how_to_download.*

class HowToDownloadActivity : BaseMvcActivity() {

    override fun initData(savedInstanceState: Bundle?) {
        titleBar?.apply {
            setTitle(getString(R.string.how_to_download_title))
            apply()
        }
        val items = ArrayList<HowToDownloadItem>()
        items.add(HowToDownloadItem(
            getString(R.string.how_to_download_t1),
            R.drawable.how_to_step1,
            getString(R.string.how_to_download_t1_des)
        ))
        items.add(HowToDownloadItem(
            getString(R.string.how_to_download_t2),
            R.drawable.how_to_step2,
            getString(R.string.how_to_download_t2_des)
        ))
        items.add(HowToDownloadItem(
            getString(R.string.how_to_download_t3),
            R.drawable.how_to_step3,
            getString(R.string.how_to_download_t3_des)
        ))
        items.add(HowToDownloadItem(
            getString(R.string.how_to_download_t4),
            R.drawable.how_to_step4,
            getString(R.string.how_to_download_t4_des)
        ))

        // The adapter is set on vp before setNewData gives it the list, and the same items list
        // later gives the total for the page counter.
        val adapter = HowToDownloadAdapter().also {
            vp.adapter = it
            it.setNewData(items)
        }

        // Shows the current page as "n/total".
        vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // position starts at zero, so the third page shows "3/4".
                tv_index.text = "${position + 1}/${items.size}"
            }
        })

        vpi.setViewPager(vp)

    }

    // Plain holder, where imageRes is a drawable resource id that is later passed to
    // setImageResource.
    class HowToDownloadItem(
        val title: String,
        val imageRes: Int,
        val description: String
    )

    override fun getLayoutId(): Int = R.layout.activity_how_to_download

    inner class HowToDownloadAdapter :
        BaseQuickAdapter<HowToDownloadItem, BaseViewHolder>(R.layout.item_how_to_download) {
        override fun convert(helper: BaseViewHolder, item: HowToDownloadItem) {
            // Step numbers start at 1, so the item at position 0 shows "1". The title goes into
            // tv_num and the description into tv_title.
            helper.setText(R.id.tv_index, "${(helper.adapterPosition + 1)}")
            helper.setText(R.id.tv_num, item.title)
            helper.setText(R.id.tv_title, item.description)
            helper.getView<ImageView>(R.id.iv_how_to_download).setImageResource(item.imageRes)
        }
    }

}
