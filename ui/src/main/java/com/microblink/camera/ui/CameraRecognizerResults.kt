/*
 * Represents a camera recognition outcome as one of three parcelable cases (success, failure or
 * cancellation), so callers can handle every case with when.
 */
package com.microblink.camera.ui

import android.os.Parcelable
import androidx.annotation.Keep
import com.microblink.Media
import com.microblink.core.ScanResults
import kotlinx.parcelize.Parcelize

@Keep
sealed class CameraRecognizerResults : Parcelable {
    /**
     * Both values are nullable, so a success may carry no results or no media; Java callers read
     * them through scanResults() and media().
     */
    @Keep
    @Parcelize
    data class Success(
        @get:JvmName("scanResults") val results: ScanResults?,
        @get:JvmName("media") val media: Media?
    ) : CameraRecognizerResults()

    @Keep
    @Parcelize
    data class Exception(@get:JvmName("exception") val exception: CameraException) : CameraRecognizerResults()

    @Keep
    @Parcelize
    data object Cancelled : CameraRecognizerResults()
}
