/*
 * Wraps a DatePickerDialog in a DialogFragment, so callers configure it through chained setters
 * and then call show(tag). The setters only store values. onCreateDialog reads them when the
 * fragment manager builds the dialog, so they must be set before show.
 */
package com.zenrovo.utils

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import java.util.Calendar

/**
 * The context must be a FragmentActivity, because show() casts it to reach the fragment manager.
 * The no-argument form is the one the framework uses to re-create the dialog; it then uses the
 * attached context.
 */
class DatePickerFragment(instance: Context? = null) : DialogFragment() {
    internal var context: Context? = instance
    private var onDateSetListener: DatePickerDialog.OnDateSetListener? = null
    /**
     * Starting date for the picker; it holds the moment the fragment was built until
     * setSelectedDate replaces it.
     */
    private var calendar: Calendar = Calendar.getInstance()
    private var maxDate: Calendar? = null
    private var minDate: Calendar? = null

    fun setOnDateSetListener(onDateSetListener: DatePickerDialog.OnDateSetListener): DatePickerFragment {
        this.onDateSetListener = onDateSetListener
        return this
    }

    /**
     * A null argument keeps the earlier selection.
     */
    fun setSelectedDate(calendar: Calendar?): DatePickerFragment {
        if (calendar != null)
            this.calendar = calendar
        return this
    }

    fun setMinDate(minDate: Calendar): DatePickerFragment {
        this.minDate = minDate
        return this
    }

    fun setMaxDate(maxDate: Calendar): DatePickerFragment {
        this.maxDate = maxDate
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // Calendar.MONTH is zero-based, the same convention DatePickerDialog expects, so the month
        // passes through unchanged. A stored context takes precedence over the attached one.
        val datePickerDialog = DatePickerDialog(context ?: requireContext(), onDateSetListener, year, month, day)
        if (minDate != null) {
            // Bounds reach the picker as epoch milliseconds; without a bound the picker keeps its
            // own limit.
            datePickerDialog.datePicker.minDate = minDate!!.timeInMillis
        }
        if (maxDate != null) {
            datePickerDialog.datePicker.maxDate = maxDate!!.getTimeInMillis()
        }
        return datePickerDialog
    }


    fun show(tag: String) {
        // A null context also throws here, because the cast is not a safe cast.
        super.show((context as FragmentActivity).supportFragmentManager, tag)
    }
}
