/*
 * A camera view for the QR scanner whose flash state follows toggleFlash's calls.
 */
package com.sydato.android.qrscanner

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The QR scanner's camera view. The flash is the torch of the device's camera.
 */
class QRScannerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var flash = false
        private set

    /**
     * Flips the stored state first, then applies it to the first camera id; with no camera, flash
     * still changes but no torch is set.
     */
    fun toggleFlash() {
        flash = !flash
        val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        cameraManager.cameraIdList.firstOrNull()?.let { cameraManager.setTorchMode(it, flash) }
    }

    fun deviceHasFlash(callback: (Boolean) -> Unit) {
        callback(context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
    }
}
