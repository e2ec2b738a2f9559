package com.lornevia.casino

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.onesignal.inAppMessages.IInAppMessageDidDismissEvent
import com.onesignal.inAppMessages.IInAppMessageDidDisplayEvent
import com.onesignal.inAppMessages.IInAppMessageLifecycleListener
import com.onesignal.inAppMessages.IInAppMessageWillDismissEvent
import com.onesignal.inAppMessages.IInAppMessageWillDisplayEvent
import com.onesignal.user.subscriptions.IPushSubscriptionObserver
import com.onesignal.user.subscriptions.PushSubscriptionChangedState
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Helper object for OneSignal-related operations
 */
object OneSignalHelper {
    
    /**
     * Set up observer for push subscription changes
     */
    fun setupPushSubscriptionObserver(activity: Activity) {
        OneSignalManager.addPushSubscriptionObserver(object : IPushSubscriptionObserver {
            override fun onPushSubscriptionChange(state: PushSubscriptionChangedState) {
                // Check if subscription ID has changed from null/empty to a valid ID
                val previousId = state.previous.id
                val currentId = state.current.id
                
                // Only the transition from no ID to an ID matches; a change between two valid IDs,
                // or back to none, is ignored.
                if (previousId.isNullOrEmpty() && !currentId.isNullOrEmpty()) {
                    // Opens the send-notification dialog on the main thread
                    Handler(Looper.getMainLooper()).post {
                        showSendNotificationDialog(activity)
                    }
                }
            }
        })
    }
    
    /**
     * Show a dialog that lets the user trigger their first journey through an in-app message
     */
    fun showWelcomeDialog(activity: Activity) {
        // The dialog can only be closed with its button, which sets the trigger and registers the
        // dismiss listener.
        AlertDialog.Builder(activity)
            .setTitle("Your OneSignal integration is complete!")
            .setMessage("Click the button below to trigger your first journey via an in-app message.")
            .setPositiveButton("Trigger your first journey") { _, _ ->
                OneSignalManager.addTrigger("ai_implementation_campaign_email_journey", "true")
                // The listener is added after the trigger is set, and prompts for permission when
                // the in-app message closes.
                setupIAMDismissListener(activity)
            }
            .setCancelable(false)
            .show()
    }
    
    /**
     * Show a dialog prompting the user to send themselves a push notification
     */
    fun showSendNotificationDialog(activity: Activity) {
        // Create an EditText for the notification message
        val messageInput = EditText(activity)
        messageInput.hint = "Enter your notification message"
        
        // Back and outside taps don't dismiss this dialog; only Send or Cancel closes it.
        AlertDialog.Builder(activity)
            .setTitle("Send a Push Notification")
            .setMessage("Type a message below and tap Send to receive a push notification on this device.")
            .setView(messageInput)
            .setPositiveButton("Send") { _, _ ->
                val message = messageInput.text.toString()
                // An empty message is dropped without feedback; whitespace-only text is not empty
                // and is sent.
                if (message.isNotEmpty()) {
                    sendPushNotification(activity, message)
                }
            }
            .setNegativeButton("Cancel", null)
            .setCancelable(false)
            .show()
    }
    
