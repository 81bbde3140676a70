/*
 * Checks two rule sets without a camera. RecognizerUiMapper turns a RecognizerState into a
 * ScanUIModel, and ScanCharacteristicsOptionMapper decides which receipt fields count as found.
 * Each UI test builds a state with the state helper and maps it through a mapper made with chosen
 * hint bounds. It then reads the buttons and tooltip flags off the model. The primary helper
 * reduces the three captured-frame buttons to one name, so one assertion pins which button is
 * primary. Robolectric runs the class because the states carry a real Bitmap.
 */
package com.microblink.camera.ui

import android.graphics.Bitmap
import com.microblink.BitmapResult
import com.microblink.EdgeDetectionState
import com.microblink.FrameResults
import com.microblink.MerchantRecognizerResult
import com.microblink.camera.ui.internal.RecognizerState
import com.microblink.camera.ui.internal.RecognizerUiMapper
import com.microblink.camera.ui.internal.ScanCharacteristicItem
import com.microblink.camera.ui.internal.ScanCharacteristicsOption
import com.microblink.camera.ui.internal.ScanCharacteristicsOptionMapper
import com.microblink.camera.ui.internal.ScanSessionState
import com.microblink.camera.ui.internal.ScanState
import com.microblink.camera.ui.internal.ScanUIModel
import com.microblink.camera.ui.internal.components.SuggestionTextState
import com.microblink.core.FloatType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the scan screen rests on: what the screen shows for a state, and which fields count as found. */
@RunWith(RobolectricTestRunner::class)
class RecognizerRulesTest {
    /**
     * One 4x4 bitmap is shared by every state. It is set as the current image and, for confirmed
     * states, as the last confirmed bitmap.
     */
    private val picture = BitmapResult(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))

    /**
     * Passes the bounds positionally to RecognizerUiMapper in this order. The tests treat them as
     * frame counts: addPhotosHint 3 shows the add-more tooltip at 2 frames but not at 3. The
     * single tooltips flag switches both tooltip switches together.
     */
    private fun mapper(alignHint: Int = 1, multiplePhotosHint: Int = 0, addPhotosHint: Int = 3, missingData: Int = 7, tooltips: Boolean = true) =
        RecognizerUiMapper(alignHint, multiplePhotosHint, addPhotosHint, missingData, displayDataMissingTooltip = tooltips, displayTooltips = tooltips)

    /**
     * Writes the state's observable values directly, with no recognizer involved. The found list
     * becomes one TOTAL item per entry, so found = [false] means one field is still missing and an
     * empty list means no fields at all.
     */
    private fun state(
        scanState: ScanState,
        frames: Int = 0,
        found: List<Boolean> = emptyList(),
        inProgress: Boolean = false,
        confirmed: Boolean = false,
    ) = RecognizerState().apply {
        this.scanState.value = scanState
        scanSessionState.value = ScanSessionState(frames, inProgress)
        scanCharacteristic.value = found.map { ScanCharacteristicItem(ScanCharacteristicsOption.TOTAL, it) }
        currentImage = picture
        // Only a confirmed state gets a last confirmed bitmap, and the align-hint test depends on
        // whether it is present.
        if (confirmed) lastConfirmedBitmap = picture.bitmap()
    }

    /** Which of retake, add more and done is primary; all three show on a captured frame. */
    private fun ScanUIModel.primary(): String {
        // Fails fast if any of the three buttons is hidden, so primary only makes sense for a
        // captured frame.
        assertTrue(retakeButton.isVisible && confirmButton.isVisible && finishScanButton.isVisible)
        // Joins the names of every primary button. Two primaries would read "add more, done" and
        // fail the equality check, so each test also proves that exactly one button is primary.
        return listOf("retake" to retakeButton, "add more" to confirmButton, "done" to finishScanButton)
            .filter { it.second.isPrimary }.joinToString { it.first }
    }

    @Test
    fun blurryPictureOutranksTheOtherTooltipsAndAsksForARetake() {
        // A blurry frame with zero frames and a missing field. Blur wins, so neither the add-more
        // tooltip nor the missing-data tooltip shows, although the conditions for both hold.
        val ui = mapper().map(state(ScanState.CapturedFrame(blurry = true), frames = 0, found = listOf(false)))

        assertEquals("retake", ui.primary())
        assertTrue(ui.displayBlurryTooltip)
        assertFalse(ui.displayAddMorePhotosTooltip || ui.displayMissingDataTooltip)
    }

    @Test
    fun missingFieldsAskForMorePhotosWhileUnderTheHintBound() {
        // 2 frames is under the bound of 3, so the add-more tooltip shows and the chips are
        // visible.
        val ui = mapper(addPhotosHint = 3).map(state(ScanState.CapturedFrame(blurry = false), frames = 2, found = listOf(false)))
        assertEquals("add more", ui.primary())
        assertTrue(ui.displayAddMorePhotosTooltip)
        assertTrue(ui.chipContainerIsVisible)

        // At exactly 3 frames, add more stays primary but its tooltip is gone, so the bound is
        // exclusive.
        val atBound = mapper(addPhotosHint = 3).map(state(ScanState.CapturedFrame(blurry = false), frames = 3, found = listOf(false)))
        assertEquals("add more", atBound.primary())
        assertFalse(atBound.displayAddMorePhotosTooltip)

        // While the session is in progress, the add-more tooltip gives way to the missing-data
        // loading flag.
        val loading = mapper().map(state(ScanState.CapturedFrame(blurry = false), found = listOf(false), inProgress = true))
        assertFalse(loading.displayAddMorePhotosTooltip)
        assertTrue(loading.displayMissingDataLoading)
    }

    @Test
    fun missingDataTooltipOffersDoneOnlyAtItsFrameCount() {
        // addPhotosHint 0 keeps the add-more tooltip from ever showing, so only the missing-data
        // rule acts.
        val m = mapper(addPhotosHint = 0, missingData = 2)

        // At exactly 2 frames the missing-data tooltip shows and done becomes the primary button.
        val atCount = m.map(state(ScanState.CapturedFrame(blurry = false), frames = 2, found = listOf(false)))
        assertEquals("done", atCount.primary())
        assertTrue(atCount.displayMissingDataTooltip)

        // At 3 frames the tooltip is gone and add more is primary again, so the rule matches one
        // count rather than a threshold.
        val later = m.map(state(ScanState.CapturedFrame(blurry = false), frames = 3, found = listOf(false)))
        assertEquals("add more", later.primary())
        assertFalse(later.displayMissingDataTooltip)
    }

    @Test
    fun everyFieldFoundOffersDone() {
        // With every field found, done is primary and no hint tooltip shows, even at zero frames.
        val ui = mapper().map(state(ScanState.CapturedFrame(blurry = false), frames = 0, found = listOf(true, true)))

        assertEquals("done", ui.primary())
        assertFalse(ui.displayBlurryTooltip || ui.displayAddMorePhotosTooltip || ui.displayMissingDataTooltip)
    }

    @Test
    fun scanningShowsTheAlignHintUpToItsBoundAfterAConfirmedPicture() {
        // The align hint needs a confirmed picture, frames within alignHint, and tooltips on. Each
        // of the next three lines breaks one condition: 2 frames against a bound of 1, no
        // confirmed picture, tooltips off.
        assertTrue(mapper(alignHint = 1).map(state(ScanState.Scanning(), frames = 1, confirmed = true)).displayStartNewImageImageTooltip)
        assertFalse(mapper(alignHint = 1).map(state(ScanState.Scanning(), frames = 2, confirmed = true)).displayStartNewImageImageTooltip)
        assertFalse(mapper(alignHint = 1).map(state(ScanState.Scanning(), frames = 1)).displayStartNewImageImageTooltip)
        assertFalse(mapper(alignHint = 1, tooltips = false).map(state(ScanState.Scanning(), frames = 1, confirmed = true)).displayStartNewImageImageTooltip)
    }

    @Test
    fun onlyEdgeStateOneSuggestsMovingCloser() {
        // Edge state 1 maps to the move-closer suggestion and edge state 2 maps to none.
        assertEquals(SuggestionTextState.MoveCloser, mapper().map(state(ScanState.Scanning(EdgeDetectionState(1)))).suggestionTextState)
        assertEquals(SuggestionTextState.None, mapper().map(state(ScanState.Scanning(EdgeDetectionState(2)))).suggestionTextState)
    }

    @Test
    fun capturingShowsTheProcessingOverlayAndAddMoreAnimatesThePicture() {
        assertTrue(mapper().map(state(ScanState.CapturingFrame)).isProcessing)
        // Confirming a frame hides the capture button and plays the add-more animation.
        val confirming = mapper().map(state(ScanState.ConfirmingCapturedFrame, confirmed = true))
        assertEquals(com.microblink.camera.ui.internal.ImageAnimation.ADD_MORE, confirming.imageAnimation)
        assertFalse(confirming.captureButton.isVisible)
    }

    @Test
    fun fieldsAreFoundByTheRulesOfTheirKind() {
        // The order of the options fixes the order of the mapped items: merchant, total, date,
        // taxes. The expected lists below follow that order.
        val mapper = ScanCharacteristicsOptionMapper(
            listOf(ScanCharacteristicsOption.MERCHANT, ScanCharacteristicsOption.TOTAL, ScanCharacteristicsOption.DATE, ScanCharacteristicsOption.TAXES)
        )
        fun found(frame: FrameResults?, merchant: MerchantRecognizerResult?) =
            mapper.mapReceiptDataItemFromFrameResult(frame, merchant).map { it.isFound }

        // All four fields are found when the frame has a date, a positive total and taxes, and the
        // merchant recognizer returns a name.
        assertEquals(
            listOf(true, true, true, true),
            found(FrameResults(receiptDate = "2024-05-01", total = FloatType(9.99f), taxes = FloatType(0.8f)), MerchantRecognizerResult("Shop"))
        )
        // A merchant name from the frame counts as found even when the recognizer's name is null.
        // A zero total does not count, and absent date and taxes are not found.
        assertEquals(listOf(true, false, false, false), found(FrameResults(merchantName = "Shop", total = FloatType(0f)), MerchantRecognizerResult(null)))
        // A NaN total is not found, and a null merchant result leaves merchant missing.
        assertEquals(listOf(false, false, false, false), found(FrameResults(total = FloatType(Float.NaN)), null))
        // A null frame still yields all four items, and only the recognizer's merchant is found.
        assertEquals(listOf(true, false, false, false), found(null, MerchantRecognizerResult("Shop")))
    }
}
