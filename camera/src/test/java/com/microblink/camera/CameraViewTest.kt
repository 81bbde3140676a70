/*
 * Robolectric tests drive CameraView through a subclass that records every callback, against a
 * fake back camera built by the testing helpers. One test covers a full start, analysis, capture,
 * torch and pause cycle. Another starts without the camera permission, and a third starts with no
 * camera registered. Tests that start the camera set cameraUsed, so the @After hook shuts down the
 * process-wide camera provider before the next test. Every wait goes through idleUntil, which
 * advances Robolectric's main-looper clock.
 */
package com.microblink.camera

import android.Manifest
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.camera.core.ImageCaptureException
import com.microblink.camera.testing.FiringSessionShadow
import com.microblink.camera.testing.JpegSurfaceImageShadow
import com.microblink.camera.testing.PreviewSurfaceViewShadow
import com.microblink.camera.testing.addBackCamera
import com.microblink.camera.testing.idleUntil
import com.microblink.camera.testing.shutDownCamera
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The three shadows make the fake session answer requests, give ImageReader images readable planes
 * and give the preview SurfaceView a usable Surface.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FiringSessionShadow::class, JpegSurfaceImageShadow::class, PreviewSurfaceViewShadow::class])
class CameraViewTest {

    /** A subclass as the library's users write one: it records what CameraView reports. */
    private class RecordingCameraView(context: Context) : CameraView(context) {
        /**
         * Each field keeps the last value CameraView passed to the matching callback, and started
         * and denied stay true once set.
         */
        var started = false
        var denied = false
        var error: Throwable? = null
        var frame: CameraAnalysisFrame? = null
        var captured: CameraCaptureFrame? = null

        override fun onCameraStarted() { started = true }
        override fun onPermissionDenied() { denied = true }
        override fun onError(error: Throwable) { this.error = error }
        override fun onFrameAnalysisResult(frame: CameraAnalysisFrame) { this.frame = frame }
        override fun onImageCaptured(frame: CameraCaptureFrame) { captured = frame }
    }

    private val context: Context = RuntimeEnvironment.getApplication()
    private var cameraUsed = false

    /**
     * Grants the permission, attaches a recording view to a resumed activity and starts it with
     * that activity as the lifecycle owner.
     */
    private fun startedView(): RecordingCameraView {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        cameraUsed = true
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val view = RecordingCameraView(activity)
        activity.setContentView(view)
        view.startCamera(activity)
        // Stops at either outcome, so the no-camera test can reuse this helper. idleUntil throws
        // if neither outcome comes within a fake 30 s.
        idleUntil("camera start") { view.started || view.error != null }
        return view
    }

    @After
    fun shutDown() {
        // The permission test never sets cameraUsed, so it skips the shutdown.
        if (cameraUsed) shutDownCamera(context)
    }

    @Test
    fun startCameraBindsPreviewAnalysisAndCapture() {
        // Must come before startedView, because the camera has to be registered before the first
        // ProcessCameraProvider.
        addBackCamera(context)
        val view = startedView()

        assertTrue(view.started)
        assertNull(view.error)
        assertTrue(view.isCameraTorchSupported())

        idleUntil("an analysis frame") { view.frame != null }
        val frame = view.frame!!
        // The copied luminance is tightly packed, so a 320x240 frame must hold exactly 76800
        // bytes.
        assertEquals(frame.width * frame.height, frame.luminance.size)

        view.captureImage()
        idleUntil("a captured picture") { view.captured != null }
        assertTrue(view.captured!!.bitmap.width > 0)

        var torchDone: Boolean? = null
        view.setTorchState(true) { torchDone = it }
        // No idling runs between the call and the check, so the torch callback must already have
        // answered true.
        assertEquals(true, torchDone)

        // Pausing unbinds the camera and must report no error; the capture that follows relies on
        // that unbound state.
        view.pauseCamera()
        assertNull(view.error)

        // Capturing with the camera unbound reports the failure instead of dropping it.
        view.captureImage()
        idleUntil("the capture error") { view.error != null }
        assertTrue(view.error is ImageCaptureException)
    }

    @Test
    fun withoutPermissionOnlyTheDenialIsReported() {
        // No permission is granted and no camera is registered, so startCamera has to stop at the
        // permission check.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val view = RecordingCameraView(activity)
        activity.setContentView(view)

        view.startCamera(activity)
        var torchDone: Boolean? = null
        // A torch request on a view that never started must still answer, with false, rather than
        // be dropped.
        view.setTorchState(true) { torchDone = it }

        assertTrue(view.denied)
        assertFalse(view.started)
        assertEquals(false, torchDone)
        assertFalse(view.isCameraTorchSupported())
    }

    @Test
    fun noCameraDeviceIsReportedAsAnError() {
        // No addBackCamera here, so the start ends in onError instead of onCameraStarted.
        // cameraUsed is still set, so the provider is shut down afterwards.
        val view = startedView()

        assertFalse(view.started)
        assertNotNull(view.error)
    }
}
