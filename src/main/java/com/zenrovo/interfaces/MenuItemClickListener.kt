/*
 * Callback that receives the integer position of a clicked menu item.
 */
package com.zenrovo.interfaces

interface MenuItemClickListener {
    fun onMenuItemClick(position : Int)
}
