/*
 * Holds the whole scan-screen state as one immutable value: the suggestion text, the visibility of
 * each button, the captured and last confirmed bitmaps, the image animation, the tooltip and
 * loading flags, and whether processing is running.
 */
package com.microblink.camera.ui.internal

import android.graphics.Bitmap

import com.microblink.camera.ui.internal.components.SuggestionTextState

/**
 * Every property has a default, so ScanUIModel() means no suggestion, every button NotVisible, no
 * bitmaps, no animation and every flag false; a changed state can be derived with the data class
 * copy().
 */
internal data class ScanUIModel(
    val suggestionTextState: SuggestionTextState = SuggestionTextState.None,
    val captureButton: ButtonDomainModel = ButtonDomainModel.NotVisible,
    val confirmButton: ButtonDomainModel = ButtonDomainModel.NotVisible,
    val retakeButton: ButtonDomainModel = ButtonDomainModel.NotVisible,
    val exitScanButton: ButtonDomainModel = ButtonDomainModel.NotVisible,
    val finishScanButton: ButtonDomainModel = ButtonDomainModel.NotVisible,
    val torchButton: ButtonDomainModel = ButtonDomainModel.NotVisible,
    val lastConfirmedBitmap: Bitmap? = null,
    val capturedBitmap: Bitmap? = null,
    val imageAnimation: ImageAnimation = ImageAnimation.NONE,
    val displayInitialTooltip: Boolean = false,
    val displayHintGuideline: Boolean = false,
    val displayStartNewImageImageTooltip: Boolean = false,
    val displayAddMorePhotosTooltip: Boolean = false,
    val displayMissingDataTooltip: Boolean = false,
    val displayBlurryTooltip: Boolean = false,
    val displayMissingDataLoading: Boolean = false,
    val chipContainerIsVisible: Boolean = false,
    val isProcessing: Boolean = false
)
