package com.example.taskapptest2

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Point
import android.os.Build
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import java.time.DayOfWeek
import java.time.temporal.WeekFields
import java.util.Locale

fun Context.getColorCompat(color: Int) = ContextCompat.getColor(this, color)

fun TextView.setTextColorRes(color: Int) {
    setTextColor(context.getColorCompat(color))
}

fun ImageView.setTint(color: Int) {
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(this.context.getColorCompat(color)))
}

/**
 * Returns all seven days, rotated so the locale's first day of the week is at index 0. For a
 * Sunday-first locale (SUNDAY has ordinal 6), rhs is [SUNDAY] and lhs is MONDAY..SATURDAY.
 */
fun daysOfWeekFromLocale(): Array<DayOfWeek> {
    val weekFields = WeekFields.of(Locale.getDefault())
    val firstDayOfWeek = weekFields.firstDayOfWeek
    var daysOfWeek = DayOfWeek.values()
    // Order `daysOfWeek` array so that firstDayOfWeek is at index 0.
    // Only necessary if firstDayOfWeek != DayOfWeek.MONDAY which has ordinal 0.
    if (firstDayOfWeek != DayOfWeek.MONDAY) {
        val rhs = daysOfWeek.sliceArray(firstDayOfWeek.ordinal..daysOfWeek.indices.last)
        val lhs = daysOfWeek.sliceArray(0 until firstDayOfWeek.ordinal)
        daysOfWeek = rhs + lhs
    }
    return daysOfWeek
}

/**
 * The result is truncated, not rounded: 3 dp at density 1.5 gives 4.5, which becomes 4 px.
 */
fun dpToPx(dp: Int, context: Context): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        context.resources.displayMetrics,
    ).toInt()
}

@JvmName("intDpToPx")
fun Int.dpToPx(context: Context): Int = dpToPx(this, context)

val Context.canDrawOverlays
    get(): Boolean {
        // Before API 23 the overlay permission is granted at install time, so there is nothing to
        // check at runtime.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) true
        else Settings.canDrawOverlays(this)
    }

/**
 * Top-left corner of the view in screen coordinates.
 */
val View.screenLocation: Point
    get() = IntArray(2).apply {
        getLocationOnScreen(this)
    }.run { Point(this[0], this[1]) }
