package com.microblink.camera.ui.internal

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.provider.Settings
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.get
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.google.android.material.chip.Chip
import com.microblink.camera.ui.R
import java.util.LinkedList
import java.util.Queue

/**
 * Stacks chips upward from near the bottom edge. The newest chip always goes in at child index 0,
 * and older chips move up to make room. Chips wait in a queue and are shown one at a time.
 */
internal class ChipContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val queue: Queue<Chip> = LinkedList()
    private var animationSet = AnimatorSet()
    private var translationAnimationSet = AnimatorSet()
    private val chipSpacing = convertDpToPixels(context, 8f)
    private val indeterminateProgressBarColor = ContextCompat.getColor(
        context,
        R.color.see_through_white
    )

    init {
        // Before the first layout, height is 0, so chips added earlier are only queued. This
        // one-shot listener shows the first of them; the fade-in listener, or without animations
        // dequeueChipForAdding itself, chains the rest.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (queue.peek() != null) {
                    dequeueChipForAdding()
                }
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun findChipByType(type: ScanCharacteristicsOption): Chip? {
        // Looks in added children first, then in the queue. The casts require every child to be a
        // Chip tagged with a ScanCharacteristicItem.
        return (children.firstOrNull {
            ((it as Chip).tag as ScanCharacteristicItem).type == type
        } ?: queue.firstOrNull { (it.tag as ScanCharacteristicItem).type == type }) as Chip?
    }

    private fun findAndUpdateChipState(scanCharacteristicItem: ScanCharacteristicItem) {
        val item = findChipByType(scanCharacteristicItem.type)
        // Does nothing if no chip has this type. Replacing the tag keeps isFound current for later
        // state checks and icon updates.
        item?.apply {
            (chipIcon as? CircularProgressDrawable)?.stop()
            chipIcon = iconForState(scanCharacteristicItem.isFound)
            tag = scanCharacteristicItem
        }
    }

    /**
     * Checks if given chip already exists in the set of chips (either in queue for addition or in already added chips)
     *
     * @param scanCharacteristicItem which will be checked for existence in set
     *
     * @return true if chip exists, otherwise false
     */
    private fun chipExistsInSet(scanCharacteristicItem: ScanCharacteristicItem): Boolean {
        return findCorrespondingChip(scanCharacteristicItem) != null
    }

    /**
     * Checks if chip is different by it's state
     *
     * @param scanCharacteristicItem which state will be checked with chip tag
     *
     * @return true if state is different, otherwise false
     */
    private fun chipStateIsDifferent(scanCharacteristicItem: ScanCharacteristicItem): Boolean {
        return (findCorrespondingChip(scanCharacteristicItem)?.tag as ScanCharacteristicItem).isFound != scanCharacteristicItem.isFound
    }

    private fun findCorrespondingChip(scanCharacteristicItem: ScanCharacteristicItem): Chip? {
        return findChipByType(scanCharacteristicItem.type)
            ?: queue.firstOrNull { it.tag == scanCharacteristicItem }
    }

    /**
     * Returns Drawable based on characteristic item state
     *
     * @param isFound state to resolve drawable from
     */
    private fun iconForState(isFound: Boolean): Drawable? {
        val iconRes = if (isFound) R.drawable.ic_completed else R.drawable.ic_ellipses

        return ContextCompat.getDrawable(context, iconRes)
    }

    /**
     * Dequeues chip from the top of the queue and places it inside the view hierarchy at zero index
     */
    private fun dequeueChipForAdding() {
        val chip = queue.remove()

        addView(chip, 0)

        // Places the new chip at 90% of the container height. For example, a height of 1000 px
        // gives y = 900.
        chip.y = height * PERCENTAGE_OFFSET

        if (isSystemAnimationEnabled()) {
            translateCurrentChipsToNewPosition(chip)
        } else {
            if (childCount > 1) {
                // Index 0 is the chip just added, so only older chips are shifted.
                repeat(childCount) { i ->
                    if (i > 0) {
                        val view = this[i] as Chip
                        view.y -= chipSpacing + maxOf(view.measuredHeight.toFloat(), view.chipMinHeight)
                    }
                }
            }
            chip.alpha = 1f
            // No fade-in end listener chains the queue on this path, so the next chip follows now.
            if (queue.peek() != null) {
                dequeueChipForAdding()
            }
        }
    }

    private fun createFadeInChip(view: Chip): ObjectAnimator {
        return ObjectAnimator.ofFloat(view, ALPHA, 0f, 1f)
    }

    /**
     * Translates all views currently added in view hierarchy in Y axis by the chip's measured height
     */
    private fun translateCurrentChipsToNewPosition(chip: Chip) {
        translationAnimationSet = AnimatorSet()
        val animators = ArrayList<Animator>()

        if (childCount > 1) {
            repeat(childCount) { i ->
                if (i > 0) {
                    val viewAlreadyAdded = this[i] as Chip
                    val from = viewAlreadyAdded.y
                    // Each older chip rises by the spacing plus its own measured height. For
                    // example, at density 2, 8 dp is 16 px; a 64 px chip moves up 80 px.
                    val to = from - (chipSpacing + viewAlreadyAdded.measuredHeight)
                    val translationAnimation = ObjectAnimator.ofFloat(viewAlreadyAdded, TRANSLATION_Y, from, to)

                    animators.add(translationAnimation)
                }
            }
            if (!animators.isEmpty()) {
                translationAnimationSet.playTogether(animators)
            }
            translationAnimationSet.duration = TRANSLATION_ANIMATION_DURATION
        }
        animationSet = AnimatorSet()

        val fadeInChipAnimation = createFadeInChip(chip).apply {
            duration = FADE_IN_ANIMATION_DURATION
            startDelay = FADE_IN_ANIMATION_DELAY
            addListener(object : SimpleAnimationListener() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Chaining on fade-in end drains the queue one chip at a time, so translations
                    // never overlap.
                    if (queue.peek() != null) {
                        dequeueChipForAdding()
                    }
                }
            })
        }

        animationSet.apply {
            // Older chips finish moving before the new chip fades in. With the 100 ms start delay,
            // the fade runs from about 300 ms to 500 ms. With no older chips, the translation set
            // is empty and only the fade plays.
            play(translationAnimationSet).before(fadeInChipAnimation)
            play(fadeInChipAnimation)
            start()
        }
    }

    private fun updateMissingDataIcon(animate: Boolean) {
        children.forEach {
            if (it is Chip) {
                val isFound = (it.tag as ScanCharacteristicItem).isFound

                // Found chips keep their completed icon untouched.
                if (!isFound) {
                    // A progress icon about to be replaced is stopped, or its animator runs on.
                    (it.chipIcon as? CircularProgressDrawable)?.stop()
                    if (animate) {
                        val progressBarDrawable = CircularProgressDrawable(context).also { drawable ->
                            drawable.setStyle(CircularProgressDrawable.DEFAULT)
                            // BlendModeColorFilter needs API 29; older versions use the PorterDuff
                            // overload.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                drawable.colorFilter =
                                    BlendModeColorFilter(indeterminateProgressBarColor, BlendMode.SRC_ATOP)
                            } else {
                                drawable.setColorFilter(indeterminateProgressBarColor, PorterDuff.Mode.SRC_ATOP)
                            }
                            drawable.start()
                        }
                        it.chipIcon = progressBarDrawable
                        it.isChipIconVisible = true
                    } else {
                        it.chipIcon = iconForState(false)
                    }
                }
            }
        }
    }

    /**
     * Checks if both system transition and window animations are enabled
     */
    private fun isSystemAnimationEnabled(): Boolean {
        // Both scales must be above 0. A missing setting reads as 0 and counts as disabled.
        return Settings.Global.getFloat(
            context.contentResolver, Settings.Global.TRANSITION_ANIMATION_SCALE, 0.0f
        ) > 0 && Settings.Global.getFloat(
            context.contentResolver, Settings.Global.WINDOW_ANIMATION_SCALE, 0.0f
        ) > 0
    }

    /**
     * Adds or updates chip in queue for addition
     *
     * @param scanCharacteristicItem which will be added or updated
     */
    internal fun addOrUpdateExistingChip(scanCharacteristicItem: ScanCharacteristicItem) {
        if (chipExistsInSet(scanCharacteristicItem)) {
            if (chipStateIsDifferent(scanCharacteristicItem)) {
                findAndUpdateChipState(scanCharacteristicItem)
            }
        } else {
            Chip(context).apply {
                // Starts hidden; the fade-in, or the non-animated path, sets alpha to 1.
                alpha = 0f
                text = scanCharacteristicItem.getLabel(context)
                setTextColor(ContextCompat.getColorStateList(context, android.R.color.white))
                setChipBackgroundColor(ContextCompat.getColorStateList(context, R.color.chip_background))
                chipIcon = iconForState(scanCharacteristicItem.isFound)
                layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.END
                )
                tag = scanCharacteristicItem
                queue.add(this)
            }

            // Shows the chip now only if no animation is running and the view has been laid out.
            // Otherwise it stays queued: the fade-in end listener or the first-layout listener
            // will dequeue it.
            if (!animationSet.isRunning && height != 0) {
                dequeueChipForAdding()
            }
        }
    }

    /**
     * Sets loading animation icon on all chips for which [ScanCharacteristicItem.isFound] is false
     */
    fun setLoadingAnimationOnMissingData() {
        updateMissingDataIcon(true)
    }

    /**
     * Sets static icon (ellipses) on all chips for which [ScanCharacteristicItem.isFound] is false
     */
    fun setStaticStateOnMissingData() {
        updateMissingDataIcon(false)
    }

    private companion object {
        private const val PERCENTAGE_OFFSET = 0.9f
        private const val TRANSLATION_ANIMATION_DURATION = 200L
        private const val FADE_IN_ANIMATION_DURATION = 200L
        private const val FADE_IN_ANIMATION_DELAY = 100L
    }
}
