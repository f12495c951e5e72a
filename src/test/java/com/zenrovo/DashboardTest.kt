/*
 * Runs Robolectric tests of the dashboard. Each test calls dashboard(), or builds the activity
 * itself, to set d, then works through views of d by id. Ad timing is driven by advancing the main
 * looper's clock with idle: videos end within a second, mid-rolls come at 30, 45 or 60 seconds,
 * and the banner period is 120 seconds. Points, the global ad flag and the user object live in
 * SharedPreferenceManager. They therefore carry over when a test starts a second dashboard, and a
 * change saved to the user object before a tap is what the module reads.
 */
package com.zenrovo

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.zenrovo.activities.DarkModeActivity
import com.zenrovo.activities.DashBoardActivity
import com.zenrovo.fragments.FitnessVideoFragment
import com.zenrovo.fragments.HomeFragment
import com.zenrovo.fragments.PlayerFragment
import com.zenrovo.fragments.WebviewWithoutAdsFragment
import com.zenrovo.utils.SharedPreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Dashboard jobs from a logged-in start: home grid, modules with their ad rules, fitness videos, dark mode. */
@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    /**
     * Set by dashboard() or directly by a test, and read by every helper below, so one of those
     * must run first; calling dashboard() again points it at a new activity.
     */
    private lateinit var d: DashBoardActivity

    /**
     * Advances the main looper's clock and runs the tasks that come due; 0 runs only what is
     * already due.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun dashboard(): DashBoardActivity =
        TestSupport.start(DashBoardActivity::class.java, TestSupport.logIn()).also { d = it; idle() }

    private fun <T : View> v(id: Int): T = d.findViewById(id)
    private fun title() = v<TextView>(R.id.toolbarTitle).text.toString()
    private fun points() = SharedPreferenceManager.getRewardPoints()
    private fun adShown() = v<View>(R.id.ad_frame).visibility == View.VISIBLE
    private fun bannerShown() = v<View>(R.id.adMobView).visibility == View.VISIBLE
    private fun page() = d.supportFragmentManager.findFragmentById(R.id.fragmentContainer)
    /**
     * The shadow of the module page's webview, which records loadUrl calls and history for the
     * checks.
     */
    private fun pageWeb() = shadowOf(page()!!.view!!.findViewById<WebView>(R.id.webview))
    private fun pageUrl() = pageWeb().lastLoadedUrl
    private fun mixedContent(page: androidx.fragment.app.Fragment?) = page!!.view!!.findViewById<WebView>(R.id.webview).settings.mixedContentMode

    private fun clickItem(grid: RecyclerView, position: Int) {
        // RecyclerView creates view holders only after measure and layout. The 1200 by 1200 area
        // lays out the item positions these tests click, so findViewHolderForAdapterPosition can
        // return a holder.
        grid.measure(0, 0); grid.layout(0, 0, 1200, 1200)
        grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.menuImg).performClick()
        idle()
    }

    /**
     * A name missing from d.mList gives index -1, and the !! in clickItem then throws.
     */
    private fun tap(module: String) = clickItem(v(R.id.recyclerView), d.mList.indexOfFirst { it.moduleName == module })

    private fun search(text: String) {
        val bar = page()!!.view!!.findViewById<EditText>(R.id.urlTv)
        bar.setText(text)
        // Fires the search action, as the keyboard's search key would.
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun homeShowsModulesInLayoutOrderWithWelcomeLogoAndMenu() {
        dashboard()
        assertEquals("Welcome to Harbor View Lobby", title())
        assertTrue(page() is HomeFragment)
        // Modules appear in the order of d.mList, and the adapter shows all ten.
        assertEquals(listOf("Travel", "Surfing", "Information", "Entertainment", "Fitness", "Games", "Music",
                "News Paper", "Magazine", "Watch & Earn"), d.mList.map { it.moduleName })
        assertEquals(10, v<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertEquals(View.VISIBLE, v<ImageView>(R.id.ivLogo).visibility)
        // Waits until Picasso's drawable replaces the placeholder, showing that the logo was
        // actually loaded.
        TestSupport.waitFor { v<ImageView>(R.id.ivLogo).drawable.javaClass.simpleName == "PicassoDrawable" }
        v<View>(R.id.ivMenu).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        assertEquals(listOf("Check for Update", "Loyalty Membership Reward", "Profile", "Redemption", "Logout"),
                (0 until menu.size()).map { menu.getItem(it).title.toString() })
    }

    @Test
    fun preRollVideoEndsThenPageOpensWithBannerAndLocalMidRoll() {
        dashboard()
        tap("Travel")
        // The pre-roll covers the screen before any page opens, and the points do not change until
        // it ends.
        assertTrue(adShown())
        assertEquals(120, points())
        idle(1)
        assertFalse(adShown())
        // The end of the video adds 10, taking 120 to 130.
        assertEquals(130, points())
        assertEquals("Travel", title())
        assertTrue(page() is WebviewWithoutAdsFragment)
        // The page is served over https from the local test server, whose port comes from the
        // stub.server.port property, and mixed content is refused.
        assertEquals("https://127.0.0.1:" + System.getProperty("stub.server.port", "18080") + "/pages/travel.html", pageUrl())
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, mixedContent(page()))
        assertTrue(bannerShown())
        // the local mid-roll (30 s) brings a companion ad over the page, which also earns at its end
        idle(30)
        assertTrue(adShown())
        // The companion mid-roll takes a 250-pixel frame, not the full screen, and when it ends it
        // adds another 10 (130 to 140).
        assertEquals(250, v<View>(R.id.ad_frame).layoutParams.height)
        idle(1)
        assertFalse(adShown())
        assertEquals(140, points())
        assertTrue(page() is WebviewWithoutAdsFragment)
    }

    @Test
    fun bannerOnlyModuleOpensAtOnceAndItsBannerEarnsEveryTwoMinutes() {
        dashboard()
        tap("Games")
        assertFalse(adShown())
        assertEquals("Games", title())
        assertTrue(page() is WebviewWithoutAdsFragment)
        assertTrue(bannerShown())
        // The banner earns at 120 s, not before: at 119 s the points are still 120, and one more
        // second gives 130.
        idle(119)
        assertEquals(120, points())
        idle(1)
        assertEquals(130, points())
    }

    @Test
    fun urlBarLoadsAnAddressOrASearchAndBackWalksThePageHistoryFirst() {
        dashboard()
        tap("Games")
        search("www.example.org/news")
        // Text shaped like a host and path loads exactly as typed, with no scheme added.
        assertEquals("www.example.org/news", pageUrl())
        search("lobby hours")
        // Text containing a space becomes a Google search query, with the space encoded as %20.
        assertEquals("https://www.google.com/search?q=lobby%20hours", pageUrl())
        // Robolectric's WebView keeps no history of its own: record the two pages the person went through
        val web = pageWeb()
        web.pushEntryToHistory("www.example.org/news")
        web.pushEntryToHistory("https://www.google.com/search?q=lobby%20hours")
        d.onBackPressed()
        // The first back goes one page back in the webview and keeps the module open.
        assertEquals(1, web.goBackInvocations)
        assertEquals("Games", title())
        d.onBackPressed()
        // With no earlier page left, the next back returns home.
        assertEquals("Welcome to Harbor View Lobby", title())
    }

    @Test
    fun backLeavesTheModuleWithItsPostRollAndRebuildsHome() {
        dashboard()
        tap("Travel")
        // Lets the pre-roll end, so the page and its second webview exist.
        idle(1)
        val searchPage = page()!!.view!!.findViewById<WebView>(R.id.webview1)
        v<View>(R.id.btnPrev).performClick()
        // Leaving with btnPrev destroys the search webview and shows the home title at once. The
        // home fragment itself arrives after the looper runs.
        assertTrue(shadowOf(searchPage).wasDestroyCalled())
        assertEquals("Welcome to Harbor View Lobby", title())
        idle()
        assertTrue(page() is HomeFragment)
        // Travel's post-roll is a companion ad: it plays over home and earns at its end
        assertTrue(adShown())
        idle(1)
        assertFalse(adShown())
        // The pre-roll took the points to 130, and the post-roll adds 10 more.
        assertEquals(140, points())
    }

    @Test
    fun fitnessSeriesOpensTheVideoGridWhoseTilesPlayOrToast() {
        dashboard()
        // a thumbnail may also be a full address
        val user = SharedPreferenceManager.getUserObject()
        // substringBefore keeps the server base up to "app/", which makes a full address for the
        // first tile's thumbnail.
        user.fitnessDetails!!.cmsDataList[0].gridThumbnail = BuildConfig.SERVER_BASE_URL.substringBefore("app/") + "img/fitness_stretch.png"
        SharedPreferenceManager.setUserObject(user)
        tap("Fitness")
        idle(1)
        assertEquals("Fitness", title())
        assertTrue(page() is FitnessVideoFragment)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, mixedContent(page()))
        val grid = page()!!.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        // The grid lists four video tiles.
        assertEquals(4, grid.adapter!!.itemCount)
        grid.measure(0, 0); grid.layout(0, 0, 1200, 1200)
        val thumbnail = grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.menuImg)
        TestSupport.waitFor { thumbnail.drawable.javaClass.simpleName == "PicassoDrawable" }
        // The fourth tile has a link that is not valid: it only shows a toast, and the grid stays.
        clickItem(grid, 3)
        assertEquals("This video link is not valid.", ShadowToast.getTextOfLatestToast().toString())
        assertTrue(page() is FitnessVideoFragment)
        clickItem(grid, 0)
        assertTrue(page() is PlayerFragment)
        // The first tile opens the player with its YouTube video cued, not playing.
        assertEquals("YouTube Ab3dEf9hIjK: cued", youTubeScreen())
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, mixedContent(page()))
        // back rebuilds the video grid under Fitness's full-size post-roll
        d.onBackPressed()
        idle()
        assertTrue(page() is FitnessVideoFragment)
        assertTrue(adShown())
        idle(1)
        assertFalse(adShown())
        assertEquals("Fitness", title())
    }

    /**
     * Reads the text of the view the player's child fragment placed in view_YouTubePlayer, which
     * names the video id and its state.
     */
    private fun youTubeScreen() =
        ((page() as PlayerFragment).childFragmentManager.findFragmentById(R.id.view_YouTubePlayer)!!.view as TextView).text.toString()

    @Test
    fun darkModeNeedsADayThenOpensTheDarkScreenWhichATapCloses() {
        dashboard()
        d.darkModeAlert()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Please select today/tomorrow", ShadowToast.getTextOfLatestToast().toString())
        // Confirming without choosing today or tomorrow shows a toast and starts nothing.
        assertNull(shadowOf(d).nextStartedActivity)
        d.darkModeAlert()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<View>(R.id.rbTomorrow)!!.performClick()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val next = shadowOf(d).nextStartedActivity
        assertEquals(DarkModeActivity::class.java.name, next.component!!.className)
        val dark = TestSupport.start(DarkModeActivity::class.java, next)
        dark.findViewById<View>(R.id.parentLl).performClick()
        // A tap anywhere on the root layout closes the dark screen.
        assertTrue(dark.isFinishing)
    }

    @Test
    fun adDecisionFollowsLocalYesGlobalForBothNoAndNoVideoForBannerOnly() {
        dashboard()
        // local "yes" without a pre-roll: opens at once; its mid-roll (45 s) runs from then
        tap("Information")
        assertFalse(adShown())
        assertTrue(page() is WebviewWithoutAdsFragment)
        assertTrue(bannerShown()) // local banner "no" leaves it to the global banner flag
        idle(45)
        assertTrue(adShown())
        idle(1)
        // video and banner both "no": the global pre-roll plays and sets the global flag
        dashboard()
        tap("Entertainment")
        assertTrue(adShown())
        idle(1)
        // A "both no" module plays the global pre-roll and sets the global flag, which also turns
        // on the banner and the 60-second global mid-roll.
        assertTrue(SharedPreferenceManager.getIsGlobalSettingEnable())
        assertTrue(bannerShown())
        idle(60)
        assertTrue(adShown())
        idle(1)
        // with the flag set, the next "both no" module skips its pre-roll
        dashboard()
        tap("Music")
        assertFalse(adShown())
        assertEquals("Music", title())
    }

    @Test
    fun backIsHeldDuringAFullSizePostRollAndNoPostRollRestartsTheGlobalMidRoll() {
        dashboard()
        tap("Fitness")
        idle(1)
        val before = points()
        // Back from Fitness starts its full-size post-roll over the home fragment.
        d.onBackPressed()
        idle()
        assertTrue(adShown())
        assertTrue(page() is HomeFragment)
        d.onBackPressed()
        // A back press while that post-roll plays is held, and the activity stays open.
        assertFalse(d.isFinishing)
        idle(1)
        // The post-roll adds 10 when it ends.
        assertEquals(before + 10, points())
        // Information has no post-roll: leaving it starts the global mid-roll (60 s) instead
        tap("Information")
        d.onBackPressed()
        idle()
        assertFalse(adShown())
        idle(60)
        assertTrue(adShown())
    }

    @Test
    fun videoItemLinkRulesPickThePlayerFromTheLinkOrToast() {
        dashboard()
        // A Vimeo link with no digits after the host shows the invalid-link toast.
        d.onVideoItemClick("", "vimeo", "https://vimeo.com/")
        assertEquals("This video link is not valid.", ShadowToast.getTextOfLatestToast().toString())
        ShadowToast.reset()
        // A Vimeo item whose link is not Vimeo's or YouTube's is refused.
        d.onVideoItemClick("", "vimeo", "https://example.com/clip")
        assertEquals("This video link is not valid.", ShadowToast.getTextOfLatestToast().toString())
        ShadowToast.reset()
        // A type other than youtube or vimeo is refused even with a valid YouTube link, and home
        // stays in place.
        d.onVideoItemClick("Ab3dEf9hIjK", "dailymotion", "https://youtu.be/Ab3dEf9hIjK")
        assertEquals("This video link is not valid.", ShadowToast.getTextOfLatestToast().toString())
        assertTrue(page() is HomeFragment)
        // a YouTube item whose link is Vimeo's plays in the Vimeo player
        d.onVideoItemClick("", "youtube", "https://vimeo.com/148751763")
        idle()
        val vimeo = page()!!.view!!.findViewById<View>(R.id.vimeoPlayer)
        assertEquals(View.VISIBLE, vimeo.visibility)
        // The player is chosen from the link, not the item's type: the Vimeo player shows the id
        // taken from the link, and the video is playing.
        assertTrue(((vimeo as android.view.ViewGroup).getChildAt(0) as TextView).text.startsWith("Vimeo 148751763: playing"))
        // a Vimeo item whose link is YouTube's plays in the YouTube player
        dashboard()
        d.onVideoItemClick("", "vimeo", "https://youtu.be/Xy7kLm2NoPq")
        idle()
        assertEquals("YouTube Xy7kLm2NoPq: cued", youTubeScreen())
    }

    @Test
    fun aModuleWhoseAdEndsAfterThePersonLeftOpensOnTheirReturn() {
        // Builds the activity directly so the test can drive pause, stop, start and resume itself.
        val screen = Robolectric.buildActivity(DashBoardActivity::class.java, TestSupport.logIn()).setup()
        d = screen.get(); idle()
        tap("Travel")
        assertTrue(adShown())
        screen.pause().stop()
        // The pre-roll ends while the activity is stopped, and the module opens only after the
        // activity resumes.
        idle(1)
        screen.start().resume()
        idle()
        assertEquals("Travel", title())
        assertTrue(page() is WebviewWithoutAdsFragment)
    }

    @Test
    fun homeButtonInAModuleLeavesHomeAloneSoBackClosesTheApp() {
        dashboard()
        tap("Games")
        v<View>(R.id.ivHome).performClick()
        idle()
        assertEquals("Welcome to Harbor View Lobby", title())
        // The home button empties the back stack and removes the module fragment and the
        // activity's reference to it, so the next back press finishes the activity.
        assertEquals(0, d.supportFragmentManager.backStackEntryCount)
        assertTrue(d.supportFragmentManager.fragments.none { it is WebviewWithoutAdsFragment })
        assertNull(d.webviewWithoutAdsFragment)
        d.onBackPressed()
        assertTrue(d.isFinishing)
    }

    @Test
    fun anHttpModuleAddressBecomesHttpsOnlyAtItsStart() {
        dashboard()
        val user = SharedPreferenceManager.getUserObject()
        user.gamesDetails!!.websiteUrl = "http://www.example.org/go?to=http://www.example.org/"
        SharedPreferenceManager.setUserObject(user)
        tap("Games")
        assertEquals("https://www.example.org/go?to=http://www.example.org/", pageUrl())
    }
}
