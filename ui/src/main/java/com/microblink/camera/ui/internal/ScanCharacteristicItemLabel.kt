/*
 * Turns a scan characteristic item into the text shown on its chip by mapping the item's option
 * type to a string resource and resolving it through the given context, so the label follows that
 * context's resources and locale.
 */
package com.microblink.camera.ui.internal

import android.content.Context
import com.microblink.camera.ui.R

/**
 * With no else branch, this when compiles only while it names every value of
 * ScanCharacteristicsOption, so any new option needs its own string resource and branch here
 * before chips can show it.
 */
internal fun ScanCharacteristicItem.getLabel(context: Context): CharSequence = when (type) {
    ScanCharacteristicsOption.DATE -> context.getString(R.string.scan_characteristics_option_date)
    ScanCharacteristicsOption.TOTAL -> context.getString(R.string.scan_characteristics_option_total)
    ScanCharacteristicsOption.MERCHANT -> context.getString(R.string.scan_characteristics_option_merchant)
    ScanCharacteristicsOption.SUBTOTAL -> context.getString(R.string.scan_characteristics_option_subtotal)
    ScanCharacteristicsOption.TAXES -> context.getString(R.string.scan_characteristics_option_taxes)
    ScanCharacteristicsOption.TIME -> context.getString(R.string.scan_characteristics_option_time)
    ScanCharacteristicsOption.STORE_ADDRESS -> context.getString(R.string.scan_characteristics_option_store_address)
    ScanCharacteristicsOption.STORE_CITY -> context.getString(R.string.scan_characteristics_option_store_city)
    ScanCharacteristicsOption.STORE_COUNTRY -> context.getString(R.string.scan_characteristics_option_store_country)
    ScanCharacteristicsOption.STORE_STATE -> context.getString(R.string.scan_characteristics_option_store_state)
    ScanCharacteristicsOption.STORE_ZIP -> context.getString(R.string.scan_characteristics_option_store_zip)
    ScanCharacteristicsOption.STORE_PHONE -> context.getString(R.string.scan_characteristics_option_store_phone)
}
