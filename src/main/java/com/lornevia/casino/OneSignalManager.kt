package com.lornevia.casino

import android.content.Context
import com.onesignal.OneSignal
import com.onesignal.debug.LogLevel
import com.onesignal.inAppMessages.IInAppMessageLifecycleListener
import com.onesignal.user.subscriptions.IPushSubscriptionObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A singleton manager class to handle all OneSignal SDK interactions for your app.
 * This class centralizes setup, user identification, and data tagging.
 */
object OneSignalManager {

    /**
     * This lives as long as the process. Tests that share one process see the state left by
     * earlier tests.
     */
    private var isInitialized = false

    /**
     * Initializes the OneSignal SDK. Calls after the first one are ignored.
     *
     * @param context The application context.
     * @param appId Your OneSignal App ID.
     */
    fun initialize(context: Context, appId: String) {
        // Only this flag guards against a second init. It is a plain field, so two threads calling
        // at once could both pass this check.
        if (isInitialized) return

        // Verbose Logging can be set for debugging issues.
        OneSignal.Debug.logLevel = LogLevel.VERBOSE

        // Initialize with your OneSignal App ID.
        OneSignal.initWithContext(context, appId)
        // Set only after initWithContext returns, so if that call throws, a later call will try
        // again.
        isInitialized = true
    }

    /**
     * Logs in a user to OneSignal under the given external ID.
     *
     * @param externalId The unique identifier for your user (e.g., your database ID).
     */
    suspend fun login(externalId: String) {
        // The SDK call is moved off the caller's thread, so this is safe to call from the main
        // thread. It returns only after OneSignal.login itself returns.
        withContext(Dispatchers.IO) {
            OneSignal.login(externalId)
        }
    }

    /**
     * Logs out the current user from OneSignal.
     */
    suspend fun logout() {
        withContext(Dispatchers.IO) {
            OneSignal.logout()
        }
    }

    /**
     * Adds the email for the current user.
     *
     * @param email The user's email address.
     */
    suspend fun setEmail(email: String) {
        withContext(Dispatchers.IO) {
            OneSignal.User.addEmail(email)
        }
    }

    /**
     * Adds the SMS number for the current user.
     *
     * @param number The user's SMS number.
     */
    suspend fun setSmsNumber(number: String) {
        withContext(Dispatchers.IO) {
            OneSignal.User.addSms(number)
        }
    }

    /**
     * Adds a custom tag for the current user.
     *
     * @param key The key of the tag.
     * @param value The value of the tag.
     */
    suspend fun setTag(key: String, value: String) {
        withContext(Dispatchers.IO) {
            OneSignal.User.addTag(key, value)
        }
    }

    /**
     * Sets the logging verbosity for the SDK.
     *
     * @param level The desired log level.
     */
    fun setLogLevel(level: LogLevel) {
        OneSignal.Debug.logLevel = level
    }

    /**
     * Returns the current Push Subscription ID.
     */
    fun getPushSubscriptionId(): String? {
        // Null when there is no push subscription ID yet, for example before initialize has run
        // and the subscription exists.
        return OneSignal.User.pushSubscription.id
    }

    /**
     * Observes changes to the push subscription state.
     */
    fun addPushSubscriptionObserver(observer: IPushSubscriptionObserver) {
        // Callers must remove the same observer instance later, or the SDK keeps a reference to
        // it.
        OneSignal.User.pushSubscription.addObserver(observer)
    }

    /**
     * Removes a push subscription observer.
     */
    fun removePushSubscriptionObserver(observer: IPushSubscriptionObserver) {
        OneSignal.User.pushSubscription.removeObserver(observer)
    }

    /**
     * Adds a trigger to conditionally display an in-app message.
     */
    fun addTrigger(key: String, value: String) {
        OneSignal.InAppMessages.addTrigger(key, value)
    }

    /**
     * Adds a listener for in-app message lifecycle events.
     */
    fun addInAppMessageLifecycleListener(listener: IInAppMessageLifecycleListener) {
        OneSignal.InAppMessages.addLifecycleListener(listener)
    }

    /**
     * Removes a listener for in-app message lifecycle events.
     */
    fun removeInAppMessageLifecycleListener(listener: IInAppMessageLifecycleListener) {
        OneSignal.InAppMessages.removeLifecycleListener(listener)
    }

    /**
     * Requests notification permission from the user.
     * @param fallbackToSettings Passed through to the SDK's permission request.
     */
    suspend fun requestNotificationPermission(fallbackToSettings: Boolean): Boolean {
        // This has no IO switch, unlike the other suspend calls. The SDK's own suspend function
        // handles waiting for the user's choice.
        return OneSignal.Notifications.requestPermission(fallbackToSettings)
    }
}
