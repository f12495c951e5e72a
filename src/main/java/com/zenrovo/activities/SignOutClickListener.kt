/*
 * Dialog button listener that cancels the dialog on any button press.
 */
package com.zenrovo.activities

import android.content.DialogInterface

object SignOutClickListener : DialogInterface.OnClickListener {
    override fun onClick(
        di: DialogInterface,
        which: Int
    ) {
        di.cancel()

    }


}