    /**
     * Send a push notification to the current device using OneSignal REST API
     * @param activity The activity context
     * @param message The message content for the notification
     */
    fun sendPushNotification(activity: Activity, message: String) {
        // Run on a background thread
        Thread {
            try {
                // Get the OneSignal player ID (subscription ID)
                val playerId = OneSignalManager.getPushSubscriptionId()
                
                // Without a subscription ID the thread ends before any request, so the user sees
                // no toast at all.
                if (playerId.isNullOrEmpty()) {
                    // If we don't have a subscription ID, we can't send to this device
                    return@Thread
                }
                
                // OneSignal REST API endpoint, under the base URL that onesignal.api.url may set
                val apiUrl = System.getProperty("onesignal.api.url", "https://api.onesignal.com/") + "notifications"
                
                // Create the JSON payload
                val json = JSONObject().apply {
                    put("app_id", activity.getString(R.string.onesignal_app_id))
                    put("contents", JSONObject().apply {
                        put("en", message)
                    })
                    put("headings", JSONObject().apply {
                        put("en", "OneSignal Demo")
                    })
                    // The notification targets only this device's subscription ID.
                    put("include_subscription_ids", JSONArray().apply {
                        put(playerId)
                    })
                }
                
                // Create and configure the HTTP connection
                val conn = URL(apiUrl).openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                conn.setRequestProperty("Accept", "application/json")
                // doOutput must be set before conn.outputStream is read, or writing a request body
                // fails.
                conn.doOutput = true
                
                // Write the JSON payload to the connection
                // The body is encoded as UTF-8 to match the charset declared in the Content-Type
                // header.
                val input = json.toString().toByteArray(Charsets.UTF_8)
                // use closes the stream after writing; reading responseCode below then waits for
                // the server's reply.
                conn.outputStream.use { os ->
                    os.write(input, 0, input.size)
                }
                
                // Get the response code
                val responseCode = conn.responseCode
                // The reply body is read and closed, and the connection released
                (if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) conn.inputStream else conn.errorStream)?.use { it.readBytes() }
                conn.disconnect()
                
                // Show the result on the main thread
                Handler(Looper.getMainLooper()).post {
                    // Toasts are shown from the main looper, so the result is posted there from
                    // the worker thread.
                    showSendResultToast(responseCode, activity)
                }
                
            } catch (e: Exception) {
                // Any network, JSON or resource failure is printed and shown with the failure toast.
                e.printStackTrace()
                Handler(Looper.getMainLooper()).post { showSendResultToast(-1, activity) }
            }
        }.start()
    }
    
    /**
     * Show a toast based on the response code from the OneSignal API
     * @param responseCode The HTTP response code
     * @param activity The activity context
     */
    private fun showSendResultToast(responseCode: Int, activity: Activity) {
        when (responseCode) {
            // Only 200 and 201 count as success; any other code, including other 2xx codes, shows
            // the failure toast.
            HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED -> {
                // Success
                android.widget.Toast.makeText(
                    activity,
                    "Notification sent!",
                    android.widget.Toast.LENGTH_SHORT
                ).show()
            }
            else -> {
                // Failure
                android.widget.Toast.makeText(
                    activity,
                    "Failed to send notification.",
                    android.widget.Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
    
    /**
     * Set up a listener to detect when an in-app message is dismissed,
     * then prompt the user for push notification permissions
     */
    fun setupIAMDismissListener(activity: Activity) {
        OneSignalManager.addInAppMessageLifecycleListener(object : IInAppMessageLifecycleListener {
            override fun onWillDisplay(event: IInAppMessageWillDisplayEvent) {
                // IAM is about to display - no action needed
            }
            
            override fun onDidDisplay(event: IInAppMessageDidDisplayEvent) {
                // IAM has been displayed - no action needed
            }
            
            override fun onWillDismiss(event: IInAppMessageWillDismissEvent) {
                // IAM is about to dismiss - no action needed
            }
            
            override fun onDidDismiss(event: IInAppMessageDidDismissEvent) {
                // IAM has been dismissed - prompt for push notification permission
                
                // Remove listener after first dismiss to avoid duplicate prompts
                OneSignalManager.removeInAppMessageLifecycleListener(this)
                
                // Prompt for push notification permission
                promptForPushPermission(activity)
            }
        })
    }
    
    /**
     * Prompt the user for push notification permission
     */
    fun promptForPushPermission(activity: Activity) {
        // Launch a coroutine to request notification permission
        val scope = if (activity is AppCompatActivity) {
            // lifecycleScope cancels the request if the activity is destroyed; the fallback scope
            // below is not tied to the activity lifecycle.
            activity.lifecycleScope
        } else {
            // Use a new scope on the Main dispatcher for non-AppCompatActivity contexts
            kotlinx.coroutines.CoroutineScope(Dispatchers.Main)
        }
        
        scope.launch {
            OneSignalManager.requestNotificationPermission(fallbackToSettings = true)
        }
    }
}
