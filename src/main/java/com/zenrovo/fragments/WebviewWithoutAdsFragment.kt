/*
 * Shows a web page whose address comes from the fragment arguments in a main WebView, with an
 * address field that loads typed text or turns it into a search. A second WebView loads a fixed
 * page, and the two WebViews' timers are juggled by the pause and resume methods. onCreateView
 * finds both views, then initView configures and loads the main one and initListener wires the
 * address field. The companion instance lets outside code call onPauseData, onResumeData,
 * canGoBack and goBack. ChromeClient shows fullscreen video on the current activity's decor view
 * and shares mCustomViewCallback with the fragment so a pause can close it.
 */
package com.zenrovo.fragments

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zenrovo.R
import com.zenrovo.application.ApplicationLifecycleHandler
import com.zenrovo.common.Common
import com.zenrovo.models.User
import com.zenrovo.utils.AppConstants
import com.zenrovo.utils.SharedPreferenceManager
import com.zenrovo.utils.Toaster
import com.zenrovo.widgets.CustomFontEditText

class WebviewWithoutAdsFragment : Fragment() {

    /**
     * Set by ChromeClient when fullscreen video starts and cleared when it ends; onPauseData reads
     * it to tell whether fullscreen is showing.
     */
    private var mCustomViewCallback: WebChromeClient.CustomViewCallback? = null
    private var chromeClient: ChromeClient? = null
    var rootView: View? = null
    companion object {
        /**
         * Holds the most recently created fragment; each onCreateView overwrites it, and onDestroy
         * clears it only if it still points at the fragment being destroyed.
         */
        var instance: WebviewWithoutAdsFragment? = null
    }
    var webview: WebView? = null
    var webview1: WebView? = null
    /**
     * Default address, replaced in initView by the DATA argument.
     */
    var url = "https://www.google.com/"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The container must be non-null here or this throws; its padding is zeroed so the page
        // fills it.
        container!!.setPadding(0, 0, 0, 0)
        instance = this
        rootView = inflater.inflate(R.layout.fragment_webview_without_ads, container, false)
        webview = rootView!!.findViewById(R.id.webview)
        webview1 = rootView!!.findViewById(R.id.webview1)
        if (isAdded) {
            initView()
            initListener()
        }
        return rootView
    }

    private fun checkSetup() {
        val user: User? = SharedPreferenceManager.getUserObject()
        if (user != null) {
            if (SharedPreferenceManager.getIsGlobalSettingEnable()) {
                initView()
            } else if (arguments?.getBoolean(AppConstants.IS_SHOWING_ADS, false)!!) {
                initView()
            } else {
                if (user.adMobGlobalSettings != null) {
                    val ads = user.adMobGlobalSettings
                    if (ads?.videoAd == "yes") {
                        SharedPreferenceManager.setIsGlobalSettingEnable(true)
                    } else {
                        initView()
                    }
                } else {
                    initView()
                }
            }
        }
        initListener()
    }

    private fun initListener() {
        // Only the search action is handled; the typed text goes to the main WebView, never the
        // second one.
        rootView!!.findViewById<CustomFontEditText>(R.id.urlTv)
            .setOnEditorActionListener(TextView.OnEditorActionListener { view, actionId, keyEvent ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    activity?.let { Common.hideSoftKeyBoard(it) }
                    val urlTv = rootView!!.findViewById<CustomFontEditText>(R.id.urlTv)
                    var url = urlTv.text.toString().trim()
                    // Anything that doesn't look like an address is sent to a search
                    if (!url.contains("www") && !url.contains("http") && !url.contains("https")) {
                        url = "https://www.google.com/search?q=${Uri.encode(url)}"
                    }
                    webview?.loadUrl(url)
                    return@OnEditorActionListener true
                }
                // Returning false leaves other editor actions to their default handling.
                return@OnEditorActionListener false
            })

        rootView!!.findViewById<LinearLayout>(R.id.parentLl).setOnClickListener {

        }
    }

    private fun initView() {
        webview?.visibility = View.VISIBLE
        rootView!!.findViewById<LinearLayout>(R.id.adLl)?.visibility = View.VISIBLE
        SharedPreferenceManager.setIsWebViewShowing(true)
        // The DATA argument is required; a missing argument or bundle makes this throw.
        url = arguments?.getString(AppConstants.DATA)!!
        if (!url.startsWith("https"))
            url = url.replaceFirst(Regex("^http:"), "https:")

        if (arguments?.getBoolean(AppConstants.IS_SHOWING_ADS, false)!!) {
            rootView!!.findViewById<LinearLayout>(R.id.adLl).visibility = View.VISIBLE
        }

        // When offline nothing is loaded: the progress dialog is hidden and a network error toast
        // is shown.
        if (Common.isDeviceOnline(activity!!)) {
            Common.clearCookies(activity!!)
            rootView!!.findViewById<CustomFontEditText>(R.id.urlTv).setText(url)
            webview?.settings?.setRenderPriority(WebSettings.RenderPriority.HIGH) // Render priority
            webview?.settings?.javaScriptEnabled = true
            webview?.settings?.domStorageEnabled = true
            // Clearing the cache and then disabling it makes every load go to the network.
            webview?.clearCache(true)
            webview?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
            webview?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            webview?.settings?.pluginState = WebSettings.PluginState.ON

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
                webview?.setLayerType(View.LAYER_TYPE_HARDWARE, null) //Set to render using a hardware layer.
            else
                webview?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            webview?.webViewClient = WebClient()
            // The reference is kept so onPauseData can close fullscreen video through the same
            // client.
            webview?.webChromeClient = ChromeClient().also { chromeClient = it }
            webview?.loadUrl(url)
            webview1?.loadUrl("https://www.google.com/")
        } else {
            Common.hideProgressDialog()
            Toaster.showNetworkErrorToast()
        }
    }

    override fun onPause() {
        super.onPause()
        webview?.onPause()
        webview?.pauseTimers()
    }

    /**
     * pauseTimers and resumeTimers act on every WebView in the process, so the order of these
     * calls decides the final timer state. Any fullscreen video is also closed.
     */
    fun onPauseData() {
        webview?.onPause()
        webview?.pauseTimers()
        webview1?.resumeTimers()
        webview1?.onResume()
        // Runs only while fullscreen video is showing, which restores the activity's UI flags and
        // orientation.
        if (mCustomViewCallback != null) chromeClient?.onHideCustomView()
    }

    override fun onResume() {
        super.onResume()
        webview?.resumeTimers()
        webview?.onResume()
    }

    /**
     * Resumes both WebViews and leaves timers running for the whole process.
     */
    fun onResumeData() {
        webview1?.onResume()
        webview1?.resumeTimers()
        webview?.resumeTimers()
        webview?.onResume()
    }

    override fun onDestroy() {
        activity?.let { Common.clearCookies(it) }
        clearWebView()
        // The identity check keeps a newer fragment's reference from being wiped when an older
        // fragment is destroyed.
        if (instance === this) instance = null
        super.onDestroy()
    }

    /**
     * Both views are destroyed and then nulled, so every later safe call on them does nothing and
     * canGoBack returns null.
     */
    fun clearWebView() {
        webview?.clearHistory()
        webview?.clearCache(true)
        webview?.clearView()
        webview?.destroyDrawingCache()
        webview?.pauseTimers()
        webview?.destroy()
        webview?.removeAllViews()
        webview1?.destroy()
        webview1 = null
        webview = null;
    }

    /**
     * Returns null rather than false once the WebView has been cleared.
     */
    fun canGoBack(): Boolean? {
        return webview?.canGoBack()
    }

    fun goBack() {
        webview?.goBack()
    }

    /* *********************************************************** web client ******************************************************************* */

    inner class WebClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // A failed load also hides the progress dialog, so it does not stay on screen after an
            // error.
            Common.hideProgressDialog()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

        /**
         * A null url or an http or https url returns false, so the WebView loads it itself. Any
         * other scheme, such as "mailto:" or "tel:", is sent as an ACTION_VIEW intent. Any
         * exception from starting it, such as no app able to handle it, is swallowed, and true is
         * still returned so the WebView does not try to load it.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Non-web schemes are handed to other apps
            if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    view!!.getContext().startActivity(intent)
                } catch (ex: Exception) {
                }
                return true
            } else {
                return false
            }
        }
    }

    /* *********************************************************** chrome client ******************************************************************* */

    private inner class ChromeClient : WebChromeClient() {
        private var mCustomView: View? = null
        protected var mFullscreenContainer: FrameLayout? = null
        private var mOriginalSystemUiVisibility: Int = 0
        private var mOriginalOrientation: Int = 0

        /**
         * A second request while a view is already shown closes the current one instead of showing
         * the new one.
         */
        override fun onShowCustomView(paramView: View, paramCustomViewCallback: WebChromeClient.CustomViewCallback) {
            if (mCustomView != null) {
                onHideCustomView()
                return
            }
            mCustomView = paramView
            // The current UI flags and orientation are saved so onHideCustomView can restore them
            // afterwards.
            mOriginalSystemUiVisibility = ApplicationLifecycleHandler.getCurrentActivity()!!.window.decorView.systemUiVisibility
            mOriginalOrientation = ApplicationLifecycleHandler.getCurrentActivity()!!.requestedOrientation
            mCustomViewCallback = paramCustomViewCallback
            (ApplicationLifecycleHandler.getCurrentActivity()!!.window.decorView as FrameLayout).addView(mCustomView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            // Hides the status and navigation bars and lays the view out behind them for immersive
            // fullscreen.
            ApplicationLifecycleHandler.getCurrentActivity()?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
        }

        /**
         * Removes the video view and restores the saved flags and orientation. It then tells
         * WebView the view is hidden and clears the shared callback so onPauseData stops treating
         * fullscreen as active.
         */
        override fun onHideCustomView() {
            (ApplicationLifecycleHandler.getCurrentActivity()!!.window.decorView as FrameLayout).removeView(this.mCustomView)
            mCustomView = null
            ApplicationLifecycleHandler.getCurrentActivity()?.window?.decorView?.systemUiVisibility = mOriginalSystemUiVisibility
            ApplicationLifecycleHandler.getCurrentActivity()?.requestedOrientation = mOriginalOrientation
            mCustomViewCallback?.onCustomViewHidden()
            mCustomViewCallback = null
        }

        /**
         * A poster image is supplied only while fullscreen video is showing; otherwise null is
         * returned.
         */
        override fun getDefaultVideoPoster(): Bitmap? {
            return if (mCustomView == null) {
                null
            } else BitmapFactory.decodeResource(ApplicationLifecycleHandler.getCurrentActivity()?.resources, R.drawable.ic_baseline_play_circle_filled_24px)
        }
    }
}
