/*
 * Extends the standard GSY video player with its own layout and an ad slot. addAdView finds the
 * ad_content container in whichever player view is showing, fullscreen or inline, and moves the
 * given view into it. It also makes the ad_close view hide that container. The container found is
 * stored in adContainer, so getAdContent and the close listener act on the slot used most
 * recently.
 */
package com.melsarix.browser.free.video.downloader.screens.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.melsarix.browser.free.video.downloader.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class MGsyPlayer : StandardGSYVideoPlayer {
    constructor(context: Context) : super(context)

    /**
     * addAdView only shows anything if this layout has views with the ids ad_content and ad_close.
     */
    override fun getLayoutId(): Int = R.layout.video_layout_gsy_player

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private var adContainer: ViewGroup? = null
    public fun getAdContent(): ViewGroup? {
        return adContainer
    }

    public fun setAdContent(vg: ViewGroup) {
        this.adContainer = vg
    }

    public fun addAdView(adView: View) {
        try {
            // In fullscreen a separate window player is on screen, so the slot is looked up there
            // and not in this view.
            if (mIfCurrentIsFullscreen) {
                adContainer = fullWindowPlayer.findViewById(R.id.ad_content)
            } else {
                adContainer = findViewById(R.id.ad_content)
            }
            if (adContainer != null) {
                adContainer!!.visibility = View.VISIBLE
                if (adView.parent == null) {
                    adContainer?.addView(adView, 0)
                } else {
                    //移除原来的View
                    var parent: LinearLayout = adView.parent as LinearLayout
                    parent.removeView(adView)
                    //添加新的View
                    adContainer?.addView(adView, 0)
                }
                adContainer?.findViewById<View>(R.id.ad_close)
                    ?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (getAdContent() != null) {
                                getAdContent()!!.visibility = View.GONE
                            }
                        }
                    })
            }
        } catch (e: Exception) {
            // Any exception in the move, such as the parent not being a LinearLayout, is printed
            // and the ad is not attached.
            e.printStackTrace()
        }


    }

}
