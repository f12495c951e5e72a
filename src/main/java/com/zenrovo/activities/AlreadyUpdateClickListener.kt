/*
 * Dialog button listener that does nothing, whichever button was pressed.
 */
package com.zenrovo.activities

import android.content.DialogInterface

object AlreadyUpdateClickListener : DialogInterface.OnClickListener {
    override fun onClick(
        di: DialogInterface,
        which: Int
    ) {
    }
}
