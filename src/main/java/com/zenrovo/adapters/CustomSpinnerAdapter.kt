/*
 * Backs a spinner whose items may be plain strings, EthnicityItem or CountryItem objects, turning
 * each into a label in a CustomFontTextView with id tvTitle. The closed spinner and its open
 * drop-down use separate layouts, spinner_bg and row_spinner, but choose the label text the same
 * way, and both inflate a new row on every call.
 */
package com.zenrovo.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import com.zenrovo.R
import com.zenrovo.models.CountryItem
import com.zenrovo.models.EthnicityItem
import com.zenrovo.widgets.CustomFontTextView

import java.util.ArrayList

class CustomSpinnerAdapter<T>(context: Context, resourceId: Int, textviewId: Int, list: ArrayList<T>) : ArrayAdapter<T>(context, resourceId, textviewId, list) {
    var mInflater: LayoutInflater

    init {
        mInflater = LayoutInflater.from(context)
        Log.d("aaa",""+mInflater)
    }

    /**
     * Every position is reported as enabled, so each drop-down entry can be selected.
     */
    override fun isEnabled(position: Int): Boolean {
        return true
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row: View
        var item = getItem(position)
        row = mInflater.inflate(R.layout.spinner_bg, parent, false)
        // Only the text is set, chosen by the item's type; an item of any other type keeps
        // whatever text the layout gives tvTitle.
        if (item is String) {
            val tvTitle = row.findViewById<CustomFontTextView>(R.id.tvTitle)
            tvTitle.text = item

        }
        if (item is EthnicityItem) {
            val tvTitle = row.findViewById<CustomFontTextView>(R.id.tvTitle)
            tvTitle.text = item.ethnicity

        }
        if (item is CountryItem) {
            val tvTitle = row.findViewById<CustomFontTextView>(R.id.tvTitle)
            tvTitle.text = item.country

        }
        return row
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var row: View
        var item = getItem(position)
        // Drop-down rows use row_spinner, so the open list can look different from the closed
        // spinner drawn by getView.
        row = mInflater.inflate(R.layout.row_spinner, parent, false)
        if (item is String) {
            val tvTitle = row.findViewById<CustomFontTextView>(R.id.tvTitle)
            tvTitle.text = item

        }
        if (item is EthnicityItem) {
            val tvTitle = row.findViewById<CustomFontTextView>(R.id.tvTitle)
            tvTitle.text = item.ethnicity

        }
        if (item is CountryItem) {
            val tvTitle = row.findViewById<CustomFontTextView>(R.id.tvTitle)
            tvTitle.text = item.country
        }
        return row
    }

}
