package com.sydato.bindableadapter

/**
 * A row view that shows its item.
 */
interface BindableView<T> {
    fun bind(data: T)
}
