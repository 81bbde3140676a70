/*
 * Compose screen that builds a ScanReceiptResult from the raw scan results and metadata and hands
 * it to ScanResultsFlow. It passes onReset through as the retry action. The done and error
 * callbacks go through unchanged.
 */
package com.microblink.camera.ui.internal

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.actualplatform.activation.ActivationException
import com.actualplatform.activation.ScanReceiptResult
import com.actualplatform.activation.internal.screens.scan.ScanResultsFlow
import com.actualplatform.activation.models.Media
import com.microblink.ScanResultsMapper
import com.microblink.core.ScanResults

@Composable
fun ScanResultsContent(
    scanResults: ScanResults,
    scanMetadata: ScanMetadata,
    onDone: () -> Unit,
    onReset: () -> Unit,
    onActivationException: (ActivationException) -> Unit,
) {
    // remember has no keys, so the result is built once. Later changes to scanResults or
    // scanMetadata don't rebuild it while this call stays in the composition.
    val receiptResult =
        remember {
            ScanReceiptResult(
                scanResults = ScanResultsMapper.toScanResults(scanResults),
                isValidReceipt = scanMetadata.isValidReceipt,
                media = Media(scanMetadata.imageFilePaths),
            )
        }

    ScanResultsFlow(
        receiptResult = receiptResult,
        onDone = onDone,
        onRetry = onReset,
        onError = onActivationException,
    )
}
