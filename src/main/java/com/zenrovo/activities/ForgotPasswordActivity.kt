/*
 * Screen where the user asks for a password reset by email. A tap on submit hides the keyboard and
 * checks the email, and only a valid email is sent through DataManager.forgotPassword while a
 * progress dialog shows. A reply with status code 200 shows its message and leaves the screen. Any
 * other reply shows its message and keeps the screen open, and a network error is turned into a
 * status message that Common displays.
 */
package com.zenrovo.activities

import android.os.Bundle

import androidx.appcompat.widget.AppCompatButton

import com.android.volley.VolleyError
import com.zenrovo.R
import com.zenrovo.base_activities.BaseActivity
import com.zenrovo.common.Common
import com.zenrovo.data.DataManager
import com.zenrovo.data.volley.ResultListenerNG
import com.zenrovo.models.StatusMessage
import com.zenrovo.utils.Toaster
import com.zenrovo.widgets.CustomFontEditText

class ForgotPasswordActivity : BaseActivity()
{
    val EMAIL = "email"

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        initListener()
    }

    private fun initListener()
    {
        // The sign-in button only returns to the previous screen, with the same slide animation as
        // the back key.
        findViewById<AppCompatButton>(R.id.btnSignIn).setOnClickListener { onBackPressed() }
        findViewById<AppCompatButton>(R.id.btnSubmit).setOnClickListener {
            // The keyboard is hidden before validation, so a toast from a failed check is not
            // covered by it.
            Common.hideSoftKeyBoard(this@ForgotPasswordActivity)
            if (isCredentialValid())
            {
                makeForgotPassword(findViewById<CustomFontEditText>(R.id.editEmail).text.toString().trim())
            }
        }
    }



    /**
     * At most one toast is shown, for the first check that fails: an empty email gets the "enter
     * email" message, a non-empty malformed one gets the "valid email" message.
     */
    private fun isCredentialValid(): Boolean
    {
        val email = findViewById<CustomFontEditText>(R.id.editEmail).text.toString().trim()
        if(email.isEmpty()){
            Toaster.showToast(getString(R.string.enter_forgot_email))
        }
        else if (!Common.isValidEmail(email)){
            Toaster.showToast(getString(R.string.enter_valid_email))
        }else{
            return true
        }

        return false

    }

    private fun makeForgotPassword(email: String)
    {
        // The device is checked for a connection before any dialog is shown; offline, no request
        // is made.
        if (Common.isDeviceOnline(this@ForgotPasswordActivity))
        {
            Common.showProgressDialog(this@ForgotPasswordActivity)

            // The non-null assertion throws if getInstance returns null.
            DataManager.getInstance(this@ForgotPasswordActivity)!!.forgotPassword(email, object : ResultListenerNG<StatusMessage>
            {
                override fun onSuccess(response: StatusMessage?)
                {
                    Common.hideProgressDialog()
                    // A missing response or any code other than 200 goes to the else branch, where
                    // a null response shows a null message.
                    if (response != null && response.statusCode==200)
                    {
                        Toaster.showToast(response.message)
                        // Leaving through onBackPressed also plays the left slide animation.
                        onBackPressed()
                    }else{
                        Toaster.showToast(response?.message)
                    }
                }

                override fun onError(error: VolleyError)
                {
                    Common.hideProgressDialog()
                    val statusMessage = Common.getStatusMessage(error)
                    Common.showErrorStatus(this@ForgotPasswordActivity, statusMessage)
                }
            })
        }else {
            Common.hideProgressDialog()
            Toaster.showNetworkErrorToast()
        }
    }

    override fun onBackPressed()
    {
        super.onBackPressed()
        // Called after super so that the custom animations replace the default closing transition.
        overridePendingTransition(R.anim.left_in, R.anim.left_out)
    }

    override fun getLayoutResource(): Int
    {
        // Returns the same layout that onCreate sets.
        return R.layout.activity_forgot_password
    }

    override fun getScreenTitle(): String
    {
        return "Forgot Password"

    }
}
