/*
 * Builds a row of text tabs from a map of labels to drawable ids, each with an optional icon on
 * top, and tracks which tab is selected. setData stores the map, clears the child views and calls
 * populateTabs. populateTabs gives each tab the id 1000 plus its position and an equal share of
 * the screen width. setOnClickListener finds tabs by those ids, so it only reaches tabs that exist
 * when it runs. A click the listener accepts marks that tab selected and records its id.
 */
package com.x.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.x.ui.R
import core.ui.util.DensityUtil
import java.util.LinkedHashMap

class NavView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    lateinit var tabs: LinkedHashMap<String, Int>
    /**
     * Holds the view id (1000 plus position) of the selected tab, not its position; -1 means no
     * tab is selected.
     */
    var selectedIndex: Int = -1
    val textSize: Int
    var textColor: ColorStateList

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.NavView)
        textSize = a.getDimensionPixelSize(R.styleable.NavView_itemsTextSize, DensityUtil.spToPx(context, 12f))
        val id = a.getResourceId(R.styleable.NavView_text_color, -1)
        // With no text_color resource, unselected text is gray and selected text is black.
        textColor = if (id == -1) {
            ColorStateList(arrayOf(intArrayOf(-android.R.attr.state_selected), intArrayOf(android.R.attr.state_selected)),
                    intArrayOf(Color.GRAY, Color.BLACK))
        } else {
            resources.getColorStateList(id)
        }
        a.recycle()

        gravity = Gravity.CENTER_VERTICAL
    }

    fun selectTab(index: Int) {
        if (index < 0) return
        // Choosing the tab that is already selected does nothing; selectTab only toggles
        // isSelected, and the click handler updates selectedIndex afterwards.
        if (index == selectedIndex) return
        if (selectedIndex >= 0) {
            val lastSelected = findViewById<TextView>(selectedIndex)
            lastSelected.isSelected = false
        }

        val selected = findViewById<TextView>(index)
        selected.isSelected = true
    }

    fun populateTabs() {
        val count = itemSize
        val display = context.applicationContext.resources.displayMetrics
        // Example: a 1080 px wide display with 4 tabs gives each tab 270 px; zero tabs gives a
        // width of 0 and avoids dividing by zero.
        val width = if (count > 0) display.widthPixels / count else 0
        var id = 0
        for (entry in tabs) {
            val iconSize = DensityUtil.dpToPx(context, 20f) // icon size
            val t = TextView(context)
            t.text = entry.key
            t.setLineSpacing(0f, 0f)
            t.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            t.setTextColor(textColor)
            // A drawable value of 0 means the tab shows text only.
            if (entry.value != 0) {
                val icon = resources.getDrawable(entry.value)
                icon.setBounds(0, 0, iconSize, iconSize)
                t.setCompoundDrawables(null, icon, null, null)
            }
            t.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            t.compoundDrawablePadding = 0
            // top padding larger than bottom padding
            t.setPadding(0, DensityUtil.dpToPxInt(context, 10), 0, DensityUtil.dpToPxInt(context, 6))
            // Ids follow map order, which LinkedHashMap keeps as insertion order, so the first
            // entry gets 1000, the second 1001, and so on.
            t.id = 1000 + id++
            addView(t, LayoutParams(width, LayoutParams.MATCH_PARENT))
        }
    }

    val itemSize: Int
        get() {
            var size = 0
            if (tabs.keys.size > 0) size = tabs.keys.size
            return size
        }

    fun setData(tabs: LinkedHashMap<String, Int>) {
        this.tabs = tabs
        // Old tabs are removed first so the new tabs, numbered again from 1000, do not sit beside
        // views with the same ids.
        removeAllViews()
        populateTabs()
    }

    interface OnTabClickListener {
        fun onClick(v: View): Boolean
    }

    fun setOnClickListener(listener: OnTabClickListener?) {
        if (listener == null) return
        val count = itemSize
        if (count > 0) {
            for (i in 0 until count) {
                val t = findViewById<TextView>(i + 1000)
                t.setOnClickListener(object : OnClickListener {
                    override fun onClick(v: View) {
                        // The listener's return value decides whether the clicked tab becomes the
                        // selected one.
                        val sel = listener.onClick(v)
                        if (sel) {
                            selectTab(v.id)
                            selectedIndex = v.id
                        }
                    }
                })
            }
        }
    }
}
