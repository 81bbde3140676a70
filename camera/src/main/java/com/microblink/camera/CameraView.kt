/*
 * Shows the back camera's live preview inside a frame layout, feeds analysis frames to a subclass
 * and takes still images on request. startCamera checks permissions and launches setupCamera in
 * the owner's lifecycle scope. setupCamera waits for the preview to be laid out, builds a view
 * port and a group of preview, capture and analysis use cases, and binds them to the owner. It
 * then wires the torch, tap-to-focus and pinch-to-zoom, and reports through the abstract
 * callbacks. pauseCamera cancels a pending setup and unbinds everything. The torch state is shared
 * through torchControl, which a lifecycle observer sets and clears.
 */
package com.microblink.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.AttributeSet
import android.util.Rational
import android.util.Size
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.annotation.Keep
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.MeteringPointFactory
import androidx.camera.core.Preview
import androidx.camera.core.UseCaseGroup
import androidx.camera.core.ViewPort
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.microblink.camera.internal.toCameraAnalysisFrame
import com.microblink.camera.internal.toCameraCaptureFrame
import com.microblink.logcat.LogcatManager
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.coroutines.resume
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Job
import kotlinx.coroutines.guava.await
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

/**
 * View that shows the back camera preview, delivers analysis frames and captures images.
 */
