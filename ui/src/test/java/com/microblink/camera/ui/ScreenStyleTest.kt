/*
 * Composes the real screen under a given theme and checks that BlinkRecognizerStyle.from reads the
 * theme's attributes, falling back to built-in values for any the theme lacks. styleOf wraps the
 * compose context in a ContextThemeWrapper and builds both the color scheme and the style from it.
 * It captures the material primary color into a field and renders CameraRecognizerScreen, so the
 * style is actually drawn with, not only parsed.
 */
package com.microblink.camera.ui

import androidx.appcompat.view.ContextThemeWrapper
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.unit.dp
import com.microblink.ScanOptions
import com.microblink.camera.ui.internal.CameraRecognizerScreen
import com.microblink.camera.ui.internal.theme.BlinkRecognizerStyle
import com.microblink.camera.ui.internal.theme.ReceiptsTheme
import com.microblink.camera.ui.internal.theme.colorSchemeFromContext
import com.microblink.camera.ui.internal.theme.from
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The screen composable with a style read from a theme. */
@RunWith(RobolectricTestRunner::class)
class ScreenStyleTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * Written from inside composition by styleOf; it stays Unspecified until the content composes.
     */
    private var primary = Color.Unspecified

    private fun styleOf(theme: Int): BlinkRecognizerStyle {
        // Assigned inside setContent. The node assertion before the return waits for composition,
        // so both style and primary are set by then.
        lateinit var style: BlinkRecognizerStyle
        compose.setContent {
            val themed = ContextThemeWrapper(LocalContext.current, theme)
            ReceiptsTheme(context = themed, colorScheme = colorSchemeFromContext(themed)) {
                primary = MaterialTheme.colorScheme.primary
                style = BlinkRecognizerStyle.from(themed)
                CameraRecognizerScreen(options = ScanOptions.newBuilder().build(), style = style, onResult = { _, _ -> })
            }
        }
        // Two nodes with this text must exist, which confirms the screen composed with the style.
        compose.onAllNodesWithText("RECEIPT EDGE").assertCountEquals(2)
        return style
    }

    @Test
    fun screenComposesWithTheStyleReadFromTheTheme() {
        val style = styleOf(R.style.TestRecognizerStyle)

        // Each value comes from R.style.TestRecognizerStyle and pairs a theme attribute with the
        // style field it feeds, including the scheme's primary color.
        assertEquals(Color(0xFF123456), style.guidelineHintColor)
        assertEquals(Color(0xFF345612), primary)
        assertEquals(Color(0xFF654321), style.tooltipStyle.tooltipColor)
        assertEquals(5.dp, style.tooltipStyle.pointHeight)
        // Torch icons and content descriptions are read separately for the activated and the
        // normal state.
        assertEquals(R.drawable.ic_confirm, style.torchButtonStyle.icons.activated)
        assertEquals("Lamp off", style.torchButtonStyle.icons.activatedContentDescription)
        assertEquals("Turn torch on", style.torchButtonStyle.icons.normalContentDescription)
    }

    @Test
    fun attributesTheThemeLacksFallBackToTheDefaults() {
        // A plain AppCompat theme defines none of the screen's attributes, so every value checked
        // here is a fallback.
        val style = styleOf(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)

        assertEquals(Color(0xFF48B2E8), style.guidelineHintColor)
        assertEquals(Color.Black, style.shutterSurfaceColor)
        assertEquals(R.drawable.ic_exit, style.cancelButtonStyle.icon)
        assertEquals(R.drawable.ic_torch, style.torchButtonStyle.icons.normal)
        // The cancel button's content description has no fallback and stays null.
        assertEquals(null, style.cancelButtonStyle.contentDescription)
    }
}
