/*
 * Settings row built from the vg_setting_item layout: init sets padding and copies XML attributes
 * into fields, and onFinishInflate then applies those fields to the child views. The row shows an
 * optional left icon, a title, a subtitle line, and either a switch or a right arrow, with the
 * switch taking precedence. Fields such as hasSwitch, hasArrow and the titles only reach the
 * screen when onFinishInflate or updateTitle2 runs, so changing them afterwards has no visible
 * effect on its own. The switch methods read and write the child Switch directly.
 */
package com.melsarix.browser.free.video.downloader.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.melsarix.browser.free.video.downloader.R

import core.ui.util.DensityUtil

class SettingItemView@JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attributeSet,defStyleAttr) {

    /**
     * Only consulted when hasSwitch is false.
     */
    var hasArrow: Boolean = true
    var drawableLeft: Drawable? = null
    // 颜色资源 id
    var titleColor = R.color.gradient_default
    var title2Color = R.color.text_main_txt2
    var title2Txt1: String = ""
    var title2Txt2: String = ""
    var titleTxt: String = ""
    var title2Color1 = -1
    var title2Color2 = -1
    /**
     * Read only in onFinishInflate, which decides whether the switch or the arrow is shown.
     */
    private var hasSwitch: Boolean = false

    init {
        inflate(context, R.layout.vg_setting_item, this)

        // Uses 15dp on the left and right and 12dp on the top and bottom, converted to pixels for
        // the current density.
        setPadding(DensityUtil.dpToPx(context,15f),DensityUtil.dpToPx(context,12f),DensityUtil.dpToPx(context,15f),DensityUtil.dpToPx(context,12f))

        // Runs after inflating the children and before onFinishInflate, which relies on the fields
        // filled here.
        loadAttributes(context,attributeSet)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        if(drawableLeft != null){
            findViewById<ImageView>(R.id.iv_left).setImageDrawable(drawableLeft)
        }else{
            findViewById<ImageView>(R.id.iv_left).visibility = View.GONE
        }

        // With a switch the arrow is always hidden; without one, hasArrow alone decides.
        if(hasSwitch){
            findViewById<Switch>(R.id.sw).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_arr_right).visibility = View.GONE
        }else{
            findViewById<Switch>(R.id.sw).visibility = View.GONE

            if(hasArrow){
                findViewById<ImageView>(R.id.iv_arr_right).visibility = View.VISIBLE
            }else{
                findViewById<ImageView>(R.id.iv_arr_right).visibility = View.GONE
            }
        }

        findViewById<TextView>(R.id.tv_title).text = titleTxt
        // titleColor is used as a color value, which loadAttributes supplies from the attribute or
        // the text_main color.
        findViewById<TextView>(R.id.tv_title).setTextColor(titleColor)

        updateTitle2(title2Txt1,title2Txt2)

    }

    /**
     * Missing text attributes fall back to the empty_txt string and missing colors to the
     * text_main or text_main_txt2 colors, so every field gets a value; the typed array is recycled
     * after all reads.
     */
    fun loadAttributes(context: Context, attributeSet: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SettingItemView)

        hasSwitch = typedArray.getBoolean(R.styleable.SettingItemView_siv_has_switch,false)
        hasArrow = typedArray.getBoolean(R.styleable.SettingItemView_siv_has_arrow,true)
        drawableLeft = typedArray.getDrawable(R.styleable.SettingItemView_siv_drawable_left)
        titleTxt = context.getString(typedArray.getResourceId(R.styleable.SettingItemView_siv_txt_title,R.string.empty_txt))
        titleColor = typedArray.getColor(R.styleable.SettingItemView_siv_title_color,context.resources.getColor(R.color.text_main))

        title2Txt1 = context.getString(typedArray.getResourceId(R.styleable.SettingItemView_siv_txt_subtitle1,R.string.empty_txt))
        title2Txt2 = context.getString(typedArray.getResourceId(R.styleable.SettingItemView_siv_txt_subtitle2,R.string.empty_txt))
        title2Color1 = typedArray.getColor(R.styleable.SettingItemView_siv_subtitle_color1,context.resources.getColor(R.color.text_main_txt2))
        title2Color2 = typedArray.getColor(R.styleable.SettingItemView_siv_subtitle_color2,context.resources.getColor(R.color.text_main_txt2))

        typedArray.recycle()
    }

    /**
     * Always makes tv_title2 visible first, then chooses one of three cases from which strings are
     * empty.
     */
    fun updateTitle2(str1:String,str2:String){
        findViewById<TextView>(R.id.tv_title2).visibility = View.VISIBLE
        if(str1.isNotEmpty() && str2.isNotEmpty()){
            val spanTxt = SpannableString(str1+str2)
            // Only str1's range is colored, so for "Cache" and "12MB" indices 0 to 5 use
            // title2Color1 and "12MB" keeps the TextView's current text color.
            spanTxt.setSpan(ForegroundColorSpan(title2Color1),0,str1.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            findViewById<TextView>(R.id.tv_title2).text = spanTxt

        }else{
            // Both empty hides tv_title2; a later non-empty subtitle shows it again.
            if(str1.isEmpty() && str2.isEmpty()){
                findViewById<TextView>(R.id.tv_title2).visibility = View.GONE
            }else{
                try {
                    findViewById<TextView>(R.id.tv_title2).text = str1
                    findViewById<TextView>(R.id.tv_title2).setTextColor(title2Color1)
                }catch (e:Exception){
                    e.printStackTrace()
                }

                // With both strings non-empty the earlier branch applies, so here str1 is empty;
                // str2 then replaces the blank text and uses title2Color2.
                if(str2.isNotEmpty()){
                    try {
                        findViewById<TextView>(R.id.tv_title2).text = str2
                        findViewById<TextView>(R.id.tv_title2).setTextColor(title2Color2)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Flips the child Switch and returns its new checked state, e.g. false becomes true and true
     * is returned.
     */
    fun toggleSwitch():Boolean{
        findViewById<Switch>(R.id.sw).isChecked =  !findViewById<Switch>(R.id.sw).isChecked
        return findViewById<Switch>(R.id.sw).isChecked
    }

    fun setSwitchChecked(isCheck:Boolean){
        findViewById<Switch>(R.id.sw).isChecked =  isCheck
    }

    /**
     * Has a visible effect only if called before onFinishInflate runs.
     */
    fun setSwitch(isSwitch: Boolean){
        hasSwitch = isSwitch
    }
}
