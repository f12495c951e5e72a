/*
 * Login screen that checks the typed email and password, sends them with a device type to the data
 * layer, and on a status 200 reply saves the user's details in shared preferences and opens the
 * dashboard as the only screen left. On creation it wires the click handlers and starts a storage
 * permission request. Underlining the forgot-password link happens only from that request's
 * all-granted callback. Sign-up and forgot-password clicks open their screens with a slide-in
 * animation.
 */
package com.zenrovo.activities

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import com.android.volley.VolleyError
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.PermissionRequestErrorListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.zenrovo.R
import com.zenrovo.base_activities.BaseActivity
import com.zenrovo.common.Common
import com.zenrovo.data.DataManager
import com.zenrovo.data.volley.ResultListenerNG
import com.zenrovo.response_models.LoginResponse
import com.zenrovo.utils.SharedPreferenceManager
import com.zenrovo.utils.Toaster
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), View.OnClickListener {

    override fun getLayoutResource(): Int {
        return R.layout.activity_login
    }

    override fun getScreenTitle(): String {
        return "Login"
    }

    // Keys of the request map built in onClick and passed to makeLogin; ANDROID is the value
    // stored under DEVICE_TYPE.
    val EMAIL = "email"
    val PASSWORD = "password"
    val DEVICE_TYPE = "deviceType"
    val DEVICE_TOKEN = "deviceToken"
    val ANDROID = "ANDROID"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initListener()
        // Runs on every creation, so a user who has not granted both permissions is asked again
        // each time the screen is built.
        askStoragePermission()
    }

    private fun initListener() {
        btnSignIn.setOnClickListener(this)
        txtForgotPassword.setOnClickListener(this)
        btnSignUp.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The view is force-unwrapped, so a null view throws; otherwise its id picks the action.
        when (v!!.id) {
            R.id.btnSignIn -> {
                Common.hideSoftKeyBoard(this@LoginActivity)
                if (isCredentialValid()) {
                    var map = HashMap<Any, Any>()
                    map.put(EMAIL, editEmail.text.toString().trim())
                    map.put(PASSWORD, editPassword.text.toString().trim())
                    map.put(DEVICE_TYPE, ANDROID)
                    // The device token is always sent as an empty string.
                    map.put(DEVICE_TOKEN, "")
                    makeLogin(map)
                }
            }
            R.id.txtForgotPassword -> {
                startActivity(Intent(this, ForgotPasswordActivity::class.java))
                overridePendingTransition(R.anim.right_in, R.anim.right_out)
            }
            R.id.btnSignUp -> {
                startActivity(Intent(this, SignupActivity::class.java))
                overridePendingTransition(R.anim.right_in, R.anim.right_out)
            }
        }
    }

    private fun askStoragePermission() {
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // Both checks run on the same report: with all granted, initUI runs and no
                    // denial can be permanent, so settings never opens in that case.
                    if (report.areAllPermissionsGranted()) {
                        initUI()
                    }

                    if (report.isAnyPermissionPermanentlyDenied) {
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        // A package URI with this app's own package name makes the settings intent
                        // open this app's details page, where the user can grant the permission by
                        // hand.
                        val uri = Uri.fromParts(
                            "package",
                            this@LoginActivity.packageName, null
                        )
                        intent.data = uri
                        startActivity(intent)
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    // Continuing without showing a rationale lets the system permission dialog
                    // appear straight away.
                    token.continuePermissionRequest()
                }
            }).withErrorListener(object: PermissionRequestErrorListener {
                override fun onError(error: DexterError) {
                    Log.e("Dexter", "There was an error: $error")
                }

            }).check()
    }

    private fun initUI() {
        val ss = SpannableString(getString(R.string.forgot_password))
        // The span runs from index 0 to the full length, so the whole label is underlined.
        ss.setSpan(UnderlineSpan(), 0, ss.length, 0)
        txtForgotPassword.text = ss
    }

    // Email is checked first, so only one toast shows per attempt. The password must have at least
    // 6 characters after trimming: for example "  abc12  " trims to 5 characters and fails.
    private fun isCredentialValid(): Boolean {
        val email = editEmail.text.toString().trim()
        val password = editPassword.text.toString().trim()

        return if (email.isNotEmpty()) {
            if (password.isEmpty() || password.length < 6) {
                Toaster.showToast(getString(R.string.enter_password))
                false
            } else {
                true
            }

        } else {
            Toaster.showToast(getString(R.string.enter_email))
            false
        }
    }

    fun makeLogin(item: HashMap<Any, Any>) {
        // Offline, no request is made and only a network error toast is shown.
        if (Common.isDeviceOnline(this)) {
            Common.showProgressDialog(this)
            DataManager.getInstance(this)!!.login(item, object : ResultListenerNG<LoginResponse> {
                override fun onSuccess(result: LoginResponse?) {
                    Common.hideProgressDialog()
                    // Needs a non-null result with status 200; a null result or any other status
                    // shows the generic failure toast and keeps the user here.
                    if (result != null && result.statusCode == 200) {
                        /*save user object in shared preference*/
                        SharedPreferenceManager.setIsLogin(true)
                        // The user may be null, in which case null is passed to each of these
                        // setters.
                        SharedPreferenceManager.setUserObject(result.user)
                        SharedPreferenceManager.setRewardPoints(result.user?.rewardPointsLog)
                        SharedPreferenceManager.setRedeemAmount(result.user?.redeemedAmountLog)
                        SharedPreferenceManager.setMembershipType(result.user?.memberShipType)
                        SharedPreferenceManager.setMembershipRewardPoint(result.user?.promotionalRewardPoints)
                        val intent = Intent(this@LoginActivity, DashBoardActivity::class.java)
                        startActivity(intent)
                        overridePendingTransition(R.anim.right_in, R.anim.right_out)
                        // Finishes this activity and those below it in the task, so pressing back
                        // on the dashboard does not return to login.
                        finishAffinity()
                    }
                    else
                        Toaster.showToast("Unable to login")
                }

                override fun onError(error: VolleyError) {
                    // The progress dialog is hidden on both the success and error paths before any
                    // message is shown.
                    Common.hideProgressDialog()
                    val errorMessage = Common.getStatusMessage(error)
                    Common.showErrorStatus(this@LoginActivity, errorMessage)
                }

            })
        } else {
            Common.hideProgressDialog()
            Toaster.showNetworkErrorToast()
        }
    }
}
