/*
 * Wraps per-weekday text lines in a list that starts empty.
 */
package com.zenrovo.models

import java.io.Serializable

class OpeningHours : Serializable{
    var weekday_text : ArrayList<String> = ArrayList()

    override fun toString(): String {
        return "OpeningHours(weekday_text=$weekday_text)"
    }
}
