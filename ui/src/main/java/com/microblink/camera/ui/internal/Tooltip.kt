/*
 * Draws a text bubble with a triangular pointer. Its colors, corner radius, pointer height,
 * direction and placement are read from BlinkTooltip styled attributes at construction. onMeasure
 * sizes the view from the number of text lines and the width the superclass measured, adding the
 * pointer height on the axis the direction uses. onSizeChanged builds rectF, the box area that
 * leaves room for the pointer, and rebuilds the pointer path from it. onDraw uses both, so a size
 * change must happen before the first draw; the text itself is drawn by hand, one centered line at
 * a time.
 */
package com.microblink.camera.ui.internal

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import androidx.annotation.Dimension
import androidx.annotation.RestrictTo
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.microblink.camera.ui.R
import kotlin.math.abs

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal class Tooltip @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Direction values choose the side the pointer sits on, and placement values choose where
     * along the box edge it sits; both are compared with raw integers read from attributes.
     */
    private companion object {
        private const val TOP = 0
        private const val BOTTOM = 1
        private const val START = 2
        private const val END = 3
        private const val PLACEMENT_START = 0
        private const val PLACEMENT_MIDDLE = 1
        private const val PLACEMENT_END = 2
    }

    private lateinit var rectF: RectF
    private lateinit var tooltipPointPath: Path

    @Dimension
    private var _toolTipHeight = 0f

    @Dimension
    private var radius = 0f

    /**
     * Defaults to BOTTOM (1) when the attribute is absent; values other than the named ones take
     * the else branches.
     */
    private var direction = 0
    /**
     * Defaults to PLACEMENT_MIDDLE (1).
     */
    private var placement = 0
    private val paint: Paint = Paint()
    /**
     * Kept apart from the TextView's own paint, so the fixed 15dp size and centered alignment
     * apply only to the hand-drawn text in onMeasure and onDraw.
     */
    private val textPaint: Paint = Paint().apply {
        textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            15.0f,
            resources.displayMetrics
        )
        textAlign = Paint.Align.CENTER
    }

    init {
        val array = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.BlinkTooltip,
            0,
            0
        )
        try {
            _toolTipHeight = array.getDimension(
                R.styleable.BlinkTooltip_tooltipPointHeight,
                convertDpToPixels(context, 8.0f)
            )
            radius = array.getDimension(
                R.styleable.BlinkTooltip_tooltipBoxRadius,
                convertDpToPixels(context, 16.0f)
            )
            paint.color = array.getColor(
                R.styleable.BlinkTooltip_tooltipColor,
                ContextCompat.getColor(context, R.color.blink_blue)
            )

            textPaint.color = array.getColor(
                R.styleable.BlinkTooltip_tooltipTextColor,
                ContextCompat.getColor(context, android.R.color.white)
            )

            direction = array.getInteger(
                R.styleable.BlinkTooltip_tooltipDirection,
                1
            )
            placement = array.getInteger(
                R.styleable.BlinkTooltip_tooltipPlacement,
                1
            )
        } finally {
            // Releases the TypedArray even if reading an attribute throws.
            array.recycle()
        }
    }

    /**
     * Builds a triangle from two base points on the box edge and a tip pushed _toolTipHeight past
     * it. For a 100-wide box starting at x 0, PLACEMENT_START gives a base at 12 and 25 with the
     * tip at 18, PLACEMENT_END gives 75 and 88 with the tip at 82, and middle gives 44 and 56 with
     * the tip at 50.
     */
    private fun calculateTooltipPointPath() {

        // Top and start tooltips point upwards, all others point downwards
        val (startPointY, endPointY, bottomPointY) = when (direction) {
            TOP, START -> {
                Triple(rectF.top, rectF.top - _toolTipHeight, rectF.top)
            }
            else -> {
                Triple(rectF.bottom, rectF.bottom + _toolTipHeight, rectF.bottom)
            }
        }

        // The offsets are fractions of the box width, so the pointer scales with the box.
        val startOffsetX = 0.12f * rectF.width()
        val endOffsetX = 0.18f * rectF.width()
        val bottomOffsetX = 0.25f * rectF.width()

        val (startPointX, endPointX, bottomPointX) = when (placement) {
            PLACEMENT_START -> Triple(startOffsetX, endOffsetX, bottomOffsetX)
            PLACEMENT_MIDDLE -> Triple(
                rectF.width() * 0.44f,
                (rectF.width() / 2),
                (rectF.right - rectF.width() * 0.44f)
            )
            else -> Triple(
                rectF.right - bottomOffsetX,
                rectF.right - endOffsetX,
                rectF.right - startOffsetX
            )
        }

        val startPoint = PointF(startPointX, startPointY)
        val overlappingPoint = PointF(endPointX, endPointY)
        val secondPoint = PointF(bottomPointX, bottomPointY)

        tooltipPointPath = Path().apply {
            fillType = Path.FillType.EVEN_ODD
            moveTo(startPoint.x, startPoint.y)
            lineTo(overlappingPoint.x, overlappingPoint.y)
            lineTo(secondPoint.x, secondPoint.y)

            close()
        }
    }

    @Dimension
    fun getToolTipHeight(): Float {
        return _toolTipHeight
    }

    /**
     * rectF and tooltipPointPath are lateinit and set only here. Example: with BOTTOM, h = 60 and
     * a pointer height of 8, the box spans y 0..52 and the pointer tip reaches y 60.
     */
    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Leave room for the pointer on the side it is drawn on
        rectF = when (direction) {
            TOP -> {
                RectF(
                    0f, _toolTipHeight, w.toFloat(),
                    h.toFloat()
                )
            }
            BOTTOM -> {
                RectF(
                    0f, 0f, w.toFloat(),
                    h - _toolTipHeight
                )
            }
            START -> {
                RectF(
                    _toolTipHeight, 0f, w.toFloat(),
                    h.toFloat()
                )
            }
            else -> {
                RectF(
                    0f, 0f, w - _toolTipHeight,
                    h.toFloat()
                )
            }
        }

        calculateTooltipPointPath()
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // ascent is negative, hence abs. Example: 2 lines of 18px each, padding 8 + 8 and pointer
        // height 8 with TOP give 36 + 16 + 8 = 60.
        val lineHeight = (abs(textPaint.ascent()) + abs(textPaint.descent()))
        val desiredHeight = text.toString().split("\n").size * lineHeight
        val measuredHeight = if (direction == TOP || direction == BOTTOM) {
            paddingBottom + paddingTop + desiredHeight + _toolTipHeight.toInt()
        } else {
            paddingBottom + paddingTop + desiredHeight
        }
        // Keeps the superclass measured width, adds horizontal padding, and adds the pointer
        // height only for START and END.
        val desiredWidth = if (direction == START || direction == END) {
            paddingLeft + measuredWidth + paddingRight + _toolTipHeight.toInt()
        } else {
            paddingLeft + measuredWidth + paddingRight
        }

        setMeasuredDimension(desiredWidth, measuredHeight.toInt())
    }

    /**
     * The pointer is drawn first and then the rounded box with the same paint, so they fill as one
     * shape.
     */
    public override fun onDraw(canvas: Canvas) {
        canvas.drawPath(tooltipPointPath, paint)
        canvas.drawRoundRect(rectF, radius, radius, paint)

        // Baseline shift that centers the text height on a y value; for example, ascent -14 and
        // descent 4 give 9 - 4 = 5.
        val textVerticalPos =
            ((textPaint.descent() - textPaint.ascent()) / 2) - textPaint.descent()
        val lines = text.toString().split("\n")
        // The box height minus vertical padding is split evenly between lines. Empty text still
        // splits into one line.
        val lineHeight = (rectF.height() - (paddingTop + paddingBottom)) / lines.size

        lines.forEachIndexed { i, line ->
            val startY = rectF.top + lineHeight * i
            val centerY = rectF.top + lineHeight * (i + 1)
            canvas.drawText(
                line,
                rectF.centerX(),
                paddingTop + ((centerY + startY) * 0.5f) + textVerticalPos,
                textPaint
            )
        }
    }
}
