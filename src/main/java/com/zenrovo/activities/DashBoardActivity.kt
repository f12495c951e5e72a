/*
 * Runs the signed-in dashboard. A home list of modules opens web pages, a fitness video list, a
 * video player or the watch-and-earn screen, all in one fragment container. Opening or leaving a
 * module goes through handleVideoAds with "pre" or "post". That path reads the saved user object
 * and either loads a native video ad first (refreshAd, then populateUnifiedNativeAdView) or opens
 * the module through moduleClicked at once. Four CountDownTimer fields hold the banner, local
 * mid-roll, global mid-roll and video-start timers; each is cancelled before it is replaced, and
 * all are cancelled in onDestroy. fragmentArrayList records the screens in the order they were
 * opened, and back navigation rebuilds the entry before the last. Fragment replacements asked for
 * while paused wait in a queue until onPostResume.
 */
package com.zenrovo.activities

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.AdapterView
import android.widget.PopupMenu
import android.widget.RadioGroup
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.android.volley.VolleyError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.zenrovo.BuildConfig
import com.zenrovo.R
import com.zenrovo.adapters.CustomSpinnerAdapter
import com.zenrovo.application.ApplicationLifecycleHandler
import com.zenrovo.application.MyApplication
import com.zenrovo.base_activities.BaseActivity
import com.zenrovo.common.Common
import com.zenrovo.data.DataManager
import com.zenrovo.data.volley.ResultListenerNG
import com.zenrovo.fragments.DeferredFragmentTransaction
import com.zenrovo.fragments.FitnessVideoFragment
import com.zenrovo.fragments.HomeFragment
import com.zenrovo.fragments.LoyaltyRewardProgramFragment
import com.zenrovo.fragments.PlayerFragment
import com.zenrovo.fragments.ProfileFragment
import com.zenrovo.fragments.RedeemedFragment
import com.zenrovo.fragments.WatchAndEarnFragment
import com.zenrovo.fragments.WebviewWithoutAdsFragment
import com.zenrovo.interfaces.MenuItemClickListener
import com.zenrovo.interfaces.VideoItemClickListener
import com.zenrovo.models.AdMobGlobalSetting
import com.zenrovo.models.AdMobLocalSetting
import com.zenrovo.models.LobbyMenu
import com.zenrovo.models.StatusMessage
import com.zenrovo.utils.AppConstants
import com.zenrovo.utils.SharedPreferenceManager
import com.zenrovo.utils.Toaster
import com.squareup.picasso.Picasso

import java.util.ArrayDeque
import java.util.ArrayList
import java.util.HashMap
import java.util.Queue

import kotlinx.android.synthetic.main.activity_dash_board.*

import org.jsoup.Jsoup
import org.jsoup.select.Elements

class DashBoardActivity : BaseActivity(), MenuItemClickListener, VideoItemClickListener {

    val TAG = javaClass.simpleName

    /**
     * Holds fragment replacements requested while isRunning is false. onPostResume drains it in
     * FIFO order, and each entry's commit calls replaceFragmentInternal again.
     */
    var deferredFragmentTransactions: Queue<DeferredFragmentTransaction> = ArrayDeque()

    /**
     * Each timer field holds at most one live timer: every reset method cancels the old one before
     * storing the new one, and onDestroy cancels all four.
     */
    var countDownTimerForLocal: CountDownTimer? = null
    var countDownTimerForGlobal: CountDownTimer? = null
    var countDownTimerForPlayingVideo: CountDownTimer? = null

    /**
     * Key under which signOut puts the user id in the logout request map.
     */
    val USER_ID = "userId"

    val PASSWORD = "password"

    /**
     * True only between onResume and onPause. replaceFragmentInternal queues a change instead of
     * committing it while this is false.
     */
    var isRunning: Boolean = false

    /**
     * History of opened screens, with the last entry as the current screen. Screen methods append
     * when isAdded is true and drop the last entry when it is false. onBackFromHomeScreen reads
     * the entry before the last to decide which screen to rebuild; only the type of that entry
     * matters, because a fresh fragment is always created.
     */
    var fragmentArrayList: ArrayList<Fragment> = ArrayList()

    /**
     * Hour choices for the dark-mode dialog, paired with amPmList. The first entries match the
     * defaults of the time and amPm fields.
     */
    val timeList: ArrayList<String> = arrayListOf("00:00", "01:00", "02:00", "03:00", "04:00", "05:00",
            "06:00", "07:00", "08:00", "09:00", "10:00", "11:00")

    val amPmList: ArrayList<String> = arrayListOf("AM", "PM")

    /**
     * Built on first use and then shared by the banner load in initUI and every native ad load in
     * refreshAd.
     */
    val adRequest: AdRequest by lazy { AdRequestProvider() }

    /**
     * Page loaded into the activity's own webview by loadWebview.
     */
    var url = "https://www.google.com/"

    /**
     * Home modules after LayoutIndexComparator sorting. onMenuItemClick reads it by position, so a
     * position is only valid against the order produced by the last addItem call.
     */
    var mList: ArrayList<LobbyMenu> = ArrayList()
    /**
     * Choices from the dark-mode dialog. They are written as soon as a control changes and are
     * kept between dialogs, so a date picked in an earlier dialog still lets OK through.
     */
    var date = ""
    var time = "00:00"
    var amPm = "AM"
    /**
     * Arguments of the last screens opened. onBackFromHomeScreen passes them back to rebuild the
     * previous screen. Only the latest values are kept.
     */
    var mTitle = ""
    var mUrl = ""
    var mVideoId = ""
    var mType = ""

    /**
     * Banner timer, restarted by resetMidRollBannerSetting when a screen shows the banner and
     * cancelled when a screen hides it.
     */
    var countDownTimerForBanner: CountDownTimer? = null

    /**
     * Loader of the last native ad request, kept after refreshAd returns.
     */
    var adLoader: AdLoader? = null

    /**
     * Native ad now bound into ad_frame. It is destroyed before a new one replaces it, when a
     * module is opened without a video ad, when a post-roll path clears it, and in onDestroy.
     */
    var currentNativeAd: UnifiedNativeAd? = null

    /**
     * Banner choice of the last web page or watch-and-earn screen, replayed on back navigation.
     */
    var mIsShowingAds = false

    /**
     * Tags compared against strings from the settings. PRE, MID and POST are call types; LOCAL,
     * GLOBAL and NONE pick which mid-roll timer runs after an ad; COMPANION is a container size.
     * toString returns the tag, so Action.LOCAL.toString() is "local".
     */
    enum class Action(val string: String) {
        PRE("pre"),
        MID("mid"),
        POST("post"),
        LOCAL("local"),
        GLOBAL("global"),
        COMPANION("companion"),
        FULLSIZE("full_size"),
        NONE("none");

        override fun toString(): String {
            return this.string
        }
    }


    /**
     * Fragments paused while a video ad plays and resumed when it ends. The web page reference
     * also drives back navigation inside the page. Both are cleared when going home or leaving a
     * screen.
     */
    var playerFragment: PlayerFragment? = null
    var profileFragment: ProfileFragment? = null
    var webviewWithoutAdsFragment: WebviewWithoutAdsFragment? = null

    /**
     * Banner view created in initUI and destroyed in onDestroy.
     */
    var mAdView: AdView? = null

    /**
     * Layout that BaseActivity inflates for this screen.
     */
    override fun getLayoutResource(): Int {
        return R.layout.activity_dash_board
    }

    /**
     * Empty because the toolbar text is set per screen through setTitleTxt.
     */
    override fun getScreenTitle(): String {
        return ""
    }


    /**
     * Cancels any running banner timer, then starts a new MidRollBannerTimer with 120000 ms (two
     * minutes) for each of its three time arguments.
     */
    fun resetMidRollBannerSetting() {
        countDownTimerForBanner?.cancel()
        countDownTimerForBanner = MidRollBannerTimer(this, 120000, 120000, 120000).start()
    }

    /**
     * Restarts the local mid-roll timer. timeout is a number of seconds as text, and the raw
     * string is also passed on to MidRollLocalTimer.
     */
    fun resetMidRollLocalSetting(timeout: String, containerSize: String) {

        countDownTimerForLocal?.cancel()
        val minute: Int = 60000

        var milliSeconds: Int = minute

        // Example: "45" gives 45000 ms and "0" keeps the 60000 ms default. Text that is not a
        // whole number makes toInt throw.
        if (timeout != "0")
            milliSeconds = timeout.toInt() * 1000

        countDownTimerForLocal = MidRollLocalTimer(this, timeout, containerSize,
                milliSeconds, milliSeconds.toLong(), milliSeconds.toLong()).start()
    }

    /**
     * Same conversion as resetMidRollLocalSetting, stored in countDownTimerForGlobal. onCreate
     * also calls this to restore the global timer from saved preferences.
     */
    fun resetMidRollGlobalSetting(timeout: String, containerSize: String) {

        countDownTimerForGlobal?.cancel()
        val minute: Int = 60000

        var milliSeconds: Int = minute

        // Example: "90" gives 90000 ms for the interval and both timer arguments.
        if (timeout != "0")
            milliSeconds = timeout.toInt() * 1000

        countDownTimerForGlobal = MidRollGlobalTimer(this, timeout, containerSize, milliSeconds,
                milliSeconds.toLong(), milliSeconds.toLong()).start()
    }

    /**
     * Starts the watchdog for a native video that has just been told to play. The timer receives
     * the controller and the same module, setting, interval and size that the ad was loaded with.
     */
    private fun playingVideo(vc: VideoController, moduleName: String, setting: String,
                             midRollInterval: String, containerSize: String) {

        countDownTimerForPlayingVideo?.cancel()
        // onVideoStart cancels this timer, so PlayingVideoTimer only completes when playback has
        // not begun within 7 seconds.
        val startTimeout: Int = 7000

        countDownTimerForPlayingVideo = PlayingVideoTimer(this, vc, moduleName, setting, midRollInterval,
                containerSize, startTimeout, startTimeout.toLong(), startTimeout.toLong()).start()
    }

