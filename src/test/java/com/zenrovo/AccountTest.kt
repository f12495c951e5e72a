/*
 * Runs Robolectric tests of the account flows through the real screens: log in, sign up, forgot
 * password, sign out, the daily data refresh and password change. It also runs two checks on the
 * request layer: the MD5 request key and error delivery. Helpers type into fields and click views
 * by id, read the latest toast, and follow started intents from one activity to the next. Many
 * checks use TestSupport.waitFor because the replies arrive asynchronously.
 * TestSupport.startServer runs before each test.
 */
package com.zenrovo

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.android.volley.NetworkResponse
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.VolleyError
import com.zenrovo.activities.DashBoardActivity
import com.zenrovo.activities.ForgotPasswordActivity
import com.zenrovo.activities.LoginActivity
import com.zenrovo.activities.SignupActivity
import com.zenrovo.common.Common
import com.zenrovo.data.volley.MultipartRequest
import com.zenrovo.data.volley.RequestManagerApi
import com.zenrovo.data.volley.ResultListenerNG
import com.zenrovo.models.StatusMessage
import com.zenrovo.utils.SharedPreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @Before
    fun server() = TestSupport.startServer()

    private fun text(a: Activity, id: Int, value: String) = a.findViewById<EditText>(id).setText(value)
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    /**
     * Returns the text of the most recent toast, or null when none has been shown.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    private fun today() = Common.getCurrentDate(Common.YYYY_MM_DD)
    /**
     * nanoTime gives a different address on each call, so repeated sign-ups never get the
     * already-registered reply.
     */
    private fun freshEmail() = "u${System.nanoTime()}@example.com"

    /** Skips Dexter's permission screen and returns the next started activity of [type]. */
    private fun next(from: Activity, type: Class<*>): Intent {
        var next: Intent? = null
        // Each read of nextStartedActivity removes that intent from the shadow's queue, so intents
        // skipped here are gone for any later call.
        TestSupport.waitFor { next = shadowOf(from).nextStartedActivity; next?.component?.className == type.name }
        return next!!
    }

    private fun signUp(email: String, password: String): Intent {
        // Follows the path a user takes: the sign-up button on the login screen, then the
        // SignupActivity intent it starts, then the dashboard intent after submitting.
        val login = TestSupport.start(LoginActivity::class.java)
        click(login, R.id.btnSignUp)
        val signup = TestSupport.start(SignupActivity::class.java, next(login, SignupActivity::class.java))
        // The membership plan id is filled in asynchronously, so the fields are filled only once
        // it is set. The category id is expected to be "1" by then.
        TestSupport.waitFor { signup.mMemberShipPlanId.isNotEmpty() }
        assertEquals("1", signup.mUserCategoryId)
        text(signup, R.id.editFName, "Sam")
        text(signup, R.id.editLName, "Lee")
        text(signup, R.id.editEmail, email)
        text(signup, R.id.editPassword, password)
        click(signup, R.id.btnSignUp)
        // Returns the dashboard intent so that callers can start the dashboard themselves.
        return next(signup, DashBoardActivity::class.java)
    }

    private fun menu(dashboard: DashBoardActivity, item: Int) {
        click(dashboard, R.id.ivMenu)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the popup's item listener directly with the chosen item, then runs what the main
        // looper has queued, such as the dialog or activity the item opens.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun logInStoresUserPointsAndMembership() {
        // The totals and plan below are the values the server returns for this account at log in.
        TestSupport.logIn()
        assertTrue(SharedPreferenceManager.getIsLogin())
        assertEquals("demo@example.com", SharedPreferenceManager.getUserObject().email)
        assertEquals(120, SharedPreferenceManager.getRewardPoints())
        assertEquals(60, SharedPreferenceManager.getRedeemAmount())
        assertEquals("Bronze", SharedPreferenceManager.getMembershipType())
        assertEquals("1000", SharedPreferenceManager.getMembershipRewardPoint())
        // the stored user, with its module details, can be passed whole
        ObjectOutputStream(ByteArrayOutputStream()).writeObject(SharedPreferenceManager.getUserObject())
    }

    @Test
    fun loginChecksEmailThenPasswordAndShowsTheServersMessage() {
        val login = TestSupport.start(LoginActivity::class.java)
        text(login, R.id.editPassword, "abc")
        // The email is checked first: a missing email is reported even though a password is
        // present.
        click(login, R.id.btnSignIn)
        assertEquals(login.getString(R.string.enter_email), toast())
        text(login, R.id.editEmail, "demo@example.com")
        // This padded five-character password is refused locally, while the eight-character one
        // below passes the local check and reaches the server.
        text(login, R.id.editPassword, "  abc12 ")
        click(login, R.id.btnSignIn)
        assertEquals(login.getString(R.string.enter_password), toast())
        text(login, R.id.editPassword, "wrong123")
        click(login, R.id.btnSignIn)
        // The toast shows the server's own text, and the login flag stays unset.
        TestSupport.waitFor { toast() == "Invalid email or password" }
        assertFalse(SharedPreferenceManager.getIsLogin())
    }

    @Test
    fun signUpOpensDashboardAndTheNewUserCanLogInAgain() {
        val email = freshEmail()
        signUp(email, "secret1")
        assertTrue(SharedPreferenceManager.getIsLogin())
        assertEquals(email, SharedPreferenceManager.getUserObject().email)
        assertEquals("Bronze", SharedPreferenceManager.getMembershipType())
        // Clearing only the flag is enough for TestSupport.logIn to go through the login screen
        // again with the new credentials.
        SharedPreferenceManager.setIsLogin(false)
        TestSupport.logIn(email, "secret1")
        assertEquals(email, SharedPreferenceManager.getUserObject().email)
    }

    @Test
    fun signUpChecksFieldsInOrderAndShowsADuplicateEmail() {
        // Starts the sign-up screen directly, without going through login.
        val signup = TestSupport.start(SignupActivity::class.java)
        TestSupport.waitFor { signup.mMemberShipPlanId.isNotEmpty() }
        text(signup, R.id.editEmail, "x@example.com")
        text(signup, R.id.editPassword, "secret1")
        val checks = listOf(R.id.editFName to R.string.enter_first_name, R.id.editLName to R.string.enter_last_name)
        // Each pass clicks first and then fills the field just reported, so successive clicks
        // reveal the first-name check and then the last-name check.
        for ((field, message) in checks) {
            click(signup, R.id.btnSignUp)
            assertEquals(signup.getString(message), toast())
            text(signup, field, "Sam")
        }
        // An email of only a space gets the same message as a missing one.
        text(signup, R.id.editEmail, " ")
        click(signup, R.id.btnSignUp)
        assertEquals(signup.getString(R.string.enter_email), toast())
        // The email below already belongs to an existing account, so once the password is long
        // enough the server refuses it and no activity starts.
        text(signup, R.id.editEmail, "demo@example.com")
        text(signup, R.id.editPassword, "abc")
        click(signup, R.id.btnSignUp)
        assertEquals(signup.getString(R.string.enter_password), toast())
        text(signup, R.id.editPassword, "secret1")
        click(signup, R.id.btnSignUp)
        TestSupport.waitFor { toast() == "This email is already registered" }
        assertNull(shadowOf(signup).nextStartedActivity)
    }

    @Test
    fun forgotPasswordForKnownAndUnknownEmails() {
        val login = TestSupport.start(LoginActivity::class.java)
        click(login, R.id.txtForgotPassword)
        val forgot = TestSupport.start(ForgotPasswordActivity::class.java, next(login, ForgotPasswordActivity::class.java))
        // An empty email gets the forgot-password message, a malformed one the validity message,
        // and an unknown one the server's message while the screen stays open.
        click(forgot, R.id.btnSubmit)
        assertEquals(forgot.getString(R.string.enter_forgot_email), toast())
        text(forgot, R.id.editEmail, "demo@")
        click(forgot, R.id.btnSubmit)
        assertEquals(forgot.getString(R.string.enter_valid_email), toast())
        text(forgot, R.id.editEmail, "nobody@example.com")
        click(forgot, R.id.btnSubmit)
        TestSupport.waitFor { toast() == "No account found for this email" }
        assertFalse(forgot.isFinishing)
        // The reply quotes the email without the surrounding spaces, and the screen closes on
        // success.
        text(forgot, R.id.editEmail, " demo@example.com ")
        click(forgot, R.id.btnSubmit)
        TestSupport.waitFor { toast() == "Password reset instructions have been sent to demo@example.com" }
        assertTrue(forgot.isFinishing)
    }

    @Test
    fun signOutFromTheMenuClearsStoredStateAndOpensLogin() {
        val dashboard = TestSupport.start(DashBoardActivity::class.java, TestSupport.logIn())
        menu(dashboard, R.id.logout)
        // Confirming the logout dialog opens login and resets the stored state: the flag, points,
        // membership type and user id.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(dashboard.getString(R.string.logout_msg), dialog.findViewById<TextView>(android.R.id.message)!!.text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        next(dashboard, LoginActivity::class.java)
        assertFalse(SharedPreferenceManager.getIsLogin())
        assertEquals(0, SharedPreferenceManager.getRewardPoints())
        assertEquals("", SharedPreferenceManager.getMembershipType())
        assertEquals("", SharedPreferenceManager.getUserObject().userId)
    }

    @Test
    fun dailyRefreshPostsUpdateCronOnceADayAtMidnightAndResetsGlobalSettingAtCheckIn() {
        val email = freshEmail()
        val intent = signUp(email, "secret1")
        SharedPreferenceManager.setRewardPoints(250)
        // The first start on a day only records today's date and posts nothing. The following log
        // in then replaces the local 250 with the server's value of 0.
        TestSupport.start(DashBoardActivity::class.java, intent)   // first day: the date is only noted
        assertEquals(today(), SharedPreferenceManager.getUpdateDataDate())
        TestSupport.logIn(email, "secret1")
        assertEquals(0, SharedPreferenceManager.getRewardPoints())

        SharedPreferenceManager.setRewardPoints(250)
        // An older stored date makes the next start post the update, and the user object returned
        // afterwards logs the 250 points sent.
        SharedPreferenceManager.setUpdateDataDate("2000-01-01")
        TestSupport.start(DashBoardActivity::class.java, intent)
        TestSupport.waitFor { SharedPreferenceManager.getUpdateDataDate() == today() }
        assertEquals(250, SharedPreferenceManager.getUserObject().rewardPointsLog)

        SharedPreferenceManager.setRewardPoints(300)
        SharedPreferenceManager.setIsGlobalSettingEnable(true)
        val checkIn = SharedPreferenceManager.getUserObject().adMobGlobalSettings!!.checkInTime
        // "12:00 am" parses as midnight. Idling past the later of midnight and the check-in time,
        // plus one second, lets both timers fire: the global setting flag is cleared and a second
        // update logs 300. At 22:00, with check-in at 09:00, that is max(2 h, 11 h) + 1 s.
        val until = maxOf(Common.getTimeStamp("12:00 am"), Common.getTimeStamp(checkIn))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(until + 1000))
        assertFalse(SharedPreferenceManager.getIsGlobalSettingEnable())
        TestSupport.waitFor { SharedPreferenceManager.getUserObject().rewardPointsLog == 300 }
    }

    @Test
    fun changePasswordFromTheProfileDialogThenLogInWithIt() {
        val email = freshEmail()
        val dashboard = TestSupport.start(DashBoardActivity::class.java, signUp(email, "secret1"))
        menu(dashboard, R.id.myProfile)
        click(dashboard, R.id.btnChangePassword)
        val dialog = ShadowDialog.getLatestDialog() as Dialog
        val update = dialog.findViewById<View>(R.id.btnUpdate)
        // The dialog checks in order: new password, confirmation, then whether they match.
        update.performClick()
        assertEquals(dashboard.getString(R.string.please_enter_new_password), toast())
        dialog.findViewById<EditText>(R.id.edtNewPassword).setText("newpass9")
        update.performClick()
        assertEquals(dashboard.getString(R.string.please_enter_confirm_password), toast())
        dialog.findViewById<EditText>(R.id.edtConfPassword).setText("newpass8")
        update.performClick()
        assertEquals(dashboard.getString(R.string.please_valid_password), toast())
        // A leading space on the confirmation alone still counts as a match. Success closes the
        // dialog, and the new password then logs in.
        dialog.findViewById<EditText>(R.id.edtConfPassword).setText(" newpass9")
        update.performClick()
        TestSupport.waitFor { toast() == "Password changed successfully" }
        assertFalse(dialog.isShowing)
        TestSupport.logIn(email, "newpass9")
    }

    @Test
    fun serverChecksTheMd5KeyAndItsErrorMessageIsRead() {
        // Sets up a login screen before the request queue is used.
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        // result ends as either a StatusMessage on success or a VolleyError on failure. The casts
        // below choose the branch each call expects and throw ClassCastException if the other one
        // came back.
        fun post(key: String): Any? {
            var result: Any? = null
            val params = hashMapOf<Any, Any>("email" to "demo@example.com", "timestamp" to "1700000000", "key" to key)
            RequestManagerApi.getInstance()!!.addToRequestQueue(MultipartRequest(Request.Method.POST,
                BuildConfig.SERVER_BASE_URL + "r2e2user_forgot_password", params, StatusMessage::class.java,
                object : ResultListenerNG<StatusMessage> {
                    override fun onSuccess(response: StatusMessage?) { result = response }
                    override fun onError(error: VolleyError) { result = error }
                }))
            TestSupport.waitFor { result != null }
            return result
        }
        // The key built from the email followed by the same timestamp that is sent is accepted
        // with 200.
        assertEquals(200, (post(Common.getMD5Key("demo@example.com1700000000")) as StatusMessage).statusCode)
        // A key built for a different timestamp is refused with 401, and getStatusMessage reads
        // the server's message from the body.
        val rejected = Common.getStatusMessage(post(Common.getMD5Key("demo@example.com1700000001")) as VolleyError)
        assertEquals(401, rejected.statusCode)
        assertEquals("Invalid request key", rejected.message)
        // With no network response at all, the fallback text is used.
        assertEquals("Unable to reach the server", Common.getStatusMessage(NoConnectionError()).message)
    }

    @Test
    fun a405AnswerReachesTheRequestsListenerEachTime() {
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        val errors = ArrayList<VolleyError>()
        val request = MultipartRequest(Request.Method.POST, BuildConfig.SERVER_BASE_URL + "r2e2user_login",
            hashMapOf(), StatusMessage::class.java, object : ResultListenerNG<StatusMessage> {
                override fun onSuccess(response: StatusMessage?) {}
                override fun onError(error: VolleyError) { errors.add(error) }
            })
        // A 405 with an empty body, no headers and notModified set to false.
        val refused = VolleyError(NetworkResponse(405, ByteArray(0), false, 0, emptyList()))
        // Delivering the same error twice reaches the listener twice, in order; neither call is
        // dropped.
        request.deliverError(refused)
        request.deliverError(refused)
        assertEquals(listOf(refused, refused), errors)
    }
}
