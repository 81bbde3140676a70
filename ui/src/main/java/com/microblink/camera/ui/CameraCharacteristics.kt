package com.microblink.camera.ui

import android.os.Parcelable
import androidx.annotation.StyleRes
import kotlinx.parcelize.Parcelize

/**
 * Parcelable so the whole set travels to CameraRecognizerActivity as an Intent extra. The private
 * constructor leaves Builder as the only way to create one, so the Builder defaults apply rather
 * than these.
 */
@Parcelize
class CameraCharacteristics private constructor(
    @get:JvmName("enableCameraPermissionHandling")
    val enableCameraPermissionHandling: Boolean = true,
    @StyleRes
    @get:JvmName("style")
    val style: Int = R.style.BlinkRecognizerStyle,
    @get:JvmName("receiptCharacteristics")
    val scanCharacteristics: ScanCharacteristics,
    @get:JvmName("tooltipCharacteristics")
    val tooltipCharacteristics: TooltipCharacteristics,
    @get:JvmName("previousFrameOverlayPercentage")
    val previousFrameOverlayPercentage: Float
) : Parcelable {

    class Builder {
        /**
         * Starts as false. It is nullable, but build() fails with a NullPointerException if null
         * was passed to cameraPermission().
         */
        private var enableCameraPermissionHandling: Boolean? = false
        private var style: Int = R.style.BlinkRecognizerStyle
        private var tooltipCharacteristics: TooltipCharacteristics = TooltipCharacteristics.Builder().build()
        private var scanCharacteristics: ScanCharacteristics = ScanCharacteristics.Builder().build()
        /**
         * A fraction, not a whole percent: 0.1f means 10%. No range check is done.
         */
        private var previousFrameOverlayPercentage = 0.1f

        /**
         * Enables the Camera Permission Handler. If set to false,
         * it will be up to you to handle the Camera Permission flow.
         */
        fun cameraPermission(enableCameraPermissionHandling: Boolean?) = apply { this.enableCameraPermissionHandling = enableCameraPermissionHandling }
        /**
         * Sets the style of the Recognizer UI. This will change the style view components of the Recognizer UI.
         */
        fun style(style: Int) = apply { this.style = style }

        /**
         * Set the characteristics of the Scanning UI
         */
        fun scanCharacteristics(scanCharacteristics: ScanCharacteristics) = apply { this.scanCharacteristics = scanCharacteristics }
        /**
         * Set the characteristics of the Tooltip
         */
        fun tooltipCharacteristics(tooltipCharacteristics: TooltipCharacteristics) = apply { this.tooltipCharacteristics = tooltipCharacteristics }

        /**
         * Set the percentage of the previous frame to overlay on top of the current frame. Defaults to 0.1f (10%)
         * Increase this value for more overlay
         */
        fun previousFrameOverlayPercentage(previousFrameOverlayPercentage: Float) = apply { this.previousFrameOverlayPercentage = previousFrameOverlayPercentage }

        /**
         * Throws if permission handling was set to null.
         */
        fun build() = CameraCharacteristics(
            enableCameraPermissionHandling = enableCameraPermissionHandling!!,
            style = style,
            scanCharacteristics = scanCharacteristics,
            tooltipCharacteristics = tooltipCharacteristics,
            previousFrameOverlayPercentage = previousFrameOverlayPercentage
        )
    }
}
