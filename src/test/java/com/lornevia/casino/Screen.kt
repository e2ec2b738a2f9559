package com.lornevia.casino

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import java.util.concurrent.TimeUnit
import onesignal.OneSignalApiServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** What the tests read off the screen, and a wait for what the SDK and the stand-in do on their own threads. */
val Dialog.title get() = findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString()

/**
 * This gives the most recent matching dialog that is still showing, or null.
 */
fun shownDialog(title: String) = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.title == title }

/**
 * This covers the views of every window, including dialogs and the SDK's message windows.
 */
fun windowViews(): List<View> = WindowManagerGlobal.getInstance().windowViews.flatMap { tree(it) }

private fun tree(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { tree(view.getChildAt(it)) } else listOf()

/** Launches the app as its launcher would, then points the started SDK at the OneSignal API stand-in. */
fun launch(api: OneSignalApiServer): MainActivity =
    Robolectric.buildActivity(MainActivity::class.java).setup().get().also { api.serveSdk() }

/**
 * This gives up after 600 rounds of about 100 ms (a 50 ms idle and a 50 ms sleep), about a minute.
 * The idle runs main-thread work, and the sleep lets background threads move on.
 */
fun waitFor(what: String, condition: () -> Boolean) {
    repeat(600) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        if (condition()) return
        Thread.sleep(50)
    }
    fail("timed out waiting for $what")
}
