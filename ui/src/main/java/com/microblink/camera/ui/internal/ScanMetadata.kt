/*
 * Records whether the scan gave a valid receipt, plus captured image paths, empty by default.
 */
package com.microblink.camera.ui.internal

data class ScanMetadata(
    val isValidReceipt: Boolean,
    val imageFilePaths: List<String> = emptyList(),
)
