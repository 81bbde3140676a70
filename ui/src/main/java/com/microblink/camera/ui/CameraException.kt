/*
 * Parcelable exception, so its message can travel inside parcelable scan results.
 */
package com.microblink.camera.ui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CameraException(override val message: String?): Exception(message),
    Parcelable
