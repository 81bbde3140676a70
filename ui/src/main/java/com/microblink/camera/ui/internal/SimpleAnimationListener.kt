/*
 * Logs each stage of an animator's life with a fixed message. Because the class is open, callers
 * can override only the callbacks they need, and ScanViewAnimator uses it as the default tooltip
 * listener.
 */
package com.microblink.camera.ui.internal

import android.animation.Animator

open class SimpleAnimationListener(private val animationName: String? = null) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        log("Confirming animation starting")
    }

    override fun onAnimationEnd(animation: Animator) {
        log("Confirming animation ended")
    }

    override fun onAnimationCancel(animation: Animator) {
        log("Confirming animation canceled")
    }

    override fun onAnimationRepeat(animation: Animator) {
        log("Confirming animation repeated")
    }
}
