/*
 * Formats a timestamp as a yyyy-MM-dd date in the default time zone and locale. When the date is
 * the current or the previous calendar day, it appends a localized today or yesterday string.
 */
package app.time

import android.content.Context
import android.util.ArrayMap
import com.x.common.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object RelativeDateFormatter {

    private val formatCache = ArrayMap<String, SimpleDateFormat>()



    fun clearCache() {
        formatCache.clear()
    }

    fun onLocaleChanged(locale: Locale) {
        clearCache()
    }

    fun formatDate(context: Context, time: Long): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val date = Date()
        date.time = time
        if (isSameDay(time, System.currentTimeMillis())) {
            return dateFormat.format(date) + context.getString(R.string.today)
        } else if (isSameDay(time, Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }.timeInMillis)) {
            return dateFormat.format(date) + context.getString(R.string.yestoday)
        }
        return dateFormat.format(date)
    }

    fun isSameDay(timeA: Long, timeB: Long): Boolean {
        val calendarA = Calendar.getInstance()
        calendarA.timeInMillis = timeA
        val calendarB = Calendar.getInstance()
        calendarB.timeInMillis = timeB
        // Two times count as the same day when era, year and day of year match in the default time
        // zone, so 23:59 and 00:01 the next morning are different days.
        return (calendarA.get(Calendar.ERA) == calendarB.get(Calendar.ERA)
                && calendarA.get(Calendar.YEAR) == calendarB.get(Calendar.YEAR)
                && calendarA.get(Calendar.DAY_OF_YEAR)
                == calendarB.get(Calendar.DAY_OF_YEAR))
    }



}
