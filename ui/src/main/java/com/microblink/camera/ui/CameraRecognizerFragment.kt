/*
 * Hosts a camera scanning screen in a Fragment and reports each outcome to the host through the
 * fragment result API under SCAN_SESSION_RESULTS_KEY. The nested Builder stores ScanOptions and
 * CameraCharacteristics in the arguments Bundle, and onCreateView reads them back, themes a
 * ComposeView with the characteristics' style and shows CameraRecognizerScreen. With activation
 * enabled in the options, a successful scan that has a non-empty receipt id is kept in Compose
 * state, its image paths are gathered off the main thread, and the view then switches to
 * ScanResultsContent. A fragment created without options in its arguments throws when its view is
 * created.
 */
package com.microblink.camera.ui

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.Keep
import androidx.appcompat.view.ContextThemeWrapper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult

import com.actualplatform.activation.ActivationException
import com.microblink.ScanOptions
import com.microblink.camera.ui.internal.CameraRecognizerScreen
import com.microblink.camera.ui.internal.ScanMetadata
import com.microblink.camera.ui.internal.ScanResultsContent
import com.microblink.camera.ui.internal.log
import com.microblink.camera.ui.internal.theme.BlinkRecognizerStyle
import com.microblink.camera.ui.internal.theme.ReceiptsTheme
import com.microblink.camera.ui.internal.theme.colorSchemeFromContext
import com.microblink.camera.ui.internal.theme.from
import com.microblink.internal.ActivationBridge
import com.microblink.logcat.LogcatManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Keep
class CameraRecognizerFragment : Fragment() {

    @Keep
    class Builder {
        /**
         * Defaults come from empty builders, so build() without options() still stores a
         * ScanOptions and onCreateView will not throw.
         */
        private var options: ScanOptions = ScanOptions.newBuilder().build()
        private var cameraCharacteristics: CameraCharacteristics =
            CameraCharacteristics.Builder().build()

        /**
         * Returns this same builder for chaining; a later call replaces the earlier value.
         */
        fun options(options: ScanOptions) = apply {
            this.options = options
        }

        fun cameraCharacteristics(cameraCharacteristics: CameraCharacteristics) = apply {
            this.cameraCharacteristics = cameraCharacteristics
        }

        /**
         * Creates a [CameraRecognizerFragment] containing all the options provided.
         *
         * @return [CameraRecognizerFragment] with the configured options
         */
        fun build(): CameraRecognizerFragment {
            // Values go through arguments rather than fields so that a fragment recreated by the
            // framework with the no-arg constructor still finds them.
            val fragment = CameraRecognizerFragment()
            fragment.arguments = arguments()
            return fragment
        }

        /**
         * Returns a Bundle that contains all the options provided.
         *
         * @return [Bundle] with the specified options, ready to be presented
         */
        fun arguments(): Bundle {
            // Both values are stored as Parcelables under the companion keys; hosts that
            // instantiate the fragment themselves can attach this bundle as its arguments.
            return bundleOf(
                OPTIONS to options,
                CAMERA_CHARACTERISTICS to cameraCharacteristics
            )
        }
    }

