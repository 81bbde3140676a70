/*
 * Wraps the scan activity for tests. It grants the camera permission, registers a back camera,
 * launches CameraRecognizerActivity through CameraRecognizerContract, and reaches its view model
 * and compose nodes. Nodes are found by content description, and the companion holds those
 * descriptions and the default options. A launch must come first, because activity, viewModel and
 * result all read the lateinit scenario. close resets the SDK and activation flags and copes with
 * tests that never launched or never added a camera.
 */
package com.microblink.camera.ui

import android.Manifest
import android.content.Context
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.microblink.BlinkReceiptSdk
import com.microblink.ScanOptions
import com.microblink.camera.testing.addBackCamera
import com.microblink.camera.testing.idleUntil
import com.microblink.camera.testing.shutDownCamera
import com.microblink.camera.ui.internal.RecognizerScanViewModel
import com.microblink.internal.ActivationBridge
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Test helpers: the scan screen launched as the program joins it, with the camera device played. */
internal class ScanScreen(private val compose: ComposeTestRule) {
    val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Records whether addCamera ran, so close shuts down only a camera this helper added.
     */
    private var cameraAdded = false
    lateinit var scenario: ActivityScenario<CameraRecognizerActivity>

    fun grantCamera() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)

    fun addCamera() {
        addBackCamera(context)
        cameraAdded = true
    }

    /** Launches the screen through the contract with the SDK initialized. */
    fun launch(options: CameraRecognizerOptions = options()) {
        // Marks the SDK initialized before launch; close sets it back to false.
        BlinkReceiptSdk.setInitializedForTest(true)
        // The activity is launched for a result so that result() can read the code and data it
        // finishes with.
        scenario = ActivityScenario.launchActivityForResult(CameraRecognizerContract().createIntent(context, options))
    }

    /** Grants the camera, registers it and waits until the screen scans. */
    fun launchScanning(options: CameraRecognizerOptions = options()) {
        grantCamera()
        addCamera()
        launch(options)
        // Capture being shown is taken as the sign that the screen is scanning.
        waitFor(CAPTURE)
    }

    fun activity(): FragmentActivity {
        var activity: FragmentActivity? = null
        // onActivity runs the block before returning, so the variable is set by the time it is
        // read.
        scenario.onActivity { activity = it }
        return activity!!
    }

    /**
     * Expects the activity to host exactly one fragment, since single throws otherwise, and
     * returns the view model scoped to that fragment.
     */
    fun viewModel(): RecognizerScanViewModel =
        ViewModelProvider(activity().supportFragmentManager.fragments.single())[RecognizerScanViewModel::class.java]

    fun node(description: String): SemanticsNodeInteraction = compose.onNodeWithContentDescription(description)

    /**
     * fetchSemanticsNodes does not assert, so shown returns false instead of failing when nothing
     * matches.
     */
    fun shown(description: String) = compose.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty()

    fun textShown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    fun waitFor(description: String) = idleUntil(description) { shown(description) }

    fun waitForText(text: String) = idleUntil(text) { textShown(text) }

    fun result(): CameraRecognizerResults {
        val activity = activity()
        // Waits for the activity to finish, then parses its result with the same contract a host
        // app uses.
        idleUntil("the scan result") { activity.isFinishing }
        val activityResult = scenario.result
        return CameraRecognizerContract().parseResult(activityResult.resultCode, activityResult.resultData)
    }

    fun close() {
        // The isInitialized check lets close run after tests that never launched.
        if (::scenario.isInitialized) scenario.close()
        if (cameraAdded) shutDownCamera(context)
        BlinkReceiptSdk.setInitializedForTest(false)
        ActivationBridge.setAvailableForTest(false)
    }

    companion object {
        const val CAPTURE = "Take photo"
        const val RETAKE = "Retake photo"
        const val ADD_MORE = "Add more photos"
        const val DONE = "Done"
        const val CLOSE = "Close"
        /**
         * Each name gives the torch state the button is shown in. TORCH_OFF is the button while
         * the torch is off, and its description offers to turn the torch on.
         */
        const val TORCH_OFF = "Turn torch on"
        const val TORCH_ON = "Turn torch off"

        /**
         * Default scan and tooltip characteristics, activation off and camera permission handling
         * on. Tests override only what they check.
         */
        fun options(
            scan: ScanCharacteristics = ScanCharacteristics.Builder().build(),
            tooltips: TooltipCharacteristics = TooltipCharacteristics.Builder().build(),
            activation: Boolean = false,
            permissionHandling: Boolean = true,
        ) = CameraRecognizerOptions.Builder()
            .options(ScanOptions.newBuilder().activation(activation).build())
            .characteristics(
                CameraCharacteristics.Builder()
                    .cameraPermission(permissionHandling)
                    .scanCharacteristics(scan)
                    .tooltipCharacteristics(tooltips)
                    .build()
            )
            .build()
    }
}