    /**
     * Runs only when the device is online. Cookies and cache are cleared and caching is turned
     * off, so every load fetches the page again. JavaScript and DOM storage are enabled for the
     * page.
     */
    private fun loadWebview() {

        if (Common.isDeviceOnline(this)) {
            Common.clearCookies(this)

            webview?.settings?.setRenderPriority(WebSettings.RenderPriority.HIGH)
            webview?.settings?.setJavaScriptEnabled(true)
            webview?.settings?.setDomStorageEnabled(true)
            webview?.clearCache(true)
            webview?.settings?.setCacheMode(WebSettings.LOAD_NO_CACHE)
            webview?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            webview?.settings?.pluginState = WebSettings.PluginState.ON

            // Uses hardware layers from KitKat on and software layers below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webview?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            } else {
                webview?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
            webview?.loadUrl(url)

        }

    }


    /**
     * instance is set first, so code that reads DashBoardActivity.instance during the rest of
     * startup sees this activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this

        loadWebview()

        initUI()

        // When an earlier global pre-roll turned the saved flag on, the global mid-roll timer is
        // restarted from the saved timeout and container size. A null saved value throws at the
        // !!.
        if (SharedPreferenceManager.getIsGlobalSettingEnable()) {
            val timeout = SharedPreferenceManager.getTimeout()
            val containerSize = SharedPreferenceManager.getContainerSize()
            resetMidRollGlobalSetting(timeout!!, containerSize!!)
        }
    }

    /**
     * Binds a loaded native ad into adView. If the ad has video, the fragments are paused, the
     * activity's webview is resumed, the ad frame is shown and playback starts. The lifecycle
     * callbacks then finish the flow when the video ends. If the ad has no video, openModule
     * finishes the flow at once. containerSize here is the mid-roll size, passed on to the timers.
     */
    private fun populateUnifiedNativeAdView(
            nativeAd: UnifiedNativeAd,
            adView: UnifiedNativeAdView, moduleName: String, setting: String, midRollInterval: String,
            containerSize: String, isGlobal: Boolean) {

        // The media view is attached before adView.nativeAd is set, because the Mobile Ads SDK
        // registers the asset views when the ad is assigned.
        adView.mediaView = adView.findViewById(R.id.ad_media)
        adView.mediaView.mediaContent = nativeAd.mediaContent

        adView.nativeAd = nativeAd

        val vc = nativeAd.videoController

        if (vc.hasVideoContent()) {

            webviewWithoutAdsFragment?.onPauseData()
            playerFragment?.onPauseData()

            // WebView.resumeTimers and pauseTimers act on every WebView in the process, not only
            // on this one, so they also affect the fragments' pages.
            webview.resumeTimers()
            webview.onResume()

            ad_frame.visibility = View.VISIBLE
            vc.play()

            // The watchdog starts right after play(). onVideoStart cancels it, so it only
            // completes if playback never begins.
            playingVideo(vc, moduleName, setting, midRollInterval, containerSize)

            vc.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {

                // Runs when the ad video finishes. It redeems points, resumes the fragments,
                // pauses the webview timers again, hides the frame, and restarts the mid-roll
                // timer that the setting asks for. It then opens the module. Post-roll ads pass an
                // empty module name, so nothing opens after them.
                override fun onVideoEnd() {

                    super.onVideoEnd()

                    Common.redeemPoints()

                    webviewWithoutAdsFragment?.onResumeData()
                    playerFragment?.onResumeData()

                    webview.pauseTimers()
                    webview.onPause()

                    ad_frame.visibility = View.GONE

                    // Example: the setting "local" with interval "30" cancels the global timer and
                    // starts a 30000 ms local one. The setting "none" cancels both timers.
                    if (setting == Action.LOCAL.toString()) {
                        countDownTimerForGlobal?.cancel()
                        resetMidRollLocalSetting(midRollInterval, containerSize)
                    } else if (setting == Action.GLOBAL.toString()) {
                        // Only ads loaded from globalSetting pass isGlobal true. Setting the flag
                        // makes later globalSetting calls skip the pre-roll ad, and it makes
                        // onCreate restore the global timer.
                        if (isGlobal)
                            SharedPreferenceManager.setIsGlobalSettingEnable(true)

                        resetMidRollGlobalSetting(midRollInterval, containerSize)
                    } else {

                        if (isGlobal)
                            SharedPreferenceManager.setIsGlobalSettingEnable(true)

                        countDownTimerForGlobal?.cancel()
                        countDownTimerForLocal?.cancel()
                    }

                    moduleClicked(moduleName)
                }

                // Playback began, so the watchdog is stopped. The frame stays hidden if
                // DarkModeActivity is in front when playback starts.
                override fun onVideoStart() {

                    super.onVideoStart()

                    countDownTimerForPlayingVideo?.cancel()

                    if (ApplicationLifecycleHandler.getCurrentActivity() is DarkModeActivity) {
                        ad_frame.visibility = View.GONE
                    } else {
                        ad_frame.visibility = View.VISIBLE
                    }
                }

                override fun onVideoPause() {
                    super.onVideoPause()
                }

                override fun onVideoPlay() {
                    super.onVideoPlay()
                }

                override fun onVideoMute(isMuted: Boolean) {
                    super.onVideoMute(isMuted)
                }
            }
        } else {
            openModule(moduleName, setting, midRollInterval, containerSize)
        }
    }


    /**
     * Finishes the flow when the loaded ad has no video. It hides the frame, applies the same
     * timer choice as onVideoEnd (without touching the saved global flag) and opens the module 500
     * ms later.
     */
    fun openModule(moduleName: String, setting: String, midRollInterval: String, containerSize: String) {

        ad_frame.visibility = View.GONE

        if (setting == Action.LOCAL.toString()) {
            countDownTimerForGlobal?.cancel()
            resetMidRollLocalSetting(midRollInterval, containerSize)
        } else if (setting == Action.GLOBAL.toString()) {
            resetMidRollGlobalSetting(midRollInterval, containerSize)
        } else {
            countDownTimerForGlobal?.cancel()
            countDownTimerForLocal?.cancel()
        }

        // Handler() binds to the looper of the calling thread, so the delayed open runs on the
        // thread that delivered the ad.
        val handler = Handler()
        handler.postDelayed({ moduleClicked(moduleName) }, 500)
    }

    /**
     * Loads one native ad and shows it before or after a module. containerSizeForPreRoll only
     * sizes ad_frame for this ad; containerSizeForMidRoll goes on to the timers. The progress
     * dialog shown here is hidden in onAdLoaded or onAdFailedToLoad.
     */
    fun refreshAd(moduleName: String, setting: String, midRollInterval: String, containerSizeForPreRoll: String,
                  containerSizeForMidRoll: String, isGlobal: Boolean) {

        Common.showProgressDialog(this)

        val builder = AdLoader.Builder(this, getString(R.string.ADMOB_NATIVE_APP_ID))

        builder.forUnifiedNativeAd { unifiedNativeAd ->

            if (isDestroyed) {
                unifiedNativeAd.destroy()
                return@forUnifiedNativeAd
            }

            // Releases the ad that was shown before, so only one native ad is held at a time.
            currentNativeAd?.destroy()

            currentNativeAd = unifiedNativeAd
            val adView = layoutInflater.inflate(R.layout.ad_unified, null) as UnifiedNativeAdView

            populateUnifiedNativeAdView(unifiedNativeAd, adView, moduleName, setting, midRollInterval,
                    containerSizeForMidRoll, isGlobal)

            ad_frame.removeAllViews()

            // A companion ad gets a fixed frame of 500 by 250 (LayoutParams values are pixels).
            // onBackPressed checks these exact numbers to tell a companion frame from a full-size
            // one.
            if (containerSizeForPreRoll == Action.COMPANION.toString()) {
                ad_frame.layoutParams.height = 250
                ad_frame.layoutParams.width = 500
            } else {
                // Any other size, including the empty string passed by NONE paths, fills the
                // parent.
                ad_frame.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                ad_frame.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }

            ad_frame.addView(adView)
        }

        // Video ads start muted.
        val videoOptions = VideoOptions.Builder()
                .setStartMuted(true)
                .build()

        val adOptions = NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build()

        builder.withNativeAdOptions(adOptions)

        val adLoader = builder.withAdListener(object : AdListener() {

            // A failed load still applies the timer choice and opens the module, so a missing ad
            // never blocks navigation.
            override fun onAdFailedToLoad(errorCode: Int) {

                Common.hideProgressDialog()

                if (setting == Action.LOCAL.toString()) {
                    countDownTimerForGlobal?.cancel()
                    resetMidRollLocalSetting(midRollInterval, containerSizeForMidRoll)
                } else if (setting == Action.GLOBAL.toString()) {
                    resetMidRollGlobalSetting(midRollInterval, containerSizeForMidRoll)
                } else {
                    countDownTimerForGlobal?.cancel()
                    countDownTimerForLocal?.cancel()
                }

                moduleClicked(moduleName)
            }

            // Hides the progress dialog. The rest of the work is done in the forUnifiedNativeAd
            // callback above.
            override fun onAdLoaded() {
                super.onAdLoaded()
                Common.hideProgressDialog()
            }
        }).build()

        // Kept in the field; the local name shadows it inside this method.
        this.adLoader = adLoader
        adLoader.loadAd(adRequest)
    }


