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
    results: ScanResults,
    metadata: ScanMetadata,
    onDone: () -> Unit,
    onRetry: () -> Unit,
    onError: (ActivationException) -> Unit,
) {
    // remember has no keys, so this result is built once and kept while the composable stays in
    // the composition; later changes to results or metadata are not reflected.
    val receiptResult =
        remember {
            ScanReceiptResult(
                scanResults = ScanResultsMapper.toScanResults(results),
                isValidReceipt = metadata.isValidReceipt,
                media = Media(metadata.filePaths),
            )
        }

    ScanResultsFlow(
        receiptResult = receiptResult,
        onDone = onDone,
        onRetry = onRetry,
        onError = onError,
    )
}
