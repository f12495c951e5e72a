package com.zenrovo.interfaces

/**
 * [DialogCallback] interface used for the AlertDialog callback.
 */

interface DialogCallback {
    fun firstButtonClick()
    fun secodButtonClick()
    /**
     * Delivers the entered reason together with the chosen date string.
     */
    fun isReason(resaon:String,selectedDate:String)
    fun isPasswordChanged(oldPass:String,newPass:String,confirmPass:String)
}
