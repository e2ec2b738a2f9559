/*
 * Checks MainActivity on a fresh activity that Robolectric's setup() runs to the resumed state. No
 * page really loads, so the web clients' callbacks are called by hand through the WebView shadow,
 * and each test checks which views are visible afterwards. The OneSignal tests read the SDK's
 * config model and the latest dialog to confirm what onCreate started.
 */
package com.lornevia.casino

import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import com.onesignal.OneSignal
import com.onesignal.core.internal.config.ConfigModelStore
import com.onesignal.debug.LogLevel
import java.lang.reflect.Proxy
import onesignal.OneSignalApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit creates a new instance of the test class for each test, so each test gets its own
     * activity and WebView.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val webView = activity.findViewById<android.webkit.WebView>(R.id.webView)
    /**
     * Compares only the view's own flag, so GONE and INVISIBLE both count as not shown, whatever
     * its parents are.
     */
    private fun shown(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun loadsThePageBehindTheSplashThenAddsTheScript() {
        assertEquals(activity.getString(R.string.target_website_url), shadowOf(webView).lastLoadedUrl)
        with(webView.settings) {
            // The order pins the boolean resources: JavaScript, DOM storage, zoom support and
            // built-in zoom on; displayed controls and multiple windows off.
            assertEquals(listOf(true, true, true, true, false, false), listOf(javaScriptEnabled, domStorageEnabled,
                supportZoom(), builtInZoomControls, displayZoomControls, supportMultipleWindows()))
        }
        assertTrue(shown(R.id.customSplashLayout))
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 40)
        assertEquals(40, activity.findViewById<android.widget.ProgressBar>(R.id.progressBar).progress)

        // Called directly because no real page finishes loading under Robolectric.
        shadowOf(webView).webViewClient.onPageFinished(webView, webView.url)
        assertFalse(shown(R.id.customSplashLayout) || shown(R.id.progressBar))
        // Checks only the src assignment with the script URL between single quotes, not the rest
        // of the script.
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains(".src='" + activity.getString(R.string.injected_script_url) + "'"))
    }

    @Test
    fun mainPageErrorShowsRetryWhichReloads() {
        // A sub-resource failure must leave the error layout hidden; only the main-frame failure
        // below shows it.
        val subResource = request(false)
        // MainActivity never reads the code or the description, so these values only make the
        // error look realistic.
        val error = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        shadowOf(webView).webViewClient.onReceivedError(webView, subResource, error)
        assertFalse(shown(R.id.errorLayout))
        shadowOf(webView).webViewClient.onReceivedError(webView, request(true), error)
        assertTrue(shown(R.id.errorLayout) && !shown(R.id.webView))

        activity.findViewById<View>(R.id.btnRetry).performClick()
        assertTrue(!shown(R.id.errorLayout) && shown(R.id.webView))
        // Exactly one reload, the one from the retry click; the first loadUrl does not count.
        assertEquals(1, shadowOf(webView).reloadInvocations)
    }

    @Test
    fun startsOneSignalOnceAndWelcomes() {
        // The config model holds the app id that onCreate passed to OneSignalManager.initialize.
        val config = OneSignal.services.getService(ConfigModelStore::class.java).model
        assertEquals(activity.getString(R.string.onesignal_app_id), config.appId)
        OneSignalManager.setLogLevel(LogLevel.WARN)
        // A second initialize with another id must keep the first app id and the WARN level set
        // just before.
        OneSignalManager.initialize(activity, "11111111-1111-4111-8111-111111111111")
        assertEquals(activity.getString(R.string.onesignal_app_id) to LogLevel.WARN, config.appId to OneSignal.Debug.logLevel)
        // The welcome dialog comes from onCreate, because setup() creates the activity with no
        // saved state.
        assertEquals("Your OneSignal integration is complete!", ShadowDialog.getLatestDialog().title)
    }

    @Test
    fun sendsNothingWithoutSubscriptionId() {
        val api = OneSignalApiServer.start() // the SDK stays offline here, so the push subscription has no id
        OneSignalHelper.sendPushNotification(activity, "Hello")
        // Gives any background send half a second to reach the server; the request list must still
        // be empty afterwards.
        Thread.sleep(500)
        assertEquals(listOf<String>(), api.requests)
    }

    /**
     * A dynamic proxy implements WebResourceRequest, answering isForMainFrame with mainFrame, the
     * only method MainActivity's client calls.
     */
    private fun request(mainFrame: Boolean) = Proxy.newProxyInstance(javaClass.classLoader,
        arrayOf(WebResourceRequest::class.java)) { _, method, _ -> method.name == "isForMainFrame" && mainFrame } as WebResourceRequest
}
