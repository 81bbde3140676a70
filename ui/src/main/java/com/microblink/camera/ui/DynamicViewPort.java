package com.microblink.camera.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;

import com.microblink.internal.Validate;

/**
 * This class represents a view port ui component which can be alternated with respect to the user input.
 *
 * <pre>
 * {@code
 *       <com.microblink.camera.ui.DynamicViewPort
 *           android:id="@+id/dynamic_view_port"
 *           android:layout_width="match_parent"
 *           android:layout_height="0dp"
 *           android:layout_gravity="center"
 *           app:viewportBoundsColorBottomSelector="@drawable/viewport_bounds_color_bottom_selector"
 *           app:viewportBoundsColorEndSelector="@drawable/viewport_bounds_color_end_selector"
 *           app:viewportBoundsColorStartSelector="@drawable/viewport_bounds_color_start_selector"
 *           app:viewportBoundsColorTopSelector="@drawable/viewport_bounds_color_top_selector" />
 * }
 * </pre>
 *
 * You can programmatically access this view and call any of it's public set methods by invoking the
 * {@link View#findViewById(int)}
 */


public class DynamicViewPort extends ConstraintLayout {

    /**
     * The four guidelines and the four parts are assigned in onFinishInflate, and every public
     * setter dereferences them. Inflation runs it; for a view made in code, init does.
     */
    private Guideline topGuideline;

    private Guideline bottomGuideline;

    private Guideline startGuideline;

    private Guideline endGuideline;

    /**
     * Read from layout attributes in init and applied in onFinishInflate; each stays null when no
     * attribute set is given or the attribute is not defined.
     */
    private Drawable topBackgroundColor;

    private Drawable startBackgroundColor;

    private Drawable endBackgroundColor;

    private Drawable bottomBackgroundColor;

    private View viewPortTop, viewPortBottom, viewPortLeft, viewPortRight;

