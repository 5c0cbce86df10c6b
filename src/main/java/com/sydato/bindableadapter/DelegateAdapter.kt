/*
 * Picks each row's delegate by its item's class, using the delegate's list position as the view
 * type.
 */
package com.sydato.bindableadapter

import android.view.View
import android.view.ViewGroup

/**
 * Each row's view comes from the registered delegate for its item's class.
 */
abstract class DelegateAdapter<T> : BindableAdapter<T>() {
    /**
     * Register all delegates before items are shown; view types are positions in this list, so
     * registration order fixes them.
     */
    private val delegates = ArrayList<Delegate<out T, out View>>()

    fun registerDelegate(delegate: Delegate<out T, out View>) {
        delegates.add(delegate)
    }

    override fun getItemViewType(position: Int): Int {
        val itemClass = (getItemAt(position) as Any).javaClass
        // Matches the exact runtime class, not subclasses; no match gives -1, and indexing
        // delegates with it throws.
        return delegates.indexOfFirst { it.dataClass == itemClass }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder<T, *> {
        return delegates[viewType].createViewHolder(parent) as BindableViewHolder<T, *>
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BindableViewHolder<T, *>, position: Int) {
        // The type is recomputed from the position here rather than taken from the holder.
        val delegate = delegates[getItemViewType(position)] as Delegate<T, View>
        delegate.onBindViewHolder(holder as BindableViewHolder<T, View>, getItemAt(position), position, itemCount)
    }
}
