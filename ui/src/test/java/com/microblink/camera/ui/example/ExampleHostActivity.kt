/*
 * Shows a host app using the contract. It registers CameraRecognizerContract for a result,
 * launches it from a button with options that ask for merchant and total, and renders the returned
 * CameraRecognizerResults in a text view. The launcher is created as a field initializer, since
 * registerForActivityResult must run before the activity starts. The callback writes resultText,
 * which onCreate assigns before any tap can launch a scan.
 */
package com.microblink.camera.ui.example

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.microblink.ScanOptions
import com.microblink.camera.ui.CameraCharacteristics
import com.microblink.camera.ui.CameraRecognizerContract
import com.microblink.camera.ui.CameraRecognizerOptions
import com.microblink.camera.ui.CameraRecognizerResults
import com.microblink.camera.ui.ScanCharacteristics

/** The README's example: a host app's screen that scans a receipt and shows what came back. */
class ExampleHostActivity : ComponentActivity() {
    private lateinit var resultText: TextView

    /**
     * The when is an expression with no else branch, so it must cover every result kind.
     */
    private val scanReceipt = registerForActivityResult(CameraRecognizerContract()) { result ->
        resultText.text = when (result) {
            is CameraRecognizerResults.Success ->
                "Receipt ${result.results?.blinkReceiptId()}: ${result.media?.items()?.size ?: 0} images"
            is CameraRecognizerResults.Exception -> "Scan failed: ${result.exception.message}"
            CameraRecognizerResults.Cancelled -> "Scan cancelled"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resultText = TextView(this)
        val scanButton = Button(this).apply {
            text = "Scan receipt"
            setOnClickListener {
                // Asks for the merchant and total fields, and all other options keep their builder
                // defaults.
                scanReceipt.launch(
                    CameraRecognizerOptions.Builder()
                        .options(ScanOptions.newBuilder().build())
                        .characteristics(
                            CameraCharacteristics.Builder()
                                .cameraPermission(true)
                                .scanCharacteristics(ScanCharacteristics.Builder().merchant(true).total(true).build())
                                .build()
                        )
                        .build()
                )
            }
        }
        // Places the button above the result text in a vertical layout built in code.
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(scanButton)
            addView(resultText)
        })
    }
}
