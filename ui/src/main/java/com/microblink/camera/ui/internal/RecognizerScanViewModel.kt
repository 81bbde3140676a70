/*
 * Drives the scan screen from one shared RecognizerState. Callbacks from the recognizer and
 * picture listeners arrive as flows collected in init. User calls such as captureImage,
 * addMoreImages and finishScan move scanState through Scanning, CapturingFrame, CapturedFrame,
 * ConfirmingCapturedFrame and FinishedScan. Any change to scanState, scanSessionState or
 * scanCharacteristic re-maps the whole state into uiState. Commands leave through the action flow
 * in the order each send lists them, while end results and cancellation go through a buffered
 * channel read as cameraRecognizerResults.
 */
package com.microblink.camera.ui.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.microblink.BitmapResult
import com.microblink.RecognizerResult
import com.microblink.ScanOptions
import com.microblink.camera.ui.CameraCharacteristics
import com.microblink.camera.ui.CameraException
import com.microblink.camera.ui.CameraRecognizerResults
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * State machine of the scan screen. It keeps one [RecognizerState], maps it into [uiState] with
 * [RecognizerUiMapper], turns the recognizer's callbacks into state and [cameraRecognizerResults],
 * and sends the actions that drive the recognizer view and the screen through [action].
 */
internal class RecognizerScanViewModel(
    private val characteristics: CameraCharacteristics,
    private val options: ScanOptions,
    private val activation: Boolean,
) : ViewModel() {

    /**
     * Every configured characteristic starts as not found; onRecognizerResult later replaces the
     * whole list.
     */
    private val state = RecognizerState().apply {
        cameraCharacteristics = characteristics
        scanCharacteristic.value = characteristics.scanCharacteristics.items.map {
            ScanCharacteristicItem(it, isFound = false)
        }
    }

    /**
     * Both the data-missing tooltip and the general tooltips follow the single displayTooltips
     * flag.
     */
    private val uiMapper = characteristics.tooltipCharacteristics.run {
        RecognizerUiMapper(
            maxNumberOfImagesToShowAlignHint = maxFramesShowAlignHint,
            maxNumberOfImagesToShowLongReceiptMultiplePhotosHint = maxFramesMultiplePhotosHint,
            maxNumberOfImagesToShowLongReceiptAddPhotosHint = maxFramesLongReceiptAddPhotosHint,
            minNumberOfImagesToShowDataMissing = minFramesMissingDataTooltip,
            displayDataMissingTooltip = displayTooltips,
            displayTooltips = displayTooltips,
        )
    }

    private val optionMapper = ScanCharacteristicsOptionMapper(characteristics.scanCharacteristics.items)

    /**
     * Both listeners expose their callbacks as flows in viewModelScope; init collects them, so the
     * handlers run as long as the view model lives.
     */
    val cameraRecognizerListener = CameraRecognizerCallbackFlowCompat(viewModelScope)
    val takePictureListener = TakePictureListenerFlowCompat(viewModelScope)

    /**
     * Plain fields of state, such as currentImage, are not observed and reach uiState only when
     * one of these three flows next emits; Eagerly plus an initial map makes a value available
     * before anyone collects.
     */
    val uiState: StateFlow<ScanUIModel> =
        combine(state.scanState, state.scanSessionState, state.scanCharacteristic) { _, _, _ ->
            uiMapper.map(state)
        }.stateIn(viewModelScope, SharingStarted.Eagerly, uiMapper.map(state))

    /** [RecognizerAction]s for the recognizer view and [RecognizerScanUIAction]s for the screen. */
    private val _action = MutableSharedFlow<Any>()
    /**
     * With no replay, an action emitted while nothing collects is lost, and a collector sees only
     * actions emitted after it subscribes.
     */
    val action: SharedFlow<Any> = _action

    /**
     * BUFFERED capacity lets the callback collectors queue results without waiting for the screen;
     * receiveAsFlow hands each result to a single collector, once.
     */
    private val results = Channel<CameraRecognizerResults>(Channel.BUFFERED)
    val cameraRecognizerResults: Flow<CameraRecognizerResults> = results.receiveAsFlow()

    /**
     * Written only by initialize and permissionDenied; it stays false until the first granted
     * initialize.
     */
    var isPermissionGranted: Boolean = false
        private set

    /** Every required scan characteristic has been found. */
    val isValidReceipt: Boolean
        get() = state.scanCharacteristic.value.all { it.isFound }

    val previousFrameOverlayPercentage: Float = characteristics.previousFrameOverlayPercentage

    init {
        cameraRecognizerListener.onPreviewStarted.onEach {
            state.recognizerViewState.update { it.copy(cameraPreviewState = CameraPreviewState.PREVIEW_STARTED) }
            // A preview restart during a capture or after a result keeps the current state; only
            // the idle or permission-denied states switch into Scanning.
            if (state.scanState.value.let { it == ScanState.NONE || it == ScanState.NoCameraPermission }) {
                state.scanState.value = ScanState.Scanning()
            }
        }.launchIn(viewModelScope)
        cameraRecognizerListener.recognizerResult.onEach(::onRecognizerResult).launchIn(viewModelScope)
        // A denial reported by the recognizer view counts as neither first nor permanent, so with
        // permission handling on it leads to the rationale.
        cameraRecognizerListener.onPermissionDenied.onEach {
            permissionDenied(isFirstPermission = false, isPermanentlyDenied = false)
        }.launchIn(viewModelScope)
        cameraRecognizerListener.onException.onEach {
            results.send(CameraRecognizerResults.Exception(CameraException(it.message)))
        }.launchIn(viewModelScope)
        // Success passes on whatever the recognizer returned, without checks here.
        cameraRecognizerListener.recognizerDone.onEach { (scanResults, media) ->
            results.send(CameraRecognizerResults.Success(scanResults, media))
        }.launchIn(viewModelScope)
        takePictureListener.bitmapResultFlow.onEach(::onPictureTaken).launchIn(viewModelScope)
    }

    fun recognizerViewState(): StateFlow<RecognizerViewState> = state.recognizerViewState

    fun recognizerReceiptData(): StateFlow<List<ScanCharacteristicItem>> = state.scanCharacteristic

    /**
     * The camera permission was granted: the recognizer view is initialized and its camera started.
     * The screen asks again each time it comes back, so a new view (after recreation) starts too;
     * the scan state is kept.
     */
    fun initialize(isPermissionGranted: Boolean, isFirstPermission: Boolean) {
        log("initialize: granted = $isPermissionGranted, first = $isFirstPermission")
        this.isPermissionGranted = isPermissionGranted
        // Nothing is sent when permission is missing; the denial path goes through
        // permissionDenied.
        if (isPermissionGranted) send(RecognizerAction.InitializeRecognizer(options))
    }

    /**
     * Without permission handling the host app owns the permission, and the scan ends.
     */
    fun permissionDenied(isFirstPermission: Boolean, isPermanentlyDenied: Boolean) {
        log("permissionDenied: first = $isFirstPermission, permanently = $isPermanentlyDenied")
        isPermissionGranted = false
        state.recognizerViewState.update { it.copy(cameraPreviewState = CameraPreviewState.PERMISSION_DENIED) }
        state.scanState.value = ScanState.NoCameraPermission
        // Order matters: with handling off the scan is cancelled even on permanent denial;
        // otherwise a permanent denial gets the settings dialog and any other denial the
        // rationale.
        when {
            !characteristics.enableCameraPermissionHandling -> cancelScan()
            isPermanentlyDenied -> send(RecognizerScanUIAction.ShowSettingsDialog)
            else -> send(RecognizerScanUIAction.ShowRequestRationale)
        }
    }

    fun cancelScan() {
        send(RecognizerAction.CancelScan)
        // trySend does not suspend, so cancelScan stays a plain function that UI code can call
        // directly.
        results.trySend(CameraRecognizerResults.Cancelled)
    }

    fun toggleTorch() {
        state.recognizerViewState.update { it.copy(torch = !it.torch) }
    }

    fun captureImage() {
        // Setting CapturingFrame before TakePicture is what lets onPictureTaken accept the bitmap
        // that comes back.
        state.scanState.value = ScanState.CapturingFrame
        send(RecognizerAction.TakePicture)
    }

    fun retakeImage() {
        // Dropping the image means a later finishScan sends no ConfirmPicture for it.
        state.currentImage = null
        state.scanState.value = ScanState.Scanning()
    }

    fun addMoreImages() {
        // Without a captured image nothing happens. framesScanned counts confirmed images: after
        // two confirmed pictures it is 2.
        val picture = state.currentImage ?: return
        state.lastConfirmedBitmap = picture.bitmap()
        state.scanSessionState.update { it.copy(framesScanned = it.framesScanned + 1) }
        state.scanState.value = ScanState.ConfirmingCapturedFrame
        send(RecognizerAction.ConfirmPicture(picture))
    }

    /**
     * Clearing currentImage here keeps the already-confirmed image from being confirmed again by
     * finishScan.
     */
    fun onAddImageAnimationCompleted() {
        state.currentImage = null
        state.scanState.value = ScanState.Scanning()
    }

    fun finishScan() {
        // An image still shown but not yet confirmed is confirmed first; with none, listOfNotNull
        // drops the null and only FinishScan then StopCameraAndProcessImages are sent.
        val confirm = state.currentImage?.let { RecognizerAction.ConfirmPicture(it) }
        state.scanState.value = ScanState.FinishedScan
        send(
            *listOfNotNull(
                confirm,
                RecognizerAction.FinishScan(activation),
                RecognizerScanUIAction.StopCameraAndProcessImages
            ).toTypedArray()
        )
    }

    private fun onRecognizerResult(result: RecognizerResult) {
        // Each result rebuilds the whole list from the frame and merchant results and marks the
        // data check of the last capture as done.
        state.scanCharacteristic.value =
            optionMapper.mapReceiptDataItemFromFrameResult(result.frameResults(), result.merchantResult())
        state.scanSessionState.update { it.copy(receiptDataInProgress = false) }
        // Only a live Scanning state takes the new edge detection state; captured or finished
        // states stay as they are.
        if (state.scanState.value is ScanState.Scanning) {
            state.scanState.value = ScanState.Scanning(result.edgeDetectionState())
        }
    }

    private fun onPictureTaken(picture: BitmapResult) {
        // A bitmap that arrives outside a capture, for example after retakeImage or finishScan, is
        // ignored.
        if (state.scanState.value != ScanState.CapturingFrame) return
        state.currentImage = picture
        state.scanSessionState.update { it.copy(receiptDataInProgress = true) }
        state.scanState.value = ScanState.CapturedFrame(picture.isBlurry())
    }

    /** Sends the actions in order, from one coroutine. */
    private fun send(vararg actions: Any) {
        // One coroutine emits the actions one after another, so a multi-action call keeps its
        // order; separate send calls each get their own coroutine.
        viewModelScope.launch { actions.forEach { _action.emit(it) } }
    }
}
