/*
 * An image button that toggles the flash of the attached QRScannerView and keeps its own
 * visibility and accessibility label in line with it.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.sydato.android.R
import com.sydato.android.qrscanner.QRScannerView

class FlashToggleView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

    init {
        setImageResource(R.drawable.ic_flash_24)

        setOnClickListener {
            qrScannerView?.toggleFlash()
            refresh()
        }

        refresh()
    }

    var qrScannerView: QRScannerView? = null
        set(value) {
            field = value
            refresh()
        }

    /**
     * With no scanner, including at construction, the view is hidden. Otherwise the label follows
     * the current flash state, and visibility is set from the scanner's deviceHasFlash callback.
     */
    private fun refresh() {
        if (qrScannerView != null) {
            val isEnabled = qrScannerView!!.flash
            contentDescription = resources.getString(if (isEnabled) R.string.DISABLE_FLASH else R.string.ENABLE_FLASH)
            qrScannerView!!.deviceHasFlash { hasFlash ->  visibility = if (hasFlash) View.VISIBLE else View.GONE }

        } else {
            visibility = View.GONE
        }
    }
}
