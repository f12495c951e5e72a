/*
 * Hosts a screen that pairs a web page with ad-driven rewards. onCreateView inflates the layout
 * and grabs the WebView, then requests a native ad and loads the page when the device is online.
 * When the native ad arrives, populateUnifiedNativeAdView keeps it on screen only if it has video
 * and ties the end of that video to the reward dialog; otherwise it hides the ad frame and falls
 * back to a rewarded ad. A finished video or an earned reward opens showRedeemPointsDialog, which
 * either leaves the screen or requests a fresh native ad. The static instance, the current native
 * ad and the WebView are shared state that onDestroy releases.
 */
package com.zenrovo.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.zenrovo.R
import com.zenrovo.activities.DashBoardActivity
import com.zenrovo.application.ApplicationLifecycleHandler
import com.zenrovo.common.Common
import com.zenrovo.widgets.CustomFontTextView

class WatchAndEarnFragment : Fragment() {

    companion object {
        /**
         * Holds the latest created fragment. onCreateView sets it, and onDestroy clears it only
         * while it still points at the fragment being destroyed, so an older fragment's teardown
         * never wipes a newer one.
         */
        var instance: WatchAndEarnFragment? = null
    }

    var webview: WebView? = null

    /**
     * Read by loadWebview during onCreateView, so a change only takes effect if made before the
     * view is created.
     */
    var url: String = "https://www.google.com/"

    var rootView: View? = null

    /**
     * The native ad currently shown in adFrame. A newly delivered ad destroys it before taking its
     * place, and onDestroy destroys the last one.
     */
    var currentNativeAd: UnifiedNativeAd? = null
    var adLoader: AdLoader? = null

    /**
     * Built once on first use and reused by every refreshAd call; loadRewardedAd builds its own
     * request instead.
     */
    val adRequest: AdRequest by lazy { AdRequest.Builder().build() }

    /**
     * Assigned only in loadRewardedAd, so showRewardedVideo must not run before that; the
     * isInitialized check there guards the first load.
     */
    private lateinit var mRewardedAd: RewardedAd

    /**
     * Lets web video go fullscreen by placing the page-provided view over the current activity's
     * decor view, which it assumes is a FrameLayout. It saves the system UI flags and orientation
     * before changing them and restores them on hide. It reaches the activity through
     * ApplicationLifecycleHandler rather than holding a reference to one.
     */
    private class ChromeClient : WebChromeClient() {

        private var mCustomView: View? = null
        private var mCustomViewCallback: CustomViewCallback? = null
        protected var mFullscreenContainer: FrameLayout? = null
        private var mOriginalOrientation: Int = 0
        private var mOriginalSystemUiVisibility: Int = 0

        /**
         * Returns the play icon as the poster only while a custom view is showing; returning null
         * otherwise leaves the poster to WebView.
         */
        override fun getDefaultVideoPoster(): Bitmap? {
            return if (mCustomView == null) {
                null
            } else BitmapFactory.decodeResource(ApplicationLifecycleHandler.getCurrentActivity()?.resources, R.drawable.ic_baseline_play_circle_filled_24px)
        }

        /**
         * Undoes onShowCustomView: it detaches the fullscreen view, restores the saved flags and
         * orientation, then tells WebView the view is gone. It needs a pending callback, so it
         * depends on a prior show call.
         */
        override fun onHideCustomView() {
            (ApplicationLifecycleHandler.getCurrentActivity()?.window?.decorView as FrameLayout).removeView(mCustomView)
            mCustomView = null
            ApplicationLifecycleHandler.getCurrentActivity()?.window?.decorView?.systemUiVisibility = mOriginalSystemUiVisibility
            ApplicationLifecycleHandler.getCurrentActivity()?.requestedOrientation = mOriginalOrientation
            mCustomViewCallback!!.onCustomViewHidden()
            mCustomViewCallback = null
        }

