package com.microblink.camera.ui.internal.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Has no default value, so reading it outside a provider throws an error.
 */
internal val LocalBlinkRecognizerStyle: ProvidableCompositionLocal<BlinkRecognizerStyle> =
    staticCompositionLocalOf { error("No BlinkRecognizerStyle provided. Please provide one using CompositionLocalProvider.") }
