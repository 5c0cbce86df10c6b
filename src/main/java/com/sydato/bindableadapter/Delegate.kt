package com.sydato.bindableadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Makes the rows of one item class: a V inflated from layoutRes, bound to its item.
 */
open class Delegate<T, V : View>(val dataClass: Class<T>, val viewClass: Class<V>, val layoutRes: Int) {

    fun createViewHolder(parent: ViewGroup): BindableViewHolder<T, V> {
        return BindableViewHolder(viewClass.cast(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)))
    }

    @Suppress("UNCHECKED_CAST")
    open fun onBindViewHolder(holder: BindableViewHolder<T, V>, data: T, position: Int, count: Int) {
        (holder.itemView as BindableView<T>).bind(data)
    }
}
