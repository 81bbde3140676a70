// Stand-in for the recognizer SDK's per-frame OCR results: the fields the scan characteristics read.
// Every field is null when nothing was recognized.
package com.microblink

import com.microblink.core.FloatType

class FrameResults(
    private val receiptDate: String? = null,
    private val receiptTime: String? = null,
    private val total: FloatType? = null,
    private val subtotal: FloatType? = null,
    private val taxes: FloatType? = null,
    private val merchantName: String? = null,
    private val storeAddress: String? = null,
    private val storeCity: String? = null,
    private val storeCountry: String? = null,
    private val storeState: String? = null,
    private val storeZip: String? = null,
    private val storePhone: String? = null,
) {
    fun receiptDate() = receiptDate
    fun receiptTime() = receiptTime
    fun total() = total
    fun subtotal() = subtotal
    fun taxes() = taxes
    fun merchantName() = merchantName
    fun storeAddress() = storeAddress
    fun storeCity() = storeCity
    fun storeCountry() = storeCountry
    fun storeState() = storeState
    fun storeZip() = storeZip
    fun storePhone() = storePhone
}
