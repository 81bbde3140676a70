/*
 * Runs the property animations for the scan screen's views: a flash fade on the captured image, a
 * slide of the confirmed image to a fraction of its parent's height that can be followed by a hint
 * fade-in, an instant reset of that slide, and timed fade-in/fade-out tooltips. Tooltip sets are
 * kept per view in animationMap, so calling again on a running view cancels it instead of stacking
 * a second cycle. The confirm-image set is held on its own, and cancelAnimations stops both kinds.
 */
package com.microblink.camera.ui.internal

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView

internal class ScanViewAnimator {
    companion object {
        private const val HINT_FADE_IN_DURATION = 300L
        private const val FINAL_TRANSLATION_DURATION = 600L
        private const val FLASH_ANIMATION = 500L
        private const val RESET_DURATION = 0L
    }

    /**
     * Entries stay after their set finishes and are removed only by cancelAnimation, which is why
     * running checks look at isRunning rather than at whether a key is present.
     */
    private val animationMap = mutableMapOf<View, AnimatorSet>()
    private var confirmImageAnimatorSet: AnimatorSet? = null

    /**
     * Times are in milliseconds. The fade-out delay counts from the end of the fade-in, because
     * the two play in sequence; StartNextPhoto, for example, waits 200, fades in over 300, holds
     * for 2100 and fades out over 300, about 2900 ms in all.
     */
    sealed class TooltipAnimations(
        val fadeInDuration: Long,
        val fadeInAnimationDelay: Long,
        val fadeOutDuration: Long,
        val fadeOutAnimationDelay: Long
    ) {
        object StartNextPhoto : TooltipAnimations(
            fadeInDuration = 300,
            fadeInAnimationDelay = 200,
            fadeOutDuration = 300,
            fadeOutAnimationDelay = 2100
        )

        object MissingData : TooltipAnimations(
            fadeInDuration = 300,
            fadeInAnimationDelay = 600,
            fadeOutDuration = 300,
            fadeOutAnimationDelay = 5000
        )

        object BlurryImage : TooltipAnimations(
            fadeInDuration = 300,
            fadeInAnimationDelay = 300,
            fadeOutDuration = 300,
            fadeOutAnimationDelay = 5500
        )

        object AlignEdgesLongReceiptTooltip : TooltipAnimations(
            fadeInDuration = 300,
            fadeInAnimationDelay = 600,
            fadeOutDuration = 300,
            fadeOutAnimationDelay = 2500
        )

        object LongReceiptAddPhotos : TooltipAnimations(
            fadeInDuration = 300,
            fadeInAnimationDelay = 600,
            fadeOutDuration = 300,
            fadeOutAnimationDelay = 2500
        )
    }

