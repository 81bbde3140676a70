/*
 * Exercises CameraRecognizerContract under Robolectric. The launched activity applies the caller's
 * style, hosts exactly one CameraRecognizerFragment even after recreation, and reports Cancelled
 * on back. With the recognizer SDK not initialized, the activity finishes at once with an
 * Exception. parseResult is checked for each result code and for a missing extra, and the example
 * host is driven through its button to show how a failed scan reaches its text.
 */
package com.microblink.camera.ui

import android.app.Activity
import android.content.Intent
import android.util.TypedValue
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.microblink.Media
import com.microblink.camera.testing.idleUntil
import com.microblink.camera.ui.ScanScreen.Companion.options
import com.microblink.camera.ui.example.ExampleHostActivity
import com.microblink.core.ScanResults
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The contract launches the themed activity hosting the fragment; results and the SDK gate. */
@RunWith(RobolectricTestRunner::class)
class ContractTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val screen = ScanScreen(compose)
    private val contract = CameraRecognizerContract()

    @After
    fun close() = screen.close()

    @Test
    fun launchedScreenIsThemedHostsTheFragmentAndBackCancels() {
        val base = options()
        screen.launch(
            CameraRecognizerOptions.Builder().options(base.options)
                .characteristics(CameraCharacteristics.Builder().style(R.style.TestRecognizerStyle).build()).build()
        )
        // A rotation recreates the activity: the restored fragment stays the only one.
        screen.scenario.recreate()
        val activity = screen.activity()
        // The test style sets guidelineHintViewBackground; resolving it through the activity theme
        // proves the style from the options was applied.
        val hint = TypedValue().also { activity.theme.resolveAttribute(R.attr.guidelineHintViewBackground, it, true) }
        assertEquals(activity.getColor(R.color.test_hint), hint.data)
        // single() fails if recreation added a second fragment instead of restoring the first one.
        assertTrue(activity.supportFragmentManager.fragments.single() is CameraRecognizerFragment)

        activity.onBackPressedDispatcher.onBackPressed()

        assertEquals(CameraRecognizerResults.Cancelled, screen.result())
    }

    @Test
    fun withoutTheSdkTheScreenEndsAtOnceWithAnException() {
        // No SDK is set up in this test, so the activity finishes by itself and scenario.result is
        // ready without any further input.
        val scenario = ActivityScenario.launchActivityForResult<CameraRecognizerActivity>(
            contract.createIntent(screen.context, options())
        )

        val result = contract.parseResult(scenario.result.resultCode, scenario.result.resultData)

        assertEquals(
            CameraRecognizerResults.Exception(CameraException("The recognizer SDK is not initialized.")),
            result
        )
    }

    @Test
    fun parseResultReadsTheExtraOnlyOnOk() {
        val success = CameraRecognizerResults.Success(ScanResults("r-1"), Media(listOf(File("a.jpg"))))
        val extra = Intent().putExtra(CameraRecognizerActivity.CAMERA_RECOGNIZER_RESULTS_KEY, success)

        // A Success put into an Intent extra under RESULT_OK comes back with its receipt id and
        // media files.
        val parsed = contract.parseResult(Activity.RESULT_OK, extra) as CameraRecognizerResults.Success
        assertEquals("r-1", parsed.results!!.blinkReceiptId())
        assertEquals(listOf(File("a.jpg")), parsed.media!!.items())
        // RESULT_CANCELED gives Cancelled even when a Success extra is present; RESULT_OK without
        // the extra, or with no Intent at all, gives an Exception with the message Unknown.
        assertEquals(CameraRecognizerResults.Cancelled, contract.parseResult(Activity.RESULT_CANCELED, extra))
        assertEquals(
            CameraRecognizerResults.Exception(CameraException("Unknown")),
            contract.parseResult(Activity.RESULT_OK, Intent())
        )
        assertEquals(CameraRecognizerResults.Exception(CameraException("Unknown")), contract.parseResult(Activity.RESULT_OK, null))
    }

    @Test
    fun readmeExampleLaunchesTheScanAndShowsTheResult() {
        val host = Robolectric.buildActivity(ExampleHostActivity::class.java).setup().get()
        // The example layout is a LinearLayout whose first child is the launch button and whose
        // second is the result text.
        val layout = host.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as LinearLayout

        (layout.getChildAt(0) as Button).performClick()
        val launch = shadowOf(host).nextStartedActivityForResult
        assertEquals(CameraRecognizerActivity::class.java.name, launch.intent.component!!.className)
        // The scan activity is built from the exact Intent the host started, and its result code
        // and data are handed back to the host by hand through receiveResult.
        val scan = Robolectric.buildActivity(CameraRecognizerActivity::class.java, launch.intent).setup().get()
        idleUntil("the scan to end") { scan.isFinishing }
        shadowOf(host).receiveResult(launch.intent, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)

        assertEquals("Scan failed: The recognizer SDK is not initialized.", (layout.getChildAt(1) as TextView).text.toString())
    }
}
