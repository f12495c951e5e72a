/*
 * Drives a logged-in user's dashboard under Robolectric against the test server that TestSupport
 * starts. It covers watch-and-earn crediting, the loyalty and redemption screens, how the profile
 * form loads, validates and saves, picture upload, and the plan-based point helpers. Most tests
 * log in through LoginActivity, start DashBoardActivity with the intent that login produced, then
 * open screens through the popup menu or the home grid. Each step runs the main looper so that
 * fragment changes and Volley answers take effect. Totals are read back from
 * SharedPreferenceManager, so the expected numbers depend on the account: the demo login starts at
 * 120 points and 60 cents, and members made by newMember start at zero.
 */
package com.zenrovo

import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.VolleyError
import com.facebook.drawee.view.SimpleDraweeView
import com.rilixtech.widget.countrycodepicker.CountryCodePicker
import com.zenrovo.activities.DashBoardActivity
import com.zenrovo.common.Common
import com.zenrovo.data.volley.MultipartRequest
import com.zenrovo.data.volley.RequestManagerApi
import com.zenrovo.data.volley.ResultListenerNG
import com.zenrovo.fragments.ProfileFragment
import com.zenrovo.fragments.WatchAndEarnFragment
import com.zenrovo.models.CountryItem
import com.zenrovo.models.EthnicityItem
import com.zenrovo.response_models.LoginResponse
import com.zenrovo.utils.SharedPreferenceManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RewardsAndProfileTest {

    /**
     * Moves the main looper's clock forward by the given seconds and runs everything that falls
     * due, so delayed posts fire. With the default of 0 it only runs what is already queued.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    /**
     * Gives the text of the most recent toast, or null if there is none. A toast stays "latest"
     * until ShadowToast.reset, so a later check can still match an older message.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    /**
     * A generic lookup, so each call site names the view type it expects instead of casting.
     */
    private fun <T : View> DashBoardActivity.v(id: Int): T = findViewById(id)
    private fun click(d: DashBoardActivity, id: Int) = d.findViewById<View>(id).performClick()

    /**
     * Logs in with the given credentials and starts the dashboard with the intent that login
     * started. It then idles once so the dashboard's first posted work runs before any assertion.
     */
    private fun dashboard(email: String = "demo@example.com", password: String = "demo1234"): DashBoardActivity =
        TestSupport.start(DashBoardActivity::class.java, TestSupport.logIn(email, password)).also { idle() }

    /** A new member on the server (Bronze, 0 points, nothing of the additional profile filled). */
    private fun newMember(): String {
        // The server must be running before the registration is posted to it directly over HTTP,
        // outside the app.
        TestSupport.startServer()
        // nanoTime makes each address unique, so repeated runs never hit an e-mail that is already
        // registered.
        val email = "p${System.nanoTime()}@example.com"
        // The timestamp is in whole seconds. It is sent as a field and is also part of the key, so
        // the value sent and the value hashed must be the same.
        val ts = (System.currentTimeMillis() / 1000).toString()
        // Each value is URL-encoded and the pairs are joined with "&" as a form body. The key is
        // Common.getMD5Key over e-mail, password and timestamp concatenated in that order.
        val form = mapOf("first_name" to "Pat", "last_name" to "Lane", "email" to email, "password" to "secret1",
            "timestamp" to ts, "key" to Common.getMD5Key(email + "secret1" + ts))
            .entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }
        // The base address comes from the zenrovo.server.url system property, with the
        // registration path appended directly to it.
        val c = URL(System.getProperty("zenrovo.server.url") + "r2e2user_registration").openConnection() as HttpURLConnection
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { it.write(form.toByteArray()) }
        // Reading responseCode completes the exchange. Any status other than 200 fails the test
        // before the e-mail is used to log in.
        assertEquals(200, c.responseCode)
        return email
    }

    /**
     * Robolectric does not really show popups, so the listener is invoked directly with the chosen
     * menu item. The idle afterwards lets the resulting fragment switch run.
     */
    private fun menu(d: DashBoardActivity, item: Int) {
        click(d, R.id.ivMenu)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        idle()
    }

    /**
     * Opens My Profile and waits until the first-name field is filled. That happens only once the
     * profile load's answer has come back through Volley. The extra idle lets the remaining posted
     * UI work settle.
     */
    private fun profile(d: DashBoardActivity): ProfileFragment {
        menu(d, R.id.myProfile)
        TestSupport.waitFor { d.v<EditText>(R.id.editFName).text.isNotEmpty() }
        idle()
        // Relies on the activity keeping the shown profile in profileFragment; a null here fails
        // the test at !!.
        return d.profileFragment!!
    }

    /**
     * Taps the home-grid cell whose module name matches. Passing settle=false leaves the fragment
     * transaction and its requests pending, so the caller can act before any answer arrives.
     */
    private fun tap(d: DashBoardActivity, module: String, settle: Boolean = true) {
        val grid = d.v<RecyclerView>(R.id.recyclerView)
        // The RecyclerView has no real size under Robolectric, so it is measured and laid out at
        // 1200 by 1200 to create view holders. A cell outside that area would have no holder and
        // fail at !!.
        grid.measure(0, 0); grid.layout(0, 0, 1200, 1200)
        // indexOfFirst gives -1 for a module name not in mList. That also yields a null holder and
        // a failure.
        grid.findViewHolderForAdapterPosition(d.mList.indexOfFirst { it.moduleName == module })!!
            .itemView.findViewById<View>(R.id.menuImg).performClick()
        if (settle) idle()
    }

    /** Back, with the screen change done at once and no answer delivered meanwhile. */
    private fun leave(d: DashBoardActivity) {
        d.onBackPressed()
        // Without this the pop would wait for the next looper run, and a queued answer could reach
        // the fragment while it is still shown.
        d.supportFragmentManager.executePendingTransactions()
    }

    @Test
    fun watchAndEarnPlaysTheVideoThenCreditsThePlanPointsWithCloseAndWatchAgain() {
        // Uses the demo login, a Bronze member at 120 points and 60 cents.
        val d = dashboard()
        tap(d, d.getString(R.string.watch_earn))
        // The reward dialog only appears once the clock has moved forward by a second.
        idle(1)
        var dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Bronze plan: 10 reward points and 5 to the redeem amount per watched video
        assertEquals("You earned 10 Rewards Points by watching the video", dialog.findViewById<TextView>(R.id.titleTv).text.toString())
        // 120 + 10 = 130 points, and 60 + 5 = 65 for the redeem amount.
        assertEquals(130, SharedPreferenceManager.getRewardPoints())
        assertEquals(65, SharedPreferenceManager.getRedeemAmount())
        val page = d.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.view!!.findViewById<WebView>(R.id.content)
        // The video page is set never to load mixed content, meaning http resources inside an
        // https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.settings.mixedContentMode)

        // Watch Again dismisses the dialog but stays on Watch and Earn. Two seconds later a new
        // dialog credits another 10 points: 130 + 10 = 140.
        dialog.findViewById<View>(R.id.btnWatchAgain).performClick()
        idle(2)
        assertFalse(dialog.isShowing)
        assertEquals(d.getString(R.string.watch_earn), d.v<TextView>(R.id.toolbarTitle).text.toString())
        // The latest dialog is now the new one, not the one dismissed above.
        dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(140, SharedPreferenceManager.getRewardPoints())

        // Close leaves the screen, and the dashboard title returns to the lobby welcome.
        dialog.findViewById<View>(R.id.btnClose).performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertEquals("Welcome to Harbor View Lobby", d.v<TextView>(R.id.toolbarTitle).text.toString())
    }

    @Test
    fun leavingWatchAndEarnBeforeItsAdArrivesIsSafeAndEarnsNothing() {
        val d = dashboard()
        // Without settling, the fragment is requested but its ad answer cannot be delivered yet.
        tap(d, d.getString(R.string.watch_earn), settle = false)
        // Runs only the fragment transaction, so Watch and Earn is in the container while its
        // request is still unanswered.
        d.supportFragmentManager.executePendingTransactions()
        assertTrue(d.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is WatchAndEarnFragment)
        leave(d)
        // Two seconds of looper time pass after leaving, enough for the dialog seen in the
        // previous test, yet the points stay at 120.
        idle(2)
        assertEquals("Welcome to Harbor View Lobby", d.v<TextView>(R.id.toolbarTitle).text.toString())
        assertEquals(120, SharedPreferenceManager.getRewardPoints())
    }

    @Test
    fun loyaltyRewardShowsPointsAndProgressOutOfThePromotionalPoints() {
        val d = dashboard()
        menu(d, R.id.loyaltyMembershipReward)
        assertEquals("120", d.v<TextView>(R.id.rewardPointsTv).text.toString())
        val bar = d.v<ProgressBar>(R.id.totalPb)
        // The bar's maximum is 1000, and its progress is the stored 120 reward points.
        assertEquals(1000, bar.max)
        assertEquals(120, bar.progress)
    }

    @Test
    fun redemptionShowsPointsDollarsTabsAndHistoryDetail() {
        val d = dashboard()
        menu(d, R.id.redemption)
        // Points come from storage as a plain number. The amount beside them is 60 stored cents,
        // shown as $0.6 with no trailing zero.
        assertEquals("120", d.v<TextView>(R.id.txtRewardPoints).text.toString())
        assertEquals("$0.6", d.v<TextView>(R.id.txtRedeemedAmount).text.toString())
        val rewards = d.v<RecyclerView>(R.id.rewardRv)
        val history = d.v<RecyclerView>(R.id.rewardHistoryRv)
        click(d, R.id.btnRewardHistory)
        assertEquals(View.GONE, rewards.visibility)
        assertEquals(View.VISIBLE, history.visibility)
        // Lays out the history list so it has holders; position 1 is its second entry.
        history.measure(0, 0); history.layout(0, 0, 1200, 2400)
        // btnView replaces the history list with the detail view. backBtn brings the list back,
        // and the two tab buttons then swap which list is visible.
        history.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.btnView).performClick()
        assertEquals(View.VISIBLE, d.v<View>(R.id.redemptionHistoryView).visibility)
        assertEquals(View.GONE, history.visibility)
        click(d, R.id.backBtn)
        assertEquals(View.GONE, d.v<View>(R.id.redemptionHistoryView).visibility)
        assertEquals(View.VISIBLE, history.visibility)
        click(d, R.id.btnReward)
        assertEquals(View.VISIBLE, rewards.visibility)
        assertEquals(View.GONE, history.visibility)
    }

    @Test
    fun profileLoadsTheAdditionalProfileIntoItsFields() {
        // The alex account is a Gold member whose additional profile is already filled on the
        // server.
        val d = dashboard("alex@example.com", "alex1234")
        profile(d)
        assertEquals("Rivera", d.v<EditText>(R.id.editLName).text.toString())
        assertEquals("5550100", d.v<EditText>(R.id.editPhoneNumber).text.toString())
        assertEquals("alex@example.com", d.v<TextView>(R.id.txtEmail).text.toString())
        assertEquals("Gold", d.v<TextView>(R.id.txtMemberShipType).text.toString())
        assertEquals("25-34", d.v<Spinner>(R.id.spinnerAgeGroup).selectedItem)
        assertEquals("Hispanic or Latino", (d.v<Spinner>(R.id.spinnerEthnicity).selectedItem as EthnicityItem).ethnicity)
        assertEquals("United States", (d.v<Spinner>(R.id.spinnerCountry).selectedItem as CountryItem).country)
        // The state row is shown because the loaded country is the United States.
        assertEquals(View.VISIBLE, d.v<View>(R.id.stateLl).visibility)
        assertTrue(d.v<RadioButton>(R.id.rbFemale).isChecked)
        // The country code picker shows the code matching the stored phone number's country.
        assertEquals("US +1", d.v<CountryCodePicker>(R.id.ccp).text.toString())
        val picture = d.profileFragment!!.rootView!!.findViewById<SimpleDraweeView>(R.id.ivUserProfile)
        // The Fresco controller's description includes its uri, which confirms the image loaded
        // from the stored user's userProfileImage.
        assertTrue(picture.controller.toString().contains("uri=" + SharedPreferenceManager.getUserObject().userProfileImage))
    }

    @Test
    fun saveBasicInfoChecksNamesInOrderThenUpdatesTheStoredUser() {
        // A fresh member at 0 points, so any bonus would show up as a change from zero.
        val d = dashboard(newMember(), "secret1")
        profile(d)
        val first = d.v<EditText>(R.id.editFName)
        val last = d.v<EditText>(R.id.editLName)
        // A single space counts as an empty first name, just as the empty last name does.
        first.setText(" "); last.setText("")
        click(d, R.id.btnBasicInfoSave)
        // Names are checked in order: with both missing, only the first-name message appears.
        // Nothing is sent until both pass.
        assertEquals(d.getString(R.string.enter_first_name), toast())
        first.setText("Robin")
        click(d, R.id.btnBasicInfoSave)
        assertEquals(d.getString(R.string.enter_last_name), toast())
        last.setText("Hart")
        click(d, R.id.btnBasicInfoSave)
        // The success toast follows the server's answer, so waitFor keeps pumping the looper until
        // it arrives.
        TestSupport.waitFor { toast() == "Profile updated successfully" }
        assertEquals("Robin", SharedPreferenceManager.getUserObject().firstName)
        assertEquals("Hart", SharedPreferenceManager.getUserObject().lastName)
        // a basic save earns no bonus, even while the additional profile is still empty
        assertEquals(0, SharedPreferenceManager.getRewardPoints())
    }

    @Test
    fun saveAdditionalInfoChecksInOrderAndAddsTheFirstFillBonusOnceAfterA200() {
        // A fresh member whose additional profile is empty, so the first full save is eligible for
        // the bonus.
        val d = dashboard(newMember(), "secret1")
        // a basic-only save first sends the lists' "nothing chosen" entries; the reopened profile starts on them
        profile(d)
        // Saves the untouched form, which sends the placeholder entries of the lists.
        click(d, R.id.btnBasicInfoSave)
        TestSupport.waitFor { toast() == "Profile updated successfully" }
        // Clears toasts so the next check cannot match the earlier success message.
        ShadowToast.reset()
        // Leaving and reopening reloads the profile from the server after that save.
        d.onBackPressed(); idle()
        profile(d)
        // Each press reports only the first missing field, in this order: age group, ethnicity,
        // gender, country, then state.
        val save = { click(d, R.id.btnAdditionalInfoSave) }
        save(); assertEquals(d.getString(R.string.please_select_age_group), toast())
        d.v<Spinner>(R.id.spinnerAgeGroup).setSelection(2); idle()
        save(); assertEquals(d.getString(R.string.please_select_ethnicity), toast())
        d.v<Spinner>(R.id.spinnerEthnicity).setSelection(1); idle()
        save(); assertEquals(d.getString(R.string.please_select_gender), toast())
        d.v<RadioButton>(R.id.rbMale).performClick()
        save(); assertEquals(d.getString(R.string.please_select_country), toast())
        // Any country other than position 1 hides the state row.
        d.v<Spinner>(R.id.spinnerCountry).setSelection(2); idle()
        assertEquals(View.GONE, d.v<View>(R.id.stateLl).visibility)
        // Position 1 is the United States, which brings the state row back and makes the state
        // required.
        d.v<Spinner>(R.id.spinnerCountry).setSelection(1); idle()
        // the state is asked for only with the United States
        save(); assertEquals(d.getString(R.string.please_select_state), toast())
        d.v<EditText>(R.id.editState).setText("Oregon")

        // the server refuses (the shown e-mail now belongs to another member): no bonus
        val email = d.v<TextView>(R.id.txtEmail)
        val own = email.text.toString()
        // Showing another member's e-mail makes the server refuse the save with an error. The
        // stored points stay at 0, so the bonus is not credited on a refusal.
        email.text = "demo@example.com"
        save(); TestSupport.waitFor { toast() == "This email is already registered" }
        assertEquals(0, SharedPreferenceManager.getRewardPoints())

        email.text = own
        // With its own e-mail, the first complete save succeeds and credits the one-time bonus:
        // 500 points and 250 cents.
        save(); TestSupport.waitFor { toast() == "Profile updated successfully" }
        assertEquals(500, SharedPreferenceManager.getRewardPoints())
        assertEquals(250, SharedPreferenceManager.getRedeemAmount())
        assertEquals("Male", SharedPreferenceManager.getUserObject().gender)
        assertEquals("Oregon", SharedPreferenceManager.getUserObject().state)

        // Clears the toast so the wait below sees the new answer, not the previous success.
        ShadowToast.reset()
        save(); TestSupport.waitFor { toast() == "Profile updated successfully" }
        // A second successful save changes neither total, because the bonus is granted only once.
        assertEquals(500, SharedPreferenceManager.getRewardPoints())
        assertEquals(250, SharedPreferenceManager.getRedeemAmount())
    }

    @Test
    fun profileAnswersThatArriveAfterTheScreenWasLeftAreStillTaken() {
        val d = dashboard(newMember(), "secret1")
        var answered = false
        // Fires when any Volley request finishes, whether it succeeds or fails. It shows the
        // profile load has been answered without the screen being open.
        RequestManagerApi.requestQueue!!.addRequestFinishedListener<Any> { answered = true }
        // the profile's load answers after Back
        click(d, R.id.ivMenu)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Chooses My Profile without idling, so the load request is sent but not yet answered.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.myProfile))
        // Adds the profile fragment at once, without delivering any answers.
        d.supportFragmentManager.executePendingTransactions()
        val left = d.profileFragment!!
        leave(d)
        // The fragment is already detached before its load answer arrives.
        assertFalse(left.isAdded)
        TestSupport.waitFor { answered }
        // the first fill of the additional profile answers after Back: its bonus still counts
        profile(d)
        // Country position 2 needs no state, so these four choices complete the additional
        // profile.
        d.v<Spinner>(R.id.spinnerAgeGroup).setSelection(2)
        d.v<Spinner>(R.id.spinnerEthnicity).setSelection(1)
        d.v<Spinner>(R.id.spinnerCountry).setSelection(2); idle()
        d.v<RadioButton>(R.id.rbMale).performClick()
        click(d, R.id.btnAdditionalInfoSave)
        // Leaves right after pressing save, so the answer arrives after the fragment is gone.
        leave(d)
        // The wait ends only when 500 points are stored, which shows the detached screen's answer
        // still credits the bonus.
        TestSupport.waitFor { SharedPreferenceManager.getRewardPoints() == 500 }
        assertEquals(250, SharedPreferenceManager.getRedeemAmount())
        // The stored user is updated from that late answer as well.
        assertEquals("Male", SharedPreferenceManager.getUserObject().gender)
    }

    @Test
    fun aPictureFileThatEndsBeforeItsLengthIsRefusedWithAnIOException() {
        TestSupport.logIn()
        // The file really holds 10 bytes.
        val picked = File.createTempFile("picked", ".jpg").apply { writeBytes(ByteArray(10)) }
        // Reports a length of 20, so a read sized by length() runs out of data before it is full.
        val truncated = object : File(picked.path) { override fun length() = 20L }
        val request = MultipartRequest(Request.Method.POST, BuildConfig.SERVER_BASE_URL + "r2e2user_update_profile",
            hashMapOf(), LoginResponse::class.java, object : ResultListenerNG<LoginResponse> {
                override fun onSuccess(response: LoginResponse?) {}
                override fun onError(error: VolleyError) {}
            })
        // A read that ends short of the reported length has to raise IOException.
        assertThrows(IOException::class.java) { request.readBytesFromFile(truncated) }
    }

    @Test
    fun aPickedPictureShowsAndIsUploadedCompressedWithTheNextSave() {
        // A fresh member, so the stored picture URL can only come from this upload.
        val d = dashboard(newMember(), "secret1")
        val f = profile(d)
        // The picture goes in the public Pictures directory, created if it is missing.
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        val picked = File(pictures, "me.png")
        // A 1600 by 1200 PNG at quality 100, large enough that a compressed upload is smaller.
        picked.outputStream().use { Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        val picture = f.rootView!!.findViewById<SimpleDraweeView>(R.id.ivUserProfile)
        picture.performClick()
        idle()
        // The picker is a DialogFragment tagged PickImageDialog in the profile's child fragment
        // manager.
        val picker = f.childFragmentManager.findFragmentByTag("PickImageDialog") as DialogFragment
        val buttons = ArrayList<Button>()
        // Collects buttons depth-first through the view tree, so the list follows the children's
        // layout order.
        fun walk(v: View) { if (v is Button) buttons.add(v) else if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(picker.dialog!!.window!!.decorView)
        assertEquals(listOf("Gallery", "Camera", "Cancel"), buttons.map { it.text.toString() })
        // Gallery is the first button. Choosing it closes the picker and loads the picked picture.
        buttons[0].performClick()
        idle()
        assertFalse(picker.isAdded)
        // the preview is the picture stored in the media store
        assertTrue(picture.controller.toString().contains("uri=content://media/external/images/media/"))
        // imageFile holds the bytes prepared for the next save.
        val upload = f.imageFile!!.readBytes()
        // The prepared file is smaller than the picked PNG, which shows it was compressed.
        assertTrue(upload.size < picked.length())

        // A basic save also carries the prepared picture.
        click(d, R.id.btnBasicInfoSave)
        TestSupport.waitFor { toast() == "Profile updated successfully" }
        val url = SharedPreferenceManager.getUserObject().userProfileImage
        // The server serves uploads under /files/ of its root. The root is derived by cutting the
        // server property just before "/app/".
        assertTrue(url, url.startsWith(System.getProperty("zenrovo.server.url").substringBefore("/app/") + "/files/"))
        // The bytes served back equal the prepared upload exactly.
        assertArrayEquals(upload, URL(url).openStream().use { it.readBytes() })
    }

    @Test
    fun redemptionShowsTheStoredCentsAsDollars() {
        val d = dashboard()
        // Stored cents map to the shown text like this: 7 becomes $0.07, 1250 becomes $12.5 with
        // the trailing zero dropped, and 2800 becomes $28 with no decimals.
        for ((cents, shown) in listOf(7 to "$0.07", 1250 to "$12.5", 2800 to "$28")) {
            SharedPreferenceManager.setRedeemAmount(cents)
            menu(d, R.id.redemption)
            assertEquals(shown, d.v<TextView>(R.id.txtRedeemedAmount).text.toString())
            // Going back first means each pass opens a new redemption screen that reads the amount
            // just stored.
            d.onBackPressed(); idle()
        }
    }

    @Test
    fun redeemPointsCreditsTheStoredPlansPointsAndAmount() {
        // Only logs in; the helpers read the plan and membership type stored by that login.
        TestSupport.logIn("alex@example.com", "alex1234")
        // Gold: 20 points and 15 to the redeem amount a time; a banner period earns the same
        assertEquals(20, Common.redeemPoints())
        assertEquals(20, Common.redeemPointsForBanner())
        // These totals already include both credits above: 2 × 20 points and 2 × 15 to the amount.
        assertEquals(5640, SharedPreferenceManager.getRewardPoints())
        assertEquals(2830, SharedPreferenceManager.getRedeemAmount())
        // a type with no plan among the user's plans credits nothing
        SharedPreferenceManager.setMembershipType("Diamond")
        // A membership type with no matching plan returns 0, and the stored points stay at 5640.
        assertEquals(0, Common.redeemPoints())
        assertEquals(5640, SharedPreferenceManager.getRewardPoints())
    }
}
