/*
 * Hosts the recognizer fragment and turns its outcome into an activity result. onCreate applies
 * the style from the CameraCharacteristics extra and sets up edge-to-edge insets. Only when the
 * SDK reports it is initialized does it register a fragment result listener and add the fragment
 * built from the ScanOptions and characteristics extras. When the fragment publishes a results
 * bundle, the listener maps it to a result code and finishes, and CameraRecognizerContract reads
 * that code and extra back.
 */
package com.microblink.camera.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewGroupCompat
import androidx.core.view.WindowCompat
import com.microblink.BlinkReceiptSdk
import com.microblink.ScanOptions
import com.microblink.camera.ui.databinding.ActivityUiRecognizerBinding
import com.microblink.camera.ui.internal.error

@Keep
internal class CameraRecognizerActivity: AppCompatActivity() {
    private lateinit var binding: ActivityUiRecognizerBinding
    companion object {
         /**
          * These keys are shared with CameraRecognizerContract, which writes OPTIONS_KEY and
          * CAMERA_CHARACTERISTICS and reads CAMERA_RECOGNIZER_RESULTS_KEY.
          */
         const val CAMERA_RECOGNIZER_RESULTS_KEY = "CAMERA_RECOGNIZER_RESULTS_KEY"
         const val OPTIONS_KEY = "SCAN_OPTIONS_KEY"
         const val CAMERA_CHARACTERISTICS = "CAMERA_CHARACTERISTICS"
         private const val FRAGMENT_TAG = "RECOGNIZER_FRAGMENT_TAG"
    }

    /**
     * Null when the extra is absent or of another type, in which case commitRecognizerUiFragment
     * adds no fragment.
     */
    private val scanOptions: ScanOptions? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(OPTIONS_KEY, ScanOptions::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Parcelable>(OPTIONS_KEY) as? ScanOptions
        }
    }

    /**
     * Required, because onCreate reads it first for the theme, so a missing or wrong-typed extra
     * makes the !! throw before anything is shown.
     */
    private val cameraCharacteristics: CameraCharacteristics by lazy {
        val characteristics = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(CAMERA_CHARACTERISTICS, CameraCharacteristics::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Parcelable>(CAMERA_CHARACTERISTICS) as? CameraCharacteristics
        }
        characteristics!!
    }

    /**
     * The lifecycle-bound listener is removed when the activity is destroyed, so it is registered
     * again on every onCreate, including after recreation, and before the fragment can publish.
     */
    private fun observeFragmentResultScanState() {
        // The listener is tied to this activity's lifecycle.
        supportFragmentManager.setFragmentResultListener(CameraRecognizerFragment.SCAN_SESSION_RESULTS_KEY, this) { _, bundle ->
            // Parse the results
            val scanState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable(CameraRecognizerFragment.SCAN_RESULTS_KEY, CameraRecognizerResults::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable<Parcelable>(CameraRecognizerFragment.SCAN_RESULTS_KEY) as? CameraRecognizerResults
            }
            // Finish activity
            finishActivityWithResult(scanState)
        }
    }

    /**
     * Success and Exception give RESULT_OK with the result as extra, Cancelled gives
     * RESULT_CANCELED with the extra, and a missing or unreadable result gives RESULT_CANCELED
     * with no extra; the contract turns every non-OK code into Cancelled.
     */
    private fun finishActivityWithResult(result: CameraRecognizerResults?) {
        val resultIntent = Intent()
        when (result) {
            is CameraRecognizerResults.Success, is CameraRecognizerResults.Exception -> {
                resultIntent.putExtra(CAMERA_RECOGNIZER_RESULTS_KEY, result)
                setResult(RESULT_OK, resultIntent)
            }
            CameraRecognizerResults.Cancelled -> {
                resultIntent.putExtra(CAMERA_RECOGNIZER_RESULTS_KEY, result)
                setResult(RESULT_CANCELED, resultIntent)
            }
            null -> setResult(RESULT_CANCELED, resultIntent)
        }
        finish()
    }

    private fun commitRecognizerUiFragment() {
        val options = scanOptions
        if (options == null) {
            error("No Scan Options Provided. Cannot load Recognizer fragment")
            return
        }
        // The fragment is added synchronously, and allowing state loss lets the add go ahead even
        // if state was already saved.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.nav_host_fragment,
                CameraRecognizerFragment
                    .Builder()
                    .options(options)
                    .cameraCharacteristics(cameraCharacteristics)
                    .build(),
                FRAGMENT_TAG
            )
            .commitNowAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must come before super.onCreate and inflation so the chosen style applies to the
        // activity's views.
        setTheme(cameraCharacteristics.style)
        super.onCreate(savedInstanceState)
        WindowCompat.enableEdgeToEdge(window)
        binding = ActivityUiRecognizerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewGroupCompat.installCompatInsetsDispatch(binding.root)
        WindowCompat.getInsetsController(window, binding.root).apply {
            // Light status bars make the status bar icons dark over the edge-to-edge layout.
            isAppearanceLightStatusBars = true
        }

        if (BlinkReceiptSdk.initialized()) {
            observeFragmentResultScanState()
            // On recreation the fragment manager restores the fragment added the first time.
            if (savedInstanceState == null) {
                commitRecognizerUiFragment()
            }
        }
        else {
            // This is sent as RESULT_OK with an Exception result, so the caller gets the error
            // rather than Cancelled.
            finishActivityWithResult(CameraRecognizerResults.Exception(CameraException(getString(R.string.sdk_not_initialized_error))))
        }
    }
}
