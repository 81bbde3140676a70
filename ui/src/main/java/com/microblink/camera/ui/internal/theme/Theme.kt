/*
 * Wraps content in MaterialTheme with the given color scheme; by default this is Material3's
 * built-in dark or light scheme, chosen by the system dark-mode setting.
 */
package com.microblink.camera.ui.internal.theme

import android.content.Context
import androidx.annotation.RestrictTo
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
@Composable
internal fun ReceiptsTheme(
    context: Context = LocalContext.current,
    colorScheme: ColorScheme =
        if (isSystemInDarkTheme()) darkColorScheme()
        else lightColorScheme(),
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = colorScheme,
        content = content
    )
}
