/*
 * Reads typed Parcelable values from an Intent or a Bundle across Android versions, and turns a
 * vertical fraction into its offset from the top.
 */
package com.microblink.camera.ui.internal

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable

internal inline fun <reified T : Parcelable> Intent.parcelable(key: String) : T? {
    return when {
        // From API 33 the class-typed overload is used; older versions use the deprecated untyped
        // call with a safe cast, giving null when the value is not a T.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getParcelableExtra(key, T::class.java)
        else -> @Suppress("DEPRECATION") getParcelableExtra(key) as? T
    }
}

internal inline fun <reified T : Parcelable> Bundle.parcelable(key: String) : T? {
    return when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> getParcelable(key, T::class.java)
        else -> @Suppress("DEPRECATION") getParcelable(key) as? T
    }
}

/**
 * Calculates offset from the top based on the given vertical fraction.
 */
internal fun Float.calculateOffsetFromTop() = 1f - this
