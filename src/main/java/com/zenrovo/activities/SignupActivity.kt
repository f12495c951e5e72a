/*
 * Shows a sign-up form, fills in default category and plan values from the server, and submits a
 * registration request. On creation it fetches user categories. Only when that succeeds does it
 * fetch membership plans, taking the first category's id, the first plan's id and that plan's max
 * reward points into three fields. The sign-up button reads those fields, so if a fetch fails or
 * returns an empty list, the request carries empty strings for them. A successful registration
 * saves the user and a login flag to preferences and opens the dashboard in a fresh task.
 */
package com.zenrovo.activities

import android.content.Intent
import android.os.Bundle
import com.android.volley.VolleyError
import com.zenrovo.R
import com.zenrovo.base_activities.BaseActivity
import com.zenrovo.common.Common
import com.zenrovo.data.DataManager
import com.zenrovo.data.volley.ResultListenerNG
import com.zenrovo.models.CategoryItem
import com.zenrovo.models.MembershipPlanItem
import com.zenrovo.response_models.CategoriesResponse
import com.zenrovo.response_models.LoginResponse
import com.zenrovo.response_models.MembershipPlanResponse
import com.zenrovo.utils.SharedPreferenceManager
import com.zenrovo.utils.Toaster
import kotlinx.android.synthetic.main.activity_signup.*

class SignupActivity : BaseActivity() {
    // Keys of the request map built in initListener; each string is the parameter name that the
    // registration call receives.
    val ROLE_ID = "role_id"
    val FIRST_NAME = "first_name"
    val LAST_NAME = "last_name"
    val EMAIL = "email"
    val USER_CATEGORY = "user_category"
    val MEMBER_SHIP_TYPE = "member_ship_type"
    val PASSWORD = "password"
    val IS_UNDER = "is_under_18"
    val PHONE_NUMBER = "phone_number"
    val COUNTRY_CODE = "country_code"
    val COUNTRY_ISO = "country_iso"
    val PROMOTIONAL_REWARD_POINTS = "promotional_reward_points"

    var mCategoryList = ArrayList<CategoryItem>()
    var mMembershipPlanList = ArrayList<MembershipPlanItem>()
    // Stays "" until getUserCategory succeeds with a non-empty list, and is sent as-is either way.
    var mUserCategoryId = ""
    var mMemberShipPlanId = ""
    // Set together with mMemberShipPlanId from the first plan's rewardPointsLevelMax, and sent as
    // promotional_reward_points.
    var mRewardPoints = ""

    override fun getLayoutResource(): Int {
        return R.layout.activity_signup
    }

    override fun getScreenTitle(): String {
        return getString(R.string.sign_up)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        initListener()
        // Only categories are requested here; getUserCategory starts the plan request from its
        // success callback, so plans are fetched only after categories succeed.
        getUserCategory()
    }

    private fun initListener() {
        btnSignUp.setOnClickListener {
            Common.hideSoftKeyBoard(this@SignupActivity)
            if (isCredentialValid()) {
                val map = HashMap<Any, Any>()
                // Every sign-up from this screen sends the same fixed role id.
                map[ROLE_ID] = "34"
                map[FIRST_NAME] = editFName.text.toString().trim()
                map[LAST_NAME] = editLName.text.toString().trim()
                map[EMAIL] = editEmail.text.toString().trim()
                map[USER_CATEGORY] = mUserCategoryId
                map[MEMBER_SHIP_TYPE] = mMemberShipPlanId
                map[PASSWORD] = editPassword.text.toString().trim()
                // A checked box means the user is above the age limit, so is_under_18 becomes
                // "NO"; an unchecked box sends "YES".
                if (aboveAgeCb.isChecked) {
                    map[IS_UNDER] = "NO"
                } else {
                    map[IS_UNDER] = "YES"
                }
                // The form has no phone input, so phone number, country code and country ISO are
                // always sent as empty strings.
                map[PHONE_NUMBER] = ""
                map[COUNTRY_CODE] = ""
                map[COUNTRY_ISO] = ""
                map[PROMOTIONAL_REWARD_POINTS] = mRewardPoints
                makeSignup(map)
            }
        }

        btnSignIn.setOnClickListener {
            // Goes back through the overridden onBackPressed, so it also plays the left slide
            // animation.
            onBackPressed()
        }

    }

    // Checks fields in order (first name, last name, email, password), stops at the first failure
    // and shows its toast. Email is only checked for being non-empty. The trimmed password must be
    // at least 6 characters: "abc12" (5) fails with the enter_password toast, and "abc123" passes.
    private fun isCredentialValid(): Boolean {
        val firstName = editFName.text.toString().trim()
        val lastName = editLName.text.toString().trim()
        val email = editEmail.text.toString().trim()
        val password = editPassword.text.toString().trim()
        // Returns false early when a name is empty; otherwise it falls through to the email and
        // password checks.
        when {
            firstName.isEmpty() -> {
                Toaster.showToast(getString(R.string.enter_first_name))
                return false
            }

            lastName.isEmpty() -> {
                Toaster.showToast(getString(R.string.enter_last_name))
                return false
            }
        }
        return if (email.isNotEmpty()) {
            if (password.isNotEmpty() && password.length >= 6) {
                true
            } else {
                Toaster.showToast(getString(R.string.enter_password))
                false
            }
        } else {
            Toaster.showToast(getString(R.string.enter_email))
            false
        }
    }

