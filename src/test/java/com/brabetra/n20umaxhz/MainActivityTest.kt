/*
 * Drives MainActivity on a seeded Robolectric device and checks what the toggle button shows, what
 * peak_refresh_rate holds after taps, and which intents start. Each test seeds settings through
 * device() before launching, because the label is already set when setup() returns.
 */
package com.brabetra.n20umaxhz

import android.content.Intent
import android.provider.Settings
import android.widget.Button
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * device() must run before setup(); the application it returns is not needed, so let ignores
     * it.
     */
    private fun launch(mode: String, peak: String?) =
        device(mode, peak).let { Robolectric.buildActivity(MainActivity::class.java).setup() }

    private fun MainActivity.button(id: Int = R.id.btnToggle) = findViewById<Button>(id)

    @Test
    fun labelShowsRateAndIsReadAgainOnResumeFocusAndNewIntent() {
        val controller = launch("1", "120.0")
        val activity = controller.get()
        assertEquals("120 Hz", activity.button().text)
        // The setting is changed underneath the activity, so each label below changes only if the
        // lifecycle event before it makes the activity read the rate again.
        setRefreshRate(activity, RefreshRate.Sixty)
        controller.pause().resume()
        assertEquals("60 Hz", activity.button().text)
        setRefreshRate(activity, RefreshRate.NinetySix)
        controller.windowFocusChanged(true)
        assertEquals("96 Hz", activity.button().text)
        setRefreshRate(activity, RefreshRate.HundredTwenty)
        controller.newIntent(Intent())
        assertEquals("120 Hz", activity.button().text)
    }

    @Test
    fun unsetRateReadsEmptyShowsUnknownAndTapsCycleFrom96() {
        val activity = launch("1", null).get()
        // Seeded so the final assertion can show that tapping deletes min_refresh_rate.
        Settings.System.putString(activity.contentResolver, "min_refresh_rate", "48.0")
        assertEquals("", getRefreshRate(activity))
        assertEquals("?Hz", activity.button().text)
        // From an unset rate the first tap selects 96, and the cycle then continues with 120 and
        // 60.
        for ((rate, label) in listOf("96.0" to "96 Hz", "120.0" to "120 Hz", "60.0" to "60 Hz")) {
            activity.button().performClick()
            assertEquals(rate, getRefreshRate(activity))
            assertEquals(label, activity.button().text)
        }
        assertEquals("", getConfig(activity, "min_refresh_rate"))
    }

    @Test
    fun otherModeShowsStandardAndTapOpensDisplaySettings() {
        val activity = launch("0", "60.0").get()
        assertEquals("Standard", activity.button().text)
        activity.button().performClick()
        assertEquals(activity.getString(R.string.set_to_adaptive), ShadowToast.getTextOfLatestToast())
        assertEquals(Settings.ACTION_DISPLAY_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        // In a mode other than "1" the tap redirects to settings and leaves the stored rate alone.
        assertEquals("60.0", getRefreshRate(activity))
    }

    @Test
    fun donateOpensDonateLink() {
        val activity = launch("1", "60.0").get()
        activity.button(R.id.donate).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("www.paypal.com", intent.data!!.host)
    }
}
