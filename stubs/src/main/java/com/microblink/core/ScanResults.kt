// Stand-in for the recognizer SDK's scan results: the receipt id is all the project reads.
package com.microblink.core

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class ScanResults(private val blinkReceiptId: String?) : Parcelable {
    fun blinkReceiptId(): String? = blinkReceiptId
}
