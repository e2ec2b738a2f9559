/*
 * Launches the app against a local OneSignalApiServer and idles the main looper for about ten
 * seconds. It then prints every request the server received, whether each of the four main views
 * is shown, the WebView's URL, and the title of the latest dialog if it is still showing. It
 * asserts nothing, so it passes unless the launch itself throws.
 */
package com.lornevia.casino

import android.view.View
import onesignal.OneSignalApiServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The start command (README): Robolectric plays the host, launches the app and prints what the screen shows. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val api = OneSignalApiServer.start()
        val activity = launch(api)
        // One hundred rounds of idling and a 100 ms sleep give the SDK about ten seconds to work.
        for (i in 1..100) { ShadowLooper.idleMainLooper(); Thread.sleep(100) }
        api.requests.forEach { println("stand-in got: $it") }
        val root = activity.findViewById<View>(android.R.id.content)
        for (id in listOf(R.id.customSplashLayout, R.id.progressBar, R.id.webView, R.id.errorLayout)) {
            val view = root.findViewById<View>(id)
            // isShown is false when the view or any of its ancestors is not visible.
            println("${activity.resources.getResourceEntryName(id)}: " + if (view.isShown) "shown" else "hidden")
        }
        println("webView loaded: " + activity.findViewById<android.webkit.WebView>(R.id.webView).url)
        println("dialog: " + ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.title)
    }
}
