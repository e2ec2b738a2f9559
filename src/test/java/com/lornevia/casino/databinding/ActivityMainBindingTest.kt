/*
 * Checks the generated ActivityMainBinding. inflate must bind each of the six fields to a view
 * with the matching id. bind on a root that lacks a required view must throw a
 * NullPointerException whose message holds that view's package-qualified id name.
 */
package com.lornevia.casino.databinding

import android.view.LayoutInflater
import com.lornevia.casino.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ActivityMainBindingTest {
    private val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())

    @Test
    fun inflateBindsTheSixViews() {
        val binding = ActivityMainBinding.inflate(inflater)
        assertEquals(
            listOf(R.id.btnRetry, R.id.customSplashLayout, R.id.errorLayout, R.id.progressBar, R.id.splashLogo, R.id.webView),
            with(binding) { listOf(btnRetry, customSplashLayout, errorLayout, progressBar, splashLogo, webView).map { it.id } })
    }

    @Test
    fun bindNamesTheMissingView() {
        val root = ActivityMainBinding.inflate(inflater).root
        // removeView only detaches direct children, so this relies on progressBar sitting directly
        // inside the root.
        root.removeView(root.findViewById(R.id.progressBar))
        val error = assertThrows(NullPointerException::class.java) { ActivityMainBinding.bind(root) }
        assertEquals("Missing required view with ID: com.lornevia.casino:id/progressBar", error.message)
    }
}
