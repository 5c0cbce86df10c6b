/*
 * Keeps the rows' items in a private list that only these methods change, each change paired with
 * the matching RecyclerView notification.
 */
package com.sydato.bindableadapter

import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter over a list of items; each change tells the RecyclerView which rows changed.
 */
abstract class BindableAdapter<T> : RecyclerView.Adapter<BindableViewHolder<T, *>>() {
    private val items = ArrayList<T>()

    override fun getItemCount(): Int = items.size

    fun getItemAt(position: Int): T = items[position]

    fun addItem(item: T) = addItem(items.size, item)

    fun addItem(index: Int, item: T) {
        items.add(index, item)
        notifyItemInserted(index)
    }

    fun addItems(newItems: List<T>) = addItems(items.size, newItems)

    /**
     * Inserts in order at index, shifting later items; [a, b] with addItems(1, [x, y]) becomes [a,
     * x, y, b] and rows 1 to 2 are reported inserted. An index past the end throws before anything
     * is reported.
     */
    fun addItems(index: Int, newItems: List<T>) {
        items.addAll(index, newItems)
        notifyItemRangeInserted(index, newItems.size)
    }

    fun replaceItemAt(index: Int, item: T) {
        items[index] = item
        notifyItemChanged(index)
    }

    fun removeItemAt(index: Int) {
        items.removeAt(index)
        notifyItemRemoved(index)
    }

    /**
     * Finds the first item equal by equals; only that one is removed, and an absent item is
     * ignored.
     */
    fun removeItem(item: T) {
        val index = items.indexOf(item)
        if (index >= 0) {
            removeItemAt(index)
        }
    }

    /**
     * Reports a whole-list change, so rows are rebound without insert or remove animations.
     */
    fun setItems(newItems: List<T>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun clear() = setItems(emptyList())

    interface DiffDelegate<T> {
        fun areItemsTheSame(oldItem: T, newItem: T): Boolean
        fun areContentsTheSame(oldItem: T, newItem: T): Boolean
    }
}
