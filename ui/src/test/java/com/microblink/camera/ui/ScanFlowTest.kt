/*
 * Drives the real scan screen end to end under Robolectric, with the Config shadows in place of
 * the camera session, the JPEG image and the preview surface. Each test starts with
 * ScanScreen.launchScanning, taps buttons found by content description, and then reads either the
 * view model's uiState or the parsed activity result. The After hook closes the scenario and shuts
 * down the added camera, so no activity or camera carries over into the next test.
 */
package com.microblink.camera.ui

import android.graphics.Bitmap
import androidx.camera.core.TorchState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import com.microblink.BitmapResult
import com.microblink.camera.testing.FiringSessionShadow
import com.microblink.camera.testing.JpegSurfaceImageShadow
import com.microblink.camera.testing.PreviewSurfaceViewShadow
import com.microblink.camera.testing.idleUntil
import com.microblink.camera.ui.ScanScreen.Companion.ADD_MORE
import com.microblink.camera.ui.ScanScreen.Companion.CAPTURE
import com.microblink.camera.ui.ScanScreen.Companion.CLOSE
import com.microblink.camera.ui.ScanScreen.Companion.DONE
import com.microblink.camera.ui.ScanScreen.Companion.RETAKE
import com.microblink.camera.ui.ScanScreen.Companion.TORCH_OFF
import com.microblink.camera.ui.ScanScreen.Companion.TORCH_ON
import com.microblink.camera.ui.internal.ImageAnimation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Scanning, capture, retake, add more, done, cancel and torch on the real screen, launched through
 * the contract, with the camera device played.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FiringSessionShadow::class, JpegSurfaceImageShadow::class, PreviewSurfaceViewShadow::class])
class ScanFlowTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * One ScanScreen per test instance; it owns the scenario and camera that close releases.
     */
    private val screen = ScanScreen(compose)

    @After
    fun close() = screen.close()

    /**
     * Taps capture and waits until retake appears, which marks the captured-frame state.
     */
    private fun capture() {
        screen.node(CAPTURE).performClick()
        screen.waitFor(RETAKE)
    }

    @Test
    fun aBlurryCaptureShowsTheFrameWithRetakeAsThePrimaryButton() {
        screen.launchScanning()
        val model = screen.viewModel()

        screen.node(CAPTURE).performClick()
        // Feeds a blurry result straight into the capture listener, so the frame the screen shows
        // is marked blurry.
        model.takePictureListener.onCaptured(BitmapResult(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), blurry = true))
        screen.waitFor(RETAKE)

        assertTrue(screen.shown(ADD_MORE) && screen.shown(DONE))
        val ui = model.uiState.value
        assertNotNull(ui.capturedBitmap)
        assertTrue(ui.retakeButton.isPrimary)
        assertFalse(ui.confirmButton.isPrimary || ui.finishScanButton.isPrimary)
        assertTrue(ui.displayBlurryTooltip)
        // A fresh capture plays the shutter animation, and the processing overlay is off again.
        assertEquals(ImageAnimation.SHUTTER, ui.imageAnimation)
        assertFalse(ui.isProcessing)
    }

    @Test
    fun retakeDropsTheCapturedFrame() {
        screen.launchScanning()
        capture()

        // Retake returns the screen to capture and clears the captured bitmap.
        screen.node(RETAKE).performClick()
        screen.waitFor(CAPTURE)

        assertFalse(screen.shown(RETAKE))
        assertNull(screen.viewModel().uiState.value.capturedBitmap)
    }

    @Test
    fun addMoreConfirmsThePictureAndScansTheNextOne() {
        screen.launchScanning()
        capture()

        // Add more confirms the frame: it becomes lastConfirmedBitmap, the guideline and
        // start-new-image hints show, and the screen returns to capture.
        screen.node(ADD_MORE).performClick()
        screen.waitFor(CAPTURE)

        val ui = screen.viewModel().uiState.value
        assertNotNull(ui.lastConfirmedBitmap)
        assertNull(ui.capturedBitmap)
        assertTrue(ui.displayHintGuideline)
        assertTrue(ui.displayStartNewImageImageTooltip)
        // After one confirmation, exactly one jpg file sits in the cache directory.
        assertEquals(1, screen.context.cacheDir.listFiles()!!.count { it.name.endsWith(".jpg") })
    }

    @Test
    fun doneReturnsTheResultsWithTheConfirmedImages() {
        screen.launchScanning()
        capture()
        screen.node(ADD_MORE).performClick()
        screen.waitFor(CAPTURE)
        // This second capture is never confirmed with add more, yet done still returns it
        // alongside the first, giving two images.
        capture()

        screen.node(DONE).performClick()
        val result = screen.result() as CameraRecognizerResults.Success

        // A successful result must carry a non-empty receipt id, and each image must be a
        // non-empty file.
        assertFalse(result.results!!.blinkReceiptId().isNullOrEmpty())
        val images = result.media!!.items()
        assertEquals(2, images.size)
        assertTrue(images.all { it.isFile && it.length() > 0 })
    }

    @Test
    fun closeCancelsTheScan() {
        screen.launchScanning()

        screen.node(CLOSE).performClick()

        // Close finishes the activity with Cancelled rather than Success.
        assertEquals(CameraRecognizerResults.Cancelled, screen.result())
    }

    @Test
    fun torchButtonSwitchesTheCameraTorch() {
        screen.launchScanning()
        // The single camera registered by addCamera; its torch state is checked after each tap.
        val camera = ProcessCameraProvider.getInstance(screen.context).get().availableCameraInfos.single()

        // The button's description follows the torch. TORCH_OFF reads "Turn torch on", so after
        // the tap the TORCH_ON description appears.
        screen.node(TORCH_OFF).performClick()
        screen.waitFor(TORCH_ON)
        // The button flip alone proves nothing about the device, so the test also waits for the
        // camera's own torch state to follow.
        idleUntil("torch on") { camera.torchState.value == TorchState.ON }

        screen.node(TORCH_ON).performClick()
        screen.waitFor(TORCH_OFF)
        idleUntil("torch off") { camera.torchState.value == TorchState.OFF }
    }
}
