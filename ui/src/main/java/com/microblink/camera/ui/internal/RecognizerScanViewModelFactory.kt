/*
 * Lets a ViewModelProvider create a RecognizerScanViewModel that needs constructor arguments, by
 * keeping the camera characteristics, scan options and activation flag and handing them over on
 * creation.
 */
package com.microblink.camera.ui.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.microblink.ScanOptions
import com.microblink.camera.ui.CameraCharacteristics

class RecognizerScanViewModelFactory(
    private val cameraCharacteristics: CameraCharacteristics,
    private val scanOptions: ScanOptions,
    private val activation: Boolean = false
) : ViewModelProvider.Factory {
    /**
     * Builds the view model from the stored values and casts it to T, whatever modelClass is
     * requested.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return RecognizerScanViewModel(
            cameraCharacteristics,
            scanOptions,
            activation
        ) as T
    }
}
