/*
 * The camera added here exists only in Robolectric's shadow CameraManager and reports only the
 * characteristics set in addBackCamera: a flash and five output sizes per format. idleFor and
 * idleUntil move Robolectric's main-looper clock, so a fake 30 s wait takes about 1.5 s of real
 * sleep plus the work done while idling.
 */
package com.microblink.camera.testing

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics.*
import android.hardware.camera2.CameraManager
import android.os.Looper
import android.util.Range
import android.util.Rational
import android.util.Size
import android.util.SizeF
import androidx.camera.lifecycle.ProcessCameraProvider
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder

/** Test helpers that play the camera device under Robolectric (see BUILD-NOTES.md). */

fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Advances Robolectric's clock (CameraX retries on its scheduler) until [done] or a fake 30 s. */
fun idleUntil(what: String, done: () -> Boolean) {
    var steps = 0
    while (!done()) {
        check(steps++ < 300) { "Timed out waiting for $what" }
        idleFor(100)
        Thread.sleep(5)
    }
}

/** Registers a back camera with a flash unit; do it before the first ProcessCameraProvider. */
fun addBackCamera(context: Context) {
    val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
    val shadow = shadowOf(characteristics)
    shadow.set(LENS_FACING, LENS_FACING_BACK)
    shadow.set(INFO_SUPPORTED_HARDWARE_LEVEL, INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
    shadow.set(SENSOR_ORIENTATION, 90)
    val map = StreamConfigurationMapBuilder.newBuilder()
    for (size in listOf(Size(4032, 3024), Size(1920, 1080), Size(1280, 720), Size(640, 480), Size(320, 240))) {
        map.addOutputSize(0x22 /* PRIVATE */, size)
        map.addOutputSize(ImageFormat.YUV_420_888, size)
        map.addOutputSize(0x21 /* HAL BLOB = JPEG */, size)
    }
    shadow.set(SCALER_STREAM_CONFIGURATION_MAP, map.build())
    shadow.set(REQUEST_AVAILABLE_CAPABILITIES, intArrayOf(REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE))
    shadow.set(CONTROL_AE_AVAILABLE_MODES, intArrayOf(CONTROL_AE_MODE_OFF, CONTROL_AE_MODE_ON, CONTROL_AE_MODE_ON_AUTO_FLASH, CONTROL_AE_MODE_ON_ALWAYS_FLASH))
    shadow.set(CONTROL_AF_AVAILABLE_MODES, intArrayOf(CONTROL_AF_MODE_OFF, CONTROL_AF_MODE_AUTO, CONTROL_AF_MODE_CONTINUOUS_PICTURE, CONTROL_AF_MODE_CONTINUOUS_VIDEO))
    shadow.set(CONTROL_AWB_AVAILABLE_MODES, intArrayOf(CONTROL_AWB_MODE_OFF, CONTROL_AWB_MODE_AUTO))
    shadow.set(CONTROL_AVAILABLE_MODES, intArrayOf(CONTROL_MODE_OFF, CONTROL_MODE_AUTO))
    shadow.set(CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, arrayOf(Range(15, 30), Range(30, 30)))
    shadow.set(CONTROL_AE_COMPENSATION_RANGE, Range(-12, 12))
    shadow.set(CONTROL_AE_COMPENSATION_STEP, Rational(1, 6))
    shadow.set(FLASH_INFO_AVAILABLE, true)
    shadow.set(SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 4032, 3024))
    shadow.set(SENSOR_INFO_PIXEL_ARRAY_SIZE, Size(4032, 3024))
    shadow.set(SENSOR_INFO_PHYSICAL_SIZE, SizeF(5.6f, 4.2f))
    shadow.set(LENS_INFO_AVAILABLE_FOCAL_LENGTHS, floatArrayOf(4.3f))
    shadow.set(LENS_INFO_MINIMUM_FOCUS_DISTANCE, 10f)
    shadow.set(SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 8f)
    shadow.set(REQUEST_PARTIAL_RESULT_COUNT, 1)
    shadow.set(REQUEST_PIPELINE_MAX_DEPTH, 8.toByte())
    shadow.set(SYNC_MAX_LATENCY, SYNC_MAX_LATENCY_PER_FRAME_CONTROL)
    shadowOf(context.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
}

/** ProcessCameraProvider is a process singleton: shut it down after each test. */
fun shutDownCamera(context: Context) {
    val provider = ProcessCameraProvider.getInstance(context)
    idleUntil("camera provider") { provider.isDone }
    val shutdown = provider.get().shutdownAsync()
    idleUntil("camera shutdown") { shutdown.isDone }
}
