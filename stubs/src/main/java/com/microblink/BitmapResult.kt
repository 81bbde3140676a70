// Stand-in for the recognizer SDK's captured picture.
package com.microblink

import android.graphics.Bitmap

class BitmapResult(private val bitmap: Bitmap?, private val blurry: Boolean = false) {
    fun bitmap(): Bitmap? = bitmap
    fun isBlurry(): Boolean = blurry
}
