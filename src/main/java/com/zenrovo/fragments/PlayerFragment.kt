/*
 * Shows one video in a fragment, picked from its arguments: a type string chooses between a
 * YouTube player fragment and a Vimeo player view, and a data string carries the video id. Next to
 * the player, a WebView loads the url field when the device is online. Its client sends non-web
 * links to other apps, and its chrome client moves HTML5 fullscreen video into the activity's
 * decor view. The companion instance points at the latest fragment whose view was created, so
 * outside code can call onPauseData and onResumeData on it. clearWebView releases the web view and
 * players before a view is rebuilt and on destroy.
 */
package com.zenrovo.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.ct7ct7ct7.androidvimeoplayer.listeners.VimeoPlayerReadyListener
import com.ct7ct7ct7.androidvimeoplayer.listeners.VimeoPlayerStateListener
import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerView
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerSupportFragment
import com.zenrovo.R
import com.zenrovo.application.ApplicationLifecycleHandler
import com.zenrovo.common.Common
import com.zenrovo.utils.AppConstants
import com.zenrovo.utils.Toaster

class PlayerFragment : Fragment() {
    var rootView: View? = null;
    var youTubePlayer: YouTubePlayerSupportFragment? = null
    var player: YouTubePlayer? = null;
    var vimeoPlayer: VimeoPlayerView? = null
    var webview: WebView? = null
    /**
     * Read only by loadWebview, which runs only from onCreateView, so a new value takes effect on
     * the next view creation.
     */
    var url: String = "https://www.google.com/";
    /**
     * Set by ChromeClient while a fullscreen custom view is shown and cleared when it is hidden;
     * onPauseData tests it to know whether one is up.
     */
    private var mCustomViewCallback: WebChromeClient.CustomViewCallback? = null
    private var chromeClient: ChromeClient? = null
    /**
     * Filled from the arguments in onCreateView; for Vimeo the id must be a decimal number, since
     * setupVimeoPlayer parses it with toInt.
     */
    private var VIDEO_ID: String = ""
    private var TYPE: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Each view creation overwrites the shared reference; onDestroy clears it only while it
        // still points at this fragment.
        instance = this
        // A view made again releases the web view and players of the one before.
        clearWebView()
        this.rootView = inflater.inflate(R.layout.fragment_player, container, false)
        webview = rootView!!.findViewById(R.id.webview);
        vimeoPlayer = rootView!!.findViewById(R.id.vimeoPlayer);
        // A missing bundle or key makes the !! throw, while an empty string gets through and leads
        // to the invalid-link toast below.
        VIDEO_ID = this.arguments?.getString(AppConstants.DATA)!!
        TYPE = this.arguments?.getString(AppConstants.TYPE)!!
        // getString and childFragmentManager both need the fragment attached to a host.
        if (isAdded) {
            // Any other type, an empty one included, only shows the toast and starts no player.
            when (TYPE) {
                AppConstants.VideoTypes.YOUTUBE -> {
                    if (VIDEO_ID.isNotEmpty()) {
                        setupYoutubePlayer()
                    } else {
                        Toaster.showToast(getString(R.string.video_link_is_not_valid))
                    }
                }

                AppConstants.VideoTypes.VIMEO -> {
                    if (VIDEO_ID.isNotEmpty()) {
                        setupVimeoPlayer()
                    } else {
                        Toaster.showToast(getString(R.string.video_link_is_not_valid))
                    }
                }

                else -> {
                    Toaster.showToast(getString(R.string.video_link_is_not_valid))
                }
            }
            // Runs whatever branch was taken, so the web view is set up even when no player
            // starts.
            loadWebview();
        }
        return this.rootView
    }

    companion object {
        var instance: PlayerFragment? = null
    }

    /**
     * Finds the YouTube fragment declared in the layout among the child fragments and initializes
     * it asynchronously; the listener stores the player, which the pause, resume and clear methods
     * then drive.
     */
    private fun setupYoutubePlayer() {
        vimeoPlayer?.visibility = View.GONE
        VIDEO_ID = this.arguments?.getString(AppConstants.DATA)!!
        youTubePlayer = childFragmentManager.findFragmentById(R.id.view_YouTubePlayer) as YouTubePlayerSupportFragment
        try {
            youTubePlayer?.initialize(getString(R.string.google_map_api), object : YouTubePlayer.OnInitializedListener {
                override fun onInitializationSuccess(provider: YouTubePlayer.Provider?, youtubePlayer: YouTubePlayer?, wasRestored: Boolean) {
                    if (null == youtubePlayer) return
                    player = youtubePlayer
                    // On a fresh start the video is only cued, so it waits for the user to press
                    // play; a restored player goes on playing at once.
                    if (!wasRestored) {
                        player!!.cueVideo(VIDEO_ID)
                        player!!.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT)
                    } else {
                        player!!.play()
                    }
                }

                override fun onInitializationFailure(provider: YouTubePlayer.Provider?, result: YouTubeInitializationResult?) {

                }

            })
        } catch (e: Exception) {
            System.out.print(e.message)
        }
    }

    /**
     * Adding the view as a lifecycle observer lets it follow this fragment's lifecycle before the
     * video is loaded by its numeric id.
     */
    private fun setupVimeoPlayer() {
        vimeoPlayer?.visibility = View.VISIBLE;
        lifecycle.addObserver(vimeoPlayer!!)
        // toInt throws NumberFormatException for a non-numeric id such as "abc"; only the empty id
        // is filtered before this call.
        vimeoPlayer?.initialize(VIDEO_ID.toInt(), "https://vimeo.com/")

        vimeoPlayer?.addTimeListener { second ->
            Log.e("Player", second.toString())
        }
        vimeoPlayer?.addErrorListener { error, _, _ ->
            Toaster.showToast(error)
        }
        vimeoPlayer?.addReadyListener(object : VimeoPlayerReadyListener {
            override fun onReady(title: String?, duration: Float) {

            }

            override fun onInitFailed() {

            }
        })
        vimeoPlayer?.addStateListener(object : VimeoPlayerStateListener {
            override fun onPlaying(duration: Float) {
                Log.e("Player", "onPlaying")
            }

            override fun onPaused(seconds: Float) {
                Log.e("Player", "onPaused")
            }

            override fun onEnded(duration: Float) {
                Log.e("Player", "onEnded")
            }

        })
        vimeoPlayer?.setVolume(100f)
    }

    /**
     * When offline this does nothing and the web view stays blank. Otherwise cookies and cache are
     * cleared and caching is off, so every load goes to the network.
     */
    @SuppressLint("SetJavaScriptEnabled", "SourceLockedOrientationActivity")
    private fun loadWebview() {
        if (Common.isDeviceOnline(activity!!)) {
            Common.clearCookies(activity!!);
            webview?.settings?.setRenderPriority(WebSettings.RenderPriority.HIGH)
            webview?.settings?.javaScriptEnabled = true
            webview?.settings?.domStorageEnabled = true
            webview?.clearCache(true)
            webview?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
            // Blocks http subresources on an https page.
            webview?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            webview?.settings?.pluginState = WebSettings.PluginState.ON
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webview?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            } else {
                webview?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
            webview?.webViewClient = WebClient();
            // The also block keeps the client in chromeClient, so onPauseData can hide fullscreen
            // through the same object that holds the saved state.
            webview?.webChromeClient = ChromeClient().also { chromeClient = it }
            webview?.loadUrl(url);
        }
    }

    /**
     * pauseTimers applies to every WebView in the process, not just this one.
     */
    override fun onPause() {
        webview?.onPause()
        webview?.pauseTimers()
        player?.pause()
        vimeoPlayer?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        webview?.resumeTimers()
        webview?.onResume()
        player?.play()
        vimeoPlayer?.play()
    }

    /**
     * Called from outside through instance. It stops both players and leaves fullscreen, but
     * resumes the web view and its timers rather than pausing them.
     */
    fun onPauseData() {
        webview?.resumeTimers();
        webview?.onResume();
        player?.pause()
        player?.setFullscreen(false)
        vimeoPlayer?.pause()
        vimeoPlayer?.setFullscreenVisibility(false)
        // Closes the WebView's fullscreen video view, if one is showing.
        if (mCustomViewCallback != null) chromeClient?.onHideCustomView()
    }

    /**
     * Unlike onResume, this calls no super method and only affects the views already held.
     */
    fun onResumeData() {
        webview?.onResume();
        webview?.resumeTimers();
        player?.play()
        vimeoPlayer?.play()
    }

    override fun onDestroy() {
        // Cookies are cleared only while the fragment still has an activity.
        activity?.let { Common.clearCookies(it) };
        clearWebView();
        if (instance === this) instance = null
        super.onDestroy();
    }

    inner class WebClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon);
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // Hides the app's shared progress dialog on a load error so it does not stay up after
            // a failed load.
            Common.hideProgressDialog();
        }

        // Links with non-http schemes are handed to other apps
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Returning true tells the WebView the app handled the url, so the page stays put;
            // false lets http, https and null urls load in place. Example: a mailto: link starts a
            // view intent; if no app takes it, the exception is dropped and nothing happens.
            return if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    view!!.context.startActivity(intent)
                } catch (ex: Exception) {
                }
                true
            } else {
                false
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * Holds at most one fullscreen view. It saves the activity's system UI flags and requested
     * orientation when showing and restores them when hiding, and it reaches the window through
     * ApplicationLifecycleHandler's current activity rather than the fragment's own.
     */
    private inner class ChromeClient : WebChromeClient() {
        private var mCustomView: View? = null
        private var mOriginalOrientation = 0
        private var mOriginalSystemUiVisibility = 0

        /**
         * A poster bitmap is supplied only while a fullscreen view exists; null otherwise leaves
         * the choice to the WebView.
         */
        override fun getDefaultVideoPoster(): Bitmap? {
            return if (mCustomView == null) {
                null
            } else BitmapFactory.decodeResource(ApplicationLifecycleHandler.getCurrentActivity()?.resources, R.drawable.ic_baseline_play_circle_filled_24px)
        }

        /**
         * Restores the saved flags and orientation after removing the view, then tells the WebView
         * through the callback before dropping it.
         */
        override fun onHideCustomView() {
            (ApplicationLifecycleHandler.getCurrentActivity()?.window?.decorView as FrameLayout).removeView(mCustomView)
            mCustomView = null
            ApplicationLifecycleHandler.getCurrentActivity()?.window?.decorView?.setSystemUiVisibility(mOriginalSystemUiVisibility)
            ApplicationLifecycleHandler.getCurrentActivity()?.setRequestedOrientation(mOriginalOrientation)
            mCustomViewCallback!!.onCustomViewHidden()
            mCustomViewCallback = null
        }

        protected var mFullscreenContainer: FrameLayout? = null
        override fun onShowCustomView(paramView: View, paramCustomViewCallback: WebChromeClient.CustomViewCallback) {
            // A second show request while one is up hides the current view and ignores the new
            // one, so two are never stacked.
            if (mCustomView != null) {
                onHideCustomView()
                return
            }
            mCustomView = paramView
            // Saved before the immersive flags are applied, so onHideCustomView can put back
            // exactly what was there.
            mOriginalSystemUiVisibility = ApplicationLifecycleHandler.getCurrentActivity()?.window?.decorView!!.getSystemUiVisibility()
            mOriginalOrientation = ApplicationLifecycleHandler.getCurrentActivity()!!.getRequestedOrientation()
            mCustomViewCallback = paramCustomViewCallback
            (ApplicationLifecycleHandler.getCurrentActivity()?.window?.decorView as FrameLayout).addView(mCustomView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            // Immersive fullscreen: hide the status and navigation bars
            ApplicationLifecycleHandler.getCurrentActivity()?.window?.decorView?.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
    }

    /**
     * Releases the web view and both players. Setting webview and player to null makes any later
     * calls on them no-ops.
     */
    private fun clearWebView() {
        // On the first onCreateView every field is still null, so this call does nothing then.
        webview?.clearHistory();
        webview?.clearCache(true)
        webview?.clearView()
        webview?.destroyDrawingCache()
        webview?.pauseTimers();
        webview?.destroy();
        webview?.removeAllViews();
        player?.release()
        vimeoPlayer?.onDestroy()
        player = null
        webview = null;
    }
}
