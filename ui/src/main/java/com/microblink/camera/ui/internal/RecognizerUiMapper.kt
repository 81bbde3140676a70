package com.microblink.camera.ui.internal

import com.microblink.EdgeDetectionState
import com.microblink.camera.ui.internal.ButtonDomainModel.Visible
import com.microblink.camera.ui.internal.components.SuggestionTextState

/**
 * Maps view state from [RecognizerState] to [ScanUIModel].
 *
 * Internal class for mapping the Recognizer View State to the Recognizer UI Model.
 *
 * @property maxNumberOfImagesToShowAlignHint Number of images to display "Align Receipt" prompt.
 * @property maxNumberOfImagesToShowLongReceiptMultiplePhotosHint Number of images to display "Long Receipt using multiple photos" prompt.
 * @property maxNumberOfImagesToShowLongReceiptAddPhotosHint Number of images to display "LongReceiptAddPhotos" prompt.
 * @property minNumberOfImagesToShowDataMissing Number of images to display "Missing Data" prompt.
 * @property displayDataMissingTooltip Flag to show/hide the DataMissing tooltip.
 */
internal class RecognizerUiMapper(
  private val maxNumberOfImagesToShowAlignHint: Int,
  private val maxNumberOfImagesToShowLongReceiptMultiplePhotosHint: Int,
  private val maxNumberOfImagesToShowLongReceiptAddPhotosHint: Int,
  private val minNumberOfImagesToShowDataMissing: Int,
  private val displayDataMissingTooltip: Boolean = false,
  private val displayTooltips: Boolean = true,
) {

  //region Prompts
  /**
   * Logic to display "Start photo here" on top screen
   * if number of images taken is at most the initial case configuration
   */
  private fun displayStartPhotoHereTooltip(scannedImages: Int): Boolean {
    // Inclusive bound, unlike the other hints: with a limit of 2 this hint shows for 0, 1 and 2
    // images. A limit of 0 or less turns it off.
    return maxNumberOfImagesToShowAlignHint > 0 && scannedImages <= maxNumberOfImagesToShowAlignHint && displayTooltips
  }

  /**
   * Logic:  display "Add photos to capture all items" on the top of the screen
   * if number of images taken is less than the initial case configuration for photo gallery
   */
  private fun displayLongReceiptAddPhotosTooltip(
    scannedImages: Int,
  ): Boolean {
    // Strict bound: with a limit of 3 this hint shows for 0, 1 and 2 images. A limit of 0 or less
    // turns it off.
    return maxNumberOfImagesToShowLongReceiptAddPhotosHint > 0 && scannedImages < maxNumberOfImagesToShowLongReceiptAddPhotosHint && displayTooltips
  }

  /**
   * Logic: display Long Receipt - Take multiple photos" header on top
   * if number of images captured is less than the initial case configuration
   */
  private fun displayLongReceiptMultiplePhotosTooltip(
    scannedImages: Int,
  ): Boolean {
    // Same strict bound and zero rule as the add-photos hint.
    return maxNumberOfImagesToShowLongReceiptMultiplePhotosHint > 0 && scannedImages < maxNumberOfImagesToShowLongReceiptMultiplePhotosHint && displayTooltips
  }
  //endregion

  private fun highestPriorityTooltip(
    imagesScannedCount: Int,
    isImageBlurry: Boolean,
    recognizerState: RecognizerState,
  ) = mutableListOf<TooltipPriority>().apply {
    // Entries are added in a fixed order, but the ordinal sort below picks the winner, so
    // insertion order does not decide priority.
    if (displayLongReceiptAddPhotosTooltip(imagesScannedCount)) {
      add(TooltipPriority.LONG_RECEIPT_ADD_PHOTOS)
    }
    if (isImageBlurry) {
      add(TooltipPriority.BLURRY)
    }
    if (displayDataMissingTooltip(imagesScannedCount, recognizerState)) {
      add(TooltipPriority.MISSING_DATA)
    }
  }.run {
    if (isNotEmpty()) {
      if (size > 1) {
        // Sorting by ordinal puts BLURRY first. Without the sort, LONG_RECEIPT_ADD_PHOTOS would
        // win over a blurry image because it is added first. The result is null when no tooltip
        // applies.
        sortBy { it.ordinal }
      }
      first()
    } else {
      null
    }
  }

  private fun EdgeDetectionState?.toSuggestionTextState(): SuggestionTextState {
    // Only state 1 gives a suggestion. A null state or any other value gives None.
    return when (this?.state()) {
      1 -> SuggestionTextState.MoveCloser
      else -> SuggestionTextState.None
    }
  }

  private fun displayDataMissingTooltip(imagesScannedCount: Int, recognizerState: RecognizerState): Boolean {
    val hasAnySectionNotFound = recognizerState.scanCharacteristic.value.any { !it.isFound }
    // This checks for equality, not a threshold: with a minimum of 3 the tooltip shows only on the
    // third image, not later. An empty section list never shows it.
    return hasAnySectionNotFound && minNumberOfImagesToShowDataMissing > 0 && displayDataMissingTooltip && imagesScannedCount == minNumberOfImagesToShowDataMissing && displayTooltips
  }

  internal fun map(
    recognizerState: RecognizerState,
  ): ScanUIModel {
    log("ScanState emission: ${recognizerState.scanState.value}")

    val confirmedImageBitmap = recognizerState.lastConfirmedBitmap
    val currentImageBitmap = recognizerState.currentImage?.bitmap()
    val numberOfImagesScanned = recognizerState.scanSessionState.value.framesScanned
    val isReceiptScanningInProgress = recognizerState.scanSessionState.value.receiptDataInProgress

    val requiredReceiptSections = recognizerState.scanCharacteristic.value
    // This is true for an empty list, so with no required sections Done is offered whenever the
    // image is not blurry.
    val allReceiptSectionsFound = requiredReceiptSections.all { it.isFound }

    return when (val scanState = recognizerState.scanState.value) {
      is ScanState.NoCameraPermission -> {
        ScanUIModel()
      }

      is ScanState.Scanning -> {
        // The hint needs a confirmed image as well as the count limit.
        val startPhotoHereVisible = confirmedImageBitmap != null && displayStartPhotoHereTooltip(
          numberOfImagesScanned
        )
        ScanUIModel(
          suggestionTextState = scanState.edgeDetectionState.toSuggestionTextState(),
          captureButton = Visible(true),
          torchButton = Visible(false),
          lastConfirmedBitmap = confirmedImageBitmap,
          exitScanButton = Visible(false),
          displayHintGuideline = startPhotoHereVisible,
          displayStartNewImageImageTooltip = startPhotoHereVisible,
          displayInitialTooltip = displayLongReceiptMultiplePhotosTooltip(
            numberOfImagesScanned
          ),
        )
      }

      is ScanState.CapturingFrame -> {
        ScanUIModel(
          captureButton = Visible(true),
          torchButton = Visible(false),
          exitScanButton = Visible(false),
          lastConfirmedBitmap = confirmedImageBitmap,
          isProcessing = true,
        )
      }

      is ScanState.CapturedFrame -> {
        val topPriorityTooltip = highestPriorityTooltip(
          imagesScannedCount = numberOfImagesScanned,
          isImageBlurry = scanState.blurry,
          recognizerState = recognizerState,
        )
        // With no required sections, the data counts as ready even while scanning is in progress.
        val isReceiptDataReady = requiredReceiptSections.isEmpty() || !isReceiptScanningInProgress
        val showCaptureAgain = topPriorityTooltip == TooltipPriority.BLURRY
        // MISSING_DATA offers Done even though a section is still not found.
        val showDone =
          topPriorityTooltip == TooltipPriority.MISSING_DATA ||
            (!showCaptureAgain && allReceiptSectionsFound)
        // Neither retake nor done applies, so more photos are needed
        val showAddMore = !showCaptureAgain && !showDone
        // Exactly one of add, retake and confirm is visible. The capture-again tooltip reduces to
        // retake being shown while data is ready. The long-receipt tooltip needs add-more shown
        // and data ready.
        ScanUIModel(
          confirmButton = Visible(showAddMore),
          retakeButton = Visible(showCaptureAgain),
          finishScanButton = Visible(showDone),
          lastConfirmedBitmap = confirmedImageBitmap,
          capturedBitmap = currentImageBitmap,
          imageAnimation = ImageAnimation.SHUTTER,
          displayAddMorePhotosTooltip = !showCaptureAgain && !showDone && isReceiptDataReady && topPriorityTooltip == TooltipPriority.LONG_RECEIPT_ADD_PHOTOS,
          displayMissingDataTooltip = topPriorityTooltip == TooltipPriority.MISSING_DATA,
          displayBlurryTooltip = !showAddMore && !showDone && isReceiptDataReady,
          displayMissingDataLoading = !isReceiptDataReady,
          chipContainerIsVisible = true,
        )
      }

      is ScanState.ConfirmingCapturedFrame -> {
        ScanUIModel(
          lastConfirmedBitmap = confirmedImageBitmap,
          capturedBitmap = currentImageBitmap,
          imageAnimation = ImageAnimation.ADD_MORE,
          displayHintGuideline = true,
          displayStartNewImageImageTooltip = false,
        )
      }

      is ScanState.FinishedScan -> {
        ScanUIModel(
          confirmButton = Visible(false),
          retakeButton = Visible(false),
          finishScanButton = Visible(false),
          lastConfirmedBitmap = confirmedImageBitmap,
          capturedBitmap = currentImageBitmap,
          chipContainerIsVisible = true,
          isProcessing = true,
        )
      }

      else -> {
        ScanUIModel()
      }
    }
  }

  private companion object {
    /**
     * Several tooltip states might happen at the same time, but only one should be visible at any one time.
     * All states have a defined priority and will be resolved based on that.
     * Priority, higher to lower:
     * - Image blurry
     * - Long Receipt Add Pictures
     * - Missing data
     */
    enum class TooltipPriority {
      /**
       * Declaration order is the priority, because highestPriorityTooltip sorts by ordinal.
       * Reordering these constants changes which tooltip wins.
       */
      BLURRY,
      LONG_RECEIPT_ADD_PHOTOS,
      MISSING_DATA,
    }
  }
}
