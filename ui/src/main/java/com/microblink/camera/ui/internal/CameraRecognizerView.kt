/*
 * Builds the camera scanning screen in Compose. A stateful wrapper collects the view model's state
 * flows, one-off actions and results, and passes plain values and callbacks to a stateless layout,
 * which also holds its own animation state. As soon as the action flow is collected, the wrapper
 * requests the camera permission. A grant calls initialize. A denial reports whether it is
 * permanent, and the view model answers with actions that set two saveable flags; these flags
 * decide whether the permission dialog shows and which variant it uses. The single RecognizerView
 * is created by the layout and kept in a shared holder, which the action handlers and the torch
 * update read.
 */
package com.microblink.camera.ui.internal

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.DialogProperties
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import androidx.core.app.ActivityCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.flowWithLifecycle
import com.microblink.RecognizerView
import com.microblink.camera.ui.CameraRecognizerResults
import com.microblink.camera.ui.R
import com.microblink.camera.ui.internal.components.AnimatedTooltip
import com.microblink.camera.ui.internal.components.CancelButton
import com.microblink.camera.ui.internal.components.CaptureButton
import com.microblink.camera.ui.internal.components.ChipContainer
import com.microblink.camera.ui.internal.components.ConfirmButton
import com.microblink.camera.ui.internal.components.FinishScanButton
import com.microblink.camera.ui.internal.components.ProcessingOverlay
import com.microblink.camera.ui.internal.components.ReceiptEdgeText
import com.microblink.camera.ui.internal.components.RetakePhotoButton
import com.microblink.camera.ui.internal.components.SuggestionText
import com.microblink.camera.ui.internal.components.Tooltip
import com.microblink.camera.ui.internal.components.TorchButton
import com.microblink.camera.ui.internal.theme.LocalBlinkRecognizerStyle
import com.microblink.camera.ui.internal.theme.ReceiptsTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onSubscription

/**
 * Binds RecognizerScanViewModel to the camera screen. It handles the camera permission flow and
 * its dialogs, forwards one-off actions, and reports each CameraRecognizerResults together with
 * whether every required scan characteristic was found.
 */
