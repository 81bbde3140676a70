/*
 * Models a button as either hidden, never primary, or shown with a caller-chosen primary flag.
 */
package com.microblink.camera.ui.internal

sealed class ButtonDomainModel(
    val isPrimary: Boolean,
    val isVisible: Boolean
) {
    data object NotVisible: ButtonDomainModel(
        isPrimary = false,
        isVisible = false
    )
    data class Visible(
        val primary: Boolean
    ) : ButtonDomainModel(
        isPrimary = primary,
        isVisible = true
    )
}
