// Stand-in for the results-activation SDK's results screen: a plain Compose screen that shows what
// it was given (receipt id, validity, image count) with Done and Retry. A receipt that is not
// valid is not activated: Done reports an ActivationException through onError instead.
package com.actualplatform.activation.internal.screens.scan

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.actualplatform.activation.ActivationException
import com.actualplatform.activation.ScanReceiptResult

@Composable
fun ScanResultsFlow(
    receiptResult: ScanReceiptResult,
    onDone: () -> Unit,
    onRetry: () -> Unit,
    onError: (ActivationException) -> Unit,
) {
    Surface(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.padding(24.dp)) {
            Text("Receipt ${receiptResult.scanResults.blinkReceiptId()}")
            Text(if (receiptResult.isValidReceipt) "Valid receipt" else "Incomplete receipt")
            Text("Images: ${receiptResult.media.imageFilePaths.size}")
            Row {
                OutlinedButton(onClick = onRetry) { Text("Retry") }
                Button(onClick = {
                    if (receiptResult.isValidReceipt) onDone()
                    else onError(ActivationException("Receipt is missing required data"))
                }) { Text("Done") }
            }
        }
    }
}
