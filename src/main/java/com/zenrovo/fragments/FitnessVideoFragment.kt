/*
 * Shows a four-column grid of video entries filtered from the stored user object, above a WebView
 * that loads url. onCreateView registers the fragment in the static instance, takes the activity
 * as the click target, inflates the layout and then fills the grid and configures the WebView.
 * Grid clicks come back through onVideoItemClick and go on to the activity. The WebView's timers
 * follow onPause and onResume, and the WebView is destroyed in onDestroy. canGoBack and goBack let
 * the host drive back navigation, and ChromeClient puts fullscreen video on the current activity's
 * decor view.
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

import com.zenrovo.R
import com.zenrovo.adapters.FitnessVideoAdapter
import com.zenrovo.application.ApplicationLifecycleHandler
import com.zenrovo.common.Common
import com.zenrovo.interfaces.VideoItemClickListener
import com.zenrovo.models.CmsData
import com.zenrovo.utils.AppConstants
import com.zenrovo.utils.SharedPreferenceManager

import kotlinx.android.synthetic.main.fragment_fitness_video.view.*

class FitnessVideoFragment : Fragment(), VideoItemClickListener {
    var rootView: View? = null
    var mList: ArrayList<CmsData> = ArrayList()
    var videoItemClickListener: VideoItemClickListener? = null
    var url = "https://www.google.com/"
    var webview: WebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // container!! throws if the view is inflated without a parent; the padding is cleared on
        // the parent container itself.
        container!!.setPadding(0, 0, 0, 0)
        instance = this
        // Throws ClassCastException if the hosting activity does not implement
        // VideoItemClickListener.
        videoItemClickListener = activity as VideoItemClickListener
        rootView = inflater.inflate(R.layout.fragment_fitness_video, container, false)
        webview = rootView!!.findViewById(R.id.webview)
        if (isAdded) {
            initView()
            loadWebview()
        }
        return rootView
    }

    private fun initView() {
        SharedPreferenceManager.setIsWebViewShowing(true)
        // Any missing link in this chain gives null, which the !! below turns into a
        // NullPointerException.
        val cmsDataList: List<CmsData>? = SharedPreferenceManager.getUserObject()?.fitnessDetails?.cmsDataList
        // Only series videos hosted on YouTube or Vimeo are listed, each once even when the view is
        // made again
        mList.clear()
        cmsDataList!!.forEach {
            // A VIDEO of SERIES type from VIMEO is kept; a YOUTUBE VIDEO with another
            // mediaVideoType is skipped.
            if (it.mediaType == AppConstants.VideoTypes.VIDEO && it.mediaVideoType == AppConstants.VideoTypes.SERIES && (it.videoSource == AppConstants.VideoTypes.YOUTUBE || it.videoSource == AppConstants.VideoTypes.VIMEO)) {
                mList.add(it)
            }
        }


        // The span count of 4 gives four columns.
        val mLayoutManager = GridLayoutManager(getActivity(), 4)
        rootView!!.recyclerView.setLayoutManager(mLayoutManager)
        // Passing this routes item clicks through onVideoItemClick.
        rootView!!.recyclerView.setAdapter(FitnessVideoAdapter(getActivity(), mList, this))
    }

    private fun loadWebview() {
        // When offline nothing is configured or loaded; onResume does not call this again, so the
        // WebView stays blank.
        if (Common.isDeviceOnline(activity!!)) {
            // Cookies and cache are cleared and LOAD_NO_CACHE is set, so every load fetches from
            // the network.
            Common.clearCookies(activity!!)
            webview?.settings?.setRenderPriority(WebSettings.RenderPriority.HIGH)
            webview?.settings?.setJavaScriptEnabled(true)
            webview?.settings?.setDomStorageEnabled(true)
            webview?.clearCache(true)
            webview?.settings?.setCacheMode(WebSettings.LOAD_NO_CACHE)

            // An https page will not load http subresources.
            webview?.settings?.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
            webview?.getSettings()?.setPluginState(WebSettings.PluginState.ON)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webview?.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                webview?.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            // The clients are set before loadUrl so the first load already goes through them.
            webview?.setWebViewClient(WebClient())
            webview?.setWebChromeClient(ChromeClient())
            webview?.loadUrl(url)
        }
    }

    override fun onPause() {
        // pauseTimers applies to every WebView in the process, not only this one.
        webview?.onPause()
        webview?.pauseTimers()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Resumes in the reverse order of onPause.
        webview?.resumeTimers()
        webview?.onResume()
    }

    override fun onDestroy() {
        if (null != activity) {
            Common.clearCookies(activity!!)
        }
        clearWebView()
        // The identity check keeps a newer fragment's registration from being cleared.
        if (instance === this) instance = null
        super.onDestroy()
    }

    fun clearWebView() {
        webview?.clearHistory()
        webview?.clearCache(true)
        webview?.clearView()
        webview?.destroyDrawingCache()
        webview?.pauseTimers()
        webview?.destroy()
        webview?.removeAllViews()
        // After this, canGoBack returns null and goBack does nothing.
        webview = null
    }


    // Null means the WebView has been destroyed; callers must treat it as not able to go back.
    fun canGoBack(): Boolean? = webview?.canGoBack()

    fun goBack() {
        webview?.goBack()
    }


    override fun onVideoItemClick(videoId: String, type: String, videoLink: String) {
        videoItemClickListener?.onVideoItemClick(videoId, type, videoLink)
    }


    @SuppressWarnings("deprecation")
    inner class WebClient : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {

            super.onPageStarted(view, url, favicon)
        }

        /**
         * Hides Common's progress dialog when a load fails.
         */
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            Common.hideProgressDialog()
        }

        // Links with a non-http(s) scheme are handed to an external app
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Returning true stops the WebView from loading the link: "tel:123" opens ACTION_VIEW
            // and gives true, an https link gives false, and a null url gives false. The exception
            // is dropped when no app handles the link, and true is still returned.
            var result = false
            if (url != null) {
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    try {
                        view?.getContext()
                                ?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

                    } catch (e: Exception) {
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





    // Shows HTML5 fullscreen video on top of the current activity's decor view
    private class ChromeClient : WebChromeClient() {
        /**
         * Non-null only while fullscreen video is shown.
         */
        private var mCustomView: View? = null
        private var mCustomViewCallback: CustomViewCallback? = null
        protected var mFullscreenContainer: FrameLayout? = null
        /**
         * Saved in onShowCustomView and restored in onHideCustomView.
         */
        private var mOriginalOrientation: Int = 0
        private var mOriginalSystemUiVisibility:Int = 0


        override fun getDefaultVideoPoster(): Bitmap? {
            // A poster is decoded only while fullscreen is showing; otherwise null is returned.
            return if (mCustomView == null) {
                null
            } else BitmapFactory.decodeResource(ApplicationLifecycleHandler.getCurrentActivity()?.getResources(), R.drawable.background_circle)
        }

        override fun onHideCustomView() {
            ((ApplicationLifecycleHandler.getCurrentActivity()?.window?.decorView as FrameLayout)).removeView(mCustomView)
            mCustomView = null
            ApplicationLifecycleHandler.getCurrentActivity()?.window?.decorView?.setSystemUiVisibility(mOriginalSystemUiVisibility)
            ApplicationLifecycleHandler.getCurrentActivity()?.setRequestedOrientation(mOriginalOrientation)
            mCustomViewCallback!!.onCustomViewHidden()
            mCustomViewCallback = null
        }

        override fun onShowCustomView(paramView: View, paramCustomViewCallback: CustomViewCallback) {
            // A second show request while one is showing hides the current view instead, and
            // paramView is not added.
            if (mCustomView != null) {
                onHideCustomView()
                return
            }
            mCustomView = paramView
            // The current flags and orientation are saved before they are changed below.
            mOriginalSystemUiVisibility = ApplicationLifecycleHandler.getCurrentActivity()?.window?.decorView!!.getSystemUiVisibility()
            mOriginalOrientation = ApplicationLifecycleHandler.getCurrentActivity()!!.getRequestedOrientation()
            mCustomViewCallback = paramCustomViewCallback
            ((ApplicationLifecycleHandler.getCurrentActivity()?.window?.decorView as FrameLayout)).addView(mCustomView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            // Immersive fullscreen: hide navigation and status bars
            ApplicationLifecycleHandler.getCurrentActivity()?.window?.decorView?.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
    }

    companion object {
        /**
         * Set to the latest fragment whose view was created, and reset to null when that fragment
         * is destroyed.
         */
        var instance: FitnessVideoFragment? = null
    }
}
