/*
 * Dialog button listener that cancels the dialog, whichever button was pressed.
 */
package com.zenrovo.activities

import android.content.DialogInterface

object DarkModeAlertClickListener : DialogInterface.OnClickListener {
    override fun onClick(
        di: DialogInterface,
        which: Int
    ) {
        di.cancel()

    }


}
