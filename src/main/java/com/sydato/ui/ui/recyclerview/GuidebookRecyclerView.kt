/*
 * A RecyclerView that adds nothing of its own; it is open for subclassing and can be inflated from
 * layouts.
 */
package com.sydato.ui.ui.recyclerview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

open class GuidebookRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs)
