/*
 * Embeds CameraRecognizerFragment in a plain FragmentActivity and checks what it reports through
 * the fragment result API. The tests simulate the recognizer finishing by calling onRecognizerDone
 * on the fragment's own RecognizerScanViewModel. They then follow the activation path: no
 * activation bridge, an empty receipt id, the results screen with Done and Retry, and a receipt
 * missing a required characteristic. ActivationBridge availability is global, so it is switched
 * off after each test.
 */
package com.microblink.camera.ui

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.microblink.Media
import com.microblink.ScanOptions
import com.microblink.camera.testing.idleUntil
import com.microblink.camera.ui.internal.RecognizerScanViewModel
import com.microblink.core.ScanResults
import com.microblink.internal.ActivationBridge
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The fragment embedded in a host, and results activation after a scan. */
@RunWith(RobolectricTestRunner::class)
class FragmentTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * Filled by the fragment result listener; null means the fragment has not reported anything
     * yet.
     */
    private var result: CameraRecognizerResults? = null
    private lateinit var fragment: CameraRecognizerFragment

    @After
    fun close() = ActivationBridge.setAvailableForTest(false)

    private fun embed(fragment: CameraRecognizerFragment) {
        this.fragment = fragment
        // The listener is tied to the host's lifecycle and reads the parcelable stored under
        // SCAN_RESULTS_KEY.
        host.supportFragmentManager.setFragmentResultListener(CameraRecognizerFragment.SCAN_SESSION_RESULTS_KEY, host) { _, bundle ->
            result = bundle.getParcelable(CameraRecognizerFragment.SCAN_RESULTS_KEY, CameraRecognizerResults::class.java)
        }
        // commitNow attaches the fragment synchronously, so its view model exists when the test
        // continues.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        compose.waitForIdle()
    }

    /** Embeds the fragment from Builder().arguments(), with activation on. */
    private fun embedWithActivation(scan: ScanCharacteristics = ScanCharacteristics.Builder().build()) = embed(
        CameraRecognizerFragment().apply {
            arguments = CameraRecognizerFragment.Builder()
                .options(ScanOptions.newBuilder().activation(true).build())
                .cameraCharacteristics(CameraCharacteristics.Builder().cameraPermission(true).scanCharacteristics(scan).build())
                .arguments()
        }
    )

    /** Plays the recognizer finishing the scan. */
    private fun recognizerDone(receiptId: String) {
        // The provider returns the instance the fragment already created, so the callback reaches
        // the listener the fragment's view model collects.
        ViewModelProvider(fragment)[RecognizerScanViewModel::class.java]
            .cameraRecognizerListener.onRecognizerDone(ScanResults(receiptId), Media(listOf(File("/images/one.jpg"))))
        compose.waitForIdle()
    }

    /** Plays the scan finishing, then waits for the results screen: its image paths are read on the IO dispatcher. */
    private fun recognizerDoneShowsResults(receiptId: String) {
        recognizerDone(receiptId)
        // The receipt text appears only after the image paths are read, so a single waitForIdle
        // may not be enough.
        idleUntil("the results screen") { compose.onAllNodesWithText("Receipt $receiptId").fetchSemanticsNodes().isNotEmpty() }
    }

    private fun awaitResult(): CameraRecognizerResults {
        idleUntil("the fragment result") { result != null }
        return result!!
    }

    @Test
    fun embeddedFragmentReportsTheScanResultToTheHost() {
        embed(
            CameraRecognizerFragment.Builder()
                .options(ScanOptions.newBuilder().build())
                .cameraCharacteristics(CameraCharacteristics.Builder().build())
                .build()
        )

        host.onBackPressedDispatcher.onBackPressed()

        assertEquals(CameraRecognizerResults.Cancelled, awaitResult())
    }

    @Test(expected = IllegalArgumentException::class)
    fun fragmentWithoutOptionsIsRejected() {
        // A fragment with no arguments has no options and fails while being added.
        embed(CameraRecognizerFragment())
    }

    @Test
    fun activationWithoutTheBridgeEndsWithAnException() {
        embedWithActivation()

        // Activation is on but the bridge is unavailable, so finishing the scan ends in an
        // Exception.
        recognizerDone("r-1")

        assertEquals(CameraRecognizerResults.Exception(CameraException("The activation SDK is not initialized.")), awaitResult())
    }

    @Test
    fun activationOfAScanWithoutReceiptIdIsIncomplete() {
        ActivationBridge.setAvailableForTest(true)
        embedWithActivation()

        // An empty receipt id ends the scan before any scan session is stored in the bridge.
        recognizerDone("")

        assertEquals(CameraRecognizerResults.Exception(CameraException("The scan is incomplete: no receipt id.")), awaitResult())
        assertFalse(ActivationBridge.hasScanSession)
    }

    @Test
    fun activationShowsTheResultsAndDoneReturnsTheScan() {
        ActivationBridge.setAvailableForTest(true)
        embedWithActivation()

        recognizerDoneShowsResults("r-7")

        compose.onNodeWithText("Valid receipt").assertExists()
        // One image was passed to onRecognizerDone, so the screen counts 1.
        compose.onNodeWithText("Images: 1").assertExists()
        assertTrue(ActivationBridge.hasScanSession)
        // The result reaches the host only on Done, not when the results screen appears.
        compose.onNodeWithText("Done").performClick()
        val success = awaitResult() as CameraRecognizerResults.Success
        assertEquals("r-7", success.results!!.blinkReceiptId())
    }

    @Test
    fun activationRetryGoesBackToTheCamera() {
        ActivationBridge.setAvailableForTest(true)
        embedWithActivation()
        recognizerDoneShowsResults("r-8")

        compose.onNodeWithText("Retry").performClick()

        compose.onNodeWithText("Receipt r-8").assertDoesNotExist()
        // Retry returns to the camera screen, recognised by its RECEIPT EDGE text shown twice, and
        // sends nothing to the host.
        compose.onAllNodesWithText("RECEIPT EDGE").assertCountEquals(2)
        assertEquals(null, result)
    }

    @Test
    fun activationOfAnIncompleteReceiptReportsTheActivationError() {
        ActivationBridge.setAvailableForTest(true)
        // Merchant is required, but no recognizer result ever marks it found, so the receipt stays
        // incomplete.
        embedWithActivation(ScanCharacteristics.Builder().merchant(true).build())
        recognizerDoneShowsResults("r-9")
        compose.onNodeWithText("Incomplete receipt").assertExists()

        compose.onNodeWithText("Done").performClick()

        // Done on an incomplete receipt reports the activation error as an Exception instead of a
        // Success.
        assertEquals(CameraRecognizerResults.Exception(CameraException("Receipt is missing required data")), awaitResult())
    }
}
