/*
 * Shows a short toast centred at the bottom of the screen, lifted 64dp, which DimensionUtil
 * converts to pixels for the screen.
 */
package com.sydato.util

import android.content.Context
import android.view.Gravity
import android.widget.Toast

object ToastUtil {
    fun showToastBottom(context: Context, message: String) {
        val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, DimensionUtil.dpToPx(context, 64f))
        toast.show()
    }
}
