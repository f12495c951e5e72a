/*
 * Orders lobby menus by ascending layoutIndex.
 */
package com.zenrovo.activities

import com.zenrovo.models.LobbyMenu

import java.util.Comparator

object LayoutIndexComparator : Comparator<LobbyMenu> {
    override fun compare(
        a: LobbyMenu?,
        b: LobbyMenu?
    ): Int {
        // Throws NullPointerException if either menu or its layoutIndex is null.
        return a?.layoutIndex!!.compareTo(b?.layoutIndex!!)
    }


}