    private fun makeSignup(map: HashMap<Any, Any>) {
        // When offline, no request is made and only the network error toast is shown.
        if (Common.isDeviceOnline(this)) {
            Common.showProgressDialog(this)
            // The !! throws if getInstance returns null.
            val dm = DataManager.getInstance(this)!!
            dm.registration(map, object : ResultListenerNG<LoginResponse> {
                override fun onSuccess(response: LoginResponse?) {
                    Common.hideProgressDialog()
                    // Success requires both a non-null response and a statusCode of 200 in the
                    // body. Any other code shows the server's message instead.
                    if (response != null && response.statusCode == 200) {
                        // SplashActivity reads this flag and the user object on the next launch to
                        // decide whether to open the dashboard.
                        SharedPreferenceManager.setIsLogin(true)
                        SharedPreferenceManager.setUserObject(response.user)
                        // save some field to preferences
                        SharedPreferenceManager.setRewardPoints(response.user?.rewardPointsLog)
                        SharedPreferenceManager.setRedeemAmount(response.user?.redeemedAmountLog)
                        SharedPreferenceManager.setMembershipType(response.user?.memberShipType)
                        SharedPreferenceManager.setMembershipRewardPoint(response.user?.promotionalRewardPoints)
                        val dashBoardIntent = Intent(this@SignupActivity, DashBoardActivity::class.java)
                        // CLEAR_TASK with NEW_TASK makes the dashboard the root of a fresh task,
                        // and finishAffinity also closes this screen and those below it, so back
                        // cannot return to sign-up.
                        dashBoardIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(dashBoardIntent)
                        overridePendingTransition(R.anim.right_in, R.anim.right_out)
                        finishAffinity()
                    } else {
                        Toaster.showToast(response?.message)
                    }

                }

                override fun onError(error: VolleyError) {
                    Common.hideProgressDialog()
                    // Common turns the error into a status message and shows it.
                    val statusMessage = Common.getStatusMessage(error)
                    Common.showErrorStatus(this@SignupActivity, statusMessage)
                }
            })
        } else {
            Common.hideProgressDialog()
            Toaster.showNetworkErrorToast()
        }
    }


    private fun getUserCategory() {
        if (Common.isDeviceOnline(this)) {
            Common.showProgressDialog(this)
            val dm = DataManager.getInstance(this)!!
            dm.getUserCategories(object : ResultListenerNG<CategoriesResponse> {
                override fun onSuccess(response: CategoriesResponse?) {
                    Common.hideProgressDialog()
                    if (response != null && response.statusCode == 200) {
                        // The list is cleared first so that a repeated fetch does not duplicate
                        // entries.
                        mCategoryList.clear()
                        mCategoryList.addAll(response.list)
                        // With an empty list the id keeps its earlier value ("" on first load),
                        // but the plan fetch still runs.
                        if (mCategoryList.size > 0) {
                            mUserCategoryId = mCategoryList[0].userCategoryId
                        }
                        getMemberShipPlan()
                    } else {
                        Toaster.showToast(response?.message)
                    }

                }

                override fun onError(error: VolleyError) {
                    Common.hideProgressDialog()
                    val statusMessage = Common.getStatusMessage(error)
                    Common.showErrorStatus(this@SignupActivity, statusMessage)
                }
            })
        } else {
            Common.hideProgressDialog()
            Toaster.showNetworkErrorToast()
        }
    }

    private fun getMemberShipPlan() {
        if (Common.isDeviceOnline(this)) {
            // The dialog is shown again because the category callback hid it before calling this
            // method.
            Common.showProgressDialog(this)
            val dm = DataManager.getInstance(this)!!
            dm.getMembershipPlans(object : ResultListenerNG<MembershipPlanResponse> {
                override fun onSuccess(response: MembershipPlanResponse?) {
                    Common.hideProgressDialog()
                    if (response != null && response.statusCode == 200) {
                        mMembershipPlanList.clear()
                        mMembershipPlanList.addAll(response.list)
                        // Only index 0 is read, so the first plan returned becomes the default
                        // membership type.
                        if (mMembershipPlanList.size > 0) {
                            mMemberShipPlanId = mMembershipPlanList[0].memberShipTypeId
                            mRewardPoints = mMembershipPlanList[0].rewardPointsLevelMax
                        }
                    } else {
                        Toaster.showToast(response?.message)
                    }

                }

                override fun onError(error: VolleyError) {
                    Common.hideProgressDialog()
                    val statusMessage = Common.getStatusMessage(error)
                    Common.showErrorStatus(this@SignupActivity, statusMessage)
                }
            })
        } else {
            Common.hideProgressDialog()
            Toaster.showNetworkErrorToast()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Plays the reverse slide after leaving, matching the right-slide used when moving
        // forward.
        overridePendingTransition(R.anim.left_in, R.anim.left_out)
    }
}
