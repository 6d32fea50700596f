// A small stand-in for the step indicator library (com.shuhart.stepview), which the registry does
// not serve. Written from the app's calls: only the members the app uses.
package com.shuhart.stepview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.max
import kotlin.math.min

/**
 * Draws [stepsNumber] numbered circles joined by a line: done steps green, the current step
 * orange, later steps grey.
 */
class StepView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // The setter's JVM name is changed so that setStepsNumber(Int) can be declared as well.
    @set:JvmName("assignStepsNumber")
    var stepsNumber = 0
        set(value) {
            field = value
            currentStep = min(currentStep, max(value - 1, 0))
            invalidate()
        }

    var currentStep = 0
        private set

    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 11 * density
    }

    fun setStepsNumber(number: Int) {
        stepsNumber = number
    }

    /** Makes [step] (0-based) the current one; other values are ignored. The stand-in doesn't animate. */
    fun go(step: Int, animate: Boolean) {
        if (step in 0 until stepsNumber) {
            currentStep = step
            invalidate()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((32 * density).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        if (stepsNumber <= 0) return
        val radius = min(height / 2f, 12 * density)
        val y = height / 2f
        val gap = if (stepsNumber > 1) (width - 2 * radius) / (stepsNumber - 1) else 0f
        val firstX = if (stepsNumber > 1) radius else width / 2f
        paint.color = TODO_COLOR
        paint.strokeWidth = 2 * density
        canvas.drawLine(firstX, y, firstX + gap * (stepsNumber - 1), y, paint)
        for (i in 0 until stepsNumber) {
            val x = firstX + gap * i
            paint.color = when {
                i < currentStep -> DONE_COLOR
                i == currentStep -> CURRENT_COLOR
                else -> TODO_COLOR
            }
            canvas.drawCircle(x, y, radius, paint)
            canvas.drawText((i + 1).toString(), x, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint)
        }
    }

    private companion object {
        val DONE_COLOR = Color.rgb(0x2E, 0x7D, 0x32)
        val CURRENT_COLOR = Color.rgb(0xE6, 0x51, 0x00)
        val TODO_COLOR = Color.rgb(0x75, 0x75, 0x75)
    }
}