@Suppress("LongMethod", "CyclomaticComplexMethod")
@Composable
internal fun CameraRecognizerView(
    modifier: Modifier = Modifier,
    viewmodel: RecognizerScanViewModel,
    onRecognizerResult: (result: CameraRecognizerResults, isValidReceipt: Boolean) -> Unit
) {
    // May be null when the composition is not hosted by an activity; both the rationale check and
    // the settings intent then fall back.
    val activity = LocalActivity.current
    // Launched whenever the action flow is first collected, from the rationale dialog, and after
    // returning from app settings, so every grant reaches initialize through this one callback.
    val permissionRequestLauncher: ManagedActivityResultLauncher<String, Boolean> =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                viewmodel.initialize(isPermissionGranted = isGranted, isFirstPermission = true)
            } else {
                // After a denial, shouldShowRequestPermissionRationale returns false once the
                // system stops showing the prompt, so its negation marks a permanent denial;
                // without an activity the denial is treated as not permanent.
                val isPermanentlyDenied: Boolean =
                    activity?.let {
                        !ActivityCompat.shouldShowRequestPermissionRationale(
                            it,
                            Manifest.permission.CAMERA
                        )
                    } ?: false
                viewmodel.permissionDenied(true, isPermanentlyDenied)
            }
        }
    // Whatever the settings screen returns, the permission is requested again; if the user granted
    // it there, the request completes at once with true and initialize runs.
    val settingsRequestLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        onResult = {
            permissionRequestLauncher.launch(Manifest.permission.CAMERA)
        }
    )
    // Saveable, so an open dialog and its variant survive configuration changes; the rationale
    // flag shows the dialog at all, the settings flag only picks the permanently-denied variant.
    val settingsPopupState = rememberSaveable { mutableStateOf(false) }
    var shouldShowSettingsPopup: Boolean by settingsPopupState
    val requestRationaleState = rememberSaveable { mutableStateOf(false) }
    var shouldShowRequestRationale: Boolean by requestRationaleState
    val lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current
    // Null when no dispatcher owner is provided, in which case the close button does nothing.
    val onBackPressedDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher

    // Registered on the same dispatcher the close button calls onBackPressed on, so both system
    // back and the close button end in cancelScan instead of popping the screen.
    BackHandler {
        log("BackHandler")
        viewmodel.cancelScan()
    }

    // Lifecycle-aware collection stops below STARTED and resumes with the latest value, so the
    // layout never renders from a stopped screen.
    val scanUiState: ScanUIModel by viewmodel.uiState.collectAsStateWithLifecycle()
    // Read here only for the torch flag; the same flow is collected again below to pick up the
    // view it carries.
    val recognizerViewState: RecognizerViewState by viewmodel.recognizerViewState().collectAsStateWithLifecycle()
    val receiptItems: List<ScanCharacteristicItem> by viewmodel.recognizerReceiptData().collectAsStateWithLifecycle()

    // Plain remember, because a View cannot be saved. The MutableState itself is handed to helper
    // functions so that they can read or replace the view outside composition.
    val recognizerViewHolder = remember { mutableStateOf<RecognizerView?>(null) }
    var recognizerView: RecognizerView? by recognizerViewHolder

    // Keyed on Unit, so the three collectors start once per entry into composition and are all
    // cancelled with this scope when the screen leaves.
    LaunchedEffect(Unit) {
        log("CameraRecognizerView:: listen viewmodel")
        // onSubscription runs when collection begins, before any action arrives, and that starts
        // the permission flow. It sits upstream of flowWithLifecycle, which collects again each
        // time the lifecycle re-enters STARTED, so the request is launched again after every
        // return to the foreground.
        viewmodel.action.onSubscription {
            permissionRequestLauncher.launch(Manifest.permission.CAMERA)
        }.flowWithLifecycle(
            lifecycleOwner.lifecycle
        ).flowOn(
            Dispatchers.Main
        ).onEach { action ->
            when (action) {
                is RecognizerScanUIAction.ShowSettingsDialog -> {
                    // The settings dialog is the rationale dialog in its permanently-denied
                    // variant, so both flags must be set for it to appear.
                    shouldShowSettingsPopup = true
                    shouldShowRequestRationale = true
                }

                // Freezes the camera; if no view has been created or delivered yet, the action is
                // only logged and dropped.
                RecognizerScanUIAction.StopCameraAndProcessImages -> {
                    recognizerView?.pauseScanning() ?: run {
                        log(message = "Cannot pause recognizer view. Recognizer view is not initialized")
                    }
                }

                is RecognizerScanUIAction.ShowRequestRationale -> {
                    // Shows the dialog in whatever variant the settings flag currently selects.
                    shouldShowRequestRationale = true
                }

                is RecognizerAction -> handleRecognizerAction(
                    action, permissionRequestLauncher, recognizerViewHolder, viewmodel, lifecycleOwner,
                    settingsPopupState, requestRationaleState
                )

                else -> {
                    // do nothing
                }
            }
        }.launchIn(this)

        // The torch update runs for every state, including those without a view. Only states that
        // carry a view replace the held one, so a null never clears the view reported by
        // onRecognizerViewCreated.
        viewmodel.recognizerViewState()
            .flowWithLifecycle(
                lifecycleOwner.lifecycle
            )
            .onEach { updateTorchState(it, recognizerViewHolder) }
            .filter { it.recognizerView != null }
            .flowOn(
                Dispatchers.Main
            ).onEach {
                recognizerView = it.recognizerView
            }
            .launchIn(this)
        // Each result is passed on together with the caller's callback; handleRecognizerResults
        // decides what reaches onRecognizerResult.
        viewmodel.cameraRecognizerResults
            .flowWithLifecycle(
                lifecycleOwner.lifecycle
            ).flowOn(
                Dispatchers.Main
            ).onEach { result ->
                handleRecognizerResults(result, viewmodel, onRecognizerResult)
            }
            .launchIn(this)
    }

    // The layout never sees the view model; previousFrameOverlayPercentage is read as a value on
    // each recomposition of this wrapper.
    CameraRecognizerViewContent(
        model = scanUiState,
        receiptItems = receiptItems,
        previousFrameOverlayPercentage = viewmodel.previousFrameOverlayPercentage,
        onRecognizerViewCreated = { log("CameraRecognizerView:: onRecognizerViewCreated()"); recognizerView = it },
        onCloseClick = {
            log("CameraRecognizerView:: onCloseClick()")
            onBackPressedDispatcher?.onBackPressed()
        },
        isFlashOn = recognizerViewState.torch,
        onClickFlash = { viewmodel.toggleTorch() },
        onClickCapture = { viewmodel.captureImage() },
        onClickRetake = { viewmodel.retakeImage() },
        onClickContinue = { viewmodel.addMoreImages() },
        onAnimationCompleted = { viewmodel.onAddImageAnimationCompleted() },
        onDoneClick = { viewmodel.finishScan() },
        modifier = modifier
    )

    // Both variants share one AlertDialog; only the texts and the confirm action differ.
    if (shouldShowRequestRationale) {
        val title: String
        val text: String
        val confirmText: String
        val onConfirm: () -> Unit
        // Once the permission is permanently denied, the dialog leads to the app settings instead
        if (shouldShowSettingsPopup) {
            title = stringResource(R.string.recognizer_permission_dialog_title_permanently_denied)
            text = stringResource(R.string.recognizer_permission_dialog_message_permanently_denied)
            confirmText = stringResource(R.string.recognizer_permission_dialog_positive_button_permanently_denied)
            onConfirm = {
                activity?.run {
                    // ACTION_APPLICATION_DETAILS_SETTINGS with a package: URI for this app's
                    // package name opens its own details page, where the permission can be granted
                    // by hand.
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).also {
                        val uri = Uri.fromParts("package", packageName, null)
                        it.data = uri
                    }
                    // Launched through the result launcher rather than startActivity, so that
                    // returning from settings triggers a fresh permission request.
                    settingsRequestLauncher.launch(intent)
                }
                shouldShowRequestRationale = false
            }
        } else {
            title = stringResource(id = R.string.recognizer_permission_dialog_title)
            text = stringResource(id = R.string.recognizer_permission_dialog_message)
            confirmText = stringResource(id = R.string.recognizer_grant_access)
            // The flag is cleared before launching, so the dialog does not reappear under the
            // system permission prompt.
            onConfirm = {
                shouldShowRequestRationale = false
                permissionRequestLauncher.launch(Manifest.permission.CAMERA)
            }
        }

        // Back press and outside taps cannot dismiss it, so the user must pick a button; the
        // dismiss button also cancels the scan.
        AlertDialog(
            onDismissRequest = {
                shouldShowRequestRationale = false
            },
            confirmButton = {
                OutlinedButton(
                    onClick = onConfirm
                ) {
                    Text(text = confirmText)
                }
            },
            dismissButton = {
                OutlinedButton(
                    onClick = {
                        shouldShowRequestRationale = false
                        viewmodel.cancelScan()
                    }
                ) {
                    Text(text = stringResource(R.string.recognizer_permission_dialog_negative_button))
                }
            },
            title = {
                Text(text = title)
            },
            text = {
                Text(text = text)
            },
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false
            )
        )
    }
}