@Keep
abstract class CameraView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    
    /**
     * Built from the same attributes as this view and filled to its full size; it supplies the
     * preview surface, the display rotation and the metering point factory.
     */
    internal val previewView: PreviewView = PreviewView(context, attrs, defStyleAttr, defStyleRes).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    /**
     * The capture callbacks run on this executor, so onImageCaptured and capture errors arrive on
     * the main thread.
     */
    private val mainExecutor: Executor = ContextCompat.getMainExecutor(context)
    /**
     * Single thread for the analyzer, so analysis frames reach onFrameAnalysisResult one at a time
     * and off the main thread.
     */
    private val cameraExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    
    // Use cases
    private lateinit var previewUseCase: Preview
    /**
     * These three are only assigned in createUseCaseGroup, so each is uninitialized until a camera
     * setup has got that far.
     */
    private lateinit var frameAnalyzer: ImageAnalysis
    private lateinit var imageCapture: ImageCapture
    
    /**
     * Fetched once on the first setup and reused by later starts and by pauseCamera.
     */
    @Volatile
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Holds the camera from the last successful bind and stays null until then;
     * isCameraTorchSupported reads it.
     */
    private var camera: Camera? = null

    /**
     * Kept so that a new start or a pause can cancel a setup that is still suspended.
     */
    private var setupCameraJob: Job? = null

    /**
     * Non-null only while the owner is started and the camera has a flash unit; setTorchState uses
     * it to decide whether the torch can be switched.
     */
    private var torchControl: ((Boolean) -> Unit)? = null

    /** Removes the torch observer of the last start, so a restart does not stack another one. */
    private var removeTorchObserver: (() -> Unit)? = null

    init {        
        addView(previewView)
    }

    /**
     * Runs on the lifecycle scope's main-thread dispatcher, so the view reads and listener changes
     * below happen on the UI thread.
     */
    private suspend fun setupCamera(lifecycleOwner: LifecycleOwner) {
        try {
            if (cameraProvider == null) {
                cameraProvider = ProcessCameraProvider.getInstance(context).await()
            }

            val cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

            // Clears the use cases bound by an earlier start, so the new group replaces them
            // instead of adding to them.
            cameraProvider!!.unbindAll()

            // Must come before createViewPort, which needs a display and a non-zero size from
            // previewView.
            waitAttachPreviewView()
            val viewPort = createViewPort()
            val useCaseGroup = createUseCaseGroup(viewPort)

            camera = cameraProvider!!.bindToLifecycle(
                lifecycleOwner,
                cameraSelector,
                useCaseGroup
            )

            // Feature setup needs the bound camera for its controls and zoom state, so it runs
            // only after binding succeeds.
            setupCameraFeatures(lifecycleOwner, camera!!)
            onCameraStarted()
        } catch (t: Throwable) {
            // Catching Throwable means a timeout from waitAttachPreviewView is passed to onError
            // as well.
            LogcatManager.event().exception { t }
            onError(t)
        }
    }

    /**
     * Wait until previewView is attached into a window and its display set.
     *
     * If previewView has already been attached before, it returns immediately.
     * If [TIMEOUT_WAIT_ATTACH_WINDOW] elapsed without being attached, throws
     * [CancellationException][kotlinx.coroutines.CancellationException].
     *
     * It is required to wait for previewView attached into a window, otherwise
     * 'previewView.getDisplay()' will return null.
     * 'previewView.getDisplay()' is required to obtain the rotation of the
     * [ViewPort][androidx.camera.core.ViewPort], whose aspect ratio is computed from a ratio between
     * 'previewView.getWidth()' and 'previewView.getHeight()'.
     * 'previewView.getWidth()' and 'previewView.getHeight()' can be all zeros until
     * the previewView is attached into a window.
     */
    private suspend fun waitAttachPreviewView() {
        // Both checks are needed: a view can be attached while its display is still null.
        if (!previewView.isAttachedToWindow || previewView.display == null) {
            withTimeout(TIMEOUT_WAIT_ATTACH_WINDOW) {
                suspendCancellableCoroutine<Unit> { cont ->
                    val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            LogcatManager.event().debug { "viewTreeObserverListener -> onGlobalLayout()" }
                            // Global layout fires repeatedly, so only the first callback may resume
                            // the continuation, and the listener then removes itself.
                            if (cont.isActive) cont.resume(Unit)
                            previewView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    }
                    previewView.viewTreeObserver.addOnGlobalLayoutListener(listener)
                    cont.invokeOnCancellation {
                        LogcatManager.event().debug { "viewTreeObserverListener -> onCancellation()" }
                        previewView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
                    }
                }
            }
        }
    }

    /**
     * The aspect ratio comes straight from the view size; for example, a 1080 by 1920 preview
     * gives the rational 1080/1920, which reduces to 9/16, and the rotation comes from the
     * display.
     */
    private fun createViewPort(): ViewPort {
        val rational = Rational(previewView.width, previewView.height)
        return ViewPort.Builder(rational, previewView.display.rotation)
            .build()
    }

    /**
     * Rebuilds all three use cases on every setup and stores them, so captureImage always uses the
     * capture use case of the latest bind.
     */
    private fun createUseCaseGroup(viewPort: ViewPort): UseCaseGroup {
        previewUseCase = buildPreviewUseCase()
        frameAnalyzer = buildAnalyzer()
        imageCapture = buildImageCapture()

        // Sharing one view port crops preview, capture and analysis to the same visible area.
        return UseCaseGroup.Builder()
            .setViewPort(viewPort)
            .addUseCase(previewUseCase)
            .addUseCase(imageCapture)
            .addUseCase(frameAnalyzer)
            .build()
    }

    private fun buildPreviewUseCase(): Preview {
        return Preview.Builder().build().apply {
            setSurfaceProvider(previewView.surfaceProvider)
        }
    }

    private fun setupCameraFeatures(lifecycleOwner: LifecycleOwner, camera: Camera) {
        bindTorchControlToLifecycle(lifecycleOwner, camera)

        enableTapToFocus(camera)

        enablePinchToZoom(camera)
    }

    /**
     * Adding an observer to a lifecycle that has already started replays onCreate and onStart, so
     * torchControl is set right after a bind made while the owner is started.
     */
    private fun bindTorchControlToLifecycle(lifecycleOwner: LifecycleOwner, camera: Camera) {
        val hasFlashUnit = camera.cameraInfo.hasFlashUnit()
        val observer = object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
            }

            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
                // With no flash unit torchControl stays null, so setTorchState reports false.
                torchControl = if (hasFlashUnit) { { state -> camera.cameraControl.enableTorch(state) } } else null
            }

            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
            }

            // Switches the torch off when the owner stops and makes setTorchState report false
            // until the next start.
            override fun onStop(owner: LifecycleOwner) {
                super.onStop(owner)
                if (hasFlashUnit) {
                    camera.cameraControl.enableTorch(false)
                }
                torchControl = null
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                // Removing the observer on destroy drops its reference to the camera; the
                // analysis thread ends with the owner.
                owner.lifecycle.removeObserver(this)
                cameraExecutor.shutdown()
            }
        }

        // Detaches the observer of the previous start before the new one is added.
        removeTorchObserver?.invoke()
        lifecycleOwner.lifecycle.addObserver(observer)
        removeTorchObserver = { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun enableTapToFocus(camera: Camera) {
        val cameraControl: CameraControl = camera.cameraControl

        // Returning true on ACTION_DOWN claims the gesture, so this listener also receives the
        // matching ACTION_UP, which triggers focusing.
        previewView.setOnTouchListener(OnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    return@OnTouchListener true
                }
                MotionEvent.ACTION_UP -> {
                    // The factory maps view touch coordinates onto camera sensor coordinates for
                    // the metering point.
                    val factory: MeteringPointFactory = previewView.meteringPointFactory
                    val point = factory.createPoint(event.x, event.y)
                    val action: FocusMeteringAction = FocusMeteringAction.Builder(point).build()
                    cameraControl.startFocusAndMetering(action)
                    return@OnTouchListener true
                }
                else -> false
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun enablePinchToZoom(camera: Camera) {
        // While this flag is false the tap-to-focus listener stays in place; when it is true, the
        // scale listener below replaces it, because a view holds only one touch listener.
        if (IS_ZOOM_ENABLED) {
            val zoomState = camera
                .cameraInfo
                .zoomState

            val listener = object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                // Worked example: with zoomRatio 2 and scaleFactor 1.5 the product is 3, which
                // stays 3 after clamping to the range 1 to 5; with maxZoomRatio 4 the limit is 8,
                // so the ratio 3 is applied.
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    var userZoom = ZOOM_DEFAULT

                    // With no zoom state published yet the gesture is consumed and the zoom is
                    // left unchanged.
                    zoomState.value?.let { zoomState ->
                        val multiplier = zoomState.maxZoomRatio
                        val lastZoomRatio = zoomState.zoomRatio

                        userZoom = lastZoomRatio
                        userZoom *= detector.scaleFactor
                        userZoom = min(ZOOM_MAX, max(ZOOM_MIN, userZoom))

                        if (userZoom < (multiplier * 2f)) {
                            camera.cameraControl.setZoomRatio(userZoom)
                        }
                    }

                    return true
                }
            }

            val scaleGestureDetector = ScaleGestureDetector(context, listener)
            previewView.setOnTouchListener { _, event ->
                scaleGestureDetector.onTouchEvent(event)
                true
            }
        }
    }

    /**
     * Asks for 1920 by 1080 frames, or the closest smaller size if the camera lacks that one.
     */
    private fun buildAnalyzer(): ImageAnalysis =
        ImageAnalysis.Builder()
            .setResolutionSelector(
                ResolutionSelector.Builder()
                    .setResolutionStrategy(
                        ResolutionStrategy(
                            Size(FRAME_TARGET_WIDTH, FRAME_TARGET_HEIGHT),
                            ResolutionStrategy.FALLBACK_RULE_CLOSEST_LOWER
                        )
                    )
                    .build()
            )
            .build().apply {
                // Each frame is converted to the module's own frame type before it is handed to
                // the subclass.
                val analyzer = {image: ImageProxy ->
                    onFrameAnalysisResult(frame = image.toCameraAnalysisFrame())
                }
                setAnalyzer(cameraExecutor,analyzer)
            }

    /**
     * Uses the same target size and fallback as the analyzer and prefers a short delay over image
     * quality.
     */
    private fun buildImageCapture(): ImageCapture =
        ImageCapture.Builder()
            .setResolutionSelector(
                ResolutionSelector.Builder()
                    .setResolutionStrategy(
                        ResolutionStrategy(
                            Size(FRAME_TARGET_WIDTH, FRAME_TARGET_HEIGHT),
                            ResolutionStrategy.FALLBACK_RULE_CLOSEST_LOWER
                        )
                    )
                    .build()
            )
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .build()

    /**
     * On API 28 and below, storage write permission is required in addition to the camera
     * permission.
     */
    private fun allPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    abstract fun onCameraStarted()

    abstract fun onPermissionDenied()

    abstract fun onError(error: Throwable)

    abstract fun onFrameAnalysisResult(frame: CameraAnalysisFrame)

    abstract fun onImageCaptured(frame: CameraCaptureFrame)

    /**
     * Determine the torch availability.
     * By default, the camera makes the torch unavailable.
     * This value is determined only after the camera starts.
     *
     * @return Boolean value that indicates a torch availability.
     */
    fun isCameraTorchSupported(): Boolean = camera?.cameraInfo?.hasFlashUnit() ?: false

    /**
     * Start the camera.
     * @param lifecycleOwner the Android [LifecycleOwner] to start the camera
     */
    fun startCamera(lifecycleOwner: LifecycleOwner) {

        // Without every required permission the camera is not started and only onPermissionDenied
        // is called.
        if(!allPermissionsGranted()) {
            LogcatManager.event().debug { "Camera permission not granted" }
            onPermissionDenied()
            return
        }

        LogcatManager.event().debug { "Camera view start" }
        // Cancelling a setup that is still running keeps two setups from binding at the same time.
        if (setupCameraJob?.isActive == true) {
            setupCameraJob?.cancel()
        }
        setupCameraJob = lifecycleOwner.lifecycleScope.launch {
            setupCamera(lifecycleOwner)
        }
    }

    /**
     * Pause the camera.
     */
    fun pauseCamera() {
        LogcatManager.event().debug { "Camera view pause" }
        // A setup still waiting for layout is cancelled here, so it does not bind after the pause.
        setupCameraJob?.cancel()

        // Errors while switching off the torch or unbinding are only logged, so pausing never
        // throws through these calls.
        camera?.let { camera ->
            try {
                camera.cameraControl.enableTorch(false)
            } catch (t: Throwable) {
                LogcatManager.event().debug { "Error disabling torch: ${t.message}" }
            }
        }

        cameraProvider?.let { provider ->
            try {
                provider.unbindAll()
            } catch (t: Throwable) {
                LogcatManager.event().debug { "Error unbinding camera: ${t.message}" }
            }
        }
    }

    /**
     * Set torch state to ON or OFF.
     *
     * @param on torch state to set. True means ON, false means OFF.
     * @param onDone callback invoked after enabling or disabling the torch. A boolean shows if a torch operation could be done.
     */
    fun setTorchState(on: Boolean, onDone: (Boolean) -> Unit) {
        // onDone(true) only means the torch request was sent; the result of enableTorch is not
        // awaited.
        if (torchControl != null) {
            torchControl?.invoke(on)
            onDone(true)
        } else {
            onDone(false)
        }
    }

    /**
     * Takes the image from the camera.
     * The operation is asynchronous and the result will be delivered to the
     * [onImageCaptured] callback method, or a failure to [onError].
     */
    fun captureImage() {
        // Needs a completed setup first, because imageCapture is assigned only during setup;
        // before that, Kotlin throws on access to the uninitialized property.
        imageCapture.takePicture(mainExecutor, object : ImageCapture.OnImageCapturedCallback() {
            override fun onCaptureSuccess(image: ImageProxy) {
                super.onCaptureSuccess(image)
                onImageCaptured(image.toCameraCaptureFrame())
            }

            override fun onError(exception: ImageCaptureException) {
                // Qualified so the capture error reaches this view's abstract onError instead of
                // recursing into the callback's own method.
                this@CameraView.onError(exception)
            }
        })
    }

    private companion object {
        /**
         * Turns pinch-to-zoom off, which leaves tap-to-focus as the preview's only touch handling.
         */
        private const val IS_ZOOM_ENABLED = false
        private const val ZOOM_MIN = 1f
        private const val ZOOM_MAX = 5f
        private const val ZOOM_DEFAULT = 1f

        private const val FRAME_TARGET_WIDTH = 1920
        private const val FRAME_TARGET_HEIGHT = 1080

        /**
         * Milliseconds to wait for the preview to be attached before setup fails.
         */
        private const val TIMEOUT_WAIT_ATTACH_WINDOW : Long = 2000

        /**
         * Built once when the companion object is loaded, using the device's SDK level at that
         * time.
         */
        private val REQUIRED_PERMISSIONS = buildList {
            add(Manifest.permission.CAMERA)
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }.toTypedArray()
    }
}