    /**
     * Logs a select-content event with both the item id and the item name set to type and the
     * content type "image", then names the current screen after type.
     */
    private fun addAnalytics(type: String) {

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, type)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, type)
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image")

        MyApplication.instance.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
        MyApplication.instance.firebaseAnalytics.setCurrentScreen(this, type, null)
    }


    /**
     * Marks the activity as paused, so fragment replacements from late ad callbacks are queued.
     */
    override fun onPause() {
        super.onPause()
        isRunning = false
    }


    /**
     * Set before onPostResume runs, so the queued replacements commit instead of being queued
     * again.
     */
    override fun onResume() {
        super.onResume()
        isRunning = true
    }

    /**
     * Cancels all four timers and releases both ads, so no timer callback or ad outlives the
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimerForBanner?.cancel()
        countDownTimerForGlobal?.cancel()
        countDownTimerForLocal?.cancel()
        countDownTimerForPlayingVideo?.cancel()
        currentNativeAd?.destroy()
        mAdView?.destroy()
    }


    /**
     * Drains the queue after the fragments have resumed, when commits are allowed again. Each
     * commit calls replaceFragmentInternal, which now sees isRunning as true.
     */
    override fun onPostResume() {
        super.onPostResume()

        while (!deferredFragmentTransactions.isEmpty())
            deferredFragmentTransactions.remove().commit()
    }

    /**
     * Starts the Mobile Ads SDK and loads the banner once. Later screens only show or hide its
     * container. It then sets the company logo and shows the home screen.
     */
    private fun initUI() {

        MobileAds.initialize(this, InitializationListener)

        // adMobView must be a RelativeLayout, or this throws.
        val adViewMob = findViewById<RelativeLayout>(R.id.adMobView)

        // AdSize takes its width and height in density-independent pixels.
        val adSize = AdSize(670, 90)

        mAdView = AdView(this)

        mAdView?.adSize = adSize

        mAdView?.adUnitId = getString(R.string.ADMOB_BANNER_APP_ID)

        adViewMob.addView(mAdView)

        mAdView?.loadAd(adRequest)

        // With no saved user, the logo keeps whatever the layout gives it.
        val user = SharedPreferenceManager.getUserObject()

        if (user != null) {

            val companyLogo = user.companyLogo

            // An empty or null logo URL uses the bundled logo. Otherwise Picasso shows that logo
            // as a placeholder until the remote one loads.
            if (companyLogo != null && companyLogo.isNotEmpty()) {
                Picasso.get().load(companyLogo).placeholder(R.drawable.splash_logo)
                        .into(ivLogo)
            } else
                ivLogo.setImageResource(R.drawable.splash_logo)
        }

        addHomeView()
    }

    /**
     * Builds the home screen. The fragment is added directly instead of going through
     * replaceFragmentInternal, so it is neither deferred nor put on the back stack. It does become
     * the first entry of fragmentArrayList. The !! requires a saved user.
     */
    private fun addHomeView() {

        adMobView.visibility = View.GONE
        countDownTimerForBanner?.cancel()

        val home = getString(R.string.home)
        addAnalytics(home)

        addItem()

        setTitleTxt("Welcome to " + SharedPreferenceManager.getUserObject()!!.companyName)

        showLogo()

        showLogoutBtn()

        val fragment = HomeFragment()
        fragmentArrayList.add(fragment)

        supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, fragment).commit()
    }

    /**
     * On home only the menu button is visible. The listeners are attached anyway, so making the
     * other buttons visible later needs no extra wiring.
     */
    private fun showLogoutBtn() {
        ivLogout.visibility = View.GONE
        ivUserProfile.visibility = View.GONE
        ivDarkMode.visibility = View.GONE
        ivMenu.visibility = View.VISIBLE

        ivLogout.setOnClickListener {
            signOut()
        }

        ivUserProfile.setOnClickListener {
            profile(getString(R.string.profile), true)
        }

        ivUpdate.setOnClickListener {
            checkAppUpdateVersion()
        }

        ivDarkMode.setOnClickListener {
            darkModeAlert()
        }

        ivMenu.setOnClickListener {
            showMenuPopUp()
        }
    }

    /**
     * Shows the logo and hides both the previous and the home buttons.
     */
    private fun showLogo() {
        hidePreviousButton()
        ivLogo.visibility = View.VISIBLE
    }

    private fun hidePreviousButton() {
        btnPrev.visibility = View.GONE
        ivHome.visibility = View.GONE
    }

    /**
     * Hides the logo and the menu button. The previous button runs onBackPressed, so it takes the
     * same path as the system back key.
     */
    private fun showPreviousButton() {
        hideLogo()
        btnPrev.visibility = View.VISIBLE

        btnPrev.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Shown only on web page screens. The listener clears all history and rebuilds home from
     * scratch.
     */
    private fun showHomeButton() {
        ivHome.visibility = View.VISIBLE

        ivHome.setOnClickListener {

            // Resetting the history and the back stack, and dropping the page, leaves HomeFragment
            // as the only entry, so back from home closes the task.
            webviewWithoutAdsFragment = null
            playerFragment = null
            removeFragFromBackStack()
            fragmentArrayList.clear()

            addHomeView()
        }
    }

    private fun hideHomeButton() {
        ivHome.visibility = View.GONE
    }

    /**
     * Also hides the menu button, which only the home screen shows.
     */
    private fun hideLogo() {
        ivLogo.visibility = View.GONE
        ivMenu.visibility = View.GONE
    }

    /**
     * Reloads the module list from the saved user. The !! throws when there is no user or no
     * module list.
     */
    fun addItem() {

        if (mList.isNotEmpty())
            mList.clear()

        // moduleList must be non-null. Sorting with LayoutIndexComparator fixes the order that
        // onMenuItemClick positions refer to.
        val homeScreenModuleList = SharedPreferenceManager.getUserObject()?.moduleList!!

        // mList now refers to the list held by the object that getUserObject returned, and
        // sortWith reorders that list in place.
        mList = homeScreenModuleList

        mList.sortWith(LayoutIndexComparator)
    }


    /**
     * position indexes the sorted mList; a position outside it throws. When online, the pre-roll
     * path decides about ads. When offline, moduleClicked runs directly and shows the network
     * toast.
     */
    override fun onMenuItemClick(position: Int) {

        val lobbyMenu = mList[position]

        if (Common.isDeviceOnline(this)) {

            handleVideoAds(lobbyMenu.moduleName, Action.PRE.toString())

        } else {
            moduleClicked(lobbyMenu.moduleName)
        }
    }

    /**
     * For each of the ten modules, matched against string resources, one three-way choice is made.
     * A local video flag of "yes" goes to localSetting. Video and banner flags both "no" go to
     * globalSetting. Anything else opens the module without a video ad on "pre", and on "post"
     * restarts the global mid-roll timer only if the saved global flag is on. A name that matches
     * no module does nothing.
     */
    private fun handleVideoAds(moduleName: String, type: String) {

        val userObject = SharedPreferenceManager.getUserObject()

        if (moduleName == getString(R.string.travel)) {

            if (userObject?.travelDetails?.adModLocalSettingVideoAdEnable == "yes") {

                // When the local video flag is "yes", both the local setting and the global
                // settings must be present, or the !! throws.
                val setting = userObject.travelDetails?.adModLocalSetting!!
                val adMobGlobalSettings = userObject.adMobGlobalSettings!!

                localSetting(type, moduleName, setting, adMobGlobalSettings)

            } else if (userObject?.travelDetails?.adModLocalSettingVideoAdEnable == "no" && userObject.travelDetails?.adModLocalSettingBannerAdEnable == "no") {

                val adMobGlobalSettings = userObject.adMobGlobalSettings!!

                globalSetting(type, moduleName, adMobGlobalSettings)

            } else {

                // Example: local video "no" with banner "yes" lands here. On "pre" the global
                // timer stops, any native ad is released, and the module opens with its banner.
                if (type == Action.PRE.toString()) {

                    countDownTimerForGlobal?.cancel()

                    currentNativeAd?.destroy()

                    ad_frame.visibility = View.GONE

                    moduleClicked(moduleName)

                } else if (type == Action.POST.toString()) {

                    // The saved flag is on only after a global pre-roll video has finished, so
                    // only then does leaving the module resume the global timer.
                    if (SharedPreferenceManager.getIsGlobalSettingEnable()) {

                        val timeOut = userObject?.adMobGlobalSettings?.buttonVideoMidRollInterval!!

                        val containerSize = userObject.adMobGlobalSettings?.buttonVideoMidRollVideoAdContainer!!

                        resetMidRollGlobalSetting(timeOut, containerSize)
                    }
                }
            }

        } else if (moduleName == getString(R.string.surfing)) {

            // Surfing makes the same choice from surfingDetails.
            if (userObject?.surfingDetails?.adModLocalSettingVideoAdEnable == "yes") {

                val setting = userObject.surfingDetails?.adModLocalSetting!!
                val adMobGlobalSettings = userObject.adMobGlobalSettings!!

                localSetting(type, moduleName, setting, adMobGlobalSettings)

            } else if (userObject?.surfingDetails?.adModLocalSettingVideoAdEnable == "no" && userObject.surfingDetails?.adModLocalSettingBannerAdEnable == "no") {

                val adMobGlobalSettings = userObject.adMobGlobalSettings!!

                globalSetting(type, moduleName, adMobGlobalSettings)

            } else {

                if (type == Action.PRE.toString()) {

                    countDownTimerForGlobal?.cancel()

                    currentNativeAd?.destroy()

                    ad_frame.visibility = View.GONE

                    moduleClicked(moduleName)

                } else if (type == Action.POST.toString()) {

                    if (SharedPreferenceManager.getIsGlobalSettingEnable()) {

                        val timeOut = userObject?.adMobGlobalSettings?.buttonVideoMidRollInterval!!

                        val containerSize = userObject.adMobGlobalSettings?.buttonVideoMidRollVideoAdContainer!!

                        resetMidRollGlobalSetting(timeOut, containerSize)
                    }
                }
            }

        } else if (moduleName == getString(R.string.information)) {

            // Information makes the same choice from informationDetails.
            if (userObject?.informationDetails?.adModLocalSettingVideoAdEnable == "yes") {

                val setting = userObject.informationDetails?.adModLocalSetting!!
                val adMobGlobalSettings = userObject.adMobGlobalSettings!!

                localSetting(type, moduleName, setting, adMobGlobalSettings)

            } else if (userObject?.informationDetails?.adModLocalSettingVideoAdEnable == "no" &&
                    userObject.informationDetails?.adModLocalSettingBannerAdEnable == "no") {

                val adMobGlobalSettings = userObject.adMobGlobalSettings!!

                globalSetting(type, moduleName, adMobGlobalSettings)

            } else {

                if (type == Action.PRE.toString()) {

                    countDownTimerForGlobal?.cancel()

                    currentNativeAd?.destroy()

                    ad_frame.visibility = View.GONE

                    moduleClicked(moduleName)

                } else if (type == Action.POST.toString()) {

                    if (SharedPreferenceManager.getIsGlobalSettingEnable()) {

                        val timeOut = userObject?.adMobGlobalSettings?.buttonVideoMidRollInterval!!

                        val containerSize = userObject.adMobGlobalSettings?.buttonVideoMidRollVideoAdContainer!!

                        resetMidRollGlobalSetting(timeOut, containerSize)
                    }
                }
            }

        } else if (moduleName == getString(R.string.entertainment)) {

            // Entertainment makes the same choice from entertainmentDetails.
            if (userObject?.entertainmentDetails?.adModLocalSettingVideoAdEnable == "yes") {

                val setting = userObject.entertainmentDetails?.adModLocalSetting!!
                val adMobGlobalSettings = userObject.adMobGlobalSettings!!

                localSetting(type, moduleName, setting, adMobGlobalSettings)

            } else if (userObject?.entertainmentDetails?.adModLocalSettingVideoAdEnable == "no" &&
                    userObject.entertainmentDetails?.adModLocalSettingBannerAdEnable == "no") {

                val adMobGlobalSettings = userObject.adMobGlobalSettings!!

                globalSetting(type, moduleName, adMobGlobalSettings)

            } else {

                if (type == Action.PRE.toString()) {

                    countDownTimerForGlobal?.cancel()

                    currentNativeAd?.destroy()

                    ad_frame.visibility = View.GONE

                    moduleClicked(moduleName)

                } else if (type == Action.POST.toString()) {

                    if (SharedPreferenceManager.getIsGlobalSettingEnable()) {

                        val timeOut = userObject?.adMobGlobalSettings?.buttonVideoMidRollInterval!!

                        val containerSize = userObject.adMobGlobalSettings?.buttonVideoMidRollVideoAdContainer!!

                        resetMidRollGlobalSetting(timeOut, containerSize)
                    }
                }
            }

        } else if (moduleName == getString(R.string.fitness)) {

            // Fitness makes the same choice from fitnessDetails.
            if (userObject?.fitnessDetails?.adModLocalSettingVideoAdEnable == "yes") {

                val setting = userObject.fitnessDetails?.adModLocalSetting!!
                val adMobGlobalSettings = userObject.adMobGlobalSettings!!

                localSetting(type, moduleName, setting, adMobGlobalSettings)

            } else if (userObject?.fitnessDetails?.adModLocalSettingVideoAdEnable == "no" &&
                    userObject.fitnessDetails?.adModLocalSettingBannerAdEnable == "no") {

                val adMobGlobalSettings = userObject.adMobGlobalSettings!!

                globalSetting(type, moduleName, adMobGlobalSettings)

            } else {

                if (type == Action.PRE.toString()) {

                    countDownTimerForGlobal?.cancel()

                    currentNativeAd?.destroy()

                    ad_frame.visibility = View.GONE

                    moduleClicked(moduleName)

                } else if (type == Action.POST.toString()) {

                    if (SharedPreferenceManager.getIsGlobalSettingEnable()) {

                        val timeOut = userObject?.adMobGlobalSettings?.buttonVideoMidRollInterval!!

                        val containerSize = userObject.adMobGlobalSettings?.buttonVideoMidRollVideoAdContainer!!

                        resetMidRollGlobalSetting(timeOut, containerSize)
                    }
                }
            }

        } else if (moduleName == getString(R.string.games)) {

            // Games makes the same choice from gamesDetails.
            if (userObject?.gamesDetails?.adModLocalSettingVideoAdEnable == "yes") {

                val setting = userObject.gamesDetails?.adModLocalSetting!!
                val adMobGlobalSettings = userObject.adMobGlobalSettings!!

                localSetting(type, moduleName, setting, adMobGlobalSettings)

            } else if (userObject?.gamesDetails?.adModLocalSettingVideoAdEnable == "no" &&
                    userObject.gamesDetails?.adModLocalSettingBannerAdEnable == "no") {

                val adMobGlobalSettings = userObject.adMobGlobalSettings!!

                globalSetting(type, moduleName, adMobGlobalSettings)

            } else {

                if (type == Action.PRE.toString()) {

                    countDownTimerForGlobal?.cancel()

                    currentNativeAd?.destroy()

                    ad_frame.visibility = View.GONE

                    moduleClicked(moduleName)

                } else if (type == Action.POST.toString()) {

                    if (SharedPreferenceManager.getIsGlobalSettingEnable()) {

                        val timeOut = userObject?.adMobGlobalSettings?.buttonVideoMidRollInterval!!

                        val containerSize = userObject.adMobGlobalSettings?.buttonVideoMidRollVideoAdContainer!!

                        resetMidRollGlobalSetting(timeOut, containerSize)
                    }
                }
            }

        } else if (moduleName == getString(R.string.music)) {

            // Music makes the same choice from musicDetails.
            if (userObject?.musicDetails?.adModLocalSettingVideoAdEnable == "yes") {

                val setting = userObject.musicDetails?.adModLocalSetting!!
                val adMobGlobalSettings = userObject.adMobGlobalSettings!!

                localSetting(type, moduleName, setting, adMobGlobalSettings)

            } else if (userObject?.musicDetails?.adModLocalSettingVideoAdEnable == "no" &&
                    userObject.musicDetails?.adModLocalSettingBannerAdEnable == "no") {

                val adMobGlobalSettings = userObject.adMobGlobalSettings!!

                globalSetting(type, moduleName, adMobGlobalSettings)

            } else {

                if (type == Action.PRE.toString()) {

                    countDownTimerForGlobal?.cancel()

                    currentNativeAd?.destroy()

                    ad_frame.visibility = View.GONE

                    moduleClicked(moduleName)

                } else if (type == Action.POST.toString()) {

                    if (SharedPreferenceManager.getIsGlobalSettingEnable()) {

                        val timeOut = userObject?.adMobGlobalSettings?.buttonVideoMidRollInterval!!

                        val containerSize = userObject.adMobGlobalSettings?.buttonVideoMidRollVideoAdContainer!!

                        resetMidRollGlobalSetting(timeOut, containerSize)
                    }
                }
            }

        } else if (moduleName == getString(R.string.news_paper)) {

            // News paper makes the same choice from newsPaperDetails.
            if (userObject?.newsPaperDetails?.adModLocalSettingVideoAdEnable == "yes") {

                val setting = userObject.newsPaperDetails?.adModLocalSetting!!
                val adMobGlobalSettings = userObject.adMobGlobalSettings!!

                localSetting(type, moduleName, setting, adMobGlobalSettings)

            } else if (userObject?.newsPaperDetails?.adModLocalSettingVideoAdEnable == "no" &&
                    userObject.newsPaperDetails?.adModLocalSettingBannerAdEnable == "no") {

                val adMobGlobalSettings = userObject.adMobGlobalSettings!!

                globalSetting(type, moduleName, adMobGlobalSettings)

            } else {

                if (type == Action.PRE.toString()) {

                    countDownTimerForGlobal?.cancel()

                    currentNativeAd?.destroy()

                    ad_frame.visibility = View.GONE

                    moduleClicked(moduleName)

                } else if (type == Action.POST.toString()) {

                    if (SharedPreferenceManager.getIsGlobalSettingEnable()) {

                        val timeOut = userObject?.adMobGlobalSettings?.buttonVideoMidRollInterval!!

                        val containerSize = userObject.adMobGlobalSettings?.buttonVideoMidRollVideoAdContainer!!

                        resetMidRollGlobalSetting(timeOut, containerSize)
                    }
                }
            }

        } else if (moduleName == getString(R.string.magazine)) {

            // Magazine makes the same choice from magazineDetails.
            if (userObject?.magazineDetails?.adModLocalSettingVideoAdEnable == "yes") {

                val setting = userObject.magazineDetails?.adModLocalSetting!!
                val adMobGlobalSettings = userObject.adMobGlobalSettings!!

                localSetting(type, moduleName, setting, adMobGlobalSettings)

            } else if (userObject?.magazineDetails?.adModLocalSettingVideoAdEnable == "no" &&
                    userObject.magazineDetails?.adModLocalSettingBannerAdEnable == "no") {

                val adMobGlobalSettings = userObject.adMobGlobalSettings!!

                globalSetting(type, moduleName, adMobGlobalSettings)

            } else {

                if (type == Action.PRE.toString()) {

                    countDownTimerForGlobal?.cancel()

                    currentNativeAd?.destroy()

                    ad_frame.visibility = View.GONE

                    moduleClicked(moduleName)

                } else if (type == Action.POST.toString()) {

                    if (SharedPreferenceManager.getIsGlobalSettingEnable()) {

                        val timeOut = userObject?.adMobGlobalSettings?.buttonVideoMidRollInterval!!

                        val containerSize = userObject.adMobGlobalSettings?.buttonVideoMidRollVideoAdContainer!!

                        resetMidRollGlobalSetting(timeOut, containerSize)
                    }
                }
            }

        } else if (moduleName == getString(R.string.watch_earn)) {

            // Watch and earn makes the same choice from watchEarnDetails.
            if (userObject?.watchEarnDetails?.adModLocalSettingVideoAdEnable == "yes") {

                val setting = userObject.watchEarnDetails?.adModLocalSetting!!
                val adMobGlobalSettings = userObject.adMobGlobalSettings!!

                localSetting(type, moduleName, setting, adMobGlobalSettings)

            } else if (userObject?.watchEarnDetails?.adModLocalSettingVideoAdEnable == "no" &&
                    userObject.watchEarnDetails?.adModLocalSettingBannerAdEnable == "no") {

                val adMobGlobalSettings = userObject.adMobGlobalSettings!!

                globalSetting(type, moduleName, adMobGlobalSettings)

            } else {

                if (type == Action.PRE.toString()) {

                    countDownTimerForGlobal?.cancel()

                    currentNativeAd?.destroy()

                    ad_frame.visibility = View.GONE

                    moduleClicked(moduleName)

                } else if (type == Action.POST.toString()) {

                    if (SharedPreferenceManager.getIsGlobalSettingEnable()) {

                        val timeOut = userObject?.adMobGlobalSettings?.buttonVideoMidRollInterval!!

                        val containerSize = userObject.adMobGlobalSettings?.buttonVideoMidRollVideoAdContainer!!

                        resetMidRollGlobalSetting(timeOut, containerSize)
                    }
                }
            }

        }
    }

    /**
     * Applies a module's own ad settings. On "pre", a pre-roll ad loads if enabled; otherwise only
     * the local timer may restart before the module opens. On "post", the local timer and the ad
     * are cleared, and a post-roll ad or a global timer may follow; no module is opened. For any
     * other type, or when video is off or the setting is null, the module just opens (or nothing
     * happens on "post").
     */
    private fun localSetting(type: String, moduleName: String, localSetting: AdMobLocalSetting?, adMobGlobalSettings: AdMobGlobalSetting) {
        if (localSetting != null) {
            if (localSetting.videoAd == "yes") {
                if (type == Action.PRE.toString()) {
                    // when video ad on
                    if (localSetting.buttonVideoPreRoll == "yes") {
                        if (localSetting.buttonVideoMidRoll == "yes")
                            // Example: pre-roll "yes", mid-roll "yes" and interval "30" load the
                            // ad with LOCAL. When it ends, a 30000 ms local timer starts and the
                            // module opens. With mid-roll "no", NONE stops both timers instead.
                            refreshAd(moduleName, Action.LOCAL.toString(), localSetting.buttonVideoMidRollInterval,
                                localSetting.buttonVideoPreRollVideoAdContainer,
                                localSetting.buttonVideoMidRollVideoAdContainer, false)
                        else
                            refreshAd(moduleName, Action.NONE.toString(), localSetting.buttonVideoMidRollInterval,
                                localSetting.buttonVideoPreRollVideoAdContainer, "", false)
                    } else {

                        // With no pre-roll ad, the local timer is restarted right away when
                        // mid-roll is on, and the module opens with no ad.
                        if (localSetting.buttonVideoMidRoll == "yes") {

                            countDownTimerForLocal?.cancel()

                            currentNativeAd?.destroy()

                            ad_frame.visibility = View.GONE

                            resetMidRollLocalSetting(localSetting.buttonVideoMidRollInterval,
                                localSetting.buttonVideoMidRollVideoAdContainer)
                        }

                        moduleClicked(moduleName)
                    }
                } else if (type == Action.POST.toString()) {

                    // Leaving the module stops its local timer and removes any ad still bound.
                    countDownTimerForLocal?.cancel()

                    currentNativeAd?.destroy()

                    ad_frame.visibility = View.GONE

                    if (localSetting.buttonVideoPostRoll == "yes") {

                        if (SharedPreferenceManager.getIsGlobalSettingEnable()) {
                            // The post-roll ad carries an empty module name, so nothing opens
                            // after it. When the saved global flag is on, the setting GLOBAL makes
                            // the global timer resume after the ad.
                            refreshAd("", Action.GLOBAL.toString(), adMobGlobalSettings.buttonVideoMidRollInterval,
                                localSetting.buttonVideoPostRollVideoAdContainer,
                                adMobGlobalSettings.buttonVideoMidRollVideoAdContainer, false)
                        } else {
                            refreshAd("", Action.NONE.toString(), localSetting.buttonVideoMidRollInterval,
                                localSetting.buttonVideoPostRollVideoAdContainer, "", false)
                        }

                    } else {

                        // Without a post-roll ad, the global timer resumes if the flag is on.
                        // Otherwise it starts only when the global settings enable both video and
                        // mid-roll.
                        if (SharedPreferenceManager.getIsGlobalSettingEnable()) {
                            resetMidRollGlobalSetting(adMobGlobalSettings.buttonVideoMidRollInterval, adMobGlobalSettings.buttonVideoMidRollVideoAdContainer)
                        } else {
                            if (adMobGlobalSettings.videoAd == "yes") {
                                if (adMobGlobalSettings.buttonVideoMidRoll == "yes") {
                                    resetMidRollGlobalSetting(adMobGlobalSettings.buttonVideoMidRollInterval, adMobGlobalSettings.buttonVideoMidRollVideoAdContainer)
                                } else {
                                    // moduleClicked returns at once for an empty name, so this
                                    // branch ends the flow without opening anything.
                                    moduleClicked("")
                                }
                            } else {
                                moduleClicked("")
                            }
                        }
                    }
                } else {

                    moduleClicked(moduleName)
                }
            }
            // when video ad off
            else {

                // Local video is off. On "post", only the global timer may resume; any other type
                // opens the module.
                if (type == Action.POST.toString()) {

                    countDownTimerForLocal?.cancel()

                    currentNativeAd?.destroy()

                    ad_frame.visibility = View.GONE

                    if (SharedPreferenceManager.getIsGlobalSettingEnable())
                        resetMidRollGlobalSetting(adMobGlobalSettings.buttonVideoMidRollInterval, adMobGlobalSettings.buttonVideoMidRollVideoAdContainer)
                    else
                        moduleClicked("")

                } else {
                    moduleClicked(moduleName)
                }
            }
        } else {

            moduleClicked(moduleName)
        }
    }

    /**
     * Applies the global ad settings. Once the saved global flag is on, calls other than "post"
     * load no pre-roll: the global timer restarts if mid-roll is on, and the module opens. Before
     * that, "pre" works like localSetting but passes isGlobal true, and "post" opens nothing.
     */
    private fun globalSetting(type: String, moduleName: String, globalSetting: AdMobGlobalSetting?) {
        if (globalSetting != null) {
            if (globalSetting.videoAd == "yes") {
                // Example: the first module opened with pre-roll and mid-roll "yes" loads an ad
                // with GLOBAL. When the video ends, the flag is set. The next module goes through
                // this branch with no ad and only restarts the timer.
                if (SharedPreferenceManager.getIsGlobalSettingEnable() && type != Action.POST.toString()) {

                    if (globalSetting.buttonVideoMidRoll == "yes")
                        resetMidRollGlobalSetting(globalSetting.buttonVideoMidRollInterval, globalSetting.buttonVideoMidRollVideoAdContainer)
                    moduleClicked(moduleName)

                } else {
                    if (type == Action.PRE.toString()) {
                        // when video ad on
                        if (globalSetting.buttonVideoPreRoll == "yes") {
                            if (globalSetting.buttonVideoMidRoll == "yes")
                                refreshAd(moduleName, Action.GLOBAL.toString(), globalSetting.buttonVideoMidRollInterval,
                                    globalSetting.buttonVideoPreRollVideoAdContainer,
                                    globalSetting.buttonVideoMidRollVideoAdContainer, true)
                            else
                                refreshAd(moduleName, Action.NONE.toString(), globalSetting.buttonVideoMidRollInterval,
                                    globalSetting.buttonVideoPreRollVideoAdContainer, "", true)
                        } else {

                            // No pre-roll ad: the global timer restarts when mid-roll is on, and
                            // the module opens.
                            if (globalSetting.buttonVideoMidRoll == "yes") {

                                resetMidRollGlobalSetting(globalSetting.buttonVideoMidRollInterval,
                                    globalSetting.buttonVideoMidRollVideoAdContainer)
                            }

                            moduleClicked(moduleName)
                        }
                    } else
                        moduleClicked("")
                }
            } else {
                // Global video off opens the module with no ad and leaves the timers as they are.
                moduleClicked(moduleName)
            }
        } else
            moduleClicked(moduleName)
    }


    /**
     * Opens the screen for a module name. Callers pass an empty name when nothing should open
     * after an ad.
     */
    private fun moduleClicked(moduleName: String) {

        if (moduleName.isEmpty())
            return

        val userObject = SharedPreferenceManager.getUserObject()

        // Each module needs the device to be online. The banner shows if the module's own banner
        // flag is "yes", or else if the global banner flag is "yes". The page URL is required by
        // the !!.
        if (moduleName == getString(R.string.travel)) {

            if (Common.isDeviceOnline(this)) {

                val isShowingAds: Boolean

                // scenario 1
                if (userObject?.travelDetails?.adModLocalSettingBannerAdEnable == "yes") {
                    isShowingAds = true
                }
                // scenario 2
                else {
                    // Example: local banner "no" and global banner "yes" give true. Missing global
                    // settings give false, because null == "yes" is false.
                    isShowingAds = userObject?.adMobGlobalSettings?.bannerAd == "yes"
                }

                webviewWithoutAds(getString(R.string.travel), userObject?.travelDetails?.websiteUrl!!, isShowingAds, true)

            } else {
                Toaster.showNetworkErrorToast()
            }

        } else if (moduleName == getString(R.string.surfing)) {

            if (Common.isDeviceOnline(this)) {

                val isShowingAds: Boolean

                // scenario 1
                if (userObject?.surfingDetails?.adModLocalSettingBannerAdEnable == "yes") {
                    isShowingAds = true
                }
                // scenario 2
                else {
                    isShowingAds = userObject?.adMobGlobalSettings?.bannerAd == "yes"
                }

                // Surfing opens its default browser URL instead of a website URL.
                webviewWithoutAds(getString(R.string.surfing), userObject?.surfingDetails?.defaultBrowserUrl!!, isShowingAds, true)

            } else {
                Toaster.showNetworkErrorToast()
            }

        } else if (moduleName == getString(R.string.information)) {

            if (Common.isDeviceOnline(this)) {

                val isShowingAds: Boolean

                // scenario 1
                if (userObject?.informationDetails?.adModLocalSettingBannerAdEnable == "yes") {
                    isShowingAds = true
                }
                // scenario 2
                else {
                    isShowingAds = userObject?.adMobGlobalSettings?.bannerAd == "yes"
                }

                webviewWithoutAds(getString(R.string.information), userObject?.informationDetails?.websiteUrl!!,
                    isShowingAds, true)

            } else {
                Toaster.showNetworkErrorToast()
            }

        } else if (moduleName == getString(R.string.entertainment)) {

            if (Common.isDeviceOnline(this)) {

                val isShowingAds: Boolean

                // scenario 1
                if (userObject?.entertainmentDetails?.adModLocalSettingBannerAdEnable == "yes") {
                    isShowingAds = true
                }
                // scenario 2
                else {
                    isShowingAds = userObject?.adMobGlobalSettings?.bannerAd == "yes"
                }

                webviewWithoutAds(getString(R.string.entertainment), userObject?.entertainmentDetails?.websiteUrl!!,
                    isShowingAds, true)

            } else {
                Toaster.showNetworkErrorToast()
            }

        } else if (moduleName == getString(R.string.fitness)) {

            if (Common.isDeviceOnline(this)) {

                val isShowingAds: Boolean

                // scenario 1
                if (userObject?.fitnessDetails?.adModLocalSettingBannerAdEnable == "yes") {
                    isShowingAds = true
                }
                // scenario 2
                else {
                    isShowingAds = userObject?.adMobGlobalSettings?.bannerAd == "yes"
                }

                webviewWithoutAds(getString(R.string.fitness), userObject?.fitnessDetails?.websiteUrl!!,
                    isShowingAds, true)

            } else {
                Toaster.showNetworkErrorToast()
            }

        } else if (moduleName == getString(R.string.games)) {

            if (Common.isDeviceOnline(this)) {

                val isShowingAds: Boolean

                // scenario 1
                if (userObject?.gamesDetails?.adModLocalSettingBannerAdEnable == "yes") {
                    isShowingAds = true
                }
                // scenario 2
                else {
                    isShowingAds = userObject?.adMobGlobalSettings?.bannerAd == "yes"
                }

                webviewWithoutAds(getString(R.string.games), userObject?.gamesDetails?.websiteUrl!!,
                    isShowingAds, true)

            } else {
                Toaster.showNetworkErrorToast()
            }

        } else if (moduleName == getString(R.string.music)) {

            if (Common.isDeviceOnline(this)) {

                val isShowingAds: Boolean

                // scenario 1
                if (userObject?.musicDetails?.adModLocalSettingBannerAdEnable == "yes") {
                    isShowingAds = true
                }
                // scenario 2
                else {
                    isShowingAds = userObject?.adMobGlobalSettings?.bannerAd == "yes"
                }

                webviewWithoutAds(getString(R.string.music), userObject?.musicDetails?.websiteUrl!!,
                    isShowingAds, true)

            } else {
                Toaster.showNetworkErrorToast()
            }

        } else if (moduleName == getString(R.string.news_paper)) {

            if (Common.isDeviceOnline(this)) {

                val isShowingAds: Boolean

                // scenario 1
                if (userObject?.newsPaperDetails?.adModLocalSettingBannerAdEnable == "yes") {
                    isShowingAds = true
                }
                // scenario 2
                else {
                    isShowingAds = userObject?.adMobGlobalSettings?.bannerAd == "yes"
                }

                webviewWithoutAds(getString(R.string.news_paper), userObject?.newsPaperDetails?.websiteUrl!!,
                    isShowingAds, true)

            } else {
                Toaster.showNetworkErrorToast()
            }

        } else if (moduleName == getString(R.string.magazine)) {

            if (Common.isDeviceOnline(this)) {

                val isShowingAds: Boolean

                // scenario 1
                if (userObject?.magazineDetails?.adModLocalSettingBannerAdEnable == "yes") {
                    isShowingAds = true
                }
                // scenario 2
                else {
                    isShowingAds = userObject?.adMobGlobalSettings?.bannerAd == "yes"
                }

                webviewWithoutAds(getString(R.string.magazine), userObject?.magazineDetails?.websiteUrl!!,
                    isShowingAds, true)

            } else {
                Toaster.showNetworkErrorToast()
            }

        } else if (moduleName == getString(R.string.watch_earn)) {

            if (Common.isDeviceOnline(this)) {

                val isShowingAds: Boolean

                // scenario 1
                if (userObject?.watchEarnDetails?.adModLocalSettingBannerAdEnable == "yes") {
                    isShowingAds = true
                }
                // scenario 2
                else {
                    isShowingAds = userObject?.adMobGlobalSettings?.bannerAd == "yes"
                }

                // Watch and earn opens its own screen and takes no URL.
                watchAndEarn(getString(R.string.watch_earn), isShowingAds, true)

            } else {
                Toaster.showNetworkErrorToast()
            }

        }
    }

    /**
     * Asks the user to confirm before logging out. Only the positive button calls the server.
     */
    fun signOut() {

        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.app_fullname))
        builder.setMessage(getString(R.string.logout_msg))
        builder.setCancelable(true)

        builder.setNegativeButton(getString(R.string.no), SignOutClickListener)

        builder.setPositiveButton(getString(R.string.yes), DialogInterface.OnClickListener { _, _ ->

            val user = SharedPreferenceManager.getUserObject()

            val logoutHashMap = HashMap<Any, Any>()

            // Without a saved user, the request goes out with an empty map.
            if (user != null)
                logoutHashMap[USER_ID] = user.userId

            signOutApi(logoutHashMap)
        })

        val alertDialog: AlertDialog = builder.create()

        // show can throw if the window is no longer valid. That is caught so the activity keeps
        // running.
        try {
            alertDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the logout request while the progress dialog is showing. Only a response with status
     * 200 clears the session. Any other success response leaves the user signed in with no
     * message.
     */
    private fun signOutApi(item: HashMap<Any, Any>) {

        if (Common.isDeviceOnline(this)) {

            Common.showProgressDialog(this)

            DataManager.getInstance(this)!!.logout(item, object : ResultListenerNG<StatusMessage> {
                override fun onSuccess(response: StatusMessage?) {

                    Common.hideProgressDialog()

                    // Resets every saved session value, including the global ad flag and the
                    // timeout "0", so the next login starts with no restored mid-roll timer.
                    if (response != null && response.statusCode == 200) {
                        SharedPreferenceManager.setIsLogin(false)
                        SharedPreferenceManager.setIsWebViewShowing(false)
                        SharedPreferenceManager.setIsGlobalSettingEnable(false)

                        SharedPreferenceManager.setRedeemAmount(0)
                        SharedPreferenceManager.setRewardPoints(0)
                        SharedPreferenceManager.setMembershipType("")
                        SharedPreferenceManager.setMembershipRewardPoint("")

                        SharedPreferenceManager.setTimeout("0")
                        SharedPreferenceManager.setContainerSize("")

                        SharedPreferenceManager.setUserObject(null)
                        SharedPreferenceManager.setOAuthToken("")

                        val loginIntent = Intent(this@DashBoardActivity, LoginActivity::class.java)
                        startActivity(loginIntent)

                        // Closes this activity and every activity below it in the task, so back
                        // from login cannot return here.
                        finishAffinity()
                    }
                }

                // Network and server errors show the status message taken from the Volley error.
                override fun onError(error: VolleyError) {

                    Common.hideProgressDialog()

                    val msg = Common.getStatusMessage(error)
                    Common.showErrorStatus(this@DashBoardActivity, msg)
                }
            })
        } else {
            Common.hideProgressDialog()
            Toaster.showNetworkErrorToast()
        }
    }

    /**
     * Builds the dark-mode dialog: a radio group for today or tomorrow, and spinners for hour and
     * AM or PM. Selections are written to the date, time and amPm fields as they change, not when
     * OK is pressed.
     */
    fun darkModeAlert() {

        val context = this

        val builder = AlertDialog.Builder(context)
        val view = View.inflate(context, R.layout.popup_dark_mode, null)
        builder.setView(view)

        val radioGroup = view.findViewById<RadioGroup>(R.id.rvFirstDate)

        val spinnerTime = view.findViewById<AppCompatSpinner>(R.id.spinnerTime)
        val spinnerAmPm = view.findViewById<AppCompatSpinner>(R.id.spinnerAmPm)

        builder.setTitle(getString(R.string.app_fullname))
        builder.setMessage(getString(R.string.dark_mode))
        builder.setCancelable(true)

        // Both spinners use the shared CustomSpinnerAdapter over the fixed lists, showing each
        // item in R.id.tvItems.
        val adapterTime = CustomSpinnerAdapter(context, R.layout.spinner_bg,
            R.id.tvItems, timeList)
        spinnerTime.adapter = adapterTime

        val adapterAmPm = CustomSpinnerAdapter(context, R.layout.spinner_bg,
            R.id.tvItems, amPmList)
        spinnerAmPm.adapter = adapterAmPm

        builder.setNegativeButton(getString(R.string.cancel), DarkModeAlertClickListener)

        // A spinner reports its first item when it is laid out, so time and amPm hold list values
        // even if the user changes nothing.
        spinnerTime.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                time = parent.getItemAtPosition(position) as String
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        spinnerAmPm.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                amPm = parent.getItemAtPosition(position) as String
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        // A default AlertDialog button closes the dialog after its click handler runs, so a failed
        // check shows its toast and still dismisses the dialog. DarkModeActivity is started with
        // no extras.
        builder.setPositiveButton(getString(R.string.ok)) { _, _ ->

            if (date.isEmpty()) {
                Toaster.showToast("Please select today/tomorrow")
                return@setPositiveButton
            }

            if (time.isEmpty()) {
                Toaster.showToast("Please select time")
                return@setPositiveButton
            }

            if (amPm.isEmpty()) {
                Toaster.showToast("Please select timezone")
                return@setPositiveButton
            }

            startActivity(Intent(this, DarkModeActivity::class.java))
        }

        // Only the two known buttons change the date. Today is formatted with Common.YYYY_MM_DD.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbToday -> {
                    date = Common.getCurrentDate(Common.YYYY_MM_DD)
                }
                R.id.rbTomorrow -> {
                    date = Common.getTomorrowDate()
                }
            }
        }

        val alertDialog: AlertDialog = builder.create()

        try {
            alertDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds home when going back to it. The back stack is emptied first, then a new
     * HomeFragment replaces the container and becomes the only back stack entry.
     */
    private fun homeView(isAdded: Boolean) {
        if (getVisibleFragment() !is HomeFragment) {

            adMobView.visibility = View.GONE
            countDownTimerForBanner?.cancel()

            addAnalytics("home")

            addItem()

            setTitleTxt("Welcome to " + SharedPreferenceManager.getUserObject()!!.companyName)

            removeFragFromBackStack()

            showLogo()

            showLogoutBtn()

            val fragment = HomeFragment()

            // Example: with the history [Home, Travel], back calls this with false. Travel is
            // removed, leaving [Home], while a fresh HomeFragment is shown.
            if (isAdded)
                fragmentArrayList.add(fragment)
            else
                fragmentArrayList.removeAt(fragmentArrayList.size - 1)

            setTitleFontFragment(fragment)
        }
    }

    /**
     * Opens a module page. The title, URL and banner choice are stored first, so back navigation
     * can rebuild this screen. The previous and home buttons both become visible.
     */
    private fun webviewWithoutAds(title: String, url: String, isShowingAds: Boolean, isAdded: Boolean) {
        if (getVisibleFragment() !is WebviewWithoutAdsFragment || getVisibleFragment() !is FitnessVideoFragment) {

            mTitle = title
            mUrl = url
            mIsShowingAds = isShowingAds

            addAnalytics(title)

            setTitleTxt(title)

            hideLogo()

            showPreviousButton()

            showHomeButton()

            val fragment: Fragment

            // Fitness gets the video list when any CMS item is a series video from YouTube or
            // Vimeo. Otherwise it gets a web page like the other modules. A null CMS list throws
            // at the !!.
            if (title == getString(R.string.fitness)) {
                val cmsDataList = SharedPreferenceManager.getUserObject()?.fitnessDetails?.cmsDataList

                var isVideo = false

                for (cmsData in cmsDataList!!) {
                    if (cmsData.mediaType == AppConstants.VideoTypes.VIDEO && cmsData.mediaVideoType == AppConstants.VideoTypes.SERIES
                        && (cmsData.videoSource == AppConstants.VideoTypes.YOUTUBE || cmsData.videoSource == AppConstants.VideoTypes.VIMEO)) {
                        isVideo = true
                        break
                    }
                }

                if (isVideo) {
                    fragment = FitnessVideoFragment()
                } else {
                    fragment = WebviewWithoutAdsFragment()
                    val bundle = Bundle()
                    bundle.putString(AppConstants.DATA, url)
                    bundle.putBoolean(AppConstants.IS_SHOWING_ADS, isShowingAds)
                    fragment.arguments = bundle
                    // Only web page fragments are stored. onBackPressed then asks this fragment
                    // for page history first.
                    webviewWithoutAdsFragment = fragment
                }
            } else {
                fragment = WebviewWithoutAdsFragment()
                val bundle = Bundle()
                bundle.putString(AppConstants.DATA, url)
                bundle.putBoolean(AppConstants.IS_SHOWING_ADS, isShowingAds)
                fragment.arguments = bundle
                webviewWithoutAdsFragment = fragment
            }

            // false means a back navigation: the screen being left is dropped, and the entry under
            // it describes the screen rebuilt here.
            if (isAdded)
                fragmentArrayList.add(fragment)
            else
                fragmentArrayList.removeAt(fragmentArrayList.size - 1)

            setTitleFontFragment(fragment)

            // The banner timer runs only while the banner container is visible.
            if (isShowingAds) {
                adMobView.visibility = View.VISIBLE
                resetMidRollBannerSetting()
            } else {
                adMobView.visibility = View.GONE
                countDownTimerForBanner?.cancel()
            }
        }
    }

    /**
     * Opens the loyalty screen without a banner or a home button. Only the title is stored for
     * back navigation.
     */
    private fun loyaltyReward(title: String, isAdded: Boolean) {
        if (getVisibleFragment() !is LoyaltyRewardProgramFragment) {

            adMobView.visibility = View.GONE
            countDownTimerForBanner?.cancel()

            mTitle = title

            addAnalytics(title)

            setTitleTxt(title)

            hideLogo()

            showPreviousButton()

            hideHomeButton()

            val fragment = LoyaltyRewardProgramFragment()

            if (isAdded)
                fragmentArrayList.add(fragment)
            else
                fragmentArrayList.removeAt(fragmentArrayList.size - 1)

            setTitleFontFragment(fragment)
        }
    }

    /**
     * Opens the redemption screen with the same layout rules as the loyalty screen.
     */
    private fun redeemedScreen(title: String, isAdded: Boolean) {
        if (getVisibleFragment() !is RedeemedFragment) {

            adMobView.visibility = View.GONE
            countDownTimerForBanner?.cancel()

            mTitle = title
            addAnalytics(title)

            setTitleTxt(title)

            hideLogo()

            showPreviousButton()

            hideHomeButton()

            val fragment = RedeemedFragment()

            if (isAdded)
                fragmentArrayList.add(fragment)
            else
                fragmentArrayList.removeAt(fragmentArrayList.size - 1)

            setTitleFontFragment(fragment)
        }
    }

    /**
     * Opens watch and earn. It stores the banner choice like a module page but hides the home
     * button.
     */
    private fun watchAndEarn(title: String, isShowingAds: Boolean, isAdded: Boolean) {
        if (getVisibleFragment() !is WatchAndEarnFragment) {

            mTitle = title
            mIsShowingAds = isShowingAds
            addAnalytics(title)

            setTitleTxt(title)

            hideLogo()

            showPreviousButton()

            hideHomeButton()

            val fragment = WatchAndEarnFragment()

            if (isAdded)
                fragmentArrayList.add(fragment)
            else
                fragmentArrayList.removeAt(fragmentArrayList.size - 1)

            setTitleFontFragment(fragment)

            if (isShowingAds) {
                adMobView.visibility = View.VISIBLE
                resetMidRollBannerSetting()
            } else {
                adMobView.visibility = View.GONE
                countDownTimerForBanner?.cancel()
            }
        }
    }

    /**
     * Opens the profile and keeps a reference to it in profileFragment.
     */
    private fun profile(title: String, isAdded: Boolean) {
        if (getVisibleFragment() !is ProfileFragment) {

            adMobView.visibility = View.GONE
            countDownTimerForBanner?.cancel()

            mTitle = title
            addAnalytics(title)
            setTitleTxt(title)

            hideLogo()
            showPreviousButton()
            hideHomeButton()

            val fragment = ProfileFragment()
            profileFragment = fragment

            if (isAdded)
                fragmentArrayList.add(fragment)
            else
                fragmentArrayList.removeAt(fragmentArrayList.size - 1)

            setTitleFontFragment(fragment)
        }
    }

    /**
     * Opens the video player. It stores the video id and type for back navigation but leaves
     * mTitle and the home button as they were. The banner choice reads only the fitness settings.
     */
    private fun playerView(title: String, isAdded: Boolean, vId: String, type: String) {
        if (getVisibleFragment() !is PlayerFragment) {

            addAnalytics(title)
            setTitleTxt(title)
            hideLogo()
            showPreviousButton()

            mVideoId = vId
            mType = type

            val fragment = PlayerFragment()
            val bundle = Bundle()
            bundle.putString(AppConstants.DATA, vId)
            bundle.putString(AppConstants.TYPE, type)
            fragment.arguments = bundle

            playerFragment = fragment

            if (isAdded)
                fragmentArrayList.add(fragment)
            else
                fragmentArrayList.removeAt(fragmentArrayList.size - 1)

            setTitleFontFragment(fragment)

            val userObject = SharedPreferenceManager.getUserObject()

            var isShowingAds = false

            // scenario 1
            if (userObject?.fitnessDetails?.adModLocalSettingBannerAdEnable == "yes") {
                isShowingAds = true
            }
            // scenario 2
            else {
                // Unlike moduleClicked, the global banner only counts when the fitness banner and
                // video flags are both "no". Example: banner "no" and video "yes" give no banner.
                if (userObject?.fitnessDetails?.adModLocalSettingBannerAdEnable == "no" &&
                    userObject.fitnessDetails?.adModLocalSettingVideoAdEnable == "no") {

                    isShowingAds = userObject.adMobGlobalSettings?.bannerAd == "yes"

                }
            }

            if (isShowingAds) {
                adMobView.visibility = View.VISIBLE
                resetMidRollBannerSetting()
            } else {
                adMobView.visibility = View.GONE
                countDownTimerForBanner?.cancel()
            }
        }
    }

    /**
     * Back first moves inside the page history when a web page is open, then leaves the screen.
     * Any exception along the way still leaves the screen.
     */
    override fun onBackPressed() {
        try {

            // Back is blocked while a full-size video ad is on screen
            if (ad_frame.visibility == View.VISIBLE && (ad_frame.layoutParams.height != 250 &&
                            ad_frame.layoutParams.width != 500)) {
                return
            }

            // Example: a companion frame of 500 by 250 does not block back. A full frame that is
            // visible does.
            if (webviewWithoutAdsFragment != null) {
                if (webviewWithoutAdsFragment?.canGoBack()!!)
                    webviewWithoutAdsFragment?.goBack()
                else
                    onBackFromHomeScreen()
            } else {
                onBackFromHomeScreen()
            }
        } catch (e: Exception) {
            onBackFromHomeScreen()
            e.printStackTrace()
        }
    }

    /**
     * Leaves the current screen. It clears the page, runs the post-roll path for the module whose
     * name is in the toolbar, and rebuilds the previous screen from the history. With only one
     * entry left, the task finishes.
     */
    private fun onBackFromHomeScreen() {

        webviewWithoutAdsFragment?.clearWebView()
        webviewWithoutAdsFragment = null
        playerFragment = null

        SharedPreferenceManager.setIsWebViewShowing(false)

        // The toolbar text names the screen being left, so it must still hold that screen's title
        // at this point.
        val title = toolbarTitleTxtView?.text.toString()

        exitFromFragment(title.trim())

        if (fragmentArrayList.size > 1) {

            // The entry before the last is the screen to return to. The method called with isAdded
            // false then removes the last entry.
            val fragment = fragmentArrayList[fragmentArrayList.size - 2]

            if (fragment is HomeFragment) {

                homeView(false)

            } else if (fragment is ProfileFragment)
                profile(mTitle, false)
            else if (fragment is RedeemedFragment)
                redeemedScreen(mTitle, false)
            else if (fragment is LoyaltyRewardProgramFragment)
                loyaltyReward(mTitle, false)
            else if (fragment is WebviewWithoutAdsFragment)
                // Both page kinds go back through webviewWithoutAds, which picks the fragment kind
                // again from the title.
                webviewWithoutAds(mTitle, mUrl, mIsShowingAds, false)
            else if(fragment is FitnessVideoFragment)
                webviewWithoutAds(mTitle, mUrl, mIsShowingAds, false)
            else if (fragment is PlayerFragment)
                playerView(mTitle, false, mVideoId, mType)
            else if (fragment is WatchAndEarnFragment)
                watchAndEarn(mTitle, mIsShowingAds, false)

        } else {
            finishAffinity()
        }
    }

    /**
     * Starts the post-roll path only when online and only for the ten module titles. Titles such
     * as the profile or redemption screens trigger no ad.
     */
    private fun exitFromFragment(title: String) {

        if (Common.isDeviceOnline(this)) {

            if (title == getString(R.string.travel)) {

                handleVideoAds(title, Action.POST.toString())

            } else if (title == getString(R.string.surfing)) {

                handleVideoAds(title, Action.POST.toString())

            } else if (title == getString(R.string.information)) {

                handleVideoAds(title, Action.POST.toString())

            } else if (title == getString(R.string.entertainment)) {

                handleVideoAds(title, Action.POST.toString())

            } else if (title == getString(R.string.fitness)) {

                handleVideoAds(title, Action.POST.toString())

            } else if (title == getString(R.string.games)) {

                handleVideoAds(title, Action.POST.toString())

            } else if (title == getString(R.string.music)) {

                handleVideoAds(title, Action.POST.toString())

            } else if (title == getString(R.string.news_paper)) {

                handleVideoAds(title, Action.POST.toString())

            } else if (title == getString(R.string.magazine)) {

                handleVideoAds(title, Action.POST.toString())

            } else if (title == getString(R.string.watch_earn)) {

                handleVideoAds(title, Action.POST.toString())

            }
        }
    }

    /**
     * Every screen change after home goes through here.
     */
    private fun setTitleFontFragment(fragment: Fragment) {

        replaceFragmentInternal(R.id.fragmentContainer, fragment)
    }


    /**
     * Replaces the container with a fade animation and adds the change to the back stack.
     */
    private fun replaceFragmentInternal(contentFrameId: Int, replacingFragment: Fragment) {

        // Outside onResume..onPause (an ad callback after the person left) the change waits in
        // the deferred queue, which onPostResume commits.
        if (!isRunning) {
            // The queued entry keeps the container id and fragment, and on commit it calls this
            // method again with them.
            deferredFragmentTransactions.add(object : DeferredFragmentTransaction() {
                override fun commit() = replaceFragmentInternal(this.contentFrameId, this.replacingFragment!!)
            }.also { it.contentFrameId = contentFrameId; it.replacingFragment = replacingFragment })
            return
        }
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(contentFrameId, replacingFragment)
                .addToBackStack(null)
                .commit()
    }


    /**
     * Requires the toolbar title view to exist, or the !! throws.
     */
    private fun setTitleTxt(title: String) {
        toolbarTitleTxtView!!.text = title
    }


    /**
     * Returns the first fragment, in FragmentManager order, that is currently visible, or null
     * when none is.
     */
    private fun getVisibleFragment(): Fragment? {

        val fragmentManager = supportFragmentManager

        val fragments = fragmentManager.fragments

        for (fragment in fragments) {

            if (fragment != null && fragment.isVisible)

                return fragment
        }

        return null
    }


    /**
     * Pops every back stack entry. popBackStack runs asynchronously, so a replace committed right
     * after it is applied after the pop. Returns false only if an exception was caught.
     */
    private fun removeFragFromBackStack(): Boolean {

        try {
            val fm = supportFragmentManager
            val fragmentList = fm.fragments

            if (fragmentList.isEmpty())
                return true

            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Creating GetVersionCode can throw when the package info lookup fails. That and any execute
     * error are caught.
     */
    private fun checkAppUpdateVersion() {
        try {
            if (Common.isDeviceOnline(this)) {
                GetVersionCode().execute()
            } else {
                Toaster.showNetworkErrorToast()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Compares the installed version name with the text read from the store page. The installed
     * name is read when the task is constructed, on the calling thread.
     */
    inner class GetVersionCode @Throws(PackageManager.NameNotFoundException::class)
    constructor() : AsyncTask<Void, String, String>() {

        var currentVersion: String = ""

        init {
            currentVersion = packageManager.getPackageInfo(packageName, 0).versionName
        }

        override fun onPreExecute() {
            super.onPreExecute()
            Common.showProgressDialog(this@DashBoardActivity)
        }

        /**
         * Returns null when no "Current Version" text is found, and an empty string when the fetch
         * or parse throws.
         */
        override fun doInBackground(vararg voids: Void): String? {

            var newVersion: String? = null

            try {

                // Fetches the store page with a 30 s timeout and a fixed user agent and referrer.
                val doc = Jsoup.connect(BuildConfig.STORE_PAGE_URL)
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()

                if (doc != null) {

                    val element: Elements = doc.getElementsContainingOwnText(
                        "Current Version")

                    // Each sibling overwrites newVersion, so the last sibling of the last matching
                    // element wins. Example: siblings with the texts "Label" and "2.1.0" give
                    // "2.1.0".
                    element.forEach {

                        if (it.siblingElements() != null) {

                            val sibElements = it.siblingElements()

                            sibElements.forEach { sibElement ->
                                newVersion = sibElement.text()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                newVersion = ""
            }

            return newVersion
        }

        /**
         * Runs on the main thread. It hides the progress dialog and then shows one of the two
         * version dialogs.
         */
        override fun onPostExecute(onlineVersion: String?) {
            super.onPostExecute(onlineVersion)

            Common.hideProgressDialog()

            try {
                if (onlineVersion != null && onlineVersion.isNotEmpty()) {
                    // Any textual difference counts as an update, so "2.1" against "2.1.0" also
                    // prompts.
                    if (!TextUtils.equals(currentVersion, onlineVersion)) {
                        // Show a update dialog.
                        updateApplication(onlineVersion)
                    } else {
                        alreadyUpdateApplication(onlineVersion)
                    }
                } else {
                    if (onlineVersion!!.isEmpty()) {
                        // Online version unavailable: show the installed version
                        alreadyUpdateApplication(currentVersion)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Offers the store page for this package. A missing market handler throws inside the try and
     * is only logged.
     */
    fun updateApplication(version: String) {

        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.app_fullname))
        builder.setMessage(getString(R.string.update_msg) + " " + version + " now.")
        builder.setCancelable(true)

        builder.setNegativeButton(getString(R.string.cancel), UpdateClickListener)
        builder.setPositiveButton(getString(R.string.update), DialogInterface.OnClickListener { _, _ ->

            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zenrovo")))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })

        val alertDialog: AlertDialog = builder.create()

        try {
            alertDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reports the given version as up to date. For an empty online result, the installed version
     * is shown.
     */
    fun alreadyUpdateApplication(version: String) {

        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.app_fullname))
        builder.setMessage(getString(R.string.already_update_msg) + " " + version)
        builder.setCancelable(true)

        builder.setPositiveButton(getString(R.string.ok), AlreadyUpdateClickListener)

        val alertDialog: AlertDialog = builder.create()

        try {
            alertDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Menu actions open screens with isAdded true, so each is pushed onto the history. Every known
     * item returns true to mark the click as handled.
     */
    private fun showMenuPopUp() {
        val popup = PopupMenu(this, ivMenu)
        popup.menuInflater.inflate(R.menu.menu_home, popup.menu)

        popup.setOnMenuItemClickListener { item ->

            when (item.itemId) {
                R.id.update -> {
                    checkAppUpdateVersion()
                    true
                }
                R.id.loyaltyMembershipReward -> {
                    loyaltyReward(getString(R.string.loyalty_membership_reward), true)
                    true
                }
                R.id.myProfile -> {
                    profile(getString(R.string.profile), true)
                    true
                }
                R.id.redemption -> {
                    redeemedScreen(getString(R.string.redemption), true)
                    true
                }
                R.id.logout -> {
                    signOut()
                    true
                }
                else -> false
            }
        }

        popup.show()
    }

    /**
     * Opens the fitness player for a video from the list. Each branch checks that an id is present
     * and shows the invalid-link toast otherwise.
     */
    override fun onVideoItemClick(videoId: String, type: String, videoLink: String) {

        if (type == AppConstants.VideoTypes.YOUTUBE) {
            // Example: type YouTube but a link that contains the Vimeo marker means the id is
            // taken from the link and played as Vimeo.
            if (videoLink.contains(AppConstants.VideoTypes.VIMEO)) {
                val vimeoVideoId = Common.getVimeoVideoId(videoLink)

                if (vimeoVideoId.isNotEmpty()) {
                    playerView(getString(R.string.fitness), true, vimeoVideoId, AppConstants.VideoTypes.VIMEO)
                } else {
                    Toaster.showToast(getString(R.string.video_link_is_not_valid))
                }
            } else {
                if (videoId.isNotEmpty()) {
                    playerView(getString(R.string.fitness), true, videoId, type)
                } else {
                    Toaster.showToast(getString(R.string.video_link_is_not_valid))
                }
            }
        } else if (type == AppConstants.VideoTypes.VIMEO) {

            if (videoLink.contains(AppConstants.VideoTypes.VIMEO)) {

                if (videoId.isNotEmpty()) {
                    playerView(getString(R.string.fitness), true, videoId, AppConstants.VideoTypes.VIMEO)
                } else {
                    Toaster.showToast(getString(R.string.video_link_is_not_valid))
                }
            } else {

                // Type Vimeo with a link lacking the Vimeo marker means a YouTube id is taken from
                // the link instead.
                val youtubeVideoId = Common.getYoutubeVideoId(videoLink)

                if (youtubeVideoId.isNotEmpty()) {
                    playerView(getString(R.string.fitness), true, youtubeVideoId, AppConstants.VideoTypes.YOUTUBE)
                } else {
                    Toaster.showToast(getString(R.string.video_link_is_not_valid))
                }
            }

        } else {
            // Any other type is rejected.
            Toaster.showToast(getString(R.string.video_link_is_not_valid))
        }
    }

    companion object {

        /**
         * Set in onCreate and replaced by each new instance. Reading it before the first onCreate
         * throws UninitializedPropertyAccessException.
         */
        lateinit var instance: DashBoardActivity
    }
}
