/*
 * Tests the dashboard's update check against the version the test server reports as the store's,
 * the Cast options provider named in the manifest, and FontBinder's Roboto typeface on login
 * widgets. It also covers several utilities: DialogUtils' popup, DatePickerFragment with
 * DateFormatter, KeyboardUtil's visibility callback and PrefUtils' kiosk flag. The update tests
 * change StubServer.storeVersion and the default ProxySelector, which are shared by the whole
 * process, and restore them in a finally block. The other tests build plain activities with
 * Robolectric and read results straight from views, dialogs and return values.
 */
package com.zenrovo

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.github.nitrico.fontbinder.FontBinder
import com.google.android.gms.cast.framework.OptionsProvider
import com.zenrovo.activities.DashBoardActivity
import com.zenrovo.activities.LoginActivity
import com.zenrovo.interfaces.DialogCallback
import com.zenrovo.interfaces.KeyboardVisibilityListener
import com.zenrovo.provider.CastOptionsProvider
import com.zenrovo.utils.DateFormatter
import com.zenrovo.utils.DatePickerFragment
import com.zenrovo.utils.DialogUtils
import com.zenrovo.utils.KeyboardUtil
import com.zenrovo.utils.PrefUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import stubserver.StubServer
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class UpdateCastFontsUtilsTest {

    /**
     * Set by checkForUpdate, so a test can ask which activity the store button started.
     */
    private lateinit var dashboard: DashBoardActivity

    /** Dashboard menu > Update; returns the dialog the store check ends in. */
    private fun checkForUpdate(): AlertDialog {
        // Remembered so the wait skips any dialog already shown and accepts only a new AlertDialog
        // that is showing.
        val before = ShadowDialog.getLatestDialog()
        dashboard = TestSupport.start(DashBoardActivity::class.java, TestSupport.logIn())
        dashboard.findViewById<View>(R.id.ivMenu).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.update))
        // The check goes over the network, so the looper is pumped until its answer puts up the
        // dialog.
        TestSupport.waitFor { ShadowDialog.getLatestDialog().let { it !== before && it is AlertDialog && it.isShowing } }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun updateFromTheMenuOffersTheStoreVersionAndOpensTheStore() {
        TestSupport.startServer()
        // The store reports 1.2. The installed version is 1.1, as the up-to-date message in the
        // next test shows.
        StubServer.storeVersion = "1.2"
        val dialog = checkForUpdate()
        assertEquals("A new version is available. Please update to version 1.2 now.", dialog.message())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val store = shadowOf(dashboard).nextStartedActivity
        // The positive button opens the market page for the app's package.
        assertEquals("market://details?id=com.zenrovo", store.dataString)
    }

    @Test
    fun updateCheckShowsAlreadyUpdatedForTheSameVersionAndTheInstalledOneWhenTheStoreIsUnreachable() {
        TestSupport.startServer()
        // Saved so it can be restored afterwards for the tests that follow.
        val seeded = StubServer.storeVersion
        StubServer.storeVersion = "1.1"
        assertEquals("Your app is up to date. Version 1.1", checkForUpdate().message())

        StubServer.storeVersion = "9.9"
        val system = ProxySelector.getDefault()
        // the store page only: through a proxy that nobody listens on
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI): List<Proxy> =
                if (uri.path.startsWith("/store/")) listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", 1)))
                else system.select(uri)
            override fun connectFailed(uri: URI, sa: SocketAddress, e: IOException) {}
        })
        try {
            // When the store cannot be reached, the dialog still says the app is up to date and
            // names the installed 1.1, not 9.9.
            assertEquals("Your app is up to date. Version 1.1", checkForUpdate().message())
        } finally {
            ProxySelector.setDefault(system)
            StubServer.storeVersion = seeded
        }
    }

    @Test
    fun castOptionsProviderNamedInTheManifestGivesReceiverIdAndNamespace() {
        val app = RuntimeEnvironment.getApplication()
        // Reads the provider's class name from the manifest meta-data and builds it through its
        // no-argument constructor, so it must have one.
        val meta = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData
        val name = meta.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME")
        val provider = Class.forName(name!!).getDeclaredConstructor().newInstance() as OptionsProvider
        val options = provider.getCastOptions(app)
        assertEquals("Zenrovo", options.receiverApplicationId)
        // The options support only the provider's own custom namespace.
        assertEquals(listOf(CastOptionsProvider.CUSTOM_NAMESPACE), options.supportedNamespaces)
    }

    @Test
    fun customFontWidgetsTakeRobotoFromAssetsThroughFontBinder() {
        val login = TestSupport.start(LoginActivity::class.java)
        val regular = FontBinder.get("Roboto-Regular")!!
        // The typeface is loaded from assets/fonts/Roboto-Regular.ttf. assertSame then shows the
        // widgets share that one instance.
        assertEquals("fonts/Roboto-Regular.ttf", shadowOf(regular).fontDescription.familyName)
        assertSame(regular, login.findViewById<TextView>(R.id.editEmail).typeface)
        assertSame(regular, login.findViewById<TextView>(R.id.btnSignIn).typeface)
        assertSame(regular, login.findViewById<TextView>(R.id.txtForgotPassword).typeface)
    }

    @Test
    fun dialogUtilsShowsTheMessagePopupWithItsButtons() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val clicks = mutableListOf<String>()
        val callback = object : DialogCallback {
            override fun firstButtonClick() { clicks.add("first") }
            override fun secodButtonClick() { clicks.add("second") }
            override fun isReason(resaon: String, selectedDate: String) {}
            override fun isPasswordChanged(oldPass: String, newPass: String, confirmPass: String) {}
        }
        // Comparing this call with the one below: a false fourth argument hides the second button,
        // and a true last argument shows the title.
        val dialog = DialogUtils.showDialog(activity, callback, true, true, "Yes", "No", "Sure?", false)
        assertTrue(dialog.isShowing)
        assertSame(dialog, ShadowDialog.getLatestDialog())
        assertEquals("Sure?", dialog.findViewById<TextView>(R.id.msg).text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.title).visibility)
        dialog.findViewById<TextView>(R.id.btnFirst).performClick()
        dialog.findViewById<TextView>(R.id.btnSecond).performClick()
        assertEquals(listOf("first", "second"), clicks)
        // Back does not dismiss this popup.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)

        // A null callback is accepted here, with only the first button shown.
        val single: Dialog = DialogUtils.showDialog(activity, null, true, false, "OK", "", "Done", true)
        assertEquals(View.VISIBLE, single.findViewById<View>(R.id.title).visibility)
        assertEquals("OK", single.findViewById<TextView>(R.id.btnFirst).text.toString())
        assertEquals(View.GONE, single.findViewById<View>(R.id.btnSecond).visibility)
    }

    @Test
    fun datePickerHandsThePickedDateOnWithinItsLimitsForDateFormatter() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Calendar months are zero-based, so JANUARY is 0 and DECEMBER is 11.
        val selected = Calendar.getInstance().apply { set(2024, Calendar.JANUARY, 5) }
        val min = Calendar.getInstance().apply { set(2023, Calendar.JANUARY, 1) }
        val max = Calendar.getInstance().apply { set(2024, Calendar.DECEMBER, 31) }
        var picked = ""
        DatePickerFragment(activity)
            .setOnDateSetListener(DatePickerDialog.OnDateSetListener { _, y, m, d ->
                picked = DateFormatter.get_DATE_YYYY_MM_DD(y, m, d)
            })
            .setSelectedDate(selected).setMinDate(min).setMaxDate(max)
            .show("date")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // The limits set on the fragment arrive on the DatePicker as milliseconds.
        assertEquals(min.timeInMillis, dialog.datePicker.minDate)
        assertEquals(max.timeInMillis, dialog.datePicker.maxDate)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The listener receives the zero-based month, so (2024, 0, 5) is printed as
        // month-day-year: 01-05-2024.
        assertEquals("01-05-2024", picked)
        // a picker still open when the screen is made again (a turn) comes back
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        DatePickerFragment(screen.get()).show("date")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // recreate tears the activity down and builds it again. The fragment manager restores the
        // picker tagged "date".
        screen.recreate()
        assertTrue(screen.get().supportFragmentManager.findFragmentByTag("date") is DatePickerFragment)
    }

    @Test
    fun dateFormatterConvertsAndComparesMonthDayYearDates() {
        // Converts yyyy-MM-dd to month-day-year. An all-zero date gives an empty string, and text
        // that does not parse comes back unchanged.
        assertEquals("03-01-2024", DateFormatter.commonDateFormat("yyyy-MM-dd", DateFormatter.MMM_DD_YYYY, "2024-03-01"))
        assertEquals("", DateFormatter.commonDateFormat("yyyy-MM-dd", DateFormatter.MMM_DD_YYYY, "0000-00-00"))
        assertEquals("soon", DateFormatter.commonDateFormat("yyyy-MM-dd", DateFormatter.MMM_DD_YYYY, "soon"))
        // A later end date is valid. Equal dates are valid only when the last flag allows them. An
        // earlier end date is invalid even with the flag set.
        assertTrue(DateFormatter.isValidDateRange("03-01-2024", "03-02-2024", false))
        assertFalse(DateFormatter.isValidDateRange("03-01-2024", "03-01-2024", false))
        assertTrue(DateFormatter.isValidDateRange("03-01-2024", "03-01-2024", true))
        assertFalse(DateFormatter.isValidDateRange("03-02-2024", "03-01-2024", true))
    }

    @Test
    fun keyboardUtilReportsOpeningAndClosingFromTheContentHeight() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val seen = mutableListOf<Boolean?>()
        KeyboardUtil.setKeyboardVisibilityListener(activity, object : KeyboardVisibilityListener {
            override fun onKeyboardVisibilityChanged(aBoolean: Boolean?) { seen.add(aBoolean) }
        })
        val content = activity.findViewById<View>(android.R.id.content)
        // Heights of 800, 500, 500 and 800: the drop reports true, the repeated height reports
        // nothing and the rise reports false, so only changes are reported.
        for (height in listOf(800, 500, 500, 800)) {
            content.layout(0, 0, 480, height)
            content.viewTreeObserver.dispatchOnGlobalLayout()
        }
        assertEquals(listOf(true, false), seen)
    }

    @Test
    fun prefUtilsKeepsTheKioskModeFlag() {
        val app = RuntimeEnvironment.getApplication()
        // The flag is false in a fresh application. Setting it true is read back on the next call.
        assertFalse(PrefUtils.isKioskModeActive(app))
        PrefUtils.setKioskModeActive(true, app)
        assertTrue(PrefUtils.isKioskModeActive(app))
    }
}
