/*
 * Tests DynamicViewPort both inflated from a test layout and built in code. Its four edge views
 * take the colors set in XML, setViewPort moves the four guidelines, and recoloring and activation
 * reach all four parts. Invalid bounds throw without moving any guideline. The parts are reached
 * through a binding on the view's first child.
 */
package com.microblink.camera.ui

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.microblink.camera.ui.databinding.DynamicViewPortBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** DynamicViewPort inflated from XML. */
@RunWith(RobolectricTestRunner::class)
class DynamicViewPortTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.BlinkRecognizerStyle)
    private val viewPort = LayoutInflater.from(context).inflate(R.layout.test_dynamic_view_port, null) as DynamicViewPort
    private val parts = DynamicViewPortBinding.bind(viewPort.getChildAt(0))
    /**
     * The order top, bottom, left, right matches the expected colors test_top, test_bottom,
     * test_start, test_end.
     */
    private val fourParts = listOf(parts.viewPortTop, parts.viewPortBottom, parts.viewPortLeft, parts.viewPortRight)

    private fun color(view: View) = (view.background as ColorDrawable).color
    private fun Guideline.percent() = (layoutParams as ConstraintLayout.LayoutParams).guidePercent
    /**
     * The order start, top, end, bottom matches the argument order of setViewPort, so 0.1, 0.2,
     * 0.9, 0.8 read back exactly as given.
     */
    private fun guidelines() = listOf(parts.startGuideline, parts.topGuideline, parts.endGuideline, parts.bottomGuideline).map { it.percent() }

    @Test
    fun inflatedViewPortTakesItsSelectorsMovesAndRecolours() {
        assertEquals(
            listOf(R.color.test_top, R.color.test_bottom, R.color.test_start, R.color.test_end).map(context::getColor),
            fourParts.map(::color)
        )

        viewPort.setViewPort(0.1f, 0.2f, 0.9f, 0.8f)
        assertEquals(listOf(0.1f, 0.2f, 0.9f, 0.8f), guidelines())

        viewPort.setBackgroundColorViewPort(R.color.blink_blue)
        assertTrue(fourParts.all { color(it) == context.getColor(R.color.blink_blue) })

        viewPort.isActivated = true
        assertTrue(fourParts.all { it.isActivated })
    }

    @Test
    fun viewPortMadeInCodeMovesAndActivates() {
        val madeInCode = DynamicViewPort(context)
        val madeParts = DynamicViewPortBinding.bind(madeInCode.getChildAt(0))

        madeInCode.setViewPort(0.1f, 0.2f, 0.9f, 0.8f)
        madeInCode.isActivated = true

        // Only the bottom guideline is read back here, while activation is checked on all four
        // parts.
        assertEquals(0.8f, madeParts.bottomGuideline.percent())
        assertTrue(listOf(madeParts.viewPortTop, madeParts.viewPortBottom, madeParts.viewPortLeft, madeParts.viewPortRight).all { it.isActivated })
    }

    @Test
    fun badViewPortValuesAreRejectedWithoutMovingAnything() {
        viewPort.setViewPort(0.1f, 0.2f, 0.9f, 0.8f)

        // Each case breaks one rule: below 0, above 1, NaN, start after end (0.6 > 0.5), or top
        // equal to bottom (0.5 = 0.5).
        for (values in listOf(
            floatArrayOf(-0.1f, 0.2f, 0.9f, 0.8f),
            floatArrayOf(0.1f, 0.2f, 1.5f, 0.8f),
            floatArrayOf(0.1f, Float.NaN, 0.9f, 0.8f),
            floatArrayOf(0.6f, 0.2f, 0.5f, 0.8f),
            floatArrayOf(0.1f, 0.5f, 0.9f, 0.5f),
        )) {
            assertThrows(IllegalArgumentException::class.java) {
                viewPort.setViewPort(values[0], values[1], values[2], values[3])
            }
            // After every rejected call the guidelines still hold the first valid values, so
            // validation happens before any guideline moves.
            assertEquals(listOf(0.1f, 0.2f, 0.9f, 0.8f), guidelines())
        }
    }
}
