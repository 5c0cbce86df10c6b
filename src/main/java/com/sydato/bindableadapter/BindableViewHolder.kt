/*
 * Exposes the row view typed as V, so delegates reach its own members without a cast.
 */
package com.sydato.bindableadapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BindableViewHolder<T, V : View>(view: V) : RecyclerView.ViewHolder(view) {
    val itemView: V = view
}