    @Keep
    companion object {
        /**
         * [FragmentResultListener] for extracting the scan results. The results are available
         * in [Bundle] in parameter with key @see [SCAN_RESULTS_KEY].
         *
         */
        const val SCAN_SESSION_RESULTS_KEY = "SCAN_SESSION_RESULTS_KEY"

        /**
         * Bundle key indicating the scanning results. The bundle which this key appears in is
         * passed to @see [SCAN_SESSION_RESULTS_KEY] listener.
         *
         */
        const val SCAN_RESULTS_KEY = "SCAN_RESULTS_KEY"

        /**
         * onCreateView reads these same keys, so both sides must keep using them.
         */
        const val OPTIONS = "OPTIONS_KEY"
        const val CAMERA_CHARACTERISTICS = "CAMERA_CHARACTERISTICS"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // API 33 and later use the typed getParcelable; older versions use the untyped call with a
        // safe cast, so a value of the wrong type reads as null. Missing arguments, a missing key
        // or a wrong type all fall back to default characteristics.
        val cameraCharacteristics = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(CAMERA_CHARACTERISTICS, CameraCharacteristics::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable(CAMERA_CHARACTERISTICS) as? CameraCharacteristics
            }
        } ?: CameraCharacteristics.Builder().build()
        // Unlike the characteristics, options have no default; null here leads to the exception in
        // the else branch.
        val options = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(OPTIONS, ScanOptions::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable(OPTIONS) as? ScanOptions
            }
        }

        if (options != null) {
            val activation = options.activation()
            // The style resource is layered over the host context, so colorSchemeFromContext and
            // BlinkRecognizerStyle.from resolve theme attributes against it.
            val themeWrapper = ContextThemeWrapper(requireContext(), cameraCharacteristics.style)
            return ComposeView(themeWrapper).apply {
                setContent {
                    // The scope is cancelled when the composition leaves, which also cancels a
                    // pending image path job.
                    val scope = rememberCoroutineScope()
                    // Plain remember, not rememberSaveable, so this state starts over whenever the
                    // view is recreated.
                    var showActivationFlow by remember { mutableStateOf(false) }
                    var scanSuccess by remember { mutableStateOf<CameraRecognizerResults.Success?>(null) }
                    var isValidReceipt by remember { mutableStateOf(false) }
                    var imageFilePaths by remember { mutableStateOf<List<String>>(emptyList()) }

                    // Copying the delegated state into a local allows the smart cast and lets
                    // onDone capture this exact success.
                    val success = scanSuccess
                    val scanResults = success?.results
                    // showActivationFlow turns true only after image paths are loaded, and onReset
                    // clears both values, so either one alone keeps the camera screen.
                    if (showActivationFlow && scanResults != null) {
                        ScanResultsContent(
                            scanResults = scanResults,
                            scanMetadata = ScanMetadata(
                                isValidReceipt = isValidReceipt,
                                imageFilePaths = imageFilePaths
                            ),
                            onDone = remember(this@CameraRecognizerFragment, success) {
                                {
                                    // The whole Success is sent, not only its results; keying
                                    // remember on success gives a fresh lambda for each new
                                    // result.
                                    setFragmentResult(
                                        SCAN_SESSION_RESULTS_KEY,
                                        bundleOf(SCAN_RESULTS_KEY to success)
                                    )
                                }
                            },
                            onReset = remember {
                                {
                                    // Clearing both values sends the view back to the camera
                                    // screen for another scan.
                                    showActivationFlow = false
                                    scanSuccess = null
                                }
                            },
                            onActivationException = remember(this@CameraRecognizerFragment) {
                                { error: ActivationException ->
                                    LogcatManager.event().exception { error }
                                    // The activation error is logged and sent as an Exception
                                    // result carrying only its message; the results screen stays
                                    // composed.
                                    setFragmentResult(
                                        SCAN_SESSION_RESULTS_KEY,
                                        bundleOf(
                                            SCAN_RESULTS_KEY to CameraRecognizerResults.Exception(
                                                CameraException(error.message)
                                            )
                                        )
                                    )
                                }
                            }
                        )
                    } else {
                        // Only the camera branch is wrapped in ReceiptsTheme; ScanResultsContent
                        // above is not.
                        ReceiptsTheme(context = themeWrapper, colorScheme = colorSchemeFromContext(themeWrapper)) {
                            val style = BlinkRecognizerStyle.from(themeWrapper)
                            CameraRecognizerScreen(
                                characteristics = cameraCharacteristics,
                                options = options,
                                style = style,
                                activation = activation,
                                onResult = remember(activation, this@CameraRecognizerFragment, scope) {
                                    { result: CameraRecognizerResults, isValid: Boolean ->
                                        if (activation) {
                                            // Availability is checked before the result type, so
                                            // while the bridge is unavailable every result,
                                            // successful or not, becomes a not-initialized
                                            // Exception.
                                            if (!ActivationBridge.available) {
                                                setFragmentResult(
                                                    SCAN_SESSION_RESULTS_KEY,
                                                    bundleOf(
                                                        SCAN_RESULTS_KEY to CameraRecognizerResults.Exception(
                                                            CameraException(
                                                                getString(R.string.activation_sdk_not_initialized)
                                                            )
                                                        )
                                                    )
                                                )
                                            } else if (result is CameraRecognizerResults.Success) {
                                                // Null results and a null or empty receipt id are
                                                // all treated as an incomplete scan.
                                                if (result.results?.blinkReceiptId().isNullOrEmpty()) {
                                                    setFragmentResult(
                                                        SCAN_SESSION_RESULTS_KEY,
                                                        bundleOf(
                                                            SCAN_RESULTS_KEY to CameraRecognizerResults.Exception(
                                                                CameraException(
                                                                    getString(R.string.activation_scan_incomplete)
                                                                )
                                                            )
                                                        )
                                                    )
                                                } else {
                                                    // A session is started only when none exists, so
                                                    // repeated successes within one fragment reuse it.
                                                    if (!ActivationBridge.hasScanSession) {
                                                        ActivationBridge.startScanSession()
                                                    }
                                                    // scanSuccess is set immediately, but the camera
                                                    // screen stays until showActivationFlow flips after
                                                    // the path lookup.
                                                    scanSuccess = result
                                                    log("isValidReceipt = $isValid")
                                                    isValidReceipt = isValid
                                                    scope.launch {
                                                        imageFilePaths = withContext(Dispatchers.IO) {
                                                            // Path lookup runs on the IO dispatcher; items whose
                                                            // absolutePath throws are dropped, and null media
                                                            // yields an empty list.
                                                            result.media?.items()?.mapNotNull {
                                                                runCatching { it.absolutePath }.getOrNull()
                                                            } ?: emptyList()
                                                        }
                                                        // After withContext returns, the coroutine is back
                                                        // on the composition scope's context, so this state
                                                        // write triggers recomposition into the results
                                                        // branch.
                                                        showActivationFlow = true
                                                    }
                                                }
                                            } else {
                                                // With activation on, results other than Success go
                                                // to the host unchanged.
                                                setFragmentResult(
                                                    SCAN_SESSION_RESULTS_KEY,
                                                    bundleOf(SCAN_RESULTS_KEY to result)
                                                )
                                            }
                                        } else {
                                            // Without activation every result goes straight to the
                                            // host and the camera screen stays composed.
                                            setFragmentResult(
                                                SCAN_SESSION_RESULTS_KEY,
                                                bundleOf(SCAN_RESULTS_KEY to result)
                                            )
                                        }
                                    }
                                }
                            )
                        }
                    }
                }
            }
        } else {
            // Thrown from onCreateView, so the failure appears when the fragment is first
            // attached, not when it is built.
            throw IllegalArgumentException("ScanOptions argument missing. Instantiate the fragment using Builder().options(scanOptions).cameraCharacteristics(...).build() or Builder().arguments().")
        }
    }
}
