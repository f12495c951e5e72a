/*
 * Formats and compares dates held as text, mostly through the shared pattern MMM_DD_YYYY. Each
 * call builds its own SimpleDateFormat, so no formatter is shared between calls. MMM_DD_YYYY is a
 * var, so reassigning it changes what every method that reads it produces. Some calls pin
 * Locale.ENGLISH while the others use the device default locale.
 */
package com.zenrovo.utils

import android.text.TextUtils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateFormatter {

    var MMM_DD_YYYY = "MM-dd-yyyy"
    val DATE_FORMAT_0000_00_00 = "0000-00-00"

    val currentdate: String
        get() {

            val c = Calendar.getInstance()
            // Uses the device default locale, unlike get_DATE_YYYY_MM_DD.
            return SimpleDateFormat(MMM_DD_YYYY).format(c.time)
        }

    fun get_DATE_YYYY_MM_DD(year: Int, month: Int, day: Int): String {
        val c = Calendar.getInstance()
        // Calendar months are zero-based, so month 0 with day 5 formats as "01-05-" followed by
        // the year; the time of day is kept but the pattern drops it.
        c.set(year, month, day)

        val df = SimpleDateFormat(MMM_DD_YYYY, Locale.ENGLISH)
        return df.format(c.time)
    }

    fun convertDateToString(date: Date): String {
        return SimpleDateFormat(MMM_DD_YYYY).format(date)
    }

    /**
     * True when date2 is strictly after date1, or equal to it when equalOK is set. Text that does
     * not fit the pattern makes parse throw ParseException out to the caller rather than return
     * false.
     */
    @Throws(ParseException::class)
    fun isValidDateRange(
        date1: String,
        date2: String, equalOK: Boolean
    ): Boolean {
        val originalFormat = SimpleDateFormat(MMM_DD_YYYY, Locale.ENGLISH)

        var dt: Date? = null
        var dt1: Date? = null
        dt = originalFormat.parse(date1)
        dt1 = originalFormat.parse(date2)
        return if (dt == null || dt1 == null) {
            false
        } else if (equalOK && dt == dt1) {
            true
        } else dt1.after(dt)
    }

    fun commonDateFormat(
        fromDateFormat: String,
        toDateFormat: String,
        date: String
    ): String {

        // The all-zero placeholder and an empty string both map to an empty result before any
        // parsing.
        return if (TextUtils.equals(date, DATE_FORMAT_0000_00_00))
            ""
        else if (TextUtils.isEmpty(date))
            ""
        else {

            val myFormat = SimpleDateFormat(fromDateFormat, Locale.ENGLISH)
            val newFormat = SimpleDateFormat(toDateFormat, Locale.ENGLISH)
            var input = ""
            try {
                // If date does not match fromDateFormat, the catch hands back the input text
                // unchanged.
                input = newFormat.format(myFormat.parse(date)!!)
            } catch (e: ParseException) {
                e.printStackTrace()
                input = date
            }

            if (input != null) {
                input
            } else {
                date
            }
        }
    }

    fun getDateString(dateFormat: String): String {
        val dt = Date()
        // Formats the current moment with the caller's pattern, in the default locale.
        return SimpleDateFormat(dateFormat).format(dt)
    }

}
