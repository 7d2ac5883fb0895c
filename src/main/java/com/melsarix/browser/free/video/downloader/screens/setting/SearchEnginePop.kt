/*
 * Presents a bottom-anchored popup for picking one of four search engines, stored in SettingsPrefs
 * as the numbers 1 to 4. initViews looks up the four check icons before calling updateCheckIcons,
 * which hides all of them and then shows the one matching the stored number. All four engine
 * buttons share onClick, which stores the button's number, refreshes the icons and posts the
 * stored value wrapped in an IntBox on RxBus. The cancel button only dismisses the popup.
 */
package com.melsarix.browser.free.video.downloader.screens.setting

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import com.melsarix.browser.free.video.downloader.R
import com.melsarix.browser.free.video.downloader.base_screen.BasePop

import app.ads.RxBus
import app.ads.SettingsPrefs
import app.model.IntBox

class SearchEnginePop(context: Context) : BasePop(context), View.OnClickListener {
    /**
     * These stay null until initViews finds them, and updateCheckIcons uses safe calls, so calling
     * it earlier changes nothing.
     */
    var engineCheckIcon1: ImageView?=null
    var engineCheckIcon2: ImageView?=null
    var engineCheckIcon3: ImageView?=null
    var engineCheckIcon4: ImageView?=null

    override fun initViews() {
        setPopupGravity(Gravity.BOTTOM)
        engineCheckIcon1 = contentView.findViewById(R.id. engineCheckIcon1);
        engineCheckIcon2 = contentView.findViewById(R.id. engineCheckIcon2);
        engineCheckIcon3 = contentView.findViewById(R.id. engineCheckIcon3);
        engineCheckIcon4 = contentView.findViewById(R.id. engineCheckIcon4);
        updateCheckIcons();
        contentView.findViewById<View>(R.id.btnEngine1).setOnClickListener(this)
        contentView.findViewById<View>(R.id.btnEngine2).setOnClickListener(this)
        contentView.findViewById<View>(R.id.btnEngine3).setOnClickListener(this)
        contentView.findViewById<View>(R.id.btnEngine4).setOnClickListener(this)
        contentView.findViewById<View>(R.id.tvCancel).setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                dismiss()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.pop_search_engine
    }

    /**
     * Every icon is hidden first, so at most one is visible afterwards. A stored value outside 1
     * to 4 falls into the empty else branch and leaves all four hidden.
     */
    fun updateCheckIcons() {
        engineCheckIcon1?.visibility =  View.GONE;
        engineCheckIcon2?.visibility =  View.GONE;
        engineCheckIcon3?.visibility =  View.GONE;
        engineCheckIcon4?.visibility =  View.GONE;

        val engine = SettingsPrefs.getSearchEngine();
        when (engine) {
            1 -> {
                engineCheckIcon1?.visibility= View.VISIBLE
            }
            2 ->{
                engineCheckIcon2?.visibility= View.VISIBLE
            }
            3 ->{
                engineCheckIcon3?.visibility= View.VISIBLE
            }
            4 ->{
                engineCheckIcon4?.visibility = View.VISIBLE
            }

            else -> {

            }
        }
    }

    /**
     * Each engine id maps to its own number, and the order of the branches does not matter. The
     * refresh and post run for any view, even one matching no branch. The posted value is read
     * back from SettingsPrefs rather than taken from the clicked id.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btnEngine1 ->{
                SettingsPrefs.setSearchEngine(1)
            }
            R.id.btnEngine2 ->{
                SettingsPrefs.setSearchEngine(2)
            }
            R.id.btnEngine4 ->{
                SettingsPrefs.setSearchEngine(4)
            }
            R.id.btnEngine3 ->{
                SettingsPrefs.setSearchEngine(3)
            }
        }
        updateCheckIcons();
        RxBus.post(IntBox(SettingsPrefs.getSearchEngine()));
    }
}
