package com.microblink.camera.ui

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Immutable once built, and only Builder can create it because the constructor is private. Being
 * Serializable, it can be put into a Bundle as a Serializable.
 */
@Keep
class TooltipCharacteristics private constructor(
    @get:JvmName("displayTooltips") val displayTooltips:Boolean,
    @get:JvmName("maxFramesShowAlignHint") val maxFramesShowAlignHint: Int,
    @get:JvmName("maxFramesMultiplePhotosHint") val maxFramesMultiplePhotosHint: Int,
    @get:JvmName("maxFramesLongReceiptAddPhotosHint") val maxFramesLongReceiptAddPhotosHint: Int,
    @get:JvmName("minFramesMissingDataTooltip") val minFramesMissingDataTooltip: Int
):Serializable {

    /**
     * Defaults are tooltips shown, align hint max 1, multiple photos hint max 0, add photos hint
     * max 3 and missing data tooltip min 7. No setter checks its value, so zero or negative counts
     * are stored as given.
     */
    class Builder {
        private var displayTooltips: Boolean = true
        private var maxFramesShowAlignHint: Int = DEFAULT_MAX_NUMBER_OF_IMAGES_TO_SHOW_ALIGN_HINT
        private var maxFramesMultiplePhotosHint: Int = DEFAULT_MAX_NUMBER_OF_IMAGES_TO_SHOW_LONG_RECEIPT_MULTIPLE_PHOTOS_HINT
        private var maxFramesLongReceiptAddPhotosHint: Int = DEFAULT_MAX_NUMBER_OF_IMAGES_TO_SHOW_LONG_RECEIPT_ADD_PHOTOS_HINT
        /**
         * Type is inferred as Int from the constant.
         */
        private var minFramesMissingDataTooltip = DEFAULT_MIN_NUMBER_OF_IMAGES_TO_DATA_MISSING

        /**
         *  Display tooltips on screen
         *  @param displayTooltips boolean
         */
        fun displayTooltips(displayTooltips: Boolean): Builder {
            this.displayTooltips = displayTooltips
            return this
        }

        /**
         * Set maximum number of frames to display align hint
         * default value: 1
         * @param maxFramesShowAlignHint Int
         */
        fun maxFramesShowAlignHint(maxFramesShowAlignHint: Int): Builder {
            this.maxFramesShowAlignHint = maxFramesShowAlignHint
            return this
        }

        /**
         * Set maximum number of frames to display long receipt multiple photo hint
         * @param maxFramesMultiplePhotosHint Int
         */
        fun maxFramesMultiplePhotosHint(maxFramesMultiplePhotosHint: Int): Builder {
            this.maxFramesMultiplePhotosHint = maxFramesMultiplePhotosHint
            return this
        }

        /**
         * Set maximum number of frames to display long receipt add photos hint
         * @param maxFramesLongReceiptAddPhotosHint Int
         */
        fun maxFramesLongReceiptAddPhotosHint(maxFramesLongReceiptAddPhotosHint: Int): Builder {
            this.maxFramesLongReceiptAddPhotosHint = maxFramesLongReceiptAddPhotosHint
            return this
        }

        /**
         * Set min number of frames to display missing data placeholders tooltip
         * @param minFramesMissingDataTooltip Int
         */
        fun minFramesMissingDataTooltip(minFramesMissingDataTooltip: Int): Builder {
            this.minFramesMissingDataTooltip = minFramesMissingDataTooltip
            return this
        }

        /**
         * Build the tooltip characteristics with respected parameters
         * @return the tooltip characteristics object
         */
        fun build(): TooltipCharacteristics {
            // Values are copied at build time, so the builder can be changed and built again
            // without affecting earlier results.
            return TooltipCharacteristics(
                displayTooltips = this.displayTooltips,
                maxFramesShowAlignHint = this.maxFramesShowAlignHint,
                maxFramesMultiplePhotosHint = this.maxFramesMultiplePhotosHint,
                maxFramesLongReceiptAddPhotosHint = this.maxFramesLongReceiptAddPhotosHint,
                minFramesMissingDataTooltip = this.minFramesMissingDataTooltip
            )
        }
    }

    /**
     * Private, so callers cannot read these defaults; they only seed the Builder fields.
     */
    private companion object {
        //Align Hint
        private const val DEFAULT_MAX_NUMBER_OF_IMAGES_TO_SHOW_ALIGN_HINT = 1
        //Long Receipt Hint
        private const val DEFAULT_MAX_NUMBER_OF_IMAGES_TO_SHOW_LONG_RECEIPT_MULTIPLE_PHOTOS_HINT = 0
        //Long Receipt Hint
        private const val DEFAULT_MAX_NUMBER_OF_IMAGES_TO_SHOW_LONG_RECEIPT_ADD_PHOTOS_HINT = 3
        //Missing Data Placeholders Hint
        private const val DEFAULT_MIN_NUMBER_OF_IMAGES_TO_DATA_MISSING = 7
    }


}
