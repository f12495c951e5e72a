/*
 * Builds and shows a modal message popup from one layout, with a message, an optional title and up
 * to two buttons. Button clicks only forward to the DialogCallback and never dismiss the popup.
 * The popup is made non-cancelable before it is shown, so closing it depends on whoever holds the
 * returned Dialog.
 */
package com.zenrovo.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView

import com.zenrovo.R
import com.zenrovo.interfaces.DialogCallback
import com.zenrovo.widgets.CustomFontButton
import com.zenrovo.widgets.CustomFontTextView

class DialogUtils {
    companion object {

        private var tagImg: ImageView? = null

        fun showDialog(
            context: Activity?,
            dialogCallback: DialogCallback?,
            isFirstBtn: Boolean,
            isSecondBtn: Boolean,
            firstBtnTxt: String,
            secondBtnTxt: String,
            popupMsg: String,
            isTitle: Boolean
        ): Dialog {
            // A null context throws here through the !! operator, before anything is inflated.
            val mInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val displayView = mInflater.inflate(R.layout.single_msg_popup_screen, null)

            // Each cast assumes the widget type used in the layout; any other type throws
            // ClassCastException.
            val txt = displayView!!.findViewById(R.id.msg) as CustomFontTextView
            val btnFirst = displayView.findViewById(R.id.btnFirst) as CustomFontButton
            val btnSecond = displayView.findViewById(R.id.btnSecond) as CustomFontButton
            val title = displayView.findViewById(R.id.title) as CustomFontTextView
            txt.text = popupMsg
            if (isTitle) {
                title.visibility = View.VISIBLE
            } else {
                title.visibility = View.GONE
            }

            btnFirst.text = firstBtnTxt
            btnSecond.text = secondBtnTxt


            // With a null callback the buttons do nothing when tapped.
            btnFirst.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (dialogCallback != null) {
                        dialogCallback.firstButtonClick()
                    }
                }
            })
            btnSecond.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (dialogCallback != null) {
                        dialogCallback.secodButtonClick()
                    }
                }
            })

            // Cases: both flags true shows both buttons. isSecondBtn false shows only the first
            // button, even when isFirstBtn is also false. isFirstBtn false with isSecondBtn true
            // matches neither branch, so the visibility set in the layout stays.
            if (isFirstBtn && isSecondBtn) {
                btnFirst.visibility = View.VISIBLE
                btnSecond.visibility = View.VISIBLE
            } else if (!isSecondBtn) {
                btnFirst.visibility = View.VISIBLE
                btnSecond.visibility = View.GONE
            }

            val dialog = Dialog(context, R.style.DigitalSignDialogTheme)
            // The no-title feature must be requested before setContentView, or the platform
            // throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(displayView)
            // The dialog is shown only when a window exists, but it is returned either way.
            if (dialog.window != null) {
                dialog.setCancelable(false)
                dialog.show()
            }
            // Callers keep this reference to dismiss the popup, since no button does.
            return dialog
        }
    }
}
