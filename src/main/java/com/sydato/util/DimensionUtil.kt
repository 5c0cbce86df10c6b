/*
 * Converts density-independent pixels to whole pixels for the context's screen, dropping any
 * fraction; for example, 64dp at density 2 gives 128.
 */
package com.sydato.util

import android.content.Context
import android.util.TypedValue

object DimensionUtil {
    fun dpToPx(context: Context, dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
    }
}