    public DynamicViewPort(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public DynamicViewPort(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DynamicViewPort(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DynamicViewPort(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Runs from every constructor right after super, so the attribute drawables are stored before
     * onFinishInflate applies them.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.DynamicViewPort,
                    0,
                    0);
            // Recycling in finally returns the TypedArray even when a getDrawable call throws; it
            // must not be read after this.
            try {
                topBackgroundColor = typedArray.getDrawable(R.styleable.DynamicViewPort_viewportBoundsColorTopSelector);
                startBackgroundColor = typedArray.getDrawable(R.styleable.DynamicViewPort_viewportBoundsColorStartSelector);
                endBackgroundColor = typedArray.getDrawable(R.styleable.DynamicViewPort_viewportBoundsColorEndSelector);
                bottomBackgroundColor = typedArray.getDrawable(R.styleable.DynamicViewPort_viewportBoundsColorBottomSelector);
            } finally {
                typedArray.recycle();
            }
        }

        // Attaching to this view makes the inflated guidelines and parts descendants of it, which
        // the findViewById calls in onFinishInflate rely on.
        LayoutInflater.from(context).inflate(R.layout.dynamic_view_port, this, true);

        // A view made in code has no attribute set and is never inflated, so nothing else would
        // call onFinishInflate.
        if (attrs == null) {
            onFinishInflate();
        }
    }

    /**
     * Both values are absolute guideline positions as fractions of the width, not an offset and a
     * span.
     */
    private void setWidthViewPort(float startPercentage, float endPercentage) {
        startGuideline.setGuidelinePercent(startPercentage);
        endGuideline.setGuidelinePercent(endPercentage);
    }

    private void setHeightViewPort(float percentageTop, float percentageBottom) {
        topGuideline.setGuidelinePercent(percentageTop);
        bottomGuideline.setGuidelinePercent(percentageBottom);
    }

    /**
     * Applies the attribute drawables; a part whose attribute was not given gets a null
     * background, which clears any background it had.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        startGuideline = findViewById(R.id.start_guideline);
        endGuideline = findViewById(R.id.end_guideline);
        topGuideline = findViewById(R.id.top_guideline);
        bottomGuideline = findViewById(R.id.bottom_guideline);

        viewPortTop = findViewById(R.id.view_port_top);
        viewPortBottom = findViewById(R.id.view_port_bottom);
        viewPortLeft = findViewById(R.id.view_port_left);
        viewPortRight = findViewById(R.id.view_port_right);

        viewPortTop.setBackground(topBackgroundColor);
        viewPortLeft.setBackground(startBackgroundColor);
        viewPortRight.setBackground(endBackgroundColor);
        viewPortBottom.setBackground(bottomBackgroundColor);
    }

    /**
     * Set the position of the view port with given percentage values.
     *
     * <p>
     * Call this method on the UiThread.
     * It will invalidate the view port layout and redraw the view.
     * <p>
     *
     * @param percentageLeft Left view port percentage coordinate. It's a percentage of the width.
     *                       Value must be from interval [0, 1] and must be the first value of percentageLeft pair.
     * @param percentageTop Top view port percentage coordinate. It's a percentage of the height.
     *                      Value must be from interval [0, 1].
     * @param percentageWidth Width of the view port. It's a percentage of the width.
     *                        Value must be from interval [0, 1].
     * @param percentageHeight Height of the view port. It's a percentage of the height.
     *                         Value must be from interval [0, 1] and must be the second value of percentageHeight pair.
     *
     * @throws IllegalArgumentException if given parameters are not in correct range.
     */
    public void setViewPort(float percentageLeft, float percentageTop, float percentageWidth, float percentageHeight) throws IllegalArgumentException {
        // All checks run before any guideline moves, so a rejected call leaves the view port
        // unchanged.
        Validate.validateParamValues(percentageLeft, "X value");
        Validate.validateParamValues(percentageTop, "Y value");
        Validate.validateParamValues(percentageWidth, "Width");
        Validate.validateParamValues(percentageHeight, "Height");

        // The pair checks run only after all four single values pass, so an out-of-range value is
        // reported before any pair failure.
        Validate.validateParamPairs(percentageLeft, percentageWidth, "width");
        Validate.validateParamPairs(percentageTop, percentageHeight, "height");

        // Width and height are used as the end and bottom guideline positions, not as sizes: (0.1,
        // 0.2, 0.9, 0.8) puts the edges at 10% and 90% of the width and 20% and 80% of the height,
        // a window of 0.8 by 0.6.
        setHeightViewPort(percentageTop, percentageHeight);
        setWidthViewPort(percentageLeft, percentageWidth);
        invalidate();
    }

    /**
     * Set the background color of the non-viewport part of the view.
     *
     * <p>
     * Call this method on the UiThread.
     * It will invalidate all view port parts and redraw the view.
     * <p>
     *
     * @param backgroundColorResId Background color resource id.
     */
    public void setBackgroundColorViewPort(int backgroundColorResId) {
        // Takes a color resource id, not a color value; an unknown id makes getColor throw before
        // any part changes.
        int backgroundColor = ContextCompat.getColor(getContext(), backgroundColorResId);
        // This replaces the drawables set from the layout attributes with one plain color on all
        // four parts.
        viewPortTop.setBackgroundColor(backgroundColor);
        viewPortLeft.setBackgroundColor(backgroundColor);
        viewPortBottom.setBackgroundColor(backgroundColor);
        viewPortRight.setBackgroundColor(backgroundColor);

    }

    /**
     * Sets the activated state of this view and of all view port parts.
     *
     * @param inputState Current state of Activated.
     *
     */
    @Override
    public void setActivated(boolean inputState) {
        // The parts take the same state so that state-dependent backgrounds from the attribute
        // drawables follow this view.
        super.setActivated(inputState);
        viewPortTop.setActivated(inputState);
        viewPortLeft.setActivated(inputState);
        viewPortBottom.setActivated(inputState);
        viewPortRight.setActivated(inputState);
    }
}