/**
 * Stateless layout of the scan screen in three stacked layers. The first layer holds the camera
 * preview, the captured and confirmed bitmaps, and the hint line with its tooltip. The second
 * layer holds the controls, tooltips and shutter, padded by the system bar insets. The processing
 * overlay sits on top. Every user action is forwarded through a callback, and all animations are
 * driven locally from model.imageAnimation and the stored hint position.
 */
@Suppress("LongMethod")
@Composable
private fun CameraRecognizerViewContent(
    model: ScanUIModel,
    receiptItems: List<ScanCharacteristicItem>,
    previousFrameOverlayPercentage: Float,
    onRecognizerViewCreated: (recognizerView: RecognizerView) -> Unit,
    onCloseClick: () -> Unit,
    isFlashOn: Boolean,
    onClickFlash: () -> Unit,
    onClickCapture: () -> Unit,
    onClickRetake: () -> Unit,
    onClickContinue: () -> Unit,
    onAnimationCompleted: () -> Unit,
    onDoneClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Created once with the composition's context and remembered, so recompositions keep the same
    // camera view. AndroidView's factory hands it back to the caller.
    val recognizerView = remember { RecognizerView(context) }
    val density = LocalDensity.current
    val insets = WindowInsets.systemBars
    // Root height in pixels, 0 until the first layout pass; ADD_MORE uses it to compute how far
    // the images move.
    var parentHeight by remember {
        mutableFloatStateOf(0f)
    }
    // Vertical offset, in pixels, of the freshly captured bitmap during the add-more slide; it is
    // 0 at rest.
    val captureAnimatable = remember {
        Animatable(0f)
    }
    // Vertical offset, in pixels, of the last confirmed bitmap; it is snapped, not animated, to
    // the overlap position.
    val continueAnimatable = remember {
        Animatable(0f)
    }
    // Set only by the ADD_MORE animation while the hint guideline is shown; it positions the hint
    // line and tooltip and keys the hint fade effect.
    var hintGuidelineTranslationPosition by remember {
        mutableFloatStateOf(0f)
    }
    val hintAlphaAnimatable = remember {
        Animatable(0f)
    }
    val shutterAlphaAnimatable = remember {
        Animatable(0f)
    }

    // Keyed on the position, so the fade reruns only when the position changes, and it reads
    // displayHintGuideline as it is at that moment. A new position restarts from alpha 0, waits
    // 600 ms and fades in over 300 ms. When the guideline is off, the hint is hidden at once.
    LaunchedEffect(hintGuidelineTranslationPosition) {
        if (model.displayHintGuideline) {
            hintAlphaAnimatable.snapTo(0f)
            delay(HINT_ANIMATION_DELAY)
            hintAlphaAnimatable.animateTo(
                targetValue = 1f,
                animationSpec = tween(HINT_ANIMATION_DURATION)
            )
        } else {
            if (hintAlphaAnimatable.value > 0f) {
                hintAlphaAnimatable.snapTo(0f)
            }
        }
    }

    val imageAnimation = model.imageAnimation
    // Keyed on the animation value, so each change runs once; the same value emitted twice in a
    // row does not replay.
    LaunchedEffect(imageAnimation) {
        when (imageAnimation) {
            ImageAnimation.SHUTTER -> {
                // Flash effect: the shutter surface becomes fully opaque, then fades out over 500
                // ms.
                shutterAlphaAnimatable.snapTo(1f)
                shutterAlphaAnimatable.animateTo(
                    targetValue = 0f,
                    animationSpec = tween(SHUTTER_ANIMATION_DURATION)
                )
            }

            ImageAnimation.ADD_MORE -> {
                // Example: parentHeight 2000 px and percentage 0.2 give -1600, so the confirmed
                // image moves up 1600 px.
                val translationPosition = calculateTranslationPosition(parentHeight, previousFrameOverlayPercentage)
                // Snapped before the slide, so the confirmed image is already in place. The
                // captured image then moves the same distance in 600 ms, snaps back to 0 and only
                // then calls onAnimationCompleted.
                continueAnimatable.snapTo(translationPosition)
                if (model.displayHintGuideline) {
                    hintGuidelineTranslationPosition = translationPosition
                }
                captureAnimatable.animateTo(
                    targetValue = translationPosition,
                    animationSpec = tween(CAPTURED_IMAGE_TRANSLATION_DURATION)
                )
                captureAnimatable.snapTo(0f)
                onAnimationCompleted()
            }

            ImageAnimation.NONE -> { /* NO-OP */
            }
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .onGloballyPositioned {
                // Kept current on every layout, so the ADD_MORE translation uses the latest root
                // height.
                parentHeight = it.size.height.toFloat()
            }
    ) {
        ConstraintLayout(
            modifier = Modifier.fillMaxSize()
        ) {
            // Not inset-padded, so the preview and bitmaps cover the whole screen, including under
            // the system bars.
            val (recognizerViewRef, capturedImageRef, confirmedImageRef, topEdgeTextRef, bottomEdgeTextRef,
                hintLineRef, alignTooltipRef) = createRefs()

            // The factory runs when AndroidView enters composition; it returns the remembered view
            // and reports it, so the wrapper's holder gets the same instance.
            AndroidView(
                factory = {
                    recognizerView.also { recognizerView ->
                        onRecognizerViewCreated(recognizerView)
                    }
                },
                modifier = Modifier.constrainAs(recognizerViewRef) {
                    centerTo(parent)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                },
                onRelease = {}
            )

            // Centred and scaled to the full layout height; only its y offset is animated during
            // add-more.
            model.capturedBitmap?.run {
                Image(
                    bitmap = this.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier
                        .constrainAs(capturedImageRef) {
                            centerTo(parent)
                            height = Dimension.fillToConstraints
                        }
                        .offset(y = with(density) { captureAnimatable.value.toDp() }),
                    alignment = Alignment.Center,
                    contentScale = ContentScale.FillHeight
                )
            }

            ReceiptEdgeText(
                modifier = Modifier.constrainAs(topEdgeTextRef) {
                    top.linkTo(parent.top)
                    centerHorizontallyTo(parent)
                }
            )
            ReceiptEdgeText(
                modifier = Modifier.constrainAs(bottomEdgeTextRef) {
                    bottom.linkTo(parent.bottom)
                    centerHorizontallyTo(parent)
                }
            )

            // Declared after the captured image and edge texts, so it draws above them; FillBounds
            // stretches it to the full layout so the offset math matches parentHeight.
            model.lastConfirmedBitmap?.run {
                Image(
                    bitmap = this.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier
                        .constrainAs(confirmedImageRef) {
                            centerTo(parent)
                            width = Dimension.fillToConstraints
                            height = Dimension.fillToConstraints
                        }
                        .offset(y = with(density) { continueAnimatable.value.toDp() }),
                    contentScale = ContentScale.FillBounds
                )
            }

            // Anchored to the top edge and shifted by the stored translation, fading with the hint
            // animation.
            HintLine(
                y = with(density) { hintGuidelineTranslationPosition.toDp() },
                alpha = hintAlphaAnimatable.value,
                modifier = Modifier.constrainAs(hintLineRef) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                }
            )

            // Measured height of the tooltip box in pixels, 0 until its first layout; the tooltip
            // offset adds it to the hint position.
            var tooltipHeight by remember {
                mutableIntStateOf(0)
            }
            // The tooltip follows the hint line, shifted by its own measured height
            Box(
                modifier = Modifier
                    .constrainAs(alignTooltipRef) {
                        top.linkTo(parent.top)
                        centerHorizontallyTo(parent)
                    }
                    .offset(
                        y = 4.dp + with(density) { (hintGuidelineTranslationPosition + tooltipHeight).toDp() }
                    )
                    .onGloballyPositioned {
                        tooltipHeight = it.size.height
                    }
            ) {
                AnimatedTooltip(
                    tooltip = Tooltip.AlignNextImageTooltip,
                    visible = model.displayStartNewImageImageTooltip
                )
            }
        }

        // Padded by the system bar insets, so buttons and tooltips stay clear of the status and
        // navigation bars.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(insets)
        ) {
            val (chipContainer, shutter, torchButton, closeButton, blurryTooltip, retakeButton, initialTooltip,
                longReceiptTooltip, captureButton, confirmButton, finishScanButton, missingDataTooltip,
                suggestionText) = createRefs()
            // The 36 dp guidelines bound the horizontally centred controls and tooltips so that
            // they do not reach the screen edges.
            val startGuideline = createGuidelineFromStart(36.dp)
            val endGuideline = createGuidelineFromEnd(36.dp)
            // Chips and the missing-data tooltip hang from 70% of the layout height; the chips fill
            // the band from there down to the add-more button, shown whenever they are.
            val chipGuideline = createGuidelineFromTop(0.7f)

            if (model.chipContainerIsVisible) {
                Box(
                    modifier = Modifier
                        .padding(end = 40.dp)
                        .constrainAs(chipContainer) {
                            top.linkTo(chipGuideline)
                            bottom.linkTo(confirmButton.top)
                            end.linkTo(parent.end)
                            height = Dimension.fillToConstraints
                        }
                ) {
                    ChipContainer(
                        list = receiptItems,
                        isLoading = model.displayMissingDataLoading
                    )
                }
            }
            // Top-left corner; the click goes to the back dispatcher, not straight to the view
            // model.
            CancelButton(
                onClick = onCloseClick,
                modifier = Modifier
                    .padding(start = 12.dp, top = 32.dp)
                    .constrainAs(closeButton) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                    },
                visible = model.exitScanButton.isVisible
            )
            TorchButton(
                onClick = onClickFlash,
                modifier = Modifier
                    .padding(top = 32.dp, end = 12.dp)
                    .constrainAs(torchButton) {
                        top.linkTo(parent.top)
                        end.linkTo(parent.end)
                    },
                visible = model.torchButton.isVisible,
                torchOn = isFlashOn
            )
            // Sits above the retake button, so it appears next to the retake action.
            AnimatedTooltip(
                tooltip = Tooltip.BlurryTooltip,
                visible = model.displayBlurryTooltip,
                modifier = Modifier
                    .constrainAs(blurryTooltip) {
                        bottom.linkTo(retakeButton.top)
                        linkTo(start = startGuideline, end = endGuideline)
                    }
                    .padding(bottom = 16.dp)
            )
            AnimatedTooltip(
                tooltip = Tooltip.InitialTooltip,
                visible = model.displayInitialTooltip,
                modifier = Modifier
                    .constrainAs(initialTooltip) {
                        bottom.linkTo(captureButton.top)
                        linkTo(start = startGuideline, end = endGuideline)
                    }
                    .padding(bottom = 8.dp)
            )
            AnimatedTooltip(
                tooltip = Tooltip.LongReceiptTooltip,
                visible = model.displayAddMorePhotosTooltip,
                modifier = Modifier
                    .constrainAs(longReceiptTooltip) {
                        bottom.linkTo(confirmButton.top)
                        linkTo(start = startGuideline, end = endGuideline)
                    }
                    .padding(bottom = 8.dp)
            )
            // Capture and confirm share the bottom-centre slot between the guidelines; the model's
            // visibility flags decide which one appears.
            CaptureButton(
                onClick = onClickCapture,
                modifier = Modifier
                    .padding(bottom = 24.dp)
                    .constrainAs(captureButton) {
                        bottom.linkTo(parent.bottom)
                        linkTo(start = startGuideline, end = endGuideline)
                    },
                visible = model.captureButton.isVisible
            )
            // Bottom-left, raised to 45 dp so it lines up beside the centre button; isPrimary
            // drives its active look.
            RetakePhotoButton(
                onClick = onClickRetake,
                modifier = Modifier
                    .padding(start = 32.dp, bottom = 45.dp)
                    .constrainAs(retakeButton) {
                        bottom.linkTo(parent.bottom)
                        start.linkTo(startGuideline)
                    },
                visible = model.retakeButton.isVisible,
                active = model.retakeButton.isPrimary
            )
            ConfirmButton(
                onClick = onClickContinue,
                modifier = Modifier
                    .padding(bottom = 24.dp)
                    .constrainAs(confirmButton) {
                        bottom.linkTo(parent.bottom)
                        linkTo(start = startGuideline, end = endGuideline)
                    },
                visible = model.confirmButton.isVisible,
                active = model.confirmButton.isPrimary
            )
            // Mirrors the retake button on the right side.
            FinishScanButton(
                onClick = onDoneClick,
                modifier = Modifier
                    .padding(end = 32.dp, bottom = 45.dp)
                    .constrainAs(finishScanButton) {
                        bottom.linkTo(parent.bottom)
                        end.linkTo(endGuideline)
                    },
                visible = model.finishScanButton.isVisible,
                active = model.finishScanButton.isPrimary
            )
            // Top is linked to the same 70% guideline as the chip container, so it appears where
            // the chips sit.
            AnimatedTooltip(
                tooltip = Tooltip.MissingDataTooltip,
                visible = model.displayMissingDataTooltip,
                modifier = Modifier
                    .constrainAs(missingDataTooltip) {
                        top.linkTo(chipGuideline)
                        linkTo(start = startGuideline, end = endGuideline)
                    }
                    .padding(vertical = 8.dp)
            )
            SuggestionText(
                state = model.suggestionTextState,
                modifier = Modifier.constrainAs(suggestionText) {
                    centerTo(parent)
                }
            )
            // Declared last in this layer, so it draws over the controls; alpha 0 keeps it
            // invisible between flashes.
            Shutter(
                alpha = shutterAlphaAnimatable.value,
                modifier = Modifier.constrainAs(shutter) {
                    centerTo(parent)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }
            )
        }
        // Placed last in the root Box, so it covers both layers while processing.
        ProcessingOverlay(
            visible = model.isProcessing,
            modifier = Modifier.fillMaxSize()
        )
    }
}

