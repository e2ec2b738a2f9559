/*
 * Checks that OneSignalManager's user calls reach the SDK and the local server. Email and SMS must
 * both appear in POST bodies; tag, login and logout are read back from the SDK's user. A push
 * subscription observer removed before the subscription changes must not fire, while one still
 * added must.
 */
package com.lornevia.casino

import com.onesignal.OneSignal
import com.onesignal.user.subscriptions.IPushSubscriptionObserver
import com.onesignal.user.subscriptions.PushSubscriptionChangedState
import kotlinx.coroutines.runBlocking
import onesignal.OneSignalApiServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserTest {
    /**
     * Names of the observers that fired, one entry per call, so repeats show as duplicates.
     */
    private val fired = mutableListOf<String>()

    private fun observer(name: String) = object : IPushSubscriptionObserver {
        override fun onPushSubscriptionChange(state: PushSubscriptionChangedState) {
            fired += name
        }
    }

    @Test
    fun userCallsReachTheSdkAndTheApi() = runBlocking {
        val api = OneSignalApiServer.start()
        launch(api)
        OneSignalManager.setEmail("player@example.com")
        OneSignalManager.setSmsNumber("+15555550100")
        // Each address must appear in some POST request, which shows that the SDK has created both
        // subscriptions at the server.
        waitFor("the email and SMS subscriptions") {
            listOf("player@example.com", "+15555550100").all { address -> api.requests.any { it.startsWith("POST") && address in it } }
        }
        OneSignalManager.setTag("level", "7")
        val tag = OneSignal.User.getTags()["level"]
        OneSignalManager.login("player-1")
        val loggedIn = OneSignal.User.externalId
        OneSignalManager.logout()
        // After logout, the external id is expected to read as an empty string, not null.
        assertEquals(listOf("7", "player-1", ""), listOf(tag, loggedIn, OneSignal.User.externalId))

        val removed = observer("removed")
        OneSignalManager.addPushSubscriptionObserver(removed)
        OneSignalManager.addPushSubscriptionObserver(observer("kept"))
        // The observer is removed before optOut changes the subscription, so only the kept one can
        // fire; comparing sets ignores repeat calls.
        OneSignalManager.removePushSubscriptionObserver(removed)
        OneSignal.User.pushSubscription.optOut()
        waitFor("the kept observer") { "kept" in fired }
        assertEquals(setOf("kept"), fired.toSet())
    }
}
