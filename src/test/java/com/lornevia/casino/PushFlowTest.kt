/*
 * Follows the push subscription through the send dialog to the notification request that reaches
 * the local OneSignalApiServer, then through two failure paths. send types into the EditText in
 * AlertDialog's custom frame and presses the positive button. waitForToast then waits for the
 * latest toast's text. Across all three sends, exactly one notification request may reach the
 * first server.
 */
package com.lornevia.casino

import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import onesignal.OneSignalApiServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PushFlowTest {
    /**
     * Throws when no dialog with that title is showing, because shownDialog then returns null.
     */
    private fun send(text: String) = (shownDialog("Send a Push Notification") as AlertDialog).run {
        (findViewById<FrameLayout>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as EditText).setText(text)
        getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    private fun waitForToast(text: String) = waitFor("the toast $text") { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun subscriptionOpensTheSendDialogWhoseSendReachesTheApi() {
        val api = OneSignalApiServer.start()
        val activity = launch(api)
        // A lambda, so each call reads the list again; the trailing space in the prefix keeps only
        // POST requests to exactly /notifications.
        val notifications = { api.requests.filter { it.startsWith("POST /notifications ") } }

        waitFor("the send dialog") { shownDialog("Send a Push Notification") != null }
        send("Hello from the test")
        waitForToast("Notification sent!")
        // single() fails unless exactly one notification arrived; the JSON body follows the path
        // in the recorded line.
        val sent = JSONObject(notifications().single().substringAfter("/notifications "))
        assertEquals(listOf(activity.getString(R.string.onesignal_app_id), "Hello from the test", "OneSignal Demo", OneSignalManager.getPushSubscriptionId()),
            listOf(sent.getString("app_id"), sent.getJSONObject("contents").getString("en"),
                sent.getJSONObject("headings").getString("en"), sent.getJSONArray("include_subscription_ids").getString(0)))

        OneSignalHelper.showSendNotificationDialog(activity)
        // An empty message is sent; the later count of 1 shows that it never reaches the server.
        send("")
        // Starting a server also moves onesignal.api.url to it; its empty subscription map gives
        // zero recipients, so it answers 400.
        OneSignalApiServer.start() // knows no subscription, so it refuses
        OneSignalHelper.sendPushNotification(activity, "Hello again")
        waitForToast("Failed to send notification.")
        assertEquals(1, notifications().size)

        // Clears the previous failure toast, so the wait below only succeeds on a new one.
        ShadowToast.reset()
        System.setProperty("onesignal.api.url", "http://localhost:1/") // nothing listens there
        OneSignalHelper.sendPushNotification(activity, "Hello offline")
        waitForToast("Failed to send notification.")
    }
}
