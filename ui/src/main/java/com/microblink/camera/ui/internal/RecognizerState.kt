/*
 * Holds the recognizer's mutable state. Scan, view, session and characteristic state are
 * observable MutableStateFlows that start from default values. Camera characteristics and the last
 * confirmed and current images are plain nullable fields that start as null.
 */
package com.microblink.camera.ui.internal

import android.graphics.Bitmap
import com.microblink.BitmapResult
import com.microblink.camera.ui.CameraCharacteristics
import kotlinx.coroutines.flow.MutableStateFlow

internal class RecognizerState {
    val scanState: MutableStateFlow<ScanState> = MutableStateFlow(ScanState.NONE)
    val recognizerViewState: MutableStateFlow<RecognizerViewState> = MutableStateFlow(
        RecognizerViewState()
    )
    var cameraCharacteristics: CameraCharacteristics? = null
    val scanSessionState: MutableStateFlow<ScanSessionState> = MutableStateFlow(
        ScanSessionState()
    )
    var lastConfirmedBitmap: Bitmap? = null
    var currentImage: BitmapResult? = null
    val scanCharacteristic: MutableStateFlow<List<ScanCharacteristicItem>> =
        MutableStateFlow(emptyList())
}
