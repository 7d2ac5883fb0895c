/*
 * Adapts a list of items to RecyclerView rows: each row is inflated from the layout that layoutIds
 * maps to its view type, and a subclass's bindItem fills it in. The caller must set inflater,
 * items and layoutIds before the list is laid out. An empty list shows one row from the layout
 * stored under key -1, or no rows if that key is absent.
 */
package app.recycler

import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class RecyclerAdapter<T> : RecyclerView.Adapter<ViewHolder>() {

    lateinit var inflater: LayoutInflater
    lateinit  var items: List<T>
    /**
     * Maps each view type to a layout resource id. Key -1 holds the empty-list layout, and a
     * missing key reads as 0.
     */
    lateinit  var layoutIds: SparseIntArray

    private var itemClickListener: OnRecyclerItemClickListener<T>? = null


    /**
     * By default every row has view type 0, so layoutIds needs only key 0 unless a subclass
     * overrides this.
     */
    open fun resolveViewType(position: Int, item: T): Int {
        return 0
    }


    public override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = inflater.inflate(
            layoutIds[viewType],
            viewGroup,false
        )
        val vh = ViewHolder(view)
        vh.setPosition(viewType)
        return vh
    }

    public override fun onBindViewHolder(
        holder: ViewHolder,position: Int
    ) {
        // The empty-state row has no item, so it gets no listeners and no bindItem call.
        if (items.size == 0) {
            return
        }
        // The item is fixed when the row is bound, but the index passed to the listener is the
        // holder's position at the moment of the click.
        holder.itemView.setOnClickListener { v ->
           itemClickListener?.also { listener->
               listener.onItemClick(this@RecyclerAdapter, holder.itemView,items[position],holder.adapterPosition)
           }
        }
        holder.itemView.setOnLongClickListener { v ->
            itemClickListener?.also { listener->
                listener.onItemLongClick(this@RecyclerAdapter, holder.itemView,items[position],holder.adapterPosition)
            }
            // The long click counts as handled even when no listener is set.
            true
        }
        bindItem(holder,items[position],position)
    }

    abstract fun bindItem(
        holder: ViewHolder,
        item: T,
        position: Int
    )

    public override fun getItemViewType(position: Int): Int {
        return if (items.size == 0) -1 else resolveViewType(position, items[position])
    }

    public override fun getItemCount(): Int {
        if (items.size == 0) {
            // For example, with no items and a layout stored under -1, the count is 1 and
            // getItemViewType gives -1 for that row.
            return if (layoutIds[-1] == 0) 0 else 1
        }
        return items.size
    }

    /**
     * item的点击事件监听
     * 注意：这是整个item的点击事件
     */
     interface OnRecyclerItemClickListener<T> {
        fun onItemClick(adapter: RecyclerAdapter<*>?,view:View ,t: T, index: Int)
        fun onItemLongClick(adapter: RecyclerAdapter<*>?, view: View,t: T, index: Int)
    }

    /**
     * Replaces the single listener. Passing null removes it.
     */
    fun setOnRecyclerItemClickListener(onRecyclerItemClickListener: OnRecyclerItemClickListener<T>?) {
        this.itemClickListener = onRecyclerItemClickListener
    }

    fun getItemClickListener(): OnRecyclerItemClickListener<T>? {
        return itemClickListener
    }
}
