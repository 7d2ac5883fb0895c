/*
 * Wraps one inflated row view for RecyclerAdapter and exposes it unchanged as view.
 */
package app.recycler

import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val mViews: SparseArray<View>

    val view: View = itemView

    fun setPosition(position: Int) {}

    init {
        mViews = SparseArray()
    }
}
