package com.example.taskapptest2

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.LineBackgroundSpan

/**
 * Draws an underline in the given colour under the characters from underlineStart to underlineEnd.
 * The offsets count in the whole text shown, not in the piece the span is set on.
 */
class ColorUnderlineSpan(
    private val color: Int,
    private val underlineStart: Int,
    private val underlineEnd: Int
) : LineBackgroundSpan {
    override fun drawBackground(
        canvas: Canvas, paint: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, lineNumber: Int
    ) {
        // Only the part of the underlined range that lies on this line is drawn
        val from = maxOf(underlineStart, start)
        val to = minOf(underlineEnd, end)
        if (from >= to) return
        val startX = left + paint.measureText(text, start, from)
        val endX = startX + paint.measureText(text, from, to)
        val thickness = paint.textSize / 12
        val oldColor = paint.color
        paint.color = color
        canvas.drawRect(startX, baseline + thickness, endX, baseline + 2 * thickness, paint)
        paint.color = oldColor
    }
}
