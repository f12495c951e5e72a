/*
 * Shows a home screen that pairs a grid of menu entries with a WebView that loads a fixed start
 * page when the device is online. The menu entries come from the stored user object and are sorted
 * by layout index. Clicks in the grid come back through HomeAdapter to this fragment and are
 * passed on to the host activity, which must implement MenuItemClickListener. The WebView follows
 * the fragment's lifecycle: it is set up in onCreateView, paused and resumed with the fragment,
 * and released, with cookies cleared, in onDestroy. WebClient keeps http and https links inside
 * the WebView and hands other schemes to the system, while ChromeClient shows fullscreen video
 * over the current activity's window.
 */
package com.zenrovo.fragments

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

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenrovo.R
import com.zenrovo.adapters.HomeAdapter
import com.zenrovo.application.ApplicationLifecycleHandler
import com.zenrovo.common.Common
import com.zenrovo.interfaces.MenuItemClickListener
import com.zenrovo.models.LobbyMenu
import com.zenrovo.utils.SharedPreferenceManager

class HomeFragment : Fragment(), MenuItemClickListener {
    var rootView: View? = null
    var menuItemClickListener: MenuItemClickListener? = null
    var webview: WebView? = null
    var mList: ArrayList<LobbyMenu> = ArrayList()
    /**
     * The start page for loadWebview and the only URL loaded directly; later pages come from
     * navigation inside the WebView.
     */
    var url = "https://www.google.com/"

    companion object {
        /**
         * Points at the fragment whose view was created last, so other code can reach it
         * statically.
         */
        var instance: HomeFragment? = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A parent container is required, and its padding is zeroed so the layout fills it edge to
        // edge.
        container!!.setPadding(0, 0, 0, 0)
        instance = this
        // The cast throws ClassCastException unless the host activity implements
        // MenuItemClickListener.
        menuItemClickListener = activity as MenuItemClickListener
        rootView = inflater.inflate(R.layout.fragment_home, container, false)
        // A view made again releases the WebView of the one before.
        clearWebView()
        webview = rootView!!.findViewById(R.id.webview);
        // Setup runs only while the fragment is attached, because both steps read from activity.
        if (isAdded) {
            initView()
            loadWebview()
        }

        return rootView
    }

    private fun initView() {
        SharedPreferenceManager.getUserObject()
        mList = SharedPreferenceManager.getUserObject()?.moduleList!!
        // Sorts ascending by layoutIndex, so entries with indices 3, 1 and 2 show in grid order 1,
        // 2, 3; each entry needs a non-null layoutIndex.
        mList.sortWith(Comparator { menu, menu1 ->
            menu.layoutIndex!!.compareTo(menu1.layoutIndex!!)
        })
        // Six columns per row, so twelve entries fill two rows.
        val gridLayoutManager = GridLayoutManager(
            activity,
            6
        )
        rootView!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = gridLayoutManager
        rootView!!.findViewById<RecyclerView>(R.id.recyclerView).adapter =
            HomeAdapter(activity, mList, this)
    }

    /**
     * Passes the position from HomeAdapter to the activity unchanged, and does nothing if that
     * listener is null.
     */
    override fun onMenuItemClick(position: Int) {
        menuItemClickListener?.onMenuItemClick(position)
    }

    private fun loadWebview() {
        // When the device is offline, nothing is configured or loaded, and the WebView stays empty
        // until the view is created again.
        if (Common.isDeviceOnline(activity!!)) {
            // Cookies and cache are cleared before each load and caching is turned off, so the
            // page is always fetched from the network.
            Common.clearCookies(activity!!)
            webview?.settings?.setRenderPriority(WebSettings.RenderPriority.HIGH)
            webview?.settings?.javaScriptEnabled = true
            webview?.settings?.domStorageEnabled = true
            webview?.clearCache(true)
            webview?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
            webview?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            webview?.settings?.pluginState = WebSettings.PluginState.ON
            // Uses hardware layers on KitKat and later, and software layers on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webview?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            } else {
                webview?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
            webview?.webViewClient = WebClient()
            webview?.webChromeClient = ChromeClient()
            webview?.loadUrl(url)
        }
    }

