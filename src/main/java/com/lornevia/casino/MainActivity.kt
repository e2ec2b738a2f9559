/*
 * Shows the target website in a full-screen WebView behind a splash layout, with a progress bar
 * and an error layout that has a retry button. onCreate swaps in the app theme before
 * super.onCreate, inflates the binding, starts OneSignal and its subscription observer, and shows
 * the welcome dialog only on a first creation. It then configures the WebView and loads the URL
 * last. From then on the WebView's two clients drive the views: progress fills the bar, and a
 * finished page hides the splash and the bar and appends a script element. A main-frame error
 * swaps the WebView for the error layout until retry reloads it.
 */
package com.lornevia.casino

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.lornevia.casino.databinding.ActivityMainBinding

/**
 * The launcher: the wrapped website in a full-screen WebView, behind a splash until the page has loaded.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before anything reads it; the WebView clients and the retry listener
     * all use it, so they only work once setContentView has run.
     */
    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // The manifest starts with the splash theme; the app's own theme replaces it here.
        setTheme(R.style.Theme_WebWrapper)
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The app id comes from a string resource; MainActivityTest expects a later initialize
        // with a different id to leave this one in place.
        OneSignalManager.initialize(applicationContext, getString(R.string.onesignal_app_id))
        OneSignalHelper.setupPushSubscriptionObserver(this)
        // savedInstanceState is null only on a first creation, not when the activity is rebuilt
        // after a configuration change, so the welcome dialog is not shown again on rotation.
        if (savedInstanceState == null) {
            OneSignalHelper.showWelcomeDialog(this)
        }

        setupWebView()
        // Undoes what onReceivedError did, then reloads; if the reload fails again on the main
        // frame, onReceivedError hides the WebView again.
        binding.btnRetry.setOnClickListener {
            binding.errorLayout.visibility = View.GONE
            binding.webView.visibility = View.VISIBLE
            binding.webView.reload()
        }
        // Loading comes after setupWebView so that the first page's progress and finish callbacks
        // reach the clients installed there.
        binding.webView.loadUrl(getString(R.string.target_website_url))
    }

    private fun setupWebView() {
        with(binding.webView.settings) {
            // Both supportZoom and builtInZoomControls read enable_zoom; MainActivityTest expects
            // JavaScript, DOM storage and zoom on, and displayed zoom controls and multiple
            // windows off.
            javaScriptEnabled = resources.getBoolean(R.bool.enable_javascript)
            domStorageEnabled = resources.getBoolean(R.bool.enable_dom_storage)
            setSupportZoom(resources.getBoolean(R.bool.enable_zoom))
            builtInZoomControls = resources.getBoolean(R.bool.enable_zoom)
            displayZoomControls = resources.getBoolean(R.bool.display_zoom_controls)
            setSupportMultipleWindows(resources.getBoolean(R.bool.support_multiple_windows))
        }
        binding.webView.webChromeClient = object : WebChromeClient() {
            // WebView reports progress from 0 to 100, and the value goes to the bar unchanged, so
            // 40 shows as 40.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                binding.progressBar.progress = newProgress
            }
        }
        binding.webView.webViewClient = object : WebViewClient() {
            // Shows the bar again on each new navigation; the splash is not shown again, because
            // only onPageFinished touches it.
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                binding.progressBar.visibility = View.VISIBLE
            }

            // Runs for every finished page, including reloads and later navigations, so a script
            // element is appended once per page, not once per app start.
            override fun onPageFinished(view: WebView, url: String?) {
                binding.customSplashLayout.visibility = View.GONE
                binding.progressBar.visibility = View.GONE
                view.evaluateJavascript(
                    "(function(){var s=document.createElement('script');s.src='" +
                        getString(R.string.injected_script_url) +
                        "';document.head.appendChild(s);})();", null
                )
            }

            // Only a main-frame failure switches layouts; a failed image or script inside the page
            // leaves the page showing.
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) {
                    binding.webView.visibility = View.GONE
                    binding.errorLayout.visibility = View.VISIBLE
                }
            }
        }
    }
}
