// Stand-in for the results-activation SDK's input: one scanned receipt.
package com.actualplatform.activation

import com.actualplatform.activation.models.Media
import com.microblink.core.ScanResults

data class ScanReceiptResult(
    val scanResults: ScanResults,
    val isValidReceipt: Boolean,
    val media: Media,
)