        override fun onShowCustomView(paramView: View, paramCustomViewCallback: CustomViewCallback) {
            // A show request while a view is already up acts as a toggle: the current view is
            // hidden and the new one is not shown.
            if (mCustomView != null) {
                onHideCustomView()
                return
            }
            mCustomView = paramView
            // Saved before the immersive flags below overwrite them, so onHideCustomView can put
            // them back.
            mOriginalSystemUiVisibility = ApplicationLifecycleHandler.getCurrentActivity()?.getWindow()?.getDecorView()?.systemUiVisibility!!
            mOriginalOrientation = ApplicationLifecycleHandler.getCurrentActivity()?.requestedOrientation!!
            mCustomViewCallback = paramCustomViewCallback
            (ApplicationLifecycleHandler.getCurrentActivity()?.window?.decorView as FrameLayout).addView(mCustomView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            // These flags hide the status and navigation bars and lay content under them;
            // IMMERSIVE keeps the bars hidden until the user swipes from an edge.
            ApplicationLifecycleHandler.getCurrentActivity()?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Removes the host container's padding so the layout fills it; a non-null container is
        // expected.
        container!!.setPadding(0, 0, 0, 0)
        instance = this;
        rootView = inflater.inflate(R.layout.fragment_watch_and_earn, container, false)
        webview = rootView!!.findViewById(R.id.content)
        // Ad and page loading start only once the fragment is attached, because they need the
        // activity and string resources.
        if (isAdded()) {
            initView()
            initListener()

            loadWebview()
        }
        return rootView
    }


    private fun initListener() {
        // The empty handler makes the root layout clickable, so it consumes taps instead of
        // passing them to views beneath.
        rootView!!.findViewById<LinearLayout>(R.id.parentLl).setOnClickListener {
        }
    }

    private fun initView() {
        // Offline, no ad is requested, so neither reward path can start from here.
        if (Common.isDeviceOnline(activity!!)) {
            refreshAd()
        }
    }

    private fun refreshAd() {
        // The ad listener below closes this progress dialog on both load and failure.
        Common.showProgressDialog(activity!!)
        val builder = AdLoader.Builder(activity!!, getString(R.string.ADMOB_NATIVE_APP_ID))
        builder.forUnifiedNativeAd { unifiedNativeAd ->
            if (activity?.isDestroyed != false) {
                unifiedNativeAd.destroy()
                return@forUnifiedNativeAd
            }
            if (currentNativeAd != null) {
                currentNativeAd?.destroy()
            }
            currentNativeAd = unifiedNativeAd
            // Inflated without a parent because it is added to adFrame below, after the old
            // contents are removed.
            val adView = layoutInflater.inflate(R.layout.ad_unified, null) as UnifiedNativeAdView
            populateUnifiedNativeAdView(unifiedNativeAd, adView)
            rootView!!.findViewById<FrameLayout>(R.id.adFrame).removeAllViews()
            rootView!!.findViewById<FrameLayout>(R.id.adFrame).addView(adView)
        }
        // Native video ads start muted.
        val videoOptions = VideoOptions.Builder()
            .setStartMuted(true)
            .build()
        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
        builder.withNativeAdOptions(adOptions)
        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                Common.hideProgressDialog()
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                Common.hideProgressDialog()
            }
        }).build()
        this.adLoader = adLoader
        adLoader?.loadAd(adRequest)
    }

    private fun populateUnifiedNativeAdView(
        nativeAd: UnifiedNativeAd,
        adView: UnifiedNativeAdView
    ) {

        // The media view is registered on adView before nativeAd is set, so the SDK binds the
        // media and tracks the ad against these views.
        val mediaView: MediaView = adView.findViewById(R.id.ad_media)
        adView.mediaView = mediaView

        mediaView.mediaContent = nativeAd.mediaContent

        adView.nativeAd = nativeAd
        val vc = nativeAd.videoController
        // Only a video ad stays visible, and its end grants points. A non-video ad is hidden, and
        // a rewarded ad is requested in its place while online.
        if (vc.hasVideoContent()) {
            rootView!!.findViewById<FrameLayout>(R.id.adFrame).visibility = View.VISIBLE
            vc.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {
                override fun onVideoEnd() {
                    super.onVideoEnd()
                    showRedeemPointsDialog(Common.redeemPoints())
                }

                override fun onVideoStart() {
                    super.onVideoStart()
                }
            }
        } else {
            rootView!!.findViewById<FrameLayout>(R.id.adFrame).visibility = View.GONE
            if (Common.isDeviceOnline(activity!!)) {
                loadRewardedAd()
            }
        }
    }

    private fun loadRewardedAd() {
        // A rewarded ad still loaded from an earlier call is shown at once instead of loading
        // again, after closing any open progress dialog.
        if (::mRewardedAd.isInitialized) {
            if (mRewardedAd.isLoaded) {
                Common.hideProgressDialog()
                showRewardedVideo()
                return
            }
        }
        Common.showProgressDialog(activity!!)

        // Each load replaces mRewardedAd with a new object for the reward unit id.
        mRewardedAd = RewardedAd(activity, getString(R.string.ADMOB_REWARD_ID))
        val adLoadCallback = object : RewardedAdLoadCallback() {
            // A successful load shows the ad immediately, so the user sees loading and showing as
            // one step.
            override fun onRewardedAdLoaded() {
                Common.hideProgressDialog()
                showRewardedVideo()
            }

            override fun onRewardedAdFailedToLoad(errorCode: Int) {
                Common.hideProgressDialog()
            }
        }
        mRewardedAd.loadAd(AdRequest.Builder().build(), adLoadCallback)
    }

    private fun showRewardedVideo() {
        // Does nothing unless the ad is loaded. Only onUserEarnedReward leads anywhere, by opening
        // the points dialog, so closing the ad before the reward gives nothing.
        if (mRewardedAd.isLoaded) {
            val adCallback = object : RewardedAdCallback() {
                override fun onRewardedAdOpened() {
                }

                override fun onRewardedAdClosed() {
                }

                override fun onUserEarnedReward(reward: RewardItem) {
                    showRedeemPointsDialog(Common.redeemPoints())
                }

                override fun onRewardedAdFailedToShow(errorCode: Int) {
                }
            }
            mRewardedAd.show(activity, adCallback)
        }
    }

    /**
     * Builds a dialog that back presses and outside taps cannot dismiss, so the user must choose
     * Close or Watch Again.
     */
    private fun showRedeemPointsDialog(redeemPoints: Int) {
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.popup_redeem_points, null)
        val mDialogBuilder = AlertDialog.Builder(activity!!)
        mDialogBuilder.setCancelable(false)
        val btnClose = dialogView.findViewById<AppCompatImageView>(R.id.btnClose)
        val titleTv = dialogView.findViewById<CustomFontTextView>(R.id.titleTv)
        val btnWatchAgain = dialogView.findViewById<AppCompatButton>(R.id.btnWatchAgain)
        mDialogBuilder.setView(dialogView)

        // For example, redeemPoints = 10 shows "You earned 10 Rewards Points by watching the
        // video".
        titleTv.text = "You earned "+redeemPoints+" Rewards Points by watching the video"

        val mDialog = mDialogBuilder.create()
        mDialog?.setCanceledOnTouchOutside(false)
        mDialog?.setCancelable(false)
        mDialog?.window!!.setBackgroundDrawableResource(android.R.color.white)
        mDialog?.show()
        // Close leaves the screen through onBackPressed; Watch Again stays and starts refreshAd.
        mDialog?.setOnDismissListener {
            DashBoardActivity.instance.onBackPressed()
        }
        btnClose.setOnClickListener {
            mDialog?.dismiss()

        }

        btnWatchAgain.setOnClickListener {
            // The listener must be removed first, since dismiss() would otherwise run it and call
            // onBackPressed.
            mDialog?.setOnDismissListener(null)
            mDialog?.dismiss()
            refreshAd()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadWebview() {
        if (Common.isDeviceOnline(activity!!)) {
            // Cookies and cache are cleared before every load and LOAD_NO_CACHE is set, so each
            // visit starts without stored web state.
            Common.clearCookies(activity!!)
            webview?.getSettings()?.setRenderPriority(WebSettings.RenderPriority.HIGH)
            webview?.getSettings()?.javaScriptEnabled = true
            webview?.getSettings()?.domStorageEnabled = true
            webview?.clearCache(true)
            webview?.getSettings()?.setCacheMode(WebSettings.LOAD_NO_CACHE)
            // Pages served over HTTPS may not load HTTP subresources.
            webview?.getSettings()?.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
            webview?.getSettings()?.setPluginState(WebSettings.PluginState.ON)
            // Uses a hardware layer on KitKat and above and a software layer below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webview?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            } else {
                webview?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
            // WebClient keeps web links inside this WebView and hands other schemes to apps, while
            // ChromeClient handles fullscreen video.
            webview?.setWebViewClient(WebClient())
            webview?.setWebChromeClient(ChromeClient())

            webview?.loadUrl(url)
        }
    }

    override fun onPause() {
        // pauseTimers pauses JavaScript timers for every WebView in the process, so onResume must
        // call resumeTimers to undo it.
        webview?.onPause()
        webview?.pauseTimers()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        webview?.resumeTimers()
        webview?.onResume()
    }

    override fun onDestroy() {
        // Cookies are cleared while the activity is still reachable, before the WebView is torn
        // down and the native ad is released.
        activity?.let { Common.clearCookies(it) }
        clearWebView()
        currentNativeAd?.destroy()
        if (instance === this) instance = null
        super.onDestroy()
    }

    /**
     * Stops and destroys the WebView, then drops the reference, so the null-safe calls in the
     * lifecycle overrides skip it afterwards.
     */
    fun clearWebView() {
        webview?.clearHistory()
        webview?.clearCache(true)
        webview?.clearView()
        webview?.destroyDrawingCache()
        webview?.pauseTimers()
        webview?.destroy()
        webview?.removeAllViews()
        webview = null
    }

    inner class WebClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // Closes any progress dialog still open when the page fails to load.
            Common.hideProgressDialog()
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            url: String?
        ): Boolean {
            // Returning false lets the WebView load null, http and https URLs itself. Any other
            // scheme, such as tel:123, is sent to an ACTION_VIEW intent instead.
            if (url == null || url.startsWith("http://") ||
                url.startsWith("https://")
            ) {
                return false
            } else {
                try {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url)
                    )
                    view!!.context.startActivity(intent)
                } catch (e: Exception) {
                    // Non-web schemes are consumed even when no app can open them
                }
            }
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

        }
    }
}
