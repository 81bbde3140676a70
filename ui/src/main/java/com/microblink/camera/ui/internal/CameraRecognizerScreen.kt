/*
 * Renders the camera recognizer UI: it makes the given style the LocalBlinkRecognizerStyle, gets a
 * RecognizerScanViewModel built from characteristics, options and activation, and hands that
 * ViewModel to CameraRecognizerView, which reports results through onResult.
 */
@file:JvmName("CameraRecognizerScreen")

package com.microblink.camera.ui.internal

import androidx.annotation.RestrictTo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.microblink.ScanOptions
import com.microblink.camera.ui.CameraCharacteristics
import com.microblink.camera.ui.CameraRecognizerResults
import com.microblink.camera.ui.internal.theme.BlinkRecognizerStyle
import com.microblink.camera.ui.internal.theme.LocalBlinkRecognizerStyle

/**
 * Only options and onResult have no default, so every caller must pass both; the default
 * characteristics come from an empty Builder.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
@Composable
fun CameraRecognizerScreen(
    modifier: Modifier = Modifier,
    characteristics: CameraCharacteristics = CameraCharacteristics.Builder().build(),
    options: ScanOptions,
    style: BlinkRecognizerStyle = BlinkRecognizerStyle.defaults(),
    activation: Boolean = false,
    onResult: (CameraRecognizerResults, Boolean) -> Unit
) {

    // Unlike the ViewModel inputs, a new style on recomposition does reach everything composed
    // inside this provider.
    CompositionLocalProvider(
        LocalBlinkRecognizerStyle provides style
    ) {
        // The factory is used only when the current ViewModelStoreOwner holds no
        // RecognizerScanViewModel yet, so later changes to characteristics, options or activation do
        // not reach an existing instance.
        val scanViewModel = viewModel<RecognizerScanViewModel>(
            factory = RecognizerScanViewModelFactory(
                characteristics,
                options,
                activation
            )
        )

        // onResult is passed through unchanged as onRecognizerResult, with no wrapping at this
        // level.
        CameraRecognizerView(
            modifier = modifier,
            viewmodel = scanViewModel,
            onRecognizerResult = onResult
        )
    }
}
