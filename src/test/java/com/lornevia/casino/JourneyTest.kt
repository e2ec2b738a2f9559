/*
 * Drives the welcome dialog's button all the way to the notification permission request, against a
 * local OneSignalApiServer. Robolectric does not run the in-app message's page script. The
 * BridgeWebView shadow therefore keeps the OSAndroid JavaScript interface in the file-level
 * bridge, and the test calls its postMessage by reflection to play the page's rendering and close
 * messages. waitFor idles the main looper while the SDK works, so each step waits for the request
 * or view it depends on before moving on.
 */
package com.lornevia.casino

import android.app.NotificationManager
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import java.util.concurrent.TimeUnit
import onesignal.OneSignalApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWebView

@Volatile
private var bridge: Any? = null

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [JourneyTest.BridgeWebView::class])
class JourneyTest {
    /** Keeps the JavaScript interface that the SDK gives its message's WebView, whose script Robolectric doesn't run. */
    @Implements(WebView::class)
    class BridgeWebView : ShadowWebView() {
        @Implementation
        override fun addJavascriptInterface(obj: Any, interfaceName: String) {
            super.addJavascriptInterface(obj, interfaceName)
            // Only the interface named OSAndroid is kept, the name the journey page's button
            // script calls.
            if (interfaceName == "OSAndroid") bridge = obj
        }
    }

    /**
     * Throws if no bridge has been caught yet, so every call comes after the wait for bridge.
     */
    private fun post(message: String) = bridge!!.javaClass.getMethod("postMessage", String::class.java).invoke(bridge, message)

    @Test
    fun welcomeButtonBringsTheJourneyWhoseDismissAsksForPermission() {
        val app = RuntimeEnvironment.getApplication()
        val api = OneSignalApiServer.start()
        // Notifications start disabled, so closing the message is expected to end in the
        // POST_NOTIFICATIONS request checked at the end.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        launch(api)
        // The welcome button is pressed only after the SDK has fetched the in-app messages, so the
        // journey its trigger names is already known.
        waitFor("the in-app messages") { api.requests.any { it.contains("/iams") } }

        (shownDialog("Your OneSignal integration is complete!") as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the journey's page") { api.requests.any { it.contains("/variants/first-journey-page/html") } }
        waitFor("the message's WebView") { bridge != null }
        // Reports the page as rendered full screen with a height of 300; the test then waits for
        // the message's WebView to be shown.
        post("""{"type":"rendering_complete","displayLocation":"FULL_SCREEN","dragToDismissDisabled":false,"pageMetaData":{"rect":{"height":300}}}""")
        // Excluding the app's own WebView by id leaves only the message's WebView, in any window.
        waitFor("the message shown") { windowViews().any { it is WebView && it.id != R.id.webView } }
        // No activity has been started before the close, so the later permission request can only
        // come from it.
        assertNull(shadowOf(app).peekNextStartedActivity())
        post("""{"type":"action_taken","body":{"id":"b1","close":true}}""")
        waitFor("the permission request") { shadowOf(app).peekNextStartedActivity() != null }
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        // Drains every started intent, so the single-element list proves exactly one start, and
        // that start is the notification permission request.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.toList()
        assertEquals(listOf("android.permission.POST_NOTIFICATIONS"), started.map { it.getStringExtra("INTENT_EXTRA_ANDROID_PERMISSION_STRING") })
    }
}
