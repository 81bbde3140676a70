/*
 * Launches CameraRecognizerActivity for a CameraRecognizerOptions input and converts its activity
 * result into CameraRecognizerResults. createIntent splits the input into the scan options and
 * camera characteristics extras that the activity reads, and parseResult reads the results extra
 * back.
 */
package com.microblink.camera.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Parcelable
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.Keep

@Keep
class CameraRecognizerContract : ActivityResultContract<CameraRecognizerOptions, CameraRecognizerResults>() {

    private companion object {
        private const val UNKNOWN_ERROR_MSG = "Unknown"
    }

    override fun createIntent(context: Context, input: CameraRecognizerOptions): Intent {
        return Intent(context, CameraRecognizerActivity::class.java).apply {
            putExtra(CameraRecognizerActivity.OPTIONS_KEY, input.options)
            putExtra(CameraRecognizerActivity.CAMERA_CHARACTERISTICS, input.characteristics)
        }
    }

    /**
     * Only RESULT_OK yields Success or Exception, and any other code yields Cancelled even if an
     * extra was attached. RESULT_OK without a readable results extra becomes an Exception carrying
     * UNKNOWN_ERROR_MSG.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): CameraRecognizerResults {
        return when (resultCode) {
            Activity.RESULT_OK -> {
                val results = intent?.let {
                    // API 33 and later use the typed lookup; older versions use the deprecated
                    // lookup with a safe cast, so a wrong type yields null.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.getParcelableExtra(CameraRecognizerActivity.CAMERA_RECOGNIZER_RESULTS_KEY, CameraRecognizerResults::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        it.getParcelableExtra<Parcelable>(CameraRecognizerActivity.CAMERA_RECOGNIZER_RESULTS_KEY) as? CameraRecognizerResults
                    }
                }
                results ?: CameraRecognizerResults.Exception(CameraException(UNKNOWN_ERROR_MSG))
            }
            else -> {
                CameraRecognizerResults.Cancelled
            }
        }
    }
}