    /**
     * This fade is not stored, so cancelAnimations does not stop it.
     */
    internal fun animateCapturedImage(view: View) {
        ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0.0f).apply {
            duration = FLASH_ANIMATION
        }.start()
    }

    /**
     * This function shows and animates an image
     *
     * @param view is the imageView in which we present the image
     * @param percentageFromTop is the percentage from top in which we want to put the image
     * @param hintView optional hint view that fades in after the image has moved
     *
     * */
    fun animateConfirmedImage(
        view: ImageView,
        percentageFromTop: Float,
        hintView: View? = null,
        listener: Animator.AnimatorListener
    ) {
        // The parent must be a View and already laid out; with a height of 0 this offset is 0, and
        // the hint is then not moved.
        val startYFromImage = calculateOffsetFromTop(percentageFromTop) * (view.parent as View).height

        // usual transition when hint is visible
        val hintAnimator = hintView?.let { ObjectAnimator.ofFloat(it, View.ALPHA, 0.0f, 1.0f) }
            ?.apply { duration = HINT_FADE_IN_DURATION }

        // The hint starts invisible and jumps up by the offset before the sequence begins, so it
        // fades in at that position.
        hintView?.apply {
            this.alpha = 0.0f
            initializePositionAnimation(view = this, -startYFromImage)
        }

        // This puts the image's bottom edge at percentageFromTop of the parent's height: with a
        // parent of 2000 px, 0.4 and a bottom of 1800, the image moves by -1000 so its bottom sits
        // at 800.
        val translationY = (view.parent as View).height * percentageFromTop - view.bottom
        val imageAnimator =
            ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0.0f, translationY).also {
                it.duration = FINAL_TRANSLATION_DURATION
            }

        val morphAnimatorTogether = AnimatorSet().apply {
            if (hintAnimator != null) {
                // The image starts 400 ms after the set begins and slides for 600 ms, and the hint
                // fades in over 300 ms once the slide ends, about 1300 ms in total.
                play(imageAnimator)
                    .after(400)
                    .before(hintAnimator)
                play(hintAnimator) ?: play(imageAnimator)
            } else {
                // Without a hint, the image slides at once and there is no 400 ms delay.
                play(imageAnimator)
            }
        }

        morphAnimatorTogether.apply {
            addListener(listener)
            start()
        }
        // Only the latest confirm set is kept, so an earlier one still running can't be cancelled
        // through this class.
        confirmImageAnimatorSet = morphAnimatorTogether
    }

    /*
        This method resets the captured image position
         to 0, that is the parent view top
    */
    fun resetCapturedImagePosition(view: ImageView, listener: Animator.AnimatorListener) {
        // This snaps back in 0 ms through the view's shared ViewPropertyAnimator; setListener
        // replaces any listener that was set on it earlier.
        view.animate().translationY(0.0f).apply {
            duration = RESET_DURATION
            setListener(listener)
        }.start()
    }

    fun fadeInFadeOutView(
        view: View,
        tooltipAnimation: TooltipAnimations,
        listener: Animator.AnimatorListener = SimpleAnimationListener()
    ) {
        // A repeat call while the set runs acts as a dismiss: it hides the view and returns
        // without starting a new cycle.
        if (animationMap.containsKey(view) && animationMap[view]?.isRunning == true) {
            log("fadeInFadeOutAnimator is Running, cancel and set alpha to 0")
            animationMap[view]?.cancel()
            // Cancelling can stop partway through a fade, so alpha is forced to 0 to leave the
            // tooltip fully hidden.
            view.alpha = 0.0f
            return
        }

        val fadeInAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1f).apply {
            duration = tooltipAnimation.fadeInDuration
            startDelay = tooltipAnimation.fadeInAnimationDelay
        }

        val fadeOutAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0.0f).apply {
            duration = tooltipAnimation.fadeOutDuration
            startDelay = tooltipAnimation.fadeOutAnimationDelay
        }

        val fadeInFadeOutAnimator = AnimatorSet()

        fadeInFadeOutAnimator.apply {
            playSequentially(fadeInAnimator, fadeOutAnimator)
            addListener(listener)
            start()
        }

        // This replaces any earlier set stored for this view.
        animationMap[view] = fadeInFadeOutAnimator
    }

    /**
     * The zero-length animator sets translationY to position at once, starting from 0.
     */
    fun initializePositionAnimation(view: View, position: Float) {
        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, position).apply {
            duration = 0
        }.start()
    }

    fun isViewAnimationRunning(view: View): Boolean {
        return animationMap[view]?.isRunning == true
    }

    /**
     * Once removed, isViewAnimationRunning reports false for this view until it is animated again.
     */
    fun cancelAnimation(view: View) {
        animationMap[view]?.cancel()
        animationMap.remove(view)
    }

    /**
     * Map entries are kept, but cancelled sets no longer run, so the next fadeInFadeOutView on
     * those views starts a new cycle.
     */
    fun cancelAnimations() {
        animationMap.values.forEach { it.cancel() }
        confirmImageAnimatorSet?.cancel()
    }
}
