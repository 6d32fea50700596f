/*
 * Builds the coloured "You have N tasks due …" line from the next due date and a task count, then
 * posts an animation run for the layout. The due part is chosen in order: no date, today,
 * tomorrow, a day in the current ISO week, a day in next week. Any other date leaves the text and
 * the animation untouched. Each segment is a separate SpannableString appended to one builder.
 */
package com.example.taskapptest2.ui.home

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.example.taskapptest2.ColorUnderlineSpan
import com.example.taskapptest2.R
import com.example.taskapptest2.getColorCompat
import java.time.LocalDate
import java.util.Locale
import org.threeten.extra.YearWeek

class UpcomingMessageBinder(
    val fragment: HomeFragment,
    val animateMessageBox: AnimateMessageBoxLambda,
) : (LocalDate?, Int, View) -> Unit {
    override fun invoke(nextDueDate: LocalDate?, toDoTasksDueDate: Int, layoutView: View) {
        val upcomingToDoText: TextView =
            layoutView.findViewById(R.id.upcoming_todo_text)
        // A count of 1 gives "task"; any other count, zero included, gives "tasks".
        val taskString: String = if (toDoTasksDueDate == 1) "task" else "tasks"
        // For example, a null date gives "You have 3 tasks with a passed due date", and a date in
        // the current week gives "You have 1 task due friday".
        val whenDue: String = when {
            nextDueDate == null -> "passed due date"
            LocalDate.now().isEqual(nextDueDate) -> "today"
            LocalDate.now().plusDays(1).isEqual(nextDueDate) -> "tomorrow"
            YearWeek.from(nextDueDate) == YearWeek.now() ->
                nextDueDate.dayOfWeek.toString().lowercase(Locale.getDefault())
            YearWeek.from(nextDueDate) == YearWeek.now().plusWeeks(1) ->
                "${nextDueDate.dayOfWeek.toString().lowercase(Locale.getDefault())} next week"
            else -> ""
        }
        // An empty result skips both the text update and the animation post.
        if (whenDue.isNotEmpty()) {
            val eventString = SpannableStringBuilder()

            val eventInfoFirstHalf = SpannableString("You have ")
            eventInfoFirstHalf.setSpan(
                ForegroundColorSpan(fragment.requireContext().getColorCompat(
                    R.color.colorGrayBlue)), 0, eventInfoFirstHalf.length, 0)
            eventString.append(eventInfoFirstHalf)

            val eventCount = SpannableString("$toDoTasksDueDate $taskString")
            eventCount.setSpan(
                ForegroundColorSpan(fragment.requireContext().getColorCompat(
                R.color.colorPrimary)), 0, eventCount.length, 0)
            // The underline span gets the segment's offsets in the whole sentence: after "You have
            // " (9 chars), "2 tasks" spans 9 to 16.
            eventCount.setSpan(ColorUnderlineSpan(
                fragment.requireContext().getColorCompat(R.color.colorLightBlue),
                eventInfoFirstHalf.length,
                eventInfoFirstHalf.length + eventCount.length), 0, eventCount.length, 0)
            eventString.append(eventCount)

            val eventInfoSecondHalf =
                SpannableString(if (nextDueDate != null) " due " else " with a ")
            eventInfoSecondHalf.setSpan(
                ForegroundColorSpan(fragment.requireContext().getColorCompat(
                    R.color.colorGrayBlue)), 0, eventInfoSecondHalf.length, 0)
            eventString.append(eventInfoSecondHalf)

            val due = SpannableString(whenDue)
            due.setSpan(
                ForegroundColorSpan(fragment.requireContext().getColorCompat(
                R.color.colorPrimary)), 0, due.length, 0)
            // The offset is the sum of the three earlier segment lengths, so changing any earlier
            // text shifts it automatically.
            due.setSpan(ColorUnderlineSpan(
                fragment.requireContext().getColorCompat(R.color.colorLightBlue),
                eventInfoFirstHalf.length + eventCount.length + eventInfoSecondHalf.length,
                eventInfoFirstHalf.length + eventCount.length + eventInfoSecondHalf.length +
                        due.length), 0, due.length, 0)
            eventString.append(due)
            upcomingToDoText.setText(eventString, TextView.BufferType.SPANNABLE)
            // Posted so that it runs after the new text has been laid out.
            layoutView.post(AnimateMessageRunnable(this, layoutView))
        }
    }
}
