/*
 * Turns one frame's recognition output into a checklist with one entry per configured option. For
 * each option, in the order given, it looks up a getter in a shared static table and reads that
 * field from the frame results, or from the merchant result for MERCHANT. It then marks the item
 * as found or missing. mapReceiptDataItemFromFrameResult is the entry point and runs
 * createReceiptDataItem for each option, which calls isValidFrameResult.
 */
package com.microblink.camera.ui.internal

import com.microblink.FrameResults
import com.microblink.MerchantRecognizerResult
import com.microblink.core.FloatType
import com.microblink.core.internal.PricingUtils

class ScanCharacteristicsOptionMapper(
    private val options: List<ScanCharacteristicsOption>,
) {

    private companion object {
        /**
         * Every lambda takes both inputs, but only MERCHANT reads the merchant result, preferring
         * its name over the frame's merchant name. If both inputs are null, every getter returns
         * null, so each item is reported as missing.
         */
        private val map =
            mapOf<ScanCharacteristicsOption, (FrameResults?, MerchantRecognizerResult?) -> Any?>(
                ScanCharacteristicsOption.DATE to { results, _ -> results?.receiptDate() },
                ScanCharacteristicsOption.TOTAL to { results, _ -> results?.total() },
                ScanCharacteristicsOption.MERCHANT to { results, result ->
                    result?.name ?: results?.merchantName()
                },
                ScanCharacteristicsOption.SUBTOTAL to { results, _ ->
                    results?.subtotal()
                },
                ScanCharacteristicsOption.TAXES to { results, _ -> results?.taxes() },
                ScanCharacteristicsOption.STORE_ADDRESS to { results, _ ->
                    results?.storeAddress()
                },
                ScanCharacteristicsOption.STORE_CITY to { results, _ -> results?.storeCity() },
                ScanCharacteristicsOption.STORE_COUNTRY to { results, _ ->
                    results?.storeCountry()
                },
                ScanCharacteristicsOption.STORE_STATE to { results, _ -> results?.storeState() },
                ScanCharacteristicsOption.STORE_ZIP to { results, _ -> results?.storeZip() },
                ScanCharacteristicsOption.STORE_PHONE to { results, _ ->
                    results?.storePhone()
                },
                ScanCharacteristicsOption.TIME to { results, _ -> results?.receiptTime() },
            )
    }

    private fun createReceiptDataItem(
        key: ScanCharacteristicsOption,
        frameResults: FrameResults?,
        merchantResults: MerchantRecognizerResult?,
    ): ScanCharacteristicItem {
        // The value is null when the option has no table entry or when its getter finds nothing,
        // and either case fails the check below.
        val o = map[key]?.invoke(frameResults, merchantResults)
        return ScanCharacteristicItem(
            key,
            isValidFrameResult(key, o)
        )
    }

    // A total only counts when it is a valid price; other items only need to be present.
    private fun isValidFrameResult(key: ScanCharacteristicsOption, dataItem: Any?) =
        if (key == ScanCharacteristicsOption.TOTAL) {
            // A non-null TOTAL of any type other than FloatType still fails.
            dataItem is FloatType && PricingUtils.valid(dataItem)
        } else {
            dataItem != null
        }

    /**
     * An empty options list gives an empty list, and a repeated option gives a repeated item.
     */
    internal fun mapReceiptDataItemFromFrameResult(
        frameResults: FrameResults?,
        merchantResults: MerchantRecognizerResult?,
    ): List<ScanCharacteristicItem> = options.map {
        createReceiptDataItem(it, frameResults, merchantResults)
    }
}
