// Stand-in for the recognizer SDK's result of one analysed frame.
package com.microblink

class RecognizerResult(
    private val frameResults: FrameResults?,
    private val merchantResult: MerchantRecognizerResult? = null,
    private val edgeDetectionState: EdgeDetectionState? = null,
) {
    fun frameResults(): FrameResults? = frameResults
    fun merchantResult(): MerchantRecognizerResult? = merchantResult
    fun edgeDetectionState(): EdgeDetectionState? = edgeDetectionState
}
