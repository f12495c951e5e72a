/*
 * Shows short toasts on the application context, with the text enlarged to 1.5 times its normal
 * size. One method takes any message and the other shows the fixed internet-connection string
 * resource.
 */
package com.zenrovo.utils

import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.widget.Toast
import com.zenrovo.R
import com.zenrovo.application.MyApplication

object Toaster {
    fun showToast(message: String?) {
        val builder = SpannableStringBuilder(message)
        // The span covers the whole text from 0 to its length; a null message fails before any
        // toast appears.
        builder.setSpan(RelativeSizeSpan(1.5f), 0, message!!.length, 0)
        Toast.makeText(MyApplication.instance, builder, Toast.LENGTH_SHORT).show()
    }


    fun showNetworkErrorToast() {
        val message = MyApplication.instance.getString(R.string.check_your_internet_connection)
        val builder = SpannableStringBuilder(message)
        builder.setSpan(RelativeSizeSpan(1.5f), 0, message.length, 0)
        Toast.makeText(MyApplication.instance, builder, Toast.LENGTH_SHORT).show()
    }
}