    override fun onPause() {
        // The WebView pauses before the fragment does; pauseTimers stops JavaScript timers for
        // every WebView in the process, and onResume restarts them.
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
        activity?.let { Common.clearCookies(it) }
        clearWebView()
        // Compared by identity, so a newer fragment that has already set instance is left in
        // place.
        if (instance === this) instance = null
        super.onDestroy()
    }

    /**
     * Releases the current WebView and drops the reference, so later safe calls on webview do
     * nothing.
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
            Common.hideProgressDialog()
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            url: String?
        ): Boolean { // If it returns false, then substituted WebView initiates loading the URL. That's what we need.
            var result = false
            if (url != null) {
                // Links with http or https, and a null URL, return false and load in the WebView.
                // Any other scheme, such as tel:, becomes a browsable VIEW intent and returns true
                // so the WebView never loads it, even when no app can handle it.
                if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        // With no component or selector, the intent is resolved only by its
                        // action, category and data.
                        intent.component = null
                        intent.selector = null
                        view!!.context.startActivity(intent)
                    } catch (ex: Exception) {
                    }
                    result = true
                }
            }
            return result
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

    }

    /**
     * Shows the page's fullscreen view on the current activity's decor view and restores the saved
     * system UI flags and orientation on hide; all window access goes through
     * ApplicationLifecycleHandler rather than the fragment.
     */
    private class ChromeClient : WebChromeClient() {
        private var mCustomView: View? = null
        private var mCustomViewCallback: CustomViewCallback? = null
        protected var mFullscreenContainer: FrameLayout? = null
        private var mOriginalOrientation = 0
        private var mOriginalSystemUiVisibility = 0
        override fun getDefaultVideoPoster(): Bitmap? {
            // A play icon is the poster only while a custom view is shown; otherwise null leaves
            // the WebView default.
            return if (mCustomView == null) {
                null
            } else BitmapFactory.decodeResource(
                ApplicationLifecycleHandler.getCurrentActivity()?.getResources(),
                R.drawable.ic_baseline_play_circle_filled_24px
            )
        }

        override fun onHideCustomView() {
            (ApplicationLifecycleHandler.getCurrentActivity()?.getWindow()
                ?.getDecorView() as FrameLayout).removeView(mCustomView)
            mCustomView = null
            ApplicationLifecycleHandler.getCurrentActivity()?.getWindow()?.getDecorView()
                ?.setSystemUiVisibility(
                    mOriginalSystemUiVisibility
                )
            ApplicationLifecycleHandler.getCurrentActivity()
                ?.setRequestedOrientation(mOriginalOrientation)
            // Tells the WebView the custom view is gone, then drops the callback so the next show
            // starts fresh.
            mCustomViewCallback!!.onCustomViewHidden()
            mCustomViewCallback = null
        }

        override fun onShowCustomView(
            paramView: View,
            paramCustomViewCallback: CustomViewCallback
        ) {
            // A second show request while a view is up hides the current view and does not show
            // the new one.
            if (mCustomView != null) {
                onHideCustomView()
                return
            }
            mCustomView = paramView
            // Saved so onHideCustomView can put back what the window had before fullscreen.
            mOriginalSystemUiVisibility =
                ApplicationLifecycleHandler.getCurrentActivity()?.getWindow()?.getDecorView()
                    ?.getSystemUiVisibility()!!
            mOriginalOrientation =
                ApplicationLifecycleHandler.getCurrentActivity()?.getRequestedOrientation()!!
            mCustomViewCallback = paramCustomViewCallback
            (ApplicationLifecycleHandler.getCurrentActivity()?.getWindow()
                ?.getDecorView() as FrameLayout).addView(
                mCustomView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            )
            // Immersive fullscreen while the custom view is shown
            ApplicationLifecycleHandler.getCurrentActivity()?.getWindow()?.getDecorView()
                ?.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
    }
}
