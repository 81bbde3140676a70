package com.microblink.camera.ui.internal.components

import androidx.annotation.StringRes
import com.microblink.camera.ui.R

/**
 * Groups a tooltip's text, arrow direction, on-screen placement and fade timing, so each on-screen
 * hint is defined in one object.
 */
sealed class Tooltip(
    @StringRes val textRes: Int,
    val direction: Direction,
    val placement: Placement,
    val animation: Animation
) {

    object InitialTooltip :
        Tooltip(
            textRes = R.string.recognizer_camera_initial_instruction,
            direction = Direction.Bottom,
            placement = Placement.Center,
            animation = Animation.AlignEdgesLongReceipt
        )

    object LongReceiptTooltip :
        Tooltip(
            textRes = R.string.recognizer_camera_long_receipt_add_photos_hint,
            direction = Direction.Bottom,
            placement = Placement.Center,
            animation = Animation.LongReceiptAddPhotos
        )

    object AlignNextImageTooltip :
        Tooltip(
            textRes = R.string.recognizer_align_image_hint,
            direction = Direction.Top,
            placement = Placement.Start,
            animation = Animation.StartNextPhoto
        )

    object BlurryTooltip :
        Tooltip(
            textRes = R.string.recognizer_blurry_image_tooltip,
            direction = Direction.Bottom,
            placement = Placement.Start,
            animation = Animation.BlurryImage
        )

    object MissingDataTooltip :
        Tooltip(
            textRes = R.string.recognizer_missing_data_tooltip,
            direction = Direction.Top,
            placement = Placement.End,
            animation = Animation.MissingData
        )


    /**
     * Direction allows four sides, while Placement only has three positions along an edge.
     */
    enum class Direction {
        Top, Bottom, Start, End
    }

    enum class Placement {
        Start, Center, End
    }

    /**
     * All four values are Long durations or delays, used for both fading in and fading out.
     */
    sealed class Animation(
        val fadeInDuration: Long,
        val fadeInDelay: Long,
        val fadeOutDuration: Long,
        val fadeOutDelay: Long,
    ) {

        /**
         * Same timings as LongReceiptAddPhotos, but each is its own object, so changing one leaves
         * the other as it is.
         */
        object AlignEdgesLongReceipt :
            Animation(
                fadeInDuration = 450,
                fadeInDelay = 600,
                fadeOutDuration = 450,
                fadeOutDelay = 2500
            )

        object LongReceiptAddPhotos :
            Animation(
                fadeInDuration = 450,
                fadeInDelay = 600,
                fadeOutDuration = 450,
                fadeOutDelay = 2500
            )

        /**
         * The shortest fade-in delay and fade-out delay of all tooltips.
         */
        object StartNextPhoto :
            Animation(
                fadeInDuration = 450,
                fadeInDelay = 100,
                fadeOutDuration = 450,
                fadeOutDelay = 2100
            )

        /**
         * The longest fade-out delay of all tooltips; MissingData is next with 5000.
         */
        object BlurryImage :
            Animation(
                fadeInDuration = 450,
                fadeInDelay = 300,
                fadeOutDuration = 450,
                fadeOutDelay = 5500
            )

        object MissingData :
            Animation(
                fadeInDuration = 450,
                fadeInDelay = 600,
                fadeOutDuration = 450,
                fadeOutDelay = 5000
            )
    }
}
