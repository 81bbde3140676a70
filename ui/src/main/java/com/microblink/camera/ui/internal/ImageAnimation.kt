/*
 * Lists the image animations, with `NONE` meaning no animation.
 */
package com.microblink.camera.ui.internal

internal enum class ImageAnimation {
    SHUTTER,
    ADD_MORE,

    NONE
}
