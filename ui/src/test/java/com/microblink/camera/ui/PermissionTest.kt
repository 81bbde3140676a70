/*
 * Drives the camera permission flow of the scan activity under Robolectric with camera shadows.
 * Granting starts the camera, and a denial with rationale shows the rationale dialog. A denial
 * without rationale shows the settings dialog, and with permission handling off a denial cancels
 * the scan. answerPrompt plays the system's answer to the pending request and insists that each
 * answer matches a new prompt.
 */
package com.microblink.camera.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.microblink.camera.testing.FiringSessionShadow
import com.microblink.camera.testing.JpegSurfaceImageShadow
import com.microblink.camera.testing.PreviewSurfaceViewShadow
import com.microblink.camera.ui.ScanScreen.Companion.CAPTURE
import com.microblink.camera.ui.ScanScreen.Companion.options
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity

/** The camera permission, asked when the screen starts, with its two dialogs. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FiringSessionShadow::class, JpegSurfaceImageShadow::class, PreviewSurfaceViewShadow::class])
class PermissionTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val screen = ScanScreen(compose)

    @After
    fun close() = screen.close()

    /** Answers the system prompt, which must be a new one, as the system does (one at a time). */
    private fun answerPrompt(granted: Boolean) {
        val activity = screen.activity()
        val shadow = shadowOf(activity)
        // checkNotNull fails when the screen made no new request since the last answer.
        val request = checkNotNull(shadow.lastRequestedPermission) { "no new prompt" }
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // The permission is granted before the callback, so any check the screen makes afterwards
        // sees it.
        if (granted) screen.grantCamera()
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Clearing the activity's pending-request flag and the shadow's last request lets the
        // screen ask again and lets the next answerPrompt see only a fresh prompt.
        Activity::class.java.getDeclaredField("mHasCurrentPermissionsRequest").apply { isAccessible = true }.set(activity, false)
        ShadowActivity::class.java.getDeclaredField("lastRequestedPermission").apply { isAccessible = true }.set(shadow, null)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        compose.waitForIdle()
    }

    private fun deniedWithRationale() {
        // With the rationale flag set, the denial counts as not permanent and leads to the
        // rationale dialog.
        shadowOf(screen.context.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        screen.launch()
        compose.waitForIdle()
        answerPrompt(granted = false)
        screen.waitForText("Camera access needed")
    }

    @Test
    fun grantingThePromptStartsTheCamera() {
        screen.addCamera()
        screen.launch()
        compose.waitForIdle()

        answerPrompt(granted = true)

        screen.waitFor(CAPTURE)
    }

    @Test
    fun rationaleGrantAccessAsksAgain() {
        deniedWithRationale()

        compose.onNodeWithText("Grant access").performClick()

        // A camera is added before granting so the capture button can appear.
        screen.addCamera()
        answerPrompt(granted = true)
        screen.waitFor(CAPTURE)
    }

    @Test
    fun rationaleDismissCancelsTheScan() {
        deniedWithRationale()

        compose.onNodeWithText("Not now").performClick()

        assertEquals(CameraRecognizerResults.Cancelled, screen.result())
    }

    @Test
    fun permanentDenialLeadsToTheAppSettingsAndAsksAgain() {
        screen.launch()
        compose.waitForIdle()
        // With no rationale flag, the denial counts as permanent and leads to the settings dialog.
        answerPrompt(granted = false)
        screen.waitForText("Camera access denied")
        val activity = screen.activity()

        compose.onNodeWithText("Open settings").performClick()

        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        assertEquals("package:${activity.packageName}", settings.intent.dataString)
        // Returning from settings makes the screen ask again; answerPrompt fails if no new prompt
        // was made.
        shadowOf(activity).receiveResult(settings.intent, 0, Intent())
        compose.waitForIdle()
        answerPrompt(granted = false)
    }

    @Test
    fun withoutPermissionHandlingADenialEndsTheScan() {
        screen.launch(options(permissionHandling = false))
        compose.waitForIdle()

        answerPrompt(granted = false)

        // With handling off, the denied dialog never appears and the scan ends as Cancelled.
        assertFalse(screen.textShown("Camera access denied"))
        assertEquals(CameraRecognizerResults.Cancelled, screen.result())
    }
}
