/*
 * Launches the scan screen with the merchant and total fields and a multiple-photos hint bound of
 * 1. It then pushes recognizer results by hand through the view model's listener and checks what
 * appears. While scanning, it checks the suggestion text and the found flags; after a capture, it
 * checks the chip labels and their found states. All waits go through ScanScreen, which polls
 * compose by text or content description.
 */
package com.microblink.camera.ui

import android.graphics.Bitmap
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.microblink.BitmapResult
import com.microblink.EdgeDetectionState
import com.microblink.FrameResults
import com.microblink.MerchantRecognizerResult
import com.microblink.RecognizerResult
import com.microblink.camera.ui.ScanScreen.Companion.CAPTURE
import com.microblink.camera.ui.ScanScreen.Companion.RETAKE
import com.microblink.camera.ui.ScanScreen.Companion.options
import com.microblink.core.FloatType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Recognizer results on the scanning screen. The camera device here binds but sends no
 * frames, so the only results are those the test plays through the recognizer's callbacks. The
 * window is phone-sized: the chips must be drawn on screen, above the bottom buttons.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ScanningResultsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val screen = ScanScreen(compose)

    @After
    fun close() = screen.close()

    @Test
    fun scanningResultsUpdateSuggestionTooltipAndChips() {
        screen.launchScanning(
            options(
                scan = ScanCharacteristics.Builder().merchant(true).total(true).build(),
                tooltips = TooltipCharacteristics.Builder().maxFramesMultiplePhotosHint(1).build(),
            )
        )
        val model = screen.viewModel()
        // Before any result arrives, the initial tooltip is up.
        assertTrue(model.uiState.value.displayInitialTooltip)

        // Edge state 1 brings up the "Move closer" text, and having both a total and a merchant
        // marks both fields found.
        model.cameraRecognizerListener.onRecognizerResultsChanged(
            RecognizerResult(FrameResults(total = FloatType(12.5f)), MerchantRecognizerResult("Corner Shop"), EdgeDetectionState(1))
        )
        screen.waitForText("Move closer")
        // One item per enabled field: two here, for merchant and total.
        assertEquals(listOf(true, true), model.recognizerReceiptData().value.map { it.isFound })

        screen.node(CAPTURE).performClick()
        // The capture listener is called by hand because the camera sends no frames.
        model.takePictureListener.onCaptured(BitmapResult(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
        screen.waitFor(RETAKE)
        // An empty frame with a recognized merchant leaves merchant found and total not, so both
        // the Found and the Not found markers show.
        model.cameraRecognizerListener.onRecognizerResultsChanged(
            RecognizerResult(FrameResults(), MerchantRecognizerResult("Corner Shop"))
        )
        screen.waitForText("Merchant")
        screen.waitForText("Total")
        screen.waitFor("Found")
        screen.waitFor("Not found")
        // assertIsDisplayed checks that the chips lie within the window, not merely in the
        // semantics tree.
        compose.onNodeWithText("Merchant").assertIsDisplayed()
        compose.onNodeWithText("Total").assertIsDisplayed()
    }
}