/**
 * A full-width bar 4 dp tall, moved by y. The offset comes before graphicsLayer and background, so
 * the coloured bar is drawn at the shifted position with the given alpha.
 */
@Composable
private fun ConstraintLayoutScope.HintLine(y: Dp, alpha: Float, modifier: Modifier = Modifier) {
    val blinkRecognizerStyle = LocalBlinkRecognizerStyle.current
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(4.dp)
            .offset(y = y)
            .graphicsLayer {
                this.alpha = alpha
            }
            .background(blinkRecognizerStyle.guidelineHintColor)
    )
}

/**
 * Fills its constraints with the style's shutter colour; alpha 0 hides it, and alpha 1 is the
 * flash.
 */
@Composable
private fun ConstraintLayoutScope.Shutter(alpha: Float, modifier: Modifier = Modifier) {
    val blinkRecognizerStyle = LocalBlinkRecognizerStyle.current
    Box(
        modifier = modifier
            .graphicsLayer {
                this.alpha = alpha
            }
            .background(blinkRecognizerStyle.shutterSurfaceColor)
    )
}

/**
 * Returns a negative pixel offset that leaves the given fraction of the parent height visible.
 * Example: height 1000 and percentage 0.3 give -700. A percentage of 1 gives 0, and a parentHeight
 * of 0, before the first layout, also gives 0.
 */
private fun calculateTranslationPosition(
    parentHeight: Float,
    percentage: Float,
): Float = -parentHeight * (1 - percentage)

/**
 * Durations in milliseconds for the tween specs and the delay above.
 */
private const val SHUTTER_ANIMATION_DURATION = 500
private const val CAPTURED_IMAGE_TRANSLATION_DURATION = 600
private const val HINT_ANIMATION_DURATION = 300
private const val HINT_ANIMATION_DELAY = 600L

@Suppress("MagicNumber")
@Preview
@Composable
private fun CameraRecognizerView_ScanningState_Preview() {
    ReceiptsTheme {
    }
}

@Suppress("MagicNumber")
@Preview
@Composable
private fun CameraRecognizerView_CapturedState_Preview() {
    ReceiptsTheme {
    }
}
